/*
 * Builds the license-assignment view: collects the system names picked in a task wizard, looks up
 * the license state of each one, and fills a Swing table model with one row per system. It also
 * counts seats for the selected license key, summing them over all paid keys when the selected key
 * is the combined entry. Callers must first wire in the lmBean, LmLicenseManager and
 * LmManageLicenses through the setters, because every lookup goes through them and the static
 * debug field. displayList is the state shared between initALPage, which fills it once, and
 * refreshAssign, which reads it.
 */
package com.hp.mx.portal.lm;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.core.MxObj;
import com.hp.mx.portal.core.MxObjList;
import com.hp.mx.portal.taskandjob.MxListToSystemNames;
import com.hp.mx.portal.taskandjob.MxTaskWizardInstance;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class LmAssignLicense {


	public lmBean lm = null;
	/**
	 * Also copies lmBean's static debug subsystem into the static field that every method here
	 * logs through, so this setter must run before any of them.
	 */
	public void setLmBean(lmBean lmb) { lm = lmb;   LmALdebugSubsystem = lmBean.debugSubsystem;}

	public LmLicenseManager LmLM = null;
	public void			setLM(LmLicenseManager lm) { LmLM = lm;  }

	public LmManageLicenses LmML = null;
	public static DebugSubsystem LmALdebugSubsystem;
	public void			setML(LmManageLicenses lm) { LmML = lm;  }


	/**
	 * Device type names that refreshAssign marks in red and counts as suspect.
	 */
	private String[] invalidDeviceList = null;
	public void setInvalidDeviceList(String[] invalidlist) {
		invalidDeviceList = invalidlist;
	}
	public String[] getInvalidDeviceList() {
		return(invalidDeviceList);
	}

	/**
	 * Seat counters filled by getLicenseDetails: licenses is the seat maximum, licensed the seats
	 * in use, assigned the rows with a node name but zero seats used, and slowned is 1 when the
	 * last key read is an SL key with a seat maximum of "0".
	 */
	public int licensed = 0, assigned = 0, licenses = 0, slowned = 0;
	public void setLicensed(int licensed) { this.licensed = licensed; }
	public int getLicensed() { return(licensed); }
	public void setAssigned(int assigned) { this.assigned = assigned; }
	public int getAssigned() { return(assigned); }
	public void setLicenses(int licenses) { this.licenses = licenses; }
	public int getLicenses() { return(licenses); }
	public void setSLOWNED(int slowned) { this.slowned = slowned; }
	public int getSLOWNED() { return(slowned); }

	/**
	 * Free seats are the total minus used and assigned, floored at zero: 10 licenses with 4
	 * licensed and 3 assigned gives 3, while 10 with 8 and 5 gives 0, not -3.
	 */
	public int getFree() { if (getLicenses() - (getLicensed() + getAssigned()) >= 0) 
									{ return (getLicenses() - (getLicensed() + getAssigned())); }
									else { return 0; }
							}

	
	public List keyAvailList = new Vector();
	public int  licenseIndex = 0;
	public String  licenseKey = "";
	public int 		availableSeats = 0;
	public int getLicenseIndex() { 
		return (licenseIndex); 
		}

	/**
	 * Rebuilds keyAvailList from the chosen key. An index outside keysList is reset to 0, so the
	 * first key is chosen instead.
	 */
	public void setLicenseIndex(int index) { 
		keyAvailList.clear();
		if (index < 0 || index >= LmML.keysList.size()) { index = 0; }
		licenseIndex = index;
		LmCertRow cert = (LmCertRow)LmML.keysList.get(index);
		
		// MLA, FQL and FFQL keys make every key available; other types only the selected one
		if (cert.licenseTypeCode.equals(Certificate.LICENSE_TYPE_MLA)
				 || cert.licenseTypeCode.equals(Certificate.LICENSE_TYPE_FQL)
				 || cert.licenseTypeCode.equals(Certificate.LICENSE_TYPE_FFQL)) {
			ListIterator li = LmML.keysList.listIterator();
			for (int i = 0;  li.hasNext() ;i++) {
			   LmCertRow keycert = (LmCertRow)li.next();
			   keyAvailList.add(keycert);
			}
		} 
		else {
			keyAvailList.add(cert); 
			}
		return; 
		}


	public Vector displayList = new Vector();
	public Vector displayListTypes = new Vector();
	public int displayCount = 0;
	public void clearDisplayList() { displayList.clear(); displayCount = 0; }
	public Vector getDisplayList() { return displayList; }
	public void setDisplayList(Vector List) { displayList = List; }
	public Vector getDisplayListTypes() { return displayListTypes; }
	public void setDisplayListTypes(Vector List) { displayListTypes = List; }
	public int getDisplayCount() { return displayCount; }
	public void setDisplayCount(int index) { displayCount = index; }


	/**
	 * Result of processAssignNode: the node name, a numeric state code (7 when not licensed or
	 * unreadable) and the display text for that code.
	 */
	public class LicenseState {
		public String	name = "";
    		public int 		stateC = 1;
    		public String 	stateS = "";
	   }
	   

	int licenseTypeCode = 99;
	/**
	 * Text that is not a number stores 99 instead of throwing.
	 */
	public void setLicenseTypeCode(String licType) { 
			try { licenseTypeCode = Integer.parseInt(licType); }
			catch (NumberFormatException ex) { 
				LmALdebugSubsystem.enter("LmAL getLicenseDetails bad license type code");
				licenseTypeCode = 99; }
			}
	public int getLicenseTypeCode() { return (licenseTypeCode); }


	/**
	 * Refreshes the seat counters for the key at licenseIndex.
	 */
	public void getLicenseDetails() {
		LmALdebugSubsystem.enter("LmAL getLicenseDetails");

		List certList = null;

		getLicenseIndex();
		// The counters are reset here because getLicenseDetailsperKey adds to them; without this,
		// repeated calls would keep growing the totals.
		setLicenses(0); setLicensed(0); setAssigned(0);

		LmCertRow cert = (LmCertRow)LmML.keysList.get(getLicenseIndex());
		setLicenseTypeCode(cert.licenseTypeCode);
		String keysource = cert.licenseKey; 
		
		// this key stands for all paid keys, so their details are summed
		if (keysource.equalsIgnoreCase("FQLAK-AFFQL-FQLAK-AFFQL-FQLAK")) {
			ListIterator lix = LmML.paidKeyList.listIterator();
			for (int i = 0; lix.hasNext(); i++) {
				keysource = (String)lix.next();
		 		getLicenseDetailsperKey(keysource); 
		 	}
	    }
		else {getLicenseDetailsperKey(keysource); }
		
		return;
		
	}


	/**
	 * Reads the certificate rows for one key and the current product and version codes, and adds
	 * that key's seat figures to the running counters.
	 */
	public void getLicenseDetailsperKey(String key) {
		LmALdebugSubsystem.enter("LmAL getLicenseDetailsperKey");

		List certList = null;

		LmCertRow cert = new LmCertRow();
		cert.licenseKey = key;
		cert.productCode = LmLM.getPCode();
		cert.productVcode = LmLM.getVCode();
		certList = lm.readCertListRow(cert,12);

		ListIterator li = certList.listIterator();
	
		int licenses=0, licensed=0, assigned = 0;
		boolean firsttime = true;
		// The seat maximum comes only from the first row. A row with "0" seats used counts as
		// assigned if it names a node; any other row adds its parsed seats to licensed, and a row
		// with a non-numeric value is skipped.
		for (int i = 0;  li.hasNext() ;i++) {
			cert = (LmCertRow)li.next();
			if (true == firsttime) { 
				try {licenses = Integer.parseInt(cert.seatMax); }
				catch (NumberFormatException ex) {licenses=0;}
				firsttime = false;
				}
			if (cert.seatsUsed.equals("0")) { 
				if (cert.nodeName.length() > 0) { assigned++; }
				}
			else { try { licensed +=Integer.parseInt(cert.seatsUsed); }
	 					 catch (NumberFormatException ex) {}
	 					 }
			}
			
		// This uses the last row read, or the empty probe row if no rows came back. An SL key with
		// a seat maximum of "0" sets licenses to 9999 before this key's seats are added; the first
		// such key yields 9999 + 0 = 9999.
		if (cert.licenseTypeCode.equals(Certificate.LICENSE_TYPE_SL) && cert.seatMax.equals("0")) {
			setSLOWNED(1);
			setLicenses(9999);
			} else 
			{ setSLOWNED(0);  }
		
		setLicenses(licenses+getLicenses());
		setLicensed(licensed+getLicensed());
		setAssigned(assigned+getAssigned());

		return;
	}

	/**
	 * Looks up the certificate rows for one node name under the current product codes and turns
	 * the result into a LicenseState with a localized message.
	 */
	public LicenseState processAssignNode(String aName) {
		LmALdebugSubsystem.enter("LmAL processAssignNode "+aName);

		List certList = null;

		String pCode = LmLM.getPCode();
		String vCode = LmLM.getVCode();
		LmCertRow cert = new LmCertRow();

		cert.nodeName = aName;
		cert.deviceSN = "";
		cert.productCode = LmLM.getPCode();
		cert.productVcode = LmLM.getVCode();
		certList = lm.readCertListRow(cert,8);

		String[] ret = new String[0];

		LicenseState license = new LicenseState();

		license.name = aName;

		// No rows means state 7 with the "not licensed" text, without calling checkLicenseState.
		if(null == certList || true == certList.isEmpty()) {
			license.stateC = 7;
			license.stateS = lm.getResString("MSG_LICno", "_Not licensed");
			LmALdebugSubsystem.finest("LmAL processAssignNode,not licensed");
			return(license);
		}
		else {
			int state = 7;

			// Only the first element of the returned array is used, as the numeric state; text
			// that is not a number also falls back to state 7.
			ret = lm.checkLicenseState(certList, "1", 8);

			try { 
				state = Integer.parseInt(ret[0]);
				}
					catch (NumberFormatException ex) {
						license.stateC = 7;
						license.stateS = lm.getResString("MSG_LICno", "_Not licensed");
						LmALdebugSubsystem.finest("LmAL processAssignNode, exception, unknown license state");
					return(license);
				}
				license.stateC = state;

			// States are grouped into permanent, demo, subscription, expired and assigned
			// messages. Expired and unknown states go through lm.redFlag, the others through
			// getResString.
			switch(state) {
				case	31:
				case	35:
				case	37:
					license.stateS = lm.getResString("MSG_STATE_PERMANENT", "_permanent license");
					break;
	   			case 	32:
	   			case 	33:
				case	34:
				case	36:
					license.stateS = lm.getResString("MSG_STATE_DEMO_LICENSED", "_Demo license");
					break;
				case	38:
					license.stateS = lm.getResString("MSG_STATE_SL_LICENSED", "_Subscription license");
					break;
				case   	42:
				case   	43:
				case	44:
					license.stateS = lm.redFlag("MSG_STATE_DEMO_EXPIRED", "_Expired demo license");
					break;
				case	48:
					license.stateS = lm.redFlag("MSG_STATE_SL_EXPIRED", "_Expired subscription license");
					break;
				case	51:
				case	55:
				case	57:
					license.stateS = lm.getResString("MSG_STATE_ASSIGNED", "_Assigned permanent license");
					break;
	   			case 	52:
	   			case 	53:
	   			case	54:
	   			case	56:
					license.stateS = lm.getResString("MSG_STATE_DEMO_ASSIGNED", "_Assigned demo license");
					break;
				case	58:
					license.stateS = lm.getResString("MSG_STATE_SL_ASSIGNED", "_Assigned subscription license");
					break;
	   			default:
					LmALdebugSubsystem.fine("LmAL refreshAssign - invalid license state=" + state);
					license.stateS = lm.redFlag("MSG_STATE_UNKNOWN", "_Unknown license state");
			}
	
			return (license);
		}	
	}	



	/**
	 * Clears the table and defines five columns; refreshAssign adds its row values in this same
	 * order.
	 */
	public void getAssignColumnNames(DefaultTableModel tableModel){



		tableModel.setColumnCount(0);
		tableModel.setRowCount(0);
		tableModel.addColumn(lm.getResString("HEADER_LABEL_DEVICE_NAME", "_System Name"));
		tableModel.addColumn(lm.getResString("HEADER_LABEL_STATUS", "_Status"));
		tableModel.addColumn(lm.getResString("HEADER_OS", "_Operating System"));
		tableModel.addColumn(lm.getResString("HEADER_LABEL_DEVICE_TYPE", "System Type"));
		tableModel.addColumn(lm.getResString("HEADER_LABEL_DEVICE_IP", "_System IP Address"));

	}
	
	/**
	 * Rebuilds every row from displayList and returns how many rows have a device type found in
	 * invalidDeviceList.
	 */
	public int refreshAssign(DefaultTableModel tableModel) {

		LmALdebugSubsystem.enter("LmAL refreshAssign");

		int cc, i;
		// Removing the rows and firing a change event first means the table never shows stale rows
		// mixed with new ones.
		tableModel.setRowCount(0);
		tableModel.fireTableDataChanged();

		int notLicensed = 0;
		String status = "";
		ListIterator lin = displayList.listIterator();
		int suspect = 0;
		for(i = 0;  lin.hasNext() ; i++) {
			Vector rowData = new Vector();
			String nodeName = (String)lin.next();
			LicenseState state = processAssignNode(nodeName);
			String sName = state.name;
			String sTheDeviceType = " ";
			String sOSName = " ";
			String sWIP = " ";
			MxNode theDevice =  null;

			// A state with an empty name shows the "Unknown." text and blank device fields.
			if (null != state.name && 0 != state.name.length()) {
			   try {
			   	theDevice = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName(state.name);
			   } catch (MxException ex) { LmALdebugSubsystem.finest("LmAL refreshAssign, unknown device"); }
  			   if (theDevice != null) {
  			   	   try {
	  			   	sTheDeviceType = theDevice.getDeviceType();
  			   		// A null invalidDeviceList or device type throws inside this try; the
  			   		// exception is logged as an unknown device type and the type is left as plain
  			   		// text.
  			   		for (cc = 0; cc  < (invalidDeviceList.length); cc++) {
  		    				if ( sTheDeviceType.equals(invalidDeviceList[cc])) {
							   sName = state.name;
							   // Wrapping the text in HTML makes a Swing cell renderer show the
							   // suspect type in red.
							   sTheDeviceType = "<html><font color='red'>"+sTheDeviceType+"</font></html>";
  			   				   suspect++;
							   break;
							   } 
  			   			}
  			   			} 
  			   			catch (Exception ex) { LmALdebugSubsystem.finest("LmAL refreshAssign, unknown device type"); }
  			   			// OS name and address are read separately so that a failure in one still
  			   			// leaves the other filled.
  			   			try { sOSName =theDevice.getOSNameStr().trim(); }
  			   			catch (Exception ex) { LmALdebugSubsystem.finest("LmAL refreshAssign, unknown OSName"); }
  						try { sWIP =  theDevice.getWorkingAddress().trim(); }
  						catch (Exception ex) { LmALdebugSubsystem.finest("lm refreshAssign, unknown Working Address");} 
				}	 
			}
			else {sName = lm.getResString("MSG_UNKNOWN", "Unknown.");}
  			    
			
			
			 		
			rowData.add(sName);  
			rowData.add(state.stateS);
			rowData.add(sOSName);
			rowData.add(sTheDeviceType);
			rowData.add(sWIP);
			tableModel.addRow(rowData);
			}
		return(suspect);	
		}


	/**
	 * Runs only once per LmManageLicenses run flag, so coming back to the page does not add the
	 * same names to displayList again.
	 */
	public void initALPage(MxLoginBean bean, MxTaskWizardInstance wizInstance) {

		if (0 == LmML.getRunAssign()){
				LmML.setRunAssign();

				MxObjList oList = wizInstance.getMxObjNodeList();
				int i;
				// filters: 1 = systems, 3 = queries, 5 = collections
				MxObjList nList = oList.getFiltered(1);
				// Systems, then queries, then collections are added in that order, with no
				// duplicate check, so a system selected directly and also in a collection appears
				// twice.
				MxObjList qList = oList.getFiltered(3);
				MxObjList cList = oList.getFiltered(5);

				for (i = 0; i<nList.size(); i++) {	
					String aName = nList.get(i).getMxNode().getNameString();
					displayList.add(aName);
				}
				
				for (i = 0; i<qList.size(); i++) {	
					addQueryToDisplayList(bean, qList.get(i));
				}

				for (i = 0; i<cList.size(); i++) {	
					addCollectionToDisplayList(bean, cList.get(i).getMxCollection());
				}
		}			
	}

	private void addCollectionToDisplayList(MxLoginBean bean,MxCollection aCollection) {
		int 	i;

		bean.getCollectionClient();
		aCollection.getMembers();
		try {
			Set nodeKeyList;
			// The node keys come from the group client for the collection's object ID. Any
			// exception, including an unknown key, stops the loop but keeps the names already
			// added.
			nodeKeyList = bean.getGroupClient().getNodeKeys(aCollection.getObjectID());
			Iterator iter = nodeKeyList.iterator();

			for (i = 0; iter.hasNext();i++) {
				Integer curNodeKey = (Integer) iter.next();	
				MxNode theDevice =  null;
				theDevice = MxNodeController.getDefaultControllerNoEx().getNodeByKey(curNodeKey.intValue());
				String aName = theDevice.getNameString();	
				displayList.add(aName);

			} 
		
		} catch (Exception ex) {
			LmALdebugSubsystem.enter("lm_assign addCollectionToDisplayList exception: "+ ex.toString());
		}

	}

	private void addQueryToDisplayList(MxLoginBean bean, MxObj aQuery) {

			
		int listID = 0;
		// The query GUID must be a decimal integer; otherwise parseInt throws out of this method.
		listID = Integer.parseInt(aQuery.getGuid());
		MxListToSystemNames names = new MxListToSystemNames(bean, listID);
		names.executeQuery();
		int i;
		List fred = names.getSystemNames();
		ListIterator li = fred.listIterator();
		for (i = 0; li.hasNext(); i++) {
			String aName = (String)li.next(); 
			try {
				MxNode dev;
					// Each host name is turned into a device name when the lookup succeeds; on
					// failure the raw host name is still added.
					dev = MxNodeController.getDefaultControllerNoEx().getNodeByHostname(aName);
					aName = dev.getDeviceName();
				} catch (Exception e) {
				LmALdebugSubsystem.enter("lm_assign dsn translation exception, "+ aName);
			}
			displayList.add(aName);
		}


	}


}
