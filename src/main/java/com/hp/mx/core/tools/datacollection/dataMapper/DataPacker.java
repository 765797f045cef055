package com.hp.mx.core.tools.datacollection.dataMapper;

import com.hp.mx.core.tools.datacollection.detached.DcAttrCimTableEntry;
import com.hp.mx.core.tools.datacollection.detached.DcAttrUpdateObjEntry;
import com.hp.mx.core.tools.datacollection.detached.DcAttribute;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;
import java.util.Iterator;

/**
 *  Class DataPacker is instantiated by DataMapper to pack the raw data into a data object
 */
public class DataPacker {
    public static DebugSubsystem dbg = DataMapper.dbg;		// for trace/debug msgs

    private String CatName = null;
    private String AttrName = null;
    private String RawAttrVal = null;
    private int DevKey = 0;
    private int Protocol = 0;

    public DataPacker() {}
    public DataPacker(int devKey, int protocol, String catName, String attrName, String rawAttrVal) {
	DevKey    = devKey;
	Protocol  = protocol;
	CatName   = catName;
	AttrName  = attrName;
	RawAttrVal = rawAttrVal;
    }

    public void setDevKey(int devKey){ DevKey = devKey; }
    public int getDevKey(){ return DevKey; }

    public void setProtocol(int  protocol) { Protocol = protocol; }
    public int getProtocol() { return Protocol; }

    public void setCatName(String catName) { CatName = catName; }
    public String getCatName() { return CatName; }

    public void setAttrName(String attrName) { AttrName = attrName; }
    public String getAttrName() { return AttrName; }

    public void setRawAttrVal(String rawAttrVal) {  RawAttrVal = rawAttrVal; }
    public String getRawAttrVal() { return RawAttrVal; }

//---------------------------------------------------------------
//	methods related to assisting packDataObjs
//---------------------------------------------------------------
    /**
     *  when the user indicates to overwrite the values with device name if attribute is empty/null/garbage, do this
     */
    public void overwriteVal(String devName, ParsedDetachedData parsedData) {
	// An empty string is treated like null, so only a non-empty device name replaces the value;
	// matching "" ignoring case is the same as an exact empty check.
	if  ( (null != devName) && (!devName.equalsIgnoreCase("")) )	{

	    parsedData.setParsedValue(devName);    

	    // Zero marks the overwrite as a success, clearing any earlier error code on this object.
	    parsedData.setErrorCode(0);

	    dbg.fine("  DataPacker.packDataObjs() -- ****overwrote the raw value ({0}) of attr {1} with devName={2}",
					parsedData.getRawValue(), parsedData.getAttrName(), devName);
	} else	{
	    // Without a device name the raw value passes through unparsed and error code 10 flags that
	    // no overwrite took place.
	    parsedData.setParsedValue(parsedData.getRawValue());

	    parsedData.setErrorCode(10);

	    dbg.finer("  DataPacker.packDataObjs() -- did not overwrote the raw value ({0}) of attr {1} with devName={2}",
				parsedData.getRawValue(), parsedData.getAttrName(), devName);
	}

    }

    /**
     *  the DcAttribute.HANDLER points to a parser -- call it and populate the parsed data and its error code
     */
    public void parseProtocolVal(Class parserClass, String op, boolean last, ParsedDetachedData parsedData) {
	// -- see if a class was able to be found for this Handler
       if ( (null == parserClass) || !CimParserIntf.class.isAssignableFrom( parserClass ) ) {
	    // the specified class does not implement the interface, ERROR
	    parsedData.setErrorCode(3);
	    // Error code 3 covers every failure to obtain or dispatch to a parser: null class, a class
	    // not implementing CimParserIntf, failed instantiation, or an unknown protocol.
	    return;
       }
	// -- class was found, try to instantiate it
	CimParserIntf cimParser;
	try {
	    // A new parser instance is made on every call, so parser state never carries over between
	    // attributes; the class needs an accessible no-argument constructor.
	    cimParser = (CimParserIntf)parserClass.newInstance();
	} catch (Exception e) {
	    // The error is logged only above debug level 5, but the error code is set regardless.
	    if (dbg.check(5)) {
		dbg.error("DataPacker.parseProtocolVal()-- cimParser for parserClass={0}, Exception {1}",
				parserClass, e.getMessage());
		dbg.exception(e);
	    }
	    parsedData.setErrorCode(3);
	    return;
	}
	// -- execute the cim/parser if it was able to be instantiated
	int rc;
	// Protocol selects which parse method runs; only the values 3 to 8 are dispatched, any other
	// value ends as error code 3.
	if (4 == Protocol) {
	    rc = cimParser.parseRawWmiData(CatName, AttrName, RawAttrVal, op, last, parsedData);

        } else if (5 == Protocol) {
	    rc = cimParser.parseRawHpuxWbemData(CatName, AttrName, RawAttrVal, op, last, parsedData);

        } else if (6 == Protocol) {
	    rc = cimParser.parseRawLinuxWbemData(CatName, AttrName, RawAttrVal, op, last, parsedData);

        } else if (7 == Protocol) {
	    rc = cimParser.parseRawNskWbemData(CatName, AttrName, RawAttrVal, op, last, parsedData);

        } else if (8 == Protocol) {
	    rc = cimParser.parseRawWbemData(CatName, AttrName, RawAttrVal, op, last, parsedData);

	} else if (3 == Protocol) {
	    rc = cimParser.parseRawHpuxDmiData(CatName, AttrName, RawAttrVal, op, last, parsedData);
	} else {
	    //ERROR
	    parsedData.setErrorCode(3);
	    return;
	}

	// -- the parser's return code becomes the error code
	parsedData.setErrorCode(rc);
    }

    /**
     * the user indicates whether to use the parser or not at the DcAttribute level
     * for 0 == objType the raw value of the core attr is parsed (or overwritten with the device name)
     * otherwise, for each entry of dataObjs (update objects or cim table entries)
     *    create a ParsedDetachedData and do the parsing,
     *    update objects are cloned and given the parsed data before being added to dataObjList
     */
    public void packDataObjs(int objType, DataMapper mpr, String parsedIndex, DcAttribute dcAttr, Collection dataObjs,
														Collection dataObjList) {
	// -- for 0 == objType, just parse the core attr
	if (0 == objType) {
	    String parser = dcAttr.getHandler();
	    String op = dcAttr.getOperation();
	    Class c = null;
	    try {
		// A failed lookup leaves c null, which parseProtocolVal then reports as error code 3
		// instead of throwing here.
		c = Class.forName(parser);
	    } catch (Exception e) {
		if (dbg.check(5)) {
		    dbg.error("DataPacker.packDataObjs({0}, , {1}, , , )-- Parser={2}, Exception {3}",
				new Integer(objType), parsedIndex, parser, e.getMessage());
		    dbg.exception(e);
		}
	}
			 // if the type is not found, parsed value will have bad info -- but an error code indicating this
	    ParsedDetachedData parsedData = new ParsedDetachedData(RawAttrVal, AttrName, CatName, Protocol);
	    // The operation is matched ignoring case; a null operation would throw here.
	    if (op.equalsIgnoreCase("OVERWRITE_WITH_DEVNAME")) {
		overwriteVal(mpr.getDevName(), parsedData);

	    } else {
		parseProtocolVal(c, op, false, parsedData);
	    }

	    // -- Add the parsed ParsedDetachedData to the list
	    dataObjList.add(parsedData);
	    return;

	}

	// -- 1 == objType (updateobj) or else cimtable
	boolean dbg_finest = dbg.check(40);
	boolean dbg_finer  = dbg.check(20);
	Iterator itr = dataObjs.iterator();
	// The loop is driven by a flag rather than hasNext() so that, after next() has been called,
	// "more" tells whether this entry is the last one; that value is passed to the parser as the
	// last flag.
	for ( boolean more = itr.hasNext(); more; ) {
	    DcAttrUpdateObjEntry updateObj = null;
	    ParsedDetachedData parsedData = new ParsedDetachedData(RawAttrVal, AttrName, CatName, Protocol);
	    String parser; String op;
	    if (1 == objType) {
		updateObj = (DcAttrUpdateObjEntry)itr.next();
		parser = updateObj.getHandler();
		op = updateObj.getOperation();
	    } else {
		parsedData.setCimTableEntry( (DcAttrCimTableEntry)itr.next() );
		parser = parsedData.getHandler();
		op = parsedData.getCimTableEntry().getOperation();
	    }

	    Class c = null;
	    try {
		c = Class.forName(parser);
	    } catch (Exception e) {
		if (dbg.check(5)) {
		    dbg.error("DataPacker.packDataObjs({0}, , {1}, , , )-- Parser={2}, Exception {3}",
				new Integer(objType), parsedIndex, parser, e.getMessage());
		    dbg.exception(e);
		}
		 // An entry whose parser class cannot be loaded is skipped entirely and adds nothing to
		 // dataObjList, unlike the core attribute path.
		 more = itr.hasNext();
		 continue;
	    }
	    more = itr.hasNext();
	    parsedData.setIndexString(parsedIndex);			// set description of objs instance to match the core data

	    if (op.equalsIgnoreCase("OVERWRITE_WITH_DEVNAME")) {
		overwriteVal(mpr.getDevName(), parsedData);
	    } else {
		// !more is true only for the final entry of dataObjs, letting the parser finish any work
		// that spans the whole collection.
		parseProtocolVal(c, op, !more, parsedData);
	    }

	    // CLONE the UpdateObj and add it to the data obj list
	    if (1 == objType) {
		// Each update entry is cloned so the shared configuration object is not given this call's
		// parsed data; the clone carries it instead.
		DcAttrUpdateObjEntry auoe = (DcAttrUpdateObjEntry)updateObj.clone();
		auoe.setObjAttrData(parsedData);
		dataObjList.add(auoe);

		if (dbg_finest) {
		    dbg.finest("  DataPacker.packDataObjs() UPDATEOBJS for {0} -- UpdateObjList={1}, attrName={2}, RawAttrVal={3}, parsedVal={4}",
			new Integer(mpr.getDevKey()), dataObjList, AttrName, RawAttrVal, parsedData.getParsedValue());
	    	}
	    // Update objects are already added through their clone, so the cim table handling below is
	    // bypassed.
	    continue;
	    }
	    
	    // -- see if the pollinginstance should be appended to UserStg so it gets sent back to poller
	    // if 2 == objType -- it could contain a polling instance
	    if (2 == objType) {
		int pid = dcAttr.getPollId();
		// Only poll ids from 1 to 9999 are sent back through UserStg; 0, negatives and 10000 or
		// more are left out.
		if ((0<pid) && (10000>pid) ) {
		    parsedData.setPollid(pid);
		    mpr.appendUserStg(parsedData);
		} else if (dbg_finer) { 
		    dbg.finer("  DataPacker.packDataObjs() -- attr={0}, pid={1} not appended to UserStg",
						parsedData.getAttrName(), new Integer(pid) );
		}
	    }

	    dataObjList.add(parsedData);
	}

    }

}
