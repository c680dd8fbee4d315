-- PLNGN_STMT and PLNGN_SQLLOG: the SQL performance log (PerfLogPersist), one PLNGN_STMT row a
-- statement key (the MD5 of the statement) and one PLNGN_SQLLOG row an executed statement.
-- The names are unqualified: run it in the schema named by workplace.messaging.schema.value.
-- DB2 SQL: the column ROWS is a reserved word in Derby.

CREATE TABLE PLNGN_STMT (
    RUNID       VARCHAR(36),
    STMTKEY     VARCHAR(32),
    STMT        VARCHAR(512)
);

CREATE TABLE PLNGN_SQLLOG (
    RUNID       VARCHAR(36),
    PKG         VARCHAR(50),
    THREADSTR   VARCHAR(50),
    TSTMP       TIMESTAMP,
    STMTKEY     VARCHAR(32),
    ROWS        INTEGER,
    EXECTIME    BIGINT,
    DIDEXEC     CHAR(1),
    IBATCH      CHAR(1),
    IUPDATE     CHAR(1),
    ISUCCESS    CHAR(1),
    ERR         VARCHAR(255)
);
