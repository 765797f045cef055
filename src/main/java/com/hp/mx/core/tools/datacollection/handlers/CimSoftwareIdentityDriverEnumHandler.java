package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_SoftwareIdentity;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCEnumMapper;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.DataBeanCache;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * 
 * This class finds data in dataBeanCache, and updates one of its table
 * columns based on a map lookup
 *
 * For this class, the format of the cim_HandlerInfo field is...
 *   FieldName;InstanceIDPrefix;MapName
 *
 */
        
public class CimSoftwareIdentityDriverEnumHandler extends GenericEnumHandler
{
    /**
     * CIM_SoftwareIdentity class and LUID column names; the writes below go through DataBeanCache
     * and do not refer to these constants.
     */
    public static final String CIM_CLASS_NAME = "CIM_SoftwareIdentity";
    public static final String CIM_CLASS_LUID_NAME = "SoftwareIdentity_LUID";

    @Override
    public boolean writeCimData(MxNode device, Long nodeId, Long snapShotId, PolledDataResponse parsedResponse, DCPolledItems dcObject, List optStorage, MxRunnableTask myTask, List myKeys)
    {
        dbg.finer("DC: CimSoftwareIdentityDriverEnumHandler.writeCimData begin");

        boolean retVal = true;
        if (snapShotId.longValue()==-1L)
            snapShotId = TEMP_SW_SNAPSHOT_ID;

        String fieldName = dcObject.getCimHandlerInfo();
        // the fieldName is embedded in the HandlerInfo field
        // the instanceID prefix and map name also come from the cimHandlerInfo
        int k = fieldName.indexOf(";");
        // j is searched from k+1. When there is no ';' at all, k is -1, so the search starts at 0,
        // but the k>-1 guard discards the result.
        int j = fieldName.indexOf(";", k+1);
        String tagPrefix = "";
        String tableName = "";
        if ( k>-1 ) {
            // With only one ';', for example "Version;Drv", the prefix and map name stay empty and
            // only the field name is taken.
            if ( j > -1 ) {
                tagPrefix = fieldName.substring( k+1, j );
                tableName = fieldName.substring( j+1 );
            }
            fieldName = fieldName.substring(0,k);
        }
        if ((fieldName == null) || (fieldName.length() == 0))
            return retVal;

        CIM_SoftwareIdentity myBean = new CIM_SoftwareIdentity();
        myBean.setNodeID(nodeId);
        myBean.setSnapshotID(snapShotId);
        // The instance ID is the prefix plus the index and must match the ID used by the other
        // driver handlers, so that they update the same cached row.
        myBean.setInstanceID(tagPrefix + parsedResponse.getIndexString());

        /* new row, use cache to defer any database writes!! */
        String key = DataBeanCache.generateKey(myBean);
        myBean = (CIM_SoftwareIdentity) DataBeanCache.getInstance().getOrLoad(key, myBean);

        // always known to be installable
        if (myBean.getSoftwareElementState() == null)
            myBean.setSoftwareElementState(new Short((short)0));
            
            
        
        // make sure OS info is set as required in Table
        if (myBean.getTargetOperatingSystem() == null)
            myBean.setTargetOperatingSystem(getOSType(nodeId.intValue()));

        // *** NOTE: There is no call to an appropriate converter! ***

        // 2 = driver
        myBean.setDeviceSW_Purpose(new Short((short)2));
        
        String response = parsedResponse.getParsedResponseString();

        // look up the response in the named map, falling back to the response data itself
        String value = DCEnumMapper.lookup( tableName, response, response );

        // write it to the bean
        try
        {
            // SoftwareIdentityState is stored as a Short. A mapped value that is not numeric
            // throws NumberFormatException, which is logged and makes the call return false.
            if(fieldName.equals("SoftwareIdentityState"))
                setBeanValue(myBean, fieldName, new Short(value));
            else
                setBeanValue(myBean, fieldName, value);
        }
        catch (Exception e)
        {
            dbg.severe("DC: CimSoftwareIdentityDriverEnumHandler.writeCimData setBeanValue failure: "+e);
            retVal = false;
        }

        // put the instance into the cache
        DataBeanCache.getInstance().put(key, myBean);

        return retVal;
    }
}
