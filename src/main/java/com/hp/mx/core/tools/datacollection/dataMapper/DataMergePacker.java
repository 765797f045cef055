package com.hp.mx.core.tools.datacollection.dataMapper;

import com.hp.mx.core.tools.datacollection.detached.DcAttrCimTableEntry;
import com.hp.mx.core.tools.datacollection.detached.DcAttrUpdateObjEntry;
import com.hp.mx.core.tools.datacollection.detached.DcAttribute;
import com.hp.mx.core.tools.datacollection.detached.DcIngrAttrSet;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>Title: Data Merge Packer</p>
 * <p>Description:   Packs merged raw attribute values into parsed data
 * objects.</p>
 *
 */

public class DataMergePacker {

  /** Debug Subsystem Object */
  public static DebugSubsystem dbg = DataMapper.dbg;

  /**
   *  Private fields, set from constructor parameters or setters.
   */
  private String CatName         = null;
  private String AttrName        = null;
  private Collection RawAttrVals = null;
  private int DevKey             = 0;
  private int Protocol           = 0;

  /** DataMergePacker default constructor for post-setter instances*/
  public DataMergePacker() {
  }

  /**
   * DataMergePacker constructor
   * @param devKey int, network mom device key
   * @param protocol int, network mom protocol
   * @param catName  String, network mom attribute class name
   * @param attrName String, network mom attribute name
   * @param rawAttrVals Collection, list of raw attribute values
   */
  public DataMergePacker(int devKey, int protocol, String catName,
      String attrName, Collection rawAttrVals) {
    DevKey      = devKey;
    Protocol    = protocol;
    CatName     = catName;
    AttrName    = attrName;
    RawAttrVals = rawAttrVals;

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
   * Method to set CatName even after construction.
   * @param  catName  String
   */
  public void setCatName(String catName) {
    CatName = catName;
  }

  /**
   * Method to get the current value of CatName.
   * @return  String
   */
  public String getCatName()  {
    return CatName;
  }

  /**
   * Method to set AttrName even after construction.
   * @param  attrName  String
   */
  public void setAttrName(String attrName) {
    AttrName = attrName;
  }

  /**
   * Method to get the current value of AttrName.
   * @return  String
   */
  public String getAttrName()  {
    return AttrName;
  }

  /**
   * Method to set RawAttrVals even after construction.
   * @param  rawAttrVals  Collection
   */
  public void setRawAttrVals(Collection rawAttrVals) {
    RawAttrVals = rawAttrVals;
  }

  /**
   * Method to get the current value of RawAttrVals.
   * @return  Collection
   */
  public Collection getRawAttrVals()  {
    return RawAttrVals;
  }

  /**
   * Protocol-dependent parsing of protocol values into destination objects.
   * The merging method of the parser class matching the current Protocol is
   * invoked; unsupported protocols or non-parser classes set an error code.
   * @param  parserClass  Class         The parser class to instantiate
   * @param  op           String        CimOperation string
   * @param  parsedData   ParsedDetachedData
   */
  public void parseProtocolVal(Class parserClass, String op,
                               ParsedDetachedData parsedData) {
    int rc = 0;
    // Checking the type before newInstance keeps a wrong handler class from failing the cast; a
    // null class from a failed lookup also sets code 3.
    if(null == parserClass || !CimParserIntf.class.isAssignableFrom(parserClass)) {
      parsedData.setErrorCode(3);
      return;
    }
    CimParserIntf cimParser = null;
    try {
      cimParser = (CimParserIntf) parserClass.newInstance();
    } catch (Exception e) {
      if(dbg.check(5)) {
        dbg.error(
            "DataMergePacker.parseProtocolVal() -- cimParser for parserClass={0}, "+
            "Exception {1}",
            parserClass, e.getMessage());
        dbg.exception(e);
      }
      parsedData.setErrorCode(3);
      return;
    }

    // Each protocol number maps to one merge method of the parser; any other number gets code 3
    // with no parse attempted.
    if(4 == Protocol) {
      rc = cimParser.mergeRawWmiData(CatName, AttrName, RawAttrVals, op,
                                     parsedData);
    } else if(5 == Protocol) {
      rc = cimParser.mergeRawHpuxWbemData(CatName, AttrName, RawAttrVals, op,
                                          parsedData);
    } else if(6 == Protocol) {
      rc = cimParser.mergeRawLinuxWbemData(CatName, AttrName, RawAttrVals, op,
                                           parsedData);
    } else if(7 == Protocol) {
      rc = cimParser.mergeRawNskWbemData(CatName, AttrName, RawAttrVals, op,
                                         parsedData);
    } else if(8 == Protocol) {
      rc = cimParser.mergeRawWbemData(CatName, AttrName, RawAttrVals, op,
                                      parsedData);
    } else if(3 == Protocol) {
      rc = cimParser.mergeRawHpuxDmiData(CatName, AttrName, RawAttrVals, op,
                                         parsedData);
    } else {
      parsedData.setErrorCode(3);
      return;
    }
    // The parser's return code overwrites any earlier code, so zero here marks the entry as parsed
    // without error.
    parsedData.setErrorCode(rc);

  }

  /**
   * PackDataObjs method to populates UserStg and UpdateObjList.
   *
   * @param objType int. 0 (type-of-cim, temporary ingredients, to be  discarded)
   *                1 (updateObj, to report without indexes if dynamic-type)
   *                2 (type-of-cim object entries)
   * @param mpr DataMapper to which this class packer instance reports
   * @param parsedIndex String
   * @param dcObj Object either dcAttr or dcSet (whichever is being parsed)
   * @param dcObjIsAttr boolean if true, then dcObj is a DcAttribute,
                                else dcObj is a DcIngrAttrSet
   * @param dataObjs Collection of either DcAttrCimTableEntries or DcAttrUpdateObjEntries
   * @param dataObjList Collection
   */
  public void packDataObjs(int objType, DataMapper mpr, String parsedIndex,
                           Object dcObj, boolean dcObjIsAttr, Collection dataObjs,
                           Collection dataObjList) {

    // Temporary ingredients get exactly one result for the whole object, not one per entry in
    // dataObjs, so dataObjs is not read on this path.
    if(DataMapper.OBJTYPE_TMP == objType) {
      ParsedDetachedData parsedData = new ParsedDetachedData("vector of rawAttrVals",
        AttrName, CatName, Protocol);
      if(dcObjIsAttr) {
        // Get parser name and operation from dcAttr
        String parser = ((DcAttribute)dcObj).getHandler();
        String op = ((DcAttribute)dcObj).getOperation();
        Class c = null;
        try {
          c = Class.forName(parser);
        } catch (Exception e) {
          if(dbg.check(5)) {
            dbg.error(
                "DataMergePacker.packDataObjs({0}, , {1}, , , , )-- Parser={2}, "+
                "Exception {3}",
                new Integer(objType), parsedIndex, parser, e.getMessage());
            dbg.exception(e);
          }
        }
        parseProtocolVal(c, op, parsedData);
      }
      else {
          // An ingredient set has no handler of its own, so its temporary value is left blank
          // rather than parsed.
          parsedData.setParsedValue("");
          dbg.finer("DataMergePacker.packDataObjs({0}, , , , "+
                    "dcObjIsAttr={1}, , )-- set parsedValue to blank",
                    new Integer(objType), new Boolean(dcObjIsAttr));
      }
      dataObjList.add(parsedData);
      return;
    }
    // The debug levels are read once before the loop rather than once for each entry.
    boolean dbg_finest = dbg.check(40);
    boolean dbg_finer  = dbg.check(20);
    for(Iterator itr= dataObjs.iterator(); itr.hasNext(); ) {
      Object o = itr.next();
      ParsedDetachedData parsedData = new ParsedDetachedData("vector of rawAttrVals",
        AttrName, CatName, Protocol);
      String psr;
      String op;
      if(DataMapper.OBJTYPE_UPDATEOBJS == objType) {
        psr = ((DcAttrUpdateObjEntry)o).getHandler();
        op  = ((DcAttrUpdateObjEntry)o).getOperation();
      }
      else {
        parsedData.setCimTableEntry(((DcAttrCimTableEntry)o));
        psr = ((DcAttrCimTableEntry)o).getHandler();
        op = ((DcAttrCimTableEntry)o).getOperation();
      }
      Class c = null;
      try {
        c = Class.forName(psr);
      } catch (Exception e) {
        if(dbg.check(5)) {
          dbg.error("DataMergePacker.packDataObjs({0}, , {1}, , , , )-- Parser={2}, "+
              "Exception {3}",
              new Integer(objType), parsedIndex, psr, e.getMessage());
          dbg.exception(e);
        }
        // A handler class that cannot be loaded skips only that entry; no error entry is added for
        // it, so the result list can have fewer entries than dataObjs.
        continue; // Errored parser ClassExist. Skip so others may proceed
      }

      parsedData.setIndexString(parsedIndex);   // set index string
      parseProtocolVal(c, op, parsedData);
      if(DataMapper.OBJTYPE_UPDATEOBJS == objType) {
        /**
         * We don't want all the updaters in the UpdateObjectList to be
         * pointing to the same ParsedData object.
         */
        DcAttrUpdateObjEntry auoe = (DcAttrUpdateObjEntry) ((DcAttrUpdateObjEntry) o)
            .clone();
        auoe.setObjAttrData(parsedData);
        dataObjList.add(auoe);
        if (dbg_finest) {
          dbg.finest(
              "  DataMergePacker.packDataObjs() UPDATEOBJS for {0} -- "+
              "UpdateObjList={1}, attrName={2}, RawAttrVal=vector_of_rawAttrVals, "+
              "parsedVal={3}",
              new Integer(mpr.getDevKey()), dataObjList, AttrName,
              parsedData.getParsedValue());
        }
        // Update entries are added as the clone, not the parsed data, so the later add is skipped
        // for them.
        continue;
      }
      else if(DataMapper.OBJTYPE_CIMENTRIES == objType) {
        int pid = -1;
        if(dcObjIsAttr) {
          pid = ((DcAttribute)dcObj).getPollId();
        }
        else {
          pid = ((DcIngrAttrSet)dcObj).getPollId();
        }

        // Only poll ids from 1 to 9999 go into user storage; others, including the default -1, are
        // still returned in dataObjList.
        if(0 < pid && 10000 > pid) {
          parsedData.setPollid(pid);
          mpr.appendUserStg(parsedData);
        }
        else {
          if(dbg_finer){
            dbg.finer(
              "  DataMergePacker.packDataObjs() -- attr={0}, pid={1} not "+
              "appended to UserStg",
              parsedData.getAttrName(), new Integer( pid ) );
          }
        }
      }
      dataObjList.add(parsedData);
    }
  }

  /**
   * Pulls the entries handled by the merging parser out of dataObjs and
   * packs them separately into dataObjList.
   */
  public void trimMergingDataObjs(int type, DataMapper mapper,
                                  DcAttribute dcAttr,
                                  Collection dataObjs, Collection dataObjList) {
    Collection mergeParserItems = new Vector();

    // pull out any merging parser items
    for(Iterator itr= dataObjs.iterator(); itr.hasNext(); ) {
      Object o = itr.next();
      String psr;
      if(DataMapper.OBJTYPE_UPDATEOBJS == type) {
        psr  = ((DcAttrUpdateObjEntry)o).getHandler();
      }
      else {
        psr  = ((DcAttrCimTableEntry)o).getHandler();
      }
      // Matching ignores case against the full class name; entries with any other handler stay in
      // dataObjs.
      if(psr.equalsIgnoreCase("com.hp.mx.core.tools.datacollection.dataMapper.CimMergeParser"))
      {
        mergeParserItems.add(o);
      }
    }

    if( ! mergeParserItems.isEmpty()) {
      // Delete the merging parsers from original collection
      for(Iterator dels= mergeParserItems.iterator(); dels.hasNext(); ) {
        Object o = dels.next();
        // This removes entries from the caller's collection, here the attribute's own entry list,
        // so later calls no longer see the merging entries.
        dataObjs.remove(o);
      }

      // Forward the list of merging parsers for parse
      packDataObjs(type, mapper, "", dcAttr, true, mergeParserItems, dataObjList);
    }
  }
}
