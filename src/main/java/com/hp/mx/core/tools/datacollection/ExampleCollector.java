package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.persistence.databean.CIM_ComputerSystem;
import com.hp.mx.core.tools.datacollection.handlers.GenericDataCollectorHandler;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Minimal example of an additional collector: for Windows nodes, when the
 * "Asset Data" category is collected for the current snapshot, it writes a
 * location value for the node's CIM_ComputerSystem row.
 */
public class ExampleCollector extends AbstractCollector {

	protected static final DebugSubsystem myDebug = new DebugSubsystem(
		ExampleCollector.class);

	@Override
	public void run()
	{
		// Clear any earlier error (0 = no error)
		setErrorCode(0);

		// Only the current (-1) snapshot is handled, not historical ones
		if (getSnapshotId() != -1L) {
			myDebug.fine(
				"  ExampleCollector.run():{0}-- skipped historical DC!",
				getDevice().getDeviceNameStandard());
			return;
		}

		// Skip non-Windows nodes
		if (isWindowsTarget() == false) {
			myDebug.fine(
				"  ExampleCollector.run():{0}-- skipped this non-Windows node (osType={1})!",
				getDevice().getDeviceNameStandard(), getDevice().getOSType());
			return;
		}

		// Only runs when the "Asset Data" category was requested
		if (!isCategoryPresent("Asset Data")) {
			myDebug.fine(
				"  ExampleCollector.run():{0}-- skipped since categoryList={1} did not contain triggering category ({2} for \"Asset Data\")!",
				getDevice().getDeviceNameStandard(), getCategoryList(), getCategoryId("Asset Data"));
			return;
		}

		String devName = getDevice().getDeviceNameStandard();

		try {
			// Bean identifying the node's computer-system row
			CIM_ComputerSystem myBean = new CIM_ComputerSystem();

			myBean.setNodeID( getNodeId());
			myBean.setSnapshotID( getSnapshotId());
			myBean.setName( devName);
			myBean.setCreationClassName( "CIM_ComputerSystem");

			// Name of the LUID column, the name of the attribute to write,
			// and lastly the value to write:
			GenericDataCollectorHandler.writeDataBean( myBean, "ComputerSystem_LUID", "Dc_SystemLocation","A special location value");

			myDebug.fine("  ExampleCollector.run():{0}-- marked it", devName);
			addMessageID(
				"[Information only] ExampleCollector completed");
		}	// wrapping try
		catch (Exception e) {
			// Any failure sets error code 3 and adds the generic message key; the earlier success
			// message is not added.
			addMessageID("additionalCollector.ErrorGeneral");
			// 3 = general error
			setErrorCode(3);
			myDebug.error(
				"  ExampleCollector.run({0})-- setErrorCode(DcGlobals.ERROR_GENERAL) after having caught exception below:",
				devName);
			myDebug.exception(e);
		}	// wrapping catch
	}		// end -- method to implement run...
}		// end -- class ExampleCollector
