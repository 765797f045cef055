package com.hp.mx.core.tools.datacollection.detached;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.tools.datacollection.collectors.CollectorControls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * This class maintains the data collection "parameters": the {@link #attrNameList}, the poll ID and category
 * lists, the flags recording which SNMP/DMI attempts were made, and the base collector controls.
 */
@SuppressWarnings({"ForLoopReplaceableByForEach"})
public class DcParameters implements Serializable {
	// The attempted flags and storeDataVals are kept here; most other settings live in dcCtls.
	private boolean snmpInterfacesAttempted=false;
	private boolean snmpProliantAttempted=false;
	private boolean snmpAttempted=false;
	private boolean winDmiAttempted=false;
	private boolean storeDataVals=false;
	private boolean suspendStgDc=false;		// special STG flag to not do storage DC

	// Each list field is null until it is set and is set back to null by clear(), so callers must
	// check for null.
	private ArrayList pollIdList=null;

	private ArrayList topCatList=null;

	// list of the objects to be collected
	private List mroList=null;

	private ArrayList attrNameList=null;
	private Collection hpuxDmiAddAttrNameList=null;
	private ArrayList hpuxDmiSkipAttrNameList=null;

	// base DC controls
	private CollectorControls dcCtls=new CollectorControls();

	/**
	 * Reset the flags, null the lists and clear the controls.
	 */
	public void clear() {
		snmpInterfacesAttempted=false;
		snmpProliantAttempted=false;
		snmpAttempted=false;
		winDmiAttempted=false;
		storeDataVals=false;
		suspendStgDc=false;
		pollIdList=null;
		topCatList=null;
		mroList=null;
		attrNameList=null;
		hpuxDmiAddAttrNameList=null;
		hpuxDmiSkipAttrNameList=null;

		// Resets the shared controls too, so anyone holding the object from getDcControls() sees
		// the reset.
		dcCtls.clear();
	}
	/**
	 * Get the STG DC suspend flag.
	 *
	 * @return the STG DC suspend flag
	 * @see #suspendStgDc
	 */
	public boolean getSuspendStgDc() {return suspendStgDc;}
	/**
	 * Set the STG DC suspend flag.
	 *
	 * @param b the STG DC suspend flag.
	 * @see #suspendStgDc
	 */
	public void setSuspendStgDc(boolean b) {suspendStgDc=b;}


	public boolean getSnmpInterfacesAttempted() {return snmpInterfacesAttempted;}
	public void setSnmpInterfacesAttempted(boolean b) {snmpInterfacesAttempted=b;}
	public boolean getSnmpProliantAttempted() {return snmpProliantAttempted;}
	public void setSnmpProliantAttempted(boolean b) {snmpProliantAttempted=b;}
	public boolean getSnmpAttempted() {return snmpAttempted;}
	public void setSnmpAttempted(boolean b) {snmpAttempted=b;}
	public boolean getWinDmiAttempted() {return winDmiAttempted;}
	public void setWinDmiAttempted(boolean b) {winDmiAttempted=b;}

	// WBEM and HP-UX DMI flags, snapshot ID, historical flag and CIM table update flag are all
	// forwarded to dcCtls and not stored here.
	public boolean getCollectWbem() {return dcCtls.getCollectWbem();}
	public void setCollectWbem(boolean b) {dcCtls.setCollectWbem(b);}

	public boolean getCollectHpuxDmi() {return dcCtls.getCollectHpuxDmi();}
	public void setCollectHpuxDmi(boolean dcHpuxDmi) {
		dcCtls.setCollectHpuxDmi(dcHpuxDmi);
	}

	public long getSnapShotId() {return dcCtls.getSnapShotId();}
	public void setSnapShotId(long snapshotId) {
		dcCtls.setSnapShotId(snapshotId);}

	public boolean getHistoricalFlag() {return dcCtls.getHistoricalFlag();}
	public void setHistoricalFlag(boolean histDc) {
		dcCtls.setHistoricalFlag(histDc);}

	public boolean getUpdateCimTables() {return dcCtls.getUpdateCimTables();}
	public void setUpdateCimTables(boolean editCimTables) {
		dcCtls.setUpdateCimTables(editCimTables);}

	/**
	 * Return the user storage collection from the controls.
	 * @return the Collection
	 */
	public Collection getUserStorage() {return dcCtls.getUserStorage();}
	/**
	 * Set the user storage list on the controls.
	 * @param userStg the List
	 */
	public void setUserStorage(List userStg) {
		dcCtls.setUserStorage(userStg);
	}

	/**
	 * Return the Collection of update objects.
	 * @return the Collection
	 */
	public Collection getUpdateObjList() {
		return dcCtls.getUpdateObjList();
	}

	/**
	 * Set the List of update objects.
	 * @param updateObjList the List
	 */
	public void setUpdateObjList(List updateObjList) {
		dcCtls.setUpdateObjList(updateObjList);
	}

	/**
	 * Get the List of MIB/WBEM attribute names to be collected.
	 *
	 * @return the List of names to be collected.
	 */
	public ArrayList getAttrNameList() {return attrNameList;}
	/**
	 * Gets the Locale used for Instructions plugins.
	 * @return the Locale
	 */
	public Locale getInstrLocale() {return dcCtls.getInstrLocale();}
	/**
	 * Sets the Locale used for Instructions plugins.
	 * @param instrLocale the Locale
	 */
	public void setInstrLocale(Locale instrLocale) {
		dcCtls.setInstrLocale(instrLocale);
	}

	/**
	 * Gets the plugin update time.
	 * @return the long time
	 */
	public long getPluginUpdateTime() {return dcCtls.getPluginUpdateTime();}
	/**
	 * Sets the plugin update time.
	 * @param t the long time
	 */
	public void setPluginUpdateTime(long t) {
		dcCtls.setPluginUpdateTime(t);
	}

	public MxNode getDev() {return dcCtls.getDev();}
	public void setDev(MxNode dev) {
		dcCtls.setDev(dev);
	}
	// The device name comes from the controls.
	public String getDevName() {return dcCtls.getDevName();}

	// The getter and setter names differ from the storeDataVals field name but read and write that
	// same field.
	public boolean getReturnDataValues() {return storeDataVals;}
	public void setReturnDataValues(boolean b) {storeDataVals=b;}

	/**
	 * Get the dc controls.
	 */
	public CollectorControls getDcControls() {return dcCtls;}


	/**
	 * Set the dc poll ID numbers.
	 *
	 */
	public void setPollIdList(ArrayList pollIdList) {
		this.pollIdList=pollIdList;
	}
	/**
	 * Get the dc poll ID numbers.
	 *
	 */
	public ArrayList getPollIdList() {
		return pollIdList;
	}

	/**
	 * Set the List representing only the top categories.
	 *
	 */
	public void setTopCatList(ArrayList topCatList) {
		this.topCatList=topCatList;
	}

	/**
	 * Get the List representing only the top categories.
	 *
	 */
	public ArrayList getTopCatList() {
		return topCatList;
	}

	/**
	 * Sets the List of objects to be collected.
	 *
	 */
	public void setMroList(List mroList) {

		this.mroList=mroList;
	}
	/**
	 * Get the List of objects to be collected.
	 *
	 */
	public List getMroList() {
		return mroList;
	}
	/**
	 * Sets the List of MIB/WMI attribute names to be collected.
	 */
	public void setAttrNameList(ArrayList detItemList) {
		// Keeps the caller's list itself, so later changes to it by the caller show up here.
		this.attrNameList=detItemList;
	}

	/**
	 * Sets the List of MIB/WMI attribute names to be collected, copied from a Collection.
	 */
	public void setAttrNameList(Collection detItemList) {
		// The Collection overload copies into a new ArrayList, so later caller changes are not
		// seen; a null argument throws NullPointerException.
		this.attrNameList=new ArrayList(detItemList);
	}

	/**
	 * Set the attributes to collect on the HP UX DMI data port.
	 */
	public void setHpuxDmiAddAttrNameList(Collection attrNameList) {
		// Unlike the skip list, the add list accepts any Collection and is stored without copying.
		hpuxDmiAddAttrNameList=attrNameList;
	}

	public Collection getHpuxDmiAddAttrNameList() {
		return hpuxDmiAddAttrNameList;
	}

	/**
	 * Set the attributes to NOT collect on the HP UX DMI data port.
	 */
	public void setHpuxDmiSkipAttrNameList(ArrayList attrNameList) {
		hpuxDmiSkipAttrNameList=attrNameList;
	}

	public ArrayList getHpuxDmiSkipAttrNameList() {
		return hpuxDmiSkipAttrNameList;
	}
}
