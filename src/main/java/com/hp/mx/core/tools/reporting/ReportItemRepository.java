/*
 * Stores and reads report item rows in the ReportItems table of the default database, using JDBC
 * statements built as strings with every quoted text value passed through escapeSql. Each method
 * takes a connection from DatabaseManager, keeps it, its statement and its result set in the
 * shared instance fields, and releases them in a finally block, so those fields only hold the
 * objects of the call in progress. Adding, removing, renaming and the single-item lookups first
 * call dmIsReportItemExists, which opens and releases its own connection before the caller assigns
 * the fields again. The list readers map the ten table columns onto ReportItemObj and keep only
 * rows whose Privilege is not above the caller's level.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReportItemRepository{
/**
 * Every method reuses this connection field, assigning it from the default database and handing it
 * back in its finally block.
 */
Connection       con;		
/**
 * Each method closes this statement on success and sets it to null, so the null check in its
 * finally block does not close it a second time.
 */
Statement        stmt;		
/**
 * The current query's result set; it is closed and set to null once its rows have been read.
 */
ResultSet        rs;		
/**
 * The SQL text of the current call; methods overwrite it and log it before running it.
 */
String           command;

	/**
	 * Supplies the locale-to-string conversions and the derived display names used when writing
	 * and reading rows.
	 */
	ReportUtil 	rUtil = ReportUtil.instance();
	private final static String REPORT_CLASS        = "Report"; // Do not localize
	private final static String REPORT_SUBCLASS        = "CategoryName"; // Do not localize
	/**
	 * The debug channel that every log call in this class writes to, at level 15.
	 */
	public static DebugSubsystem Reports = DebugOutput.getDebugSubsystem("Reports");

	// Doubles single quotes so the value can be embedded in an SQL string literal
	private static String escapeSql(String value)
	{
		// A null value is returned as null, so only non-null text is changed; for example O'Brien
		// becomes O''Brien.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Add ReportItem to the repository
	 */
	public int dmAddReportItem(ReportItemObj iObj) throws MxReportException{
	// Holds the update count, but the method returns MaxId rather than this value.
	int 	nRet = 0;
	int 	MaxId = 0;
	// Starts at 1 and keeps that value only if the Max(Position) query returns no row.
	int		MaxPosition = 1;
	int		errCode = 0;

        	DebugOutput.log(Reports,15,  "ReportItemRepository: dmAddReportItem. \n"); //$NON-NLS-1$
		// Check if the item already exists in the db
		if (dmIsReportItemExists( iObj) )
       	{
        	DebugOutput.log(Reports, 15, "ReportItemRepository: dmaddReportItem Item already exists");
           	throw new MxReportException(20); //$NON-NLS-1$
		}	
    	DebugOutput.log(Reports,15, "ReportItemRepository: after check for existing");
        // Convert locale to string
		Locale rLocale    = iObj.getItemDisplayNameLocale();
		String rLocaleString = rUtil.localeToString(rLocale);
		String itemName = iObj.getItemName();
		// The stored display name is derived from the item name and the item's locale through
		// ReportUtil; the display name already set on iObj is not used here.
		String itemDispName = rUtil.getDisplayName ( itemName, rLocale );

        try
        {
        	DebugOutput.log(Reports,15, " Get into dmAddReportItem");
        	// The string argument only tags the connection request; the same connection is
        	// released in the finally block.
        	con = DatabaseManager.getDefaultDatabase().getConnection( "ReportItemRepository.dmAddReportItem:200" ); // Do not localize
        	stmt = con.createStatement();
        	
			// A Max aggregate always returns one row, so rs.next() is true; on an empty table Max
			// is NULL, getInt gives 0, and MaxId becomes 1. If the largest iId is 7, MaxId becomes
			// 8.
			String command = "select Max(iId) from ReportItems";
			rs=stmt.executeQuery(command); 
			if(rs.next())
			{		MaxId = rs.getInt(1) + 1;
			}
        	DebugOutput.log(Reports,15, " MaxId = " + MaxId);
			// The result set is closed before the statement is reused for the next query.
			if(rs != null)
			{	rs.close();
				rs = null;
			}
			// Positions are counted within a category, so a new item goes after the last one in
			// its category. If the category's highest Position is 3, the new item gets 4; if the
			// category is empty, NULL reads as 0 and it gets 1.
			command = "select Max(Position) from ReportItems where CatId =" + iObj.getCategoryId();
			rs=stmt.executeQuery(command); 
			if(rs.next()){
			MaxPosition = rs.getInt(1) + 1;
			}
        	Reports.log(15, " MaxPosition = "  +MaxPosition );
			if(rs != null)
			{	rs.close();
				rs = null;
			}
			// The values are listed without column names, so they must follow the table's column
			// order: iId, iName, CatId, CatName, view name, view column name, Position, DispName,
			// DispLocale, Privilege. The read methods use the same order as indexes 1 to 10.
			command = "insert into ReportItems values (" + MaxId +","+ "'" + escapeSql(iObj.getItemName().trim()) + "'," + iObj.getCategoryId() + "," 
			+ "'" + escapeSql(iObj.getCategoryName().trim()) + "'," + "'" + escapeSql(iObj.getDbViewName().trim()) + "'," + "'" + escapeSql(iObj.getDbViewColumnName().trim()) + 
			"'," + MaxPosition + "," + "'" + escapeSql(itemDispName) + "'," + "'" + escapeSql(rLocaleString) + "'," + iObj.getAccessPrivilege() + ")" ;

			DebugOutput.log(Reports,15,  "ReportItemRepository Add report input string = " + command);
			nRet=stmt.executeUpdate(command);
	
			// Closing the statement here and setting it to null leaves only the connection for the
			// finally block to release.
			stmt.close();
			stmt=null;
        }
        catch(SQLException  se){
            	DebugOutput.log(Reports,15, "ReportItemRepository Error dmAddReportItem SQL Error = " + se.getMessage());
				throw new MxReportException(0);
        }
        catch(Exception e){
            	DebugOutput.log(Reports,15, "ReportItemRepository dmAddReportItem Error = " + e.getMessage());
            	throw new MxReportException(2);
        }
		finally
        {   try
            {      	
				if(stmt != null)
					stmt.close();
				if ( con != null)
				 DatabaseManager.getDefaultDatabase().releaseConnection( con );
            }
            catch (Exception e)
            {   
            
            }
        }

		if ( errCode > 0 )
       		throw new MxReportException(errCode); 

		// Returns the id that was given to the new row, which callers can use in later id-based
		// lookups.
		return( MaxId );


	}


	/**
	 * Deletes the single item that matches both the trimmed item name and the trimmed category
	 * name, after the existence check has found it; if the check finds no match it throws code 15.
	 */
	public void dmRemoveReportItem (ReportItemObj  iObj ) throws MxReportException
	{
	int 	nRet = 0;
	int 	errorCode = 0;
		DebugOutput.log(Reports,15,  "ReportItemRepository: dmRemoveReportItem. \n"); 
		// Check if the item exists in the db
		if (!dmIsReportItemExists(iObj) )
       	{
        	DebugOutput.log(Reports, 15, "ReportItemRepository: dmRemoveReportItem Item not exists");
           	throw new MxReportException(15); 
		}
		
                try
                {
                	DebugOutput.log(Reports,15, " Get into RemoveReportItem ItemName = " + iObj.getItemName() );
                	con = DatabaseManager.getDefaultDatabase().getConnection( "ReportItemRepository.dmRemoveReportItem:200" ); // Do not localize
                	stmt = con.createStatement();
                	
				//Delete the item by name within its category
				command = "DELETE from ReportItems WHERE iName='" + escapeSql(iObj.getItemName().trim())  +  "' " + "AND CatName ='" + escapeSql(iObj.getCategoryName().trim()) + "'";
				DebugOutput.log(Reports,15, " RemoveItem command = " + command);
				nRet=stmt.executeUpdate(command);
				stmt.close();
				stmt=null;
				
                }
                catch(SQLException  se)
                {
                	DebugOutput.log(Reports,15, "ReportItemRepository Error dmRemoveReportItem SQL Error = " + se.getMessage());
					throw new MxReportException(0);
                }
                catch(Exception e){
                	DebugOutput.log(Reports,15, "ReportItemRepository dmRemoveReportItem Error = " + e.getMessage());
                	throw new MxReportException(2);
                }
				finally
                {   try
                    {      	
    					if(stmt != null)
    						stmt.close();
    					if ( con != null)
    					 DatabaseManager.getDefaultDatabase().releaseConnection( con );
                    }
                    catch (Exception e)
                    {   
                    
                    }
                }
    		if ( errorCode > 0 )
               throw new MxReportException(errorCode); 

	} 

	
	/**
	 * Deletes every item whose category name equals the trimmed category name of iObj. There is no
	 * existence check, so a category with no items deletes zero rows and returns normally.
	 */
	public void dmRemoveReportItembyGroup (ReportItemObj  iObj ) throws MxReportException
	{
	int 	nRet = 0;
	int 	errorCode = 0;
		DebugOutput.log(Reports,15,  "ReportItemRepository: dmRemoveReportItembyGroup. \n"); 
		
                try
                {
                	DebugOutput.log(Reports,15, " Get into RemoveReportItembyGroup ItemName = " + iObj.getItemName() );
                	con = DatabaseManager.getDefaultDatabase().getConnection( "ReportItemRepository.dmRemoveReportItembyGroup:200" ); // Do not localize
                	stmt = con.createStatement();
                	
				//Delete all items of the category
				command = "DELETE from ReportItems WHERE catName='" + escapeSql(iObj.getCategoryName().trim())  + "'";
				DebugOutput.log(Reports,15, " RemoveItem command = " + command);
				nRet = stmt.executeUpdate(command);
				stmt.close();
				stmt=null;
                }
                catch(SQLException  se)
                {
                	DebugOutput.log(Reports,15, "ReportItemRepository Error dmRemoveReportItembyGroup SQL Error = " + se.getMessage());
					throw new MxReportException(0);
                }
                catch(Exception e){
                	DebugOutput.log(Reports,15, "ReportItemRepository dmRemoveReportItembyGroup Error = " + e.getMessage());
                	throw new MxReportException(2);
                }
				finally
                {   try
                    {      	
    					if(stmt != null)
    						stmt.close();
    					if ( con != null)
    					 DatabaseManager.getDefaultDatabase().releaseConnection( con );
                    }
                    catch (Exception e)
                    {   
                    
                    }
                }
    		if ( errorCode > 0 )
               throw new MxReportException(errorCode); 

	} 
	
	

	/**
	 * Writes the display name and locale carried by iObj onto the row with that item id. The
	 * existence check, by contrast, matches on names when both are set, so iObj needs both its
	 * names and its item id.
	 */
	public void dmSetReportItemDisplayName(ReportItemObj  iObj ) throws MxReportException
	{
	int 	nRet = 0;
	int 	errorCode = 0;
        // Convert locale to string
		Locale rlocale    = iObj.getItemDisplayNameLocale();
		// The locale is turned into its stored string form before the existence check runs, using
		// the same conversion that dmAddReportItem uses.
		String rLocaleString = rUtil.localeToString(rlocale);
	
		DebugOutput.log(Reports,15,  "ReportItemRepository: dmSetReportItemDisplayName. \n"); 
		// Check if the item exists in the db
		if (!dmIsReportItemExists(iObj) )
       	{
        	DebugOutput.log(Reports, 15, "ReportItemRepository: dmSetReportItemDisplayname Item not exists");
           	throw new MxReportException(15); 
		} 
					
                try
                {
                	DebugOutput.log(Reports,15, " Get into SetReportItemDisplayName id = " + iObj.getCategoryId() + "  newName = " + iObj.getItemName() );
                	con = DatabaseManager.getDefaultDatabase().getConnection( "ReportItemRepository.dmSetReportItemDisplayName:200" ); // Do not localize
                	stmt = con.createStatement();
                	
				// Only DispName and DispLocale change; the item name, category and Position stay
				// as they are.
				command = "update ReportItems SET DispName='" + escapeSql(iObj.getItemDisplayName()) + "', DispLocale='" + escapeSql(rLocaleString) + " ' where iId=" + iObj.getItemId(); // $NON-NLS-1$ $NON-NLS-2$
				
				DebugOutput.log(Reports,15, "SetReportItemName command  = " + command);
				nRet = stmt.executeUpdate(command);
				stmt.close();
				stmt=null;
                }
                catch(SQLException  se)
                {
                	DebugOutput.log(Reports,15, "ReportItemRepository Error dmSetReportItemDisplayName  SQL Error = " + se.getMessage());
					throw new MxReportException(0);
                }
                catch(Exception e){
                	DebugOutput.log(Reports,15, "ReportItemRepository dmSetReportItemDisplayName Error = " + e.getMessage());
                	throw new MxReportException(2);
                }
				finally
                {   try
                    {      	
    					if(stmt != null)
    						stmt.close();
    					if ( con != null)
    					 DatabaseManager.getDefaultDatabase().releaseConnection( con );
                    }
                    catch (Exception e)
                    {   
                    
                    }
                }
    		if ( errorCode > 0 )
               throw new MxReportException(errorCode); 
	} 	
	
	
	
	/**
	 * Returns the items of the category named in inputObj that the caller's privilege allows,
	 * using inputObj's access privilege as that level. Display names are not filled in; only the
	 * locale read from DispLocale is set.
	 */
	public List dmGetGroupReportItemList(ReportItemObj inputObj) throws MxReportException
	{
	ArrayList 	rList	  = new ArrayList();
	ReportItemObj iObj    = new ReportItemObj();
	String		rString	  = new String();
	Locale		rLocale   = null; 
	int 		errorCode = 0;
	int			rPriv	  = 0;
	int			uPrivilege = inputObj.getAccessPrivilege() ;
	int			rId		   = 0;

		DebugOutput.log(Reports,15,  "ReportItemRepository: dmGetGroupReportItemList. \n"); 

		try 
		{
			DebugOutput.log(Reports,15, " Get into GetGroupReportItemList");
			
			con = DatabaseManager.getDefaultDatabase().getConnection( "ReportItemRepository.dmGetGroupReportItemList:200" ); // Do not localize
			stmt = con.createStatement();
			
			// The category name is used untrimmed here, while the add and remove methods trim it.
			command = "select * from ReportItems WHERE CatName='" + escapeSql(inputObj.getCategoryName()) + "'";
			DebugOutput.log(Reports,15, "ReportItemRepository GetGroupReportItemList command = " + command);
			rs=stmt.executeQuery(command);

			while ( rs.next() )
			{
				iObj = new ReportItemObj();
				iObj.setItemId( rs.getInt(1) );
				iObj.setItemName(rs.getString(2).trim());
				iObj.setCategoryId( rs.getInt(3) );
				iObj.setCategoryName( rs.getString(4).trim());
				iObj.setDbViewName( rs.getString(5).trim());
				iObj.setDbViewColumnName( rs.getString(6).trim());
				iObj.setItemPosition( rs.getInt(7) );
				// Column 9 is DispLocale; column 8 (DispName) is skipped by this reader.
				rString = rs.getString(9).trim();
				rLocale = rUtil.stringToLocale ( rString );
				iObj.setItemDisplayNameLocale ( rLocale );
				rPriv = rs.getInt(10);

				// A row is kept only when its Privilege is at or below the caller's. With a caller
				// level of 2, rows with 0, 1 or 2 are kept and a row with 3 is dropped.
				if ( rPriv <= uPrivilege )
				{
					iObj.setAccessPrivilege( rPriv );
					rList.add(iObj);
				}
			}
			if(rs != null)
				{	rs.close();
					rs = null;
				}

			stmt.close();
			stmt=null;
		}

		catch(SQLException  se)
		{
			DebugOutput.log(Reports,15, "ReportItemRepository Error dmGetGroupReportItemList SQL Error = " + se.getMessage());
			errorCode = 0;
		}
		catch(Exception e){
			DebugOutput.log(Reports,15, "ReportItemRepository dmGetGroupReportItemList Error = " + e.getMessage());
		}
		finally
		{   try
			{      	
				if(stmt != null)
					stmt.close();
				if ( con != null)
				 DatabaseManager.getDefaultDatabase().releaseConnection( con );
			}
			catch (Exception e)
			{   

			}
		}
		DebugOutput.log(Reports,15, " Out of GetItemList count= " + rList.size() );
		if ( errorCode > 0 )
		throw new MxReportException(errorCode); 
		return (rList);
	}


	
	
	/**
	 * Reads every row of the table, not just one category, and filters by the uPrivilege argument
	 * rather than by a value taken from an object. It fills the same fields as
	 * dmGetGroupReportItemList.
	 */
	public List dmGetAllReportItemList( final int uPrivilege ) throws MxReportException
	{
	final ArrayList 	rList	  = new ArrayList();
	ReportItemObj iObj = new ReportItemObj();
	int rPriv = 0;
	int	errorCode = 0;
	int	rId		  =	0;
		DebugOutput.log(Reports,15,  "ReportItemRepository: dmGetallReportItemList. \n"); 
					
                try
                {
                	con = DatabaseManager.getDefaultDatabase().getConnection( "ReportItemRepository.dmGetReportItemList:200" ); // Do not localize
                	stmt = con.createStatement();
					// There is no ORDER BY, so the list follows whatever row order the database
					// returns.
					command = "select * from ReportItems ";
					rs=stmt.executeQuery(command);
					
					while ( rs.next() )
					{
					
						iObj = new ReportItemObj();				
						iObj.setItemId(  rs.getInt(1) );
						iObj.setItemName( rs.getString(2).trim() );
						iObj.setCategoryId( rs.getInt(3) );
            			iObj.setCategoryName( rs.getString(4).trim() );
            			iObj.setDbViewName( rs.getString(5).trim() );
						iObj.setDbViewColumnName( rs.getString(6).trim() );
            			iObj.setItemPosition(  rs.getInt(7) );
               			String rString = rs.getString(9).trim();
               			final Locale rLocale = rUtil.stringToLocale ( rString );
               			iObj.setItemDisplayNameLocale ( rLocale );				
           				rPriv = rs.getInt(10);					
						
            			// Uses the same privilege rule as the group reader: only rows whose
            			// Privilege does not exceed uPrivilege are added.
            			if ( rPriv <= uPrivilege )
            			{
            			iObj.setAccessPrivilege( rPriv );
						rList.add(iObj);
						}
					}
					if(rs != null)
					{	rs.close();
						rs = null;
					}
					
					stmt.close();
					stmt=null;				
                }
                
                catch(SQLException  se)
                {
                	DebugOutput.log(Reports,15, "ReportItemRepository Error dmGetAllReportItemList SQL Error = " + se.getMessage());
					errorCode = 0;
                }
                catch(Exception e){
                	DebugOutput.log(Reports,15, "ReportItemRepository dmGetAllReportItemList Error = " + e.getMessage());
                }
				finally
                {   try
                    {      	
    					if(stmt != null)
    						stmt.close();
    					if ( con != null)
    					 DatabaseManager.getDefaultDatabase().releaseConnection( con );
                    }
                    catch (Exception e)
                    {   
                    
                    }
                }
                DebugOutput.log(Reports,15, " Out of GetItemList count= " + rList.size() );
    		if ( errorCode > 0 )
               throw new MxReportException(errorCode); 
		return( rList);
	}

	// return a list of report items for the purpose of displaying them.
	public List dmGetReportItemDisplayNameList( final ReportItemObj inputObj ) throws MxReportException
	{
	final ArrayList 	rList	  = new ArrayList();
	ReportItemObj iObj = new ReportItemObj();
	String rString = null;
	Locale rLocale = null;
	int rPriv = 0;
	int	errorCode = 0;
	int uPrivilege = inputObj.getAccessPrivilege() ;
	int	rId		  =	0;
		DebugOutput.log(Reports,15,  "ReportItemRepository: dmGetReportItemDisplayNameList. \n"); 
					
                try
                {
                	con = DatabaseManager.getDefaultDatabase().getConnection( "ReportItemRepository.dmGetReportItemDisplayNameList:200" ); // Do not localize
                	stmt = con.createStatement();
					command = "select * from ReportItems ";
					rs=stmt.executeQuery(command);
									
					while ( rs.next() )
					{
						iObj = new ReportItemObj();
						iObj.setItemId(  rs.getInt(1) );
						String itemName = rs.getString(2).trim();
						iObj.setItemName( itemName );
						iObj.setCategoryId( rs.getInt(3) );
           				iObj.setCategoryName( rs.getString(4).trim() );
            			iObj.setDbViewName( rs.getString(5).trim() );
						iObj.setDbViewColumnName( rs.getString(6).trim() );
            			iObj.setItemPosition(  rs.getInt(7) );
               				
           				rString = rs.getString(9).trim();
               			rLocale = rUtil.stringToLocale ( rString );
           				
           				// Only the language parts are compared, ignoring case. If the stored
           				// locale's language is "en" and the requested language is "EN", the stored
           				// DispName and locale are used; if the languages differ, the name is
           				// derived instead.
           				if ( rLocale.getLanguage().compareToIgnoreCase( inputObj.getItemDisplayNameLocale().getLanguage() ) == 0 )
						{
						    iObj.setItemDisplayNameLocale( rLocale );
						    // Column 8 holds the display name saved when the item was added or
						    // renamed.
						    iObj.setItemDisplayName( rs.getString(8).trim() );
						}
						else
    					{
    					    // The returned locale is the requested one, and the derived name is
    					    // computed with that requested locale as well.
    					    iObj.setItemDisplayNameLocale( inputObj.getItemDisplayNameLocale() );
    					    // The derived name comes from the item name and the requested locale
    					    // through the same ReportUtil call that dmAddReportItem uses.
    					    String displayItemName = rUtil.getDisplayName( itemName, inputObj.getItemDisplayNameLocale() );
	               			iObj.setItemDisplayName( displayItemName );	 
    					}	
           				           				
           				// The privilege filter runs after the display name is set, so rows that
           				// are dropped still cost a name lookup.
           				rPriv = rs.getInt(10);					
						
            			if ( rPriv <= uPrivilege )
            			{
            			iObj.setAccessPrivilege( rPriv );
						rList.add(iObj);
						}
					}
					if(rs != null)
					{	rs.close();
						rs = null;
					}
					
					stmt.close();
					stmt=null;				
                }
                
                catch(SQLException  se)
                {
                	DebugOutput.log(Reports,15, "ReportItemRepository Error dmGetReportItemDisplayNameList SQL Error = " + se.getMessage());
					errorCode = 0;
                }
                catch(Exception e){
                	DebugOutput.log(Reports,15, "ReportItemRepository dmGetReportItemDisplayNameList Error = " + e.getMessage());
                }
				finally
                {   try
                    {      	
    					if(stmt != null)
    						stmt.close();
    					if ( con != null)
    					 DatabaseManager.getDefaultDatabase().releaseConnection( con );
                    }
                    catch (Exception e)
                    {   
                    
                    }
                }
                DebugOutput.log(Reports,15, " Out of GetCategoryList count= " + rList.size() );
    		if ( errorCode > 0 )
               throw new MxReportException(errorCode); 
		return( rList);
	}

	
		

	/**
	 * Finds the item in iObj's category whose view column name is the literal DeviceName; iObj's
	 * item name and id are not used. It returns 0 when no such row exists or when the query fails.
	 */
	public int dmGetReportItemIdbyDBViewCol (ReportItemObj  iObj ) throws MxReportException
	{
	int 	nRet       = 0;
	int		errorCode  = 0;
		
		DebugOutput.log(Reports,15,  "ReportItemRepository: dmGetReportItemIdbyDBViewCol. \n"); 
			
                try
                {
                	con = DatabaseManager.getDefaultDatabase().getConnection( "ReportItemRepository.dmGetReportItemIdbyDBViewCol:200" ); // Do not localize
                	stmt = con.createStatement();

      				command = "select iId from ReportItems where DBViewColName='DeviceName' and CatName='" + escapeSql(iObj.getCategoryName()) + "'" ;
				DebugOutput.log(Reports,15, " GetReportItemId command = " + command);
				rs = stmt.executeQuery( command );
				// Only the first matching row is used; if several rows match, the rest are
				// ignored.
				if (rs.next())
				{
					nRet = rs.getInt(1);
				}
				if(rs != null)
				{	rs.close();
					rs = null;
				}
				stmt.close();
				stmt=null;
				
                }
                catch(SQLException  se)
                {
                	DebugOutput.log(Reports,15, "ReportItemRepository ErrordmGetReportItemId SQL Error = " + se.getMessage());
					errorCode = 0;
                }
                catch(Exception e){
                	DebugOutput.log(Reports,15, "ReportItemRepository dmGetReportItemId Error = " + e.getMessage());
                }
				finally
                {   try
                    {      	
    					if(stmt != null)
    						stmt.close();
    					if ( con != null)
    					 DatabaseManager.getDefaultDatabase().releaseConnection( con );
                    }
                    catch (Exception e)
                    {   
                    
                    }
                }
    		if ( errorCode > 0 )
               throw new MxReportException(errorCode); 
 
	return( nRet );
	}

	
	

	/**
	 * The existence check runs first and throws code 15 when it finds nothing. The method then
	 * reads the iId from column 1 of the row that matches the item name and the trimmed category
	 * name.
	 */
	public int dmGetReportItemId(ReportItemObj  iObj ) throws MxReportException
	{
	int 	nRet       = 0;
	int		errorCode  = 0;
		
		DebugOutput.log(Reports,15,  "ReportItemRepository: dmGetReportItemId. \n"); 
		// Check if the item exists
		if (!dmIsReportItemExists(iObj) )
       	{
        	DebugOutput.log(Reports, 15, "ReportItemRepository: dmGetReportItemId Item not exists");
           	throw new MxReportException(15); 
		}
			
                try
                {
                	con = DatabaseManager.getDefaultDatabase().getConnection( "ReportItemRepository: dmGetReportItemId:200" ); // Do not localize
                	stmt = con.createStatement();
					command = "select * from ReportItems WHERE iName='" + escapeSql(iObj.getItemName())  +
				        "' AND CatName ='" + escapeSql(iObj.getCategoryName().trim()) + "'";
				DebugOutput.log(Reports,15, "ReportItemRepository: dmGetReportItem command = " + command);
				rs = stmt.executeQuery( command );
				if (rs.next())
				{
					// If this query finds no row, for example because the existence check matched
					// on the id instead, nRet stays 0.
					nRet = rs.getInt(1);
				}
				if(rs != null)
				{	rs.close();
					rs = null;
				}
				stmt.close();
				stmt=null;
				
                }
                catch(SQLException  se)
                {
                	DebugOutput.log(Reports,15, "ReportItemRepository: dmGetReportItem Error SQL Error = " + se.getMessage());
					errorCode = 0;
                }
                catch(Exception e){
                	DebugOutput.log(Reports,15, "ReportItemRepository: dmGetReportItem Error = " + e.getMessage());
                }
				finally
                {   try
                    {      	
    					if(stmt != null)
    						stmt.close();
    					if ( con != null)
    					 DatabaseManager.getDefaultDatabase().releaseConnection( con );
                    }
                    catch (Exception e)
                    {   
                    
                    }
                }
    		if ( errorCode > 0 )
               throw new MxReportException(errorCode); 
		
	return( nRet );
	}

	
	/**
	 * Reads the item name of the row whose iId equals iObj's item id. The existence check runs
	 * first and throws code 14 when it finds nothing.
	 */
	public String dmGetReportItemName (ReportItemObj  iObj ) throws MxReportException
	{
		String tName = null;
		// The id is read before the existence check; that check may match on names instead, but
		// this lookup always uses the id.
		int 	ItemId = iObj.getItemId();
		int		errorCode = 0;
		
		DebugOutput.log(Reports,15,  "ReportItemRepository: dmGetReportItemName. \n"); 
		// Check if the item exists in the db
		if (!dmIsReportItemExists (iObj) )
       	{
        	DebugOutput.log(Reports, 15, "ReportItemRepository: dmGetReportItemName Item not exists");
           	throw new MxReportException(14); 
		}
			
                try
                {
                	DebugOutput.log(Reports,15, " Get into GetReportItemName");
                	con = DatabaseManager.getDefaultDatabase().getConnection( "ReportItemRepository.dmGetReportItemName:200" ); // Do not localize
                	stmt = con.createStatement();
				
					// The id is sent as a quoted literal, so the database has to compare it with
					// the numeric iId column.
					command = "select * from ReportItems WHERE iId='" + ItemId + "'";
					DebugOutput.log(Reports,15, " GetReportItemName command = " + command);
					rs=stmt.executeQuery(command);

					if (rs.next())
					{
						// If no row has this id, the method returns null.
						tName = rs.getString(2).trim();
					}			
					if(rs != null)
					{	rs.close();
						rs = null;
					}
					stmt.close();
					stmt=null;
				
                }
                catch(SQLException  se)
                {
                	DebugOutput.log(Reports,15, "ReportItemRepository Error dmGetReportItemName SQL Error = " + se.getMessage());
					errorCode = 0;
                }
                catch(Exception e){
                	DebugOutput.log(Reports,15, "ReportItemRepository dmGetReportItemName Error = " + e.getMessage());
                }
				finally
                {   try
                    {      	
    					if(stmt != null)
    						stmt.close();
    					if ( con != null)
    					 DatabaseManager.getDefaultDatabase().releaseConnection( con );
                    }
                    catch (Exception e)
                    {   
                    
                    }
                }
    		if ( errorCode > 0 )
               throw new MxReportException(errorCode); 
		
	return( tName );
	}

	

	/**
	 * Matches on the item name and the category name when both are non-empty; otherwise it matches
	 * on the item id when that id is positive. Neither name is trimmed here.
	 */
	public boolean dmIsReportItemExists(ReportItemObj iObj) throws MxReportException
	{
	int errorCode = 0;
	int nRet = 0;
		DebugOutput.log(Reports,15,  "ReportItemRepository: dmIsReportItemExist. \n"); 
		try
    	{
    		DebugOutput.log(Reports,15, " Get into GetReportItemExist");
    		con = DatabaseManager.getDefaultDatabase().getConnection( "ReportItemRepository.dmIsReportItemExist:200" ); // Do not localize
    		stmt = con.createStatement();

			// When both names are empty and the id is 0 or less, command stays null and is passed
			// to executeQuery as it is.
			command = null;
			if ( iObj.getItemName().length() > 0 && iObj.getCategoryName().length() > 0 )
			{
    			command = "select * from ReportItems WHERE iName='" + escapeSql(iObj.getItemName())  +
    						"' AND CatName ='" + escapeSql(iObj.getCategoryName()) + "'";
			}
			else
    		if ( iObj.getItemId() > 0 )
    			command = "select * from ReportItems WHERE iId=" + iObj.getItemId();
    		DebugOutput.log(Reports,15, " dmIsReportItemExist command = " + command);
    		// Unlike the list readers, this method rethrows failures: SQL errors become code 0 and
    		// any other exception becomes code 2.
    		rs = stmt.executeQuery(command); 

    		if (rs.next())
				nRet = rs.getInt(1);
    		if(rs != null)
			{	rs.close();
				rs = null;
			}
			stmt.close();
			stmt=null;
    		
    	}
    	catch(SQLException  se){
    		DebugOutput.log(Reports,15, "ReportItemRepository dmIsReportItemExist Error SQL Error = " + se.getMessage());
			throw new MxReportException(0);
    	}
    	catch(Exception e){
    		DebugOutput.log(Reports,15, "ReportItemRepository dmIsReportItemExist Error = " + e.getMessage());
    		throw new MxReportException(2);
    	}
		finally
    	{   try
    		{      	
				if(stmt != null)
					stmt.close();
				if ( con != null)
				DatabaseManager.getDefaultDatabase().releaseConnection( con );
    		}
			catch (Exception e)
			{   
				      
			}
		}
		if ( errorCode > 0 )
       	throw new MxReportException(errorCode); 
		
		// The result depends on the iId in column 1, so a matching row whose iId is 0 reads as not
		// existing. A match with iId 5 gives true.
		return( nRet  > 0 );
	}	


	//Returns a list of report id (Integers) that has secured data privilege code
	public List dmGetSecuredDataList() throws MxReportException
	{
	ArrayList sList = new ArrayList();
	int errorCode = 0;

		DebugOutput.log(Reports,15,  "ReportItemRepository: dmGetSecuredDataList. \n"); 
		
		try
    	{
    		con = DatabaseManager.getDefaultDatabase().getConnection( "ReportItemRepository.dmGetSecuredDataList:200" ); // Do not localize
    		stmt = con.createStatement();

			command = "select * from ReportItems where Privilege = " + MxSubjectPrivilege.REPORT_VIEW_SECURED_DATA_PRIVILEGE.getPrivilegeCode();

    		rs = stmt.executeQuery(command); 

    		while (rs.next() )
				sList.add ( new Integer ( rs.getInt(1)) );
    		if(rs != null)
			{	rs.close();
				rs = null;
			}
			stmt.close();
			stmt=null;
    		
    	}
    	catch(SQLException  se){
    		// Errors are only logged here, so a failed query returns the ids already collected, or
    		// an empty list.
    		DebugOutput.log(Reports,15, "ReportItemRepository Error dmGetSecuredDataList SQL Error = " + se.getMessage());
			errorCode = 0;
    	}
    	catch(Exception e){
    		DebugOutput.log(Reports,15, "ReportItemRepository dmGetSecuredDataList Error = " + e.getMessage());
    	}
		finally
    	{   try
    		{      	
				if(stmt != null)
					stmt.close();
				if ( con != null)
				DatabaseManager.getDefaultDatabase().releaseConnection( con );
    		}
			catch (Exception e)
			{   
				      
			}
		}
		DebugOutput.log(Reports,15, " Out of dmGetSecuredDataList count= " + sList.size() );

		if ( errorCode > 0 )
       	throw new MxReportException(errorCode); 

		return( sList );
	}	

} //end of class
