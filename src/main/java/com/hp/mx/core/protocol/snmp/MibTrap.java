/*
 * Holds one SNMP trap's settings in fields and moves them between the alert-type registry reached
 * through AlertController and the trap tables in the database. Alert types are keyed by "Trap."
 * plus the trap name; for example, trap coldStart maps to "Trap.coldStart". getObject fills the
 * fields through the lookup getters, and setters change a field and raise its dirty flag.
 * writeDatabase then pushes only the flagged fields into the alert type, saves it with
 * modifyAlertType, updates the trapItems and trapItemsEx rows for the trap id, and calls
 * clearAllDirty. The provider helpers read or add ServiceProvider rows and map enable strings to
 * numeric flags.
 */
package com.hp.mx.core.protocol.snmp;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.partner.services.Service;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.Vector;

// Reads and updates mib trap information in the database

public class MibTrap extends MibTrapCategoryLayer implements Serializable {

	
	public MibTrap() {
	}

	public void setTrapname(String value) { trapName = value; }
	public String getTrapname() { return trapName; }
	/**
	 * A setter that raises a dirty flag makes writeDatabase copy that field. setTrapname raises
	 * none, because the name is only used to find the alert type and the trapItems row.
	 */
	public void setMsgFormatString( String format ) { msgFormatString = format; dirty_msgFormatString = true; }
	public void setNoticeHandlerString( String handler ) { noticehandler = handler; dirty_noticehandler = true; }
	public void setRuleHandlerString( String handler ) { rulehandler = handler; dirty_rulehandler = true; }
	public String getMsgFormatString() { return msgFormatString; }
	public void setDescription( String desc ) { noticeDescription = desc; dirty_description = true; }
	public String getDescription() { return noticeDescription; }
	public String getCategory() { return category; }
	public String getSeverity() { return severity; } 
	public int getSeverityId() { return severityId; }
	public void setType(String typeDesc) {noticeType = typeDesc; dirty_type=true;}
	public String getType() { return noticeType; }
	public String getEnable(){ return enable; }
	public int getVarbindCount(){ return varbindCount; }
	public String getEnterprise(){ return trapEnterprise; }
	public int getTrapId(){ return trapId; }
	public void setSvcProviderUrl( String value ) { svcProviderUrl = value; dirty_providerURL = true; }
	public String getSvcProviderUrl( ) { return svcProviderUrl; }
	public void setSvcEventUrl( String value ) { svcEventUrl = value; dirty_eventURL = true; }
	public String getSvcEventUrl( ) { return svcEventUrl; }
	public void setSvcProvider( String value ) { svcProvider = value; dirty_provider = true; }
	public String getSvcProvider( ) { return svcProvider; }
	public void setSvcEventEnable( String value ) { svcEventEnable = value; dirty_serviceEnable = true; }
	public String getSvcEventEnable( ) { return svcEventEnable; }
	


	/**
	 * When this is true and the provider is dirty, writeDatabase adds svcProvider to
	 * ServiceProvider with "NONE" for both URLs before saving.
	 */
	public boolean bNewProv = false;
	
	//Gets a trap's notice type based on its name
	public String getTrapNoticeType( Locale l, String trapname )
	{

		// Any lookup failure, including an undefined alert type, sets noticeType to null and
		// returns null. On success the short description is stored in noticeType and returned.
		try {
			AlertTypeObject curType =
				AlertController.getDefaultController().getAlertType("Trap."+trapname, l);
			noticeType = curType.getShortDescription();
		} catch (UndefinedAlertTypeException ex) {
			noticeType = null;
		} catch ( Exception ex) {
			noticeType = null;
		}
		
		return noticeType;
	}
	public String getNoticeHandlerString() { return noticehandler; }	

	public void setEnable(String enableDesc) {enable = enableDesc;dirty_enable=true; }

	//Gets a trap's description based on its name
	public String getTrapNoticeDescription( Locale l, String trapname )
	{
		AlertTypeObject theAlertType;
		try
		{
			// Any exception from the lookup returns null and leaves every field as it was.
			theAlertType = AlertController.getDefaultController().getAlertType("Trap."+trapname, l);
		}
		catch ( Exception ex )
		{
			return null;
		}
		
		return theAlertType.getLongDescription();
	}
		
	//Gets a trap's message format string based on its name
	public String getTrapNoticeMsgFormatString( String trapname )
	{	
		AlertTypeObject theAlertType;
		try
		{
			// The lookup always uses English, so the returned formatting string does not depend on
			// the caller's locale.
			theAlertType = AlertController.getDefaultController().getAlertType("Trap."+trapname, Locale.ENGLISH);
		}
		catch ( Exception ex )
		{
			return null;
		}
		
		return theAlertType.getFormattingString();
	}


	public void setCategory(String cat) { category = cat.trim(); dirty_category = true; }

	//Gets a trap's category based on its name
	public String getTrapCategory( String trap )
	{

		AlertTypeObject curAlertType;
		try
		{
			// The name is trimmed before lookup. A found category is stored in category, while a
			// failed lookup returns null and leaves category unchanged.
			curAlertType = AlertController.getDefaultController().getAlertType( "Trap."+trap.trim(), Locale.ENGLISH );
		}
		catch ( Exception  ex )
		{
			return null;
		}
		
		category = curAlertType.getAlertCategory();
	
		return category;
	}
	
	
	
	/**
	 * Starts from the provider defaults in Service, with the enable state set to DISABLE. Only
	 * when the provider id is positive does it read ServiceEnable from NoticeType for "Trap." plus
	 * trap. A value of 0 becomes UNDEFINED and 1 becomes ENABLE. Any other value, a missing row or
	 * an SQL error keeps DISABLE.
	 */
	public void getServiceInfo( String trap  )
	{
		svcProviderUrl = Service.getProviderURL();
		svcEventUrl =  Service.getDefaultEventURL();
		svcProvider =  Service.getProviderName();
		svcEventEnable = "DISABLE";
		
		
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs   = null;
		
		int nID = Service.getProviderID( svcProvider );
		
		if ( nID > 0 )
		{
			try
			{
				
				con = DatabaseManager.getDefaultDatabase().getConnection( "protocol.snmp.mibTrap:337" );
				stmt = con.prepareStatement( "SELECT ServiceEnable FROM NoticeType WHERE TypeIdStr = ?;" );
				stmt.setString( 1, "Trap." + trap );
				rs = stmt.executeQuery();
								
				
				if ( rs.next() )
				{
					int nEnable = rs.getInt( "ServiceEnable" );
					if ( nEnable == 0 ) 	svcEventEnable = "UNDEFINED";
					else if ( nEnable == 1 ) svcEventEnable = "ENABLE";	
				}
				
			}				
			catch ( SQLException e )
			{
				
				
			}
			finally
			{
				try
				{
					if(rs   != null){rs.close();  rs =null;}
					if(stmt != null){stmt.close();stmt = null;}
					// The connection is released here even when the query threw.
					DatabaseManager.getDefaultDatabase().releaseConnection( con );
				}
				catch ( SQLException e ){ }
			}
		}		
	}
	
		
	public void setSeverity(String sev)
	{
		severity = sev.trim();
		// writeDatabase stores severityId, so it follows the name; an unknown name gives -1.
		AlertSeverity as = AlertSeverity.getSeverity( severity );
		severityId = ( as != null ) ? as.getNoticeSeverity() : -1;
		dirty_severity = true;
	}
	/**
	 * The name is found in severityTable by the boxed id. An id missing from the table leaves
	 * severity null, while severityId still holds the number.
	 */
	public void setSeverityId(int sev)
	{
		severityId = sev;
		Integer isev = new Integer(sev);
		severity  =  (String) severityTable.get( isev );
		dirty_severity = true;
	}
	
	/**
	 * getTrapVarbinds runs this same query when varbindCount or trapId is still -1, and then reads
	 * those fields.
	 */
	public void loadTrapInfo( String trapname )
	{
		trapName=trapname;
		Vector myParms = new Vector(1);
		myParms.addElement(trapname);
		performQuery2( "sqlTrapItems_TrapInfoByTrapName", myParms, 1 );
	}	
	

	
	/**
	 * Returns 0 while no trap name is set; otherwise it returns the cached specificId.
	 */
	public int getSpecificTrapId()
	{
		if ( trapName == null )
			return 0;

		return specificId;
	}


	/**
	 * Returns 0 while no trap name is set; otherwise it returns the cached genericId.
	 */
	public int getGenericTrapId()
	{
		if ( trapName == null )
			return 0;

		return genericId;
	}

	/**
	 * Falls back to 100 with INFORMATIONAL when the lookup throws or the type has no default
	 * severity. On success only severityId changes, and the severity text is left as it was.
	 */
	public int getConvertedTrapSeverityId( String trapname )
	{
		
		AlertTypeObject curAlertType;
		try
		{
			curAlertType = AlertController.getDefaultController().getAlertType( "Trap." + trapname.trim(), Locale.ENGLISH );
		}
		catch ( Exception ex )
		{
			severityId = 100;
			severity = AlertSeverity.INFORMATIONAL.toString();
			return severityId;
		}
		
		
		AlertSeverity ns = curAlertType.getDefaultSeverity();
		if ( ns != null )
			severityId = ns.getNoticeSeverity();
		else
		{
			severityId = 100;
			severity = AlertSeverity.INFORMATIONAL.toString();
		}
	
		return severityId;
	}
	
	
	/**
	 * On success both severityId and severity are set. A failed lookup returns INFORMATIONAL
	 * without touching either field. A type with no default severity sets them to 100 and
	 * INFORMATIONAL.
	 */
	public String getTrapSeverity( String trapname )
	{										 

		AlertTypeObject curAlertType;
		try
		{
			curAlertType = AlertController.getDefaultController().getAlertType( "Trap." + trapname.trim(), Locale.ENGLISH );
		}
		catch ( Exception ex )
		{
			return AlertSeverity.INFORMATIONAL.toString();
		}
		
		
		AlertSeverity ns = curAlertType.getDefaultSeverity();
		
		if ( ns != null )
 		{
			severityId = ns.getNoticeSeverity();
			severity = ns.getNoticeSeverityStr();
		} else
		{
			severityId = 100;
			severity = AlertSeverity.INFORMATIONAL.toString();
		}
		
		return severity.trim();
	}


		
	/**
	 * The list is kept in varbinds, so once it is built later calls return it without any query.
	 * If varbindCount or trapId is still -1, the trap info query runs first to load them. With a
	 * count of 0 the list stays empty and the varbind query is skipped.
	 */
	public Vector getTrapVarbinds( String trapname )
	{
		Vector myParms = new Vector(1);
	 	trapName=trapname;
	 	if ( varbinds == null )
	 	{
		 	if (( varbindCount == -1 ) || ( trapId == -1 ))
			{
				myParms.addElement(trapname);
				performQuery2( "sqlTrapItems_TrapInfoByTrapName", myParms, 1 );
				myParms.removeAllElements();
			}
	 		varbinds = new Vector( varbindCount );
	 		if ( varbindCount != 0 )
			{
		 		myParms.addElement(new Integer( trapId ));
				performQuery2( "sqlTrapVarbinds" , myParms, 8 );
		 	}
		}
		
		return varbinds;
	}
	
	
	
	/**
	 * A trap id of -1 from performIntQuery means no match, so any other id counts as registered.
	 */
	public boolean isTrapRegistered( String trap )
	{
		Vector myParms = new Vector(1);
		myParms.addElement(trap);
		int trapID = performIntQuery( "sqlTrapItems_TrapIdByTrapName", myParms, "trap_id");
		
		 
		if ( trapID != -1 )
			return true;
			
		return false;
	}
	
	
	public String trapIdToTrapname( int trapId )
	{
		Vector myParms = new Vector(1);
		myParms.addElement(new Integer(trapId));
		return performStrQuery("sqlTrapItems_TrapNameByTrapId", myParms, "trap_name");
	}
	
	
	/**
	 * Works in two steps: the mib file name is turned into a mib_file_id, then that file's trap
	 * ids are read into objList, which is returned. A file id below 0 gives null.
	 */
	public Vector getTrapIDsInMib( String mib )
	{
		Vector myParms = new Vector(1);
		myParms.addElement(mib);
		int fileId = performIntQuery( "sqlMibFileToId", myParms, "mib_file_id" );					   

		if( fileId > -1 )
		{
			myParms.removeAllElements();
			myParms.addElement(new Integer(fileId));
			performQuery2( "sqlTrapItemsEx_trapIdsFromFileId", myParms, 12 );

			return objList;
		}

		return null;
	}

	
	/**
	 * A null mib runs the query for all trap names with no parameters; otherwise the query lists
	 * only the traps in that mib.
	 */
	public Vector getTrapName(String mib)
	{
		
		Vector myParms = null;
		String namedQuery;
		if ( mib == null )
		{
			namedQuery="sqlTrapItems_allTrapNames";
		}
		else
		{
			namedQuery="sqlTrapsInMib";
			myParms = new Vector(1);
			myParms.addElement(mib);
		}
		return performVectorStrQuery(namedQuery, myParms, "trap_name");
	}

	
	
	
	
	
	/**
	 * An unknown name gives trap id -1, which the int overload returns on at once.
	 */
	public void deleteTrap( String trap )
	{
		Vector myParms = new Vector(1);
		myParms.addElement(trap);
		int trapId = performIntQuery( "sqlTrapItems_TrapIdByTrapName", myParms, "trap_id");
		deleteTrap( trapId );
	}
	
	/**
	 * Deletes in this order: the varbind data for each vbind id of the trap, then the trapData,
	 * trapItems and trapVarbinds rows, and last the alert type. The trap name is read first
	 * because the trapItems row that holds it is deleted before the alert type is removed.
	 */
	public void deleteTrap( int trapId )
	{
           int i, count;
	   String trap;
       Vector myParms = new Vector(1);
       Vector myParms2 = new Vector(1);
      
       if ( trapId == -1 )
           return;
       // Get the trap name
       myParms.addElement(new Integer(trapId));
       trap = performStrQuery("sqlTrapItems_TrapNameByTrapId", myParms, "trap_name" );
       
       // Get trap vbindids into object list;
       performQuery2("sqlTrapData_VbindIdsByTrapid", myParms, 13);
	   // objList is filled by the vbind-id query just above. Each element is an Integer, passed to
	   // the delete as its string form.
	   if (objList != null)
	   {
	       count = objList.size();
		   for (i=0; i < count; i++) 
		   {
           	// delete the vbind info
               myParms2.removeAllElements();
               myParms2.addElement(((Integer) objList.elementAt(i)).toString());
               performUpdate("sqltrapVarbindData_deleteVbind", myParms2 );
           }
       }
		
		// delete the trap data records
       performUpdate("sqlTrapData_DeleteRecsByTrapId", myParms );
       // delete the trap_items info
       performUpdate("sqlTrapItems_DeleteRecsByTrapId", myParms );
       // delete the trap vbinds info
       performUpdate("sqlTrapVarbinds_DeleteRecsByTrapId", myParms );
       
       //now delete the notice info
       try
       {
           // A failure here is only logged, and by this point the database rows are already
           // deleted.
           AlertController.getDefaultController().removeAlertType( "Trap."+trap.trim() );
       }
       catch (MxException ex)
       {
           myDebug.exception( ex );
           myDebug.error("Error on trap del " + ex );
       }
	}

	/**
	 * The name is trimmed once so that every lookup uses the same key. Category, severity, type,
	 * varbinds and service settings are stored in fields by the getters called here.
	 */
	public void getObject(Locale l, String trapname )
	{
		Vector myParms = null; 
		setTrapname(trapname.trim());
		getTrapCategory(trapName);
		getTrapSeverity(trapName);
		getTrapNoticeDescription(l, trapName);
		getTrapNoticeMsgFormatString(trapName);
		getTrapNoticeType(l, trapName);
		getTrapVarbinds( trapName );
		getServiceInfo( trapName );
		
	}

	
	/**
	 * Writes only the fields whose dirty flag is set. Alert-type fields are applied and saved
	 * first, then the trapItems and trapItemsEx rows are updated by the trap id found for
	 * trapName. If the alert type cannot be found, nothing is written and the dirty flags stay
	 * set.
	 */
	public void writeDatabase(Locale l )
	{
		Vector myParms = null;
		AlertTypeObject curAlertType = null;

		  String trapIdStr="Trap." + trapName;      
			try {
			curAlertType =
			AlertController.getDefaultController().getAlertType(trapIdStr);
			} catch ( Exception ex ) {
				ex.printStackTrace();
				return;
			}

			curAlertType.setLocale(l);

			// Double quotes become spaces before trimming; for example, Link "down" followed by a
			// space becomes Link  down, with two inner spaces.
			if( dirty_description )
			curAlertType.setLongDescription(
				noticeDescription.replace('"', ' ').trim());

			if( dirty_msgFormatString )
			curAlertType.setFormattingString(
				msgFormatString.replace('"', ' ').trim());

			if( dirty_severity ){
			// The numeric severityId, not the severity name, decides the stored default severity.
			AlertSeverity ns =
				AlertSeverity.getSeverity(severityId);
			curAlertType.setDefaultSeverity( ns );
			}

			if( dirty_type ) { 
			curAlertType.setShortDescription(
				noticeType.replace('"', ' ').trim());
			}

			if( dirty_category ){
				// The UI category is reset to null before the new category is set.
				curAlertType.setAlertCategoryForUI( null );
				curAlertType.setAlertCategory(category);
				}

		
		if( dirty_rulehandler ) {
			String nHandler = null;
			rulehandler = rulehandler.trim();
		
			curAlertType.setRxRuleHandlerClassName(rulehandler);
		}

		if( dirty_noticehandler )
			curAlertType.setHandlerClassName( noticehandler );

		String Prov;
		String ProvURL;
		String EventURL;
		
		Prov = null;
		ProvURL = null;
		EventURL = null;
		
		if( dirty_provider )
		{
			Prov = svcProvider;
			// The new row gets "NONE" for both URLs, not svcProviderUrl or svcEventUrl.
			if( bNewProv )	AddServiceProviderToTable( Prov, "NONE" , "NONE" );
		}
		
		if( dirty_serviceEnable )
		{
			// The provider id comes from ServiceProvider by svcProvider's name, or 0 if there is
			// no match. ConvertServiceFlag then turns the enable string into 1, 2 or 0.
			curAlertType.setProviderId( FindProviderID( svcProvider ) );
			int nServEnable = ConvertServiceFlag( svcEventEnable );
			curAlertType.setServiceEnable(nServEnable );
		}
						
		try{
		AlertController.getDefaultController().modifyAlertType( curAlertType );
		}catch ( Exception ex ) {
		ex.printStackTrace();
		}
		
		
		Connection con = null;
		ResultSet rs = null;
		Statement stmt = null;
		PreparedStatement pstmt = null;
		
		String qString = null;
		String uString = null;
		int thisTrapId = -1;

		
		 try
		 {
			 con = DatabaseManager.getDefaultDatabase().getConnection( "protocol.snmp.mibTrap:337" );
			 try
			 {
				 stmt = con.createStatement();
			 
			 	 qString = "SELECT trap_id FROM trapItems WHERE trap_name = ?";
				 pstmt = con.prepareStatement( qString );
				 pstmt.setString( 1, getTrapname() );
				 rs = pstmt.executeQuery();
			 	 // If several rows share the name, the last trap_id read is kept. With no row,
			 	 // thisTrapId stays -1 and the updates below use -1.
			 	 while ( rs.next() )
				 {
				  thisTrapId = rs.getInt( "trap_id" );
				 }
				 rs.close();
				 pstmt.close();
				 
				 if ( dirty_severity )
				 {
					 uString = "UPDATE trapItems SET trap_severity_id="+ severityId +
					" WHERE trap_id= " + thisTrapId;
					 stmt.executeUpdate( uString );
				 }
				 
				 if (dirty_category )
				 {
					 qString = "SELECT cat_id FROM trapCategoryTypes WHERE category_type = ?";
					 pstmt = con.prepareStatement( qString );
					 pstmt.setString( 1, category );
				 	 rs = pstmt.executeQuery();
					 // An unknown category leaves catId at 0, and that 0 is still written.
					 int catId = 0;
				 	 while ( rs.next() )
					 {
						catId = rs.getInt( "cat_id" );
					 }
					  uString = "UPDATE trapItems SET cat_id="+ catId + 
					" WHERE trap_id= " + thisTrapId;
					  stmt.executeUpdate( uString );
				 }
				 
				 if ( dirty_enable )
				 {
					enable = enable.trim();
					 // Only "false", in any case and after trimming, sets 'N'; any other text sets
					 // 'Y'.
					 if ( enable.equalsIgnoreCase( "false" ) )
					 {
						uString = "UPDATE trapItemsEx SET enabled_flag = 'N' WHERE trap_id= " + thisTrapId;
						stmt.executeUpdate( uString );
					 }
					 else 	
					 {
						uString = "UPDATE trapItemsEx SET enabled_flag = 'Y' WHERE trap_id= " + thisTrapId;
						stmt.executeUpdate( uString );
					 }
				 }	
			 }
			 catch ( SQLException e )
			 {
			 }
			 finally
			 {
				if(rs    != null){rs.close();  	rs =null;}
				if(pstmt != null){pstmt.close();	pstmt = null;}
				if(stmt  != null){stmt.close();	stmt = null;}
			 }
		}
		catch ( SQLException e )
		{
		}
		finally
		{
			try
			{
				DatabaseManager.getDefaultDatabase().releaseConnection( con );
			}
			catch ( SQLException e ){}
		}	
			// This line is reached after SQL errors too, since those are caught above.
			clearAllDirty();	
		
	} // end writeDatabase()

	
	
	// Maps a service enable string to its numeric flag
	
	public int  ConvertServiceFlag( String str)
	{
		// Null, empty or unrecognised strings give 0. ENABLE gives 1 and DISABLE gives 2, ignoring
		// case. getServiceInfo maps stored 0 and 1 back to UNDEFINED and ENABLE.
		int nVal = 0;
		if ( str == null  || str.length() < 1 )  return nVal;
		if ( str.equalsIgnoreCase( "ENABLE" ) )  nVal = 1;
		else if (  str.equalsIgnoreCase( "DISABLE" ) )  nVal = 2;
		else  nVal = 0;
		
		return nVal;
	}
	
	/**
	 * Sets ServiceEnable and ProviderID on the NoticeType row whose TypeIdStr equals Trapname.
	 * getServiceInfo reads that column with the "Trap." prefix, so Trapname is matched as written.
	 * SQL errors are ignored.
	 */
	public void UpDateNoticeType( String Trapname , int nServFlag , int ProvID )
	{
	
	
		int nID = 0;
		Connection con = null;
		PreparedStatement stmt = null;    
		
		 try
		 {
			 con = DatabaseManager.getDefaultDatabase().getConnection( "protocol.snmp.mibTrap:337" );
			 String qString = 
				"UPDATE NoticeType SET ServiceEnable='" + nServFlag +
				"', ProviderID='" + ProvID + "' " + 
				"WHERE TypeIdStr = ?;";	
			 stmt = con.prepareStatement( qString );
			 stmt.setString( 1, Trapname );
				 stmt.executeUpdate();
		}
		catch ( SQLException e )
		{
			
			
		}
		finally
		{
			try
			{
				if(stmt != null){stmt.close();stmt = null;}
				DatabaseManager.getDefaultDatabase().releaseConnection( con );
			}
			catch ( SQLException e ){

			}
		}	
	}
	
	/**
	 * Returns 0 when the name is not found or the query fails; only the first matching row is
	 * read.
	 */
	public int FindProviderID( String Prov  )
	{
		int nID = 0;
		Connection con = null;
		ResultSet rs   = null;
		PreparedStatement stmt = null;		
		
		 try
		 {
			con = DatabaseManager.getDefaultDatabase().getConnection( "protocol.snmp.mibTrap:337" );
			stmt = con.prepareStatement( "SELECT ProviderID FROM ServiceProvider WHERE ProviderName = ?" );
			stmt.setString( 1, Prov );
			rs = stmt.executeQuery();	
			 		
			if( rs.next() )
			{
				nID = rs.getInt( "ProviderID" );							
			}				
			return nID;
		}
		catch ( SQLException e ){
		return nID;
		}
		finally
		{
			try
			{
				if(rs   != null){rs.close();  rs =null;}
				if(stmt != null){stmt.close();stmt = null;}
				DatabaseManager.getDefaultDatabase().releaseConnection( con );
			}
			catch ( SQLException e ){

			}
		}			
	}
	
	/**
	 * An existing provider gets only its non-null URLs updated. A new provider is inserted with id
	 * MAX(ProviderID)+1; for example, a maximum of 4 gives 5. On an empty table getInt reads the
	 * SQL NULL as 0, so the new id is 1.
	 */
	public void AddServiceProviderToTable( String Prov , String ProvURL, String EventURL  )
	{
		//first see if we have this provider
		// or make our own
		
		int nID = 0;
		Connection con = null;
		ResultSet rs   = null;
		PreparedStatement stmt = null;    
		String qString;	
		int nNextID = 0;
		
		 try
		 {
			 con = DatabaseManager.getDefaultDatabase().getConnection( "protocol.snmp.mibTrap:337" );
			 
			 qString = "SELECT ProviderID FROM ServiceProvider WHERE ProviderName = ?";
			 stmt = con.prepareStatement( qString );
			 stmt.setString( 1, Prov );
			 rs = stmt.executeQuery();
			 if(rs.next())
			 {
				 nID = rs.getInt( "ProviderID" );	
				 if(rs != null){rs.close();rs=null;}
				 stmt.close();
				 qString = "UPDATE ServiceProvider SET";
				 if(ProvURL != null)
				 {
					 qString += " ProviderURL=? ";
				 }
				 
				 if(EventURL != null)
				 {
					 // The comma is added only when both URLs are present, and the parameter
					 // indexes below follow the same order.
					 if(ProvURL != null) qString += ","; 
					 qString += " DefaultEventURL=? ";
				 }
				 
			        qString += "where ProviderID='" + nID + "';";
				 
				 stmt = con.prepareStatement( qString );
				 int nParm = 1;
				 if(ProvURL != null) stmt.setString( nParm++, ProvURL );
				 if(EventURL != null) stmt.setString( nParm, EventURL );
				 stmt.executeUpdate();
			 
			 }
			 else 
			 {
				rs.close();
				stmt.close();
			 	qString = "SELECT MAX(ProviderID) FROM ServiceProvider";
			 
				stmt = con.prepareStatement( qString );
				rs = stmt.executeQuery();
			
				if( rs.next() )
				{
					nNextID = rs.getInt( 1 ) + 1;
				}					
				rs.close();
				stmt.close();
				
				qString = "INSERT INTO ServiceProvider (ProviderID, ProviderName, ProviderURL, DefaultEventURL) VALUES (";
				qString += nNextID ;
				qString += ", ?, ?, ?) " ;
										   
				stmt = con.prepareStatement( qString );
				stmt.setString( 1, Prov );
				stmt.setString( 2, ProvURL );
				stmt.setString( 3, EventURL );
				stmt.executeUpdate();
			 
			 }
				 
		}
		catch ( SQLException e ){
		}
		finally
		{
			try
			{
				if(rs   != null){rs.close();  rs =null;}
				if(stmt != null){stmt.close();stmt = null;}
				DatabaseManager.getDefaultDatabase().releaseConnection( con );
			}
			catch ( SQLException e ){

			}
		}	
	}
	
	
	/**
	 * Writes each trap's name, type and description on separate lines to myEditFile2.txt in the
	 * working directory, with a blank line after each trap. IOExceptions are ignored.
	 */
	public static void main( String[] args )
	{

		MibTrap vMibTrap = new MibTrap();
		
		try {
			BufferedWriter editFileOut = new BufferedWriter(new FileWriter("myEditFile2.txt"));
			Vector traps = vMibTrap.getTrapName(null);
			int count = traps.size();

			for( int i = 0; i < count; i++ )
			{
				String trap = (String)traps.elementAt(i);
				String type = vMibTrap.getTrapNoticeType( Locale.ENGLISH, trap );
				String desc = vMibTrap.getTrapNoticeDescription( Locale.ENGLISH, trap );
				editFileOut.write( trap );
				editFileOut.newLine();
				editFileOut.write( type );
				editFileOut.newLine();
				editFileOut.write( desc );
				editFileOut.newLine();
				editFileOut.newLine();
			}
			editFileOut.flush();
			editFileOut.close();
			editFileOut = null;
		} catch ( IOException e ) { }
	}
}
