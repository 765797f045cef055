/*
 * Backs the web pages where a user lists, creates, edits and deletes their own tools of three
 * kinds: application launch ("cc"), server-side command ("ssa") and web launch ("wl"). initialize
 * must run first, because it takes the tool and task clients from the login bean and fills
 * myToolsTableModel from the user's editable tools in the "Custom Tools" group. Each form
 * submission goes through updateValuesFromUI, which copies request parameters into the bean's
 * fields and checks them. createNewTool and updateTool then build or fetch a tool, apply those
 * fields and save it through the tool client. The dataValid flag and the error messages added
 * along the way tell the page whether the last step worked.
 */
package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.taskmanager.TaskFilter;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.toolmanager.MxAppLaunchTool;
import com.hp.mx.core.toolmanager.MxEnvironmentVariable;
import com.hp.mx.core.toolmanager.MxFileCopyPair;
import com.hp.mx.core.toolmanager.MxInvalidToolNameException;
import com.hp.mx.core.toolmanager.MxParameter;
import com.hp.mx.core.toolmanager.MxSSACommandTool;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.core.toolmanager.MxWebLaunchTool;
import com.hp.mx.core.tools.actiononevents.ActionOnEventsTaskParameters;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.portal.core.MxAction;
import com.hp.mx.portal.core.MxActionMgr;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletRequest;

/**
 * This is MyToolsUIBean class, which provides custom tools management capabilities for the user.
 * These tools are Web Launch, Server Side Action (SSA) command and application launch tools.
 *
 */

public class MyToolsUIBean extends MxBean {

	private MxResourceBean myResBundle = null;
	/**
	 * Set by initialize, which also reads the tool client and task client from it.
	 */
	private MxLoginBean myUser;
	private Locale myLocale = null;
	/**
	 * Starts true and is only read and written through isTimeToReinitTableModel and
	 * setIsTimeToReinitTableModel; no method here acts on its value.
	 */
	private boolean isTimeToReinitTableModel = true;
	/**
	 * Set once in initialize. getCommonToolProperties needs it so a localized copy of a tool can
	 * resolve its menu path.
	 */
	private MxActionMgr myActionMgr = null;

	/** Debug subsystem for the user created tools */
	private static final DebugSubsystem myDebug = new DebugSubsystem(MyToolsUIBean.class, "Debug setting for the user created tools");
	/** Name of the tool **/
	private String toolName = "";

	/** Description of the tool **/
	private String description = "";

	/** Additional comments about the tool **/
	private String comments = "";

	/** Command associated with the tool **/
	private String command = "";

	/** Menu placement path associated with the tool that includes the name of the tool **/
	private String menuPlacement;

	/** Main url for the WebLaunch Tool **/
	private String webMainUrl;

	/** URL target format for the WebLaunch Tool **/
	private String webTargetFormat;

	/** Type of the tool **/
	private String toolType;

	/** The environment variables list - contains MxEnvironmentVariable objects */
	private List envVarsList = new ArrayList();

	/** List of file pairs that will be copied on the target managed node at run time. */
	private List copyFilesList = new ArrayList();

	/** List of parameters that represent prompts when the tool is executed */
	private List parametersList = new ArrayList();

	/** User account - this is the executedBy value that indicates the user
	* which is used to execute the command. Valid values are "<blank> (indicates executed by logged in user),
	* <root-admin/> or <specific user>
	*/
	private String userAccount;

	/** Specific user account - the name of the specific username */
	private String specificUser;

	/** Indicates if the tool should be schedulable */
	private boolean schedulable;

	/** Command type - for SSA commands the command type can be stdout or x-window */
	private String commandType;

	/** Number of maximum targets that the command can execute on */
	private int maxTargets;

	/** Tool client used throughout this class */
	private MxToolClient myToolClient = null;

	/** Task client used throughout this class */
	private TaskClient myTaskClient = null;


	/** Table model for the custom tools table */
	private MyToolsTableModel myToolsTableModel = null;



	/** True until isFirstTime() is called for the first time **/
	private boolean firstTime = true;

	/** Indicates whether the data currently in this bean is valid
	 *  First it will be set to indicate the data is not valid, then if the
	 *  data is valid, it will be set to true
	 */
	private boolean dataValid = false;

	/** Minimum number of environment variables that are initially displayed */
	public static final int MIN_ENV_VARS_DISPLAYED = 1;


	/** Maximum number of environment variables that can be displayed */
	public static final int MAX_ENV_VARS_DISPLAYED = 50;

	/** Minimum number of copy files that are initially displayed */
	public static final int MIN_COPY_FILES_DISPLAYED = 1;


	/** Maximum number of copy files that can be displayed */
	public static final int MAX_COPY_FILES_DISPLAYED = GlobalSettings.getPropertyAsInt("DTFMaxNoFiles", 16);

	/** Minimum number of parameters that are initially displayed */
	public static final int MIN_PARAMETERS_DISPLAYED = 1;


	/** Maximum number of parameters that can be displayed */
	public static final int MAX_PARAMETERS_DISPLAYED = 9;


	/**
	 * Returns the UI-editable custom tools of the session user, excluding MSA command tools.
	 * @return list of MxTool objects
	 */
	public List getCustomToolList(){
		// A new list is built on every call and is never null. If the query fails on
		// authentication or transaction, the list is empty, an error message is recorded and
		// dataValid is cleared.
		List myCustomToolsList = new ArrayList();

		//Get the tool names for the tools in the table
		List tempToolsList = new ArrayList();
		try{
			// setCommonToolProperties assigns this same group name, so tools created or updated
			// here are found by this query.
			tempToolsList = myToolClient.getToolsForSessionUserByToolGroup("Custom Tools");
			for(int i = 0; i < tempToolsList.size(); i++){
				MxTool tempTool = (MxTool)tempToolsList.get(i);
				// Skip MSA tools and tools that are not editable from the UI
				if( !(tempTool instanceof com.hp.mx.core.toolmanager.MxMSACommandTool) &&
				    null != tempTool.getClientAttribute("ui-editable") &&
				    tempTool.getClientAttribute("ui-editable").equalsIgnoreCase("true")){
					// A tool is kept only if its ui-editable attribute is present and equals
					// "true" in any letter case. setCommonToolProperties adds "true" to tools that
					// lack the attribute.
					myCustomToolsList.add(tempTool);
				}

			}
		}
		catch(MxFailedAuthenticationException ex){
			addErrorMessage(ex.getLocalizedMessage());
			dataValid = false;
		}
		catch (com.hp.mx.core.daemon.MxInvalidTransactionException ex){
		 	addErrorMessage(ex.getLocalizedMessage());
			dataValid = false;
		}
		return myCustomToolsList;
	}

	/**
	 * Appends one row for a tool that was just saved instead of rebuilding the table. commandOrUrl
	 * holds the command line or the web main URL. Unlike populateMyToolsTable, the executed-by
	 * cell holds the raw value and the fifth cell holds the tool group. The method relies on
	 * myToolsTableModel already existing, which initialize arranges through populateMyToolsTable.
	 */
	public void addToolToTableModel(MxTool malt, String commandOrUrl){
		if(myToolsTableModel == null)
			getMyToolsTableModel();
		List tableInfo = new ArrayList();


		tableInfo.add(malt.getName());
		tableInfo.add(malt.getDescription());
		tableInfo.add(commandOrUrl);
		tableInfo.add(malt.getExecutedBy());
		tableInfo.add(malt.getToolGroup());


		myToolsTableModel.addRow(tableInfo);
		myToolsTableModel.fireTableDataChanged();
		dataValid = true;


	}


	public void deleteToolFromTableModel(List deletedTools){

		// Every element must be an Integer row index. Sorting ascending and then reversing deletes
		// the highest row first, so each removal leaves the rows still waiting in place. For [1,
		// 3], row 3 goes first and then row 1; deleting row 1 first would shift the old row 3 down
		// to index 2.
		Collections.sort(deletedTools);
		Collections.reverse(deletedTools);
		Iterator i = deletedTools.iterator();
		while(i.hasNext()){
			Integer item = (Integer)i.next();

			myDebug.fine("Deleting row number: " + item);
			myToolsTableModel.deleteRow(item.intValue());
		}
		// A single change notification is sent after all rows have been removed.
		myToolsTableModel.fireTableDataChanged();

	}
	/**
	 * Throws away the old model and rebuilds every row from getCustomToolList, so changes made
	 * outside this bean also show. updateTool calls this after each save.
	 */
	public void populateMyToolsTable(){
		List myCustomTools = getCustomToolList();

		if(myCustomTools != null){
			List tableInfo = null;
			// The model is replaced before the try, so a failure part way through leaves a partly
			// filled new table rather than the previous one.
			myToolsTableModel = new MyToolsTableModel();
			// Has to follow the model's creation, because it writes the column names into the new
			// model.
			setColumnNames();
			try {

				myDebug.fine(myCustomTools.size() + " application_launch tools");
				// Each row gets five cells in column order: name, description, command line or
				// URL, executed-by, and a localized Yes or No.
				for(int i = 0; i < myCustomTools.size(); i++) {
					tableInfo = new ArrayList();
					if(myCustomTools.get(i) instanceof MxAppLaunchTool){
						// For an app-launch tool, a null or empty executed-by value shows the
						// myTools.new2.User1 label. The other two kinds use that label only for
						// null, so an empty value shows as a blank cell.
						MxAppLaunchTool malt  = (MxAppLaunchTool)myCustomTools.get(i);
						// Tool Name
						tableInfo.add(malt.getName());
						// Description
						tableInfo.add(malt.getDescription());
						// Command Line
						tableInfo.add(malt.getCommandLine());
						// Executed by
						if((null != malt.getExecutedBy()) && (!malt.getExecutedBy().equalsIgnoreCase("")))
							tableInfo.add(malt.getExecutedBy());
						else
							tableInfo.add( myResBundle.getString("myTools.new2.User1"));
						// Only app-launch rows get the localized Yes in the last cell; server-side
						// command and web-launch rows get No.
						tableInfo.add(myResBundle.getString("myTools.manage.Yes"));
						myDebug.fine("Tool_NAME_" + malt.getName());

					}
					else if(myCustomTools.get(i) instanceof MxSSACommandTool) {
						MxSSACommandTool malt = (MxSSACommandTool)myCustomTools.get(i);
						// Tool Name
						tableInfo.add(malt.getName());
						tableInfo.add(malt.getDescription());
						tableInfo.add(malt.getCommandLine());
						if(null == malt.getExecutedBy())
							tableInfo.add( myResBundle.getString("myTools.new2.User1"));
						else
							tableInfo.add(malt.getExecutedBy());
						tableInfo.add(myResBundle.getString("myTools.manage.No"));

						myDebug.fine("Tool_NAME_" + malt.getName());
		 			}
		 			else if (myCustomTools.get(i) instanceof MxWebLaunchTool){
		 				MxWebLaunchTool malt = (MxWebLaunchTool)myCustomTools.get(i);
						tableInfo.add(malt.getName());
						tableInfo.add(malt.getDescription());
						// For a web-launch tool, the command column shows the main URL.
						tableInfo.add(malt.getMainURL());
						if(null == malt.getExecutedBy())
							tableInfo.add( myResBundle.getString("myTools.new2.User1"));
						else
							tableInfo.add(malt.getExecutedBy());
						tableInfo.add(myResBundle.getString("myTools.manage.No"));
						myDebug.fine("Tool_NAME_" + malt.getName());
		 			}

		 			// The row is added for every tool in the list, so a tool of none of the three
		 			// kinds still adds a row with no cells.
		 			myToolsTableModel.addRow(tableInfo);

		 		}
		 		myToolsTableModel.fireTableDataChanged();
		 		// Set true only after every row has been added.
		 		dataValid = true;
		 	}
	 		catch (Throwable e) {
	 			// Any Throwable is only logged. No error message reaches the page, and dataValid
	 			// keeps its earlier value.
	 			myDebug.exception(e);
	 		}
		}
		else{
			myDebug.fine("No custom tools are registered in the system");
		}

	}

	@Override
	public void initialize(MxLoginBean loginBean, MxResourceBean resBean) {
		// The superclass is set up first; the rest of this method reads the login bean and the
		// resource bean.
		super.initialize(loginBean,resBean);
		myDebug.fine("Initializing MyToolsUIBean!");
		myUser = loginBean;
		myLocale = loginBean.getLocale();
		myResBundle = resBean;
		// Each client is taken from the login bean only if none is held yet, so later calls keep
		// the first clients.
		if(null == myToolClient)
			myToolClient = myUser.getToolClient();
		if(null == myTaskClient)
			myTaskClient = myUser.getTaskClient();

		if (null == myActionMgr)                // Get a hold of the action manager
			myActionMgr = loginBean.getPortalBean().getActionMgr();

		// Must run last, because it needs myToolClient for the query and myResBundle for the
		// column names and labels.
		populateMyToolsTable();
	}

	public MyToolsTableModel getMyToolsTableModel(){

		// Null until populateMyToolsTable has run.
		return myToolsTableModel;
	}

	public void setColumnNames(){

		// The columns are cleared first, so repeated calls do not stack up extra columns. The five
		// columns match the five cells each row carries.
		myToolsTableModel.getCols().clear();
		myToolsTableModel.addCol(myResBundle.getString("myTools.manage.Column1"));
		myToolsTableModel.addCol(myResBundle.getString("myTools.manage.Column2"));
		myToolsTableModel.addCol(myResBundle.getString("myTools.manage.Column3"));
		myToolsTableModel.addCol(myResBundle.getString("myTools.manage.Column4"));
		myToolsTableModel.addCol(myResBundle.getString("myTools.manage.Column5"));

	}

	public boolean isFirstTime(){
		// Returns true on the first call and false on every later call.
		boolean b = firstTime;
		firstTime = false;
		return b;
	}
	/**
	 * Method to set the common properties of the MxTool object
	 * @param mat MxTool object whose common properties are set
	 */
	public void setCommonToolProperties(MxTool mat)
				throws	MxInvalidGroupNameException,
				        MxInvalidToolNameException {

		try{
			// Copies the form fields held in this bean onto the tool. createNewTool calls it on a
			// new tool and updateTool on a fetched one, so the tool's earlier values are
			// overwritten except where noted below.
			mat.setName(toolName);
			mat.setDescription( description );
			mat.setComment_( comments);
			if(null != menuPlacement && menuPlacement.length() >= 1 ){
				// An existing menu-path is replaced only when the new placement differs from it,
				// ignoring case.
				if(!menuPlacement.equalsIgnoreCase(mat.getClientAttribute("menu-path"))){

					mat.removeClientAttribute("menu-path");
					mat.addClientAttribute("menu-path", menuPlacement );
				}
			}
			else{
				// A null or empty placement resets the tool to the default custom menu path with
				// sort key "600". Each attribute is removed and then added again.
				mat.removeClientAttribute("menu-path");
				mat.addClientAttribute("menu-path", "@MENU_PATH_TOOLS_CUSTOM");
				mat.removeClientAttribute("menu-sort-key");
				mat.addClientAttribute("menu-sort-key", "600");
			}
			mat.setRevision ("1.0" );             // Set the revision
			mat.setToolGroup("Custom Tools");     // Set the tool group
			// Set only when missing, so an existing value, even "false", is kept.
			// getCustomToolList lists only tools whose value is "true".
			if(null == mat.getClientAttribute("ui-editable"))
				mat.setClientAttribute("ui-editable","true");

			// A null value comes from the logged-in-user choice in processUserAccountFromUI.
			mat.setExecutedBy(userAccount);
			// -1 means the tool takes no targets. Any other value, including 0 from "maxUnlimited"
			// and 1 from "maxOne", turns targets on and passes the value on as the limit.
			if(maxTargets == -1)
				mat.setAcceptsTargets(false);
			else{
				mat.setAcceptsTargets(true);
				mat.setMaxTargets(maxTargets);
			}
		}
		catch(MxInvalidGroupNameException ex){
			throw ex;
		}
		catch(MxInvalidToolNameException ex){
			throw ex;
		}
	}

	public void createNewTool(ServletRequest request){

		// Nothing is created when updateValuesFromUI reports a problem, and its error messages
		// stay for the page. If toolType is not "cc", "ssa" or "wl", no tool is built, yet the
		// form is still cleared and the data is marked valid.
		if (updateValuesFromUI(request)) {

			try{
				if(toolType.equalsIgnoreCase("cc")){

					MxAppLaunchTool mat = new MxAppLaunchTool();

					setCommonToolProperties(mat);
					// Environment variables are set only when the list has entries.
					if (getEnvVars().size() > 0)
						mat.setEnvVars(getEnvVars());
					mat.setCommandLine(command);
					// App parameters are always stored empty and the whole command goes into the
					// command line. editTool joins the two with a space when it reads them back.
					mat.setAppParameters("");
					mat.setSchedulable(isSchedulable());
					myToolClient.addTool(mat);

					// The row is added only after addTool returns, so a failed save leaves the
					// table as it was.
					addToolToTableModel(mat, command);

				}
				else if(toolType.equalsIgnoreCase("ssa")){


					MxSSACommandTool mat = new MxSSACommandTool();
					setCommonToolProperties(mat);
					if (getEnvVars().size() > 0)
						mat.setEnvVars(getEnvVars());

					mat.setCommandLine(command);
					mat.setCommandType(commandType);
					mat.setSchedulable(isSchedulable());
					// The copy pairs and parameters come from processDynamicCopyFiles and
					// processDynamicParameters, run on this same request.
					if (getCopyFilesList().size() > 0){

						for (int i=0; i<copyFilesList.size(); i++){
							MxFileCopyPair fcp = (MxFileCopyPair)copyFilesList.get(i);
							mat.addFileCopyPair(fcp);
						}

					}
					if (getParametersList().size() > 0){
						for (int i=0; i<parametersList.size(); i++){
							MxParameter param = (MxParameter)parametersList.get(i);
							mat.addParameter(param);
						}
					}
					myToolClient.addTool(mat);
					addToolToTableModel(mat, command);

				}
			 	else if(toolType.equalsIgnoreCase("wl")){

	 				MxWebLaunchTool mat = new MxWebLaunchTool();
					setCommonToolProperties(mat);
	 				mat.setMainURL(webMainUrl);
	 				mat.setTargetFormat(webTargetFormat);
	 				// Web-launch tools are never schedulable, whatever the checkbox says.
	 				mat.setSchedulable(false);
	 				// The target frame name is the tool name with spaces and dots turned into
	 				// underscores; "Disk Check v1.2" becomes "Disk_Check_v1_2".
	 				String targetFrameName = toolName.replace(' ','_');
					targetFrameName = targetFrameName.replace('.','_');
	 				mat.setClientAttribute("target-frame",targetFrameName);
			 		myToolClient.addTool(mat);
			 		addToolToTableModel(mat, webMainUrl);
			 	}
			 	// The fields are cleared only on success. After any caught failure they keep the
			 	// submitted values for the page.
			 	clearAllInputFields();
			 	dataValid = true;
			}
			catch(MxFailedAuthenticationException ex){
				// Each catch records the localized message and clears dataValid.
				addErrorMessage(ex.getLocalizedMessage());
				dataValid = false;


			}
			catch (com.hp.mx.core.daemon.MxInvalidTransactionException ex){
		 		addErrorMessage(ex.getLocalizedMessage());
				dataValid = false;

			}
			catch (com.hp.mx.core.objectmodel.MxObjectPersistenceException ex){
	 			addErrorMessage(ex.getLocalizedMessage());
				dataValid = false;


			}
			catch (com.hp.mx.core.subjects.usermanager.MxUndefinedUserException ex){
	 			addErrorMessage(ex.getLocalizedMessage());
				dataValid = false;


			}
			catch (com.hp.mx.core.toolboxmanager.MxUndefinedToolBoxException ex){
	 			addErrorMessage(ex.getLocalizedMessage());
				dataValid = false;


			}
			catch (com.hp.mx.core.toolmanager.MxDuplicateToolException ex){
				addErrorMessage(ex.getLocalizedMessage());
				dataValid = false;


			}
			catch (com.hp.mx.core.toolmanager.MxInvalidToolException ex){
	 			addErrorMessage(ex.getLocalizedMessage());
				dataValid = false;


			}
			catch (com.hp.mx.core.toolmanager.MxInvalidFileCopyPairException ex){
	 			addErrorMessage(ex.getLocalizedMessage());
				dataValid = false;


			}
			catch (com.hp.mx.core.toolmanager.MxDuplicateFilePairException ex){
			    addErrorMessage(ex.getLocalizedMessage());
				dataValid = false;


			} catch (com.hp.mx.core.group.MxInvalidGroupNameException ex){
			    addErrorMessage(ex.getLocalizedMessage());
				dataValid = false;

			}
			catch (com.hp.mx.core.toolmanager.MxInvalidToolNameException ex){
			    addErrorMessage(ex.getLocalizedMessage());
				dataValid = false;
			}
		}

	}

	/**
	 * Deletes the tools in the selected table rows one at a time, and skips any tool that tasks
	 * still use. dataValid starts true and is cleared for each tool that is refused.
	 */
	public void deleteTool(int[] selectedRow){
		ArrayList deletedTools = new ArrayList();
		try{
			dataValid = true;

			myDebug.fine("Selected Rows length " + selectedRow.length);
			for(int i = 0; i < selectedRow.length ; i++){
			// finding the tool whether it is associated as a condition with the ACTION-ON-EVENT.
			TaskFilter filt = new TaskFilter();
			// Column 0 holds the tool name object, as placed by populateMyToolsTable and
			// addToolToTableModel.
			MxToolName toolName = (MxToolName)myToolsTableModel.getValueAt(selectedRow[i],0);
			myDebug.fine("Deleted Tool Name whose id needs to be retrieved "+toolName+" row : "+i);
			if(toolName != null) {
				MxTool tool = myToolClient.getTool(new MxObjectID(toolName));
				com.hp.mx.core.objectmodel.MxObjectID toolId = tool.getObjectID();

				MxTool aoneTool = null;
				MxToolName aoneToolName = null;
				try {
					// Looked up again for each selected row. Failures of this lookup are logged or
					// ignored and do not stop the check.
					aoneToolName = new MxToolName("Action on Events");
					aoneTool = myToolClient.getTool(new MxObjectID(aoneToolName));
				}
				catch(MxUndefinedToolException ex1) {
					myDebug.fine("No such tool exists"+ex1);
				}
				catch(MxInvalidToolNameException ex2) {
					myDebug.fine("Invalid Tool Name Exception"+ex2);
				}
				catch(MxInvalidTransactionException ex1) {
				}
				catch(MxFailedAuthenticationException ex1) {
				}


				filt.addToolToFilter(tool);
				filt.addToolToFilter(aoneTool);
				List tasksForThisTool = new ArrayList();

				// get the tasks of this tool and of the Action on Events tool
				List listOfTasks = myTaskClient.getTaskList(filt);

				// filtering the tasks on whether they refer to the Action on Events task.
				for(int j=0;j<listOfTasks.size();j++) {
				TaskObject task = (TaskObject)listOfTasks.get(j);
					// A task of Action on Events blocks this tool only when it launches an
					// application and that application tool's name equals this tool's name. Every
					// task of this tool itself blocks it.
					if(task.getMxTool().getName().toString().equals(aoneToolName.toString())) {
						ActionOnEventsTaskParameters taskParams = (ActionOnEventsTaskParameters)task.getToolParameters();
						if(taskParams != null) {
							if(taskParams.isLaunchApp() ) {
								try {
									if (toolName.toString().equals(taskParams.getAppLaunchTool())) {
										tasksForThisTool.add(task);
									}
								}
								catch(Exception e) {
										myDebug.fine("Exception "+e);
								}
							}
						}
						else {
							// This is the bad case.  Found an AOE task with no parameters.
							myDebug.fine("Found an Action on Events task without parameters. Not adding to list for UI.");
						}
					}
					else {
						tasksForThisTool.add(task);
					}
				}
				// Any blocking task refuses this tool. The loop moves on to the next row, so the
				// tool stays in the table and its row index is not recorded.
				if(tasksForThisTool.size() >= 1) {
					// Check for existence of RUNNOW type task - to display the error message.
					boolean runNowTasksCreated = false;
					for(int k=0;k<tasksForThisTool.size();k++) {
						TaskObject task = (TaskObject)tasksForThisTool.get(k);
						// A single task of schedule type 3 is enough to choose the shorter
						// message, which leaves out the task list.
						if(task.getSchedule().getScheduleType() == 3) {
							runNowTasksCreated = true;
							break;
						}
					}

					StringBuffer sb = new StringBuffer();

					if(runNowTasksCreated == true) {
						sb.append(getResourceString("myToolsError.errorMsg3"));
						sb.append(" '");
						sb.append(toolName.toString());
						sb.append("' ");
						sb.append(getResourceString("myToolsError.errorMsg5"));
						sb.append("  ");
						sb.append(getResourceString("myToolsError.errorMsg6"));
						sb.append("  ");
						sb.append(getResourceString("myToolsError.errorMsg7"));
					}
					else {
						sb.append(getResourceString("myToolsError.errorMsg3"));
						sb.append(" '");
						sb.append(toolName.toString());
						sb.append("' ");
						sb.append(getResourceString("myToolsError.errorMsg4"));
						sb.append("\n");
						// In the other case, the name of each blocking task follows, one per line.
						for(int k=0;k<tasksForThisTool.size();k++) {
							TaskObject task = (TaskObject)tasksForThisTool.get(k);
							sb.append(task.getNameString());
							sb.append("\n");
						}
					}
					myDebug.fine("ERROR MESSAGE : \n"+sb.toString());
					addErrorMessage(sb.toString());
					dataValid = false;
					continue;
				}

				// The server deletes the tool first, and only then is the row recorded; rows
				// refused above never get here.
				myToolClient.deleteTool(toolId);
				deletedTools.add(new Integer(selectedRow[i]));
				myDebug.fine("Tool id for " + toolName + " is " + toolId.toString());

			}
		}
		}
		catch	(MxFailedAuthenticationException ex){

			// An exception ends the whole loop, so later rows are not tried. Tools already deleted
			// are still removed from the table, because that call sits after the try.
			addErrorMessage(ex.getLocalizedMessage());
			dataValid = false;


		}
		catch (com.hp.mx.core.daemon.MxInvalidTransactionException ex){

				addErrorMessage(ex.getLocalizedMessage());
		dataValid = false;


			}
		catch (com.hp.mx.core.objectmodel.MxObjectPersistenceException ex){

				addErrorMessage(ex.getLocalizedMessage());
		dataValid = false;


			}
		catch(MxUndefinedToolException ex){

				addErrorMessage(ex.getLocalizedMessage());
		dataValid = false;


			}

		// Only rows whose tools the server actually deleted are dropped from the table.
		if(deletedTools.size() > 0)
		deleteToolFromTableModel(deletedTools);
	}


	public String getToolNameFromId(com.hp.mx.core.objectmodel.MxObjectID toolId){
		// Returns null instead of throwing when the tool is missing or the lookup fails. Unlike
		// getToolId, it records no error message.
		try{
			MxTool tool = myToolClient.getTool(toolId);
			return tool.getName().toString();
		}
		catch(MxUndefinedToolException ex){
			return null;
		}
		catch (com.hp.mx.core.daemon.MxInvalidTransactionException ex){
		 	return null;
		}
		catch(MxFailedAuthenticationException ex){
			return null;
		}
	}
	public MxTool getToolFromId(com.hp.mx.core.objectmodel.MxObjectID toolId){
		// Follows the same null rule as getToolNameFromId but returns the tool itself.
		try{
			return myToolClient.getTool(toolId);
		}
		catch(MxUndefinedToolException ex){
			return null;
		}
		catch (com.hp.mx.core.daemon.MxInvalidTransactionException ex){
		 	return null;
		}
		catch(MxFailedAuthenticationException ex){
			return null;
		}
	}
	public void getCommonToolProperties(MxTool tool){

		// Does the reverse of setCommonToolProperties: it copies a tool's shared settings into the
		// form fields for editing.
		setToolName( tool.getName().toString() );
		setDescription( tool.getDescription() );
		setComments(tool.getComment_() );
		// The menu path is read through an MxAction built for the user's locale with the action
		// manager set, not from the raw menu-path attribute.
		MxAction localizedTool = new MxAction(tool, myLocale);	// Make a localized copy of tool
		localizedTool.setActionMgr (myActionMgr);		// Make sure we set the mgr on this tool
		setMenuPlacement(localizedTool.getMenuPath());	// And get it's menu path
		// setUserAccount also fills specificUser, unless the value is null or "<root-admin/>".
		setUserAccount(tool.getExecutedBy() );
		if(tool.getAcceptsTargets()){
			// evaluate maxTargets property
			setMaxTargets(tool.getMaxTargets());
		}
		else{
			// -1 brings back the "no targets" choice, which setCommonToolProperties turns into
			// setAcceptsTargets(false).
			setMaxTargets(-1);
		}
		setSchedulable(tool.isSchedulable());

	}
	public void editTool(String toolGUID){

		myDebug.fine("In the editTool method");
		// Loads the tool with this GUID into the form fields and sets toolType to the matching
		// form code: "SSA" gives "ssa", "WEB" gives "wl", "APPLAUNCH" gives "cc", ignoring case.
		// Any other type loads nothing but still sets dataValid true.
		try{

			myDebug.fine("GUID for the tool " + toolGUID);
			MxTool tool = myToolClient.getTool(new MxObjectID(new MxGUID(toolGUID)));
			if(tool.getToolType().equalsIgnoreCase("SSA")){
				MxSSACommandTool ssaTool = (MxSSACommandTool)myToolClient.getTool(new MxObjectID(new MxGUID(toolGUID)));

				getCommonToolProperties(ssaTool);

				setCommand(ssaTool.getCommandLine());
				setCommandType(ssaTool.getCommandType());
				setEnvVars(ssaTool.getEnvVars());
				MxFileCopyPair[] fcPairs = ssaTool.getFiles();
				// The pairs are appended to copyFilesList as it stands; after clearAllInputFields
				// it starts empty.
				for(int i = 0; i < fcPairs.length; i++){
					com.hp.mx.core.toolmanager.MxFileCopyPair fcp =fcPairs[i];
					copyFilesList.add(fcp);
				}

				com.hp.mx.core.toolmanager.MxParameter[] paramSet = ssaTool.getParameters();
				for(int i = 0; i < paramSet.length; i++){
					com.hp.mx.core.toolmanager.MxParameter parameter = paramSet[i];
					parametersList.add(parameter);
				}
				setToolType("ssa");
			}
			else if(tool.getToolType().equalsIgnoreCase("WEB")){
				MxWebLaunchTool webTool = (MxWebLaunchTool)myToolClient.getTool(new MxObjectID(new MxGUID(toolGUID)));

				getCommonToolProperties(webTool);
				setWebMainUrl(webTool.getMainURL());
				setWebTargetFormat(webTool.getTargetFormat());
				setToolType("wl");
			}
			else if(tool.getToolType().equalsIgnoreCase("APPLAUNCH")){
				MxAppLaunchTool appTool = (MxAppLaunchTool)myToolClient.getTool(new MxObjectID(new MxGUID(toolGUID)));

				getCommonToolProperties(appTool);
				// Joined with one space. A tool stored by createNewTool with command "ls" and
				// empty app parameters reads back as "ls ".
				setCommand(appTool.getCommandLine() + " " + appTool.getAppParameters());
				setEnvVars(appTool.getEnvVars());

				setToolType("cc");
				myDebug.fine("ENV VARS from the tool " + appTool.getEnvVars().size());
			}

			dataValid = true;
		}
		catch (com.hp.mx.core.toolmanager.MxUndefinedToolException ex){
	 		addErrorMessage(ex.getLocalizedMessage());
			dataValid = false;


		}
		catch (com.hp.mx.core.daemon.MxInvalidTransactionException ex){
	 		addErrorMessage(ex.getLocalizedMessage());
			dataValid = false;


		}
		catch (MxFailedAuthenticationException ex){
	 		addErrorMessage(ex.getLocalizedMessage());
			dataValid = false;


		}


	}

	public boolean updateTool(ServletRequest request, String toolGUID)
	{
		// Returns true only when the tool turns out to no longer exist (MxUndefinedToolException).
		// Every other outcome, success included, returns false, so callers must check dataValid to
		// see whether the save worked.
		boolean bToolUpdated = false;
		if (updateValuesFromUI(request)) {

			try{

				myDebug.fine("Updating TOOL GUID for the tool " + toolGUID);
				// A GUID string in the wrong format is reported as a deleted tool without calling
				// the server.
				if(MxGUID.isValidFormat(toolGUID)){
					if(toolType.equalsIgnoreCase("cc")){
						MxAppLaunchTool mat = (MxAppLaunchTool)myToolClient.getTool(new MxObjectID(new MxGUID(toolGUID)));
						myDebug.fine("Original tool name " + mat.getName().toString());
						setCommonToolProperties(mat);
						// App-launch tools always get the list, even when it is empty, so removing
						// every variable clears them. The SSA branch below sets the list only when
						// it has entries.
						mat.setEnvVars(getEnvVars());
						mat.setCommandLine(command);
						mat.setAppParameters("");
						// Switching schedulable off is refused while any task of this tool has
						// schedule type 1, 2, 4 or 5. The method then returns before modifyTool,
						// so nothing is saved.
						if (mat.isSchedulable() && (!isSchedulable()) ) {
							TaskFilter filt = new TaskFilter();
							filt.addScheduleType(1);
					   	filt.addScheduleType(2);
					   	filt.addScheduleType(4);
					   	filt.addScheduleType(5);
							filt.addToolToFilter(mat);
							if(myTaskClient.getTaskList(filt).size() > 0) {
								addErrorMessage(myResBundle.getString("myToolsError.errorMsg10"));
								dataValid = false;
								return false;
							}
							mat.setSchedulable(isSchedulable());
						}
						else{
							mat.setSchedulable(isSchedulable());
						}
						myToolClient.modifyTool(mat, true,true);
						myDebug.fine("Modified tool name 2 " + mat.getName().toString());
					}
					else if(toolType.equalsIgnoreCase("ssa")){
						MxSSACommandTool mat = (MxSSACommandTool)myToolClient.getTool(new MxObjectID(new MxGUID(toolGUID)));
						myDebug.fine("Original tool name " + mat.getName().toString());
						setCommonToolProperties(mat);
						if (getEnvVars().size() > 0)
							mat.setEnvVars(getEnvVars());
						mat.setCommandLine(command);
						mat.setCommandType(commandType);
						if (mat.isSchedulable() && (!isSchedulable()) ) {
							TaskFilter filt = new TaskFilter();
							filt.addScheduleType(1);
					   	filt.addScheduleType(2);
					   	filt.addScheduleType(4);
					   	filt.addScheduleType(5);
							filt.addToolToFilter(mat);
							if(myTaskClient.getTaskList(filt).size() > 0) {
								addErrorMessage(myResBundle.getString("myToolsError.errorMsg10"));
								dataValid = false;
								return false;
							}
							mat.setSchedulable(isSchedulable());
						}
						else{
							mat.setSchedulable(isSchedulable());
						}

						// Files and parameters are replaced as a whole by the submitted lists, in
						// list order; an empty list clears them.
						MxFileCopyPair[] fileCopyPairs = new MxFileCopyPair[copyFilesList.size()];
						for(int i = 0; i < copyFilesList.size(); i++){
							fileCopyPairs[i] = (MxFileCopyPair)copyFilesList.get(i);
						}
						mat.setFiles(fileCopyPairs);
						com.hp.mx.core.toolmanager.MxParameter[] parameterSet = new com.hp.mx.core.toolmanager.MxParameter[parametersList.size()];
						for(int i = 0; i < parametersList.size(); i++){
							parameterSet[i] = (com.hp.mx.core.toolmanager.MxParameter)parametersList.get(i);
						}
						mat.setParameters(parameterSet);

						myToolClient.modifyTool(mat, true,true);
						myDebug.fine("Modified tool name 2 " + mat.getName().toString());
					}
					else if(toolType.equalsIgnoreCase("wl")){
						MxWebLaunchTool mat = (MxWebLaunchTool)myToolClient.getTool(new MxObjectID(new MxGUID(toolGUID)));
						myDebug.fine("Original tool name " + mat.getName().toString());
						setCommonToolProperties(mat);
						mat.setMainURL(webMainUrl);
						mat.setTargetFormat(webTargetFormat);
						// Uses the same frame-name rule as createNewTool.
						String targetFrameName = toolName.replace(' ','_');
					 	targetFrameName = targetFrameName.replace('.','_');
						mat.setClientAttribute("target-frame",targetFrameName);
						mat.setSchedulable(false);
						myToolClient.modifyTool(mat, true ,true);
						myDebug.fine("Modified tool name 2 " + mat.getName().toString());
					}
					// The whole table is rebuilt, so a renamed or changed tool shows its new
					// values.
					populateMyToolsTable();
					clearAllInputFields();
					dataValid = true;
				}
				else{
					addErrorMessage(myResBundle.getString("myToolsError.ToolDeleted"));
					dataValid = false;
				}
			}
			catch(MxFailedAuthenticationException ex){

				addErrorMessage(ex.getLocalizedMessage());
				dataValid = false;
			}
			catch (com.hp.mx.core.daemon.MxInvalidTransactionException ex){
			 addErrorMessage(ex.getLocalizedMessage());
			dataValid = false;


			}
			catch (com.hp.mx.core.objectmodel.MxObjectPersistenceException ex){
	 		addErrorMessage(ex.getLocalizedMessage());
			dataValid = false;



			}
			catch (com.hp.mx.core.toolmanager.MxInvalidToolException ex){
	 		addErrorMessage(ex.getLocalizedMessage());
			dataValid = false;


			}
			catch(MxUndefinedToolException ex){
				StringBuffer sb = new StringBuffer();
				// At this point getToolName returns the name from the submitted form, not the
				// stored one.
				sb.append(getToolName()).append(" ").append(myResBundle.getString("myToolsError.ToolDeleted"));
				addErrorMessage(sb.toString());
				bToolUpdated = true;
				dataValid = false;

			}
			catch (com.hp.mx.core.subjects.usermanager.MxUndefinedUserException ex){
	  		   	addErrorMessage(ex.getLocalizedMessage());
			  	dataValid = false;


			}
			catch (com.hp.mx.core.toolboxmanager.MxUndefinedToolBoxException ex){
	  		   	addErrorMessage(ex.getLocalizedMessage());
			  	dataValid = false;


			}
			catch (com.hp.mx.core.toolmanager.MxInvalidFileCopyPairException ex){
	   			addErrorMessage(ex.getLocalizedMessage());
				dataValid = false;


			}
			catch (com.hp.mx.core.group.MxInvalidGroupNameException ex){
	  		   	addErrorMessage(ex.getLocalizedMessage());
				dataValid = false;


			}
			catch (com.hp.mx.core.toolmanager.MxInvalidToolNameException ex){
				addErrorMessage(ex.getLocalizedMessage());
				dataValid = false;

			}
			catch (com.hp.mx.core.toolmanager.MxDuplicateFilePairException ex){
	   			addErrorMessage(ex.getLocalizedMessage());
				dataValid = false;


			}
		}
		return bToolUpdated;
	}

	public void clearAllInputFields(){
		// Resets the form to an empty new-tool form, with schedulable checked and new empty lists.
		// toolType, commandType and maxTargets keep their values. setUserAccount("") also sets
		// specificUser to "".
		setToolName("");
	 	setComments("");
	 	setCommand("");
	 	setDescription("");
	 	setMenuPlacement("");
	 	setSpecificUser("");
	 	setUserAccount("");
	 	setWebMainUrl("");
	 	setWebTargetFormat("");
	 	setSchedulable(true);
		setEnvVars(new ArrayList());
	 	setParametersList(new ArrayList());
	 	setCopyFilesList(new ArrayList());
	}

	public boolean isTimeToReinitTableModel() {
		return isTimeToReinitTableModel;
	}

	public void setIsTimeToReinitTableModel( boolean value ) {
		isTimeToReinitTableModel = value;
	}


	public boolean updateValuesFromUI(ServletRequest request) {
		// Returns false if any check fails. Each failing check adds its own message, so several
		// errors can be reported at once. The request must carry "toolName" and "menuPlacement",
		// because both are trimmed without a null check.
		boolean returnValue = true;

		// Reset the data valid flag
		dataValid = true;
		setToolName(request.getParameter("toolName").trim());
		setComments(request.getParameter("comments"));
		String menu = request.getParameter("menuPlacement").trim();
		// A placement of exactly "|" is rejected, but it is still stored so the form keeps it.
		if( menu.length() == 1 && menu.equalsIgnoreCase("|")) {
			returnValue = false;
			addErrorMessage(myResBundle.getString("myToolsError.errorMsg13"));
			dataValid = false;
		}
		setMenuPlacement(menu);

		setDescription(request.getParameter("description"));
		setToolType(request.getParameter("toolType"));

		// Each helper gets the running result and returns it, lowering it to false only for its
		// own failures. A failing step therefore does not stop the later steps.
		returnValue = processUserAccountFromUI(request, returnValue);
		returnValue = processMaxTargetsFromUI(request, returnValue);
		returnValue = processCommandTypeFromUI(request, returnValue);
		returnValue = processSchedulableFromUI(request, returnValue);
		returnValue = processDynamicEnvironmentVariables(request, returnValue);
		returnValue = processDynamicCopyFiles(request, returnValue);
		returnValue = processDynamicParameters(request, returnValue);

		myDebug.fine("tempToolType in the Tools UI Bean : " + getToolType());

		// The name was trimmed when it was stored, so a name made only of spaces fails here.
		if (getToolName().length() <= 0) {
			returnValue = false;
			addErrorMessage(myResBundle.getString("myToolsError.errorMsg1"));
			dataValid = false;

		}

		// Only the URL is required for "wl", and only the command for "ssa" or "cc". If the check
		// fails, the field keeps its value from before. The command is tested before trimming, so
		// "  " passes and is stored as "".
		if (getToolType().equalsIgnoreCase("wl")) {

			//Process the web-launch tab here
			if((request.getParameter("webMainUrl") == null )|| (request.getParameter("webMainUrl").length() <= 0)) {
				returnValue = false;
				addErrorMessage(myResBundle.getString("myToolsError.errorMsg8"));
				dataValid = false;

			}
			else{

				setWebMainUrl(request.getParameter("webMainUrl"));
				setWebTargetFormat(request.getParameter("webTargetFormat"));
			}
		}
		else if (getToolType().equalsIgnoreCase("ssa") || getToolType().equalsIgnoreCase("cc")){

			//Process the ssa tab here
			if((request.getParameter("command")) == null || (request.getParameter("command").length() <= 0)) {
				returnValue =  false;
				addErrorMessage(myResBundle.getString("myToolsError.errorMsg2"));
				dataValid = false;

			}
			else
				setCommand(request.getParameter("command").trim());
		}
		return returnValue;

	}

	private boolean processSchedulableFromUI(ServletRequest request, boolean returnValue){
		String tempStr = null;

		// The checkbox counts as ticked when the parameter is present with any value, and as
		// unticked when it is absent.
		tempStr = request.getParameter("schedulable");
		if (tempStr == null){
			setSchedulable(false);
		} else {
			setSchedulable(true);
		}
		myDebug.fine("Schedulable processed from the UI : " + isSchedulable());
		return returnValue;
	}

	private boolean processUserAccountFromUI(ServletRequest request, boolean returnValue){
		// Process the user account field
		String tempStr = null;

		// typeLoggedinUser maps to null, typeSpecialUser to "<root-admin/>", and typeSpecificUser
		// to the text field. A missing or unknown choice leaves userAccount as it was.
		tempStr = request.getParameter("radioUserAccount");

		if ((tempStr != null) && (tempStr.equalsIgnoreCase("typeLoggedinUser"))){
			userAccount = null;
		} else if ((tempStr != null) && (tempStr.equalsIgnoreCase("typeSpecialUser"))){
			userAccount = "<root-admin/>";
		} else if ((tempStr != null) && (tempStr.equalsIgnoreCase("typeSpecificUser"))){
			tempStr = request.getParameter("specificUserTextField");
			// A missing or blank user name fails the form, and userAccount keeps its earlier
			// value.
			if ((tempStr != null) && (tempStr.trim().length() > 0)){
				userAccount = tempStr;
				specificUser = tempStr;
			} else {
				addErrorMessage(myResBundle.getString("myToolsError.errorMsg9"));
				dataValid = false;

				returnValue = false;
			}
		}

		myDebug.fine("User account processed from the UI : " + userAccount);
		return returnValue;
	}

	private boolean processMaxTargetsFromUI(ServletRequest request, boolean returnValue){
		// Process the max targets field
		String tempStr = null;

		tempStr = request.getParameter("radioMaxTargets");

		// maxNone maps to -1, maxOne to 1 and maxUnlimited to 0. A missing or unknown choice
		// leaves maxTargets unchanged.
		if ((tempStr != null) && (tempStr.equalsIgnoreCase("maxNone"))){
			maxTargets = -1;
		} else if ((tempStr != null) && (tempStr.equalsIgnoreCase("maxOne"))){
			maxTargets = 1;
		} else if ((tempStr != null) && (tempStr.equalsIgnoreCase("maxUnlimited"))){
			maxTargets = 0;
		}

		myDebug.fine("Max targets processed from the UI : " + maxTargets);
		return returnValue;
	}

	private boolean processDynamicEnvironmentVariables(ServletRequest request, boolean returnValue){
		// Take care of the dynamic environment variables
		try {
			// The count of form rows comes from numEnvVarsShown. If it is missing or not a number,
			// parseInt throws NumberFormatException before the list is replaced, so the old list
			// stays.
			int numEnvVarsShown =  Integer.parseInt(request.getParameter("numEnvVarsShown"));

			envVarsList = new ArrayList();

			for (int i=0; i<numEnvVarsShown; i++){

				// Field names are numbered from 1: envVarsName1, envVarsValue1, and so on.
				String envVarName = request.getParameter("envVarsName"+(i+1));
				String envVarValue = request.getParameter("envVarsValue"+(i+1));
				if ((envVarName != null) && (envVarValue != null)){
					envVarName = envVarName.trim();
					envVarValue = envVarValue.trim();
					// A row whose name and value are both blank after trimming is dropped without
					// an error.
					if (  (envVarName.length() > 0) && (envVarValue.length() > 0) ){
						MxEnvironmentVariable mev = new MxEnvironmentVariable(envVarName, envVarValue);
						envVarsList.add(mev);
					} else if ( (envVarName.length() <= 0) && (envVarValue.length() > 0) ){
						MxEnvironmentVariable mev = new MxEnvironmentVariable(envVarName, envVarValue);
						envVarsList.add(mev);
						addErrorMessage(myResBundle.getString("myToolsError.errorMsg11"));
						dataValid = false;

						returnValue = false;
					} else if ( (envVarValue.length() <= 0) && (envVarName.length() > 0) ){
						MxEnvironmentVariable mev = new MxEnvironmentVariable(envVarName, envVarValue);
						envVarsList.add(mev);
						addErrorMessage(myResBundle.getString("myToolsError.errorMsg12"));
						dataValid = false;

						returnValue = false;
					}

				}
			}
		} catch (NumberFormatException ex)
		{
			addErrorMessage(ex.getLocalizedMessage());
			dataValid = false;

			returnValue = false;
		}
		return returnValue;
	}

	public String getEnvVarNameFromList(int pos){
		myDebug.fine("get env var name at " + pos);
		// pos counts from 0. Past the end of the list it returns "", so the page can ask for more
		// rows than the list holds.
		if (envVarsList.size() <= pos)
			return "";
		else {
			MxEnvironmentVariable mev = (MxEnvironmentVariable)envVarsList.get(pos);
			return mev.getName();
		}
	}

	public String getEnvVarValueFromList(int pos){
		myDebug.fine("get env var value at " + pos);
		if (envVarsList.size() <= pos)
			return "";
		else {
			MxEnvironmentVariable mev = (MxEnvironmentVariable)envVarsList.get(pos);
			return mev.getValue();
		}
	}

	private boolean processDynamicCopyFiles(ServletRequest request, boolean returnValue){
		// Take care of the dynamic copy files
		try {
			// Follows the same pattern as the environment variables, with fields copyFilesSrcTxt1
			// and copyFilesDestTxt1 and so on.
			int numCopyFilesShown =  Integer.parseInt(request.getParameter("numCopyFilesShown"));

			copyFilesList = new ArrayList();

			for (int i=0; i<numCopyFilesShown; i++){

				String sourcePath = request.getParameter("copyFilesSrcTxt"+(i+1));
				String destinationPath = request.getParameter("copyFilesDestTxt"+(i+1));
				if ((sourcePath != null) && (destinationPath != null)){
					sourcePath = sourcePath.trim();
					destinationPath = destinationPath.trim();
					try{
						com.hp.mx.core.toolmanager.MxFileCopyPair fcp = new com.hp.mx.core.toolmanager.MxFileCopyPair();
						// The pair is added before its paths are set and checked, so a rejected
						// pair stays in the list next to its error.
						copyFilesList.add(fcp);
						fcp.setSourcePath(sourcePath);
						fcp.setDestinationPath(destinationPath);
						fcp.validate();
					} catch (com.hp.mx.exceptions.MxException ex1) {
						addErrorMessage(ex1.getLocalizedMessage());
						dataValid = false;

						returnValue = false;
					} catch (AssertionError e) {
						// An AssertionError raised during the checks is reported as errorMsg14
						// instead of being passed on.
						addErrorMessage(myResBundle.getString("myToolsError.errorMsg14"));
						dataValid = false;

						returnValue = false;
					}

				}
			}
		} catch (NumberFormatException ex){
			addErrorMessage(ex.getLocalizedMessage());
			dataValid = false;

			returnValue = false;
		}
		return returnValue;
	}

	public String getCopyFileSourceFromList(int pos){
		myDebug.fine("get source  value at " + pos);
		if (copyFilesList.size() <= pos)
			return "";
		else {
			com.hp.mx.core.toolmanager.MxFileCopyPair fcp = (com.hp.mx.core.toolmanager.MxFileCopyPair)copyFilesList.get(pos);
			return fcp.getSourcePath();
		}
	}

	public String getCopyFileDestinationFromList(int pos){
		myDebug.fine("get destination  value at " + pos);
		if (copyFilesList.size() <= pos)
			return "";
		else {
			com.hp.mx.core.toolmanager.MxFileCopyPair fcp = (com.hp.mx.core.toolmanager.MxFileCopyPair)copyFilesList.get(pos);
			return fcp.getDestinationPath();
		}
	}

	private boolean processDynamicParameters(ServletRequest request, boolean returnValue){
		// Take care of the dynamic parameters
		try {
			// Fields are parametersN, requiredN and privateN. A checkbox counts as ticked when its
			// parameter is present.
			int numParametersShown =  Integer.parseInt(request.getParameter("numParametersShown"));

			parametersList = new ArrayList();

			for (int i=0; i<numParametersShown; i++){

				String prompt = request.getParameter("parameters"+(i+1));
				String tempRequired = request.getParameter("required"+(i+1));
				String tempPrivate = request.getParameter("private"+(i+1));
				boolean required = false;
				boolean privateB = false;
				if (prompt != null){
					prompt = prompt.trim();
					if (null != tempRequired)
						required = true;
					if (null != tempPrivate)
						privateB = true;
					if (prompt.length() > 0) {
						try{
							// The position is the 1-based form row, not a running count, so
							// prompts in rows 1 and 3 give parameters numbered 1 and 3.
							com.hp.mx.core.toolmanager.MxParameter param = new com.hp.mx.core.toolmanager.MxParameter(i+1, prompt, required, privateB);
							parametersList.add(param);
						} catch (com.hp.mx.core.toolmanager.MxInvalidParameterException ex1) {
							addErrorMessage(ex1.getLocalizedMessage());
							dataValid = false;

							returnValue = false;
						}
					}
					else if ( privateB || required){
						addErrorMessage(myResBundle.getString("myToolsError.errorMsg15"));
						dataValid = false;

						returnValue = false;
					}
				}
			}
		} catch (NumberFormatException ex){
			addErrorMessage(ex.getLocalizedMessage());
			dataValid = false;

			returnValue = false;
		}
		return returnValue;
	}

	public String getParameterPromptFromList(int pos){
		myDebug.fine("get parameter prompt value at " + pos);
		if (parametersList.size() <= pos)
			return "";
		else {
			com.hp.mx.core.toolmanager.MxParameter param = (com.hp.mx.core.toolmanager.MxParameter)parametersList.get(pos);
			return param.getPrompt();
		}
	}

	public String getParameterRequiredFromList(int pos){
		myDebug.fine("get parameter required value at " + pos);
		// Returns "checked" so the value can be used as an HTML checkbox attribute, and "" when
		// unticked or out of range.
		if (parametersList.size() <= pos)
			return "";
		else {
			com.hp.mx.core.toolmanager.MxParameter param = (com.hp.mx.core.toolmanager.MxParameter)parametersList.get(pos);
			if (param.isRequired())
				return "checked";
			else
				return "";
		}

	}

	public String getParameterPrivateFromList(int pos){
		myDebug.fine("get parameter private value at " + pos);
		if (parametersList.size() <= pos)
			return "";
		else {
			com.hp.mx.core.toolmanager.MxParameter param = (com.hp.mx.core.toolmanager.MxParameter)parametersList.get(pos);
			if (param.isPrivate())
				return "checked";
			else
				return "";
		}

	}

	private boolean processCommandTypeFromUI(ServletRequest request, boolean returnValue) {
		// Process the command type field
		String tempStr = null;

		// Only "typeXwindow" gives "x-window". Any other value, or none, gives "stdout", so unlike
		// the other radio helpers this one always overwrites the field.
		tempStr = request.getParameter("radioCommandType");

		if ((tempStr != null) && (tempStr.equalsIgnoreCase("typeXwindow"))){
			commandType = "x-window";
		} else {
			commandType = "stdout";
		}

		myDebug.fine("command type processed from the UI : " + commandType);
		return returnValue;
	}


	public MxObjectID getToolId(int rowId) {

		try{

			myDebug.fine(" In the getTOolId method");
			MxObjectID toolId = null;
			myDebug.fine(" After instantiating the mxobjectid");

			// The tool name in column 0 of the row is resolved to the tool's ID. An empty cell or
			// a failed lookup returns null with an error message and clears dataValid.
			MxToolName toolName = (MxToolName)myToolsTableModel.getValueAt(rowId, 0);
			myDebug.fine("Tool Name whose id needs to be retrieved " + toolName);
			if(toolName != null) {
				MxTool tool = myToolClient.getTool(new MxObjectID(toolName));
				toolId = tool.getObjectID();
				myDebug.fine("Tool id for " + toolName + " is " + toolId.toString());
				dataValid = true;
			}
			else{
				addErrorMessage(myResBundle.getString("myToolsError.ToolDeleted"));
				dataValid = false;
			}
			return toolId;
		}
		catch(MxFailedAuthenticationException ex){
			addErrorMessage(ex.getLocalizedMessage());
			dataValid = false;

			return null;
		}
		catch (com.hp.mx.core.daemon.MxInvalidTransactionException ex){
		 	addErrorMessage(ex.getLocalizedMessage());
			dataValid = false;

			return null;
		}
		catch(MxUndefinedToolException ex) {
			addErrorMessage(ex.getLocalizedMessage());
			dataValid = false;

			return null;

		}
	}


	public int getNumEnvVars(){
		return envVarsList.size();
	}

	public int getNumCopyFiles(){
		return copyFilesList.size();
	}

	public int getNumParameters(){
		return parametersList.size();
	}

	public List getEnvVars(){
		// Returns the field itself, so changes made by the caller affect the bean.
		return envVarsList;
	}
	public java.lang.String getCurrentTime(){
		// Formats the current moment with MxDateAndTime's default time string.
		MxDateAndTime currentTime = new MxDateAndTime();
		return currentTime.getTimeString();
	}

	/**
	 * Gets the dataValid property (boolean).  Indicates whether the content of the
	 * bean is valid (in context to a message view).
	 * @return The dataValid property value.
	 */
	public boolean isDataValid() {
		return dataValid;
	}
	/**
	 * Sets the dataValid property (boolean).
	 * @param value The new dataValid property value.
	 */
	public void setDataValid( boolean value) {
		dataValid = value;
	}

	public String getToolName() {
		return toolName;
	}

	public void setToolName(String toolName) {
		this.toolName = toolName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setEnvVars(List envVarsList) {
		this.envVarsList = envVarsList;
	}

	public String getMenuPlacement(){
		return menuPlacement;
	}

	public String getWebMainUrl() {
		return webMainUrl;
	}

	public String getWebTargetFormat(){
		return webTargetFormat;
	}

	public String getToolType() {
		return toolType;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getSpecificUser() {
		return specificUser;
	}

	public boolean isSchedulable() {
		return schedulable;
	}

	public String getCommandType() {
		return commandType;
	}

	public int getMaxTargets() {
		return maxTargets;
	}

	public List getParametersList() {
		return parametersList;
	}

	public List getCopyFilesList() {
		return copyFilesList;
	}

	public void setMenuPlacement(String menuPlacement){
		this.menuPlacement = menuPlacement;
	}

	public void setWebMainUrl(String webMainUrl) {
		this.webMainUrl = webMainUrl;
	}
	public void setWebTargetFormat(String webTargetFormat){
		this.webTargetFormat = webTargetFormat;
	}

	public void setToolType(String toolType) {
		this.toolType = toolType;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
		// specificUser follows userAccount, except that null and "<root-admin/>" set it to "".
		if ((null != userAccount) && !(userAccount.equalsIgnoreCase("<root-admin/>")))
			setSpecificUser(userAccount);
		else
			setSpecificUser("");
	}

	public void setSpecificUser(String specificUser) {
		this.specificUser = specificUser;
	}

	public void setSchedulable(boolean schedulable) {
		this.schedulable = schedulable;
	}

	public void setCommandType(String commandType) {
		this.commandType = commandType;
	}

	public void setMaxTargets(int maxTargets) {
		this.maxTargets = maxTargets;
	}

	public void setParametersList(List parametersList) {
		this.parametersList = parametersList;
	}

	public void setCopyFilesList(List copyFilesList) {
		this.copyFilesList = copyFilesList;
	}

	public int getRowCount() {
		// Returns 0 until populateMyToolsTable has created a model.
		if(myToolsTableModel == null)
			return 0;
		return myToolsTableModel.getRowCount();
	}
}
