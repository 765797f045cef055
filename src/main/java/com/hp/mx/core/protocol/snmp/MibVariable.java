/*
 * Loads and holds one MIB variable record from the MIB database through DbSql queries: its OID,
 * name, access, status, syntax, enum count and index count. Each query goes out through
 * performQuery2 with a handler code, and retrieveResults, which overrides the DbSql hook,
 * dispatches on that code to a parser that writes into this object's fields or into the shared
 * static lookup tables. The first constructor call fills three static tables that map access,
 * status and syntax ids to display strings, and later lookups depend on them. Descriptions are
 * read from and written to the English "mib" resource bundle rather than the database.
 */
package com.hp.mx.core.protocol.snmp;

import com.hp.mx.core.protocol.snmp.mibmgr.db.DbSql;
import com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler.AdventImxeCore;
import com.hp.mx.core.utilities.cache.CacheAll;
import com.hp.mx.core.utilities.cache.ItemCacher;
import com.hp.mx.portal.applet.utilities.resources.UIBundle;
import com.hp.mx.utilities.ApiUtility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Create record set and list of objects
 * Interface to mibvariable db
 */
public class MibVariable extends DbSql
{
    /**
     * Handler codes given to performQuery2 and matched in retrieveResults. NO_STRING, STRING_TABLE
     * and STRING_TABLE_LARGE are not matched there; NO_STRING is only the starting value of
     * description_table.
     */
    static final int NO_ACTION    = 0;
    static final int VAR_DESC     = 2;
    static final int VAR_DESC_LARGE  = 3;
    static final int NO_STRING    = 0;
    static final int STRING_TABLE = 1;
    static final int STRING_TABLE_LARGE = 4;
    static final int SNMP_VAR_OID = 5;
    static final int SNMP_VAR_NAME = 6;
    static final int SNMP_ENUM = 7;
    public static final int VAR_ACCESSTYPES = 8;
    public static final int VAR_STATUSTYPES = 9;
    public static final int VAR_SYNTAXTYPES = 10;
    public static final int VARIDS_BY_FILEID = 11;
    
    /**
     * Cache of MibVariable instances keyed by OID string, with entries built by
     * MibItemLoaderByOID; getObjectInfoByOid and getObjectInfoByMibAndVarname read from it.
     */
    private static ItemCacher MibItemByOID = 
                      new ItemCacher("MibItemsbyOID",new MibItemLoaderByOID(),
                                     new CacheAll());

    /**
     * Id-to-string tables shared by all instances. They stay null until the first constructor
     * fills all three together, so a check on accessTable alone guards them.
     */
    public static Hashtable accessTable = null;
    public static Hashtable statusTable = null;
    public static Hashtable syntaxTable = null;
    /**
     * Filled with mib_id Integers by retrieveVarIds. getVarIDsInMib returns this same Vector, so a
     * later call replaces contents a caller may still hold.
     */
    public Vector objList = new Vector(50,10);

    String description;
    String access;
    String type;
    String status;

    /**
     * Set by the matching setters. Only dirty_description is read elsewhere, in writeDatabase.
     */
    boolean dirty_description = false;
    boolean dirty_access = false;
    boolean dirty_type = false;
    boolean dirty_status = false;
    String varName = null;
    int description_table = NO_STRING; // reqularTable or StringTableLarge

    /**
     * Filled from a query row by retrieveVarInfo. mibDbRecNo stays 0 until a row is read, and
     * getEnumMapping treats 0 as "not loaded".
     */
    private String snmpOidStr = null;
    private int mibDbRecNo = 0;
    private int tableIndexCount = 0;
    private int varEnumCount = 0;
    private int varSyntaxId = 0;
    private String enumStr = null;
    /**
     * Per-instance map from enum value to text. loadObjectInfoByOid resets it so a reloaded
     * variable does not reuse texts cached for an earlier one.
     */
    private Hashtable myEnumCache = null;

    private boolean invokedStandalone = false;

    public MibVariable()
    {
        // The tables are created before the load calls because the result handlers put entries
        // straight into them; loading into a null table would fail.
        if(accessTable == null)
        {
            accessTable = new Hashtable();
            statusTable = new Hashtable(); 
            syntaxTable = new Hashtable();
            loadAccessTable();
            loadStatusTable();
            loadSyntaxTable();
        }
    }            


    public void setDescription(String value)
    {
        description=value;
        dirty_description=true;
    }
    public String getDescription()
    {
        // Fetches lazily from the resource bundle using varName, so varName must already be set by
        // setVarname or by a load.
        if(description == null)
        {
            getVarDescription(varName.trim());
        }
        return description;
    }
    public boolean descriptionChanged()
    {
        return dirty_description;
    }

    public void setAccess(String value)
    {
        access=value;
        dirty_access=true;
    }
    public String getAccess()
    {
        return access;
    }
    public boolean accessChanged()
    {
        return dirty_access;
    }

    public void setType(String value)
    {
        type=value;
        dirty_type=true;
    }
    public String getType()
    {
        return type;
    }
    public boolean typeChanged()
    {
        return dirty_type;
    }

    public void setStatus(String value)
    {
        status=value;
        dirty_status=true;
    }
    public String getStatus()
    {
        return status;
    }
    public boolean statusChanged()
    {
        return dirty_status;
    }

    /**
     * @param value String
     */
    public void setVarname(String value)
    {
        varName = value;
    }

    /**
     * @return String
     */
    public String getVarname()
    {
        return varName;
    }

    public int getNumberOfIndexes()
    {
        return( tableIndexCount );
    }
    public int getEnumCount()
    {
        return( varEnumCount );
    }
    public int getSyntaxInfo()
    {
        return( varSyntaxId );
    }

    public String getSnmpOid()
    {
        return( snmpOidStr );
    }

    public void setSnmpOid(String oidStr)
    {
        snmpOidStr = oidStr;
        // Marks the description dirty, so a following writeDatabase rewrites the description
        // resource under varName.
        dirty_description=true;
    }


    private void loadAccessTable()
    {
        performQuery2("sqlTrapAccessTypes_allAccessTypes", null,
                      VAR_ACCESSTYPES);
    }

    private void loadStatusTable()
    {
        performQuery2("sqlTrapStatusTypes_allStatustypes", null,
                      VAR_STATUSTYPES);
    }

    private void loadSyntaxTable()
    {
        performQuery2("sqlTrapSyntaxTypes_allSyntaxTypes", null,
                      VAR_SYNTAXTYPES);
    }


    void retrieveVarDesc(ResultSet rs)
    {
        Object rsObject = null;
        try {
            // Cleared first so that a query with no rows leaves null. Otherwise the trimmed value
            // of the last row wins.
            description =  null;
            while( rs.next() )
            {
               description =  rs.getString("value").trim();
            }
        } catch(SQLException e)
         {
         }
    }

    void retrieveVarDescLarge(ResultSet rs)
    {
        Object rsObject = null;
        try {
            // Keeps the last row's trimmed largeValue. Unlike retrieveVarDesc, the description is
            // not cleared first, so a query with no rows leaves the earlier value in place.
            while( rs.next() )
            {
               description =  rs.getString("largeValue").trim();
            }
        } catch(SQLException e)
         {
         }
    }

    // Retrieve enum string
    public void retrieveVarEnum(ResultSet rs)
    {
        try {
            // Only the first row is read. getEnumMapping clears enumStr before the query, so no
            // row leaves null, and it uses that null to skip caching.
            if(  rs.next() )
            {
               enumStr =  rs.getString("enum_text").trim();
            }
         } catch(SQLException se)
         {
             myDebug.error("Exception on get enum " + se);
             myDebug.exception(se);
         }
    }

    // Retrieve info & set state
    private void retrieveVarInfo(ResultSet rs, int parseType)
    { 
        int accessId;
        int statId;
        try {
            // Only the first matching row is read. With no row, every field keeps its previous
            // value.
            if(  rs.next() )
            {

               mibDbRecNo = rs.getInt("mib_id"); 
               varSyntaxId = rs.getInt("syntax_id"); 
               // The query's input is not overwritten. An OID lookup fills in the name, and a name
               // lookup fills in the OID.
               if( parseType == SNMP_VAR_OID )
               {
                   varName =  rs.getString("mib_name").trim();
               } else {
                   snmpOidStr =  rs.getString("mib_oid").trim();
               }

               // Ids are turned into text through the static tables. An id missing from a table
               // gives null for that field.
               accessId =  rs.getInt("access_id");
               access = (String) accessTable.get( new Integer(accessId) );
               statId =  rs.getInt("status_id");
               status = (String) statusTable.get( new Integer(statId) );
               type = (String) syntaxTable.get( new Integer(varSyntaxId) );
               varEnumCount =  rs.getInt("enum_count");
               tableIndexCount =  rs.getInt("instance_count");
            }
         } catch(SQLException se)
         {
             myDebug.error("Exception on get mibvar " + se);
             myDebug.exception(se);
         }
    }

    private void retrieveVarAccessTypes(ResultSet rs)
    {
        try {
            while( rs.next() )
            {
                int intId =  rs.getInt("access_id");
                Integer intAsInteger = new Integer( intId );
                String stringType = rs.getString("access_type").trim();
                stringType = stringType.trim();
                // The match ignores case, so for example "not_accessible" is stored as
                // "NOT-ACCESSIBLE". Other values are stored trimmed as read.
                if( stringType.equalsIgnoreCase("NOT_ACCESSIBLE") )
                    stringType = "NOT-ACCESSIBLE";
                accessTable.put( intAsInteger, stringType );
            }
        } catch(SQLException e)
         {
         }
    }
    private void retrieveVarStatusTypes(ResultSet rs)
    {
        try {
            while( rs.next() )
            {
                int intId =  rs.getInt("status_id");
                Integer intAsInteger = new Integer( intId );
                String stringType = rs.getString("status_type").trim();
                statusTable.put( intAsInteger, stringType );
            }
        } catch(SQLException e)
         {
         }
    }

    private void retrieveVarIds(ResultSet rs)
    {
        try {
            // Cleared first so the ids of this query replace the previous list instead of adding
            // to it.
            objList.removeAllElements();
            while( rs.next() )
            {
               objList.addElement(new Integer(rs.getInt("mib_id")) );
            }
         } catch(SQLException e)
         {
         }
    }

    private void retrieveVarSyntaxTypes(ResultSet rs)
    {
        try {
            while( rs.next() )
            {
                int intId =  rs.getInt("syntax_id");
                Integer intAsInteger = new Integer( intId );
                String stringType = rs.getString("syntax_type").trim();
                stringType = stringType.trim();
                // The match ignores case, so for example "object_identifier" is stored as "OBJECT
                // IDENTIFIER".
                if( stringType.equalsIgnoreCase("OBJECT_IDENTIFIER") )
                    stringType = "OBJECT IDENTIFIER";
                syntaxTable.put( intAsInteger, stringType );
            }
        } catch(SQLException e)
         {
         }
    }

    @Override
    protected boolean retrieveResults(ResultSet rs, int handlerCode)
    {

        // Codes not listed here, including STRING_TABLE (1) and STRING_TABLE_LARGE (4), reach
        // default and read nothing. The method returns true in every case.
        switch( handlerCode )
        {
             case VAR_DESC:
                 retrieveVarDesc(rs);
                 break;
             case VAR_DESC_LARGE:
                 retrieveVarDescLarge(rs);
                 break;
             case  SNMP_VAR_OID:
                 retrieveVarInfo(rs, SNMP_VAR_OID);
                 break;
             case SNMP_VAR_NAME:
                 retrieveVarInfo(rs, SNMP_VAR_NAME);
                 break;
             case  SNMP_ENUM:
                 retrieveVarEnum(rs);
                 break;
             case VAR_ACCESSTYPES:
                 retrieveVarAccessTypes(rs);
                 break;
             case VAR_STATUSTYPES:
                 retrieveVarStatusTypes(rs);
                 break;
             case VAR_SYNTAXTYPES:
                 retrieveVarSyntaxTypes(rs);
                 break;
             case VARIDS_BY_FILEID:
                 retrieveVarIds(rs);
                 break;
             case NO_ACTION:
             default:
              break;
        }
        return true;
    }

    public String getVarDescription(String varname)
    {
        UIBundle statusBundle;

        // Looks up the entry for varname under key "mibDesc" in the English "mib" bundle. Any
        // exception gives null, and the result also replaces the description field.
        statusBundle = ApiUtility.getResourceBundle("mib", "en");
        try {
            description = statusBundle.getString("mib", varname, "mibDesc");
        }
        catch(Exception e) {
            description = null;
        }
        return description;
    }


    public String getVarAccess(String varname)
    {
        Vector myParms=new Vector(1);
        myParms.addElement(varname);
        // The id found for the name is translated through accessTable and also stored in the
        // access field. An id missing from the table returns null.
        int accessId = performIntQuery("sqlMibItems_accessIdFromMibName", myParms, "access_id");
        Integer key = new Integer(accessId);
        access = (String) accessTable.get( key );
        return( access );
    }


    public String getVarType(String varname)
    {
        Vector myParms=new Vector(1);
        myParms.addElement(varname);
        // Same pattern as getVarAccess, using syntaxTable, and the result is stored in type.
        int typeId = performIntQuery("sqlMibItems_syntaxIdFromMibName", myParms, "syntax_id");
        Integer key = new Integer(typeId);
        type = (String) syntaxTable.get( key );
        return( type );
    }

    public String getVarStatus(String varname)
    {
        Vector myParms=new Vector(1);
        myParms.addElement(varname);
        // Same pattern as getVarAccess, using statusTable, and the result is stored in status.
        int statusId = performIntQuery("sqlMibItems_statusIdFromMibName", myParms, "status_id");
        Integer key = new Integer(statusId);
        status = (String) statusTable.get( key );
        return( status );
    }

    public void getObjectInfoByName(String varName)
    {
        Vector myParms=null;
        // varName is set before the query, so it stays set even when no row matches. A matching
        // row fills in the OID and the other fields through retrieveVarInfo.
        this.varName = varName;
        enumStr = null;

        myParms = new Vector(1);
        myParms.addElement(varName);
        performQuery2("sqlMibItems_mibVarName", myParms, SNMP_VAR_NAME);
    }

    public static MibVariable getObjectInfoByOid(String varOid)
    {
       // Looks up varOid in the shared OID cache.
       return((MibVariable)MibItemByOID.getItem(varOid));
    }

    public static MibVariable getObjectInfoByMibAndVarname(String mib, 
                                                     String varname)
    {
        DbSql mySql = new DbSql();
        Vector myParms=new Vector(2);
        myParms.addElement(mib);
        // Two steps: the MIB file name is resolved to mib_file_id, then the pair (varname, file
        // id) is resolved to an OID, which is looked up in the OID cache.
        int mibId = mySql.performIntQuery("sqlMibFileToId", myParms, 
                                          "mib_file_id");
        // The parameter Vector is reused, so it is cleared first. Its order, name then id, must
        // match the query's parameters.
        myParms.removeAllElements();
        myParms.addElement(varname);
        myParms.addElement(new Integer(mibId));
        String varOid = mySql.performStrQuery("SqlGetMibOidFromMibNameAndVarName", 
                                              myParms, "mib_oid");
        return((MibVariable)MibItemByOID.getItem(varOid));
    }

    public void loadObjectInfoByOid(String varOid)
    {
        myEnumCache = null;
        Vector myParms=null;
        snmpOidStr = varOid;
        enumStr = null;

        myParms = new Vector(1);
        myParms.addElement(varOid);
        // The OID query fills varName, so the description lookup must come after it. If no row
        // matches, the lookup uses whatever varName held before.
        performQuery2("sqlMibItems_mibVarOid", myParms, SNMP_VAR_OID);
        getVarDescription(varName);

    }

    public String getEnumMapping(int enumVal)
    {
        enumStr = null;

        // A variable must be loaded first. mibDbRecNo is still 0 when no load has found a row.
        if( mibDbRecNo == 0 )
        {
            myDebug.error( "ENUM Var was not loaded first" );
            return( null );
        }

        // Variables with no enum values return null without querying.
        if( varEnumCount == 0 )
            return( null );

        if( myEnumCache == null ) 
            myEnumCache = new Hashtable();

        // Cache first: for example, enumVal 2 on mib_id 57 queries once, stores its text under 2,
        // and is answered from the map on later calls. Null results are not cached, so they are
        // queried again on each call.
        enumStr = (String)myEnumCache.get(new Integer(enumVal));
        if( enumStr == null )
        {
            Vector myParms=new Vector(2);
            myParms.addElement(new Integer(mibDbRecNo));
            myParms.addElement(new Integer(enumVal));
            performQuery2("sqlMibItems_mibVarEnum", myParms, SNMP_ENUM);
            if( enumStr != null )
                myEnumCache.put( new Integer(enumVal), enumStr );
        }
        return( enumStr );
    }

	public int getAccessType( String value )
	{
		String searchStr;
		int retInteger = -1;
        String accessValue;

		// Reverse lookup: the input is upper-cased and compared exactly with each stored string.
		// The first matching id is returned, or -1 when the input is null or nothing matches.
		// Hashtable order decides which id wins when two entries hold the same string.
		if( value != null )
		{
			searchStr = value.toUpperCase();

			Enumeration e = accessTable.keys();
			while( e.hasMoreElements() ) 
			{
				Integer key = (Integer)e.nextElement();
					accessValue = (String) accessTable.get(key);
				if( accessValue.compareTo(searchStr) == 0 )
				{
					retInteger = key;
					break;
				}
			}
		}
		return( retInteger );
	}

	public int getStatusType( String value )
	{
		String searchStr;
		int retInteger = -1;
        String accessValue;

		// Same reverse lookup as getAccessType, over statusTable.
		if( value != null )
		{
			searchStr = value.toUpperCase();

			Enumeration e = statusTable.keys();
			while( e.hasMoreElements() ) 
			{
				Integer key = (Integer)e.nextElement();
					accessValue = (String) statusTable.get(key);
				if( accessValue.compareTo(searchStr) == 0 )
				{
					retInteger = key;
					break;
				}
			}
		}
		return( retInteger );
	}

	public int getSyntaxType( String value )
	{
		// Same reverse lookup over syntaxTable, but without a null check, so value must be
		// non-null.
		String searchStr = value.toUpperCase();
		int retInteger = -1;
        String syntaxValue;

        
		Enumeration e = syntaxTable.keys();
		while( e.hasMoreElements() ) 
		{
			Integer key = (Integer)e.nextElement();
				syntaxValue = (String) syntaxTable.get(key);
			if( syntaxValue.compareTo(searchStr) == 0 )
			{
				retInteger = key;
				break;
			}
		}
		return( retInteger );
	}

    public Vector getVarIDsInMib(String mib)
    {
        Vector myParms=new Vector(1);
        myParms.addElement(mib);
        int fileId = performIntQuery("sqlMibFileToId", myParms, "mib_file_id" );
        // A negative file id skips the query, and objList is returned with whatever it held
        // before.
        if( fileId > -1)
        {
            myParms.removeAllElements();
            myParms.addElement(new Integer(fileId));
            performQuery2("sqlMibItems_mibIdsFromFileId", myParms, VARIDS_BY_FILEID);
        }        
        return( objList );
    }

    public void deleteVar( int varId )
    {
        Vector myParms = new Vector(1);
        myParms.addElement(new Integer(varId));
        // The name is read before the row is deleted because removing the description resource
        // needs it. The same one-element parameter Vector, holding varId, drives each later
        // delete.
        String mibName = performStrQuery("sqlMibItems_mibNameFromMibId", 
                                         myParms, "mib_name");
        ApiUtility.removeStringClass("mib",mibName,"en",null);
        performUpdate("sqlMibItems_deleteRecordByMibId", myParms);
        // Also drops the id from the mib compiler's cache, then deletes the enum, index and
        // syntax-range rows keyed by the same id.
        AdventImxeCore.removeMibIdFromCache(varId);
        performUpdate("sqlMibEnumXrefs_deleteRecordByMibId", myParms);
        performUpdate("sqlMibIndexes_deleteRecordByMibId", myParms);
        performUpdate("sqltrapSyntaxRanges_deleteRecordByMibId", myParms);
    }


    public void writeDatabase()
    {
        Vector myParms=null;
        // Only the description is persisted, to the English "mib" resource under varName and key
        // "mibDesc". The other dirty flags are not used here.
        if( dirty_description )
        {
            ApiUtility.addResourceString("mib", varName, "mibDesc", "en",
                                         description, null);
        }
    }

public static void main(String args[])
{
        // Creating an instance first loads the static tables before the static lookup runs.
        MibVariable myMibVar = new MibVariable();
        myMibVar.invokedStandalone = true;

        getObjectInfoByMibAndVarname( "rfc1213.mib", "sysDescr");
}

}
