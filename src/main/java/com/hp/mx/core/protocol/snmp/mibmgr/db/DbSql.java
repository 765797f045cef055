/*
 * Runs named SQL statements against the MIB database, where each name maps to SQL text read from
 * sqlQuery.txt in the CONFIG directory into one class-wide table. The first constructor call that
 * reads the file successfully fills that table, and later instances reuse it, so a DbSql must be
 * constructed before its query names resolve. performUpdate, performQuery2 and performIntQuery
 * bind the Vector of parameters through a PreparedStatement when the SQL contains '?', and
 * otherwise splice them as text into quoted '%%n' placeholders; the two string queries always
 * splice. Connections come from the default DatabaseManager database and are released in a finally
 * block. Trap and variable name lists are left in instance fields and read back by the two getAll
 * methods.
 */
package com.hp.mx.core.protocol.snmp.mibmgr.db;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is the abstractor for the SQL database for Mib
 */


public class DbSql {

      /**
       * Status codes returned by the sqlQuery.txt reader: SQL_OK means one query line was stored,
       * and the two END codes say which marker or condition stopped the read.
       */
      static final int SQL_OK         =  0;
      static final int SQL_ERROR      = -1;
      static final int SQL_END_TABLE  = -2;
      static final int SQL_END_FILE   = -3;
      /**
       * Statement kinds chosen by getSQLOp; SQL_UNKNOWN is also its result for null input.
       */
      static final int SQL_UNKNOWN = 0;
      static final int SQL_UPDATE = 100;
      static final int SQL_INSERT = 101;
      static final int SQL_DELETE = 102;
      static final int SQL_SELECT = 110;
      static final int INT_QUERY = 120;

      /**
       * Handler codes passed to performQuery2 and used by retrieveResults to pick the column and
       * the field that receives the rows.
       */
      public static final int SQL_NO_HANDLER = 0;
      public static final int SQL_GET_VARS = 1;
      public static final int SQL_GET_TRAPS = 2;

      /**
       * Query name to SQL text, shared by every instance and filled only by the constructor; a
       * name that appears twice keeps the last text read.
       */
      static Hashtable queryList = new Hashtable( 100 );
      /**
       * Stays false if the file is missing or an IOException occurs, so a later constructor call
       * reads the file again.
       */
      static boolean queryListInit = false; // true if list previously init'ed

      Vector trapNames;
      Vector varNames;
      protected DebugSubsystem myDebug = new DebugSubsystem(DbSql.class);

	/**
	 * Picks the keyword that occurs earliest in the upper-cased text, and only if it starts before
	 * index 100. For "UPDATE t SET a=(SELECT ...)" UPDATE is found at 0, so the later SELECT
	 * cannot replace it; text whose only keyword starts at index 120 gives SQL_UNKNOWN.
	 */
	int getSQLOp (String mySQL){
		int lastIndex = 100;
		int thisIndex = 0;
		int thisReturn = SQL_UNKNOWN;

		// null sanity check
		if (mySQL == null) {
			myDebug.panic("Null Sql request for MIB db request ");
			return thisReturn;
		}

		String upperSQL = mySQL.toUpperCase();
		if ((thisIndex = upperSQL.indexOf("UPDATE")) != -1 && lastIndex > thisIndex) {
			thisReturn = SQL_UPDATE;
			lastIndex = thisIndex;
		}
		if ((thisIndex = upperSQL.indexOf("SELECT")) != -1 && lastIndex > thisIndex) {
			thisReturn = SQL_SELECT;
			lastIndex = thisIndex;
		}
		if ((thisIndex = upperSQL.indexOf("INSERT INTO")) != -1 && lastIndex > thisIndex) {
			thisReturn = SQL_INSERT;
			lastIndex = thisIndex;
		}
		if ((thisIndex = upperSQL.indexOf("DELETE")) != -1 && lastIndex > thisIndex) {
			thisReturn = SQL_DELETE;
			lastIndex = thisIndex;
		}
		return thisReturn;
	}


    // initialize sql queries
	public DbSql() {
        BufferedReader sqlFileIn;
        int result;

        // The query table is static, so once one instance has loaded it, later constructions skip
        // the file.
        if (queryListInit) return;

        try {
              sqlFileIn = new BufferedReader (new FileReader( getSqlDir() +
                                                              "/sqlQuery.txt"));
              // Each pass finds a "#START_TABLE:" line, then stores query lines until that table's
              // end marker; SQL_END_TABLE moves on to the next table, while SQL_END_FILE (marker,
              // end of input or read error) stops the whole load.
              while (getNextTableStart(sqlFileIn) != null) {
                 while((result = getNextQueryForTable(sqlFileIn)) == SQL_OK) {
                     // skip through this table
                 }
                 if (result== SQL_END_FILE) break;
              }
              sqlFileIn.close();
              queryListInit = true; // entries are loaded
	  
        } catch (FileNotFoundException e) {
            // a missing query file is tolerated
        } catch (IOException ex) {
                myDebug.exception(ex);
        }
    }
    
    private static String getSqlDir() {
    	File cfgDir = MxPathProperty.getExpandedPath("CONFIG");
    	StringBuffer path = null;
    	
        if (cfgDir.toString() != null) {
        	path = new StringBuffer(cfgDir.toString());

        	// Removes the first "." followed by the separator, so "/opt/mx/./config" becomes
        	// "/opt/mx/config"; the two deletes at the same index drop both characters.
        	int i = path.indexOf("." + File.separator);
        	
        	if (i != -1) {
        		path.deleteCharAt(i);
        		path.deleteCharAt(i);
        	}
        	
        	return path.toString();
        } else {
        	return null;
        }
    }
    
   // find next block of sql statements for the specified table
	String getNextTableStart (BufferedReader sqlFileIn) {
		int index;
        String line, tableName;

		try {
		    line = sqlFileIn.readLine();
			while (line != null) {
                    // substring(13) skips the 13-character marker from the start of the line, so
                    // the table name comes out right only when the marker begins the line.
                    if ( (index = line.indexOf("#START_TABLE:")) != -1) {
 					tableName = line.substring(13);
                       return tableName;
                    } else if (line.indexOf("#END_SQLFILE") != -1) {
                       // Returns null both at the file end marker and at end of input, which ends
                       // the constructor's loop either way.
                       return null;
                    }
					line = sqlFileIn.readLine();
			}
			return null;
    	} catch (IOException e) {
       	    return null;
        }
    }

    int getNextQueryForTable (BufferedReader sqlFileIn) {
        String line, queryName, queryString;
		int index;

        try {
            line = sqlFileIn.readLine();
            while (line != null) {
               // Marker lines are checked before the comma test, so a marker line is never stored
               // as a query.
               if (line.indexOf("#END_TABLE:") != -1)
                   return SQL_END_TABLE;
               else
                   if (line.indexOf("#END_SQLFILE") != -1)
                       return SQL_END_FILE;

            	// Splits at the first comma only, so the SQL text itself may contain commas; lines
            	// with no comma, such as blanks, are skipped.
            	if ( (index = line.indexOf(",")) != -1) {
                    queryName = line.substring(0,index).trim();
                    queryString = line.substring(index +1).trim();
                    queryList.put(queryName, queryString);
                    return SQL_OK;
            	}
                line = sqlFileIn.readLine();
            }
            return SQL_END_FILE;
    	} catch (IOException e) {
       	    return SQL_END_FILE;
        }
    }

    // Replace n'th parm in the query string
	String expandQuery(String queryName, Vector parms) {
		String parmString, query;
		int index;
		String placeholderStr;

		if ((query = (String)  queryList.get(queryName)) == null) {
			myDebug.panic("Error missing mib db query id " + queryName);
            return null;
		}

		// search for parameter with %%i as it's value
		if (parms !=null) {
			int tmpSize= 3;
			for (int i =0; i<parms.size();i++){
				if (i == 9) {
					tmpSize=4;
				}
				try {
                    Object obj = parms.elementAt(i);
                    if(obj == null) return null;
                    // placeholders are quoted, so escape embedded quotes
                    parmString = obj.toString().replace("'", "''");
				} catch (Exception ex) {
                    return null;
				}
				// The closing quote in the search text keeps '%%1' from matching the start of
				// '%%10'; parameter i fills only the first '%%(i+1)'.
				placeholderStr = "'%%"+(i+1)+"'";
				if ((index = query.indexOf(placeholderStr)) == -1) {
                    return null;
				}
				// index now points just past the opening quote; the splice drops the placeholder
				// length minus 2 characters, the %%n text, and keeps both quotes. For "a='%%1'"
				// with "x", the result is "a='x'".
				index = index + 1;
				tmpSize = placeholderStr.length();
				query= query.substring(0,index)+parmString+query.substring(index+tmpSize-2);
			}
		}
		return query;
	}

    /**
     * See if we can convert query to a PreparedStatement.
     * If we have parms, we can convert
     * The caller is responsible to close the statement
     */
    private PreparedStatement tryToCreatePrepStmt(Connection conn,  String queryName, Vector parms)
                                              throws SQLException {
        PreparedStatement pstmt = null;

        String sql = (String)queryList.get(queryName);           // get the query string

        if (sql == null) {
                myDebug.panic("Error missing mib db query id " + queryName);
                return null;
        }

        // Returning null here tells the callers to fall back to expandQuery and '%%n'
        // substitution.
        if (sql.indexOf("?") == -1) {      // check to be sure it takes parms
            return null;
        }
        pstmt = conn.prepareStatement(sql);

        // Vector order sets bind positions: the first element goes to '?' number 1.
        Iterator iter = parms.iterator();
        int    pos = 1;

        while (iter.hasNext()) {
            Object	curParam 	= iter.next();
            if ( curParam instanceof Integer) {
            	Integer iVal = (Integer)curParam;
            	pstmt.setInt(pos, iVal.intValue());
            } else if ( curParam instanceof Long ) {
                Long lVal = (Long)curParam;
           		pstmt.setLong(pos, lVal.longValue());
            }
            else if ( curParam instanceof String ) {
                String sVal = (String)curParam;
                pstmt.setString( pos, sVal );
            }
            else {
                // Types other than Integer, Long and String are bound with setObject, and a
                // warning is logged.
                myDebug.warning( "unknown param type " + curParam.getClass().getName() );
                pstmt.setObject(pos, curParam);
            }
            pos++;
        }
        return pstmt;
    }


	/**
	 * Returns true only when the statement ran without a SQLException; an unknown name, failed
	 * expansion, or a substituted statement that is not DELETE, INSERT or UPDATE returns false
	 * without running anything.
	 */
	public final boolean performUpdate(String queryName, Vector parms) {
		boolean resultCode=true;
        Connection con = null;
        Statement stmt = null;
        PreparedStatement pStmt = null;

        try {
            con = DatabaseManager.getDefaultDatabase().getReUsableConnection("dbSql.performUpdate()");

            // if query can take parm substitution, first try to substitute parms
            // else fall back to string substitution of parms that don't follow NT type delims.
            pStmt = tryToCreatePrepStmt(con, queryName, parms);

            try {

                if ( pStmt != null ) {
                    // Assigning pStmt to stmt lets the one finally block close whichever statement
                    // was used.
                    stmt = pStmt;
                    pStmt.executeUpdate();
                }
                else {
                	String queryStr;
                    if ((queryStr = expandQuery(queryName,parms)) == null) {
                        myDebug.panic( "Missing mib db entry " + queryName);
				        return false;
                    }

                    int sqlType = getSQLOp(queryStr);
                    stmt = con.createStatement();

                    switch (sqlType) {
                	case SQL_DELETE:
                 	case SQL_INSERT:
                	case SQL_UPDATE:
                	      stmt.executeUpdate(queryStr);
                        break;
                	default:
                	    myDebug.panic("dbSql Error,  Query: "+ queryName + "  UNKNOWN");
                	    return false;
                    }
                }

        	} catch (SQLException e) {
                myDebug.panic("dbSql Error,  Query: "+ e);
                resultCode=false;
        	} finally {
                if ( stmt != null ) stmt.close();
            }

    	} catch (SQLException e2) {
    	    myDebug.exception(e2);
    	    resultCode = false;
    	} finally {
            try {
                // Runs on every path, including the early returns above, so the reusable
                // connection always goes back.
                DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch ( SQLException except ) {
                // do nothing
            }
       }

        return resultCode;
	}


    /**
     * Runs a SELECT and hands its rows to retrieveResults, which stores them in varNames or
     * trapNames by handlerCode. Returns false for an unknown name, a substituted query that
     * getSQLOp does not classify as SELECT, or a SQLException; retrieveResults catches its own
     * read errors and its result is ignored, so those still return true.
     */
    protected final boolean performQuery2(String queryName, Vector parms, int handlerCode) {
		boolean resultCode = true;
        Connection con = null;
        ResultSet rs = null;
        Statement stmt = null;
        PreparedStatement pStmt = null;

        try {
            con = DatabaseManager.getDefaultDatabase().getReUsableConnection("DbSql.performIntQuery()");

            pStmt = tryToCreatePrepStmt(con, queryName, parms);

            try {

                if ( pStmt == null ) {
                    String queryStr = expandQuery( queryName, parms );

                    if ( queryStr == null ) {
				        myDebug.panic( "Missing mib db entry " + queryName );
				        return false;
                    }

                    int sqlType = getSQLOp(queryStr);

                    if (sqlType != SQL_SELECT) {
                	    myDebug.panic( "dbSql Error,  Query: " + queryName + "  UNKNOWN");
                	    return false;
                    }

                    stmt = con.createStatement();
                    rs = stmt.executeQuery(queryStr);

                }
                else {
                    stmt = pStmt;
                    rs = pStmt.executeQuery();
                }

        	    retrieveResults(rs, handlerCode);

        	} catch (SQLException e) {
                myDebug.panic(e);
                resultCode=false;
        	} finally {
                if ( rs != null) rs.close();  // close result set
                if ( stmt != null ) stmt.close();
        	}

    	} catch (SQLException e2) {
    	    myDebug.exception( e2 );
    	    resultCode = false;
    	} finally {
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection( con );
            } catch ( SQLException except ) {
                // do nothing
            }
        }

        return resultCode;
	}


	/**
	 * Reads fieldName from the first row only. -1 is returned for an unknown name, no rows, or any
	 * SQLException, so a stored -1 cannot be told apart from a failure. The substituted text is
	 * run without a check of its SQL kind.
	 */
	public int performIntQuery(String queryName, Vector parms, String fieldName) {
		int intValue = -1;
        Connection con = null;
        ResultSet rs = null;
        Statement stmt = null;
        PreparedStatement pStmt = null;

        try {
            con = DatabaseManager.getDefaultDatabase().getReUsableConnection("DbSql.performIntQuery()");

            pStmt = tryToCreatePrepStmt(con, queryName, parms);

            try {

                if ( pStmt == null ) {
                    String queryStr = expandQuery( queryName, parms );

                    if ( queryStr == null ) {
				        myDebug.panic( "Missing mib db entry " + queryName );
				        return -1;
                    }

                    stmt = con.createStatement();
                    rs = stmt.executeQuery(queryStr);

                }
                else {
                    stmt = pStmt;
                    rs = pStmt.executeQuery();
                }

        	    if (rs.next()) {
                    intValue = rs.getInt(fieldName);
        	    }

        	} catch (SQLException e) {
                myDebug.panic("Error on mib compile "+ e);
        	} finally {
                if ( rs != null) rs.close();  // close result set
                if ( stmt != null ) stmt.close();
        	}
        } catch (SQLException e2) {
    	    myDebug.panic("Missing mib db entry " + e2);
    	} finally {
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch ( SQLException except ) {
                // do nothing
            }
        }

		return intValue;
	}

	public String performStrQuery(String queryName, Vector parms, String fieldName) {
        Connection con = null;
        ResultSet rs = null;
        Statement stmt = null;
		String queryStr;
		String strValue=null;

        // Expansion happens before a connection is taken, so a bad name or parameter returns null
        // without touching the database.
        if ((queryStr = expandQuery(queryName,parms)) == null) {
            myDebug.panic("Missing mib db entry " + queryName);
            return null;
        }

        try {
            con = DatabaseManager.getDefaultDatabase().getReUsableConnection("dbSql.performStrQuery()");

            try {

                stmt = con.createStatement();
                rs = stmt.executeQuery(queryStr);

            	// Only the first row is read; no row or a SQLException also gives null.
            	if (rs.next()) {
                	// A NULL column leaves strValue null, so null is returned as for no row.
                	String colValue = rs.getString(fieldName);
                	strValue = (colValue == null) ? null : colValue.trim();
            	}
        	} catch (SQLException e) {
                myDebug.panic("Error on mib processing "+ e);
        	} finally {
                if ( rs != null) rs.close();  // close result set
                if ( stmt != null ) stmt.close();
        	}
        } catch (SQLException e2) {
    	    myDebug.panic("Missing mib db entry " + e2);
    	} finally {
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch ( SQLException except ) {
                // do nothing
            }
        }

		return strValue;
	}

	/**
	 * Returns null only when the query cannot be expanded; with no rows it returns an empty
	 * Vector. A SQLException while reading returns the rows collected so far, and a NULL column
	 * adds a null element.
	 */
	public Vector performVectorStrQuery(String queryName, Vector parms, String fieldName) {
        Connection con = null;
        ResultSet rs = null;
        Statement stmt = null;
		String queryStr;
		Vector vectStr = new Vector();

        if ((queryStr = expandQuery(queryName,parms)) == null) {
            myDebug.panic("Missing mib db entry " + queryName);
            return null;
        }

        try {
            con = DatabaseManager.getDefaultDatabase().getReUsableConnection("DbSql.performVectorStrQuery()");

            try {
                stmt = con.createStatement();
                rs = stmt.executeQuery(queryStr);

           		while (rs.next()) {
                	String colValue = rs.getString(fieldName);
                	vectStr.addElement((colValue == null) ? null : colValue.trim());
            	}
        	} catch (SQLException e) {
                myDebug.panic("Error on mib processing "+ e);
        	} finally {
                if ( rs != null) rs.close();  // close result set
                if ( stmt != null ) stmt.close();
        	}
        } catch (SQLException e2) {
    	    myDebug.panic("Missing mib db entry " + e2);
    	} finally {
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch ( SQLException except ) {
                // do nothing
            }
        }

		return vectStr;
	}

    // call the handler associated with each desired result type
	protected boolean retrieveResults(ResultSet rs, int handlerCode) {
        String itemName;

        try {
    	    switch (handlerCode) {
      	  	case SQL_GET_VARS:
           	    varNames = new Vector(10,10);
           	    while (rs.next()) {
   	           	    itemName = rs.getString("mib_name");
           	        varNames.addElement(itemName);
           	    }
                break;
      	  	case SQL_GET_TRAPS:
           	    trapNames = new Vector(10,10);
           	    while (rs.next()) {
   	           	    itemName = rs.getString("trap_name");
           	        trapNames.addElement(itemName);
           	    }
               break;
      	  	default:
				myDebug.panic( "Error on mib retrieve results, hit default " + handlerCode );
           	    break;
                }
            } catch (SQLException e) {
                myDebug.panic(e);
                return false;
            }
            return true;
    }


    // public query methods that return query result sets

    public Vector getAllTrapsByMib (String mib) {
        Vector myParms = new  Vector(1);
        myParms.addElement(mib);
        // The result comes from the trapNames field, so if the query fails before rows are read,
        // the Vector from an earlier call on this instance, or null, is returned.
        performQuery2("sqlTrapsInMib", myParms, SQL_GET_TRAPS);
        return trapNames;
    }

    public Vector getAllMibVarsByMib (String mibFilename) {
        Vector myParms = new Vector(1);
        myParms.addElement(mibFilename);
        // Same pattern as getAllTrapsByMib, with the mib_name column going into varNames.
        performQuery2("sqlVarsInMib", myParms, SQL_GET_VARS);
        return varNames;
    }

    public static void main(String[] args) {
        DbSql vDbSql = new DbSql();
        vDbSql.invokedStandalone = true;
        Vector myParms = null;

        // test query with no parms
        vDbSql.performUpdate("allMibItems", myParms);
    }

    private boolean invokedStandalone = false;

}
