package com.hp.mx.core.tools.datacollection.detached;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class holds the DcCimTableEntry, and DcAttribute info within the poll ID for Ingres data collection processing.
 *
 * @see DcGlobals
 */
public class DcIngrAttrSet implements Serializable {
	public static DebugSubsystem dbg=DcGlobals.dcDebug;

	/**
	 * The set name stays null when the no-argument constructor is used, and getName() and
	 * getSetName() both return it.
	 */
	private String setName=null;
	private String catName=null;
	private boolean keyData=false;
	/**
	 * Sets are historical unless told otherwise; every other flag defaults to false.
	 */
	private boolean historical=true;
	/**
	 * -1 until a poll ID is assigned.
	 */
	private int pollId=-1;

	private boolean collectSnmp=false;

	private boolean collectWinDmi=false;
	private boolean collectDefWbem=false;
	private boolean collectWmi=false;
	private boolean collectLinuxWbem=false;
	private boolean collectNskWbem=false;
	private boolean collectHpuxWbem=false;

	private boolean collectHpuxDmi=false;

	// Hint list for the preferred protocols
	private String[] preferredProtocols=null;

	/**
	 * Starts with room for 3 entries and grows by 2; callers get this same Vector from
	 * getCimTableEntries().
	 */
	private java.util.Vector cimTableEntries=new java.util.Vector(3, 2);
	/**
	 * Created lazily by addUpdateObjEntry, so getUpdateObjEntries() returns null until the first
	 * add.
	 */
	private ArrayList updateObjEntries=null;
	private ArrayList attribList=new ArrayList();
	/**
	 * Null until setCimomProfiles is called; the given list is stored as is, not copied.
	 */
	private ArrayList cimomProfiles=null;

	/**
	 * Construct a DataCollection attribute set
	 *
	 */
	public DcIngrAttrSet() {
	}
	/**
	 * Construct a DataCollection attribute set
	 * @param sName the DC attribute set name
	 *
	 */
	public DcIngrAttrSet(String sName) {
		setName=sName;
	}
	/**
	 * Construct a DataCollection attribute set
	 * @param sName the DC set name
	 * @param cName the DC set's category name
	 *
	 */
	public DcIngrAttrSet(String sName, String cName) {
		setName=sName;
		catName=cName;
		if (dbg.check(40)) dbg.finest("   DcIngrAttrSet({0}, {1}) created", sName, cName);
	}
	/**
	 * Does nothing.
	 */
	public void clear() {
	}
	/**
	 * Accesses the DataCollection set name.
	 * @return the DC name.
	 *
	 */
	public String getSetName() { return setName; }

	/**
	 * Accesses the DataCollection set name.
	 * @return the DC name.
	 *
	 */
	public String getName() { return setName; }
	public void setSetName(String sName) { setName=sName; }
	public void setName(String sName) { setName=sName; }

	public boolean getKeyData() { return keyData; }
	public void setKeyData(boolean key) { keyData=key; }
	/**
	 * Only the exact lowercase "true" sets the flag; "TRUE" or "yes" clear it, and a null string
	 * throws NullPointerException.
	 */
	public void setKeyData(String key) { keyData=key.equals("true"); }

	public boolean getHistorical() {return historical;}
	public void setHistorical(boolean hist) { historical=hist; }
	public void setHistorical(String hist) { historical=hist.equals("true"); }

	/**
	 * Accesses the dc poll ID for this set.
	 * @return the poll ID.
	 *
	 */
	public int getPollId() { return pollId; }
	public void setPollId(int pId) { pollId=pId; }
	/**
	 * A non-numeric or null string throws NumberFormatException, and the poll ID keeps its old
	 * value.
	 */
	public void setPollId(String pId) {
		Integer Id=new Integer(pId);
		// The Integer is auto-unboxed into the int field.
		pollId=Id;
		}
	/**
	 * Accesses the DcCimTableEntry's as a Vector.
	 * @return the Vector of DcCimTableEntry's.
	 * @see #cimTableEntries
	 *
	 */
	public java.util.Vector getCimTableEntries() { return cimTableEntries; }
	/**
	 * Adds a DcCimTableEntry to the list.
	 * @param newEntry a DC CIM Table entry to save in the CimTableEntries for this set.
	 * @see #cimTableEntries
	 *
	 */
	public void addCimTableEntry(DcAttrCimTableEntry newEntry) { cimTableEntries.add(newEntry); }

	/**
	 * Accesses the DcAttrUpdateObjEntry's as an ArrayList.
	 * @return the ArrayList of DcAttrUpdateObjEntry's, or null if none were added.
	 * @see #updateObjEntries
	 *
	 */
	public ArrayList getUpdateObjEntries() { return updateObjEntries; }
	/**
	 * Adds a DcAttrUpdateObjEntry to the list.
	 * @param newEntry an Attribute update object entry to save in this set.
	 * @see #updateObjEntries
	 *
	 */
	public void addUpdateObjEntry(DcAttrUpdateObjEntry newEntry) {
		if (null==updateObjEntries)
			updateObjEntries=new ArrayList();
		updateObjEntries.add(newEntry);
	}
	/**
	 * Accesses the attribute list.
	 * @return the list of Attributes.
	 * @see #attribList
	 *
	 */
	public ArrayList getAttribList() { return attribList; }
	/**
	 * Accesses the number of attributes in this AttrSet.
	 * @return the number of Attributes in this set.
	 *
	 */
	public int getAttribCount() { return attribList.size(); }
	/**
	 * Adds an Attrib to the attribute list.
	 * @see #attribList
	 * @param attrib the Attrib to be added to the list
	 *
	 */
	public void addAttrib(DcAttribute attrib) { attribList.add(attrib); }

	public boolean getCollectSnmp() {return collectSnmp;}
	public void setCollectSnmp(boolean doSnmp) { collectSnmp=doSnmp; }
	/**
	 * The same exact "true" match is used by every String flag setter below.
	 */
	public void setCollectSnmp(String s) { collectSnmp=s.equals("true"); }

	public boolean getCollectWinDmi() {return collectWinDmi;}
	public void setCollectWinDmi(boolean doWinDmi) { collectWinDmi=doWinDmi; }
	public void setCollectWinDmi(String s) { collectWinDmi=s.equals("true"); }

	/**
	 * Set all of the five WBEM flags collectively.
	 * @param any the 'any' WBEM flag.
	 * @param wmi the WMI specific WBEM flag.
	 * @param linux the Linux specific WBEM flag.
	 * @param hpux the HPUX specific WBEM flag.
	 * @param nsk the NSK specific WBEM flag.
	 */
	public void setAllCollectWbemFlags(boolean any, boolean wmi, boolean linux, boolean hpux, boolean nsk) {
		// Sets every WBEM flag except collectHpuxDmi, which has its own setter.
		collectDefWbem=any;
		collectWmi=wmi;
		collectLinuxWbem=linux;
		collectHpuxWbem=hpux;
		collectNskWbem=nsk;
		if (dbg.check(40)) dbg.finest("   DcIngAttrSet.setAllCollectWbemFlags(any={0}, wmi={1}, linux={2}, hpux={3}, nsk={4}) for setName={5}",
			any, wmi, linux, hpux, nsk, setName);
	}

	public boolean getCollectWmi() {return collectWmi;}
	public void setCollectWmi(boolean doWmi) { collectWmi=doWmi; }
	public void setCollectWmi(String s) { collectWmi=s.equals("true"); }

	public boolean getCollectLinuxWbem() {return collectLinuxWbem;}
	public void setCollectLinuxWbem(boolean doLinuxWbem) { collectLinuxWbem=doLinuxWbem; }
	public void setCollectLinuxWbem(String s) { collectLinuxWbem=s.equals("true"); }

	public boolean getCollectDefWbem() {return collectDefWbem;}
	public void setCollectDefWbem(boolean doDefWbem) { collectDefWbem=doDefWbem; }
	public void setCollectDefWbem(String s) { collectDefWbem=s.equals("true"); }

	public boolean getCollectNskWbem() {return collectNskWbem;}
	public void setCollectNskWbem(boolean doNskWbem) { collectNskWbem=doNskWbem; }
	public void setCollectNskWbem(String s) { collectNskWbem=s.equals("true"); }

	public boolean getCollectHpuxWbem() {return collectHpuxWbem;}
	public void setCollectHpuxWbem(boolean doHpuxWbem) { collectHpuxWbem=doHpuxWbem; }
	public void setCollectHpuxWbem(String s) { collectHpuxWbem=s.equals("true"); }

	public boolean getCollectHpuxDmi() {return collectHpuxDmi;}
	public void setCollectHpuxDmi(boolean doHpuxDmi) { collectHpuxDmi=doHpuxDmi; }
	public void setCollectHpuxDmi(String s) { collectHpuxDmi=s.equals("true"); }

	/**
	 * Get the cimom profiles associated with this object
	 */
	public ArrayList getCimomProfiles() {
		return cimomProfiles;
	}

	/**
	 * Set a list of cimom profiles for this object
	 */
	public void setCimomProfiles(ArrayList cimomProfiles) {
		this.cimomProfiles=cimomProfiles;

		// Logs only for a non-null list, so passing null still clears the profiles.
		if (dbg.check(40) && (null!=cimomProfiles)) {
			dbg.finest("  DcAttributes.setCimomProfiles({0})-- cimomProfiles.length()={1} for DcIngrAttrSet {2}",
					cimomProfiles.toString(), new Integer(cimomProfiles.size()), setName);
		}
	}

	/**
	 * Set the protocol preference list.
	 * @param prefProtos the List protocols to interrogate the nodes.
	 */
	public void setPreferredProtocols(String[] prefProtos) {
		// The array is stored without copying, so later changes to it by the caller show up here.
		preferredProtocols=prefProtos;
	}
	/**
	 * Get the protocol preference list.
	 * @return the list of protocols to interrogate the nodes.
	 */
	public String[] getPreferredProtocols() {
		return preferredProtocols;
	}
}
