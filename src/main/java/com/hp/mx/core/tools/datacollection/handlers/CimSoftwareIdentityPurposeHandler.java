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
 * Sets Purpose and description for Software Identity beans.
 * It requires DCEnumMapper.
 * The bean instance is chosen by the index of the polled response.
 */

public class CimSoftwareIdentityPurposeHandler extends GenericEnumHandler
{
    public static final String CIM_CLASS_NAME = "CIM_SoftwareIdentity";
    public static final String CIM_CLASS_LUID_NAME = "SoftwareIdentity_LUID";

    /** 
     * Looks up the purpose for the parsed response in the enum table
     * named by the CimHandlerInfo string, and its description in the
     * cpqHoSwVerType_DeviceSW_PurposeDescription table.
     * If the looked up purpose is not a number, 1 is used;
     * a missing description defaults to "Other".
     * 
     * @param device the device
     * @param nodeID
     * @param snapShotID
     * @param parsedResponse
     * @param dcObject
     * @param optStorage
     * @param myTask
     * @param myKeys
     * @return true
     */ 
    @Override
    public boolean writeCimData(MxNode device,
                                Long nodeID, Long snapShotID,
                                PolledDataResponse parsedResponse,
                                DCPolledItems dcObject,
                                List optStorage,
                                MxRunnableTask myTask,
                                List myKeys)
    {
        dbg.finer("DC: CimSoftwareIdentityPurposeHandler.writeCimData begin");
        boolean retVal = true;
        // -1 becomes TEMP_SW_SNAPSHOT_ID before the key is built.
        if (snapShotID.longValue() == -1)
            snapShotID = TEMP_SW_SNAPSHOT_ID;
        
        
        // name of the DC Enum table for the purpose lookup
        String tableName=dcObject.getCimHandlerInfo();
        
        CIM_SoftwareIdentity  myBean;
        String key;
        String value;
        
        myBean=new CIM_SoftwareIdentity();
        myBean.setNodeID(nodeID);
        myBean.setSnapshotID(snapShotID);
        // This shares the "Software element <index>" instance ID, so it updates the same bean as
        // the other handlers here.
        myBean.setInstanceID("Software element "+parsedResponse.getIndexString());
        key=DataBeanCache.generateKey(myBean);
        
        // attempt to load the bean up from the database
        myBean=(CIM_SoftwareIdentity)DataBeanCache.getInstance().getOrLoad(key,myBean);
                
        
        if (myBean.getSoftwareElementState()==null)
            myBean.setSoftwareElementState(new Short((short)0));

        if (myBean.getTargetOperatingSystem()==null)
            myBean.setTargetOperatingSystem(getOSType(nodeID.intValue()));


        
        // The same parsed response is looked up in two tables: one for the purpose number and one
        // for its text.
        String response=parsedResponse.getParsedResponseString();
        
        // lookup with the parsed return value
        value=DCEnumMapper.lookup(tableName, response,"1");
        
        Short purpose;  

        try
        {
            // A table value that is not a valid short falls back to 1, so a bad entry never aborts
            // the poll.
            purpose=new Short(value);
        } catch (NumberFormatException nfe)
        {
            purpose=new Short((short)1);
        }
        
        myBean.setDeviceSW_Purpose(purpose);
        
        // then, from the parsed return value, find a text description to include
        value=DCEnumMapper.lookup("cpqHoSwVerType_DeviceSW_PurposeDescription",response,"Other");
        
        myBean.setDevice_SW_PurposeDescription(value); 
        
        // put the bean into the cache
        DataBeanCache.getInstance().put(key, myBean);
        
        // This is always true; lookup and parse failures fall back to defaults instead.
        return retVal;
    }



  
}
