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
 * Sets InstallDate for Software Identity beans.
 * It converts an O7 type time value from the original response
 * into a CIM datetime.
 * The bean instance is chosen by the index of the polled response.
 */

public class CimSoftwareIdentityO7TimeHandler extends GenericDataCollectorHandler
{
    public static final String CIM_CLASS_NAME = "CIM_SoftwareIdentity";
    public static final String CIM_CLASS_LUID_NAME = "SoftwareIdentity_LUID";

    
    
    // This is basically a CIM_SoftwareIdentity handler which just handles datetimes as described above.
    @Override
    public boolean writeCimData(MxNode device,
                                Long nodeID, Long snapShotID,
                                PolledDataResponse parsedResponse,
                                DCPolledItems dcObject,
                                List optStorage,
                                MxRunnableTask myTask,
                                List myKeys)
    {
        dbg.finer("DC: CimSoftwareIdentityO7TimeHandler.writeCimData begin");
        boolean retVal=true;   // innocent until proven guilty
        // -1 maps to TEMP_SW_SNAPSHOT_ID so the key matches other handlers for the same
        // collection.
        if (snapShotID.longValue() == -1)
            snapShotID = TEMP_SW_SNAPSHOT_ID;
        
        // only checked for presence; the field written is always InstallDate
        String fieldName=dcObject.getCimHandlerInfo();
        // Only the presence of CimHandlerInfo is checked; InstallDate is always the target.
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

        // A stored OS type is kept; it is filled from the node only when null.
        if (myBean.getTargetOperatingSystem()==null)
            myBean.setTargetOperatingSystem(getOSType(nodeID.intValue()));
        
        // the O7 handling is different from other handlers
        // as it takes what comes in from MIB and standardizes the output by converting
        // it to CIM datetime, through epoch time
        value=parsedResponse.getOrigResponseString();
        // The conversion reads the original response string, not the parsed one, as the O7 helper
        // requires.
        long epochNumber=DCDateTimeHelper.O7ToEpochTime(value);
        String CIMdateTime=DCDateTimeHelper.EpochTimeToCIMdatetime(epochNumber);
        // The converted value replaces any earlier InstallDate on every poll.
        myBean.setInstallDate(CIMdateTime);
        
        // either a known bean, nulls set in fields as necessary
        // and/or our new bean with appropriate fields set
        DataBeanCache.getInstance().put(key, myBean);
        
        // The result is always true because no path here sets a failure.
        return retVal;
    }
  
}
