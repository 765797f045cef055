package com.hp.mx.database;

/**
 * Thrown when the database definition cannot be read from its property file, when the JDBC
 * driver it names cannot be loaded, or when a DbVerificationHandler cannot reach the database.
 * The message is already localized by the thrower (bundle com.hp.mx.database.databaseText).
 *
 * @see com.hp.mx.database.DatabaseManagerInfo
 * @see com.hp.mx.database.DbVerificationHandler
 */
public class DbVerificationException extends Exception
{
    /**
     * Fixed so that serialized instances stay readable after the class is recompiled.
     */
    static final long serialVersionUID = 4739016538411705522L;

    public DbVerificationException(String message)
    {
        super(message);
    }

    /**
     * The cause is kept for the stack trace, and the message stays the localized text.
     */
    public DbVerificationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
