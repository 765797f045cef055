/*
 * Holds the settings for collecting one attribute, which can be set through typed setters or
 * through string overloads that parse the flags and the poll id. Collection-valued settings can be
 * replaced whole or grown one element at a time, with duplicates dropped. The copy constructor
 * clones another attribute's settings under a new name. getCohortsNames reads the names of every
 * attribute in the shared attribute set.
 */
package com.hp.mx.core.tools.datacollection.detached;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * This class is used to represent a ManageX attribute.
 */
public class DcAttribute implements Serializable {
  /**
   * Shared trace channel. Every message in this class is guarded by check(40), so argument boxing
   * and formatting only happen when finest tracing is on.
   */
  public static DebugSubsystem  dbg = DcGlobals.dcDebug;

  private String                      attribName     = null;
  private DcAttribCat                 cat            = null;
  private boolean                     keyData        = false;
  /**
   * Attributes are historical unless told otherwise.
   */
  private boolean                     historical     = true;
  /**
   * -1 means no poll id has been set; see getPollId.
   */
  private int                         pollId         = -1;
  private String[]                    preferredProtocols = null;
  private boolean                     collectHpuxDmi = false;
  /**
   * Created eagerly (capacity 3, growing by 2) so addCimTableEntry can append without a null
   * check, unlike the lazily created lists below.
   */
  private Vector                      cimTableEntries = new Vector(3,2);
  /**
   * Stays null until the first addUpdateObjEntry or setUpdateObjEntries call, so callers of the
   * getter must handle null.
   */
  private ArrayList                   updateObjEntries = null;
  private DcIngrAttrSet               set            = null;
  private String                      handler        = null;
  private String                      operation      = null;
  private ArrayList                   dupAttrNames   = null;
  private ArrayList                   cimomProfiles  = null;

  public DcAttribute() {}
  public DcAttribute(String aName) {
    attribName = aName;
    if (dbg.check(40))  dbg.finest("   DcAttribute({0}) created", aName);
  }
  public DcAttribute(String aName, DcAttribCat cat) {
    attribName = aName;
    this.cat = cat;
    if (dbg.check(40))  dbg.finest("   DcAttribute({0}, {1}) created", aName, getCatName());
  }
  public DcAttribute(String aName, DcAttribCat cat, DcIngrAttrSet set) {
    attribName = aName;
    this.cat = cat;
    this.set = set;
    if (dbg.check(40))  dbg.finest("   DcAttribute({0}, {1}) created", aName, getCatName(), getSetName());
  }
  /**
   * Copies every setting from dcAttr except its name. The collections and the protocol array are
   * the same objects dcAttr holds, so later adds through either attribute show up in both.
   */
  public DcAttribute(String aName, DcAttribute dcAttr) {
    attribName = aName;
    cat = dcAttr.getCat();
    cimTableEntries = dcAttr.getCimTableEntries();
    dupAttrNames = dcAttr.getDupAttrNames();
    handler = dcAttr.getHandler();
    historical = dcAttr.getHistorical();
    collectHpuxDmi = dcAttr.getCollectHpuxDmi();
    keyData = dcAttr.getKeyData();
    operation = dcAttr.getOperation();
    pollId = dcAttr.getPollId();
    set = dcAttr.getSet();
    updateObjEntries = dcAttr.getUpdateObjEntries();
    preferredProtocols  = dcAttr.getPreferredProtocols();
    cimomProfiles = dcAttr.getCimomProfiles();
  }
  public void clear() {}

  public String getCatName() {
    if (null != cat)
      return cat.getName();
    else
      return null;
  }

  public DcAttribCat getCat() {
    return cat;
  }

  public void setCat(DcAttribCat cat) {
    this.cat = cat;
  }

  public String getSetName() {
    if (null != set)
      return set.getName();
    else
      return null;
  }

  public DcIngrAttrSet getSet() {
    return set;
  }

  /**
   * Chosen by argument type, this overload replaces the attribute set read by getSetName and
   * getCohortsNames and leaves the category untouched.
   */
  public void setCat(DcIngrAttrSet set) {
    this.set = set;
  }

  public String getAttribName() {
    return attribName;
  }

  /**
   * Reads the same field as getAttribName; the two getter names are interchangeable, as are
   * setAttribName and setName.
   */
  public String getName() {
    return attribName;
  }

  public void setAttribName(String aName) {
    attribName = aName;
  }

  public void setName(String aName) {
    attribName = aName;
  }

  public boolean getKeyData() {
    return keyData;
  }

  public void setKeyData(boolean key) {
    keyData = key;
  }

  /**
   * Only the exact, case-sensitive string "true" sets the flag; "TRUE" or "yes" clear it, and a
   * null string throws NullPointerException.
   */
  public void setKeyData(String key) {
    keyData = (key.equals("true")) ? true : false;
  }

  public boolean getHistorical() {
    return historical;
  }

  public void setHistorical(boolean hist) {
    historical = hist;
  }

  /**
   * Parses the same way as setKeyData(String): only "true" gives true.
   */
  public void setHistorical(String hist) {
    historical = (hist.equals("true")) ? true : false;
  }

  /**
   * The returned value can be -1 if the pollId has not been set.
   */
  public int getPollId() {
    return pollId;
  }

  public void setPollId(int pId) {
    pollId = pId;
  }

  /**
   * Parses a decimal string, so "12" gives 12. A non-numeric or null string throws
   * NumberFormatException and leaves pollId unchanged.
   */
  public void setPollId(String pId) {
    Integer Id = new Integer(pId);
    pollId = Id.intValue();
  }

  /**
   * Indicates if the pertinent components should be collected by the HP-UX version of DMI.
   */
  public boolean getCollectHpuxDmi() {
    return collectHpuxDmi;
  }

  public void setCollectHpuxDmi(boolean doHpuxDmi) {
    collectHpuxDmi = doHpuxDmi;
  }

  public void setCollectHpuxDmi(String s) {
    // Same exact-match parsing as setKeyData(String).
    collectHpuxDmi = (s.equals("true")) ? true : false;
  }

  /**
   * @return     protocols preferred for collecting this attribute
   */
  public String[] getPreferredProtocols() {
    return preferredProtocols;
  }

  public void setPreferredProtocols(String[] prefProtos) {
    preferredProtocols = prefProtos;
  }

  /**
   * @return     association/table entry collections for this attribute
   */
  public Vector getCimTableEntries() {
    return cimTableEntries;
  }

  public void setCimTableEntries(Vector cimTabEntries) {
    cimTableEntries = cimTabEntries;
    if (dbg.check(40) && (null != cimTableEntries)) {
      dbg.finest("   DcAttribute.setCimTableEntries()-- cimTabEntries.size()={0} for DcAttribute {1}", new Integer(cimTableEntries.size()), attribName);
    }
  }

  public void addCimTableEntry(DcAttrCimTableEntry newEntry) {
    // Duplicates are judged by equals, so adding an equal entry twice keeps one copy.
    if (!cimTableEntries.contains(newEntry)) {
      cimTableEntries.add(newEntry);
    }
  }

  /**
   * @return     collection of update object entries
   */
  public ArrayList getUpdateObjEntries() {
    return updateObjEntries;
  }

  public void setUpdateObjEntries(ArrayList updateObjs) {
    updateObjEntries = updateObjs;
    if (dbg.check(40) && (null != updateObjEntries)) {
      dbg.finest("   DcAttribute.setUpdateObjEntries()-- updateObjEntries.size()={0} for DcAttribute {1}", new Integer(updateObjEntries.size()), attribName);
    }
  }

  public void addUpdateObjEntry(DcAttrUpdateObjEntry newEntry) {
    // The list is created on first use, followed by the same equals-based duplicate check as
    // addCimTableEntry.
    if (null == updateObjEntries) {
      updateObjEntries = new ArrayList();
    }
    if (!updateObjEntries.contains(newEntry)) {
      updateObjEntries.add(newEntry);
    }
  }

  public void addDupAttrName(String dupAttrName) {
    // Created lazily like updateObjEntries; repeated names are kept once.
    if (null == dupAttrNames) {
      dupAttrNames = new ArrayList();
    }
    if (!dupAttrNames.contains(dupAttrName)) {
      dupAttrNames.add(dupAttrName);
    }
  }

  public void setDupAttrNames(ArrayList dupAttrNameList) {
    dupAttrNames = dupAttrNameList;
    if (dbg.check(40) && (null != dupAttrNames)) {
      dbg.finest("   DcAttribute.setDupAttrNames()-- dupAttrNames.size()={0} for DcAttribute {1}", new Integer(dupAttrNames.size()), attribName);
    }
  }
  public ArrayList getDupAttrNames() {
    return dupAttrNames;
  }

  /**
   * @return     name of the handler to be used in collection.
   */
  public String getHandler() {
    return handler;
  }

  public void setHandler(String hdlr) {
    handler = hdlr;
  }

  /**
   * @return     name of the operation to be performed by the handler.
   */
  public String getOperation() {
    return operation;
  }

  public void setOperation(String oper) {
    operation = oper;
  }


  /**
   * @return     attribute names of cohorts in the attribute set.
   */
  public ArrayList getCohortsNames() {
    // With no set there are no cohorts, so null is returned rather than an empty list.
    if (null == set)
      return null;

    ArrayList ingrList = set.getAttribList();
    int count = ingrList.size();

    ArrayList attrNameList = new ArrayList(count);
    for (int i=0; i<count; ++i) {
      // Each element of the set's list must be a DcAttribute, or the cast throws
      // ClassCastException. Names keep the list's order and may be null.
      String attrName = ((DcAttribute)ingrList.get(i)).getAttribName();
      attrNameList.add(attrName);
    }
    return attrNameList;
  }

  /**
   * @return   list of CIMOM profiles to be queried for collecting attributes of interest.
   */
  public ArrayList getCimomProfiles() {
    return cimomProfiles;
  }

  public void setCimomProfiles(ArrayList cimomProfiles) {
    this.cimomProfiles = cimomProfiles;
    if (dbg.check(40) && (null != cimomProfiles)) {
      dbg.finest("   DcAttribute.setCimomProfiles({0})-- cimomProfiles.length()={1} for DcAttribute {2}", cimomProfiles.toString(), new Integer(cimomProfiles.size()), attribName);
    }
  }
}
