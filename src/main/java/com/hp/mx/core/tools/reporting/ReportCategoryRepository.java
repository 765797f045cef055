/*
 * Reads and writes rows of the ReportCategories table. Each row holds an integer id, a name, a
 * database view name, a display name with its locale string, and two integer flags. Every method
 * takes a connection from the default DatabaseManager database, runs its SQL and releases the
 * connection in a finally block. Add, remove, set-display-name and the id, name and view-name
 * lookups first call dmIsReportCategoryExists, which acquires and releases its own connection
 * before the caller acquires one. SQL failures are logged at level 15, not rethrown, and the
 * method returns whatever it had built by then.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <p>Title: com.hp.mx.core.tools.reporting.ReportCategoryRepository.java</p>
 *
 * <p>Description: Manages the ReportCategories table in the db</p>
 */

public class ReportCategoryRepository
{

    /**
     * Connection, statement and result set are shared instance state that each method overwrites
     * before use; dmAnyDataForDevice declares locals of the same names, so it leaves these
     * untouched.
     */
    Connection con;
    Statement stmt;
    ResultSet rs;
    /**
     * Holds the last SQL text built by most methods; dmAddReportCategory declares a local of the
     * same name instead.
     */
    String command;
    /**
     * Supplies the locale-to-string conversion, the string-to-locale conversion and display-name
     * generation used by the add, set and list methods.
     */
    ReportUtil rUtil = ReportUtil.instance();
    private final static String REPORT_CLASS = "Report"; 
    private final static String REPORT_SUBCLASS = "CategoryName"; 
    
    /**
     * Every log call in this class goes through this subsystem at level 15.
     */
    public static DebugSubsystem Reports = DebugOutput.getDebugSubsystem("Reports");

    public ReportCategoryRepository() {
    }

    /**
     * Inserts a new category row and returns its id, computed as one more than the current largest
     * cId. For example, with ids 1 to 7 present it inserts and returns 8. A name that already
     * exists raises MxReportException(19) before any connection is taken. If the insert fails with
     * an exception, the failure is logged and MaxId is still returned as computed, or -1 if the
     * max query never ran.
     */
    public int dmAddReportCategory(ReportCategoryObj cObj) throws MxReportException
    {
    	int MaxId = -1;
	int nRet = 0,errorCode =0; 
	
        DebugOutput.log(Reports, 15, "ReportCategoryRepository: dmAddReportCategory. \n");
        // The existence check looks the category up by name when the name is non-empty, otherwise
        // by id.
        if ( dmIsReportCategoryExists(cObj) ) {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository dmAddReportCategory category already exists");
            throw new MxReportException(19);
        }

	Locale rLocale = cObj.getCategoryDisplayNameLocale();
        String rString = rUtil.localeToString(rLocale);

	String catName = cObj.getCategoryName();
	// The stored display name is generated from the category name and its locale, not taken from
	// the object's own display name.
	String dispName = rUtil.getDisplayName( catName, rLocale );

	try {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository  Get into AddReportCategory");

	    con = DatabaseManager.getDefaultDatabase().getConnection("ReportCategoryRepository.AddReportCategory:200");
	    stmt = con.createStatement();
	
	    //Find the maxid of categories
	    String command="select Max(cId) from ReportCategories";
	    // Max over the table returns exactly one row. On an empty table it is SQL NULL, which
	    // getInt reads as 0, so the first category gets id 1.
	    rs = stmt.executeQuery(command);
	    if ( rs.next() )
	        MaxId = rs.getInt(1)+1;
	
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository  MacId = " + MaxId);
	    // The result set is closed and cleared here so the finally block only has the statement
	    // and connection left to handle.
	    if (rs != null) { rs.close(); rs = null; }
	
	    //Insert category into the table
	    command="insert into ReportCategories values (" + MaxId + ",?,?,?,?," + cObj.getDisplayFlag() + "," + cObj.getDeviceFlag() +",0,null,0)";
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository Add report Category input string = " + command );
	    // The plain statement is closed before stmt is pointed at the prepared one, so only one
	    // statement is open at a time.
	    stmt.close();
	    PreparedStatement insertStmt = con.prepareStatement(command);
	    // Assigning the prepared statement to the shared field lets the finally block close it if
	    // executeUpdate throws.
	    stmt = insertStmt;
	    insertStmt.setString(1, cObj.getCategoryName());
	    insertStmt.setString(2, cObj.getDbViewName());
	    insertStmt.setString(3, dispName);
	    insertStmt.setString(4, rString);
	    nRet = insertStmt.executeUpdate();
	    stmt.close();
	    // Clearing the field after a successful close keeps the finally block from closing it a
	    // second time.
	    stmt = null;
	
	} catch(SQLException se) {
	    DebugOutput.log(Reports, 15, "ReportCategory  Error dmAddReportCategory SQL Error = " + se.getMessage());
	    errorCode = 0;
	} catch (Exception e) {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository dmAddReportCategory Error = " + e.getMessage());
	} finally {
	     try{
		 if(stmt != null) stmt.close();
		 if(con != null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
	     } catch (Exception e) { }
	}

	if ( errorCode > 0 )
	  throw new MxReportException(errorCode);

	return MaxId;
    }

    /**
     * Deletes every row whose cName equals the object's name. A category that the existence check
     * does not find raises MxReportException(13) before the delete runs.
     */
    public void dmRemoveReportCategory(ReportCategoryObj cObj) throws MxReportException
    {
	int nRet = 0; 
	String CategoryName = cObj.getCategoryName();
	int errorCode = 0;

        DebugOutput.log(Reports, 15, "ReportCategoryRepository: dmRemoveReportCategory. \n");
        if ( !dmIsReportCategoryExists(cObj) ) {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository dmRemoveReportCategory category not exist");
            throw new MxReportException(13);
        }

	try {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository  Get into RemoveReportCategory CategoryName = " + CategoryName);

	    con = DatabaseManager.getDefaultDatabase().getConnection("ReportCategoryRepository.dmRemoveReport:200");
	
	    //Delete category from the table
	    command="DELETE from ReportCategories WHERE cName=?";
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository  RemoveCategory command = " + command);
	    PreparedStatement deleteStmt = con.prepareStatement(command);
	    stmt = deleteStmt;
	    deleteStmt.setString(1, CategoryName);
	    nRet = deleteStmt.executeUpdate();
	    stmt.close();
	    stmt = null;
	
	} catch(SQLException se) {
	    DebugOutput.log(Reports, 15, "ReportCategory dmRemoveReportCategory SQL Error = " + se.getMessage());
	    errorCode = 0;
	} catch (Exception e) {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository dmRemoveReportCategory Error = " + e.getMessage());
	} finally {
	     try{
		 if(stmt != null) stmt.close();
		 if(con != null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
	     } catch (Exception e) { }
	}
	if ( errorCode > 0 )
	    throw new MxReportException(errorCode);
    }

    /**
     * Updates the display name and locale string of the row with the object's id. The existence
     * check before it uses the name when one is set, so both the name and the id must refer to the
     * same category for the update to hit the checked row.
     */
    public void dmSetReportCategoryDisplayName(ReportCategoryObj cObj) throws MxReportException
    {
	int nRet = 0; 
	int errorCode = 0;

        DebugOutput.log(Reports, 15, "ReportCategoryRepository: dmSetReportCategoryDisplayName. \n");
        if ( !dmIsReportCategoryExists(cObj) ) {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository dmSetReportCategory category not exist");
            throw new MxReportException(13);
        }

	Locale rLocale = cObj.getCategoryDisplayNameLocale();
        String rString = rUtil.localeToString(rLocale);

	try {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository  Get into SetReportCategoryName id = " + cObj.getCategoryId() +
		"  newName = " + cObj.getCategoryName() );

	    con = DatabaseManager.getDefaultDatabase().getConnection("ReportCategoryRepository.dmSetReportCategoryDisplayName:200");
	
	    //Update the categroy info
	    command="update ReportCategories SET DispName=?, DispLocale=? " +
		"where cId=" + cObj.getCategoryId();
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository SetReportCategoryInfo command  = " + command);
	    PreparedStatement updateStmt = con.prepareStatement(command);
	    stmt = updateStmt;
	    updateStmt.setString(1, cObj.getCategoryDisplayName());
	    // The stored locale string gets one trailing space. The list readers trim column 5 before
	    // parsing, so the space does not reach stringToLocale.
	    updateStmt.setString(2, rString + " ");
	    nRet = updateStmt.executeUpdate();
	    stmt.close();
	    stmt = null;
	
	} catch(SQLException se) {
	    DebugOutput.log(Reports, 15, "ReportCategory dmSetReportCategoryDisplayName SQL Error = " + se.getMessage());
	    errorCode = 0;
	} catch (Exception e) {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository dmSetReportCategoryDisplayName Error = " + e.getMessage());
	} finally {
	     try{
		 if(stmt != null) stmt.close();
		 if(con != null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
	     } catch (Exception e) { }
	}
	if ( errorCode > 0 )
	    throw new MxReportException(errorCode);
    }


    /**
     * Returns one object per table row, filled with id, name, view name, locale and both flags;
     * the display name column is not read here. An empty table gives an empty list. A NULL in any
     * trimmed column throws inside the loop, is logged, and leaves the list holding only the rows
     * read before it.
     */
    public List dmGetReportCategoryList() throws MxReportException
    {
	List rList = new ArrayList();
	ReportCategoryObj cObj = new ReportCategoryObj();
        String rString = null;
        // These initial values are overwritten for each row and matter only when the table is
        // empty.
        Locale rLocale = Locale.US;
	int errorCode = 0;

        DebugOutput.log(Reports, 15, "ReportCategoryRepository: dmGetReportCategoryList. \n");

	try {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository  Get into GetReportCategoryList" );

	    con = DatabaseManager.getDefaultDatabase().getConnection("ReportCategoryRepository.dmGetReportCategoryList:200");
	    stmt = con.createStatement();
	
	    //Get report category list
	    command="select * from ReportCategories ";
	    rs = stmt.executeQuery(command);
	    while ( rs.next() )
 	    {
		cObj = new ReportCategoryObj();
		cObj.setCategoryId(rs.getInt(1));
		// Columns are read by position and must follow the insert order used by
		// dmAddReportCategory.
		cObj.setCategoryName(rs.getString(2).trim());
		cObj.setDbViewName(rs.getString(3).trim());

		rString = rs.getString(5).trim();
		rLocale = rUtil.stringToLocale(rString);

		cObj.setCategoryDisplayNameLocale( rLocale );

		cObj.setDisplayFlag(rs.getInt(6));
		cObj.setDeviceFlag(rs.getInt(7));

		rList.add(cObj);
	     }
	     if (rs != null)    { rs.close();  rs = null; }
	     stmt.close();
	     stmt = null;

	} catch(SQLException se) {
	    DebugOutput.log(Reports, 15, "ReportCategory dmGetReportCategoryList SQL Error = " + se.getMessage());
	    errorCode = 0;
	} catch (Exception e) {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository dmGetReportCategoryList Error = " + e.getMessage());
	} finally {
	     try{
		 if(stmt != null) stmt.close();
		 if(con != null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
	     } catch (Exception e) { }
	}
	DebugOutput.log(Reports, 15, "ReportCategoryRepository  Out of GetCategoryList count= " + rList.size());
	if ( errorCode > 0 )
	    throw new MxReportException(errorCode);

	return rList;
    }

    // Return the category display name to match inputObj Locale.
    public List dmGetReportCategoryDisplayNameList(ReportCategoryObj inputObj) throws MxReportException
    {
	List rList = new ArrayList();
	ReportCategoryObj cObj = new ReportCategoryObj();
        Locale rLocale = null;
        String rString = null;
	int errorCode = 0;

        DebugOutput.log(Reports, 15, "ReportCategoryRepository: dmGetReportCategoryDisplayNameList. \n");


	try {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository  Get into GetReportCategoryDisplayNameList");

	    con = DatabaseManager.getDefaultDatabase().getConnection("ReportCategoryRepository.dmGetReportCategoryDisplayNameList:200");
	    stmt = con.createStatement();
	
	    //Get report category list
	    command="select * from ReportCategories";
	    rs = stmt.executeQuery(command);
	    while ( rs.next() )
 	    {
		cObj = new ReportCategoryObj();
		cObj.setCategoryId(rs.getInt(1));


		String catName = rs.getString(2).trim();
		cObj.setCategoryName(catName);

		cObj.setDbViewName(rs.getString(3).trim());


		// Read before the locale comparison so that the stored name is ready if the languages
		// match; it is discarded otherwise.
		String catDispName = rs.getString(4).trim();
		// Get I18N info  
		rString = rs.getString(5).trim();
		rLocale = rUtil.stringToLocale(rString);
	
		// A null locale on inputObj makes the comparison below throw, which is logged, and the
		// list then stops at the rows already added.
		Locale inputLocale = inputObj.getCategoryDisplayNameLocale();
	
		// Only the language part is compared, case-insensitively, so stored and requested locales
		// that differ only in country still match.
		if (rLocale.getLanguage().compareToIgnoreCase(inputLocale.getLanguage()) == 0 ){
		    // Had a translation, rLocale is matching the inputLocale
		    cObj.setCategoryDisplayNameLocale(rLocale); 
		    cObj.setCategoryDisplayName(catDispName);
		} else { 
		    cObj.setCategoryDisplayNameLocale(inputObj.getCategoryDisplayNameLocale()); 
		    // The regenerated name uses the requested inputLocale.
		    cObj.setCategoryDisplayName(rUtil.getDisplayName( catName, inputLocale ));
                }

		rList.add(cObj);
	     }
	     if (rs != null)    { rs.close();  rs = null; }
	     stmt.close();
	     stmt = null;
	} catch(SQLException se) {
	    DebugOutput.log(Reports, 15, "ReportCategory  dmGetReportCategoryDisplayNameList SQL Error = "
		+ se.getMessage());
	    errorCode = 0;
	} catch (Exception e) {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository dmGetReportCategoryDisplayNameList Error = " + e.getMessage());
	} finally {
	     try{
		 if(stmt != null) stmt.close();
		 if(con != null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
	     } catch (Exception e) { }
	}
	DebugOutput.log(Reports, 15, "ReportCategoryRepository  Out of GetCategoryList count= " + rList.size());
	if ( errorCode > 0 )
	  throw new MxReportException(errorCode);
	return rList;
    }

    /**
     * Returns the cId of the first row whose name matches, or 0 if the query finds none. A
     * category that fails the existence check raises MxReportException(13).
     */
    public int dmGetReportCategoryId(ReportCategoryObj cObj) throws MxReportException
    {
	int nRet = 0; 
	String CategoryName = cObj.getCategoryName();
	int errorCode = 0;

        DebugOutput.log(Reports, 15, "ReportCategoryRepository: dmGetReportCategoryId. input name=" + CategoryName + " \n");

        if ( !dmIsReportCategoryExists(cObj) ) {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository dmGetReportCategoryId category not exist");
            throw new MxReportException(13);
        }

	try {
	    con = DatabaseManager.getDefaultDatabase().getConnection("ReportCategoryRepository.dmGetReportCategoryId:200");
	    //Get categroy info
	    command="select * from ReportCategories WHERE cName=?";
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository  GetReportCategoryId command = " + command);
	    PreparedStatement queryStmt = con.prepareStatement(command);
	    stmt = queryStmt;
	    queryStmt.setString(1, CategoryName);
	    rs = queryStmt.executeQuery();
	    // Names are not checked for uniqueness here; if several rows share a name, only the first
	    // row returned supplies the id.
	    if ( rs.next() )
 	    {
		nRet = rs.getInt(1);  // cId
	    }
	    if (rs != null)    { rs.close();  rs = null; }
	    stmt.close();
	    stmt = null;
	} catch(SQLException se) {
	    DebugOutput.log(Reports, 15, "ReportCategory  dmGetReportCategoryId SQL Error = "+ se.getMessage());
	    errorCode = 0;
	} catch (Exception e) {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository v Error = " + e.getMessage());
	} finally {
	     try{
		 if(stmt != null) stmt.close();
		 if(con != null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
	     } catch (Exception e) { }
	}
	if ( errorCode > 0 )
	  throw new MxReportException(errorCode);

	DebugOutput.log(Reports, 15, "ReportCategoryRepository id = " + nRet);
	return nRet;
    }

    /**
     * Returns the trimmed name of the row with the object's id, or null if no row matches or the
     * query fails. The existence check before it uses the name when one is set, so the check and
     * this lookup can be keyed on different fields.
     */
    public String dmGetReportCategoryName(ReportCategoryObj cObj) throws MxReportException
    {
	String tName = null;
	int CategoryId = cObj.getCategoryId();
	int errorCode = 0;

        DebugOutput.log(Reports, 15, "ReportCategoryRepository: dmGetReportCategoryName. \n");

        if ( !dmIsReportCategoryExists(cObj) ) {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository dmGetReportCategoryName category not exist");
	    throw new MxReportException(13);
	}

	try {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository  Get into GetReportCategoryName" );

	    con = DatabaseManager.getDefaultDatabase().getConnection("ReportCategoryRepository.dmGetReportCategoryName:200");
	    stmt = con.createStatement();
	
	    //Get categroy info
	    command="select * from ReportCategories WHERE cId='" + CategoryId +"'";
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository  GetReportCategoryName command = " + command);
	    rs = stmt.executeQuery(command);
	    if ( rs.next() )
 	    {
		tName = rs.getString(2).trim();  
	    }
	    if (rs != null)    { rs.close();  rs = null; }
	    stmt.close();
	    stmt = null;
	} catch(SQLException se) {
	    DebugOutput.log(Reports, 15, "ReportCategory  dmGetReportCategoryName SQL Error = " + se.getMessage());
	    errorCode = 0;
	} catch (Exception e) {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository dmGetReportCategoryName Error = " + e.getMessage());
	} finally {
	     try{
		 if(stmt != null) stmt.close();
		 if(con != null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
	     } catch (Exception e) { }
	}
	if ( errorCode > 0 )
	  throw new MxReportException(errorCode);

        return tName;
    }

    
    /**
     * Returns the trimmed view name, column 3, of the first row matching the object's name. It
     * raises MxReportException(13) if the existence check fails and returns null if the query
     * itself finds nothing.
     */
    public String dmGetReportCategoryViewName(ReportCategoryObj cObj) throws MxReportException
    {
	String tName = null;
	int errorCode = 0;

        DebugOutput.log(Reports, 15, "ReportCategoryRepository: dmGetReportCategoryViewName. \n");

        if ( !dmIsReportCategoryExists(cObj) ) {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository dmGetReportCategoryName category not exist");
	    throw new MxReportException(13);
	}

	try {

	    con = DatabaseManager.getDefaultDatabase().getConnection("ReportCategoryRepository.dmGetReportCategoryViewName:200");
	
	    //Get categroy info
	    command="select * from ReportCategories WHERE cName=?";
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository  GetReportCategoryViewName command = " + command);
	    PreparedStatement queryStmt = con.prepareStatement(command);
	    stmt = queryStmt;
	    queryStmt.setString(1, cObj.getCategoryName());
	    rs = queryStmt.executeQuery();
	    if ( rs.next() )
 	    {
		tName = rs.getString(3).trim();
	    }
	    if (rs != null)    { rs.close();  rs = null; }
	    stmt.close();
	    stmt = null;

	} catch(SQLException se) {
	    DebugOutput.log(Reports, 15, "ReportCategory  dmGetReportCategoryViewName SQL Error = "+ se.getMessage());
	    errorCode = 0;
	} catch (Exception e) {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository dmGetReportCategoryViewName Error = " + e.getMessage());
	} finally {
	     try{
		 if(stmt != null) stmt.close();
		 if(con != null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
	     } catch (Exception e) { }
	}
	if ( errorCode > 0 )
	  throw new MxReportException(errorCode);

	DebugOutput.log(Reports, 15, "ReportCategory  view name =" + tName);
        return tName;
    }

    /**
     * Reverse lookup from view name to category name. It does no existence check first, so an
     * unknown view simply yields null.
     */
    public String dmGetReportCategoryNamebyView(ReportCategoryObj cObj) throws MxReportException
    {
	String rName = null;
	int errorCode = 0;

        DebugOutput.log(Reports, 15, "ReportCategoryRepository: dmGetReportCategoryNamebyView. \n");

	try {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository  Get into dmGetReportCategoryNamebyView");

	    con = DatabaseManager.getDefaultDatabase().getConnection("ReportCategoryRepository.dmGetReportCategoryNamebyView:200");
	
	    //Get categroy info
	    command="select * from ReportCategories WHERE DBViewName=?";
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository  dmGetReportCategoryNamebyView command = " + command);
	    PreparedStatement queryStmt = con.prepareStatement(command);
	    stmt = queryStmt;
	    queryStmt.setString(1, cObj.getDbViewName());
	    rs = queryStmt.executeQuery();
	    if ( rs.next() )
 	    {
		rName = rs.getString(2).trim();
	    }
	    if (rs != null)    { rs.close();  rs = null; }
	    stmt.close();
	    stmt = null;
	} catch(SQLException se) {
	    DebugOutput.log(Reports, 15, "ReportCategory  dmGetReportCategoryNamebyView SQL Error = "+ se.getMessage());
	    errorCode = 0;
	} catch (Exception e) {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository dmGetReportCategoryNamebyView Error = " + e.getMessage());
	} finally {
	     try{
		 if(stmt != null) stmt.close();
		 if(con != null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
	     } catch (Exception e) { }
	}
	if ( errorCode > 0 )
	  throw new MxReportException(errorCode);
        return rName;
    }

    /**
     * Answers whether a row exists, comparing by name when the name is non-empty, otherwise by a
     * positive id. The answer is true only if the first matching row's cId is above 0, so a row
     * with id 0 counts as absent. A null name throws inside the try, is logged, and the method
     * answers false.
     */
    public boolean dmIsReportCategoryExists(ReportCategoryObj cObj) throws MxReportException 
    {
	int nRet = 0;
	int errorCode = 0;
            
        DebugOutput.log(Reports, 15, "ReporcategoryRepository: dmIsReportCategoryExist. \n");

	try {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository  Get into dmIsReportCategoryExist" );

	    con = DatabaseManager.getDefaultDatabase().getConnection("ReportCategoryRepository.dmIsReportCategoryExist:200");
	
	    //Look the category up by name, or by id when no name is given
	    boolean byName = cObj.getCategoryName().length() > 0;
	    if ( byName ) 
	       command="select * from ReportCategories WHERE cName=?";
	     else if ( cObj.getCategoryId() > 0)
            	command="select * from ReportCategories WHERE cId='" + cObj.getCategoryId() +"'";

	     DebugOutput.log(Reports, 15, "ReportCategoryRepository  dmIsReportCategoryExist command = " + command);

	    PreparedStatement queryStmt = con.prepareStatement(command);
	    stmt = queryStmt;
	    // Only the name query has a placeholder; the id query carries its value in the SQL text,
	    // so nothing is bound for it.
	    if ( byName )
	        queryStmt.setString(1, cObj.getCategoryName());
	    rs = queryStmt.executeQuery();
	    if ( rs.next() )
 	    {
		nRet = rs.getInt(1);
	     }
	     if (rs != null)    { rs.close();  rs = null; }
	     stmt.close();
	     stmt = null;
	} catch(SQLException se) {
	    DebugOutput.log(Reports, 15, "ReportCategory  Error SQL Error = " + se.getMessage());
	    errorCode = 0;
	} catch (Exception e) {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository  Error = " + e.getMessage());
	} finally {
	     try{
		 if(stmt != null) stmt.close();
		 if(con != null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
	     } catch (Exception e) { }
	}
	if ( errorCode > 0 )
	    throw new MxReportException(errorCode);

	// The same test covers a missing row and a failed query, since both leave nRet at 0.
	return (nRet > 0);
    }

    /**
     * Returns column 7, the device flag written by dmAddReportCategory, for the first row with the
     * given view name. It returns 0 when no row matches, and the caller cannot tell that apart
     * from a stored flag of 0.
     */
    public int dmGetReportCategoryDevInfo(ReportCategoryObj cObj)   throws MxReportException
    {
        String cViewName = cObj.getDbViewName();
        int nRet=0;
	int errorCode = 0;

        DebugOutput.log(Reports, 15, "ReportCategoryRepository: dmGetReportCategoryDevInfo. \n");

	try {
	    DebugOutput.log(Reports, 15, " Get into GetReportCategoryDevInfo" );

	    con = DatabaseManager.getDefaultDatabase().getConnection("ReportCategoryRepository.dmGetReportCategoryDevInfo:200");
	
	    //Get categroy info
	    command="select * from ReportCategories WHERE DBViewName=?";
	    PreparedStatement queryStmt = con.prepareStatement(command);
	    stmt = queryStmt;
	    queryStmt.setString(1, cViewName);
	    rs = queryStmt.executeQuery();
	    if ( rs.next() )
 	    {
		nRet = rs.getInt(7); 
	    }
	    if (rs != null)    { rs.close();  rs = null; }
	    stmt.close();
	    stmt = null;

	} catch(SQLException se) {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository dmGetReportCategoryDevInfo Error SQL Error = " + se.getMessage());
	    errorCode = 0;
	} catch (Exception e) {
	    DebugOutput.log(Reports, 15, "ReportCategoryRepository dmGetReportCategoryDevInfo Error = " + e.getMessage());
	} finally {
	     try{
		 if(stmt != null) stmt.close();
		 if(con != null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
	     } catch (Exception e) { }
	}
	if ( errorCode > 0 )
	    throw new MxReportException(errorCode);

        return nRet;
    }


    /**
     * Reports whether the given view holds any row for the device. The view name is first
     * confirmed against ReportCategories, and the trimmed stored name, not the caller's string, is
     * placed in the count query. An unregistered or blank view yields false without querying any
     * view. Only SQLException is caught here; other exceptions propagate, but the finally block
     * still closes what is open and releases the connection.
     */
    public boolean dmAnyDataForDevice( String rViewName, int deviceId ) throws MxReportException 
    {

    // These locals shadow the instance fields, so this method does not disturb the state the other
    // methods share.
    Connection con = null;
    Statement stmt = null;
    ResultSet rs = null;
    String str = "";
    boolean dataFoundFlag = false;
    int errorCode = 0;

    DebugOutput.log(Reports, 15, "ReportCategoryRepository.dmAnyDataForDevice: view=" + rViewName + "  deviceId=" + deviceId );
    try {
        con = DatabaseManager.getDefaultDatabase().getConnection("ReportCategoryRepository.dmAnyDataForDevice:200");

        // Only views registered for a report category are queried
        PreparedStatement viewStmt = con.prepareStatement(
            "select DBViewName from ReportCategories where DBViewName=?");
        stmt = viewStmt;
        viewStmt.setString(1, rViewName);
        rs = viewStmt.executeQuery();
        String viewName = null;
        if (rs.next()) {
            String stored = rs.getString(1);
            if (stored != null) {
                viewName = stored.trim();
            }
        }
        // The lookup's result set and statement are closed and nulled before the count statement
        // reuses the same variables, so the finally block only sees the second pair.
        rs.close();
        rs = null;
        stmt.close();
        stmt = null;

        if (viewName == null || viewName.length() == 0) {
            DebugOutput.log(Reports, 15, "ReportCategoryRepository.dmAnyDataForDevice: view not registered = " + rViewName);
        } else {
            stmt = con.createStatement();

            rs = stmt.executeQuery(
                "select count(*) from " + viewName + " where DeviceKey = '" + deviceId + "'");
            if (rs != null) {
                // count(*) always returns one row, so next() is called without checking its
                // result; any count other than 0 sets the flag.
                rs.next();
                if (0 != rs.getInt(1)) {
                    dataFoundFlag = true;
                }
            }
        }
    } catch(SQLException e) {
        DebugOutput.log(Reports, 15, "ReportCategoryRepository dmAnyDataForDevice Error SQL Error = " + e.getMessage());
	errorCode = 0;
    } finally {
        // Closing is kept in a separate try from releasing, so a failure while closing still lets
        // the connection go back to the database manager.
        try {
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException se) {
            DebugOutput.log(Reports, 15, "ReportCategoryRepository.dmAnyDataForDevice: sql error. \n" + se.getMessage());
	    errorCode = 0;
        }
	try {
		if(con != null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
         } catch (Exception e) { }
    }
    if ( errorCode > 0 )
	throw new MxReportException(errorCode);
    return dataFoundFlag;
}

}
