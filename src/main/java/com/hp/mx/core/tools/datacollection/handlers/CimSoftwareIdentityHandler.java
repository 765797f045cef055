package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_SoftwareIdentity;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.DataBeanCache;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * Writes the polled value into the bean field named by CimHandlerInfo, for the instance "Software
 * element <index>".
 */
public class CimSoftwareIdentityHandler extends GenericDataCollectorHandler
{
    public static final String CIM_CLASS_NAME = "CIM_SoftwareIdentity";
    public static final String CIM_CLASS_LUID_NAME = "SoftwareIdentity_LUID";
    
    /** 
     * WriteCimData() is called after each SNMP get is
     * received to write obtained SNMP data into
     * CIM beans.
     * <br /><b>Algorithm:</b>
     * <ol>
     * <li> Determine if a bean already exists for this instance.
     * <li> If not, instantiate new bean.
     * <li> Set value obtained from snmp get onto bean based
     * on the CimHandlerInfo string
     * </ol>
     * 
     * @param device the device being data collected
     * @param nodeID the node ID to associate with the device
     * @param snapShotID the snapShotID for the collection instance
     * @param parsedResponse the parsed response data from a SNMP get
     * @param dcObject the polled data object definition for the SNMP get
     * @param optStorage an optional instance cache passed when
     *            DeviceDataCollector.useOptStorage is true
     * @param myTask an instance of the running task from which this
     *            handler was called
     * @param myKeys a list of known bean keys associated with the current
     *            device being collected currently
     * @return true if writeCimData wrote out data successfully
     * 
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
        dbg.finer("DC: CimSoftwareIdentityHandler.writeCimData begin");
        boolean retVal=true;   // innocent until proven guilty
        // -1 is swapped for TEMP_SW_SNAPSHOT_ID so that temporary collections share one key space.
        if (snapShotID.longValue() == -1)
            snapShotID = TEMP_SW_SNAPSHOT_ID;
        
        // name of the bean field to set
        String fieldName=dcObject.getCimHandlerInfo();
        // With no field name there is nothing to set, so the poll is skipped and still counts as
        // success.
        if (fieldName==null || fieldName.length() == 0)
            return retVal;
        
        CIM_SoftwareIdentity myBean;
        String key;
        String value;
        myBean=new CIM_SoftwareIdentity();
        myBean.setNodeID(nodeID);
        myBean.setSnapshotID(snapShotID);
        // Other handlers here build the same "Software element <index>" instance ID, so their
        // writes meet on one cached bean.
        myBean.setInstanceID("Software element "+parsedResponse.getIndexString());
        key=DataBeanCache.generateKey(myBean);
        
        // attempt to load the bean up from the database
        // and return non-null bean if we find a corresponding
        // record for this instance
        myBean=(CIM_SoftwareIdentity)DataBeanCache.getInstance().getOrLoad(key,myBean);
        
        // set default state and OS info in case we can't find out in a subsequent poll
        if (myBean.getSoftwareElementState()==null)
             myBean.setSoftwareElementState(new Short((short)0));      
        
        Short targetOsBeforeSet = myBean.getTargetOperatingSystem();
        // Unlike its sibling handlers, this one also replaces a stored 0, treated as unknown, with
        // the node's OS type.
        if (targetOsBeforeSet==null || targetOsBeforeSet.intValue()==0)
            myBean.setTargetOperatingSystem(getOSType(nodeID.intValue()));
        
        value=parsedResponse.getParsedResponseString();   
        
        // A failed setter gives false, but the bean and its defaults are still cached.
        try
        {     
            setBeanValue(myBean, fieldName, value);
        } catch (Exception e)
        {
            dbg.severe("DC: CimSoftwareIdentityHandler.writeCimData setBeanValue failure: "+e);  
            retVal = false;
        }
        // either a known bean, nulls set in fields as necessary
        // and/or our new bean with appropriate fields set
        DataBeanCache.getInstance().put(key, myBean);
        
        return retVal;
    }
 
   
}
