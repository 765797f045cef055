package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_SoftwareIdentity;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.DataBeanCache;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * Writes one driver field, taken as a string, into the cached CIM_SoftwareIdentity row keyed by
 * node, snapshot and the instance ID tag+index.
 */
public class CimSoftwareIdentityDriverHandler extends GenericDataCollectorHandler
{
    public static final String CIM_CLASS_NAME = "CIM_SoftwareIdentity";
    public static final String CIM_CLASS_LUID_NAME = "SoftwareIdentity_LUID";

    @Override
    public boolean writeCimData(MxNode device, Long nodeId, Long snapShotId, PolledDataResponse parsedResponse, DCPolledItems dcObject, List optStorage, MxRunnableTask myTask, List myKeys)
    {
        dbg.finer("DC: CimSoftwareIdentityDriverHandler.writeCimData begin");

        boolean retVal = true;
        if (snapShotId.longValue()==-1L)
            snapShotId = TEMP_SW_SNAPSHOT_ID;

        String fieldName = dcObject.getCimHandlerInfo();
        // this usage strips out a tag if certain objects require type information
        int k = fieldName.indexOf(";");
        String tag = "";
        if ( k>-1 ) {
            tag = fieldName.substring(k+1);
            fieldName = fieldName.substring(0,k);
        }

        // the fieldName is embedded in the HandlerInfo field
        if ((fieldName == null) || (fieldName.length() == 0))
            return retVal;

        CIM_SoftwareIdentity myBean = new CIM_SoftwareIdentity();
        myBean.setNodeID(nodeId);
        myBean.setSnapshotID(snapShotId);
        myBean.setInstanceID( tag + parsedResponse.getIndexString() );

        /* new row, use cache to defer any database writes!! */
        String key = DataBeanCache.generateKey(myBean);
        // The cache shares the row with the other driver handlers; DeviceSW_Purpose is set to 2 on
        // every call regardless of what is cached.
        myBean = (CIM_SoftwareIdentity) DataBeanCache.getInstance().getOrLoad(key, myBean);

        // always known to be installable
        if (myBean.getSoftwareElementState() == null)
            myBean.setSoftwareElementState(new Short((short)0));
            
            
        
        // make sure OS info is set as required in Table
        if (myBean.getTargetOperatingSystem() == null)
            myBean.setTargetOperatingSystem(getOSType(nodeId.intValue()));

        // 2 = driver
        myBean.setDeviceSW_Purpose(new Short((short)2));
        
        String value = parsedResponse.getParsedResponseString();

        // write it to the bean
        try
        {
            // A failed set is logged, the row is still put back in the cache, and false is
            // returned.
            setBeanValue(myBean, fieldName, value);
        }
        catch (Exception e)
        {
            dbg.severe("DC: CimSoftwareIdentityDriverHandler.writeCimData setBeanValue failure: "+e);
            retVal = false;
        }

        // put the instance into the cache
        DataBeanCache.getInstance().put(key, myBean);

        return retVal;
    }
}
