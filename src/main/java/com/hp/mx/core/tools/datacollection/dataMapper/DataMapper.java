package com.hp.mx.core.tools.datacollection.dataMapper;

import com.hp.mx.core.tools.datacollection.detached.DcAllAttribCats;
import com.hp.mx.core.tools.datacollection.detached.DcAttribute;
import com.hp.mx.core.tools.datacollection.detached.DcIngrAttrSet;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>Title: Data Mapper</p>
 * <p>Description: Interface to the public Data Parsing and Mapping services.
 * This implementation is protocol-independent. The protocol-dependent data
 * parsing is passed through to protocol-specific data parsing methods.</p>
 *
 */

public class DataMapper implements DataMapperIntf {
  //
  //  Public constants
  //
  /** OBJTYPE_TMP -- to direct parsing into temporary ingredient objects */
  public static final int OBJTYPE_TMP               = 0;
  /** OBJTYPE_UPDATEOBJS -- to direct parsing into UpdateObjs */
  public static final int OBJTYPE_UPDATEOBJS        = 1;
  /** OBJTYPE_CIMENTRIES -- to direct parsing into CimTableEntries */
  public static final int OBJTYPE_CIMENTRIES        = 2;

  /** Debug Subsystem Object */
  public static DebugSubsystem dbg =
      DebugOutput.getDebugSubsystem("DcDataMapper");

  //
  //  Private fields
  //
  private String     DevName     = null;
  private int        DevKey      = 0;
  private int        Protocol    = 0;
  private Collection UserStg     = null;
  private Collection UpdateObjList = null;

  /**
   * DataMapper Constructor with no parameterization. Must be populated via
   * the get/set methods below.
   */
  public DataMapper() {
    UpdateObjList = new Vector();
  }

  /**
   * DataMapper Constructor with package of parameters.
   * @param  devKey       int
   * @param  protocol     int
   * @param  userStg      Collection
   * @param  updateObjList Collection
   */
  public DataMapper(int devKey, int protocol, Collection userStg,
      Collection updateObjList) {
    DevKey         = devKey;
    Protocol       = protocol;
    UserStg        = userStg;
    UpdateObjList  = updateObjList;

    // An update list handed in with entries is logged and then replaced by a new empty Vector, so
    // the caller's collection is never appended to afterwards; only UpdateObjList as read back
    // through getUpdateObjList() sees later additions.
    if(null!= UpdateObjList && ! UpdateObjList.isEmpty()) {
      StringBuffer sb = new StringBuffer(
          "DataMapper -- incoming UpdateObjList should be empty but is not:");
      // Listing every entry is built only at debug level 40 or finer, since the list may be long;
      // at lower levels the warning carries only the fixed prefix.
      if(dbg.check(40)) {
        sb.append(" {");
        for (Iterator i = UpdateObjList.iterator(); i.hasNext();) {
          sb.append(i.next());
          sb.append(", ");
        }
        sb.append(" }");
      }
      dbg.warning(
          "{0} -- setting it to empty!", new Object[] { sb });
      UpdateObjList = new Vector();
    }
  }

  /**
   * Method to set DevName even after construction.
   * @param  devName  String
   */
  public void setDevName(String devName) {
    DevName = devName;
  }

  /**
   * Method to get the current value of DevName.
   * @return  String
   */
  public String getDevName()  {
    return DevName;
  }

  /**
   * Method to set DevKey even after construction.
   * @param  devKey  int
   */
  public void setDevKey(int devKey) {
    DevKey = devKey;
  }

  /**
   * Method to get the current value of DevKey.
   * @return  int
   */
  public int getDevKey()  {
    return DevKey;
  }

  /**
   * Method to set Protocol even after construction.
   * @param  protocol  int
   */
  public void setProtocol(int protocol) {
    Protocol = protocol;
  }

  /**
   * Method to get the current value of Protocol.
   * @return  int
   */
  public int getProtocol()  {
    return Protocol;
  }

  /**
   * Access method to get the local UserStg collection.
   * @return  Collection
   */
  public Collection getUserStorage() {
    return UserStg;
  }

  /**
   * Access method to get the local UpdateObjList collection.
   * @return  Collection
   */
  public Collection getUpdateObjList() {
    return UpdateObjList;
  }

  /**
   * Data Mapper method to do Data Parse mapping to map raw agent data
   * into MOM objects.  This method is meant for single-valued object
   * attributes.
   *
   * @param   catName       String  Network MOM Node Name
   * @param   attrName      String  Network MOM Attribute Name
   * @param   rawAttrVal    String  Raw attribute return from the agent
   * @return  Collection of all parsed data values for this attribute
   */
  public Collection parseValue(String catName, String attrName,
                               String rawAttrVal) {
    return parseValue(catName, attrName, rawAttrVal, "", false);
  }

  /**
   * Data Parse mapping method to do Data Parse to map raw agent data into
   * mapped ingredient objects.  This method is meant for single-valued
   * object attributes.
   *
   * @param   catName        String  Network MOM Node Name
   * @param   attrName       String  Network MOM Attribute Name
   * @param   rawAttrVal     String  Raw attribute return from the agent
   * @param   parsedIndex    String  Index string for this piece
   * @param   tmpIngrValOnly boolean True if this is part of a partial set
   *                                 containing TmpIngr values
   * @return  Collection of all parsed data values for this attribute
   */
  private Collection parseValue(String catName, String attrName,
                                String rawAttrVal, String parsedIndex,
                                boolean tmpIngrValOnly) {
    Collection parsedDataList = new Vector();
    // Any nonzero code means nothing is parsed: terminate() adds a single error-carrying
    // ParsedDetachedData, so callers always get a non-empty list back on failure rather than an
    // empty one.
    int rc = basicChecks(catName, attrName, rawAttrVal, tmpIngrValOnly);
    if (0 != rc) {
      terminate(catName, attrName, rawAttrVal, rc, parsedDataList);
      return parsedDataList;
    }

    // Since there were no errors until now, get ready to parse...
    DataPacker pkr = new DataPacker(DevKey, Protocol,
                                    catName, attrName, rawAttrVal);
    // basicChecks has already passed, but for a non-temporary call it passes when the attribute is
    // unknown and only an ingredient set of that name exists; then dcAttr is null here and an
    // error entry is returned.
    DcAttribute dcAttr = DcAllAttribCats.getAttribute(attrName);
    if (null == dcAttr) {
      terminate(catName, attrName, rawAttrVal, 6, parsedDataList);
      return parsedDataList;
    }

    Collection cimEntries = dcAttr.getCimTableEntries();
    // Temporary ingredient values are packed only as OBJTYPE_TMP and never touch UpdateObjList;
    // the other branch fills the result list and, separately, UpdateObjList.
    if (tmpIngrValOnly) {
      pkr.packDataObjs(OBJTYPE_TMP, this, parsedIndex, dcAttr,
                       cimEntries, parsedDataList);
    }
    else {
      pkr.packDataObjs(OBJTYPE_CIMENTRIES, this, parsedIndex, dcAttr,
                       cimEntries, parsedDataList);
      Collection updateObjs = dcAttr.getUpdateObjEntries();
      // Update entries go into the shared UpdateObjList, not the returned list, so they build up
      // across calls on the same mapper.
      if (null != updateObjs && ! updateObjs.isEmpty()) {
        pkr.packDataObjs(OBJTYPE_UPDATEOBJS, this, parsedIndex, dcAttr,
                         updateObjs, UpdateObjList);
      }
    }
    dbg.finer("DataMapper.parseValue({0}, {1}, {2}, {3}, {4}) for " +
        "DevKey={5} -- parsedDataList.size()={6}",
        catName, attrName, rawAttrVal,
        parsedIndex, new Boolean(tmpIngrValOnly), new Integer(DevKey),
        new Integer(parsedDataList.size()));
    // The loop only logs; each per-entry line is built only at debug level 40 so large results
    // cost nothing at normal levels.
    for (Iterator itr= parsedDataList.iterator(); itr.hasNext(); ) {
      ParsedDetachedData parsedData = (ParsedDetachedData) itr.next();
      if(dbg.check(40)) {
        dbg.finest("  .. cimTable={0}, cimColumn={1}, index={2}, parsedValue={3}",
                   parsedData.getCimTableName(), parsedData.getCimTableCol(),
                   parsedData.getIndexString(), parsedData.getParsedValue());
      }
    }

    return parsedDataList;
  }

  /**
   * Data Mapper method to do Data Parse mapping to map raw agent data into
   * mapped ingredient objects. This method is meant for multi-valued object
   * attributes.
   *
   * @param catName       String  Network MOM Node Name
   * @param attrName      String  Network MOM Attribute Name
   * @param rawAttrVals   Collection Raw attribute returns from the agent
   * @return  Collection of all parsed data values for this attribute
   */
  public Collection parseValueCollection(String catName, String attrName,
                                         Collection rawAttrVals) {
    // Public callers always get mergeOnly true, so the per-value branch with trimMergingDataObjs
    // is reached only if another path passes false.
    return parseValueCollection(catName, attrName, rawAttrVals, true);
  }

  /**
   * Data Mapper method to do Data Parse mapping to map raw agent data into
   * mapped ingredient objects. This method is meant for multi-valued object
   * attributes.
   *
   * @param catName       String  Network MOM Node Name
   * @param attrName      String  Network MOM Attribute Name
   * @param rawAttrVals   Collection Raw attribute returns from the agent
   * @param mergeOnly     boolean True if only merging parsers are to be used
   * @return  Collection of all parsed data values for this attribute
   */
  private Collection parseValueCollection(String catName, String attrName,
                                          Collection rawAttrVals,
                                          boolean mergeOnly) {
    Collection parsedDataList = new Vector();
    // The list form of basicChecks always calls moreChecks with tmpIngrValOnly true, so attributes
    // that belong to a set are accepted here instead of yielding code 1.
    int rc = basicChecks(catName, attrName, rawAttrVals);
    if (0 != rc) {
      terminate(catName, attrName, "rawAttrVals", rc, parsedDataList);
      return parsedDataList;
    }

    boolean doUpdateObjs = false;
    DcIngrAttrSet dcSet  = null;
    DcAttribute dcAttr   = DcAllAttribCats.getAttribute(attrName);
    Collection cimEntries = null;
    Collection updateObjs = null;
    // An unknown attribute name is looked up as an ingredient set; moreChecks has already
    // confirmed one of the two exists, so dcSet is not null here.
    if (null == dcAttr) {
      dcSet        = DcAllAttribCats.getIngrAttrSet(attrName);
      cimEntries   = dcSet.getCimTableEntries();
      updateObjs   = dcSet.getUpdateObjEntries();
    }
    else {
      cimEntries   = dcAttr.getCimTableEntries();
      updateObjs   = dcAttr.getUpdateObjEntries();
    }

    if (null != updateObjs && ! updateObjs.isEmpty()) {
      doUpdateObjs = true;
    }
    DataMergePacker mrgPkr = new DataMergePacker(DevKey, Protocol,
                                                 catName, attrName,
                                                 rawAttrVals);
    if (mergeOnly) {
      if (null == dcAttr) {
        // The boolean tells the merge packer which type dcSet or dcAttr is, since both are passed
        // as Object; it must match the object passed.
        mrgPkr.packDataObjs(OBJTYPE_CIMENTRIES, this, "", dcSet, false,
                            cimEntries, parsedDataList);
        if (doUpdateObjs) {
          mrgPkr.packDataObjs(OBJTYPE_UPDATEOBJS, this, "", dcSet, false,
                              updateObjs, UpdateObjList);
        }
      }
      else {
        mrgPkr.packDataObjs(OBJTYPE_CIMENTRIES, this, "", dcAttr, true,
                            cimEntries, parsedDataList);
        if (doUpdateObjs) {
          mrgPkr.packDataObjs(OBJTYPE_UPDATEOBJS, this, "", dcAttr, true,
                              updateObjs, UpdateObjList);
        }
      }
    }
    else {
      // Entries handled by the merging parser are removed from cimEntries and updateObjs and
      // packed once over the whole list, before the remaining entries are parsed value by value
      // below.
      mrgPkr.trimMergingDataObjs(OBJTYPE_CIMENTRIES, this, dcAttr,
                                 cimEntries, parsedDataList);
      if (doUpdateObjs) {
        mrgPkr.trimMergingDataObjs(OBJTYPE_UPDATEOBJS, this, dcAttr,
                                   updateObjs, UpdateObjList);
      }

      // Since there were no errors until now, get ready to parse...
      DataPacker pkr = new DataPacker(DevKey, Protocol, catName, attrName, null);
      Iterator itr = rawAttrVals.iterator();
      // i is never incremented, so every value gets index string "0"; the index does not tell
      // values apart.
      for (int i = 0; itr.hasNext(); ) {
        String parsedIndex = "" + i;
        String rawAttrVal = (String) itr.next();
        // A null value adds an error entry with code 6 and moves on, so one bad value does not
        // stop the others from being parsed.
        if (null== rawAttrVal) {
          terminate(catName, attrName, rawAttrVal,
                    6, parsedDataList);
          continue;
        }

        pkr.setRawAttrVal(rawAttrVal);
        pkr.packDataObjs(OBJTYPE_CIMENTRIES, this, parsedIndex, dcAttr,
                         cimEntries, parsedDataList);
        if (doUpdateObjs) {
          pkr.packDataObjs(OBJTYPE_UPDATEOBJS, this, parsedIndex, dcAttr,
                           updateObjs, UpdateObjList);
        }
      }
    }
    return parsedDataList;
  }

  /**
   * Data Mapper method to do multi-valued set mapping to map a set of raw agent
   * data into individual mapped ingredient objects comprising a given Attribute
   * Set. This method is meant for multi-valued object attributes having
   * precursor values from data previously retrieved and merged.
   *
   * @param catName       String  Network MOM Node Name
   * @param attrName      String  Network MOM Attribute Name
   * @param rawPrecursorAttrVals Collection of Raw precursor values to parse
   * @return  Collection of all parsed data values for this attribute
   */
  public Collection parseMergeSetValues(String catName, String attrName,
                                        Collection rawPrecursorAttrVals) {
    return parseValueCollection(catName, attrName, rawPrecursorAttrVals, true);
  }

  /**
   * Data Mapper method to do Data Parse mapping of temp ingredients to map raw
   * agent data into mapped ingredient objects.  This method is to be used to
   * parse raw return attribute values necessary for other ingredients in a
   * partial data collection set.
   *
   * @param catName       String  Node Name
   * @param tmpAttrName   String  Attribute Name
   * @param rawTmpAttrVal String  Raw attribute return from the agent
   * @return  Collection of all parsed data values for this attribute
   */
  public Collection parseTmpSetIngrValue(String catName, String tmpAttrName,
                                         String rawTmpAttrVal){
    return parseValue(catName, tmpAttrName, rawTmpAttrVal, "", true);
  }

  /**
   * Utility method to retrieve the tmpIngr list for an attribute
   * @param catName      String
   * @param attrName     String
   * @return Collection of the Cohort names of the given attrName, or null
   *         if the attribute is unknown.
   */
  public Collection getSetIngrAttrNames(String catName, String attrName)  {
    DcAttribute attr = DcAllAttribCats.getAttribute(attrName);
    if (null== attr) {
      dbg.warning(
          "DataMapper.getSetIngrAttrNames({0}, {1}) for DevKey={2}-- " +
          "resulted in null attr **** PLS FIX!!! ***!",
          catName, attrName, new Integer(DevKey));
      return null;
    }
    // Returns whatever the attribute reports as cohort names, which may be empty; null is returned
    // only for an unknown attribute.
    return attr.getCohortsNames();
  }

  /**
   * Method to append to detached user storage, named UserStg.  If UserStg
   * was set by other methods, it does the add. If UserStg was not set
   * previously, it does nothing.
   *
   * @param parsedData ParsedDetachedData
   * @return boolean, true if the append was done, false if nothing was done.
   */
  public boolean appendUserStg(ParsedDetachedData parsedData) {
    // With no UserStg, as after the no-argument constructor, parsed data is dropped here and false
    // is returned; callers carry on either way.
    if (null!= UserStg) {
      UserStg.add(parsedData);
      dbg.finest("  DataMapper.appendUserStg() -- appended attr={0}, pid={1} to UserStg",
                 parsedData.getAttrName(), new Integer(parsedData.getPollid()));
      return true;
    }
    return false;
  }

  /**
   * Pre-processor method for raw-results return.  If it returns anything
   * other than zero, the calling method will finish by calling terminate().
   *
   * @return  int code indicating what raw value and parse-support checks have
   *          failed; or zero if all raw value and parse-support checks succeed.
   */
  public int basicChecks(String catName, String attrName, String rawAttrVal,
                         boolean tmpIngrValOnly){
    if (null== rawAttrVal) {
      if (dbg.check(20)) {
        dbg.finer(
            " DataMapper.basicChecks({0}, {1}, NULL, {2}) -- null rawAttrVal!",
            catName, attrName, new Boolean(tmpIngrValOnly));
      }
      // Code 6 covers null or empty input values and names; terminate() records it in the result,
      // not as an exception.
      return 6;
    }
    return moreChecks(catName, attrName, tmpIngrValOnly);
  }

  /**
   * Pre-processor method for list raw-results return.  If it returns
   * anything other than zero, the calling method will finish by calling
   * terminate().
   *
   * @return  int code indicating what raw value and parse-support checks have
   *          failed; or zero if all raw value and parse-support checks succeed.
   */
  public int basicChecks(String catName, String attrName,
                                        Collection rawAttrVals){
    int rc = listChecks(rawAttrVals, 0);
    // Only positive codes stop here; listChecks never returns a negative one.
    if (0< rc) {
      return rc;
    }
    return moreChecks(catName, attrName, true);
  }

  /**
   * Pre-processor method for parse-support checks.  If it returns anything
   * other than zero, the calling method will finish by calling terminate().
   *
   * @return  int code indicating what checks have
   *          failed; or zero if all parse-support checks succeed.
   */
  public int moreChecks(String catName, String attrName,
                                       boolean tmpIngrValOnly){
    // Do any errors in the input list of updaters for this attr
    int rc = listChecks(UpdateObjList, OBJTYPE_UPDATEOBJS);
    // A null UpdateObjList gives code 4 and fails every parse. An empty list is accepted.
    if (0< rc) {
      return rc;
    }

    if (null== catName || null== attrName) {
      dbg.warning(
          " DataMapper.moreChecks() -- null catName or attrName!");
      return 6;
    }

    // Do we have any data object definitions for the input attrName?
    DcAttribute dcAttr = DcAllAttribCats.getAttribute(attrName);

    // If DcAttribute is null, could be a TmpIngrList item - else its an error
    if (null== dcAttr) {
      Object[] objs = new Object[] {
        catName, attrName, new Boolean(tmpIngrValOnly) };
      dbg.warning(
        " DataMapper.moreChecks({0}, {1}, {2}) -- null dcAttr for attrName={1}",
        objs);
      DcIngrAttrSet dcSet = DcAllAttribCats.getIngrAttrSet(attrName);
      if (null== dcSet) {
        dbg.warning(
          " DataMapper.moreChecks({0}, {1}, {2}) -- null dcSet for " +
          "attrSetName={1}", objs);
        // A name unknown both as an attribute and as an ingredient set is an error with code 6.
        return 6;
      }
      else {
        dbg.finer(
          " DataMapper.moreChecks({0}, {1}, {2}) -- got dcSet for " +
          "attrSetName={1}", objs);
        Collection cimEntries = dcSet.getCimTableEntries();
        return listChecks(cimEntries, OBJTYPE_CIMENTRIES);
      }
    }

    // DcAttribute exists and is not a TmpIngrList item
    String setName = dcAttr.getSetName();
    // An attribute with no set name stands alone and must have CIM table entries; a null or empty
    // list gives code 5.
    if (null== setName || setName.equalsIgnoreCase("")) {
      Collection cimEntries = dcAttr.getCimTableEntries();
      return listChecks(cimEntries, OBJTYPE_CIMENTRIES);
    }
    // DcAttribute exists and IS a TmpIngrList item
    else {
      // A set member may be parsed only as a temporary ingredient; a direct request for it gives
      // code 1.
      if (tmpIngrValOnly) {
        return 0;
      }
      else {
        return 1;
      }
    }
  }

  /**
   * Pre-processor method for list checks.  If it returns anything other than
   * zero, the calling method will finish by calling terminate().
   *
   * @param c       Collection
   * @param cType   int, 0 = raw attribute values, 1 = update-objs,
   *                2 = cim table entries
   * @return  int code indicating what checks have
   *          failed; or zero if all list checks succeed.
   */
  public int listChecks( Collection c, int cType) {
    // Does the input list of values exist?
    if (null== c){
      // A null list gives 4 for update objects, 5 for CIM entries and 6 for raw values, so the
      // code tells which input was missing.
      if( OBJTYPE_UPDATEOBJS == cType) {
        return 4;
      }
      if (OBJTYPE_CIMENTRIES == cType) {
        return 5;
      }
      dbg.warning(
          " DataMapper.listChecks() -- null rawAttrVals Collection!");
      return 6;
    }

    // Is the input list of values empty, but not meant to be?
    if ( OBJTYPE_UPDATEOBJS != cType) {
      if (c.isEmpty()){
        if (OBJTYPE_CIMENTRIES == cType) {
          return 5;
        }
        dbg.warning(
            " DataMapper.listChecks() -- empty rawAttrVals Collection!");
        return 6;
      }
    }
    return 0;
  }

  /**
   * Utility method to terminate a failed mapping: loads the error code in a
   * new 'parsedData' object and adds it to parsedDataList.
   *
   * @param   catName     String
   * @param   attrName    String
   * @param   rawAttrVal  String
   * @param   error       int
   * @param   parsedDataList Collection
   */
  public void terminate(String catName, String attrName, String rawAttrVal,
                        int error, Collection parsedDataList){
    ParsedDetachedData parsedData =
        new ParsedDetachedData(rawAttrVal, attrName, catName, Protocol);
    parsedData.setErrorCode(error);
    parsedDataList.add(parsedData);
  }

}
