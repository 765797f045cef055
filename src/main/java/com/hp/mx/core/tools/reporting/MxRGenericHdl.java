/*
 * Base report handler that turns device inventory data beans into report-ready text: it holds one
 * device and snapshot, reads matching beans through DataOperations, and rewrites chosen properties
 * as display strings by reflection. ConvertData does nothing here, so subclasses supply the
 * read-map-write pass: initialize, then ObjectMapping for each bean, then writeDataBean.
 * ObjectMapping walks the MxRAttrib list of the group given to initialize(MxRGroup). For each
 * attribute it reads the source property through a get method, converts it by attribute name, and
 * stores the string through the matching set method. setup must run before ObjectMapping because
 * its logging uses the device.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MxRGenericHdl   implements MxRGrpHandler
{
	
	/**
	 * Inherited methods log to this "Reports" subsystem; the shown subclasses declare their own
	 * Reports field, which hides this one only for code written in those subclasses.
	 */
	public static DebugSubsystem Reports = DebugOutput.getDebugSubsystem("Reports");
	
	/**
	 * Pieces assembled by selectStmt into a query filtered on deviceKey.
	 */
	final static String SPACE = " ";
	final static String FROM = " from ";
	final static String WHERE = " where ";
	final static String SELECT = "select ";
	final static String DEVKEY = "deviceKey=";
	
	/**
	 * Source attribute names that ObjectMapping and DependenceMapping compare against to choose a
	 * conversion; FULLDUPLEX and NONFULLDUPLEX are also the output texts for the duplex flag.
	 */
	final String OVERALLSTATUS = "OverallStatus";
	final String PRODUCTTYPE   = "ProductType";
	final static String MEMORYTYPE    = "MemoryType";
	final static String FORMFACTOR    = "FormFactor";
	final static String FULLDUPLEX    = "FullDuplex";
	final static String NONFULLDUPLEX    = "HalfDuplex or Unknown";

	final static String RMACADDRESS    = "R_MacAddress";
	final static String PERMANENTADDRESS    = "PermanentAddress";
	final static String CONDITION    = "Availability";
    final static String PSPRESENT    = "Dc_PowerSupplyPresent";
    //Software Inventory
    final static String SOFTWARESTATE   = "SoftwareElementState";
    final static String INSTALLDATE     = "InstallDate";
    final static String SWPURPOSE       = "DeviceSW_Purpose";
    final static String CPUSTATUS       = "CPUStatus";

	/**
	 * Set by setup: deviceKey is copied from device there, and snapshotID is the extrinsic value
	 * passed with it; subclasses use both as the filter when reading beans.
	 */
	protected int deviceKey;
	protected MxNode device;
	protected long snapshotID;
	
	/**
	 * Filled by the five-argument initialize.
	 */
	protected String fromClass;
	protected String toClass;
    protected String fromAttrib;
    protected String toAttrib;
    protected String mapTable;
    protected String depAttrib;
    protected String depMap;
    
    /**
     * Set by initialize(MxRGroup); ObjectMapping dereferences it, so that initialize must come
     * first.
     */
    protected MxRGroup groupObj;
    /**
     * Both are replaced with new empty lists by AttribDataList.
     */
    protected List	attribList;
    protected List mapList;

/**
 * The default conversion does nothing and reports success; handlers override both overloads to
 * initialize and run their own read-map-write pass.
 */
public boolean ConvertData(String fc, String tc, String fa, String ta,
            String map) {
        return true; // do nothing by default
    }

public boolean ConvertData(MxRGroup gp) {
    return true; // do nothing by default
    }

public void initialize(String fc, String tc, String fa, String ta,
            String map) {
    this.fromClass = fc;
    this.toClass = tc;
    this.fromAttrib = fa;
    this.toAttrib = ta;
    this.mapTable = map;
}

public void initialize(MxRGroup gp) {
        this.groupObj = gp;
    }

/**
 * Caches the device, its key and the snapshot id; device must be non-null because its key is read
 * at once.
 */
public void setup(MxNode dev, long extrinsic) {
    this.device = dev;
    this.snapshotID = extrinsic;
    this.deviceKey = device.getDeviceKey();
}

public String getFromClass() {
        return this.fromClass;
    }

public String getToClass() {
        return this.toClass;
    }
    
public String getFromAttrib() {
        return this.fromAttrib;
    }

public String getToAttrib() {
        return this.toAttrib;
    }

public String getMapTable() {
	return this.mapTable;
}

public String getDepAttrib() {
	return this.depAttrib;
}

public String getDepMap() {
	return this.depMap;
}

/**
 * Reads the beans that match the example bean and returns the first one; when nothing matches or
 * the read throws (which is logged), the example bean itself is returned.
 */
public DataBean checkDataBean(DataBean bean, DataOperations dop){
	try {
		Object[] beanArray = dop.readArray(bean); 
		if( beanArray.length <= 0 ){
			return bean;
		} else {
			return (DataBean)beanArray[0];
		}
	} catch( Exception e ){
		DebugOutput.log(Reports, 1, "MxRGenericHdl: checkDataBean DataOperations.read() failure: " + e);
	}

	return bean;
}
/**
 * Calls the public no-argument method named "get" plus property, so property "InstallDate" calls
 * getInstallDate(); a missing method or a failure inside it is thrown to the caller.
 */
public Object getBeanValue(Object obj, String property) throws Exception {
	Class objClass = obj.getClass();
	Class[] params = null;
	Method method = objClass.getMethod("get" + property, params);
	Object[]args = null;
	return method.invoke(obj, args);
}

/**
 * Returns all beans that match the example bean, or null when none match or the read fails
 * (logged), so callers must check for null rather than for an empty array.
 */
public Object[] getDataBeanList(DataBean bean, DataOperations dop){
	try {
		Object[] beanArray = dop.readArray(bean); 
		if( beanArray.length <= 0 ){
			return null;
		} else {
			return beanArray;
		}
	} catch( Exception e ){
		DebugOutput.log(Reports, 1, "MxRGenericHdl: checkDataBean DataOperations.read() failure: " + e);
	}

	return null;
}

public void setBeanValue(Object obj, String property, String value) throws Exception {
	setBeanValueGeneral( obj, property, value, String.class);
}

/**
 * The setter is looked up by the runtime class of value, so its parameter type must match that
 * class exactly, and value must not be null.
 */
public void setBeanValue(Object obj, String property, Object value) throws Exception {
	setBeanValueGeneral( obj, property, value, value.getClass());
}

/**
 * Looks up a setter that takes a primitive long; reflection unwraps the boxed value when it
 * invokes it.
 */
public void setBeanValue(Object obj, String property, long value) throws Exception {
	setBeanValueGeneral( obj, property, (Long)value, long.class);
}

/**
 * Finds the public one-argument method "set" plus property whose parameter type is exactly vClass
 * and invokes it; lookup or invocation failures propagate.
 */
private void setBeanValueGeneral(Object obj, String property, Object vValue, Class vClass) throws Exception {
	Class objClass = obj.getClass();
	Class[] params = new Class[1];
	params[0] = vClass;
	Method method = objClass.getMethod("set" + property, params);
	Object[]args = new Object[1];
	args[0] = vValue;
	method.invoke(obj, args);
}

/**
 * Updates the bean when updateFlag is true and otherwise inserts it under LUIDName; a non-negative
 * result from DataOperations counts as success, and any exception is logged and gives false.
 */
public boolean writeDataBean(DataBean bean, DataOperations dop, boolean updateFlag, String LUIDName) {
	boolean retVal = true;
	
	try {
		if( retVal ){
			if ( updateFlag ){
				Long ret = dop.update(bean);
				retVal = ret >= 0 ? true : false;
			}
			else {
				Long ret = dop.insert(bean, LUIDName);
				retVal = ret >=0 ? true : false;
			}
		}
	}catch( Exception e ){
		DebugOutput.log(Reports, 1, "MxRGenericHdl:writeDataBean DataOperations failure: " + e);
		retVal = false;
	}
	
	return retVal;
}

/**
 * Resets attribList and mapList to new empty lists and reads each element's fields; every element
 * must be an MxRAttrib or the cast throws.
 */
public void AttribDataList(List list){
    int nRet = -1;
    
        Iterator itr = list.iterator();
     	attribList = new ArrayList();
     	mapList = new ArrayList();
   	
   	int count = 0;
    
        while( itr.hasNext() ){
		MxRAttrib attribObj = (MxRAttrib)itr.next();
        String fromClass = attribObj.getFromClass();
		String toClass   = attribObj.getToClass();
		String fromAttrib = attribObj.getFromAttrib();
		String toAttrib   = attribObj.getToAttrib();
		String mapTbl     = attribObj.getMapTbl();
		String depAttrib  = attribObj.getDepAttrib();
		String mydepMap  = attribObj.getDepMap();
	}
}

/**
 * Rewrites each target property of myBean from its source property. A dependence value, when one
 * is configured and maps to something, takes the place of the source value. Each attribute runs in
 * its own try, so an exception drops only that attribute and the rest still map; the method
 * returns true.
 */
public boolean ObjectMapping(DataBean myBean) {
	// Implement groups attributes mapping
	boolean bRet = true;
	Object obj = null;
	String str = "";
	String fa, ta;
    
    List attribList = groupObj.getAttribList();
    if ( attribList.size() > 0){
     	Iterator itr = attribList.iterator();
	while( itr.hasNext() ){
		try {
			MxRAttrib attribObj = (MxRAttrib)itr.next();
			fa = attribObj.getFromAttrib();
			ta = attribObj.getToAttrib();
			String da = attribObj.getDepAttrib();
            String mapTbl = attribObj.getMapTbl();
 	        DebugOutput.log(Reports, 25, "MxRGenericHdl:ObjectMapping fa=" + fa + "; ta=" + ta + "; maptbl=" + mapTbl +" for=" + device.getDeviceName());
	       				
		    Object depobj = null;
		    String depStr = null;
		    Object tmpObj = null;
		    obj = null;
	        String depMap = attribObj.getDepMap();
		    
            // get dependence attribute's value
			if( da != null && da.length() > 0 && depMap != null && depMap.length() > 0 ){
				// A dependence is used only when both its attribute and its map name are
				// non-empty; if DependenceMapping yields null, the plain source property is read
				// instead.
				depobj = getBeanValue( myBean, da ); 
			    tmpObj = DependenceMapping( depobj, da, depMap );
			    if( tmpObj != null ){
			    	obj = tmpObj;
                    DebugOutput.log(Reports, 25, "MxRGenericHdl:ObjectMapping da="+ da + "; depval=" + tmpObj.toString() + "; depmap=" + depMap + " for=" + device.getDeviceName());
                 }
			}

			if( obj == null ){
				obj = getBeanValue( myBean, fa ); 
			}

            // Reset for each attribute so a converted value never carries over from the previous
            // one.
            str = "";
			if( obj != null ){
                 // Only the listed attribute names are converted; for any other source the empty
                 // string is written. For example, a duplex value of true becomes "FullDuplex" and
                 // false becomes "HalfDuplex or Unknown".
                 if( fa.equals(FULLDUPLEX) ) {
                 	 Boolean strVal = (Boolean)obj;
                	 if( strVal != null ){                	 
                	    if( strVal.equals(Boolean.TRUE) )
                	    	str = FULLDUPLEX;
                	 	else 
                	 		str = NONFULLDUPLEX;
                	}
                } 
                else if( fa.equals(PERMANENTADDRESS)){
                      // The trimmed address text goes to MxRNetworkIfcHdl.replaceString, with ":"
                      // and "" as its other arguments.
                      String strVal = ((String)obj).trim();
                	  if( strVal != null ){
                	    str = MxRNetworkIfcHdl.replaceString(strVal, ":", "");
                      }  
                 }         
                 else if( fa.equals(CONDITION)){
	                   // Short codes are turned into text and looked up in the attribute's map
	                   // table; the software state, purpose and CPU status branches follow the
	                   // same pattern.
	                   String strVal = ((Short)obj).toString();
	                   if( strVal != null ){
	                    	str = MxREnumMapper.lookup( mapTbl, strVal );
	                   }
                 }
                 else if( fa.equals(SOFTWARESTATE)){ 
  					   String strVal = ((Short)obj).toString();
					   if( strVal != null ){
					    str = MxREnumMapper.lookup( mapTbl, strVal );
					     }
				   	  }
                 else if( fa.equals(SWPURPOSE)){ 
  				 	 String strVal = ((Short)obj).toString();
				 	 if( strVal != null ){
					     str = MxREnumMapper.lookup( mapTbl, strVal );
					 }
				   }
                 else if( fa.equals(INSTALLDATE)){ 
                 	 // Install dates are epoch milliseconds and become Date.toString() text, which
                 	 // uses the JVM's default time zone.
                 	 Long strVal = (Long)obj;
                 	 if( strVal != null ){
                 	 	Date d = new Date(strVal.longValue());
                 	 	str = d.toString();
                 	 }
				   }
                 else if( fa.equals(CPUSTATUS)){ 
				 	 String strVal = ((Short)obj).toString();
			 		if( strVal != null ){
			     		str = MxREnumMapper.lookup( mapTbl, strVal );
				 	}
				   }
                 		                 		 	
                 DebugOutput.log(Reports, 25, "MxRGenericHdl:ObjectMapping fa="+ fa + "; value=" + str + "da =" + da + " for=" + device.getDeviceName());

               setBeanValue(myBean, ta, str);
			 } else {
			   // A null source value clears the target by writing the empty string.
			   setBeanValue(myBean, ta, str);
             }
		} catch( Exception e ){

		}
	}
}
return bRet;
}

/**
 * Maps a dependence value to a replacement source value, handling only Dc_PowerSupplyPresent: its
 * string is looked up in map and the result is parsed as a Short. Any other attribute, a null
 * value, a missing lookup or a non-numeric result gives null.
 */
public Object DependenceMapping(Object obj, String da, String map){
	Object retObj = null;
	String str = null;

	try {
	if( obj != null ){
		 if( da.equals(PSPRESENT)){
			   String strVal = (String)obj;
			   if( strVal != null ){
			    	str = MxREnumMapper.lookup( map, strVal );
			    	if( str != null ){
			   		  retObj = new Short(str);
			    	}
			   }
		 }
	}
	}catch(Exception e){
		
	}
return retObj;
}	

/**
 * Builds the query text, so selectStmt("T", "A", 7) gives "select A from T where deviceKey=7"; the
 * names are inserted unquoted.
 */
public String selectStmt(String tc, String ta, int devkey){
	StringBuffer str = new StringBuffer(SELECT);
	str.append(ta);
	str.append(FROM);
	str.append(tc);
	str.append(WHERE);
	str.append(DEVKEY);
	str.append(devkey);
	
	return str.toString();
}

}
