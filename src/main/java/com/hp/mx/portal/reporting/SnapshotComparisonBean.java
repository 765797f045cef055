package com.hp.mx.portal.reporting;

import com.hp.mx.core.client.MxInventoryClient;
import com.hp.mx.core.repository.MxResultSet;
import com.hp.mx.core.tools.comparison.DataForCompare;
import com.hp.mx.core.tools.comparison.FieldParser;
import com.hp.mx.core.tools.comparison.MxDiffExtraRecObj;
import com.hp.mx.core.tools.comparison.MxDiffFieldObj;
import com.hp.mx.core.tools.comparison.MxDiffRecObj;
import com.hp.mx.core.tools.comparison.MxDiffReport;
import com.hp.mx.core.tools.comparison.MxDiffReportParams;
import com.hp.mx.core.tools.comparison.MxNodeSnapshot;
import com.hp.mx.core.tools.reporting.format.formatFactory;
import com.hp.mx.core.tools.reporting.format.snapshotJspFormat;
import com.hp.mx.exceptions.MxErrorDisplay;
import com.hp.mx.portal.core.MxObj;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

public class SnapshotComparisonBean {
	static public DebugSubsystem dbg = DebugOutput
			.getDebugSubsystem("SnapshotReport");

	private JspWriter jspWriter; // use for temporary debugging

	private ResourceBundle resourceBundle = null;

	private static final String OUR_RESOURCE_BUNDLE_NAME = "com.hp.mx.core.tools.comparison.resources.messages";

	private MxLoginBean myLoginBean;
	private MxInventoryClient myInvController;
	// the categories to compare
	private List myCompareCategories = new java.util.Vector();
	// a list of com.hp.mx.core.tools.comparison.MxNodeSnapshot objects
	private List myCompareSnapshot = new java.util.Vector();
	private OsListStatus osListStatus;
	private int mySessionID;
	private boolean myBaselineChanges = true;
	private int myBaselneValue = 0;
	// a list of all the MxObj objects (for display purposes)
	// that correspond to the configuration items chosen to compare
	private List mySelectedNodes = new java.util.Vector();
	private boolean myIsRunning = false;

	private int maxItemsForComparison = 4;
	private SnapshotSelectionTable[] snapshotSelectionTable;

	/**
	 * 
	 * @param loginBean
	 */
	public void initialize(MxLoginBean loginBean) {
		// The first login bean given sets the inventory client; later calls keep it.
		if (myInvController == null) {
			myInvController = loginBean.getInventoryClient();
		}
	}

	// /////////////////////////////////////////////////////////////////////
	public void initBean(JspWriter out, MxLoginBean loginBean) {
		myLoginBean = loginBean;
		jspWriter = out;
		// The selection table has one slot per comparable item, four by default. getSSTable skips
		// the empty slots.
		snapshotSelectionTable = new SnapshotSelectionTable[maxItemsForComparison];
		osListStatus = new OsListStatus(OsListStatus.OS_NOT_SET);
		getResourceBundle();

	}

	/**
	 * This method is called to specify the list of categories that need to be
	 * compared.
	 * 
	 * @param vCategories
	 *            a List of categories
	 */
	public void setCompareCategories(List vCategories) {
		myCompareCategories.clear();
		myCompareCategories.addAll(vCategories);
	}

	/**
	 * get option list for category selection
	 * 
	 * @return - a List of categories
	 */
	public List getCompareCategories() {
		return myCompareCategories;
	}

	/**
	 * This method is called by the view to assign a node name and a
	 * corresponding snapshot id to be compared;
	 * 
	 * @param - String, system name for the snapshot
	 * @param - long, node id
	 * @param - String, snapshot id
	 */
	public void setNodesSnapshot(String nodeName, long nodeLUID,
			String snapshotID) {
		// A null argument is only logged with a stack trace and not thrown, so execution
		// continues; a null snapshotID then fails when it is converted to a Long below.
		if (nodeName == null) {
			RuntimeException re = new RuntimeException(
					"null parameter for nodeName");
			re.printStackTrace(System.err);
		}
		if (snapshotID == null) {
			RuntimeException re = new RuntimeException(
					"null parameter for snapshotID");
			re.printStackTrace(System.err);
		}
		MxNodeSnapshot snapshot = new MxNodeSnapshot();
		snapshot.setNodeID(nodeLUID);
		snapshot.setNodeName(nodeName);
		// The snapshot ID must be a decimal number string; anything else throws
		// NumberFormatException from the Long constructor.
		snapshot.setSnapshotID(new Long(snapshotID));
		// the snapshot as the inventory keeps it, with its collection date and time (equal by
		// node ID and snapshot ID)
		try {
			List kept = myInvController.getNodeSnapshots(nodeLUID, nodeName);
			if (kept.contains(snapshot)) {
				snapshot = (MxNodeSnapshot) kept.get(kept.indexOf(snapshot));
			}
		} catch (Exception e) {
			DebugOutput.log(dbg, 5, "SnapshotBean/setNodesSnapshot: " + e + "\n");
		}
		myCompareSnapshot.add(snapshot);
	}

	public void setSnapshotClear() {
		myCompareSnapshot.clear();
	}

	public void setNodeSnapshots(List snapshots) {
		if (snapshots == null) {
			RuntimeException re = new RuntimeException(
					"Null parameter given for snapshots");
			re.printStackTrace(System.err);
		} else {
			DebugOutput.log(dbg, 15,
					"SnapshotBean/setNodeSnapshots size= " + snapshots.size()
							+ "\n");
			// The list is replaced only when the contents differ, so repeating the same selection
			// keeps the current order and baseline flag. Equality here relies on
			// MxNodeSnapshot.equals.
			if ((myCompareSnapshot.size() != snapshots.size())
					|| (!myCompareSnapshot.containsAll(snapshots))) {
				myBaselineChanges = true;
				setSnapshotClear();
				myCompareSnapshot.addAll(snapshots);
			}
		}
	}

	public List getNodeSnapshots() {

		// this is where we can define standard sorting conditions
		ArrayList sortedSnapshot = new ArrayList();
		MxNodeSnapshot aSnapshot;
		for (int i = 0; i < myCompareSnapshot.size(); i++) {
			aSnapshot = (MxNodeSnapshot) myCompareSnapshot.get(i);

			// iterator over sortedSnapshot to find its location
			int j = 0;
			// Insertion sort that keeps equal elements in arrival order: a snapshot goes before
			// the first element it compares less than, otherwise it is appended. Setting j past
			// the size ends the do-while after either insert.
			do {
				if (j < sortedSnapshot.size()) {
					if (aSnapshot.compareTo(sortedSnapshot.get(j)) < 0) {
						sortedSnapshot.add(j, aSnapshot);
						j = sortedSnapshot.size() + 1;
					} else
						j++;
				} else {
					sortedSnapshot.add(aSnapshot);
					j = sortedSnapshot.size() + 1;
				}
			} while (j <= sortedSnapshot.size());
		}
		DebugOutput.log(dbg, 15,
				"SnapshotBean/getNodeSnapshots size= " + sortedSnapshot.size()
						+ "\n");
		return sortedSnapshot;
	}

	/**
	 * Sets the session ID used for the reports.
	 * 
	 * @param sessionID
	 *            session ID
	 */
	public void setSessionID(int sessionID) {
		mySessionID = sessionID;
	}

	/**
	 * 
	 * @return int - returns the current SessionID
	 */
	public int getSessionID() {
		return mySessionID;
	}

	/**
	 * Removes all cached report data for the current session.
	 */
	private void removeReports() {
		try {
			myInvController.removeReports(mySessionID);
		} catch (Exception e) {
		}
	}

	/**
	 * Method that compares the OS of the nodes in the list.
	 * 
	 */
	private void analyzeOsList() {
		Iterator it;
		MxObj aNode;
		String currentOS;
		// start the Os list in a fresh state. (i.e. blank OS)
		osListStatus = new OsListStatus(OsListStatus.OS_NOT_SET);
		if (mySelectedNodes == null)
			return;
		// loop through all the nodes and do a string comparison of the OS'
		for (it = mySelectedNodes.iterator(); it.hasNext();) {
			aNode = (MxObj) it.next();
			DebugOutput.log(dbg, 15,
					"SnapshotBean/analyzeOsLis node host name="
							+ aNode.getHostName() + " name=" + aNode.getName()
							+ "\n");

			currentOS = aNode.getOSName();
			if (currentOS != null) {
				if (currentOS.trim().length() > 0)
					DebugOutput.log(dbg, 15,
							"SnapshotBean/analyzeOsLis+16 currentOS ="
									+ currentOS + " node=" + aNode.getName()
									+ "\n");
			}
			// if the OS is blank, mark the list as containing an unknown OS
			if ((currentOS == null) || (currentOS.trim().length() == 0)) {
				// An unknown OS overrides OS_ALL_SAME, but the name seen so far stays, so
				// getOSName can still return a real OS name while isUnknownOsInList is true.
				osListStatus.OsStatus = OsListStatus.OS_CONTAINS_UNKNOWN;
				DebugOutput.log(dbg, 15,
						"SnapshotBean/analyzeOsLis+22 currentOS is null node="
								+ aNode.getName() + " osname="
								+ osListStatus.osName + "\n");
			}

			// There is a possibility that the OS name has been set
			// but the nodes in the node list have different OS' there for
			// the status should be set to OS_MULTIPLE and the OSname string
			// should be set to "Multiple"
			else {
				// A blank OS seen earlier leaves the status at OS_CONTAINS_UNKNOWN with no name,
				// so the first named OS keeps that status instead of becoming OS_ALL_SAME.
				if ((osListStatus.OsStatus == OsListStatus.OS_NOT_SET)
						|| (osListStatus.osName == null)
						|| (osListStatus.osName.length() == 0)) {
					// this is the case if the OS is set for the first time
					if (osListStatus.OsStatus == OsListStatus.OS_NOT_SET)
						osListStatus.OsStatus = OsListStatus.OS_ALL_SAME;
					// this is the case where we get here at the same time as
					// the status is set for UNKNOWN
					else
						osListStatus.OsStatus = OsListStatus.OS_CONTAINS_UNKNOWN;
					osListStatus.osName = currentOS;
					DebugOutput.log(dbg, 15,
							"SnapshotBean/analyzeOsLis+35 status="
									+ osListStatus.OsStatus + " osname="
									+ osListStatus.osName + "\n");

				} else {
					// check the new OS name
					if (osListStatus.osName
							.compareToIgnoreCase(currentOS) != 0) {
						// since they're not the same, set the member value to
						// OS_MULTIPLE and exit the search
						osListStatus.OsStatus = OsListStatus.OS_MULTIPLE;
						osListStatus.osName = "Multiple";
						break;
					} // if the compare is not equal
				}
			} // the outer else
		} // for loop
		DebugOutput.log(dbg, 15,
				"SnapshotBean/analyzeOsList+48 status= "
						+ osListStatus.OsStatus + " osName="
						+ osListStatus.osName + "\n");
	}

	/**
	 * 
	 * @return String - the OS name of the selected nodes, "Multiple" if they
	 *         differ, '' if the OS name has not been set
	 */
	public String getOSName() {
		DebugOutput.log(dbg, 15,
				"SnapshotBean/getOSName name=" + osListStatus.osName + "\n");
		return osListStatus.osName;
	}

	/**
	 * Method to help determine if the OS list selected by the user is valid.
	 * 
	 * @return TRUE if a node with an unknown OS is in the list, FALSE
	 *         otherwise.
	 * @see getOSName
	 */
	public boolean isUnknownOsInList() {
		if (osListStatus.OsStatus == OsListStatus.OS_CONTAINS_UNKNOWN)
			return true;
		else
			return false;
	}

	public boolean isDiffOsInList() {
		if (osListStatus.OsStatus == OsListStatus.OS_MULTIPLE)
			return true;
		else
			return false;
	}

	/**
	 * @return int - the number of selected nodes
	 */
	public int getNumberOfSelectedNodes() {
		return mySelectedNodes.size();
	}

	/**
	 * get the selected node list (node MXObj) for display
	 * 
	 * @return - a List of objects of com.hp.mx.portal.core.MxObj
	 */
	public List getNodeList() {
		return mySelectedNodes;
	}

	/**
	 * 
	 * @param nodeList
	 * @return boolean
	 */

	public boolean setCompareNodes(List nodeList) {
		boolean nodeChanged = false;
		int i;
		MxObj obj;

		Vector filterNodeList = new Vector();

		if (nodeList == null) {
			nodeChanged = true;
			mySelectedNodes.clear();
		} else {
			for (i = 0; i < nodeList.size(); i++) {
				obj = (MxObj) nodeList.get(i);
				// Only objects for which isTrueNode is true are kept; all other entries are
				// dropped before they are compared with the current selection.
				if (obj.isTrueNode()) {
					filterNodeList.add(obj);
					if (!mySelectedNodes.contains(obj))
						nodeChanged = true;
				}
			}
			if (filterNodeList.size() != mySelectedNodes.size())
				nodeChanged = true;
		}

		DebugOutput.log(dbg, 15,
				"SnapSCbean/setCompareNodes nodechange=" + nodeChanged + "\n");
		// The change checks above only reach the debug log: this assignment forces a reload on
		// every call, so the node list is always replaced, the OS is re-analyzed and the baseline
		// is marked changed, even when the same nodes are picked again.
		nodeChanged = true;
		if (nodeChanged) {
			mySelectedNodes.clear();
			mySelectedNodes.addAll(filterNodeList);
			analyzeOsList();
		}
		// This will allow the user to pick the same nodes to compare
		// as before but the comparison can still take place
		if (nodeChanged)
			myBaselineChanges = true;
		return nodeChanged;
	}

	public boolean isBaselineChanges() {

		return myBaselineChanges;
	}

	public void setBaselineChanges(boolean changes) {

		myBaselineChanges = changes;
	}

	public boolean getIsRunning() {
		return this.myIsRunning;
	}

	public void setIsRunning(boolean isRunning) {
		this.myIsRunning = isRunning;
	}

	/**
	 * Reports cached for this session are removed when the bean is garbage collected. Any failure
	 * there is ignored in removeReports.
	 */
	@Override
	protected void finalize() throws Throwable {

		super.finalize();
		removeReports();
	}

	/**
	 * @return Returns the maxItemsForComparison.
	 */
	public int getMaxItemsForComparison() {
		return maxItemsForComparison;
	}

	/**
	 * Converts the maxItemsForComparison to a string value
	 * 
	 * @return String
	 */
	public String getMaxCompareAsString() {
		// we want to convert this into a string to go in the column definitions
		Integer i = new Integer(maxItemsForComparison);
		return i.toString();
	}

	public void writeTestMessage() {
		try {
			jspWriter.println("Write to the jspWriter");

		} catch (java.io.IOException ioe) {
			ioe.printStackTrace();
		}
	}

	// Methods used by the model view
	public SnapshotSelectionTable[] getSnapshotSelectionTable() {
		return snapshotSelectionTable;
	}

	public void setSnapshotSelectionTable(
			SnapshotSelectionTable[] snapshotSelectionTable) {
		this.snapshotSelectionTable = snapshotSelectionTable;
	}
	
	public SnapshotSelectionTable getSnapshotSelectionTableSingle(int index) {
		return snapshotSelectionTable[index];
	}

	public void setSnapshotSelectionTableSingle(
			SnapshotSelectionTable newSnapShot, int index) {
		this.snapshotSelectionTable[index] = newSnapShot;
	}

	/**
	 * Purpose is to remove null elements from the array and return List.
	 * 
	 * @return List
	 */
	public List getSSTable() {

		List l = new Vector();
		for (int i = 0; i < snapshotSelectionTable.length; i++) {
			if (snapshotSelectionTable[i] != null)
				l.add(snapshotSelectionTable[i]);
		}

		return l;
	}


	public void startSnapshot(MxDiffReport diffReport) {
		// set up the report parameters object
		MxDiffReportParams drp = new MxDiffReportParams();
		// tell the params what configuration categories to pay
		// attention to
		drp.setFilter(this.getCompareCategories());
		// pass it the users locale object
		drp.setLocale(myLoginBean.getLocale());

		// specify the data format to display
		// TODO: we can change for other output types.
		drp.setOutputType(MxDiffReportParams.OUTPUT_ALL);

		ArrayList sortedSnapshot = new ArrayList();

		int baseLine = this.getMyBaselineValue();
		List vSnapshot = this.getNodeSnapshots();
		if (baseLine == 0) {
			drp.setSnapshots(vSnapshot);
			// The bean's snapshot list is replaced with the ordered list, so the display methods
			// read index 0 as the baseline and mark it "YES" in the header.
			this.setMyCompareSnapshot(vSnapshot);
		} else {
			// move the baseline snapshot to the front
			for (int i = 0; i < vSnapshot.size(); i++) {
				if (i == baseLine)
					sortedSnapshot.add(0, vSnapshot.get(i));
				else
					sortedSnapshot.add(vSnapshot.get(i));
			}

			drp.setSnapshots(sortedSnapshot);
			this.setMyCompareSnapshot(sortedSnapshot);
		}

		// ////////////////////////////////////////////////////////////////////////////////
		// THIS IS TEMP CODE FOR TESTING PURPOSE

		String dbString = null;
		MxNodeSnapshot myNode = null;
		for (int i = 0; i < this.myCompareSnapshot.size(); i++) {
			myNode = (MxNodeSnapshot) this.myCompareSnapshot.get(i);
			// dbString starts as null, so the log text begins with "null".
			dbString = dbString + myNode.getNodeName();
			dbString = dbString + ", ";
		}
		DebugOutput.log(dbg, 15,
				"SCBean/startsnapshot snapshot count="
						+ this.myCompareSnapshot.size() + " value= "
						+ dbString + "\n\n");
		// ///////////////////////////////////////////////////////////////////////////////////

		// tell the params to look at the OS name
		drp.setOSType(this.getOSName());
		DebugOutput.log(dbg, 15,
				"SCBean/startsnapshot OS=" + this.getOSName());

		String tableName = null;

		try {
			// Need to assign a sessionID
			diffReport.setSessionID(this.getSessionID());
			diffReport.setDiffReportParam(drp);

			diffReport.start();
			DebugOutput.log(dbg, 15,
					"**** call to start another diffreport****\n");

		} catch (Exception ex) {
			// When starting fails, the report is marked as done and the exception text becomes its
			// status, so callers waiting on it can stop.
			diffReport.setIsDone(true);
			diffReport.setReportStatus("Unexpected Exception: "
					+ ex.toString());

		}

	}

	/**
	 * 
	 * @param out
	 * @param diffReport
	 */

	public void displayResult(JspWriter out, MxDiffReport diffReport) {

		boolean bDiffWrite = false;
		boolean bExtraWrite = false;
		snapshotJspFormat outputFormat = null;
		formatFactory outputFormatFactory = new formatFactory(out);
		try {
			outputFormat = new snapshotJspFormat(out);
		} catch (Exception e) {
		}
		String tableName = null;
		String displayTableName = null;

		this.displayHeader(outputFormat);

		List dataList = diffReport.getCompareDataList();

		if (dataList != null) {
			DebugOutput.log(dbg, 15,
					"************* get result back count=" + dataList.size()
							+ "\n");
			Iterator i = dataList.iterator();

			while (i.hasNext()) {
				DataForCompare result = (DataForCompare) i.next();
				DebugOutput.log(dbg, 15,
						"reportstest DIFF size=" + result.getDifferences().size() + " table=" + result.getTableName() + "\n");
				tableName = result.getTableName();
				// A table name that has no key in the bundle is shown as it is.
				try {
					displayTableName = resourceBundle
							.getString(tableName);
				} catch (MissingResourceException e) {
					displayTableName = tableName;
				}

				List differences = result.getDifferences();

				MxDiffExtraRecObj extraRecords = result.extraRecords;

				// The summary is written only for a table that has extra records in at least one
				// non-baseline snapshot.
				if (!isEmpty(extraRecords)) {
					this.displayTableSummary(outputFormat, differences,
							extraRecords, displayTableName);
				}

				if (differences.size() > 0) {
					bDiffWrite = this.displayDiffRecord(outputFormat,
							differences, displayTableName);
				}
				// Extra records are rendered whenever the object exists; displayExtraRecord itself
				// skips empty result sets.
				if (extraRecords != null) {
					bExtraWrite = this.displayExtraRecord(outputFormat,
							extraRecords, displayTableName);
				}
			}
		}
	}

	private void displayHeader(snapshotJspFormat outputFormat) {

		// display a header
		ArrayList colList = new ArrayList();
		ArrayList dataList = new ArrayList();
		MxNodeSnapshot currentSnapshot = null;

		// format the date output
		MxDateAndTime dateTime = new MxDateAndTime(myLoginBean.getLocale());
		outputFormat.formatCategoryName(resourceBundle
				.getString("COMPAREDSYSTEMS")
				+ "\n\n");

		outputFormat.formatTable(resourceBundle.getString("NODELIST"));

		colList.clear();
		colList.add(resourceBundle.getString("SYSTEMS"));
		colList.add(resourceBundle.getString("BASELINE"));
		colList.add(resourceBundle.getString("SNAPSHOTDATETIME"));

		// pass the column names to the object so it know what data is being
		// passed
		outputFormat.setColNameList(colList);
		// set the column headers
		outputFormat.formatColumnHeaders(colList, colList, colList);

		// get the node comparison list information
		dataList.clear();
		int myIndex = 0;
		DebugOutput.log(dbg, 15,
				" SCBean node count=" + this.getMyCompareSnapshot().size());
		
		for (Iterator it = this.getMyCompareSnapshot().iterator(); it.hasNext();) {
			currentSnapshot = (MxNodeSnapshot) it.next();
			if (currentSnapshot != null) {
				dateTime.setDate(currentSnapshot.getCollectionDateTime());
				// set the time according to the customers locale
				String reportTimeString = dateTime.getDateTimeStringSIMFormat();
				dataList.add(currentSnapshot.getNodeName());
				// The first entry of the comparison list is the baseline, so only row 0 is marked
				// "YES".
				if (myIndex == 0)
					dataList.add("YES");
				else
					dataList.add("NO");
				dataList.add(reportTimeString);
				outputFormat.formatLine(dataList, myIndex, true);
				myIndex++;
				dataList.clear();
			}
		}
		outputFormat.endTable();
	}

	private void displayTableSummary(snapshotJspFormat outputFormat,
			List differences, MxDiffExtraRecObj extraRecords,
			String displayTableName) {
		ArrayList colList = new ArrayList();
		ArrayList dataList = new ArrayList();
		MxNodeSnapshot currentSnapshot = null;
		ArrayList myNodeList = new ArrayList();

		// ** Display table name which has extra records
		// Getting attention of the user to identify the extra records in
		// the comparison process
		outputFormat.formatEmptyMsg();
		outputFormat.formatCategoryName(displayTableName + " Summary:");

		// write out table name
		colList.clear();
		outputFormat.formatTable("Summary");

		for (Iterator it = this.getMyCompareSnapshot().iterator(); it
				.hasNext();) {
			currentSnapshot = (MxNodeSnapshot) it.next();
			colList.add(currentSnapshot.getNodeName().trim());
			myNodeList.add(currentSnapshot.getNodeName());
		}

		// pass the column names to the object so we know what data is being
		// passed
		outputFormat.setColNameList(colList);
		// set the column headers
		outputFormat.formatColumnHeaders(colList, colList, colList);
		dataList.clear();
		int x = 0;

		String tString = null;
		// ** Write MxDiffExtra table record summery to the output writer
		try {

			for (Iterator j = differences.iterator(); j.hasNext();) {
				MxDiffRecObj myDiffObject = (MxDiffRecObj) j.next();
				if (myDiffObject != null) {
					// Each row holds one cell per compared node: a blank where isMissing(i) is
					// true for that node, otherwise the record name.
					currentSnapshot = (MxNodeSnapshot) this.getMyCompareSnapshot().get(0);
					tString = myDiffObject.getRecName();

					for (int i = 0; i < myNodeList.size(); i++) {
						if (myDiffObject.isMissing(i))
							dataList.add(" ");
						else {
							if (tString == null) {

								dataList.add(" ");
							} else {
								dataList.add(tString);
							}
						}
					}
					outputFormat.formatLine(dataList, x, true);
					x++;
					dataList.clear();
				}
			}
		} catch (Exception e) {
		}

		if (!this.isEmpty(extraRecords)) {
			List myExtraData = this.summaryExtraData(extraRecords);
			int len = 0;
			for (int i = 0; i < myExtraData.size(); i++) {
				List v = (List) myExtraData.get(i);
				if (v.size() > len)
					len = v.size();
			}
			// Each column of the extra-record matrix is one snapshot's list of names, padded with
			// blanks to the longest list. For example, lists of sizes 2, 0 and 3 give 3 rows with
			// 3 cells each.
			List[] data = new Vector[len];
			String myData = null;
			for (int i = 0; i < len; i++) {
				data[i] = new Vector();
			}
			for (int i = 0; i < myExtraData.size(); i++) {
				List v = (List) myExtraData.get(i);
				if (v.size() == 0) {
					for (int k = 0; k < len; k++) {
						data[k].add(" ");
					}
				} 
				else {
					int j = 0;
					for (Iterator iv = v.iterator(); iv.hasNext();) {
						myData = (String) iv.next();
						data[j].add(myData);
						j++;
					}
					// pad the remaining rows of this column
					if (j < len) {
						while (j < len) {
							data[j].add(" ");
							j++;
						}
					}
				}
			}
			try {
				for (int i = 0; i < len; i++) {
					// The leading blank fills the column of the first compared node.
					// summaryExtraData only collects snapshots from index 1 on, so this aligns
					// them with the node columns.
					dataList.add(" ");

					for (int j = 0; j < data[i].size(); j++) {
						dataList.add((String) data[i].get(j));
					}
					outputFormat.formatLine(dataList, x, true);
					x++;
					dataList.clear();
				}
			} catch (Exception e) {
			}
		}
		// dataList is empty here, so this writes one closing empty row before the table ends.
		outputFormat.formatLine(dataList, x, true);

		outputFormat.endTable();
	}

	private void displayTableSummary1(snapshotJspFormat outputFormat,
			List differences, MxDiffExtraRecObj extraRecords,
			String displayTableName) {
		ArrayList colList = new ArrayList();
		ArrayList dataList = new ArrayList();

		// ** Display table name which has extra records
		outputFormat.formatCategoryName(displayTableName + " Summary:");

		// write out table name
		colList.clear();
		outputFormat.formatTable("Summary");

		colList.add(resourceBundle.getString("SYSTEMS"));
		colList.add(resourceBundle.getString("DESCRIPTION"));

		// pass the column names to the object so we know what data is being
		// passed
		outputFormat.setColNameList(colList);
		// set the column headers
		outputFormat.formatColumnHeaders(colList, colList, colList);
		dataList.clear();
		int x = 0;
		MxNodeSnapshot currentSnapshot = null;
		String tString = null;
		// ** Write MxDiffExtra table record summery to the output writer
		try {

			for (Iterator j = differences.iterator(); j.hasNext();) {
				MxDiffRecObj myDiffObject = (MxDiffRecObj) j.next();
				if (myDiffObject != null) {
					if (myDiffObject.getMissing()) {
						currentSnapshot = (MxNodeSnapshot) this
								.getMyCompareSnapshot().get(0);
						dataList.add(currentSnapshot.getNodeName());
						tString = myDiffObject.getRecName();
						// skip the fixed-length prefix of the record name
						dataList.add(tString.substring(18));
						outputFormat.formatLine(dataList, x, true);
						x++;
						dataList.clear();
					}
				}
			}
		} catch (Exception e) {
		}

		try {

			// Index 0 is skipped in every loop over extra result sets, so only the non-baseline
			// snapshots are examined.
			for (int j = 1; j < extraRecords.getNumberSnapshots(); j++) {

				// get this result
				Vector myExtraResultSet = extraRecords.getExtraResultSet(j);

				if (myExtraResultSet.size() > 0) {
					// display each extra record
					for (Iterator index = myExtraResultSet.iterator(); index
							.hasNext();) {
						MxResultSet myResultSet = (MxResultSet) index.next();
						myResultSet.first();
						for (int rowCount = 0; rowCount < myResultSet
								.numberOfRows(); rowCount++) {

							// format any data we need
							int dIndex = myResultSet
									.findColumn("DeviceName");
							dataList.add(myResultSet.getString(dIndex));
							dIndex = myResultSet
									.findColumn("Description");
							dataList.add(myResultSet.getString(dIndex));

							outputFormat.formatLine(dataList, x, true);
							x++;
							dataList.clear();
							myResultSet.next();
						}

					}
				}
			}
		} catch (Exception e) {
		}

		outputFormat.endTable();
	}

	private boolean displayDiffRecord(snapshotJspFormat outputFormat,
			List differences, String displayTableName) {
		boolean bWrite = false;
		ArrayList colList = new ArrayList();
		ArrayList dataList = new ArrayList();
		ArrayList myNodeList = new ArrayList();
		MxNodeSnapshot currentSnapshot = null;

		// write out the column headers header
		colList.add(resourceBundle.getString("PROPERTIES"));

		for (Iterator it = this.getMyCompareSnapshot().iterator(); it.hasNext();) {

			currentSnapshot = (MxNodeSnapshot) it.next();
			colList.add(currentSnapshot.getNodeName().trim());
			myNodeList.add(currentSnapshot.getNodeName());

		}

		try {

			for (Iterator j = differences.iterator(); j.hasNext();) {
				MxDiffRecObj myDiffObject = (MxDiffRecObj) j.next();
				if (myDiffObject == null) {
					DebugOutput.log(dbg, 15,
							"*** myDiffObject is null***\n");
				} else {
					if (myDiffObject != null) {
						if (myDiffObject.noDataAtAll) {
							outputFormat.formatMessage(displayTableName);
							// display there is no category in the system
							outputFormat.formatMessage(resourceBundle
									.getString("NoCategoryData"));
							outputFormat.formatEmptyMsg();
							DebugOutput.log(dbg, 15,
									"*** myDiffObject is no data at all***\n");
						} else {
							if (myDiffObject.getFields().size() > 0) {
								Vector fields = myDiffObject.getFields();

								// set up so we know if we printed data to the
								// buffer
								boolean dataWritten = false;

								// count the number of node snapshots entered
								// into this comparison
								int nodeCount = colList.size() - 1;
								DebugOutput.log(dbg,
										15,
										"*** nodecount =" + nodeCount + "\n");

								outputFormat.formatEmptyMsg();
								outputFormat.formatTable("real data");
								// a single difference record is titled with
								// the table name, otherwise with the record
								// name
								if ((differences.size() == 1)
										&& (!myDiffObject.getMissing())) {
									outputFormat
											.formatCategoryName(displayTableName);
								} else
									outputFormat
											.formatCategoryName(myDiffObject
													.getRecName());

								// get the column headers
								colList.clear();
								myNodeList.clear();
								// The header is rebuilt for each record, and myNodeList with it,
								// so the missing-record branch reads one entry per snapshot.
								colList
										.add(resourceBundle
												.getString("PROPERTIES"));
								for (Iterator it = this
										.getMyCompareSnapshot().iterator(); it
										.hasNext();) {
									
									currentSnapshot = (MxNodeSnapshot) it
											.next();
									colList.add(currentSnapshot.getNodeName()
											.trim());
									myNodeList.add(currentSnapshot
											.getNodeName());
								}

								// pass the column names to the object so we
								// know
								// what data is being passed
								outputFormat.setColNameList(colList);

								// set the column header
								outputFormat.formatColumnHeaders(colList,
										colList, colList);

								// output all the diff record data we have
								int x = 0;
								for (Iterator k = fields.iterator(); k
										.hasNext();) {
									MxDiffFieldObj dfo = (MxDiffFieldObj) k
											.next();
									DebugOutput.log(dbg,
											15,
											"reportstest  fieldname="
													+ dfo.getFieldName()
													+ " value="
													+ dfo.getBaselineVal());
									// add the field name
									dataList.add(dfo.getFieldName());
									// add the baseline value of this field
									dataList.add(dfo.getBaselineVal());
									// now add all the other node values
									for (int h = 1; h < nodeCount; h++) {
										dataList.add(dfo.getNodeVal(h));
									}
									outputFormat.formatLine(dataList, x, true);
									dataList.clear();
									dataWritten = true;
									x++;
								}
								// well we wrote the table contents, so end it
								outputFormat.endTable();

							}
							// no fields: the record is either missing or
							// identical
							else {
								// check if it's missing
								if (myDiffObject.getMissing()) {
									// TODO: Display other details of
									// missing categories
									outputFormat.formatEmptyMsg();
									outputFormat
											.beginTable(resourceBundle
													.getString("MISSING"));
									// The record is known to be missing at this point, so the
									// record name is always used here rather than the table name.
									if ((differences.size() == 1)
											&& (!myDiffObject.getMissing())) {
										outputFormat
												.formatCategoryName(displayTableName);
									} else
										outputFormat.formatMessage(myDiffObject
												.getRecName());

									// get the column headers
									colList.clear();
									colList
											.add(resourceBundle
													.getString("SYSTEMS"));
									colList
											.add(resourceBundle
													.getString("DESCRIPTION"));

									// pass the column names to the object so we
									// know what data is being passed
									outputFormat.setColNameList(colList);

									// set the column headers
									outputFormat.formatColumnHeaders(colList,
											colList, colList);

									for (int iNode2 = 0; iNode2 < myNodeList
											.size(); iNode2++) {

										dataList.clear();

										dataList.add(myNodeList.get(iNode2)
												.toString());
										if (myDiffObject.isMissing(iNode2))
										{
											dataList
													.add(resourceBundle
															.getString("MISSING"));
										} else
											dataList.add(myDiffObject
													.getRecName());

										outputFormat.formatLine(dataList,
												iNode2, true);
										DebugOutput
												.log(
														dbg,
														15,
														"*** myDiffObject is not exist in the snapshot***   "
																+ iNode2
																+ "   \n");

									}

									outputFormat.endTable();

								} else {
									// the record has no differences
									outputFormat
											.formatMessage(displayTableName);
									outputFormat
											.formatMessage(resourceBundle
													.getString("IdenticalData"));
									outputFormat.formatEmptyMsg();
								}

							}
						}

					} else {
						DebugOutput
								.log(dbg, 15,
										"**** can not get diffObject**** \n");
					}
				}
			} // processed all the difference records
		} catch (Exception e) {

		}
		return bWrite;
	}

	/************************************************************************
	 * Write Extra Records to the output format
	 * 
	 * @param outputFormat
	 * @param extraRecords
	 * @param displayTableName
	 **************************************************************************/
	private boolean displayExtraRecord(snapshotJspFormat outputFormat,
			MxDiffExtraRecObj extraRecords, String displayTableName) {
		boolean bWrite = false;
		ArrayList colList = new ArrayList();
		ArrayList dataList = new ArrayList();
		ArrayList myNodeList = new ArrayList();
		MxNodeSnapshot currentSnapshot = null;
		try {

			for (int j = 1; j < extraRecords.getNumberSnapshots(); j++) {

				// get this result
				Vector myExtraResultSet = extraRecords.getExtraResultSet(j);

				if (myExtraResultSet.size() > 0) {
					// display each extra record
					for (Iterator index = myExtraResultSet.iterator(); index
							.hasNext();) {
						MxResultSet myResultSet = (MxResultSet) index.next();
						myResultSet.first();

						// The rows before getMyExtraStartIndex are skipped, so the rendering
						// starts at the first extra row.
						if (myResultSet.getMyExtraStartIndex() > 0) {
							// this is not efficient, need to improve later
							for (int i = 0; i < myResultSet.getMyExtraStartIndex(); i++)
								myResultSet.next();
						}
						for (int rowCount = 0; rowCount < myResultSet
								.numberOfRows(); rowCount++) {
							// One table is written for each extra row; its header lists each
							// column name with its value.
							outputFormat.formatTable("real extra data" + j);
							// get the column headers
							colList.clear();
							colList.add(resourceBundle
									.getString("PROPERTIES"));
							colList.add(resourceBundle
									.getString("VALUE"));

							// pass the column names to the object so we know
							// what data is being passed
							outputFormat.setColNameList(colList);

							// set the column headers
							outputFormat.formatColumnHeaders(colList, colList,
									colList);
							int dIndex = myResultSet
									.findColumn("DeviceName");
							outputFormat
									.formatCategoryName("\n " + displayTableName
											+ " -- EXTRA Record -- "
											+ myResultSet.getString(dIndex)
											+ "\n");

							for (int k = 0; k < myResultSet.getColumnNumber(); k++) {

								dataList.clear();

								dataList
										.add(myResultSet
												.getColumnName(k));
								dataList.add(myResultSet.getString(k));

								outputFormat.formatLine(dataList, k, true);
							}

							// well we wrote the table contents, so end it
							outputFormat.endTable();
							// The loop ends at the last row rather than moving past it, so the
							// cursor is never advanced beyond the end.
							if (myResultSet.isLast())
								break;
							else
								myResultSet.next();
						}
					}
				}
			}

		} catch (Exception e) {
			DebugOutput.log(dbg, 15,
					"MxDiffReportoutputEngine/writeExtraRecords IO error ="
							+ e.getMessage() + "\n");
		}
		return bWrite;
	}

	// /////////////////////////////////////////////////////////////////////
	// End JSP Interface Support
	// /////////////////////////////////////////////////////////////////////
	
	private static class OsListStatus {
		public String osName = "";
		private final static int OS_ALL_SAME = 0x001;
		private final static int OS_CONTAINS_UNKNOWN = 0x002;
		private final static int OS_NOT_SET = 0x003;
		private final static int OS_MULTIPLE = 0x004;
		private int OsStatus;

		private OsListStatus(int osStatus) {
			this.OsStatus = osStatus;
		}
	} // inner class OsListStatus

	// ///////////////////////////////////////////////////////////////////////
	private void getResourceBundle() {
		// The bundle is loaded once, using the locale of the login bean that was current at that
		// time.
		if (resourceBundle == null) {
			resourceBundle = ResourceBundle.getBundle(OUR_RESOURCE_BUNDLE_NAME,
					myLoginBean.getLocale());
		}
	}

	// baseline
	public int getMyBaselineValue() {
		return myBaselneValue;
	}

	public void setMyBaselneValue(int myBaselneValue) {
		this.myBaselneValue = myBaselneValue;
	}

	// myCompareSnapshot in the order used for the comparison
	public List getMyCompareSnapshot() {
		return myCompareSnapshot;
	}

	public void setMyCompareSnapshot(List myCompareSnapshot) {
		this.myCompareSnapshot = myCompareSnapshot;
	}

	// used to get rid of extra empty Table
	public boolean isEmpty(MxDiffExtraRecObj extraRecords) {
		boolean bRet = true;
		for (int j = 1; j < extraRecords.getNumberSnapshots(); j++) {
			// get this result
			Vector myExtraResultSet = extraRecords.getExtraResultSet(j);

			if (myExtraResultSet.size() > 0) {
				bRet = false;
				break;
			}
		}
		return bRet;
	}

	// Summarise extra record identification name
	public ArrayList summaryExtraData(MxDiffExtraRecObj extraRecords) {
		ArrayList extraRecList = new ArrayList();
		ArrayList extraRecNameList = new ArrayList();
		String sortedColumnStr = null;
		int sortedColumn = 0;
		boolean bFirst = true;
		String extension = null;
		String tableName = null;

		try {

			for (int j = 1; j < extraRecords.getNumberSnapshots(); j++) {

				// get this result
				Vector myExtraResultSet = extraRecords.getExtraResultSet(j);
				extraRecNameList = new ArrayList();
				if (myExtraResultSet.size() > 0) {
					// collect each extra record
					for (Iterator index = myExtraResultSet.iterator(); index
							.hasNext();) {
						MxResultSet myResultSet = (MxResultSet) index.next();
						myResultSet.first();

						if (myResultSet.getMyExtraStartIndex() > 0) {
							// this is not efficient, need to improve later
							for (int i = 0; i < myResultSet.getMyExtraStartIndex(); i++)
								myResultSet.next();
						}

						// The unique column is looked up once, from the first result set seen, and
						// reused for all later snapshots, so the tables are assumed to share the
						// same columns.
						if (bFirst) {

							sortedColumnStr = FieldParser
									.getUniqueFields(myResultSet.getTableName());

							if (sortedColumnStr != null) {
								sortedColumn = myResultSet
										.findColumn(sortedColumnStr);
							}
							tableName = myResultSet.getTableName();

							bFirst = false;

						}

						// format any data we need
						if (sortedColumn >= 0) {
							extension = myResultSet.getString(sortedColumn)
									.trim();
							if (extension != null && !extension.equals("")) {

								extraRecNameList.add(extension);
							} else {
								extraRecNameList.add("No Data");
							}
						} else {
							extraRecNameList.add(tableName.substring(2));
						}

						while (!myResultSet.isLast()) {
							myResultSet.next();
							if (sortedColumn >= 0) {
								extension = myResultSet.getString(sortedColumn)
										.trim();
								if (extension != null && !extension.equals("")) {

									extraRecNameList.add(extension);
								} else {
									extraRecNameList.add("No Data");
								}
							} else {
								extraRecNameList.add(tableName.substring(2));
							}

						}

					}
				}
				// One list is added for each non-baseline snapshot, even an empty one, so position
				// i maps to snapshot i+1.
				extraRecList.add(extraRecNameList);
			}
		} catch (Exception e) {
		}
		return extraRecList;
	}

	/**
	 * This method will present an alert box with message and return true. If an
	 * alert cannot be presented, false will be returned.
	 */
	public static boolean alert(JspWriter out, String message, String root,
			String correction, Locale locale) {
		// Returns false instead of throwing when the alert script cannot be written.
		boolean result = false;
		try {
			MxErrorDisplay.dumpScript(out, message, root, correction, locale,
					MxErrorDisplay.INCLUDE_TAGS);
			result = true;

		} catch (Exception e) {
			result = false;
		}
		return result;
	}
}
