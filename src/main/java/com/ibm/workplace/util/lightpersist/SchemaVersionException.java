package com.ibm.workplace.util.lightpersist;

/**
 * Exception used to inform caller of a version mismatch.
 */
public class SchemaVersionException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it.
     */
    public SchemaVersionException() {
    }

    public SchemaVersionException(int versionInDB, int versionInCode)  {
        // Example: database version 3 and code version 4 give "...Schema version in database is 3.
        // Schema version in code is 4".
        super("Schema version is out of date.  "
            + "Schema version in database is " + versionInDB + ". "
            + "Schema version in code is " + versionInCode);
    }
}
