/*
 * Runs a SQL query on a pooled connection and serves its rows to report code as lists of trimmed
 * strings. open, either plain or with one int parameter, takes a connection, runs the query
 * through the query controller and keeps the result set. initialize then reads its metadata to fix
 * the column count and build view-qualified header names. hasNext or isEmpty moves the cursor
 * before nextLine or getFieldValue read the current row, and close frees the result set,
 * statements and connection. Every reader shares the cursor in myResultSet, so calls must follow
 * that order.
 */
package com.hp.mx.core.tools.reporting.source;

import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.tools.reporting.MxReportException;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.swing.table.TableModel;

public class dbSQLSource extends basicSource
{
    static public DebugSubsystem DEBUG = new DebugSubsystem(dbSQLSource.class);

    // query result
    private ResultSet myResultSet = null;
    // connection obtained from the connection pool
    private Connection myCon = null;
    // statement
    private Statement myStmt = null;
    // prepared statement
    private PreparedStatement myPstmt = null;
    // column name list
    private List colNameList = null;
    // column name to handler
    private Hashtable myColToHandler = null;
    // column name to table.column
    private Hashtable hColToTblCol = null;
    // column name to object source
    // table.column
    private Hashtable hColToObject = null;
    // column count
    private int nColCount = 0;

    //resource bundle
    private MxResourceBean res = null;

    //view alias name, used as prefix of the column names
    private String viewName = null;
    final static public String BLANK = "";
    //column name to handler
    private Hashtable hViewColToHandler;

    public void setHViewColToHandler(Hashtable handler) {
        this.hViewColToHandler = handler; 
    }

    public Hashtable getHViewColToHandler() {
        return hViewColToHandler; 
    }

    // move to the next element in the result set. 
    // returns true if there is another element; else, false. 
    public boolean isEmpty() throws MxReportException {
        boolean bRet = false;
	try {
	    // Moves the cursor one row exactly as hasNext does; true means a current row can now be
	    // read.
	    bRet = (myResultSet.next());
	}
	catch (SQLException e) {
            // The SQL error detail is dropped; the caller only gets a report exception with code
            // 0.
            MxReportException re = new MxReportException(0);
            throw re;
	}
	return  bRet;
    }

    // move to the next element in the result set. 
    // returns true if there is another element; else, false. 
    public boolean hasNext() throws MxReportException {
        boolean bRet = false;
	try {
	    // Call before each nextLine or getFieldValue: a new result set sits before its first row,
	    // and those readers use the current row.
	    bRet = (myResultSet.next());
	}
	catch (SQLException e) {
            MxReportException re = new MxReportException(0);
            throw re;
	}
	return  bRet;
    }

    public List categoryHeader(Locale myLocale) {
	// Holds the names built by initialize; before initialize this is null.
	return colNameList;
    }

    // return field value with given field name
    public String getFieldValue(String fieldName, Locale myLocale)
                       throws MxReportException {
	String value = null;
	try {
	    // Reads the current row by column label; null or empty becomes BLANK and other values are
	    // trimmed, so "  disk1 " gives "disk1" and "   " gives "".
	    value = myResultSet.getString(fieldName);
	    if (value != null  && value.length() > 0) {
		value = value.trim(); 
	    }
	    else {
		value = BLANK;
	    }
	}
	catch (SQLException e) {
	    DEBUG.error("getFieldValue: SQLException" + e.getMessage());
             throw new MxReportException(0);
	}
	return value;
    }

    //  get next line.
    public List nextLine(Locale mylocale) throws MxReportException {
        List list = null;
       try {
            try {
                //column value types always be String
                list = new ArrayList(nColCount);

                // for each column
                for (int i = 1; i <= nColCount; i++) {
                    // JDBC columns count from 1, so column i is stored at index i-1 and position 0
                    // holds the first column; nColCount comes from initialize, and without it the
                    // row list is empty.
                    String value = myResultSet.getString(i);
                    if (value != null && value.length() > 0) {
                        //trim the value first
                        value = value.trim();
                    }
                    else {
                        value = BLANK;
                    }

                    list.add(i - 1, value);
                }
            }
            catch (SQLException e) {
                // An SQL failure is thrown to the caller; any other failure returns null instead
                // of the row.
                DEBUG.error("nextLine: SQLException" + e.getMessage());
                throw new MxReportException(0);
            }
            catch (Exception e) {
                DEBUG.error("nextLine: Exception" + e.getMessage());
                list = null;
            }
        }
        catch (MxReportException e) {
            // Rethrown so the SQL failure is not absorbed by the Throwable catch below.
            throw e;
        }
        catch (Throwable e) {
            return list;
        }

	return list;
    }

public TableModel getWholeTable(Locale myLocale) throws MxReportException {
    TableModel model = null;
    try {
        ArrayList tblList = new ArrayList();
        while (true) {
            // This loop moves the cursor itself before each nextLine, so collection starts at the
            // row after the current one.
            if (myResultSet.next()){
                List list = nextLine(myLocale);
                tblList.add(list);
            }
            else {
                break; 
            }
        }
        model = null;
        }
    catch (SQLException e) {
        MxReportException re = new MxReportException(0);
        throw re;
        }
	return model;
    }

    public void setPosition(ArrayList position) {
    }

    public boolean setSort(String fieldName, String sort) {
        return false;
    }

    public void open(String query) throws SQLException {
	String METHOD_NAME ="open(String)";
    DEBUG.enter(METHOD_NAME);

	try {
	    // The connection stays in myCon until close returns it to the pool.
	    myCon = DatabaseManager.getDefaultDatabase().getConnection("dbSQLSource.open:200");
            //create a statement to execute the query
	    myStmt = myCon.createStatement();
            //execute the query
            myResultSet = MxQueryController.getDefaultController().runQueryWithResults(myStmt, query);

         }
         catch(MxObjectPersistenceException ex) {
            DEBUG.error("open: MxObjectPersistenceException" + ex.getMessage());
            DEBUG.exit(METHOD_NAME);
            // Persistence failures are rewrapped as SQLException carrying only the message, so
            // callers handle one exception type.
            throw new SQLException(ex.getMessage());
         }
         catch(SQLException e) {
            DEBUG.error("open: SQLException" + e.getMessage());
	    DEBUG.exit(METHOD_NAME);
	    throw e;
	}

	DEBUG.exit(METHOD_NAME);
    }

    public void initialize() throws SQLException {
	String METHOD_NAME = "dbSQLSource.initialize()";
	DEBUG.enter(METHOD_NAME);

	ResultSetMetaData rsMetaData = null;
	// Requires a successful open; before that myResultSet is null and this throws
	// NullPointerException.
	rsMetaData = myResultSet.getMetaData();
	nColCount = rsMetaData.getColumnCount();

        //column names qualified with the view name
        colNameList = new ArrayList(nColCount);

	for (int i = 0; i < nColCount; i++) {
	    // setViewName must come first, since new StringBuffer(null) throws NullPointerException;
	    // view "v" with column "NAME" gives "v.NAME".
	    StringBuffer tmp = new StringBuffer(viewName);
	    tmp.append(".");
	    String col = rsMetaData.getColumnName(i + 1);
	    tmp.append(col);
	    String viewCol = tmp.toString();
	    colNameList.add(i,viewCol);
	}

	DEBUG.exit(METHOD_NAME);
    }

    public void open(String query, int devKey) throws SQLException {
	String METHOD_NAME = "open(String, int)";
	DEBUG.enter(METHOD_NAME);

	try {
	    myCon = DatabaseManager.getDefaultDatabase().getConnection("dbSQLSource.open:257");
            //create a statement to execute the query
	    myPstmt = myCon.prepareStatement (query);
	    DEBUG.fine("open: devikey=" + devKey);
	    // Binds devKey to the first placeholder, so the query must contain at least one "?".
	    myPstmt.setInt(1, devKey);

            //execute the query
            myResultSet = MxQueryController.getDefaultController().runQueryWithResults(myPstmt);

         }
         catch(MxObjectPersistenceException ex) {
            DEBUG.error("open: MxObjectPersistenceException" + ex.getMessage());
            DEBUG.exit(METHOD_NAME);
            throw new SQLException(ex.getMessage());
         }
         catch(SQLException e) {
            DEBUG.error("open: SQLException" + e.getMessage());
	    DEBUG.exit(METHOD_NAME);
	    throw e;
	}

	DEBUG.exit(METHOD_NAME);
    }

/**
 * Performs as needed clean up for the connections/statements. Closes the
 * <code>Connection/Statement</code> objects.
 * 
 */
    public void close() throws MxReportException {
        try {
            if (myResultSet != null) {
                // The result set is closed before its statement, and each field is nulled so a
                // second close skips it.
                myResultSet.close();
                myResultSet = null;
            }

            if (myStmt != null) {
                myStmt.close(); 
                myStmt = null;
            }

            if (myPstmt != null) {
                myPstmt.clearParameters();
                myPstmt.close(); 
                myPstmt = null;
            }
        }
        catch (SQLException e) {
            MxReportException re = new MxReportException(0);
            throw re;
        }
        finally {
            try {
                if (myCon != null) {
                    // Done in finally so the connection goes back to the pool even when closing
                    // the result set or a statement failed; a release failure is ignored.
                    DatabaseManager.getDefaultDatabase().releaseConnection(myCon);
                    myCon = null;
                }
            }
            catch (SQLException e) {
            }
        }
    }

	public void setResourceBundle(Locale locale, String name) {
		// Only the first call builds the bundle; later calls with another locale or name keep the
		// first one.
		if (res == null) {
		    res = new MxResourceBean(locale,name);
		}
	}

	public void setViewName(String dbView) {
		this.viewName = dbView;
	}

    //column(table.column) to Object
    public void setHColToObject(Hashtable hTbl) {
        this.hColToObject = hTbl;
    }
}
