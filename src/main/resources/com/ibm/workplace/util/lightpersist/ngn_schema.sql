-- NGN_SCHEMA: the schema version table of the Workplace tables (SchemaVersion, SchemaVersionPersist).
-- One row a partition; VERSION is SchemaConstants.SCHEMA_VERSION. The names are unqualified:
-- run it in the schema named by workplace.messaging.schema.value (the connection's current schema).

CREATE TABLE NGN_SCHEMA (
    VERSION     INTEGER NOT NULL,
    PTNNUM      INTEGER NOT NULL,
    PTNLO       VARCHAR(36),
    PTNHI       VARCHAR(36),
    TABSPACENM  VARCHAR(128),
    PRIMARY KEY (PTNNUM)
);

INSERT INTO NGN_SCHEMA (VERSION, PTNNUM, PTNLO, PTNHI, TABSPACENM) VALUES (114, 0, '000', '555', NULL);
