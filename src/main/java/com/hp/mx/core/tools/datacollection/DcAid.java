package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.tools.datacollection.dataMapper.ParsedDetachedData;
import com.hp.mx.core.tools.datacollection.detached.DcAttrUpdateObjEntry;
import com.hp.mx.core.tools.datacollection.handlers.CpuTypeSizeDCHandler;
import com.hp.mx.core.tools.datacollection.handlers.DevInfoExDCHandler;
import com.hp.mx.core.tools.datacollection.handlers.ServerRoleDCHandler;
import com.hp.mx.core.tools.datacollection.handlers.SysInfoDCHandler;
import com.hp.mx.utilities.DebugSubsystem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
* Helper methods for data collection.
*/
public class DcAid
{

    /**
     * Class label prefixed to every trace message in this class.
     */
    private static final String SELF = "DcAid";
    private static final String DEVICE = "com.hp.mx.core.nodemanager.Device";
    /**
     * Shared with the coordinator's debug subsystem, so its trace level settings also control this
     * class's output.
     */
    public static DebugSubsystem dbg = DcGlobals.dcDebug;

    /**
     * 
     *  Accumulates successful poll data responses for device.  DcAid helper.
     *  @param device   The node.
     *  @param userStg  Current setStg, which we want to append to.
     *  @param tmpUsrStg Updated setStg info received from connectors.
     *  @param residPolledEntries Residual -- not associated with poll category, works from pollId (key) inside PolledItems.
     */
    public static void appendUserStg(MxNode device, Collection userStg,
        Collection tmpUsrStg, Collection residPolledEntries)
    {
        String SELFMETH = "  " + SELF + ".appendUserStg()--";  
        boolean trFiner = dbg.check(20);  

        String indexStr = null;
        String pollIdStr = null;

        // Wraps the residual entries so each response can be matched back to its poll item and
        // category by pollId string.
        DcResidualPolledEntries resPolledEntries = new DcResidualPolledEntries(residPolledEntries);

        // One exception ends the whole loop. Responses already added stay in userStg, and the rest
        // are dropped after the exception is logged.
        try {
            Object[] detDataObjs = tmpUsrStg.toArray();
            int n = detDataObjs.length;
            
            for (int i=0; i < n; i++) {
                ParsedDetachedData detData = (ParsedDetachedData) detDataObjs[i];

                    // Entries flagged DEVICE_NO_SNMP or ERROR_GENERAL are skipped. Every other
                    // error code, including NO_ERROR, still produces a response.
                    int ec = detData.getErrorCode();
                    // Don't bother to append those attributes where Detached DC signals that DC won't poll for it
                    if ((DcGlobals.DEVICE_NO_SNMP != ec)
                        && (DcGlobals.ERROR_GENERAL != ec))
                    {
                        int pid = detData.getPollid();  // -1 marks an invalid pollId
                        if (-1 == pid) {
                            if (trFiner)   dbg.finer(SELFMETH + " pid=-1 for attr={0}", detData.getAttrName());
                        } else {
                            pollIdStr = Integer.toString(pid);
                            // Returns null when no residual entry has this pollId. The data is
                            // then only traced and never appended.
                            DCPolledItems dcItem = resPolledEntries.getPolledItem(pollIdStr);
                            if (null == dcItem) {
                                if (trFiner) {
                                    dbg.finer(SELFMETH + " can't find matching DCPolledItems for pidStr={0}, attr={1}",
                                                pollIdStr, detData.getAttrName());
                                }
                            } else {
                                String rawVal = detData.getRawValue();
                                indexStr = detData.getIndexString();
                                // Strip surrounding white space from the parsed value
                                String parsedVal = detData.getParsedValue();
                                // Only non-null, non-empty values are trimmed. A null parsed value
                                // is passed on to the response as null.
                                if (! ((null == parsedVal) || parsedVal.equalsIgnoreCase("")) ) {
                                    parsedVal = parsedVal.trim();
                                }
                                PolledDataResponse dataResp = new PolledDataResponse(rawVal, parsedVal, indexStr, dcItem);
                                // Set Category
                                dataResp.setCategory(resPolledEntries.getCat(pollIdStr));
                                dataResp.setProtocolType(detData.getProtocolType());
                                // Appends to the caller's collection, so userStg must be mutable.
                                // No check is made for duplicate pollIds.
                                userStg.add(dataResp);
                                if (trFiner)   dbg.finer(SELFMETH + " added dataResp for pid={0}, attr={1}, parsedVal={2}, index={3}",
                                        pollIdStr, detData.getAttrName(), parsedVal, indexStr);
                            } // end else DCPolledItems not null
                        }  // end else valid pollId
                    } // end else protocol supports attr
            } // end for loop
        } catch (Exception e)  { dbg.exception(e); }

    } // end appendUserStg


	/**
     *  Process list of {@link DcAttrUpdateObjEntry}'s, representing non-trending DC data
     *  @param dev   The node.
     *  @param objList  Update object list.
     */
    public static void updateObjs(MxNode dev, Collection objList)
    {
        String SELFMETH = SELF + ".updateObjs():";  
        boolean trFiner = dbg.check(20);  
        // Builds the full list text only when finer tracing is on, because printUpdateObjList
        // walks every entry.
        if (trFiner)	dbg.finer("   " + SELFMETH + "{0}-- {1}", dev.getNameString(), printUpdateObjList(objList));
        int devKey = dev.getDeviceKey();
        // Iterates over a snapshot array, so the loop works on the entries present when this call
        // began.
        Object[] objs = objList.toArray();
        int n = objs.length;
        for (int i=0; i < n; i++) {
            DcAttrUpdateObjEntry obj = (DcAttrUpdateObjEntry) objs[i];
            String objMeth = obj.getObjMethod();
            // Entries with a null or empty method name or attribute name are skipped silently.
            if ((null == objMeth) || objMeth.equalsIgnoreCase("")) {
                continue;
            }
            String objAttr = obj.getObjAttrib();
            if ((null == objAttr) || objAttr.equalsIgnoreCase("")) {
                continue;
            }
            
            ParsedDetachedData data = obj.getObjAttrData();
            String dataValue = data.getParsedValue();
            // Strip surrounding white space from the parsed value
            if (! ((null == dataValue) || dataValue.equalsIgnoreCase("")) ) {
                dataValue = dataValue.trim();
            }
            String dataIndex = data.getIndexString();
          
            String objName = obj.getObjName();
            // objName is read outside the try block. A null objName throws out of updateObjs and
            // skips the remaining entries. Names containing "DcAid" go to the built-in handlers
            // instead of reflection.
            if (objName.indexOf("DcAid") > -1) {
                int dataProto = data.getProtocolType();
                updateDevSysCpuSvr(dev, devKey, dataProto, dataValue, dataIndex, objAttr, objMeth);
            } else {  // object belongs to an object whose class we can instantiate
                // Reflection failures are logged per entry, and the loop then continues with the
                // next entry.
                try {
                    Class[] paramTypes = null;
                    Object[] args = null;
                    // The target method is looked up by name with three String parameters.
                    paramTypes = new Class[3];
                    paramTypes[0] = String.class;
                    paramTypes[1] = String.class;
                    paramTypes[2] = String.class;
                    args = new Object[3];
                    args[0] = objAttr;
                    args[1] = dataValue;
                    args[2] = dataIndex;

                    Class objClass = null;
                    Object objInstance = null;
                    Method m = null;

                    // Matched case-insensitively. For the device class, the method runs on the
                    // node passed in rather than on a new instance.
                    if (objName.equalsIgnoreCase(DEVICE)) {
                        // Device: invoke the method on the given node instance
                        objClass = dev.getClass();
                        m = objClass.getMethod(objMeth, paramTypes);
                        m.invoke(dev, args);
                    } else {  // just instantiate the class
                        objClass = Class.forName(objName);
                        // Returns null if construction fails, so the invoke that follows then
                        // throws and is logged.
                        objInstance = instantiateObj(objClass);
                        m = objClass.getMethod(objMeth, paramTypes);
                        m.invoke(objInstance, args);
                    }
                } catch (Exception e)  { dbg.exception(e); }

            }  // end else not calling Dc
        }  // end for loop
    }

	/**
     *  Instantiates Object of requested Class by calling Class.newInstance().  DcAid helper method.
     *  @param objClass  A class.
     */
    public static Object instantiateObj(Class objClass)
    {
        Object obj = null;
        try {
            // Requires an accessible no-argument constructor. Any failure is logged and null is
            // returned.
            obj = objClass.newInstance();
        } catch (Exception e) { dbg.exception(e); }
        return obj;
    }


    /**
     * Returns true when the only top category in the list is the detached supplement.
     *  @param detTopCatList Top category list.
     */
    public static boolean needAllDetachedTopCats(Collection detTopCatList)
    {
        String SELFMETH= "  " + SELF +".needAllDetachedTopCats({0})--";
        boolean trFinest = dbg.check(40);  

        int catCount = detTopCatList.size();
        // True only when the list has exactly one element and it equals DETACHED_TOPCAT. An empty
        // list returns false.
        if((1 == catCount) && (detTopCatList.contains(DcGlobals.DETACHED_TOPCAT))){
            if (trFinest)	dbg.finest(SELFMETH + " rtn true", detTopCatList);
            return true;
        }
        if (trFinest)	dbg.finest(SELFMETH + " rtn false", detTopCatList);
        return false;
    }  // end needAllDetachedTopCats


/**
 * Builds the list of pollIds from a list of DCPolledEntryInfo objects.
 *   @param dcPolledEntryInfoList    List of DCPolledEntryInfo objects.
 */
public static ArrayList DCPolledEntryInfoListToPollIdList(List dcPolledEntryInfoList)
{
    String SELFMETH= "  " + SELF+".DCPolledEntryInfoListToPollIdList()--";
    boolean trFinest = dbg.check(40);  
    // Transfer list of DCPolledEntryInfo's (what still needs to be collected) over to an arrayList of PollIds:
    StringBuffer sb = null;
    if(trFinest)
        sb = new StringBuffer(SELFMETH +" \ndcPolledEntryInfoList");

    int size = dcPolledEntryInfoList.size();
    int sizeMinus1 = size -1;
    ArrayList pollIdList = new ArrayList(size);
    // The output keeps the input order, one pollId per entry.
    for(int i=0; i<size; i++){
        DCPolledEntryInfo entry = (DCPolledEntryInfo)dcPolledEntryInfoList.get(i);
        DCPolledItems item = entry.getThePolledItem();
        int pid = item.getPollId();
        Integer pollId = new Integer(pid);
        pollIdList.add(pollId);
        if(trFinest){
            sb.append(pid);
            // The closing bracket is written only after the last element, so an empty input gets
            // no bracket in the trace.
            if(i==sizeMinus1) sb.append("],");
            else sb.append(", ");
        }
    } // end forloop
    if(trFinest) dbg.finest("{0}.size={1}, rtn \npollIdList={2}, size={3}", sb,new Integer(size), pollIdList, new Integer(pollIdList.size()));
    return pollIdList;
} // end DCPolledEntryInfoListToPollIdList


    /**
     *  Helper method to prepare contents of updateObj list for printing.
     *  @param updateObjList
     */
    public static StringBuffer printUpdateObjList(Collection updateObjList)
    {
        Object[] objs = updateObjList.toArray();
        StringBuffer sb = new StringBuffer("updateObjList=[");
        int uCount= objs.length;
        // For an empty list lastIndex is -1, so "], size=" is never added and the result is
        // "updateObjList=[0". Two entries give "updateObjList=[a:=1, b:=2], size=2".
        int lastIndex = uCount - 1;
        for(int i=0; i< uCount; i++) {
            DcAttrUpdateObjEntry entry = (DcAttrUpdateObjEntry) objs[i];
            ParsedDetachedData  data = entry.getObjAttrData();
            sb.append(data.getAttrName());
            sb.append(":=");
            sb.append(data.getParsedValue());
            if(i == lastIndex) sb.append("], size=");   
            else sb.append(", ");
        }
        sb.append(uCount);
        return sb;
    }

	/**
     *  Call DC handler methods for device, system, cpu, svr objects. DcAid Helper.
     *  @param dev   The node.
     *  @param dataValue  : String version of the data.
     *  @param objAttr  : Name of property.
     *  @param objMeth  : Name of method to invoke.
     */
    public static void updateDevSysCpuSvr(MxNode dev, int devKey, int dataProto, String dataValue, String dataIndex, String objAttr, String objMeth)
    {
        String SELFMETH = " " + SELF + ".updateDevSysCpuSvr({0}, {1}, {2}, {3}, {4}, {5})";  
        boolean trFiner = dbg.check(20);  
        if (trFiner)	dbg.finer(SELFMETH, new Integer(devKey), new Integer(dataProto), dataValue, dataIndex, objAttr, objMeth);   
        // Tested in order, so the first substring that matches wins. A name containing both "Dev"
        // and "Sys" goes to the device handler. A name matching none of the four is ignored.
        if (objMeth.indexOf("Dev") > -1) {
            // This path always passes false for the device handler's type flag.
            boolean needSnmpWinDmiTypeHack = false;
            DevInfoExDCHandler.updateDevInfoEx(dev, dataValue, objAttr, needSnmpWinDmiTypeHack);
        } else if (objMeth.indexOf("Sys") > -1) {
            SysInfoDCHandler.updateSysInfo(dev, dataValue, dataProto, objAttr);
        } else if (objMeth.indexOf("Cpu") > -1) {
            CpuTypeSizeDCHandler.updateCpuInfo(dev, devKey, dataValue, dataIndex, objAttr);
        } else if (objMeth.indexOf("Server") > -1) {
            ServerRoleDCHandler.updateServerRoleInfo(dev, devKey, dataValue, objAttr);
        }

    }  // end updateDevSysCpuSvr

}  // end class DcAid
