/*
 * Resets three WBEM algorithm tables to fixed default contents: each method deletes every row of
 * its table and then inserts algorithm class names with their Sequence numbers. Each method takes
 * an open JDBC connection and creates one Statement that it closes on the normal paths. Progress
 * and SQL failures go only to standard output, using messages from the InitMessages bundle, and no
 * exception reaches the caller. The methods share no state besides the bundle, so they can be
 * called in any order.
 */
package com.hp.mx.devtool.dbinit;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ResourceBundle;

/**
 *  This class is a static class used to issue sql commands
 *  to populate the tables supporting WBEM algorithms
 *
 */

public class InitWbemRelationship {

    /**
     * The private constructor keeps the class from being instantiated, since every method is
     * static.
     */
    private InitWbemRelationship() {
    }
    /**
     * ResourceBundle.getBundle throws MissingResourceException during class initialization if the
     * InitMessages bundle cannot be found.
     */
    static ResourceBundle res=
      ResourceBundle.getBundle("com.hp.mx.core.res.InitMessages");

    /**
     * Adds the WbemHPServiceGuard algorithm to the default
     * list of WBEM algorithms in the default cluster algorithms table.
     *
     * @param dbConnection the database connection
     */

    public static void initWbemClusterAlgorithmsDBTable (Connection dbConnection) {
        Statement sqlStatement = null;

        // The start message is printed before any SQL runs, so it also appears when the connection
        // fails.
        System.out.println(res.getString("INIT_482"));

        try {
	    // If createStatement throws, control goes to the outer handler, where there is no
	    // statement to close.
	    sqlStatement = dbConnection.createStatement();

            try {
	        // Emptying the table first means a repeated run ends with only the default row, not
	        // with duplicates.
	        sqlStatement.executeUpdate("delete from WbemClusterAlgorithms");
	    } catch (SQLException sqlException) {
	        System.out.println(res.getString("INIT_484")+sqlException+"]");
                // The statement is closed before the early return; if close itself throws, the
                // outer handler reports that instead.
                sqlStatement.close();
	        return;
	    }

	    try {
	        sqlStatement.executeUpdate(
                    "insert into WbemClusterAlgorithms " +
                    "(WBEMAlgorithmClassName,Sequence) " +
                    "values ('com.hp.mx.core.tools.identification.associations.WbemHPServiceGuard',1)"
                                   );
                sqlStatement.close();
	    } catch (SQLException sqlException) {
	        System.out.println(res.getString("INIT_487")+sqlException+"]");
                sqlStatement.close();
                return;
	    }
	} catch (SQLException sqlException) {
	    // Reached when createStatement fails, or when a close inside an inner handler throws.
	    System.out.println(res.getString("INIT_489")+sqlException+"]");
	    return;
	}

        // The completion message prints only when the delete, the insert and the close all
        // succeeded.
        System.out.println(res.getString("INIT_491"));
        return;
    }

    /**
     * Adds the WbemHPvPar and WbemHPVM algorithms to the default
     * list of WBEM algorithms in the default HP VM algorithms table.
     *
     * @param dbConnection the database connection
     */

    public static void initWbemHPVirtualMachineAlgorithmsDBTable (Connection dbConnection) {
        Statement sqlStatement = null;

        System.out.println(res.getString("INIT_492"));

        try {
	    sqlStatement = dbConnection.createStatement();

            try {
	        // As in the cluster method, the whole table is cleared before the two default rows are
	        // written.
	        sqlStatement.executeUpdate("delete from WbemHPVirtualMachineAlgorithms");
	    } catch (SQLException sqlException) {
	        System.out.println(res.getString("INIT_494")+sqlException+"]");
                sqlStatement.close();
	        return;
	    }

	    try {
	        sqlStatement.executeUpdate(
                    "insert into WbemHPVirtualMachineAlgorithms " +
                    "(WBEMAlgorithmClassName,Sequence) " +
                    "values ('com.hp.mx.core.tools.identification.associations.WbemHPvPar',1)"
                    );
	        // WbemHPVM gets Sequence 2 after WbemHPvPar's 1. If the first insert throws, this
	        // insert is never attempted.
	        sqlStatement.executeUpdate(
                    "insert into WbemHPVirtualMachineAlgorithms " +
                    "(WBEMAlgorithmClassName,Sequence) " +
                    "values ('com.hp.mx.core.tools.identification.associations.WbemHPVM',2)"
                    );
                sqlStatement.close();
	    } catch (SQLException sqlException) {
	        System.out.println(res.getString("INIT_498")+sqlException+"]");
                sqlStatement.close();
                return;
	    }
	} catch (SQLException sqlException) {
	    System.out.println(res.getString("INIT_500")+sqlException+"]");
	    return;
	}

        // Printed only when both inserts and the close succeeded.
        System.out.println(res.getString("INIT_502"));
        return;
    }

    /**
     * Adds the WbemHPnPar algorithm to the default
     * list of WBEM algorithms in the default complex algorithms table.
     *
     * @param dbConnection the database connection
     */

    public static void initWbemComplexAlgorithmsDBTable (Connection dbConnection) {
        Statement sqlStatement = null;

        System.out.println(res.getString("INIT_503"));

        try {
	    sqlStatement = dbConnection.createStatement();

            try {
	        // Clears the complex algorithms table so that only the single WbemHPnPar row remains
	        // afterwards.
	        sqlStatement.executeUpdate("delete from WbemComplexAlgorithms");
	    } catch (SQLException sqlException) {
	        System.out.println(res.getString("INIT_505")+sqlException+"]");
                sqlStatement.close();
	        return;
	    }

	    try {
	        sqlStatement.executeUpdate(
                    "insert into WbemComplexAlgorithms " +
                    "(WBEMAlgorithmClassName,Sequence) " +
                    "values ('com.hp.mx.core.tools.identification.associations.WbemHPnPar',1)"
                    );
                sqlStatement.close();
	    } catch (SQLException sqlException) {
	        System.out.println(res.getString("INIT_508")+sqlException+"]");
                sqlStatement.close();
                return;
	    }
	} catch (SQLException sqlException) {
	    // Reached when no statement could be created, or when closing one in an inner handler
	    // failed.
	    System.out.println(res.getString("INIT_510")+sqlException+"]");
	    return;
	}

        System.out.println(res.getString("INIT_512"));
        return;
    }

}
