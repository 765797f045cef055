package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_SoftwareIdentity;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.DataBeanCache;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * This DataCollectorHandler is responsible for writing out firmware version info 
 * to the Software Identity bean.
 *
 * Separates data into instances based on the type tag from the
 * CimHandlerInfo string and the index of the polled response.
 */
public class CimSoftwareIdentityFWEXHandler extends DevInfoExDCHandler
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
        dbg.finer("DC: CimSoftwareIdentityFWEXHandler.writeCimData begin");
        boolean retVal=true;   // innocent until proven guilty
        // A snapshot ID of -1 is replaced by TEMP_SW_SNAPSHOT_ID before it goes into the bean key,
        // so such polls all share the one temporary snapshot.
        if (snapShotID.longValue() == -1)
            snapShotID = TEMP_SW_SNAPSHOT_ID;
        
        // extract setterfield and instance info
        String fieldName=dcObject.getCimHandlerInfo();
        // A null CimHandlerInfo gives -1 here, so the tag stays empty and the null check below
        // returns true without writing anything.
        int separatorIndex = (fieldName==null) ? -1 : fieldName.indexOf(";");   // ; separates the setter field from the Software Identity type
        String tag="";
        // Only the first ';' splits. With "Version;ROM" the field is "Version" and the tag is
        // "ROM"; a later ';' stays in the tag.
        if (separatorIndex >  -1) {
            // save the Software Identity type segment
            tag=fieldName.substring(separatorIndex+1);
            // actual setterField info
            fieldName=fieldName.substring(0,separatorIndex);
        }

        // A missing field name, or one like ";ROM" that leaves nothing before the ';', skips the
        // poll and still reports success.
        if (fieldName==null || fieldName.length() == 0)
            return retVal;
        
        CIM_SoftwareIdentity myBean;
        String key;
        String value;
        myBean=new CIM_SoftwareIdentity();
        myBean.setNodeID(nodeID);
        myBean.setSnapshotID(snapShotID);
        
        
        // The value of the tag string determines the type.
        // Since the SoftwareIdentity bean has an ID that consists of only nodeID, snapshotID
        // and instanceID, we include the type in the instanceID to 
        // ensure each instance is unique.
        
        myBean.setInstanceID(tag+parsedResponse.getIndexString());
        
        // The key is built from nodeID, snapshotID and instanceID only, so these must be set
        // before this line or lookups miss the cached bean.
        key=DataBeanCache.generateKey(myBean);
        
        // attempt to load the bean up from the database
        // and return non-null bean if we find a corresponding
        // record for this instance
        
        myBean=(CIM_SoftwareIdentity)DataBeanCache.getInstance().getOrLoad(key,myBean);
                
        // Defaults are applied only to empty fields so that values already loaded from the cache
        // or database are kept.
        if (myBean.getSoftwareElementState()==null)
            myBean.setSoftwareElementState(new Short((short)0));

        
        // The first non-null tag is kept even if a later poll for the same instance carries a
        // different tag.
        if (myBean.getTargetType() == null) // we only need to set the target type if it's not already been set
            myBean.setTargetType(tag);
        
        if (myBean.getTargetOperatingSystem() == null)
            myBean.setTargetOperatingSystem(new Short((short)0)); // unknown
        
        // Purpose and description are written on every poll and overwrite whatever the loaded bean
        // held. This handler uses 7; CimSoftwareIdentityFWHandler uses 6.
        myBean.setDeviceSW_Purpose(new Short((short)7));
        myBean.setDevice_SW_PurposeDescription("Firmware");
        
        value=parsedResponse.getParsedResponseString(); 

        // A failing setter is logged and reported as false, but the bean is still put back below
        // with its defaults.
        try
        {
            setBeanValue(myBean, fieldName, value);
        } 
        catch (Exception e)
        {
            dbg.severe("DC: CimSoftwareIdentityFWEXHandler.writeCimData setBeanValue failure: "+e);  
            retVal = false;
        }
        // either a known bean, nulls set in fields as necessary
        // and/or our new bean with appropriate fields set
        DataBeanCache.getInstance().put(key, myBean);

        return retVal;
    }
}
