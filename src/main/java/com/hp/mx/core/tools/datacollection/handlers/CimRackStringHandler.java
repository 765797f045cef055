/*
 * Stores one polled value in a CIM_Rack row for the given node and snapshot. The handler info
 * names the bean field. One DataOperations instance is shared by checkDataBean and writeDataBean.
 * The write is flagged by whether the bean carries a Rack_LUID.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_Rack;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimRackStringHandler  extends GenericDataCollectorHandler
{
    public static final String CIM_CLASS_NAME = "CIM_Rack";
	 public static final String CIM_CLASS_LUID_NAME = "Rack_LUID";
    @Override
    public boolean writeCimData(MxNode device, Long nodeId,Long snapShotId,  PolledDataResponse parsedResponse, DCPolledItems dcObject, List optStorage, MxRunnableTask myTask, List myKeys)
    {
        dbg.finer("DC: CimRackStringHandler.writeCimData begin");
        boolean retVal = true;
        
        String fieldName = dcObject.getCimHandlerInfo();
        // Absent or empty handler info means there is nothing to store, so the method returns true
        // without writing.
        if ((fieldName == null) || (fieldName.length() == 0))
            return retVal;
        
        CIM_Rack myBean = new CIM_Rack();
        myBean.setNodeID(nodeId);
        myBean.setSnapshotID(snapShotId);
        myBean.setCreationClassName(CIM_CLASS_NAME);
        
        DataOperations dop = new DataOperations();
        // Keep the returned bean: its Rack_LUID decides both the tag default and the write flag
        // below.
        myBean = (CIM_Rack) checkDataBean(myBean, dop);
        
        // FIXME - this is a fake hard coded tag for now
        if (myBean.getRack_LUID() == null )
            myBean.setTag(" ");
        
        
        
        String value = parsedResponse.getParsedResponseString();
        try
        {
            setBeanValue(myBean, fieldName, value);
        }
        catch (Exception e)
        {
            // A failed field set is only logged; the row is still written and the result of that
            // write is returned.
            dbg.severe("DC: CimRackStringHandler.writeCimData setBeanValue failure: "+e);
        }
        
        retVal = writeDataBean(myBean, dop, (myBean.getRack_LUID()!=null), CIM_CLASS_LUID_NAME);
        return retVal;
    }
}
