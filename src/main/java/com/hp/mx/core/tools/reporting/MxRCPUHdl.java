/*
 * Loads the processor beans for the current device and snapshot, runs the mapping step on each
 * bean that has a processor LUID, and writes back each bean whose mapping succeeds. Either
 * ConvertData overload first sets up the inherited handler state and then runs the same
 * getSetCimData pass, so that state must be in place before the pass.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_Processor;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

public class MxRCPUHdl extends MxRGenericHdl{
        public static DebugSubsystem Reports = DebugOutput.getDebugSubsystem("Reports");
        public static final String CIM_CLASS_NAME = "CIM_Processor";
        public static final String CIM_CLASS_LUID_NAME = "processor_LUID";

        @Override
        public boolean ConvertData(String fc, String tc,
                                      String fa, String ta,
                                      String map) {
                boolean bRet = false;
                // reset all the parms here
                initialize(fc, tc, fa, ta, map);
	            bRet = getSetCimData();
                return bRet;
        }

        @Override
        public boolean ConvertData(MxRGroup group) {
                boolean bRet = false;
                // reset all the parms here
		initialize(group);
                bRet = getSetCimData();
                return bRet;
        }
    /**
     * Returns only the result of the last writeDataBean call. It stays false when no bean is
     * listed, none has a LUID or every mapping fails, so an earlier failed write can be masked by
     * a later success.
     */
    public boolean getSetCimData() {
        boolean bRet = false;
        try{
            CIM_Processor myBean = new CIM_Processor();
            myBean.setNodeID(new Long(deviceKey));
            myBean.setSnapshotID(new Long(snapshotID));
            // The creation class name is set along with the node and snapshot IDs before the bean
            // goes to getDataBeanList, which supplies the list walked below.
            myBean.setCreationClassName(CIM_CLASS_NAME);
            DataOperations dop = new DataOperations();
            Object[] myList = getDataBeanList(myBean, dop);
            if (myList != null) {
                int count = myList.length;

                for (int i = 0; i < count; i++) {
                    CIM_Processor tmpBean = (CIM_Processor)myList[i];
                    if (tmpBean.getProcessor_LUID() != null) {
                        // Failures are caught per bean, so one bad bean is logged and skipped
                        // while the loop goes on with the rest.
                        try{
                            boolean bMapOk = ObjectMapping(tmpBean);
                            if (bMapOk) {
                                bRet = writeDataBean(tmpBean, dop, (tmpBean.getProcessor_LUID()
                                                                          != null),
                                                     CIM_CLASS_LUID_NAME);
                            }
                        } catch (Exception e) {
                            DebugOutput.log(Reports, 1, "MxRCPUHdl:getSetCimData setBeanValue failure: " + e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugOutput.log(Reports, 1, "MxRCPUHdl:getSetCimDatasetBeanValue failure: " + e);
        }
        return bRet;

    }


}
