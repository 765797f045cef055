/*
 * Runs as an automation component whose determineOutputState pass walks the node groups and, for
 * each group whose auto-update flag is 1, asks the node group controller to update that group from
 * its collection. A single transaction is shared by the group lookup and every update. A global
 * setting can switch the whole pass off, and two static fields carry that decision and a pass
 * count across calls and across instances. Lookup and update failures are only logged, and the
 * method returns true whatever happens, so a caller cannot tell a skipped or failed pass from a
 * successful one.
 */
package com.hp.mx.core.tools.dynamicauthorizations;

import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.controllers.MxNodeGroupController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodegroupmanager.MxMemberNode;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;

public class DynamicAuthorizationsAutoUpdate extends ManagementAutomatableAdapter {
	/**
	 * Shared by all instances; the interval lookup and the member listing below only run when this
	 * subsystem is enabled.
	 */
	static DebugSubsystem DebugOutput = new DebugSubsystem(DynamicAuthorizationsAutoUpdate.class);

	/**
	 * Counts passes that ran with auto-update enabled; while it is still 0 the enable setting is
	 * read again on each call.
	 */
	private static int iUsageCounter = 0;
	/**
	 * Starts true and is only ever set to false, so once the setting disables auto-update it stays
	 * off for the life of the class, even if the setting later changes.
	 */
	private static boolean bAutoUpdateEnabled = true;

	public String ComponentName() {
		return (new String("DynamicAuthorizationsAutoUpdate"));
	}

	@Override
	public void destroy() {
	}

	@Override
	public void start() {
		super.start();
		DebugOutput.fine("IN DynamicAuthorizationsAutoUpdate: start()");
	}

	@Override
	public void stop() {
		super.stop();
		DebugOutput.fine("IN DynamicAuthorizationsAutoUpdate: stop()");
	}

	@SuppressWarnings({ "unchecked" })
	public boolean determineOutputState(boolean comingFromPath) {
		final String METHOD_NAME = "determineOutputState()";
		final String METHOD_NAME_LOCATION = "[determineOutputState() IN DynamicAuthorizationAutoUpdate.java] ";
		DebugOutput.enter(METHOD_NAME_LOCATION);

		// Need to check to see if auto update is disabled via globalsettings.props
		if (iUsageCounter == 0) {
			String sAutoUpdateEnabled = GlobalSettings.getProperty("DynamicAuthorizations_AutoUpdateEnabled");
			if (sAutoUpdateEnabled != null) {
				// matches needs the whole value to equal false, case-sensitive: "false" disables
				// auto-update, while "False" or " false" leave it on.
				if (sAutoUpdateEnabled.matches("false")) {
					bAutoUpdateEnabled = false;
					DebugOutput.fine(METHOD_NAME_LOCATION + "*** AutoUpdate is DISABLED via globalsettings.props ***");
				}
			}
		}

		if (bAutoUpdateEnabled) {
			iUsageCounter++;
			DebugOutput.fine(METHOD_NAME_LOCATION + "Usage count= " + iUsageCounter);

			if (DebugOutput.getEnabled()) {
				// Read only for the log message; the interval value does not change anything this
				// method does.
				String sCurrentInterval = GlobalSettings.getProperty("DynamicAuthorizations_AutoUpdateIntervalSeconds");
				DebugOutput.fine(METHOD_NAME_LOCATION + "AutoUpdate Interval (from globalsettings.props) = "
						+ sCurrentInterval + " seconds");
			}

			List MyNodeGroupList = null;
			MxNodeGroupController MyNodeGroupController = null;
			// Created once per pass and passed to the group listing and to every per-group update
			// below.
			MxCoreTransaction MyTransaction = new MxCoreTransaction();
			try {
				DebugOutput.fine(METHOD_NAME_LOCATION + "Getting NodeGroup Controller...");
				MyNodeGroupController = MxNodeGroupController.getDefaultController();
				DebugOutput.fine(METHOD_NAME_LOCATION + "DONE! Getting NodeGroup Controller...");
				try {
					// Get the list of Node Groups...
					DebugOutput.fine(METHOD_NAME_LOCATION + "Getting NodeGroups...");
					MyNodeGroupList = MyNodeGroupController.getNodeGroups(MyTransaction);
					DebugOutput.fine(METHOD_NAME_LOCATION + "DONE! Getting NodeGroups...");
				} catch (MxInvalidTransactionException ex) {
					DebugOutput.fine(METHOD_NAME_LOCATION + "ERROR! Getting list of Node Groups...");
				}
			} catch (MxObjectPersistenceException ex) {
				DebugOutput.fine(METHOD_NAME_LOCATION + "ERROR! Getting Node Group Controller...");
			}

			// Stays null if either the controller or the group list could not be obtained, and
			// then no group is touched.
			if (MyNodeGroupList != null) {
				int iCount = 1;
				int iSize = MyNodeGroupList.size();
				DebugOutput.fine(METHOD_NAME_LOCATION + "Listing all Node Groups - Total=" + iSize);
				Iterator Iter = MyNodeGroupList.iterator();
				while (Iter.hasNext()) {

					MxNodeGroup MyNodeGroup = (MxNodeGroup) Iter.next();
					MxObjectID MyNodeGroupID = MyNodeGroup.getObjectID();
					String sNodeGroupName = MyNodeGroup.getNameString();
					int iAutoUpdateFlag = MyNodeGroup.getAutoUpdate();
					// Only a flag of exactly 1 leads to an update; any other value is logged as
					// disabled.
					if (iAutoUpdateFlag == 1) {
						DebugOutput.fine(METHOD_NAME_LOCATION + "(" + iCount + ") NodeGroup: " + sNodeGroupName
								+ ", AutoUpdate= " + "***ENABLED***");

						// display all of the members for this node group - for debug purposes only
						if (DebugOutput.getEnabled()) {
							MxMemberNode[] memberNodes;
							DebugOutput.fine(METHOD_NAME_LOCATION + "Getting member nodes...");
							memberNodes = MyNodeGroup.getMemberNodes();
							DebugOutput.fine(METHOD_NAME_LOCATION + "DONE! Getting member nodes...");

							if (memberNodes.length > 0) {
								for (int i = 0; i < memberNodes.length; i++) {
									DebugOutput.fine(METHOD_NAME_LOCATION + "  " + "[" + i + "] Member= "
											+ memberNodes[i].getNodeName().toString());
								}

							}
						}

						// need to detect change - this is used to determine whether an update is required
						boolean bDoUpdate = true;
						if (bDoUpdate) {
							DebugOutput.fine(METHOD_NAME_LOCATION + "Change Detected - Update IS Required...");

							bDoUpdate = false;

							try {
								DebugOutput.fine(METHOD_NAME_LOCATION + "Updating Node Group: " + sNodeGroupName);
								// A failure here is logged and the loop moves on to the next
								// group, so one failing group does not stop the rest.
								MyNodeGroupController.updateNodeGroupFromCollection(MyTransaction, MyNodeGroupID);
								DebugOutput.fine(METHOD_NAME_LOCATION + "DONE! Updating Node Group: " + sNodeGroupName);
							} catch (MxException ex) {
								DebugOutput.fine(METHOD_NAME_LOCATION + "ERROR! Updating Node Group: " + sNodeGroupName);
							}
						} else {
							DebugOutput.fine(METHOD_NAME_LOCATION + "No Change Detected - Update NOT Required.");
						}
					} else {
						DebugOutput.fine(METHOD_NAME_LOCATION + "(" + iCount + ") NodeGroup: " + sNodeGroupName
								+ ", AutoUpdate= " + "Disabled");
					}

					// iCount starts at 1 and numbers every group, enabled or not, in the log
					// lines.
					iCount++;
				}
			}
		}

		DebugOutput.exit(METHOD_NAME_LOCATION);
		// Returned on every path, including when auto-update is disabled or no groups were found.
		return true;
	}
}
