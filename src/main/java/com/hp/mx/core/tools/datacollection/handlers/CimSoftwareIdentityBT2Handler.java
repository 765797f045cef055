/*
 * Collects firmware entries for CIM_SoftwareIdentity in the shared DataBeanCache instead of
 * writing to the database. Each call builds an InstanceID from the handler-info tag plus the
 * response index and gets or loads the cached bean for it. It then fills defaults and the firmware
 * purpose, sets the named field, and puts the bean back under the same key. Items that share an
 * index therefore add to one row.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_SoftwareIdentity;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.DataBeanCache;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimSoftwareIdentityBT2Handler extends GenericDataCollectorHandler
{
    public static final String CIM_CLASS_NAME = "CIM_SoftwareIdentity";
    public static final String CIM_CLASS_LUID_NAME = "SoftwareIdentity_LUID";

    @Override
    public boolean writeCimData(MxNode device, Long nodeId, Long snapShotId, PolledDataResponse parsedResponse, DCPolledItems dcObject, List optStorage, MxRunnableTask myTask, List myKeys)
    {
        dbg.finer("DC: CimSoftwareIdentityBT2Handler.writeCimData begin");

        boolean retVal = true;
        // A snapshot id of -1 is replaced by TEMP_SW_SNAPSHOT_ID before the bean, and with it the
        // cache key, is built.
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
        // The cached or loaded bean replaces the new one, so fields set by earlier calls for the
        // same key are kept and only null fields below get defaults.
        myBean = (CIM_SoftwareIdentity) DataBeanCache.getInstance().getOrLoad(key, myBean);



        if (myBean.getSoftwareElementState() == null)
            myBean.setSoftwareElementState(new Short((short)0));
            
            
            
            
        
        // make sure OS info is set as required in Table
        // target OS 0 = Unknown
        if (myBean.getTargetOperatingSystem() == null)
            myBean.setTargetOperatingSystem(new Short((short)0));

        // 6 = firmware
        myBean.setDeviceSW_Purpose(new Short((short)6));
        myBean.setDevice_SW_PurposeDescription("Firmware");

        String value = parsedResponse.getParsedResponseString();
        // write it to the bean
        try
        {
            setBeanValue(myBean, fieldName, value);
        }
        catch (Exception e)
        {
            dbg.severe("DC: CimSoftwareIdentityBT2Handler.writeCimData setBeanValue failure: "+e);
            // A failed set is logged and reported as false, but the bean is still cached with its
            // other values.
            retVal = false;
        }      
            
        // Both checks use endsWith, so a tag ending in "BT2.1" marks switch firmware and one
        // ending in "BT2.2" marks the boot image. Any other tag leaves these fields as they were.
        if ( tag.endsWith("BT2.1") ) {
        	myBean.setTargetType("Switch firmware");
        	myBean.setDescription("Bladetype 2 switch firmware");
        }
    
        if ( tag.endsWith("BT2.2") ) {
        	myBean.setTargetType("Switch boot image");
        	myBean.setDescription("Bladetype 2 switch boot image code");
        }
    
        // put the instance into the cache
        DataBeanCache.getInstance().put(key, myBean);

        return retVal;
    }
}
