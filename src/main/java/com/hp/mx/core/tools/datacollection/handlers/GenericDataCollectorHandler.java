package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_OperatingSystem;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.core.protocol.dmi.DmiResponseAttr;
import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.DataCollectorHandlerInterface;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;
import com.hp.mx.core.tools.datacollection.TopLevelDataCollector;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

/**
 * This class is the generic data collector handler. When we find
 * a device that we don't already have a special collector handler
 * we use this one. This guy copes by just stuffing whatever was gathered
 * into telemetry and moving on.
 */
public class GenericDataCollectorHandler implements DataCollectorHandlerInterface
{
    public static final int NETSERVER_START_POLLID = 2000;
    public static final int NETSERVER_END_POLLID = 3000;

    /**
     * Special snapshot ID for software.  This identifies
     * collected software saved outside the normal structure.
     */
    public static final Long TEMP_SW_SNAPSHOT_ID = new Long(-2);

    /**
     * Used to log data collector related items. In this case we associate it with the
     * data collection thread.
     */
    protected static final DebugSubsystem dbg = TopLevelDataCollector.dataCollectionDebug;

    /**
     * This implementation of the data collector parseRetrievdDMIData method.
     * It will allow the display of data "as is" to those who want it.
     * The UUID (poll ID 7) is formatted as colon separated hex bytes.
     */
    public PolledDataResponse parseRetrievedDMIData(DmiResponseAttr dmiAttr, DCPolledItems dcObject)
    {
        String parsedValue;
        PolledDataResponse thisResp;
        String indexStr = "";

        // An index id of -1 means the attribute has no row index, so the index stays empty.
        if (dmiAttr.getIndexId() != -1)
            indexStr = "" + dmiAttr.getIndexId();

        parsedValue = dmiAttr.getValue();

        // The UUID hex text is split into pairs joined by ':'; for example "0A1B2C" becomes
        // "0A:1B:2C". An odd length throws StringIndexOutOfBoundsException on the last pair.
        if(dcObject.getPollId() == 7) {//UUID
        	parsedValue = "";
            for (int i = 0; i < dmiAttr.getValue().length(); i=i+2)
            {
            	if(i!=0)
            		parsedValue = parsedValue + ":" + dmiAttr.getValue().substring(i, i+2);
            	else
            		parsedValue = parsedValue + dmiAttr.getValue().substring(i, i+2);
            }
        }

        thisResp = new PolledDataResponse(dmiAttr.getValue(), parsedValue, indexStr, dcObject);
        thisResp.setProtocolType(DCPolledItems.DC_PROTO_DMI);

        return(thisResp);
    }


    /**
     * This implementation or the data collector parseRetrievdSNMPData method.
     * It will allow the display of data "as is" to those who want it.
     */
    public PolledDataResponse parseRetrievedSNMPData(SnmpResponseVarBind vb, DCPolledItems dcObject)
    {
        // determine the index information
        String indexStr = "";
        try
        {
            indexStr = vb.getOid().substring(dcObject.getSNMPOid().length() + 1, vb.getOid().length());
        }
        catch (StringIndexOutOfBoundsException e)
        {
            indexStr = "";
        }
        if (dcObject.getIndexInfo() == DCPolledItems.DC_INDEX_NONE)
        {
            indexStr = "";
        }

        String parsedValue = "";
        PolledDataResponse thisResp;

        // INTEGER, Counter, Gauge, TimeTicks
        if (vb.getIntType() == 2 ||
            vb.getIntType() == 65 ||
            vb.getIntType() == 66 ||
            vb.getIntType() == 67)
        {
            // no decimal places for sql big int
            parsedValue = "" + (vb.getIntType() == 2 ? (int) vb.getCounterValue() : vb.getCounterValue());
        }
        // IpAddress
        else if (vb.getIntType() == 64)
        {
            parsedValue = "" + vb.getIPAddrValue();
        }
        else if (vb.isBinary())
        {
            // check for a valid MBCS string first
            parsedValue = getParsedResponseStringI18N(vb.getValue());
            // When the I18N decode returns its input unchanged, the data was not recognized as
            // text, so the binary rendering is used instead.
            if (parsedValue.equals(vb.getValue())) {
                parsedValue = vb.getBinValue();
            }
        }
        else
        {
            parsedValue = vb.getValue();
        }

        thisResp = new PolledDataResponse(vb.getValue(), parsedValue, indexStr, dcObject);
        thisResp.setProtocolType(DCPolledItems.DC_PROTO_SNMP);

        return(thisResp);
    }

    /**
     * This method will attempt to parse the raw snmp response string and
     * return characters for strings that contain SHIFT-JIS or ISO-8859-1 data.
     * If it's not one of those, return the unsupported orig string.
     */
    public String getParsedResponseStringI18N(String origRespStr)
    {
        String parsedStringI18N;
        boolean latin = true;
        boolean sjis = true;
        boolean kanji = false;
        boolean afterKanji = false;

        try
        {
            // The input is assumed to be hex text; an odd trailing character is dropped by the
            // division by two.
            byte[] origRespBytes = origRespStr.getBytes();
            byte[] hexBytes = new byte[origRespBytes.length / 2];
            int nValue;

            for (int i=0; i<hexBytes.length; i++)
            {
                String val = origRespStr.substring(i * 2, i * 2 + 2);
                // A non-hex pair throws here, and the outer catch returns a copy of the original
                // string.
                nValue = Integer.parseInt(val, 16);
                hexBytes[i] = (byte)nValue;

                // look for ISO-8859-1 chars
                if ((nValue >= 0x20 && nValue <= 0x7f) ||
                    (nValue >= 0xc0 && nValue <= 0xff))
                {
                    latin &= true;
                }
                else
                {
                    latin &= false;
                }

                // look for SJIS chars
                if (!afterKanji) {
                    if ((nValue > 0x7f && nValue < 0xa0) ||
                        (nValue > 0xde && nValue < 0xff))
                    {
                    	kanji = true;
                        afterKanji = true;
                    }
                    if (nValue < 0x20 || nValue > 0xfe)
                        sjis = false;
                }
                else
                {
                    if (nValue > 0xa0 && nValue < 0xe0)
                    	kanji = true;
                    if (nValue < 0x3f || nValue > 0xfe)
                        sjis = false;
                    afterKanji = false;
                }
            }

            // Latin is checked first, so bytes that pass both tests decode as ISO-8859-1; an empty
            // input also counts as Latin and gives an empty string.
            if (latin )
            {
                try
                {
                    parsedStringI18N = new String(hexBytes, "ISO-8859-1");
                }
                catch (UnsupportedEncodingException e)
                {
                    parsedStringI18N = new String(hexBytes);
                }
            }
            else if (sjis && kanji)
            {
                try
                {
                    parsedStringI18N = new String(hexBytes, "SJIS");
                }
                catch (UnsupportedEncodingException e)
                {
                    parsedStringI18N = new String(hexBytes);
                }
            }
            else
            {
                // not a recognized encoding, keep the raw string
                return origRespStr;
            }
        }
        catch (Exception e)
        {
            parsedStringI18N = new String(origRespStr);
        }

        return(parsedStringI18N);
    }

    /**
     * Not currently used in data collection.
     */
    public void setRetrievedDataError(int errorVal, int protoType, DCPolledItems dcObject,
                                       List optStorage, MxRunnableTask myTask)
    {
        // NOP  by default.
    }

    /**
     * for the debug telemetry file version, stuff parsedResponse onto the
     * vector the calling code set up for us.
     */
    public boolean writeData(final MxNode device, final int DeviceKey,
    		final PolledDataResponse parsedResponse,
                            final DCPolledItems dcObject, final List optStorage,
                            final MxRunnableTask myTask)
    {
		// A null optStorage means the caller keeps no copy, and the response is simply dropped.
		if (optStorage != null)
			optStorage.add(parsedResponse);
		
		return true;
    }

    /*
    * If historical data is stored, we should not overwrite the data.
    * The default handler stores nothing.
    */
   public boolean writeHistoricalData(final int DeviceKey, final PolledDataResponse parsedResponse,
    	  final DCPolledItems dcObject, final List optStorage,
          final MxRunnableTask myTask)
   {
	return true;
   }

    /**
     * Empty version for the cim data.  PolledData from the default handler
     * will not have any way to get stored to the CIM data tables.
     */
    public boolean writeCimData(final MxNode device, final Long nodeId, final Long snapShotId,
                             final PolledDataResponse parsedResponse, final DCPolledItems dcObject,
                             final List optStorage, final MxRunnableTask myTask, final List myKeys)
    {
        dbg.fine("DC: trying to use writeCimData in GenericDataCollectorHandler");
        return true;
    }

	/**
	 * If data cleanup is selected, we mark the data associated with a particular
	 * poll record with a snapshotid for cleaning later.
	 */
	public void markDeviceDataForClean(final int DeviceKey, final DCPolledItems dcObject,
                                         final List optStorage, final MxRunnableTask myTask)
	{
	}

   public void cleanMarkedDeviceData(final int DeviceKey, final DCPolledItems dcObject,
                        final List optStorage, final MxRunnableTask myTask)
   {
   }

	/**
	 * This method can be used to write code to remove data from certain JSI tables
	 * for a particular deviceKey. We typically do not use this.
	 */
	public void cleanDeviceData(final int DeviceKey)
	{
        // NOP  by default.
	}

    /**
     * This method can be used to remove all data associated with a device that
     * has been determened to have only performance related data collected at
     * discovery time.
     */
	public static void purgeDeviceDBData(final int DeviceKey)
	{
        // NOP  by default.
	}

    /**
     * This method was planned so that we could clean old data after
     * collection. The problem now is that 'old data' depends on the
     * handler plug-in. Untill we solve this problem, this method will
     * remain empty.
     */
    public void cleanOldData(final int DeviceKey, final DCPolledItems dcObject,
                             final Date timeStamp)
    {
    }

    /**
     * Poll IDs between 2000 and 3000 represent NetServer poll items. This method
     * converts such a poll ID to the equivalent poll ID of the generic high
     * level handler; any other poll ID is returned unchanged.
     */
    private int convertPollID(final int pollID)
    {
        int retVal = pollID;

        // Both bounds are exclusive, so 2000 and 3000 themselves are returned unchanged; for
        // example, 2007 maps to 7.
        if (pollID > NETSERVER_START_POLLID && pollID < NETSERVER_END_POLLID)
        {
            // 2000 range - return 'generic high level handler' pollID
            retVal = pollID - NETSERVER_START_POLLID;
        }
        // pollID not in 2000 range. Currently return filed in value.
        return retVal;
    }

    /**
     * Reads a bean property through its getter.
     */
    public static Object getBeanValue(final Object obj, final String var) throws Exception
    {
        Class objClass = obj.getClass();
        Class[] params = null;
        // var must carry its own capitalisation, since it is appended as is to "get" (for example
        // "NodeID" gives getNodeID).
        Method      method    = objClass.getMethod("get"+var, params);
        Object[]    args      = null;
        Object      o         = method.invoke(obj,args);

        return o;
    }


    /**
     * Sets a String bean property through its setter.
     */
    public static void setBeanValue(final Object obj, final String var, final String value) throws Exception
    {
        setBeanValueGeneral(obj, var, value, String.class);
    }

    /**
     * Sets a bean property through the setter taking the value's class.
     */

    public static void setBeanValue(final Object obj, final String var, final Object value) throws Exception
    {
        // The setter must take exactly the runtime class of value; a setter declared with a
        // supertype or an interface is not found.
        setBeanValueGeneral(obj, var, value, value.getClass());
    }

    public static void setBeanValue(final Object obj, final String var, final long value) throws Exception
    {
        // Matches only a setter declared with a primitive long parameter, not one taking Long.
        setBeanValueGeneral(obj, var, new Long(value), long.class);
    }


    /**
     * Invokes the setter "set" + var taking a single argument of type vClass.
     */
     private static void setBeanValueGeneral(final Object obj, final String var, final Object vValue, final Class vClass)
                throws Exception
     {
        Class objClass = obj.getClass();
        Class params[] = new Class[1];
        params[0]  = vClass;
        Method      method    = objClass.getMethod("set"+var, params);
        Object      args[]    = new Object[1];
        args[0]    = vValue;
        method.invoke(obj,args);
    }

    /**
     * Static method for writeData classes to use for modifying DataBean fields.
     *
     * Queries for an existing record, sets the field and writes the record
     * back out, inserting it if it did not exist.
     *
     * @param bean - DataBean-based class
     * @param LUIDName - Field name that represents the LUID of the bean
     * @param fieldName - Field that this method updates
     * @param value - Value of the field to updated
     */
    public static boolean writeDataBean(DataBean bean,
                                        final String LUIDName,
                                        final String fieldName,
                                        final Object value)
    {
        boolean retVal = true;
        DataOperations doo = new  DataOperations();
        try
        {
            // Only the first matching row is updated; when none exists, the passed bean is
            // inserted with the field set.
            Object beanArray[] = doo.readArray(bean);
            boolean updateFlag = false;
            if (beanArray.length > 0)
            {
                updateFlag = true;
                bean = (DataBean)beanArray[0];
            }
            else
            {
                updateFlag = false;
            }
            setBeanValue(bean, fieldName, value);
            if (updateFlag == true)
            {
                doo.update(bean);
            }
            else
            {
                doo.insert(bean, LUIDName);
            }
            retVal = true;
        }
        catch (Exception e)
        {
            dbg.error("DC: writeDataBean: data update failed: " + e);
            if (bean != null)
                dbg.error("DC: writeDataBean " + bean.getClass().getName() + " nodeID " + bean.getValueFromBean("nodeID") + " [" + fieldName + "=" + value +"]");
            retVal = false;
        }
        return (retVal);
    }

    /**
     * Open a DataOperations object, query for an existing record.  Load up
     * the dataBean if necessary and return the filled in bean object.
     */
    public static DataBean checkDataBean(DataBean bean, DataOperations dop)
    {
        try
        {
            // We need to read in an existing record if one exists or
            // just prime it a bit if there is no entry in the db for this
            // node. A quick method to check if the row exists.
            Object beanArray[] = dop.readArray(bean);
            if (beanArray.length > 0)
            {
                // When no row exists, or the read fails, the passed bean is returned unchanged, so
                // the caller cannot tell that it was not found.
                bean = (DataBean)beanArray[0];
            }
        }
        catch (Exception e)
        {
            dbg.error("DC: checkDataBean: DataOperations.read() failure: " + e);
            if (bean != null)
                dbg.error("DC: writeDataBean " + bean.getClass().getName() + " nodeID " + bean.getValueFromBean("nodeID"));
        }
        return (bean);
    }

    /**
     * Update/Insert an item into the database.  Called by various static methods
     * leveraging this class.
     */
    public static boolean writeDataBean(DataBean bean, DataOperations dop, boolean updateFlag, final String LUIDName)
    {
        boolean retVal = true;
        try
        {
            if (updateFlag == true)
            {
                Long ret = dop.update(bean);
                // A negative count or key returned from the data layer is treated as a failure.
                retVal = (ret.longValue() >= 0);
            }
            else
            {
                Long ret = dop.insert(bean, LUIDName);
                retVal = (ret.longValue() >= 0);
            }
        }
        catch (Exception e)
        {
            dbg.error("DC: writeDataBean: DataOperations failure: " + e);
            if (bean != null)
                dbg.error("DC: writeDataBean " + bean.getClass().getName() + " nodeID " + bean.getValueFromBean("nodeID"));
            retVal = false;
        }

        return (retVal);
    }

    /**
     * Obtains the current OS type to be used for garbage filtering.  Value
     * is obtained from the synthetic table for a DeviceKey is not already
     * in the lookaside cache. If it doesn't exist, we cache the entry with
     * an OS type set to zero.
     *
     * If calls to this method get slow, we can load the whole table once
     * and cache, but for now this is acceptable.
     */
    public Short getOSType(final int DeviceKey)
    {
        Short cachedValue = TopLevelDataCollector.getCachedOSType(DeviceKey);
        if (cachedValue != null)
        {
            return(cachedValue);
        }

        DataOperations dop = new  DataOperations();
        CIM_OperatingSystem osBean = new CIM_OperatingSystem();
        osBean.setNodeID(new Long(DeviceKey));
        // A snapshot ID of -1 selects the current OS row for the node.
        osBean.setSnapshotID(new Long(-1));

        osBean = (CIM_OperatingSystem) GenericDataCollectorHandler.checkDataBean(osBean, dop);
        Short osType = osBean.getOSType();
        if (osType == null)
        {
            // A missing OS type is cached as 0, so later calls never read the database again for
            // that device.
            osType = new Short((short)0);
        }

        TopLevelDataCollector.setCachedOSType(DeviceKey, osType);
        return(osType);
    }

	public static boolean isILO(final MxNode device)
	{
		boolean isILO = false;

		// Only MgmtProc devices with one of the four iLO subtypes qualify.
		if (device.getDeviceType().equals("MgmtProc"))
		{
			List subtypes = device.getDeviceSubTypes();

			if (subtypes.contains(NodeSubTypeMapper.ILO_SUBTYPE.toString())
					|| subtypes.contains(NodeSubTypeMapper.ILO2_SUBTYPE.toString())
					|| subtypes.contains(NodeSubTypeMapper.RILOE_SUBTYPE.toString())
					|| subtypes.contains(NodeSubTypeMapper.RILOE2_SUBTYPE.toString()))

			{
				isILO = true;
			}
		}

		return(isILO);
	}

	public static boolean isVMHostOrGuest(final MxNode device)
	{
	    boolean isVmHostGuest = false;
	    List subtypes = device.getDeviceSubTypes();

	    if (subtypes.contains(NodeSubTypeMapper.VMHOST_SUBTYPE.toString())
	            || subtypes.contains(NodeSubTypeMapper.VMGUEST_SUBTYPE.toString()))
	    {
	        isVmHostGuest = true;
	    }

	    return(isVmHostGuest);
}

}
