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
 * Like the plain driver handler, but the value is a time in the form DCDateTimeHelper reads as O6,
 * converted to a CIM datetime before it is stored.
 */
public class CimSoftwareIdentityDriverO6TimeHandler extends GenericDataCollectorHandler
{
    public static final String CIM_CLASS_NAME = "CIM_SoftwareIdentity";
    public static final String CIM_CLASS_LUID_NAME = "SoftwareIdentity_LUID";

    @Override
    public boolean writeCimData(MxNode device, Long nodeId, Long snapShotId, PolledDataResponse parsedResponse, DCPolledItems dcObject, List optStorage, MxRunnableTask myTask, List myKeys)
    {
        dbg.finer("DC: CimSoftwareIdentityDriverO6TimeHandler.writeCimData begin");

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
        // The instance ID is tag+index, so this date lands on the same cached row as other driver
        // fields with that tag.
        myBean.setInstanceID( tag + parsedResponse.getIndexString() );

        /* new row, use cache to defer any database writes!! */
        String key = DataBeanCache.generateKey(myBean);
        myBean = (CIM_SoftwareIdentity) DataBeanCache.getInstance().getOrLoad(key, myBean);

        // always known to be installable
        if (myBean.getSoftwareElementState() == null)
            myBean.setSoftwareElementState(new Short((short)0));
            
            
        
        // make sure OS info is set as required in Table
        if (myBean.getTargetOperatingSystem() == null)
            myBean.setTargetOperatingSystem(getOSType(nodeId.intValue()));

        // 2 = driver
        myBean.setDeviceSW_Purpose(new Short((short)2));

        // process transforms on data
        // there are cases where the parsed response goes through further processing
        // as messed up format... so we need the original response to process.
        String input = parsedResponse.getOrigResponseString();
        // The unprocessed response is used because the parsed string may already have been
        // altered. Any parse behaviour for bad input belongs to DCDateTimeHelper.
        long epoch = DCDateTimeHelper.O6ToEpochTime(input);
        String value = DCDateTimeHelper.EpochTimeToCIMdatetime(epoch);

        // write it to the bean
        try
        {
            // Only this reflective set is caught; the bean is cached even when it fails, and false
            // is returned.
            setBeanValue(myBean, fieldName, value);
        }
        catch (Exception e)
        {
            dbg.severe("DC: CimSoftwareIdentityDriverO6TimeHandler.writeCimData setBeanValue failure: "+e);
            retVal = false;
        }

        // put the instance into the cache
        DataBeanCache.getInstance().put(key, myBean);

        return retVal;
    }
}
