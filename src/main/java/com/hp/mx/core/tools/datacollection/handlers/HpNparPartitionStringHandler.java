package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.HP_NParPartition;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

/**
 * This class handles retrieved dc data values
 * that are part of the HP_NParPartition CIM class
 *
 */
public class HpNparPartitionStringHandler extends GenericDataCollectorHandler {

    // Class name for the CIM bean
    public static final String CIM_CLASS_NAME = "HP_NParPartition";
    /**
     * Same LUID name as HpNparPartitionHandler; this variant writes string values.
     */
    public static final String CIM_CLASS_LUID_NAME = "NParPartition_LUID";

    /**
     * Refer to javadoc for interface definition
     *
     * @param myDevice MxNode -- reference to the node object
     * @param nodeid Long -- reference to the node's nodeid (Long)
     * @param snapshotid Long -- reference to the current snapshotid (Long)
     * @param parsedResponse The response object obtained from the network
     to be parsed
     * @param dcObject The dc poll definition for this particular field
     * @param optStorage optional storage from the datacollector that can be used by
     *        this object to be stored and as an argument when writing data (used
     *        for performance)
     * @param myTask MxRunnableTask -- reference to the task itself -- used for
     *               error reporting and other internal purposes
     * @param myKeys List -- indexed key list -- contains any keys that can be
     *               used to get to the data directly (such as Devinfokey and
     *               other key values); note that this is a read-only reference
     *               and can be used only during a single tasklive iteration
     */
    public boolean writeCimData(MxNode myDevice,
            Long nodeid,
            Long snapshotid,
            PolledDataResponse parsedResponse,
            DCPolledItems dcObject,
            List optStorage,
            MxRunnableTask myTask,
            List myKeys) {

        // return variable
        boolean retVal = true;

        // pick up CIM info and properly handle
        String fieldName = dcObject.getCimHandlerInfo();
        // An empty CIM field name skips the write and returns true.
        if ((null == fieldName) || (0 == fieldName.length())) {
            return retVal;
        }

        /*
         * Down here it means we are writing CIM data
         * 
         */

        // ------ Create the CIM bean
        HP_NParPartition myBean = new HP_NParPartition();

        // set the key values (such as nodeid, snapshotid)
        myBean.setNodeID(nodeid);
        // Node and snapshot form the lookup key for the existing partition row.
        myBean.setSnapshotID(snapshotid);

        // load the existing bean, if any
        DataOperations dop = new DataOperations();
        // Loads the stored row so that this update merges into it instead of replacing it.
        myBean = (HP_NParPartition) checkDataBean(myBean, dop);

        // default partition to 0 when not set
        if (null == myBean.getPartitionID()) {
            // A partition ID is only defaulted to 0 when the stored bean has none.
            myBean.setPartitionID(new Integer(0));
        }

        // get the data response as a String
        String value = parsedResponse.getParsedResponseString();

        // update the value
        try {
            // The string is set as-is; a null response is passed through unchanged.
            setBeanValue(myBean, fieldName, value);
        } catch (Exception e) {
            // if value could not be set, log error
            dbg.error("DC: HpNparPartitionStringHandler.writeCimData error: " + fieldName + " = " + value + ", " + e);
        }

        // write the data; update if the bean already has a LUID
        boolean updateFlag = (null != myBean.getNParPartition_LUID());
        // Update when a LUID exists, otherwise insert.
        retVal = writeDataBean(myBean, dop, updateFlag, CIM_CLASS_LUID_NAME);

        // if data was not written, log error
        if (!retVal) {
            // The write failure is logged and false is returned.
            dbg.error("DC: HpNparPartitionStringHandler.writeCimData -- write error: " + fieldName + "=" + value);
        }

        // return status
        return retVal;
    }
}
