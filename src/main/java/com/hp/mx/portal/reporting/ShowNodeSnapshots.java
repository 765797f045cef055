/*
 * Writes the HTML for the snapshot-selection step of a comparison report to a JspWriter, based on
 * how many nodes the injected SnapshotComparisonBean holds. With fewer than two nodes it fetches
 * the first node's snapshots from the inventory client, drops a duplicated entry, and renders them
 * as a sortable, selectable table. With two or more nodes it writes one select dropdown per node
 * and can preselect snapshot IDs the bean already holds. The setters, including
 * setSnapshotComparisonBean, must be called before any dump method, and initialize() must run
 * after setLoginBean because it takes the inventory client from it. nextButtonEnabled and
 * nodesChanged carry state between these calls.
 */
package com.hp.mx.portal.reporting;

import com.hp.mx.core.client.MxInventoryClient;
import com.hp.mx.core.tools.comparison.MxNodeSnapshot;
import com.hp.mx.html.core.MxSnapshotTable;
import com.hp.mx.html.table.MxDefaultTableSelectionModel;
import com.hp.mx.html.table.MxTableController;
import com.hp.mx.html.table.MxTableSortingModel;
import com.hp.mx.html.table.MxTableView2;
import com.hp.mx.portal.core.MxObj;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.taskandjob.MxTaskWizardInstance;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.swing.ListSelectionModel;

/**
 * Bean for the snapshot comparison report wizard; shows the nodes' snapshots.
 */
public class ShowNodeSnapshots {

	private MxLoginBean loginBean;
	private JspWriter jspWriter;
	private MxTaskWizardInstance taskWizard;
	private MxResourceBean resourceBundle;
	private MxSnapshotTable snapshotTable;
	private MxTableView2 tableView;
	private MxTableController tableController;
	private MxDefaultTableSelectionModel selectionModel;
	private HttpServletRequest request;
	/**
	 * Set true when the snapshot count differs from the shared table's row count; only
	 * initialize() sets it back to false, so once true it stays true for later renders.
	 */
	private boolean nodesChanged;
	private MxInventoryClient inventory;
	private SnapshotComparisonBean snapshotComparisonBean;
	private String logMsg;
	/**
	 * Written by the dump paths and exposed through isNextButtonEnabled so the page can decide
	 * whether the user may continue.
	 */
	private boolean nextButtonEnabled;
	public static DebugSubsystem dbg = DebugOutput.getDebugSubsystem("SnapshotReport");
	private List selectionTableList;
	/**
	 * When true, showInTableFormat keeps the existing table selection and showMultiNodeLists
	 * preselects saved snapshot IDs; when false, selections are cleared.
	 */
	private boolean prev;
	/**
	 * Maps a node host name to its saved snapshot ID stored as a string; filled in
	 * showMultiNodeLists and never cleared, so a later put for the same host overwrites the
	 * earlier value.
	 */
	private Hashtable sHash = new Hashtable();

	public void setRequest(HttpServletRequest hsr){
		this.request = hsr;
	}

	public void setSelectionModel(MxDefaultTableSelectionModel sm){
		this.selectionModel = sm;
	}

	public void setTableController(MxTableController tc){
		this.tableController = tc;
	}

	public void setTableView(MxTableView2 tv){
		this.tableView = tv;
	}

	public void setSnapshotTable(MxSnapshotTable st){
		this.snapshotTable = st;
	}

	public void setTaskWizard(MxTaskWizardInstance twi){
		this.taskWizard = twi;
	}

	public void setLoginBean(MxLoginBean lb){
		this.loginBean = lb;
	}

	public void setResourceBundle(MxResourceBean rb){
		this.resourceBundle = rb;
	}

	public void setJspWriter(JspWriter jw){
		this.jspWriter = jw;
	}

   /**
    * Delegates to the comparison bean, so setSnapshotComparisonBean must have been called first or
    * this throws NullPointerException.
    */
   public List  getSelectedNodes(){
    return  snapshotComparisonBean.getNodeList();
   }

   public int getNumberNodesInCompare(){
     return  snapshotComparisonBean.getNodeList().size();
   }

   public boolean isNextButtonEnabled(){
     return nextButtonEnabled;
 }

	/**
	 * Re-renders what earlier calls built: with two or more nodes it dumps each per-node
	 * SnapshotSelectionTable kept in the bean, otherwise it dumps the single shared tableView.
	 */
	public void dumpSavedSnapshots(){
		List nodesForCompare = snapshotComparisonBean.getNodeList();
		// Passed error checking of 2 or more nodes, so
		// display the list of nodes
		int index = 0;

		if ( nodesForCompare.size() >= 2 ) {
			List temp = snapshotComparisonBean.getSSTable();
			DebugOutput.log(dbg, 15, "ShowNodeSnapshot/dumpSavedSnapshots "+ "\n");
			Iterator i = temp.iterator();
		    while (i.hasNext()) {
		    	SnapshotSelectionTable sTable = (SnapshotSelectionTable)i.next();
		    	int sel = 0;
		    	if (null != sTable)
		    	{
		    	  // sel feeds only the debug line; it stays 0 unless exactly one row is selected.
		    	  int[] sels = sTable.getSelectionModel().getSelectedIndices();
		    	  if (sels.length == 1)
		    	    sel = sels[0];
		    	  DebugOutput.log(dbg, 15, "index="+index+" nodeName="+sTable.getNodeName()+" row ="+sTable.getSnapshotTable().getRowCount()+" sel = "+sel+"\n");
		    	  MxTableView2 tempView = sTable.getTableView();
		    	  try{
		    		 write("<br> System: <br>");
		    	     tempView.dumpWholeTable(jspWriter);
		    	  }
		    	  catch(IOException ioe){
		    	 System.out.println("error msg="+ioe.getLocalizedMessage());
		    	  }
		    	}
		    }
		   return;
		}
		// error checking of 2 or more nodes not
		// passed then just display the table
		else{
			try{
			     tableView.dumpWholeTable(jspWriter);
		    	  }
		   catch(IOException ioe){
			     System.out.println("error msg="+ioe.getLocalizedMessage());
		   }
		}
	}
	/**
	 * Must follow setLoginBean; it also resets nodesChanged, so a fresh selection step starts
	 * without forcing a table refresh.
	 */
	public void initialize () {
		inventory = this.loginBean.getInventoryClient();
		nodesChanged = false;
		DebugOutput.log(dbg, 15, "ShowNodeSnapshot initialize success "+ "\n");
	}

	/**
	 * Single-node path; an empty node list makes get(0) throw IndexOutOfBoundsException, since
	 * only the two-or-more case is checked first.
	 */
	public void dumpSnapshots(){
		List nodesForCompare = snapshotComparisonBean.getNodeList();
		// Passed error checking of 2 or more nodes, so
		// display the list of nodes
		if ( nodesForCompare.size() >= 2 ) {
              showMultiNodeLists();
              return;
		}

		// error checking of 2 or more nodes not
		// passed, so display the list of snapshots
		nextButtonEnabled = false;
		// Fewer than two nodes, so only the first entry is shown.
		MxObj node = (MxObj)nodesForCompare.get(0);
		List nodeSnapshots = null;
		int snapshotsForNode = 0;

		try {
			nodeSnapshots = inventory.getNodeSnapshots(node.getMxNode().getDeviceKey(), node.getHostName());
			snapshotsForNode = nodeSnapshots.size();
		} catch (Exception e) {
                     write("<br>Error getting list of snapshots");
                     return;
		}

		// The count is taken before removeDup, so, for example, two snapshots give the error table
		// here, while three go on to the table even if one is later removed as a duplicate.
		if ( snapshotsForNode < 3 ) {

			write("<table> <tr> <td> <font class='errorTextBold'>");
			write(resourceBundle.getString("DIFF_TOO_LESS_SNAPSHOTS"));
		    write("</font> </td> </tr><tr><td> <font class='errorTextBold'>");
		    write(resourceBundle.getString("DIFF_TOO_LESS_SNAPSHOTS_ROOT_CAUSE"));
		    write("</font> </td> </tr><tr><td> <font class='errorTextBold'>");
		    write(resourceBundle.getString("DIFF_TOO_LESS_SNAPSHOTS_CORRECTION"));
		    write("</font> </td> </tr> <br>");
			write("<tr> <td>  <font class='info'>"+
					resourceBundle.getString("NODE_STRING")+": " +escapeHtml(node.getHostName())+"</font>");
		    write("</td> </tr>  </table> ");
			return;
		}
		// May shrink the list by one entry when a historical snapshot repeats the current one's
		// collection time.
		nodeSnapshots = removeDup(nodeSnapshots);
		DebugOutput.log(dbg, 15, "ShowNodeSnapshot/dumpSnapshots, size="+nodeSnapshots.size() +"\n");
		showInTableFormat(node,nodeSnapshots);
	   }

	/**
	 * Same flow as dumpSnapshots, but the error table only appears when the node has fewer than
	 * two snapshots.
	 */
	public void dumpSnapshots_fromBean(){
		List nodesForCompare = snapshotComparisonBean.getNodeList();

		 // Passed error checking of 2 or more nodes, so
		 // display the list of nodes
		 if ( nodesForCompare.size() >= 2 ) {
               showMultiNodeLists();
               return;
		 }
		     // error checking of 2 or more nodes not
			// passed, so display the list of snapshots
			 nextButtonEnabled = false;
			 MxObj node = (MxObj)nodesForCompare.get(0);
			 List nodeSnapshots = null;
			 int snapshotsForNode = 0;

			 try {
				  nodeSnapshots = inventory.getNodeSnapshots(node.getMxNode().getDeviceKey(), node.getHostName());
				  snapshotsForNode = nodeSnapshots.size();
			 } catch (Exception e) {
	                  write("<br>Error getting list of snapshots");
	                  return;
			 }

			 // For example, one snapshot shows the error table; two pass on to the table.
			 if ( snapshotsForNode  < 2 ) {

				write("<table> <tr> <td> <font class='errorTextBold'>");
				write(resourceBundle.getString("DIFF_TOO_LESS_SNAPSHOTS"));
			    write("</font> </td> </tr><tr><td> <font class='errorTextBold'>");
			    write(resourceBundle.getString("DIFF_TOO_LESS_SNAPSHOTS_ROOT_CAUSE"));
			    write("</font> </td> </tr><tr><td> <font class='errorTextBold'>");
			    write(resourceBundle.getString("DIFF_TOO_LESS_SNAPSHOTS_CORRECTION"));
			    write("</font> </td> </tr> <br>");
				write("<tr> <td>  <font class='info'>"+
						resourceBundle.getString("NODE_STRING")+": " +escapeHtml(node.getHostName())+"</font>");
			    write("</td> </tr>  </table> ");
				return;
			}
			nodeSnapshots = removeDup(nodeSnapshots);
			MxDateAndTime dateTime = null;
			MxDateAndTime savedDateTime = null;
			int index = 0;
			int savedIndex = 0;
			long snapshotID = 0;
			MxNodeSnapshot snapShot = null;
			DebugOutput.log(dbg, 15, "ShowNodeSnapshot/dumpSnapshots, size="+nodeSnapshots.size() +"\n");

			Iterator s = nodeSnapshots.iterator();
				while ( s.hasNext() ) {

					snapShot = (MxNodeSnapshot)s.next();
					dateTime = new MxDateAndTime(loginBean.getLocalePreferred(),
							snapShot.getCollectionDateTime());
					snapshotID = snapShot.getSnapshotID();
			   }
			DebugOutput.log(dbg, 15, "ShowNodeSnapshot/dumpSnapshots, after check for dup size="+nodeSnapshots.size() +"\n");

		showInTableFormat(node, nodeSnapshots);
		}

	/**
	 * Enables Next up front; only the different-OS branch and nodes without snapshots turn it back
	 * off. The unknown-OS branch writes its warning and still goes on to render the dropdowns.
	 */
	private void showMultiNodeLists () {

		nextButtonEnabled = true;
		List nodesForCompare = snapshotComparisonBean.getNodeList();
		MxNodeSnapshot snapShot = null;
		MxDateAndTime dateTime = null;
		String theDateTime = null;
		long snapshotID = 0;
		int index = 0;

		if (snapshotComparisonBean.isUnknownOsInList())
		{
			write("<table>   <tr><td> <font class='errorTextBold'> ");
			write(resourceBundle.getString("DIFF_SOME_UNKNOWN_OS"));
			write(" </td> <tr> </font></table>");
		}
		else
		if ( snapshotComparisonBean.isDiffOsInList() ) {

			write("<table>   <tr><td> <font class='errorTextBold'> ");
			write(resourceBundle.getString("DIFF_TOO_MUCH_OS"));
			write("</font> </td> </tr><tr><td> <font class='errorTextBold'>");
			write(resourceBundle.getString("DIFF_TOO_MUCH_OS_ROOT_CAUSE"));
			write("</font> </td> </tr><tr><td> <font class='errorTextBold'>");
			write(resourceBundle.getString("DIFF_TOO_MUCH_OS_CORRECTION"));
			write(" </td> <tr> </font></table>");

			  // Reset to false
			  nextButtonEnabled = false;
			  return;
		}
	    // Collects the snapshot IDs the bean already holds for each node, keyed by node name, so
	    // they can be preselected below.
	    List snapshots_Bean = snapshotComparisonBean.getNodeSnapshots();
	    DebugOutput.log(dbg, 15, "ShowNodeSnapshot/showMultiNodeLists snapshot_bean size="+snapshots_Bean.size()+"\n");
	    Iterator j = snapshots_Bean.iterator();
	    while (j.hasNext())
	    {
			MxNodeSnapshot aSnapshot = (MxNodeSnapshot) j.next();
			DebugOutput.log(dbg, 15, " node name="+aSnapshot.getNodeName()+ " snapid="+ aSnapshot.getSnapshotID() +"\n" );
			// Stored as a string and parsed back with Long.parseLong when a dropdown is built.
			sHash.put(aSnapshot.getNodeName(),Long.toString(aSnapshot.getSnapshotID()));
	    }
	    DebugOutput.log(dbg, 15, "Hash table size = "+sHash.size()+"\n" );
	    long savedValue;
		Iterator i = nodesForCompare.iterator();
		while ( i.hasNext() ) {
          MxObj nodeObj = (MxObj)i.next();
          List snapshots;
          // A failure for one node writes a message naming it and skips to the next node, leaving
          // nextButtonEnabled as it was.
          try {
	          snapshots = inventory.getNodeSnapshots(nodeObj.getMxNode().getDeviceKey(), nodeObj.getHostName());
          } catch (Exception e) {
	          write("<br>Error getting list of snapshots for node " + escapeHtml(nodeObj.getHostName()));
	          continue;
          }
			 // Null or empty results fall to the else branch, which reports the node and disables
			 // Next.
			 if (snapshots != null && snapshots.size() != 0 ) {
				snapshots = removeDup(snapshots);
				updateDescriptions(snapshots);
				// Preselection only happens when prev is set and the hash has this host. For
				// example, with "web1" mapped to "42", the option with value 42 is marked
				// selected; otherwise savedValue is 0 and an option is selected only if its ID is
				// 0.
				if(isPrev() && sHash.containsKey(nodeObj.getHostName())){
					Object savedValueObj = sHash.get(nodeObj.getHostName());
					savedValue = Long.parseLong(savedValueObj.toString().trim());
					DebugOutput.log(dbg, 15, "ShowNodeSnapshot/showMultiNodeLists picked value ="+savedValue+"\n" );
				}
				else
					savedValue = 0;
					write("<br> <br> <table>   <tr><td><font class='info'> ");
					write(resourceBundle.getString("NODE_STRING")+ escapeHtml(nodeObj.getHostName())+
							     "</td> </tr> </font> </table> ");
						// The select name and id are "diff" followed by the escaped host name,
						// giving one form field per node.
						write("<select NAME='diff" +escapeHtml(nodeObj.getHostName())+"' id='"+"diff"+escapeHtml(nodeObj.getHostName())+"'>");
						Iterator s = snapshots.iterator();
						while ( s.hasNext() ) {
							snapShot = (MxNodeSnapshot)s.next();
							dateTime = new MxDateAndTime(loginBean.getLocalePreferred(),
									snapShot.getCollectionDateTime());
							// The option label is the locale-formatted collection time plus the
							// description that updateDescriptions filled in when it was empty.
							theDateTime = dateTime.getDateTimeStringSIMFormat() +"  "+ snapShot.getDescription();
							snapshotID = snapShot.getSnapshotID();
							if (snapshotID == savedValue )
								write("<option value="+
								snapshotID +" selected >  "+ escapeHtml(theDateTime) +"</option>");
							else
								write("<option value="+snapshotID +" >  "+ escapeHtml(theDateTime) +"</option>");
							DebugOutput.log(dbg, 15, "ShowNodeSnapshot/showMultiNodeLists Id = "+snapshotID+"  time="+theDateTime +"\n");
				   }
	           write("</select><br>");
			 }
        else {
	          write("<table>   <tr><td> <font class='errorTextBold'> ");
	          write(resourceBundle.getString("DIFF_NO_SNAPSHOT")+
	               escapeHtml(nodeObj.getHostName()));
	          write(" </td> <tr> </font> </table>");
	          // Reset to false
	          nextButtonEnabled = false;
        }//if no snapshots
        index++;
		}// while more nodes
	}
	/**
	 * Fill the snapshot table with the snapshots of the node and, the first
	 * time, set up its tableView, tableController and selection model.
	 *
	 * @param node The node object containing the info of the node
	 * @param snapshots The List of snapshots of the node
	 */
	private void showInTableFormat(MxObj node, List snapshots) {

		// Fills empty descriptions before initTable so the description column shows a label
		// instead of a blank.
		updateDescriptions(snapshots);

		write("<table> <tr><td> <font class='info'> ");
		write(resourceBundle.getString("DIFF_SEL_SNAPSHOTS"));
		write("</td></tr><br>");
		write("<tr> <td>  <font class='info'>" +
				resourceBundle.getString("NODE_STRING")+": " +escapeHtml(node.getHostName()));
		write("</td> </tr>  </table></font>");

		String hostNameStr = resourceBundle.getString("HOSTNAME");
		String colTimeStr = resourceBundle.getString("COL_TIME");
		String despStr = resourceBundle.getString("DESCRIPTION");

		// Compared before initTable replaces the rows, because afterwards the counts would match.
		if (snapshots.size() != snapshotTable.getRowCount()) {
			nodesChanged = true;
			DebugOutput.log(dbg, 15, "showInTableFormat (470) set node changed to true");
			DebugOutput.log(dbg, 15, " snapshot size="+snapshots.size() +" table row count="+snapshotTable.getRowCount());
		}

		snapshotTable.initTable(snapshots, hostNameStr, colTimeStr,
		    despStr, loginBean.getLocale(), loginBean.getTimeZone());

		//  set up TableController's selection model and sorting model etc.
		// initialize the table only for the  first time
		if (tableController.isFirstTime()) {

			// The view id and the onSelectionChange handler name are set only on first setup; the
			// URL handler is the current request URI.
			tableView.setId("singleSnapshotSelection");
			tableView.setUrlHandler(request.getRequestURI());
			tableView.setOnSelectionChange("singleSnapshotChanged");

			tableController.setTableModelWithSorting(snapshotTable);
			tableController.setSelectionModel(selectionModel);
			tableController.setTableView(tableView);

			// sort ascending by the first column
			MxTableSortingModel sortingModel = tableController.getSortingModelOrNull();
			// Sorts ascending by the first column once, at setup; later renders keep whatever sort
			// the controller holds.
			sortingModel.sortTable(0, true);
			DebugOutput.log(dbg, 15, "showInTableFormat (493) firsttime");
		}
		// After a change in row count, listeners are notified and all selections are cleared so
		// old row indices cannot point at different snapshots.
		if ( nodesChanged )   {
			snapshotTable.fireTableDataChanged();
			selectionModel.setAllIndicesSelected(false);
			DebugOutput.log(dbg, 15, "showInTableFormat (499) node changed");
		}
		// Without prev the selection is cleared on every render; with prev, an existing selection
		// enables Next.
		if ( ! isPrev() ){
			selectionModel.setAllIndicesSelected(false);
		}
		else if(getSelectionModel().getSelectedIndices().length >0)
			 nextButtonEnabled = true;
		try{
		     // An IOException here is ignored and nothing else is written.
		     tableView.dumpWholeTable(jspWriter);
	    	  }
		catch(IOException ioe){
	}
	}

	/**
	 * Builds a new table, view, controller and single-selection model for one node, with the view
	 * id "diff" plus index, and stores them in the bean at that index; dumpSavedSnapshots later
	 * dumps these stored tables.
	 */
	private void showInTableFormat_SingleSelection(MxObj node, List snapshots, int index) {

		SnapshotSelectionTable ssTable = new SnapshotSelectionTable();
		MxSnapshotTable sTable = new MxSnapshotTable();
		MxTableView2 tView = new MxTableView2();
		MxTableController tController = new MxTableController();
		MxDefaultTableSelectionModel tModel = new MxDefaultTableSelectionModel();

		snapshots = removeDup(snapshots);
		DebugOutput.log(dbg, 15, "ShowNodeSnapshot/showInTableFormat_SingleSelection "+ "\n");
		DebugOutput.log(dbg, 15, "snapshots size= "+snapshots.size()+ "\n");
		updateDescriptions(snapshots);

		write("<br> <br> <table>   <tr><td><font class='info'> ");
		write(resourceBundle.getString("NODE_STRING")+ escapeHtml(node.getHostName())+
				"</td> </tr> </font> </table> ");

		String hostNameStr = resourceBundle.getString("HOSTNAME");
		String colTimeStr = resourceBundle.getString("COL_TIME");
		String despStr = resourceBundle.getString("DESCRIPTION");

		if (snapshots.size() != snapshotTable.getRowCount()) {
			nodesChanged = true;
		}

		sTable.initTable(snapshots, hostNameStr, colTimeStr,
		    despStr, loginBean.getLocale(), loginBean.getTimeZone());
		//  set up TableController's selection model and sorting model etc.
		// initialize the table only for the  first time
		if (tController.isFirstTime()) {

			tView.setId("diff"+index);
			tView.setUrlHandler(request.getRequestURI());

			tController.setTableModelWithSorting(sTable);
			tController.setSelectionModel(tModel);
			tController.setTableView(tView);

			// single selection mode
			tModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Starts with the first row selected; the same model is also installed on the shared
			// tableController.
			tModel.setSelectedIndex(0, true);
			tableController.setSelectionModel(tModel);

			ssTable.setSelectionModel(tModel);
			ssTable.setTableController(tController);
			ssTable.setTableView(tView);
			ssTable.setNodeName(node.getHostName());
			ssTable.setSnapshotTable(sTable);

			snapshotComparisonBean.setSnapshotSelectionTableSingle(ssTable, index);

		}
		if ( nodesChanged )   {
			sTable.fireTableDataChanged();
			tModel.setSelectedIndex(0, true);
		}
		try{
		     tView.dumpWholeTable(jspWriter);
	    	  }
		catch(IOException ioe){
	}
	}
	/**
	 * Changes the snapshot objects in place: an empty or null description becomes the
	 * single-instance label when the ID is -1, and the historical label otherwise; non-empty
	 * descriptions are left as they are.
	 */
	private void updateDescriptions(List snapshots) {
		Iterator i = snapshots.iterator();
		while ( i.hasNext() ) {
			MxNodeSnapshot snapShot = (MxNodeSnapshot)i.next();

			String description = snapShot.getDescription();
			if ( description == null || description.length() == 0 ) {
				long snapshotID = snapShot.getSnapshotID();
				if ( snapshotID == -1 ) {
					snapShot.setDescription(resourceBundle.getString("SNAPSHOT_SINGLE_INSTANCE"));
				}
				else
					snapShot.setDescription(resourceBundle.getString("SNAPSHOT_HISTORICAL"));
			}
		}
	}
	/**
	 * Writes each fragment on its own line; an IOException is swallowed so the rest of the page
	 * keeps being written.
	 */
	private void write(String s) {
		try {
			jspWriter.println(s);
		} catch(IOException e) {
		}
	}
	/**
	 * Replaces the five HTML-special characters, so the result fits in element text and in single-
	 * or double-quoted attributes. For example, a<b&'c becomes a&lt;b&amp;&#39;c. A null input
	 * returns null, which string concatenation then writes as the text null.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	public void setLogMessage(String s) {
		
		// Only stores the message; the shown writeLogMessage and log do nothing with it.
		this.logMsg = s;
	}
	public void writeLogMessage() {
	}
	public void log(String errMsg) {
	}

	/**
	 * Treats ID -1 as the current single-instance snapshot and removes, in place, the first later
	 * non -1 entry whose collection time in milliseconds equals that snapshot's time; the caller's
	 * list is returned.
	 */
	private List removeDup(List nodeSnapshots){

		MxDateAndTime dateTime = null;
		MxDateAndTime savedDateTime = null;
		int index = 0;
		int savedIndex = 0;
		long snapshotID = 0;
		MxNodeSnapshot snapShot = null;
		DebugOutput.log(dbg, 15, "ShowNodeSnapshot/removeDup, size="+nodeSnapshots.size() +"\n");

		Iterator s = nodeSnapshots.iterator();
		while ( s.hasNext() ) {
			snapShot = (MxNodeSnapshot)s.next();
			dateTime = new MxDateAndTime(loginBean.getLocalePreferred(),
					snapShot.getCollectionDateTime());
			snapshotID = snapShot.getSnapshotID();
			// Only -1 entries seen before a historical entry can match it, and a later -1 replaces
			// the saved time.
			if ( snapshotID == -1 ) {
				savedDateTime = dateTime;
			}
			else
				if(savedDateTime != null && savedIndex ==0)
				{
				    DebugOutput.log(dbg, 15, "ShowNodeSnapshot/removeDup saved="+
						 savedDateTime.getTimeInMillis()+" date="+savedDateTime.getDateString()+"time="+savedDateTime.getTimeString()+"\n");
					 DebugOutput.log(dbg, 15, " current="+ dateTime.getTimeInMillis()+" date="+dateTime.getDateString()+"time="+dateTime.getTimeString()+"\n");
					//findout the equal time stamp
					if(savedDateTime.getTimeInMillis()== dateTime.getTimeInMillis())
				 		savedIndex=index;
				}
				// Runs for every element, so index is the list position. Trace [A(-1, t=1000),
				// B(7, t=1000), C(8, t=2000)]: A saves t=1000 and index becomes 1; B matches, so
				// savedIndex is 1; C differs, and remove(1) drops B.
				index ++;
		}
		if(savedIndex > 0)
		{
			// An int argument selects List.remove by index, not removal of an equal object.
			nodeSnapshots.remove(savedIndex);
		}
		 DebugOutput.log(dbg, 15, "ShowNodeSnapshot/removeDup, after check for dup size="+nodeSnapshots.size() +"  savedIndex ="+savedIndex+"\n");
		return nodeSnapshots;
	}
	public void setSnapshotComparisonBean(SnapshotComparisonBean snapshotComparisonBean) {
		this.snapshotComparisonBean = snapshotComparisonBean;
		// Reads the bean right away, so a null argument throws NullPointerException here.
		DebugOutput.log(dbg, 15, "ShowNodeSnapshot/setbean os="+snapshotComparisonBean.getOSName()+ "\n");
	}

	/**
	 * @return Returns the prev.
	 */
	public boolean isPrev() {
		return prev;
	}
	/**
	 * @param prev The prev to set.
	 */
	public void setPrev(boolean prev) {
		// Controls whether existing selections are kept and saved IDs preselected on the next
		// render.
		this.prev = prev;
	}
	public void setNextButtonEnabled(boolean nextButtonEnabled) {
		this.nextButtonEnabled = nextButtonEnabled;
	}

	/**
	 * Used by showInTableFormat to check for an existing selection when prev is set.
	 */
	public MxDefaultTableSelectionModel getSelectionModel()
	{
		return selectionModel;
	}

}
