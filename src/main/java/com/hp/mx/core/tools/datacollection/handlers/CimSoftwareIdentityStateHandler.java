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
 * This DataCollectorHandler is responsible for writing out the
 * Software Element State into the Software Identity Bean.
 * The bean instance is chosen by the index of the polled response.
 */

public class CimSoftwareIdentityStateHandler extends GenericEnumHandler
{
    public static final String CIM_CLASS_NAME = "CIM_SoftwareIdentity";
    public static final String CIM_CLASS_LUID_NAME = "SoftwareIdentity_LUID";

    /** 
     * Looks up the parsed response in the CIM_SoftwareElementState
     * enum table. Values not found, or not numeric, result in
     * 2 (Installable).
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
        dbg.finer("DC: CimSoftwareIdentityStateHandler.writeCimData begin");
        boolean retVal = true;
        if (snapShotID.longValue() == -1)
            snapShotID = TEMP_SW_SNAPSHOT_ID;
        
        
        // The table is fixed here, so CimHandlerInfo has no effect, even when this handler is
        // called through a wrapper.
        String tableName="CIM_SoftwareElementState";
        
        CIM_SoftwareIdentity  myBean;
        String key;
        String value;
        Short softwareElementState;
        
        myBean=new CIM_SoftwareIdentity();
        myBean.setNodeID(nodeID);
        myBean.setSnapshotID(snapShotID);
        myBean.setInstanceID("Software element "+parsedResponse.getIndexString());
        key=DataBeanCache.generateKey(myBean);
        
        // attempt to load the bean up from the database
        myBean=(CIM_SoftwareIdentity)DataBeanCache.getInstance().getOrLoad(key,myBean);
                
        // This 0 default is overwritten below on every path, but it is set first like in the
        // sibling handlers.
        if (myBean.getSoftwareElementState()==null)
           myBean.setSoftwareElementState(new Short((short)0));
              
        if (myBean.getTargetOperatingSystem()==null)
            myBean.setTargetOperatingSystem(getOSType(nodeID.intValue()));
        
        
        // lookup with the parsed return value
        value=parsedResponse.getParsedResponseString();  
        
        // fetch it from the DC Enum:  2 for anything not matching
        value=DCEnumMapper.lookup(tableName, value,"2");

        try
        {
            // A non-numeric table value also falls back to 2, so the state is never left unset.
            softwareElementState=new Short(value);
        } catch (NumberFormatException nfe)
        {
            softwareElementState=new Short((short)2); // Installable
            
        }
        
             
        myBean.setSoftwareElementState(softwareElementState);
        
        // put the bean into the cache
        DataBeanCache.getInstance().put(key, myBean);
        
        // This is always true; every failure here falls back to 2.
        return retVal;
    }



  
}
