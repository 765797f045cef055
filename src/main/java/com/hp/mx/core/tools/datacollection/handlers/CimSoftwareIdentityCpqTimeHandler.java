package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_SoftwareIdentity;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCDateTimeHelper;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.DataBeanCache;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * Sets InstallDate on the cached software row whose instance ID is "Software element <index>". The
 * field name only gates the write and is never used as a target.
 */
public class CimSoftwareIdentityCpqTimeHandler extends GenericCpqTimeHandler
{
    public static final String CIM_CLASS_NAME = "CIM_SoftwareIdentity";
    public static final String CIM_CLASS_LUID_NAME = "SoftwareIdentity_LUID";

    @Override
    public boolean writeCimData(MxNode device, Long nodeId, Long snapShotId, PolledDataResponse parsedResponse, DCPolledItems dcObject, List optStorage, MxRunnableTask myTask, List myKeys)
    {
        dbg.finer("DC: CimSoftwareIdentityCpqTimeHandler.writeCimData begin");

        boolean retVal = true;
        // A snapshot ID of -1 maps to the temporary software snapshot so that the cache key stays
        // consistent with the other software handlers.
        if (snapShotId.longValue()==-1L)
            snapShotId = TEMP_SW_SNAPSHOT_ID;

        String fieldName = dcObject.getCimHandlerInfo();
        // the fieldName is embedded in the HandlerInfo field
        if ((fieldName == null) || (fieldName.length() == 0))
            return retVal;

        CIM_SoftwareIdentity myBean = new CIM_SoftwareIdentity();
        myBean.setNodeID(nodeId);
        myBean.setSnapshotID(snapShotId);
        myBean.setInstanceID("Software element "+parsedResponse.getIndexString());

        /* new row, use cache to defer any database writes!! */
        String key = DataBeanCache.generateKey(myBean);
        myBean = (CIM_SoftwareIdentity) DataBeanCache.getInstance().getOrLoad(key, myBean);

        if (myBean.getSoftwareElementState() == null)
            myBean.setSoftwareElementState(new Short((short)0));
            
            
        
        // make sure OS info is set as required in Table
        if (myBean.getTargetOperatingSystem() == null)
            myBean.setTargetOperatingSystem(getOSType(nodeId.intValue()));

        // process transforms on data
        // there are cases where the parsed response goes through further processing
        // as messed up format... so we need the original response to process.
        String input = parsedResponse.getOrigResponseString();
        // The original response is parsed here because the parsed form may already have been
        // reformatted. It is converted to epoch time and then to a CIM datetime string.
        long epoch = DCDateTimeHelper.O7ToEpochTime(input);
        String value = DCDateTimeHelper.EpochTimeToCIMdatetime(epoch);
            
        // write it to the bean
        myBean.setInstallDate(value);

        // put the instance into the cache
        DataBeanCache.getInstance().put(key, myBean);

        return retVal;
    }
}
