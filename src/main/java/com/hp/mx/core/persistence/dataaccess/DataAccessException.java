package com.hp.mx.core.persistence.dataaccess;

import java.sql.SQLException;

/**
 * Thrown by DataOperations and the DataBeans when the persistence layer cannot do what was asked:
 * no session or connection, a failed read/write/transaction, an association that cannot be
 * loaded. The underlying Hibernate, SQL or lazy-loading exception is kept as the cause.
 */
public class DataAccessException extends Exception {

    /**
     * Fixed so that serialized instances stay readable across builds of this class.
     */
    private static final long serialVersionUID = -4311505628735127911L;

    /**
     * SQL states a driver reports for a statement cancelled by its query timeout: ODBC/JDBC
     * "operation cancelled" (HY008, old form S1008), "timeout expired" (HYT00), and
     * PostgreSQL's query_canceled (57014).
     */
    private static final String[] CANCELLED_STATES = {"HY008", "S1008", "HYT00", "57014"};

    public DataAccessException(String message) {
        super(message);
    }

    public DataAccessException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Tells whether a failed operation was cancelled by the query timeout (see
     * DataOperations.setQueryTimeout) rather than failing on its own.
     *
     * @param t the exception of the failed operation
     * @return true if an SQLException in its cause chain reports a cancelled statement
     */
    public static boolean checkOperationsCancelled(Throwable t) {
        // Follows the cause chain; a throwable that names itself as its own cause ends the walk
        // instead of looping.
        for (Throwable c = t; c != null; c = (c.getCause() == c) ? null : c.getCause()) {
            if (c instanceof SQLException) {
                // Also checks the exceptions chained by getNextException, where a driver may
                // report the cancel state after the first one.
                for (SQLException s = (SQLException) c; s != null; s = s.getNextException()) {
                    String state = s.getSQLState();
                    // A null SQL state matches none of the cancel states.
                    for (int i = 0; state != null && i < CANCELLED_STATES.length; i++) {
                        if (CANCELLED_STATES[i].equals(state)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
