package com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler;

import advent.Snmp.MibTrap;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.controllers.AlertController;

import java.util.Locale;
import java.util.Vector;

public class AdventImxeTrapCore extends AdventImxeMibfile {

	boolean	bReplaceIsActive = false;

	/**
	<p>	This method is used if replace is not active.  In this case, if an entry 
		exists the true is returned.  If an entry does not exist then false is 
		returned and processing is allowed to continue.  The bRegistered flag 
		tells whether the trap is already registered.
	 </p>
	 */
	public boolean trapIsRedundant( boolean bRegistered ){
		boolean bRedundant = false;

		// With replace active every trap counts as new, so the bRegistered flag is ignored and the
		// existing record is overwritten.
		if( bReplaceIsActive ) return false;

		if( bRegistered ){
			return true;
		}
		return bRedundant;
	}


	/**
		This method adds a record to the trap items table, updating the existing
		record if the insert fails.  An error is printed if both fail.
	 */
	public void writeTrapItemsTable(	int trap_id, String trapname, String enterprise,
					int genericId, int specificId, int severityId,
					int varbindCount, int categoryId, int severityVbPtr ){
		// The vector is cleared before the real parameters are added, so the final order is
		// trap_id, trapname, enterprise, genericId, specificId, severityId, varbindCount,
		// categoryId, severityVbPtr.
		Vector myParms = new Vector(9);
		myParms.addElement( trapname );
		myParms.removeAllElements();
		myParms.addElement( new Integer( trap_id ) );
		myParms.addElement( trapname );
		myParms.addElement( enterprise );
		myParms.addElement( new Integer( genericId ) );
		myParms.addElement( new Integer( specificId ) );
		myParms.addElement( new Integer( severityId ) );
		myParms.addElement( new Integer( varbindCount ) );
		myParms.addElement( new Integer( categoryId ) );
		myParms.addElement( new Integer( severityVbPtr ) );
		// The insert is tried first; a failed insert is taken to mean the row already exists, so
		// the same nine parameters are sent to the update statement.
		if( !performUpdate( "sqlTrapItems_addRecord", myParms ) )
			if( !performUpdate( "sqlTrapItems_updateRecord", myParms ) )
				System.out.println( "WriteTrapItems?Table Error: Trap Id: " + trap_id + " Trap Name: " + trapname + " Enterprise: " + enterprise + " Generic Id " + genericId + " Specific Id: " + specificId + " Severity Id: " + severityId + " Varbind Count: " + varbindCount + " Category Id: " + categoryId + " Varbind Pointer: " + severityVbPtr);
	}

	/**
	 * Returns the trap id to write: without replace a new id one above the current maximum, with
	 * replace the id already stored under trapname if there is one.
	 */
	public int getTrapId( String trapname ){
		int index;
		// If the max query returns -1 for an empty table, the first id handed out is 0.
		if( !bReplaceIsActive )
			return performIntQuery( "sqlTrapItems_MaxTrapid", null, "trap_id" ) + 1;

		Vector myParms = new Vector( 1 );
		myParms.addElement( trapname );

		// A result of -1 means no row for this trap name, so a fresh id is allocated as in the
		// no-replace case.
		if( ( index = performIntQuery( "sqlTrapItems_TrapIdByTrapName", myParms, "trap_id" ) ) != -1 )
			return index;
		return performIntQuery( "sqlTrapItems_MaxTrapid", null, "trap_id" ) + 1;
	}

	public void writeTrapItemsExTable(	int trap_id, int mibId, String enable ){
		// Only "true", ignoring case, yields "Y"; any other text, including "false", yields "N". A
		// null enable throws before any write.
		String enabled_flag = "Y";
		if( enable.equalsIgnoreCase( "true" ) )
			enabled_flag = "Y";
		else
			if( enable.equalsIgnoreCase( "false" ) )
				enabled_flag = "N";
			else
				enabled_flag = "N";
		Vector myParms = new Vector(3);
		myParms.addElement( new Integer( trap_id ) );
		myParms.addElement( new Integer( mibId ) );
		myParms.addElement( enabled_flag );
		// A failed insert falls back to an update, and a failure of both is not reported.
		if( !performUpdate( "sqlTrapItemsEx_addRecord", myParms ) )
			if( !performUpdate( "sqlTrapItemsEx_updateRecord", myParms ) )
;
	}

	/**
		This method assumes that the trap_id of the trap can be obtained from the
		trap description.  So if the trap exists, the it is assumed that the 
		corresponding varbind exists.  As such this method overwrites an existing
		value if it exists.
	 */
	public void writeVarbindRecord( int trap_id, int vbIndex, int xeId ){
		Vector myParms = new Vector(3);
		myParms.addElement( new Integer( trap_id ) );
		myParms.addElement( new Integer( vbIndex ) );
		myParms.addElement( new Integer( xeId ) );
		if( !performUpdate( "sqlTrapVarbinds_addRecord", myParms ) )
			if( !performUpdate( "sqlTrapVarbinds_updateRecord", myParms ) )
				System.out.println( "WriteVarbindRecord Error: Trap Id: " + trap_id + " VbIndex: " + vbIndex + " Mib Id: " + xeId );
	}

	/**
		This method writes an ALRM_ALERT_TYPES record for this TRAP definition.
	 */
	public void writeNoticeStrings( MibTrap nodeTrap, String trapHandler, String category ){
		Vector   myParms = new Vector(1);
		// The alert type key is "Trap." plus the trimmed trap name, so traps with the same name
		// share one alert type.
		String 		typeString = "Trap." + nodeTrap.name.trim();
		AlertTypeObject ato = null;
		boolean		atoNeedsToBeAdded = false;
		
		try {
			// An UndefinedAlertTypeException means no alert type exists yet, so a new one is
			// created and later added instead of modified.
			ato = AlertController.getDefaultController().getAlertType(typeString, null);
		
		} catch(UndefinedAlertTypeException uex ) {
			ato = new AlertTypeObject();
			atoNeedsToBeAdded = true;
		
		} catch( Exception ex ) {
			// Any other lookup failure abandons the write with no message.
			return;
		}
		
		ato.setHandlerClassName( trapHandler );

		try {
			ato.setTypeIdStr( typeString );
		} catch( Exception ex ) {
			ex.printStackTrace();
			return;
		}

		if( nodeTrap.mapleType != null ) {
			// Double quotes are replaced by spaces and then trimmed, so quotes at the ends drop
			// out while inner quotes become spaces.
			String str = nodeTrap.mapleType.replace('"',' ').trim();
			ato.setShortDescription(str);
		} else {
			String str = nodeTrap.name.replace('"',' ').trim();
			ato.setShortDescription(str);
		}
			
		if( nodeTrap.description != null ) {
			String str = nodeTrap.description.replace('"',' ').trim();
			ato.setLongDescription(str);
		}

		if( nodeTrap.msgFormatString != null ) {
			String str = nodeTrap.msgFormatString.replace('"',' ').trim();
			ato.setFormattingString(str);
		}

		if( nodeTrap.ruleHandler != null ) {
			String str = nodeTrap.ruleHandler.replace('"',' ').trim();
			ato.setRxRuleHandlerClassName(str);
		}

		if( nodeTrap.mapleSeverity != null ) {
			AlertSeverity as = AlertSeverity.getSeverity(nodeTrap.mapleSeverity);
			ato.setDefaultSeverity( as );
		} else {
			// A trap without a severity defaults to INFORMATIONAL.
			AlertSeverity as = AlertSeverity.INFORMATIONAL;
			ato.setDefaultSeverity( as );
		}
		
		
		if( category != null ) {
			ato.setAlertCategoryForUI(null);
			String str = category.replace('"',' ').trim();
			ato.setAlertCategory(str);
		} else {
			// A null category is stored as "Unassigned".
			ato.setAlertCategory("Unassigned");
		}
		
		ato.setLocale( Locale.ENGLISH );

		try {
			if( atoNeedsToBeAdded ) {
				AlertController.getDefaultController().addAlertType(ato);
			} else {
				AlertController.getDefaultController().modifyAlertType(ato);
			}
		
		} catch(Exception jpex ) {
			jpex.printStackTrace();
		}
	
		return;
	}
}
