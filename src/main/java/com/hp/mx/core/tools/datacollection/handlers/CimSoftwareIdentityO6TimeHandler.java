package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_SoftwareIdentity;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.DataBeanCache;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * Sets InstallDate for Software Identity beans.
 * It converts an O6 type time value from the original response
 * into a CIM datetime.
 * The bean instance is chosen by the index of the polled response.
 */

public class CimSoftwareIdentityO6TimeHandler extends GenericDataCollectorHandler
{
    public static final String CIM_CLASS_NAME = "CIM_SoftwareIdentity";
    public static final String CIM_CLASS_LUID_NAME = "SoftwareIdentity_LUID";

    @Override
    public boolean writeCimData(MxNode device,
                                Long nodeID, Long snapShotID,
                                PolledDataResponse parsedResponse,
                                DCPolledItems dcObject,
                                List optStorage,
                                MxRunnableTask myTask,
                                List myKeys)
    {
        dbg.finer("DC: CimSoftwareIdentityO6TimeHandler.writeCimData begin");
        boolean retVal=true;   // innocent until proven guilty
        // -1 is replaced by TEMP_SW_SNAPSHOT_ID before the key is built.
        if (snapShotID.longValue() == -1)
            snapShotID = TEMP_SW_SNAPSHOT_ID;
        
        // only checked for presence; the field written is always InstallDate
        String fieldName=dcObject.getCimHandlerInfo();
        // An empty CimHandlerInfo skips the write; the field written is InstallDate regardless of
        // this value.
        if (fieldName==null || fieldName.length() == 0)
            return retVal;
        
        CIM_SoftwareIdentity myBean;
        String key;
        String value;
        myBean=new CIM_SoftwareIdentity();
        myBean.setNodeID(nodeID);
        myBean.setSnapshotID(snapShotID);
        myBean.setInstanceID("Software element "+parsedResponse.getIndexString());
        key=DataBeanCache.generateKey(myBean);
        
        // attempt to load the bean up from the database
        // and return non-null bean if we find a corresponding
        // record for this instance
        myBean=(CIM_SoftwareIdentity)DataBeanCache.getInstance().getOrLoad(key,myBean);
        
        // set defaults for fields that are still empty
        if (myBean.getSoftwareElementState()==null)
            myBean.setSoftwareElementState(new Short((short)0));
        // The node's OS type is used only when the bean has none yet.
        if (myBean.getTargetOperatingSystem()==null)
            myBean.setTargetOperatingSystem(getOSType(nodeID.intValue()));
        
        // the O6 handling is different from other handlers
        // as it takes what comes in from MIB and standardizes the output by converting
        // it to CIM datetime, through epoch time
        value=parsedResponse.getOrigResponseString();
        // The original response is used here, not the parsed one, because the conversion needs the
        // raw O6 value.
        long epochNumber=com.hp.mx.core.tools.datacollection.DCDateTimeHelper.O6ToEpochTime(value);
        String CIMdateTime=com.hp.mx.core.tools.datacollection.DCDateTimeHelper.EpochTimeToCIMdatetime(epochNumber);
        // Any InstallDate loaded from the database is overwritten on each poll.
        myBean.setInstallDate(CIMdateTime);
        
        // either a known bean, nulls set in fields as necessary
        // and/or our new bean with appropriate fields set
        DataBeanCache.getInstance().put(key, myBean);
        
        // This always returns true; nothing in this method sets it to false.
        return retVal;
    }

}
