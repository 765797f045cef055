/*
 * Runs one task wizard session for a single tool. It loads either the tool or an existing task
 * being edited, keeps the user's target and filter selections, and writes wizard fragments as HTML
 * and JavaScript to JSP writers. It then either runs the tool once or saves a scheduled task. The
 * selection pages edit the page beans mySelections and myFilters. saveSelectedNodes and
 * saveSelectedFilters re-check those beans into myWizardSelections and myFilterSelections, and
 * restoreGlobalSelection copies the committed sets back. executeTask and saveTask both validate
 * first. They then turn the committed selections into one group, creating hidden lists,
 * collections and combo collections as needed, and delete what they created when a later step
 * fails.
 */
package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.client.MxAuthClient;
import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxGroupClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.client.MxUserClient;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.CommandToolParameters;
import com.hp.mx.core.taskmanager.DuplicateTaskException;
import com.hp.mx.core.taskmanager.InvalidTaskNameException;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableTaskFactory;
import com.hp.mx.core.taskmanager.MxRunnableWebLaunchTask;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskName;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.taskmanager.TimeFilter;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.core.toolmanager.MxAppLaunchTool;
import com.hp.mx.core.toolmanager.MxAutomationTool;
import com.hp.mx.core.toolmanager.MxCommandTool;
import com.hp.mx.core.toolmanager.MxMSACommandTool;
import com.hp.mx.core.toolmanager.MxParameter;
import com.hp.mx.core.toolmanager.MxSSACommandTool;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.core.toolmanager.MxWebLaunchTool;
import com.hp.mx.core.toolmanager.filter.MxFilterFailureException;
import com.hp.mx.core.toolmanager.filter.MxNodeToolFilter;
import com.hp.mx.exceptions.MxErrorDisplay;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.table.MxDefaultTableSelectionModel;
import com.hp.mx.html.table.MxTableController;
import com.hp.mx.html.table.MxTableSortingModel;
import com.hp.mx.html.table.MxTableView2;
import com.hp.mx.html.tree.MxDefaultTreeExpansionModel;
import com.hp.mx.html.tree.MxTreeController;
import com.hp.mx.html.tree.MxTreeSelectionModel;
import com.hp.mx.html.tree.MxTreeView;
import com.hp.mx.portal.core.MxAction;
import com.hp.mx.portal.core.MxActionList;
import com.hp.mx.portal.core.MxCollectionEnumerator;
import com.hp.mx.portal.core.MxCollectionSelectionBoxListener;
import com.hp.mx.portal.core.MxObj;
import com.hp.mx.portal.core.MxObjList;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.core.MxTool_i18n;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.portal.ui.MxTargetStringEx;
import com.hp.mx.portal.utilities.MxCollectionUIUtil;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Every public method is synchronized on the instance, so requests that share one instance are
 * serialized. Private helpers take no lock of their own and are reached through those methods or
 * the constructors.
 */
public class MxTaskWizardInstance implements MxTaskWizardConstants_t
{
	private static final DebugSubsystem myDebug = new DebugSubsystem(MxTaskWizardInstance.class, "");

	/**
	 * Null when the tool could not be loaded. initTargetSelection also resets it to null when the
	 * selection pages are used outside the wizard; getToolType then reports 0 and several getters
	 * fall back to bundle defaults.
	 */
	private MxTool myTool = null;
	private MxObjectID myToolGUID = null;
	private String myToolHelpID = null;
	private String myToolHelpURL = null;
	/**
	 * Fully qualified name of an MxToolTargetVerifier implementation, read from the
	 * tool-target-validation-class attribute. getNodeOkForTool loads and instantiates it by
	 * reflection for each node row that passed the job-engine checks.
	 */
	private String myTargetVerifierClassName = null;
	private boolean myToolTargetsEvents = false;
	private boolean myToolRetainDescription = false;
	private String myToolDefaultTargetCategory = null;
	private String myToolDefaultFilterCategory = null;
	/**
	 * Set by the edit constructor and cleared by saveTaskObject once the edited task has been
	 * stored. While it is true, hidden groups reuse fixed names, the task's existing schedule
	 * object is updated in place, and tool default targets are not applied.
	 */
	private boolean myIsEditing = false;
	private boolean myNoFilters = false;
	private boolean myShowTSPMsg = true;
	/**
	 * Holds 0 to 3; setTSP2ndMsg ignores any other number.
	 */
	private int myTSP2ndMsg = 0;
	/**
	 * Position of the target selection page in the JavaScript taskWizardPages array written by
	 * dumpTaskWizardPageArray, or -1 when the tool accepts no targets. buildTSPMsgForTool compares
	 * against it to choose the page hint.
	 */
	private int myTargetSelectionPageIndex = 0;
	/**
	 * The two drill-down flags only take effect when exactly one of them is set. Container
	 * resolution happens in getNodeToolFailures and member resolution in resolveNodes.
	 */
	private boolean myResolveToMemberNode = false;
	private boolean myResolveToContainerNode = false;
	/**
	 * Passed as the last argument to the target verifier; initializeClients starts it out as the
	 * login bean.
	 */
	private Object myToolTargetValidationObj = null;
	private TaskUserParameters myTaskUserParameters = null;
	private MxTool_i18n myTool_i18n = null;
	/**
	 * Null while the wizard is usable, otherwise a complete localized message after a load,
	 * validation or run failure. The constructors return early when it is set, leaving the
	 * instance only partly initialized, so callers check getToolError before anything else.
	 */
	private String myToolError = null;
	private boolean myToolIsSchedulable = false;
	/**
	 * Read-and-clear flag: isFirstTime returns true exactly once per instance.
	 */
	private boolean myIsFirstTime = true;

	private String myToolListType = ""; // systemLists,eventLists, or an empty string
	private String myToolSelectionType = ""; // list, individual, collection, list collection, collection list, or an empty string

	private MxCommandTool myCommandTool = null;
	/**
	 * Values of the tool's custom-page-1, custom-page-2, ... attributes in order. When this list
	 * is non-empty, getParameterLen reports zero and no default parameter page is added to the
	 * wizard.
	 */
	private List myCustomParamPages  = null;
	private MxParameter[] myParameterList = null;
	// clients
	private MxGroupClient myGroupClient = null;
	private MxCollectionClient myCollectionClient = null;
	private TaskClient myTaskClient = null;
	private MxToolClient myToolClient = null;
	private MxNodeClient myNodeClient = null;
	private MxUserClient myUserClient = null;
	private MxQueryClient myQueryClient = null;
	private MxAuthClient myAuthClient = null;

	private NodeTypeMapper myMapper = NodeTypeMapper.getDefaultMapper();

	// bean
	private MxLoginBean myLoginBean = null;
	private MxDateAndTime myDateAndTime = null;
	private String myJobID = null;
	private MxObjectID myTaskID = null;
	private String myTaskName = null;
	private TaskObject myEditTaskObject = null;
	private boolean myTargetingFilters = false;

	/**
	 * Page-level selection beans that the selection pages edit directly. They are passed to a
	 * constructor or adopted in initTargetSelection when still null.
	 */
	private MxObjSelections mySelections = null;
	private MxObjSelections myFilters = null;

	/**
	 * When true, getNodeListToUse reads myToolSelections instead of myWizardSelections.
	 * checkToolNodes sets it on the first individual system removal, and restoreGlobalSelection(0)
	 * clears it.
	 */
	private boolean myUseToolNodes = false;
	/**
	 * Committed targets. saveSelectedNodes fills this from the page bean after re-checking that
	 * each item still exists, and task creation reads from it.
	 */
	private MxObjSelections myWizardSelections = new MxObjSelections();
	/**
	 * Working copy of the targets that removeSelectedSystem trims without touching the committed
	 * list.
	 */
	private MxObjSelections myToolSelections = new MxObjSelections();
	private MxObjSelections myFilterSelections = new MxObjSelections();
	/**
	 * Target summary built by MxTargetStringEx, or the NO_TARGETS text when nothing is selected.
	 * It is reset to an empty string when the tool accepts no targets.
	 */
	private String mySelectedNodes = "";
	private MxActionList myActionList = null;
	private boolean myAcceptsTargets = true;

	/**
	 * -1 means no limit. getToolMaxNumTargets maps a tool maximum of 0 to -1, and the limit checks
	 * in this class skip -1.
	 */
	private int myMaxNumTargets = -1;

	/**
	 * Interpreted by saveToolsDefaultTargets: CMS, ALL, or any other text looked up as a node or
	 * host name. An empty value means no default unless the tool accepts no targets.
	 */
	private String myDefaultTarget = null;

	// things used for MxCollectionEnumerator
	private MxCollectionEnumerator myCollectionEnumerator = null;
	private MxCollectionSelectionBoxListener myCollectionListener = null;

	// node and filter buket
	private MxTreeBuilder myTreeBuilder = null;
	private MxTaskAndJobTableModel myNodeBucketTableModel = null;
	private MxTableController myNodeBucketTableController = null;
	private MxTableView2 myNodeBucketTableView = null;
	private MxDefaultTableSelectionModel myNodeBucketSelectionModel = null;
	private MxTaskAndJobTableModel myFilterBucketTableModel = null;
	private MxTableController myFilterBucketTableController = null;
	private MxTableView2 myFilterBucketTableView = null;
	private MxDefaultTableSelectionModel myFilterBucketSelectionModel = null;
	private MxTreeController myTreeViewController = null;
	private MxTreeView myTreeView = null;
	private MxTreeSelectionModel myTreeViewMultiSelectModel = null;
	private MxTreeSelectionModel myTreeViewSingleSelectModel = null;
	private MxDefaultTreeExpansionModel myTreeViewExpansionModel = null;

	private MxTaskAndJobMessages myMessages = new MxTaskAndJobMessages();
	private MxTaskAndJobResourceBundle myRB = null;
	private int myScreenWidth = 800;
	private int myScreenHeight = 600;
	private boolean myShowEditTaskMessage = false;
	private String myTimeStamp = null;

	// utilities
	private MxSystemListCreator mySystemListCreator = null;
	private MxListToSystemNames myListToSystemNames = null;
	private MxCollectionCreator myCollectionCreator = null;
	private MxCollectionExpander myCollectionExpander = null;
	private MxCollectionUIUtil myCollUIUtil = null;

	/**
	 * Node bucket row indexes, stored as strings, whose target was rejected. buildNodeBucket
	 * rebuilds it, and removeInvalidTargets selects exactly those rows and removes them.
	 */
	private List myInvalidTargets = new Vector();

	/**
	 * Results of the last checkNodeAuth and checkToolAuth calls.
	 */
	private boolean myNodeAuth = true;
	/**
	 * Object IDs of the targets that buildNodeBucket marked launchable. checkNodeAuth asks the
	 * tool client whether this tool is still offered for exactly this set.
	 */
	private Collection myNodes = new Vector();
	private boolean myToolAuth = true;

	/**
	 * Creates a wizard for a new task from a tool GUID. If the tool cannot be loaded, the error
	 * text is kept in myToolError and initializeInstance is skipped, so tool-derived fields stay
	 * at their defaults. A schedulable tool also receives a default unique task name.
	 */
	public MxTaskWizardInstance (MxLoginBean loginBean,
								 MxActionList actionList,
								 MxObjSelections targetSelection,
								 MxObjSelections filterSelection,
								 String toolGUID,
								 String timeStamp)
	{
		this(timeStamp);
		// Constructor used when creating a new task from a tool

		initializeClients(loginBean);
		myActionList = actionList;
		mySelections = targetSelection;
		myFilters = filterSelection;

		myDateAndTime = new MxDateAndTime(loginBean.getLocalePreferred(), loginBean.getTimeZone());

		myToolGUID = new MxObjectID(new MxGUID(toolGUID));

		try
		{
			myTool = myToolClient.getTool(myToolGUID);
		}
		catch (MxUndefinedToolException ex)
		{
			myToolError = buildError(ex);
		}
		catch (MxException ex)
		{
			myToolError = buildError(ex);
		}

		if (myToolError != null)
			return;

		// initializeInstance needs both myLoginBean, set by initializeClients, and a loaded
		// myTool, so it runs only after the error check.
		initializeInstance();

		// The base for the unique name is the localized tool name from myTool_i18n, which
		// initializeInstance has just created.
		if (myToolIsSchedulable)
			buildUniqueTaskName();

	}
	/**
	 * Edit-mode constructor. It loads the task by its GUID, takes the tool from the task, checks
	 * through the tool client that the tool is still defined, and then copies the task's
	 * parameters and name. Any failure stops with myToolError set.
	 */
	public MxTaskWizardInstance (MxLoginBean bean, MxObjSelections targetSelection,
		MxObjSelections filterSelection, String taskID, String timeStamp)
	{
		// Constructor used when in edit mode
		this(timeStamp);

		initializeClients(bean);

		myIsEditing = true;
		mySelections = targetSelection;
		myFilters = filterSelection;

		myDateAndTime = new MxDateAndTime(bean.getLocalePreferred(), bean.getTimeZone());

		try
		{
			myEditTaskObject = myTaskClient.getTask(new MxObjectID(new MxGUID(taskID)));
		}
		catch (UndefinedTaskException ex)
		{
			myToolError = buildError(ex);
		}
		catch (MxException ex)
		{
			myToolError = buildError(ex);
		}

		if (myToolError != null)
			return;

		// myTool is the tool object stored on the task. The following getTool call only confirms
		// that the tool still exists, and its result is discarded.
		myTool = myEditTaskObject.getMxTool();
		myToolGUID = myTool.getObjectID();

		try
		{
			myToolClient.getTool(myToolGUID);
		}
		catch (MxUndefinedToolException ex)
		{
			myToolError = buildError(ex);
		}
		catch (MxException ex)
		{
			myToolError = buildError(ex);
		}

		if (myToolError != null)
			return;

		initializeInstance();

		// Parameters and name are copied after initializeInstance, which does not set either of
		// them.
		myTaskUserParameters = myEditTaskObject.getToolParameters();
		myTaskName = myEditTaskObject.getNameString();
	}


	/**
	 * The timestamp is appended to each handler URL built in initializeClients and
	 * displayBucketIFrame, so browser requests carry it back to these pages.
	 */
	protected MxTaskWizardInstance(String timeStamp)
	{
		myTimeStamp = timeStamp;
	}

	public synchronized boolean isFilterSelected()
	{
		return (myFilterSelections.getObjList().size() > 0);
	}


	/**
	 * Builds an array parallel to the committed filter list. Nodes (type 1) give their node ID,
	 * lists (type 3) the ID of the query looked up by the numeric GUID, and collections (type 5)
	 * their collection ID. Entries of other types, and lists that no longer exist, stay null. An
	 * empty filter list yields null rather than an empty array.
	 */
	public synchronized MxObjectID[] getSelectedFilters()
	{

		MxObjList objList = myFilterSelections.getObjList();
		int size = objList.size();

		if (size == 0)
		{
			return null;
		}
		else
		{
			MxObjectID [] ids = new MxObjectID[size];

			for (int i = 0; i < size; i++)
			{
				MxObj o = objList.get(i);

				switch (o.getType())
				{
					case 1:
						ids[i] = o.getMxNode().getObjectID();
						break;

					case 3:
						Query q = getQuery(Integer.parseInt(o.getGuid()));

						if (q != null)
						{
							ids[i] = q.getObjectID();
						}
						break;

					case 5:
						ids[i] = o.getMxCollection().getObjectID();
						break;

					default:
						break;
				}
			}

			return ids;
		}
	}

	public synchronized MxObjList getSelectedFiltersList()
	{
		return myFilterSelections.getObjList();
	}

	public synchronized MxTaskAndJobMessages getMessages()
	{
		return myMessages;
	}


	/**
	 * Removes collections of the unwanted kind from a selection bean: type 1 removes event
	 * collections and type 0 removes all others. A collection counts as an event collection when
	 * its type is 2, or when its type is 4 and its whichBranch client attribute is event in any
	 * case. When a collection is no longer returned by the client, it is removed and the method
	 * returns at once without looking at later entries.
	 */
	private void filterCollectionObjects(MxObjSelections selectionObject, int type)
	{
		MxObjList objList = selectionObject.getByType(MxObj.TYPE_COLLECTION);

		for (int i = 0; i < objList.size(); i++)
		{
			MxCollection c = null;
			MxObjectID oID = null;
			boolean isComboCollection = false;
			boolean isEventCollection = false;

			c = objList.get(i).getMxCollection();
			oID = c.getObjectID();

			if (getCollection(oID) == null)
			{
				//the collection has possibly been deleted
				//remove it from object list
				selectionObject.removeCollection(c);
				return;
			}

			isComboCollection = (c.getType() == 4);
			isEventCollection = (c.getType() == 2);

			if (isComboCollection)
			{
				String whichBranch = c.getClientAttribute("whichBranch");

				if (whichBranch != null && whichBranch.equalsIgnoreCase("event"))
					isEventCollection = true;
			}

			if ((type == 1 && isEventCollection) || (type == 0 && !isEventCollection))
			{
				selectionObject.removeCollection(c);
			}
		}
	}

	/**
	 * Query counterpart of filterCollectionObjects. A query is an event query when its type is
	 * EventViews, ignoring case; type 1 removes event queries and type 0 removes the rest. A GUID
	 * that does not parse leaves listID at 0, which goes through the same lookup. A missing query
	 * is removed and the scan stops.
	 */
	private void filterQueryObjects(MxObjSelections selectionObject, int type)
	{
		MxObjList objList = selectionObject.getByType(MxObj.TYPE_QUERY);

		for (int i = 0; i < objList.size(); i++)
		{
			int listID = 0;

			try
			{
				listID = Integer.parseInt(objList.get(i).getGuid());
			}
			catch (Exception ex) {}


			Query q = getQuery(listID);

			if (q == null)
			{
				//the query has possibly been deleted
				//remove it from object list
				selectionObject.removeQuery(listID);
				return;
			}

			boolean isEventQuery = q.getQueryType().equalsIgnoreCase("EventViews");

			if ((type == 1 && isEventQuery) || (type == 0 && !isEventQuery))
			{
				selectionObject.removeQuery(listID);
			}
		}
	}

	/**
	 * Overrides the tool's list and selection types, turning null into an empty string, and
	 * immediately re-filters the current targets and filters against the new values.
	 */
	public synchronized void setListAndSelection(String listType, String selectionType)
	{
		myToolListType = (listType == null) ? "" : listType;
		myToolSelectionType = (selectionType == null) ? "" : selectionType;

		checkCurrentTargetsForTool();
	}

	/**
	 * True when the list type contains listType and the selection type is either empty (no
	 * restriction) or contains selectionType. Both tests are substring matches. For example, with
	 * list type systemLists and selection type collection list, the pair systemLists and list
	 * passes.
	 */
	private boolean checkListAndSelection (String listType, String selectionType)
	{
		boolean ok = false;

		if (myToolListType.contains(listType))
		{
			if (myToolSelectionType.equals(""))
			{
				ok = true;
			}
			else
			if (myToolSelectionType.contains(selectionType))
			{
				ok = true;
			}
		}

		return ok;
	}

	/**
	 * Keeps targets and filters of opposite kinds. For an event-targeting tool, nodes leave the
	 * targets, non-event lists and collections leave the targets unless the tool allows system
	 * lists of that kind, and event lists and collections leave the filters. For other tools,
	 * event lists and collections leave the targets unless allowed, and the filters lose their
	 * nodes and every non-event list and collection. With no targets at all the filters are simply
	 * cleared.
	 */
	private void checkCurrentTargetsForTool()
	{
		if (mySelections.getObjList().size() == 0)
		{
			myFilters.clearEverything();
			return;
		}

		if (myToolTargetsEvents)
		{
			mySelections.removeObjList(mySelections.getNodes());


			if (!checkListAndSelection("systemLists", "list"))
			{
				filterQueryObjects(mySelections, 0);
			}


			if (!checkListAndSelection("systemLists", "collection"))
			{
				filterCollectionObjects(mySelections, 0);
			}

			filterQueryObjects(myFilters, 1);
			filterCollectionObjects(myFilters, 1);
		}
		else
		{
			if (!checkListAndSelection("eventLists", "list"))
			{
				filterQueryObjects(mySelections, 1);
			}

			if (!checkListAndSelection("eventLists", "collection"))
			{
				filterCollectionObjects(mySelections, 1);
			}

			myFilters.removeObjList(myFilters.getNodes());
			filterQueryObjects(myFilters, 0);
			filterCollectionObjects(myFilters, 0);
		}
	}


	/**
	 * Prepares the selection beans for a target selection page. Outside the wizard the tool state
	 * is reset and maxTargets becomes the limit. With any limit, lists (type 3) and collections
	 * (type 5) are cleared. Events filtering then applies, and inside the wizard the tool's
	 * selection type prunes whole kinds of entries before the remaining targets are copied into
	 * myWizardSelections.
	 */
	public synchronized void initTargetSelection(MxObjSelections selectionBean, MxObjSelections filterBean,
		MxLoginBean loginBean, boolean taskWizard, int maxTargets)
	{
		// set the selection beans if they are null
		if (mySelections == null)
			mySelections = selectionBean;

		if (myFilters == null)
			myFilters = filterBean;

		initializeClients(loginBean);

		// outside the task wizard no tool is in use; reset the tool settings
		if (!taskWizard)
		{
			myTool = null;
			myToolTargetsEvents = false;
			myMaxNumTargets = maxTargets;
			myDefaultTarget = null;
		}

		// with a target limit only individual nodes may stay selected
		if (myMaxNumTargets != -1)
		{
			mySelections.clearByType(3);
			mySelections.clearByType(5);
		}

		// modify mySelections (targetSeletion) based on events filtering
		checkCurrentTargetsForTool();

		if (!taskWizard)
			return;

		// modify mySelections (targetSeletion) based on listType and selectionType
		if (!myIsEditing && !myToolSelectionType.equals(""))
		{
			if (myToolSelectionType.equalsIgnoreCase("list"))
			{
				mySelections.clearByType(1);
				mySelections.clearByType(4);
				mySelections.clearByType(5);
			}

			if (myToolSelectionType.equalsIgnoreCase("individual"))
			{
				mySelections.clearByType(3);
				mySelections.clearByType(4);
				mySelections.clearByType(5);
			}

			if (myToolSelectionType.equalsIgnoreCase("collection"))
			{
				mySelections.clearByType(1);
				mySelections.clearByType(3);
				mySelections.clearByType(4);
			}

			if (myToolSelectionType.equalsIgnoreCase("list collection") || myToolSelectionType.equalsIgnoreCase("collection list"))
			{
				mySelections.clearByType(1);
				mySelections.clearByType(4);
			}
		}

		// myWizardSelections is rebuilt from scratch so that it mirrors the page bean exactly; an
		// empty target set also empties the filters.
		myWizardSelections.clearEverything();

		if (mySelections.getObjList().size() == 0)
			myFilters.clearEverything();
		else
			myWizardSelections.addObjList(mySelections.getObjList());

		// locked targets get a special selection mode
		if (isToolTargetLocked())
		{
			myNodeBucketSelectionModel.setSelectionMode(101010);
		}
	}

	public synchronized String getTimeStamp()
	{
		return myTimeStamp;
	}

	/**
	 * Runs its body only for the first login bean seen; later calls, including those from
	 * initTargetSelection, change no client or view. It builds the data clients, helper utilities
	 * and resource bundle. It also builds the node bucket, filter bucket and tree views, whose
	 * handler URLs carry myTimeStamp.
	 */
	private void initializeClients(MxLoginBean loginBean)
	{
		if (myLoginBean == null)
		{
			myLoginBean = loginBean;
			myToolTargetValidationObj = loginBean;   // Use the bean as the default tool target validation object

			// initialize clients
			myGroupClient = myLoginBean.getGroupClient();
			myCollectionClient = myLoginBean.getCollectionClient();
			myToolClient = myLoginBean.getToolClient();
			myTaskClient = myLoginBean.getTaskClient();
			myNodeClient = myLoginBean.getNodeClient();
			myUserClient = myLoginBean.getUserClient();
			myQueryClient = myLoginBean.getQueryClient();
			myAuthClient = myLoginBean.getAuthClient();

			myCollUIUtil = new MxCollectionUIUtil(myLoginBean);

			// initialize utilities
			mySystemListCreator = new MxSystemListCreator(myLoginBean);
			myListToSystemNames = new MxListToSystemNames(myLoginBean);
			myCollectionCreator = new MxCollectionCreator(myLoginBean);
			myCollectionExpander = new MxCollectionExpander(myLoginBean);

			myRB = new MxTaskAndJobResourceBundle(myLoginBean.getLocale());

			// set up the node bucket(table)
			List cols = new Vector(4);
			cols.add(myRB.getString("NAME"));
			cols.add(myRB.getString("OS"));
			cols.add(myRB.getString("TYPE"));
			cols.add(myRB.getString("LAUNCH_OK"));

			myNodeBucketTableModel = new MxTaskAndJobTableModel(cols);
			myNodeBucketSelectionModel = new MxDefaultTableSelectionModel();
			myNodeBucketSelectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			myNodeBucketTableController = new MxTableController();
			myNodeBucketTableController.setTableModelWithSorting(myNodeBucketTableModel);
			myNodeBucketTableController.setSelectionModel(myNodeBucketSelectionModel);

			MxTableSortingModel sort = myNodeBucketTableController.getSortingModelOrNull();
			// The node bucket starts sorted ascending on column index 3, the launch-OK column
			// added last above. The filter bucket starts sorted on its only column.
			sort.sortTable(3, true);

			myNodeBucketTableView = new MxTableView2();
			myNodeBucketTableView.setId("ID_MY_TABLE");
			myNodeBucketTableView.setUrlHandler("/mxportal/taskandjob/targetSelectionMessageHandler.jsp?timeStamp=" + myTimeStamp);
			myNodeBucketTableView.setOnSelectionChange("mySelectionChanged");

			myNodeBucketTableController.setTableView(myNodeBucketTableView);

			// set up the filter bucket
			cols = new Vector(1);
			cols.add(myRB.getString("NAME"));

			myFilterBucketTableModel = new MxTaskAndJobTableModel(cols);
			myFilterBucketSelectionModel = new MxDefaultTableSelectionModel();
			myFilterBucketSelectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			myFilterBucketTableController = new MxTableController();
			myFilterBucketTableController.setTableModelWithSorting(myFilterBucketTableModel);
			myFilterBucketTableController.setSelectionModel(myFilterBucketSelectionModel);

			sort = myFilterBucketTableController.getSortingModelOrNull();
			sort.sortTable(0, true);

			myFilterBucketTableView = new MxTableView2();
			myFilterBucketTableView.setId("ID_MY_TABLE_FILTER");
			myFilterBucketTableView.setUrlHandler("/mxportal/taskandjob/targetFilterMessageHandler.jsp?timeStamp=" + myTimeStamp);
			myFilterBucketTableView.setOnSelectionChange("myFilterSelectionChanged");

			myFilterBucketTableController.setTableView(myFilterBucketTableView);

			// set up tree stuff
			myTreeBuilder = new MxTreeBuilder(myLoginBean);

			myTreeView = new MxTreeView();
			myTreeView.setId("ID_MY_TREE");
			myTreeView.setUrlHandler("/mxportal/taskandjob/displayGroupContents.jsp?timeStamp=" + myTimeStamp);
			myTreeView.setOnChange("myOnSelectionChange");

			myTreeViewController = new MxTreeController();
			myTreeViewController.setLocale(myLoginBean.getLocale());

			myTreeViewController.setTreeView(myTreeView);

			myTreeViewExpansionModel = new MxDefaultTreeExpansionModel();
			myTreeViewController.setExpansionModel(myTreeViewExpansionModel);

			// Two tree selection models are kept. The multi-select one is active by default, and
			// setActiveTreeViewSelectionModel switches between them.
			myTreeViewMultiSelectModel = new MxTreeSelectionModel();
			myTreeViewMultiSelectModel.setExtendedSelectionMode("complex_multi_select");

			myTreeViewSingleSelectModel = new MxTreeSelectionModel();
			myTreeViewSingleSelectModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

			myTreeViewController.setSelectionModel(myTreeViewMultiSelectModel);
		}
	}

	/**
	 * Copies tool-derived settings into fields. Presence-only attributes such as
	 * targets-are-events or noFilters turn their flag on for any value. Command tools (types 1 to
	 * 3) are also kept as myCommandTool. An x-window command tool and a web launch tool (type 5)
	 * are made non-schedulable whatever the tool itself reports.
	 */
	private void initializeInstance()
	{
		// initialize instance beans
		myTool_i18n = new MxTool_i18n(myTool, myLoginBean.getLocale());
		myCustomParamPages = getToolCPPs();
		myMaxNumTargets = getToolMaxNumTargets();
		myAcceptsTargets = myTool.getAcceptsTargets();
		myDefaultTarget = myTool.getDefaultTarget();
		myToolIsSchedulable = myTool.isSchedulable();
		myToolListType = getToolListType();
		myToolSelectionType = getToolSelectionType();
		myToolHelpID = myTool.getClientAttribute("helpID");
		myToolHelpURL = myTool.getClientAttribute("help-url");
		myTargetVerifierClassName = myTool.getClientAttribute("tool-target-validation-class");
		myResolveToMemberNode = (myTool.getClientAttribute("DrillDownType-Container-ResolveToMember") != null);
		myResolveToContainerNode = (myTool.getClientAttribute("DrillDownType-Container-ResolveToContainer") != null);
		myToolTargetsEvents = (myTool.getClientAttribute("targets-are-events") != null);
		myToolRetainDescription = (myTool.getClientAttribute("retainDescription") != null);
		myToolDefaultTargetCategory = myTool.getClientAttribute("defaultTargetCategory");
		myToolDefaultFilterCategory = myTool.getClientAttribute("defaultFilterCategory");
		myNoFilters = (myTool.getClientAttribute("noFilters") != null);

		switch (getToolType()) {
		  case 1:
		  case 2:
		  case 3:
			myCommandTool = (MxCommandTool)myTool;
			if (isXwindow())
				myToolIsSchedulable = false;
			break;

		  case 5:
			myToolIsSchedulable = false;
			break;

		  default:
			break;
		}

		myParameterList = myTool.getParameters();
	}


	public synchronized String getToolError()
	{
		return myToolError;
	}

	public synchronized MxTaskAndJobResourceBundle getRB()
	{
		return myRB;
	}


	   /**
	    * Joins the exception's localized message, root cause and corrective action, each in the
	    * user's preferred locale, into one display string.
	    */
	   private String buildError(MxException ex)
	   {
		   final String METHOD_NAME = "buildError()";
		myDebug.enter(METHOD_NAME);
		   String error = ex.getLocalizedMessage(myLoginBean.getLocalePreferred());
		   String cause = ex.getRootCauseText(myLoginBean.getLocalePreferred());
		   String action = ex.getCorrectiveAction(myLoginBean.getLocalePreferred());

		   String fullError = MxErrorDisplay.getCompleteMessage(error, cause, action, myLoginBean.getLocalePreferred());
		myDebug.exit(METHOD_NAME);

		   return fullError;
	   }

	/**
	 * Reads custom-page-1, custom-page-2, ... until the first missing attribute, so the numbering
	 * must be contiguous. With pages 1, 2 and 4 defined, only the first two are returned.
	 */
	private List getToolCPPs()
	{
		final String METHOD_NAME = "getToolCPPs()";
		myDebug.enter(METHOD_NAME);
		List cpps  = new Vector();
		String cpp  = null;
		String attr = null;
		int    i    = 1;

		cpp = "custom-page-" + i++;

		while((attr = myTool.getClientAttribute(cpp)) != null)
		{
			cpps.add(attr);
			cpp = "custom-page-" + i++;
		}
		myDebug.exit(METHOD_NAME);

		return cpps;
	   }

	public synchronized String getToolID()
	{
		final String METHOD_NAME = "getToolID()";
		myDebug.enter(METHOD_NAME);
		String tool_id = myTool.getClientAttribute("tool-id");
		myDebug.exit(METHOD_NAME);

		return tool_id;
	   }

	/**
	 * A tool maximum of 0 becomes -1; any other value, including 1, is returned unchanged.
	 */
	private int getToolMaxNumTargets()
	{
		int maxTargets = myTool.getMaxTargets();

		if (maxTargets == 0)
			maxTargets = -1;

		return maxTargets;
	}

	/**
	 * Accepts only systemLists or eventLists, ignoring case but keeping the spelling found.
	 * Anything else, or a missing attribute, yields an empty string.
	 */
	private String getToolListType()
	{
		String type = myTool.getClientAttribute("listType");

		if (type != null)
		{
			if (!type.equalsIgnoreCase("systemLists") && !type.equalsIgnoreCase("eventLists"))
				type = "";
		}
		else
		{
			type = "";
		}

		return type;
	}

	/**
	 * Accepts list, individual, collection, list collection or collection list, ignoring case.
	 * Other values become an empty string, which the rest of the class treats as no restriction.
	 */
	private String getToolSelectionType()
	{
		String type = myTool.getClientAttribute("selectionType");

		if (type == null || type.equals(""))
		{
			type = "";
		}
		else
		if (!type.equalsIgnoreCase("list") && !type.equalsIgnoreCase("individual") && !type.equalsIgnoreCase("collection")
			&& !type.equalsIgnoreCase("list collection") && !type.equalsIgnoreCase("collection list"))
		{
			type = "";
		}

		return type;
	}

	public synchronized void setToolDefaultTargetCategory(String category)
	{
		myToolDefaultTargetCategory = category;
	}

	public synchronized void setToolDefaultFilterCategory(String category)
	{
		myToolDefaultFilterCategory = category;
	}

	/**
	 * Maps the tool class to a code used throughout the class: 1 MSA command, 2 SSA command, 3
	 * application launch, 4 automation, 5 web launch. No tool, or any other class, gives 0. The
	 * tests run in this order, so a tool matching several classes gets the first matching code.
	 */
	public synchronized int getToolType()
	{
		if (myTool == null)
			return 0;

		if (myTool instanceof MxMSACommandTool)
			return 1;
		if (myTool instanceof MxSSACommandTool)
			return 2;
		if (myTool instanceof MxAppLaunchTool)
			return 3;
		if (myTool instanceof MxAutomationTool)
			return 4;
		if (myTool instanceof MxWebLaunchTool)
			return 5;
		return 0;
	}

	public synchronized boolean isXwindow()
	{
		if (myCommandTool == null)
			return false;

		return "x-window".equals(myCommandTool.getCommandType());
	}

	/**
	 * Tries the tool name plus " 1", " 2", ... until the task client throws for the candidate. For
	 * a tool named Ping with a task Ping 1 already defined: Ping 1 is found, num becomes 2, the
	 * lookup of Ping 2 throws, and Ping 2 is kept. Names over 60 characters are cut to 60 first.
	 * If TaskName rejects a candidate, the base switches to the localized TASK text and the same
	 * number is retried.
	 */
	private void buildUniqueTaskName()
	{
		final String METHOD_NAME = "buildUniqueTaskName()";
		myDebug.enter(METHOD_NAME);

		int num = 1;
		TaskName taskName = null;
		boolean uniqueFound = false;
		String toolName = null;

		toolName = myTool_i18n.getName();

		if (toolName.length() > 60)
			toolName = toolName.substring(0,60);

		MxObjectID objID = null;
		while (!uniqueFound)
		{
			try
			{
				taskName = new TaskName(toolName + " " + num);
			}
			catch (InvalidTaskNameException ex)
			{
				toolName = myRB.getString("TASK");
				continue;
			}

			objID = new MxObjectID(taskName);

			try
			{
				myTaskClient.getTask(objID);
				num++;
			}
			catch (MxException ex)
			{
				// Any MxException, not only an undefined-task one, ends the search with the
				// current candidate.
				uniqueFound = true;
			}
		}

		myTaskName = taskName.toString();
		myDebug.exit(METHOD_NAME);

		   }

	/**
	 * Replaces the active bean (filters when myTargetingFilters is set, targets otherwise) with
	 * the tree's selected paths. The last node of each path carries an MxDefaultTag whose
	 * collectionObject attribute is the collection member. Collections and lists are added through
	 * their member object. Nodes are added by the member's object ID, or by the member object ID
	 * when the first has no GUID.
	 */
	public synchronized void saveSelectedTreeViewItems()
	{
		MxObjSelections target = (myTargetingFilters) ? myFilters : mySelections;
		TreePath[] selectedPaths = getTreeViewSelections().getSelectionPaths();

		target.clearEverything();

		for (int i=0; i<selectedPaths.length; i++)
		{
			TreePath path = selectedPaths[i];
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();

			MxTag memberTag = (MxDefaultTag)treeNode.getUserObject();
			MxCollectionMember member = (MxCollectionMember)memberTag.getAttrObject("collectionObject");

			if (member.getObjectType().equals("COLLECTION"))
			{
				target.addCollection((MxCollection)myCollUIUtil.getMemberObject(member.getMemberObjectID()));
			}

			if (member.getObjectType().equals("QUERY"))
			{
				target.addQuery(((Query)myCollUIUtil.getMemberObject(member.getMemberObjectID())).getQueryId());
			}

			if (member.getObjectType().equals("NODE"))
			{
					MxObjectID oID = member.getObjectID();

					if (oID == null || oID.getGUID() == null)
						oID = member.getMemberObjectID();

					if (oID != null && oID.getGUID() != null)
					{
						target.addByGuid(myLoginBean, oID.toString());
					}
			}
		}
	}

	/**
	 * Commits the filter page bean. For an event-targeting tool the committed filters are kept and
	 * merged into; otherwise they are replaced. Each list, collection and node is re-read before
	 * being added, so deleted items drop out, and the result is copied back into myFilters.
	 */
	public synchronized void saveSelectedFilters ()
	{
		if (!myToolTargetsEvents)
		{
			myFilterSelections.clearEverything();
		}

		saveListSelections(myFilters.getByType(MxObj.TYPE_QUERY), myFilterSelections);
		saveCollectionSelections(myFilters.getByType(MxObj.TYPE_COLLECTION), myFilterSelections);
		saveNodeSelections(myFilters.getNodes(), myFilterSelections);

		restoreGlobalSelection(1);
	}

	public synchronized int saveSelectedNodes()
	{
		return saveSelectedNodes(false);
	}

	/**
	 * Commits the target page bean into myWizardSelections, re-reading each item so that deleted
	 * ones are removed. Event-targeting tools and tools limited to one target replace the
	 * committed set instead of adding to it. autoUpdate is forwarded to the list and collection
	 * adds. The return value is always 0.
	 */
	public synchronized int saveSelectedNodes(boolean autoUpdate)
	{
		final String METHOD_NAME = "saveSelectedNodes(autoUpdate)";
		myDebug.enter(METHOD_NAME);
		myDebug.fine("autoUpdate=" + autoUpdate);

		if (myToolTargetsEvents || myMaxNumTargets == 1)
		{
			myWizardSelections.clearEverything();
		}

		saveListSelections(mySelections.getByType(MxObj.TYPE_QUERY), myWizardSelections, autoUpdate);
		saveCollectionSelections(mySelections.getByType(MxObj.TYPE_COLLECTION), myWizardSelections, autoUpdate);
		saveNodeSelections(mySelections.getNodes(), myWizardSelections);

		// Copies the committed targets back into mySelections and drops any per-system removals
		// held in myToolSelections.
		restoreGlobalSelection(0);
		myDebug.exit(METHOD_NAME);

		return 0;
	}

	/**
	 * Returns an anchor whose click opens queryListSystemNames.jsp for the group in a 325 by 310
	 * window centred on the stored screen size. With the minimum 800 by 600 screen, left is
	 * (800-325)/2 = 237 and top is (600-310)/2 = 145. Event-targeting tools add TaE=true to the
	 * URL.
	 */
	private String buildPopupString(MxObjectID oID, String name)
	{
		int top = (myScreenHeight - 310) / 2;
		int left = (myScreenWidth - 325) / 2;

		StringBuffer url = new StringBuffer(100);
		StringBuffer func = new StringBuffer(200);
		StringBuffer text = new StringBuffer(300);

		// build the popup call for the target list
		url.append("/mxportal");
		url.append("/taskandjob/queryListSystemNames.jsp?queryID=");
		url.append(oID);

		if (myToolTargetsEvents)
		{
			url.append("&TaE=true");
		}

		func.append("window.open(\"");
		func.append(url);
		func.append("\", \"systemNames\", \"top=");
		func.append(top);
		func.append(",left=");
		func.append(left);
		func.append(",width=");
		func.append(325);
		func.append(",height=");
		func.append(310);
		func.append("\", true);");

		text.append("<a href='javascript:void(0)' onClick='");
		text.append(func);
		text.append("'>");
		text.append(name);
		text.append("</a>");

		return text.toString();
	}

	/**
	 * Produces the bucket label for a list or collection. An event list placed where event lists
	 * belong for this tool (targets of an event-targeting tool, filters of any other) gets its
	 * plain display name. Other lists and all collections get the popup link, and any other object
	 * yields null.
	 */
	private String buildGroupPopupInfo(Object group, boolean filterBucket)
	{
		MxObjectID oID = null;
		String groupName = null;

		if (group instanceof Query)
		{
			Query q = (Query)group;
			groupName = q.getDisplayName(myLoginBean.getLocale());
			oID = q.getObjectID();

			if (q.getQueryType().equalsIgnoreCase("EventViews"))
			{
				if ((!filterBucket && myToolTargetsEvents) || (filterBucket && !myToolTargetsEvents))
				{
					return groupName;
				}
			}
		}
		else
		if (group instanceof MxCollection)
		{
			groupName = ((MxCollection)group).getDisplayName(myLoginBean.getLocale());
			oID = ((MxCollection)group).getObjectID();
		}
		else
		{
			return null;
		}

		return buildPopupString(oID, groupName);
	}


	private void saveListSelections(MxObjList objList, MxObjSelections targetSelectionObject)
	{
		saveListSelections(objList, targetSelectionObject, false);
	}

	/**
	 * Re-validates each list entry by its numeric GUID. An existing query is added with autoUpdate
	 * and its display name initialized; a missing one is removed from the destination. An
	 * unparsable GUID becomes 0 and is looked up as such.
	 */
	private void saveListSelections(MxObjList objList, MxObjSelections targetSelectionObject, boolean autoUpdate)
	{
		final String METHOD_NAME = "saveListSelections(autoUpdate)";
		myDebug.enter(METHOD_NAME);
		myDebug.fine("autoUpdate=" + autoUpdate);

		for (int i = 0; i < objList.size(); i++)
		{
			int listID = 0;

			try
			{
				listID = Integer.parseInt(objList.get(i).getGuid());
			}
			catch (Exception ex) {}

			if (getQuery(listID) != null)
			{
				MxObj o = targetSelectionObject.addQuery(listID, autoUpdate);
				o.initQueryName(myLoginBean);
			}
			else
			{
				targetSelectionObject.removeQuery(listID);
			}
		}
		myDebug.exit(METHOD_NAME);
	}

	private void saveCollectionSelections(MxObjList objList, MxObjSelections targetSelectionObject)
	{
		saveCollectionSelections(objList, targetSelectionObject, false);
	}

	/**
	 * Looks each collection up again by object ID and adds the fresh copy, so changes to a
	 * collection are picked up. Missing collections are removed using the old object.
	 */
	private void saveCollectionSelections(MxObjList objList, MxObjSelections targetSelectionObject, boolean autoUpdate)
	{
		final String METHOD_NAME = "saveCollectionsSelections(autoUpdate)";
		myDebug.enter(METHOD_NAME);
		myDebug.fine("autoUpdate=" + autoUpdate);

		for (int i = 0; i < objList.size(); i++)
		{
			MxObj obj = objList.get(i);
			MxCollection oldCol = obj.getMxCollection();
			MxCollection newCol = getCollection(oldCol.getObjectID());

			if (newCol != null)
			{
				targetSelectionObject.addCollection(newCol, autoUpdate);
			}
			else
			{
				targetSelectionObject.removeCollection(oldCol);
			}
		}
		myDebug.exit(METHOD_NAME);
	}

	/**
	 * Same refresh for nodes: each node is re-read by object ID, added when found and removed
	 * otherwise.
	 */
	private void saveNodeSelections(MxObjList objList, MxObjSelections targetSelectionObject)
	{
		for (int i = 0; i < objList.size(); i++)
		{
			MxObj obj = objList.get(i);
			MxNode oldNode = obj.getMxNode();
			MxNode newNode = getNode(oldNode.getObjectID());

			if (newNode != null)
			{
				targetSelectionObject.addNode(newNode);
			}
			else
			{
				targetSelectionObject.removeNode(oldNode);
			}
		}
	}

	public synchronized boolean toolAcceptsTargets()
	{
		return myAcceptsTargets;
	}

	public synchronized int getNumNodesSelected()
	{
		MxObjList nodes = getNodeListToUse();
		return (nodes == null) ? 0 : nodes.size();
	}

	public synchronized int getNumFiltersSelected()
	{
		MxObjList filters = myFilterSelections.getObjList();
		return (filters == null) ? 0 : filters.size();
	}

	public synchronized String getToolHelpURL()
	{
		return myToolHelpURL;
	}

	/**
	 * An unset or empty help ID is replaced by manageTasks_create and stored, so later calls
	 * return the same value.
	 */
	public synchronized String getToolHelpID()
	{
		if (myToolHelpID == null || myToolHelpID.equals(""))
			myToolHelpID = "manageTasks_create";

		return myToolHelpID;
	}

	public synchronized String getToolName()
	{
		return myTool_i18n.getName();
	}

	public synchronized MxTool getToolObject()
	{
		return myTool;
	}

	public synchronized String getToolDescription()
	{
		return cleanString(myTool_i18n.getDescription());
	}


	/**
	 * Drops newline, carriage return and tab characters and keeps everything else. For example, a,
	 * newline, tab, b becomes ab.
	 */
	private String cleanString(String text)
	{
		StringBuffer newText = new StringBuffer(text.length());

		for (int i=0; i < text.length(); i++)
		{
			char ch = text.charAt(i);

			if (ch != '\n' && ch != '\r' && ch != '\t')
				newText.append(ch);
		}

		return newText.toString();
	}

	public synchronized boolean getToolTargetsEvents()
	{
		return myToolTargetsEvents;
	}

	public synchronized void setToolTargetsEvents(boolean set)
	{
		myToolTargetsEvents = set;
	}

	public synchronized boolean getToolRetainDescription()
	{
		return myToolRetainDescription;
	}

	public synchronized boolean getToolNoFilters()
	{
		return myNoFilters;
	}

	public synchronized boolean isToolSchedulable()
	{
		return myToolIsSchedulable;
	}

	/**
	 * Writes JavaScript that fills taskWizardPages. The target page goes at
	 * myTargetSelectionPageIndex, and custom pages fill the other slots in order. Then come a
	 * default parameters page (no custom pages, and parameters or x-window), a confirmation page
	 * (MSA or SSA command without parameters or x-window), and a schedule page for schedulable
	 * tools. The method also applies tool default targets for new tasks, and clears every
	 * selection set for web launch tools that take no targets.
	 */
	public synchronized void dumpTaskWizardPageArray(JspWriter out)
	{
		int index = 0;
		StringBuffer buf = new StringBuffer(300);
		myTargetSelectionPageIndex = 0;



		if(myCustomParamPages.size() > 0)
		{
			String value = myTool.getClientAttribute("targetSelectionPageIndex");

			if(value != null)
			{
				try
				{
					// The attribute is 1-based. Example: a value of 2 with two custom pages and
					// targets accepted gives index 1 and arrayBoundary 3, so index 1 is kept. The
					// loop below then writes custom page one at 0, skips 1, writes custom page two
					// at 2, and puts a schedule page, if any, at 3.
					myTargetSelectionPageIndex = Integer.parseInt(value) - 1;
				}
				catch (NumberFormatException ex) {}	// keep page 0 value
			}

			int arrayBoundary = myCustomParamPages.size();
							  if(myAcceptsTargets)
							  {
								  arrayBoundary++;
							  }

			// A number outside 1 to arrayBoundary, or an unparsable one, leaves the target page
			// first.
			if(myTargetSelectionPageIndex < 0 || myTargetSelectionPageIndex > (arrayBoundary - 1))
			{
				myTargetSelectionPageIndex = 0;
			}
		}



		if(myAcceptsTargets)
		{
			buf.append("taskWizardPages[");
			buf.append(myTargetSelectionPageIndex);
			buf.append("] = '");
			buf.append("/mxportal");
			buf.append("/taskandjob/targetSelection.jsp';");

			if (!myToolListType.equals(""))
			{
				buf.append("saveWizardParameter('listType', '");
				buf.append(myToolListType);
				buf.append("');");
			}

			if (!myToolSelectionType.equals(""))
			{
				buf.append("saveWizardParameter('selectionType', '");
				buf.append(myToolSelectionType);
				buf.append("');");
			}
		}
		else
		{
			// website tool - clear targets and filters
			if (getToolType() == 5)
			{
				myWizardSelections.clear();
				myToolSelections.clear();
				mySelections.clear();
				myFilters.clear();
				myFilterSelections.clear();
			}

			mySelectedNodes = "";
			// -1 never equals index below, so no slot is skipped for a target page.
			myTargetSelectionPageIndex = -1;
		}

		if (!myIsEditing)
			saveToolsDefaultTargets();

					   // index is the next free slot. Whenever it lands on the target page's slot
					   // it is moved past it, both inside the loop and once after it, for a target
					   // page that comes after every custom page.
					   for(int i=0;i<myCustomParamPages.size();i++)
					   {
							   if(index == myTargetSelectionPageIndex)
							   {
									   index++;
							   }

							   buf.append("taskWizardPages[");
							   buf.append(index++);
							   buf.append("] = '");
							   buf.append("/mxportal");
							   buf.append(myCustomParamPages.get(i));
							   buf.append("';");
					   }

						 if(myAcceptsTargets)
						 {
							 if(index == myTargetSelectionPageIndex)
							 {
								 index++;
							 }
						 }

					   if( myCustomParamPages.size() == 0 && (getParameterLen() > 0 || isXwindow()))
					   {
						  buf.append("taskWizardPages[");
						  buf.append(index++);
						  buf.append("] = '");
						  buf.append("/mxportal");
						  buf.append("/taskandjob/defaultParameters.jsp';");
					   }

					   if( !isXwindow() && myCustomParamPages.size() == 0 && getParameterLen() == 0 && ((myTool instanceof MxMSACommandTool) || (myTool instanceof MxSSACommandTool)) )
					   {
						  buf.append("taskWizardPages[");
						  buf.append(index++);
						  buf.append("] = '");
						  buf.append("/mxportal");
						  buf.append("/taskandjob/toolConfirmation.jsp';");
					   }

					   if( myToolIsSchedulable )
					   {
						  buf.append("taskWizardPages[");
						  buf.append(index++);
						  buf.append("] = '");
						  buf.append("/mxportal");
						  buf.append("/taskandjob/scheduleTask.jsp';");
					   }

					   // index is still 0 only when no target page was reserved and none of the
					   // pages above was written; the execute page then becomes the only page.
					   if( index == 0 ) // no other pages, was just a select-system page
					   {
						  buf.append("taskWizardPages[");
						  buf.append(index++);
						  buf.append("] = '");
						  buf.append("/mxportal");
						  buf.append("/taskandjob/executeTask.jsp';");
					   }


					   try
				   {
					   out.println(buf.toString());
					   	}
					   	catch(Exception ex)
					   	{
							   return ;
					   	}
	}

	/**
	 * Applies the tool's default target only when no targets are selected yet. CMS adds the CMS
	 * node when known, ALL adds the All Systems list, and any other text is looked up as a node or
	 * host name, with lookup failures ignored. An empty default is left alone for tools that take
	 * targets and becomes CMS for tools that take none.
	 */
	private void saveToolsDefaultTargets()
	{
		if (mySelections.getObjList().size() > 0)
			return;

		if (myDefaultTarget.equals(""))
		{
			if (myAcceptsTargets)
				return;

			// if acceptsTargets is false, but default target is not set, default the target to CMS
			myDefaultTarget = "CMS";
		}

		mySelections.clear();

		if (myDefaultTarget.equalsIgnoreCase("CMS"))
		{
			if (myLoginBean.getCmsNode() != null)
			{
				mySelections.addNode(myLoginBean.getCmsNode());
			}
		}
		else
		if (myDefaultTarget.equalsIgnoreCase("ALL"))
		{
			mySelections.addQuery(getQuery("All Systems").getQueryId());
		}
		else
		{
			try
			{
				// create according to name
				mySelections.addNode(myNodeClient.getNodeByNodeOrHostName(myDefaultTarget, false));
			}
			catch (MxException ex) {}
		}
	}

	/**
	 * Reports the tool's parameter count only when the tool has no custom pages, and 0 otherwise.
	 * dumpReqParamString and toolHasRequiredParams loop up to this length.
	 */
	public synchronized int getParameterLen()
	{
		int numParams = 0;

		if (myCustomParamPages.size() == 0)
		{
			numParams = myParameterList.length;
		}

		return numParams;
	}



	/**
	 * Finds the group an existing task runs against. A non-zero query ID is turned into the
	 * query's object ID, and the task object's query ID is reset to 0. With no query ID, the group
	 * LUID is wrapped as an object ID. A failed query lookup returns null.
	 */
	private MxObjectID getCurrentOID(TaskObject tObj)
	{
		int qID = tObj.getQueryId();
		MxObjectID oID = null;

		if (qID == 0)
		{
			oID = new MxObjectID(new MxGUID(tObj.getGroupLUID()));
		}
		else
		{
			try
			{
				oID = myQueryClient.getQuery(qID).getObjectID();
				tObj.setQueryId(0);
			}
			catch (MxException ex) {}
		}

		return oID;
	}

	/**
	 * A tools collection or a task wizard query counts as hidden. When both helpers accept the ID,
	 * the query answer wins because it is checked last.
	 */
	private boolean isGroupHidden(MxObjectID oID)
	{
		boolean hidden = false;

		if (myCollectionExpander.setCollection(oID))
		{
			hidden = myCollectionExpander.isToolsCollection();
		}

		if (myListToSystemNames.setQueryOID(oID))
		{
			hidden = myListToSystemNames.isTaskWizardQuery();
		}

		return hidden;
	}

	/**
	 * Resolves a category name to a group, first as a collection name and then, if that throws, as
	 * a query name. Returns null for a null name or when neither exists.
	 */
	private MxObjectID getGroupOID(String name)
	{
		if (name == null)
			return null;

		try
		{
			MxCollection c = myCollectionClient.getCollection(name);
			return c.getObjectID();
		}
		catch (MxException ex)
		{
			try
			{
				Query q = myQueryClient.getQuery(name);
				return q.getObjectID();
			}
			catch (MxException ex1) {}
		}

		return null;
	}

	/**
	 * Loads the edited task's stored group into the selection beans, and flags the edit note when
	 * the task belongs to another user.
	 */
	public synchronized void setSavedSelectionsFromTask()
	{
		MxObjectID oID = getCurrentOID(myEditTaskObject);

		if (!myEditTaskObject.getTaskOwner().equals(myLoginBean.getMxUser().getNameString()))
		{
			myShowEditTaskMessage = true;
		}

		setSaveSelections(oID);
	}

	/**
	 * Rebuilds targets and filters from a stored group. A visible collection or list is selected
	 * as itself. A hidden collection is expanded into its members, and a hidden list into the
	 * nodes named by running it. A hidden combo collection is split: its system branch goes to the
	 * targets and its event branch to the filters, with the roles swapped for event-targeting
	 * tools. Names that no longer resolve to nodes are skipped.
	 */
	public synchronized void setSaveSelections(MxObjectID oID)
	{
		boolean isCollection = false;
		boolean isHidden     = false;
		boolean isCombo      = false;
		List nodeNames = null;

		isCollection = myCollectionExpander.setCollection(oID);

		if (isCollection)
		{
			isHidden = myCollectionExpander.isToolsCollection();
			isCombo = myCollectionExpander.isComboCollection();
		}

		if (!isCollection)
		{
			// Only reached when oID is not a collection, so it is treated as a query.
			myListToSystemNames.setQueryOID(oID);
			isHidden = myListToSystemNames.isTaskWizardQuery();

			if (isHidden)
			{
				nodeNames = myListToSystemNames.executeQuery();
			}
		}

		mySelections.clear();
		myFilters.clear();

		if (isCollection)
		{
			if (isHidden)
			{
				if (isCombo)
				{
					MxCollection c = null;
					Query q = null;
					MxObjSelections targets = mySelections;
					MxObjSelections filters = myFilters;

					// For an event-targeting tool the event branch is the target, so the two beans
					// trade places.
					if (myToolTargetsEvents)
					{
						targets = myFilters;
						filters = mySelections;
					}

					// we have retrieved the system list collection
					MxObject obj = null;

					try
					{
						obj = myCollectionClient.getSysCollFromCombo(oID);
					}
					catch (MxException ex) {}

					// The system branch may be a collection, expanded when it is a tools
					// collection. It may instead be a list, expanded into nodes when it is a task
					// wizard query.
					if (obj instanceof MxCollection)
					{
						c = (MxCollection)obj;
						myCollectionExpander.setCollection(c.getObjectID());

						if (myCollectionExpander.isToolsCollection())
						{
							targets.addObjList(myCollectionExpander.getCollectionMembersObjList());
						}
						else
						{
							targets.addCollection(myCollectionExpander.getCollection());
						}
					}
					else
					if (obj instanceof Query)
					{
						q = (Query)obj;
						myListToSystemNames.setQueryOID(q.getObjectID());

						if (myListToSystemNames.isTaskWizardQuery())
						{
							nodeNames = myListToSystemNames.executeQuery();

							for (int i=0; i < nodeNames.size(); i++)
							{
								try
								{
									targets.addNode(myNodeClient.getNodeByNodeOrHostName((String)nodeNames.get(i), false));
								}
								catch (MxException ex) {}
							}
						}
						else
						{
							targets.addQuery(myListToSystemNames.getQueryID());
						}
					}

					// we have retrieved the event list collection
					try
					{
						obj = myCollectionClient.getEventCollFromCombo(oID);
					}
					catch (MxException ex) {}

					if (obj instanceof MxCollection)
					{
						// we have a combo collection for the event branch, ie. a combo within a combo.
					}
					else
					if (obj instanceof Query)
					{
						q = (Query)obj;
						// Only a list event branch is restored, and it is added to the filters by
						// its query ID.
						filters.addQuery(q.getQueryId());
					}
				}
				else
				{
					mySelections.addObjList(myCollectionExpander.getCollectionMembersObjList());
				}
			}
			else // not a hidden collection
			{
				mySelections.addCollection(myCollectionExpander.getCollection());
			}
		}
		else
		{
			if (isHidden)
			{
				for (int i=0; i < nodeNames.size(); i++)
				{
					try
					{
						mySelections.addNode(myNodeClient.getNodeByNodeOrHostName((String)nodeNames.get(i), false));
					}
					catch (MxException ex) {}
				}
			}
			else // not a hidden query
			{
				mySelections.addQuery(myListToSystemNames.getQueryID());
			}
		}
	}

	public synchronized boolean toolHasCPPs()
	{
		return (myCustomParamPages.size() > 0);
	}

	/**
	 * Widths below 800 are raised to 800, and setScreenHeight raises heights below 600 to 600.
	 * This keeps the window offsets computed in buildPopupString non-negative.
	 */
	public synchronized void setScreenWidth(int screenWidth)
	{
		if (screenWidth <= 800)
			screenWidth = 800;

		myScreenWidth = screenWidth;
	}

	public synchronized void setScreenHeight(int screenHeight)
	{
		if (screenHeight <= 600)
			screenHeight = 600;

		myScreenHeight = screenHeight;
	}

	public synchronized void restoreGlobalSelection()
	{
		restoreGlobalSelection(0);
	}

	/**
	 * targetBucket 0 resets the target bean to the committed targets and discards per-system
	 * removals. Any other value resets the filter bean to the committed filters.
	 */
	private void restoreGlobalSelection(int targetBucket)
	{
		if (targetBucket == 0)
		{
			mySelections.clear();
			mySelections.addObjList(myWizardSelections.getObjList());
			myToolSelections.clear();
			myUseToolNodes = false;
		}
		else
		{
			myFilters.clear();
			myFilters.addObjList(myFilterSelections.getObjList());
		}
	}

	public synchronized int getMaxTargets()
	{
		return myMaxNumTargets;
	}

	public synchronized TaskUserParameters getTaskUserParameters()
	{
		return myTaskUserParameters;
	}

	public synchronized void setTaskUserParameters(TaskUserParameters params)
	{
		myTaskUserParameters = params;
	}

	public synchronized Object getToolTargetValidationObject()
	{
		return myToolTargetValidationObj;
	}

	public synchronized void setToolTargetValidationObject(Object obj)
	{
		myToolTargetValidationObj = obj;
	}

	public synchronized void clearEditTaskMessage()
	{
		myShowEditTaskMessage = false;
	}

	public synchronized void clearWizardSelections()
	{
		myToolSelections.clear();
		myWizardSelections.clear();
	}

	public synchronized boolean isListSelected()
	{
		MxObjList oList = getNodeListToUse().getFiltered(MxObj.TYPE_QUERY);
		return (oList.size() > 0);
	}

	/**
	 * Only lists in the list currently in use count. The GUID of the first one is returned, or "0"
	 * when there is none.
	 */
	public synchronized String getSelectedListID()
	{
		MxObjList oList = getNodeListToUse().getFiltered(MxObj.TYPE_QUERY);
		String id = "0";

		if (oList.size() > 0)
		{
			id = oList.get(0).getGuid();
		}

		return id;
	}

	public synchronized MxObjectID getSelectedQuery()
	{
		return getSelectedQueryID();
	}

	/**
	 * Looks up the first selected list again by its numeric GUID and returns its object ID.
	 * Returns null when no list is selected or the lookup fails.
	 */
	public synchronized MxObjectID getSelectedQueryID()
	{
		MxObjList query = getNodeListToUse().getFiltered(MxObj.TYPE_QUERY);
		if (query.size() == 0)
			return null;

		Query q = null;
		MxObjectID id = null;

		try
		{
			q = myQueryClient.getQuery(Integer.parseInt(query.get(0).getGuid()));
			id = q.getObjectID();
		}
		catch (MxException ex) {}

		return id;
	}

	public synchronized MxObjectID getSelectedMxCollectionID()
	{
		MxObjList collection = getNodeListToUse().getFiltered(MxObj.TYPE_COLLECTION);
		if (collection.size() == 0)
			return null;

		MxObjectID id = null;
		try
		{
			id = collection.get(0).getMxCollection().getObjectID();
		}
		catch (Exception ex) {}

		return id;
	}

	public synchronized int getSelectionType()
	{
		return getSelectionType(0); // any other value would give the filter list
	}

	/**
	 * Classifies a selection: 0 empty, 1 exactly one list and nothing else, 2 nodes only (any
	 * number), 3 exactly one collection and nothing else, 4 anything else. Two lists, or one list
	 * plus a node, give 4. selType 0 reads the targets in use; any other value reads the committed
	 * filters.
	 */
	public synchronized int getSelectionType(int selType)
	{
		MxObjList oList = null;
		if (selType == 0)
		{
			oList = getNodeListToUse();
		}
		else
		{
			oList = myFilterSelections.getObjList();
		}

		MxObjList query = oList.getFiltered(MxObj.TYPE_QUERY);
		MxObjList nodes = oList.getFiltered(MxObj.TYPE_NODE);

		MxObjList collection = oList.getFiltered(MxObj.TYPE_COLLECTION);
		if (query.size() == 0 && nodes.size() == 0 && collection.size() == 0)
			return 0;
		if (query.size() == 1 && nodes.size() == 0 && collection.size() == 0)
			return 1;
		if (query.size() == 0 && nodes.size() > 0 && collection.size() == 0)
			return 2;
		if (query.size() == 0 && nodes.size() == 0 && collection.size() == 1)
			return 3;
		return 4;
	}

	public synchronized boolean isFirstTime()
	{
		boolean firstTime = myIsFirstTime;
		myIsFirstTime = false;
		return firstTime;
	}


	/**
	 * Builds the summary from the committed targets, not from getNodeListToUse as
	 * updateSelectedNodesUI does, and shows the committed filters alongside.
	 */
	public synchronized String getSelectedNodesString()
	{
		MxTargetStringEx targetString = new MxTargetStringEx(myLoginBean, myScreenWidth, myScreenHeight);
		MxObjList targets = myWizardSelections.getObjList();
		MxObjList filters = myFilterSelections.getObjList();
		targetString.setTargetsAreEvents(myToolTargetsEvents);

		mySelectedNodes = targetString.buildTargetString(targets, filters, 80, true);

		return mySelectedNodes;
	}

	/**
	 * Locked only when the tool's lockTargetSelection attribute is true, ignoring case; no tool
	 * means unlocked.
	 */
	public synchronized boolean isToolTargetLocked()
	{
		boolean locked = false;
		String lock = null;

		if (myTool != null)
		{
			lock = myTool.getClientAttribute("lockTargetSelection");

			if (lock != null && lock.equalsIgnoreCase("true"))
			{
				locked = true;
			}
		}

		return locked;
	}

	/**
	 * Shows the node bucket iframe when there are committed targets, and the filter bucket below
	 * it only when filters exist too. Each table is rebuilt just before its iframe is written.
	 * With no targets a note is written instead, even when filters exist.
	 */
	public synchronized void displayBucket(JspWriter out)
	{
		if (myWizardSelections.getObjList().size() > 0)
		{
			buildNodeBucket();
			displayBucketIFrame(out, 0);

			if (myFilterSelections.getObjList().size() > 0)
			{
				buildFilterBucket();
				displayBucketIFrame(out, 1);
			}
		}
		else
		{
			displayEmptyBucket(out);
		}
	}

	/**
	 * Recomputes tool authorization. No tool counts as authorized, and a client error counts as
	 * not authorized.
	 */
	public synchronized boolean checkToolAuth()
	{
		myToolAuth = true;

		if (myTool == null)
			return myToolAuth;

		try
		{
			myToolAuth = myAuthClient.isUserAuthorizedForTool(myTool);
		}
		catch (MxException ex)
		{
			myToolAuth = false;
		}
		return myToolAuth;
	}

	/**
	 * Uses myNodes from the last buildNodeBucket. The check passes when there is no tool or no
	 * launchable node. Otherwise the tool must be among the tools offered to the session user for
	 * these nodes, and a client error fails the check.
	 */
	public synchronized boolean checkNodeAuth()
	{
		myNodeAuth = true;

		if (myTool == null)
			return myNodeAuth;

		List tools = null;

		if (myNodes.size() > 0)
		{
			try
			{
				tools = myToolClient.getToolsForSessionUserAndNodes(myNodes);

				if (!tools.contains(myTool))
				{
					myNodeAuth = false;
				}
			}
			catch (MxException ex)
			{
				myNodeAuth = false;
			}
		}

		return myNodeAuth;
	}

	/**
	 * The tool's noTargetsSelectedText attribute, when present, replaces the default NO_TARGETS
	 * text.
	 */
	private void displayEmptyBucket(JspWriter out)
	{
		final String NOTE_CLASS="<font class='note'><i><b>";
		final String END_NOTE="</b></i></font>";
		StringBuffer buf = new StringBuffer(200);
		String msg = myRB.getString("NO_TARGETS");

		if (myTool != null)
		{
			String tmp = myTool.getClientAttribute("noTargetsSelectedText");

			if (tmp != null)
				msg = tmp;
		}

		buf.append("<br>");
		buf.append("<table border='0' cellspacing='0' cellpadding='0' style='width:50%'>");
		buf.append("<tr>");
		buf.append("<td nowrap align='center'>");
		buf.append(NOTE_CLASS);
		buf.append(msg);
		buf.append(END_NOTE);
		buf.append("</td>");
		buf.append("</tr>");
		buf.append("</table>");

		try
		{
			out.println(buf.toString());
		}
		catch (Exception e) {}
	}

	/**
	 * A non-numeric value is treated as 0 and stored; a number outside 0 to 3 leaves the current
	 * value. So "x" sets 0, while "7" changes nothing.
	 */
	public synchronized void setTSP2ndMsg (String msgType)
	{
		int msg = 0;

		try
		{
			msg = Integer.parseInt(msgType);
		}
		catch (NumberFormatException ex)
		{
			msg = 0;
		}

		if (msg >= 0 && msg <= 3)
			myTSP2ndMsg = msg;
	}

	/**
	 * Builds the two-sentence hint above the node bucket. size counts the pages the tool adds
	 * besides target selection: its custom pages, or one page for parameters, x-window or plain
	 * MSA/SSA commands, plus one for scheduling. With size 0 the hint says run now. When the
	 * target page index equals size - 1, editing gets the schedule hint, a schedulable tool the
	 * schedule-or-run hint, and any other non-command tool the run-now hint. Event-targeting tools
	 * switch the first sentence.
	 */
	private String buildTSPMsgForTool()
	{
		String sentence1 = myRB.getString("TSP_MSG_1_SYSTEMS");
		String sentence2 = myRB.getString("TSP_MSG_2_NEXT");

		if (myTool != null)
		{
			int size = 0;

			if (myCustomParamPages.size() > 0)
			{
				size = myCustomParamPages.size();
			}
			else
			if (myParameterList.length > 0)
			{
				size = 1;
			}
			else
			if (isXwindow())
			{
				size = 1;
			}
			else
			if (myTool instanceof MxMSACommandTool || myTool instanceof MxSSACommandTool)
			{
				size = 1;
			}

			if (myToolIsSchedulable)
				size++;

			if (size == 0)
				sentence2 = myRB.getString("TSP_MSG_2_RUNNOW");
			else
			if (myTargetSelectionPageIndex == size-1)
			{
				if (myIsEditing)
					sentence2 = myRB.getString("TSP_MSG_2_SCHED");
				else
				if (myToolIsSchedulable)
					sentence2 = myRB.getString("TSP_MSG_2_SCHED_RUNNOW");
				else
				if (!isXwindow() && !(myTool instanceof MxMSACommandTool) && !(myTool instanceof MxSSACommandTool))
					sentence2 = myRB.getString("TSP_MSG_2_RUNNOW");
			}
		}

		if (myToolTargetsEvents)
		{
			sentence1 = myRB.getString("TSP_MSG_1_EVENTS");
		}

		StringBuffer buf = new StringBuffer(200);

		buf.append(sentence1);
		buf.append("  ");
		buf.append(sentence2);

		return buf.toString();
	}

	/**
	 * pageType 0 renders the node bucket, preceded by the hint when enabled; pageType 1 renders
	 * the filter bucket under a FILTERED_BY heading. Both load targetSelectionNodeBucket.jsp with
	 * the timestamp and page type, and write failures are ignored.
	 */
	private void displayBucketIFrame(JspWriter out, int pageType)
	{
		StringBuffer url = new StringBuffer(300);
		url.append("/mxportal");
		url.append("/taskandjob/targetSelectionNodeBucket.jsp?timeStamp=");
		url.append(myTimeStamp);
		url.append("&pageType=");
		url.append(pageType);

		StringBuffer iframe = new StringBuffer(400);

		if (pageType == 0)
		{
			if (myShowTSPMsg)
			{
				iframe.append("<table cellspacing='0' cellpadding='0' border='0'><tr><td>");
				iframe.append(buildTSPMsgForTool());
				iframe.append("</td></tr></table><br/>");
			}

			iframe.append("<iframe id='nodeBucket' name='nodeBucket' style='width:100%; height:0; position:relative; visibility:visible' ");
		}
		else
		{
			iframe.append("<iframe id='filterBucket' name='filterBucket' style='width:100%; height:0; position:relative; visibility:visible' ");
		}

		iframe.append("scrolling='auto' marginwidth='0' frameborder='0' src='");
		iframe.append(url.toString());
		iframe.append("'></iframe>");

		try
		{
			if (pageType == 1)
			{
				StringBuffer table = new StringBuffer(200);

				table.append("<table border='0' cellpadding='0' cellspacing='0'><tr><td>&nbsp;</td></tr><tr><td><b>");
				table.append(myRB.getString("FILTERED_BY"));
				table.append("</b></td></tr><tr><td>&nbsp;</td></tr></table>");

				out.println(table.toString());
			}

			out.println(iframe.toString());
		}
		catch (Exception e) {}
	}

	/**
	 * One row per committed filter. Nodes fill the name, OS and hardware type columns; lists and
	 * collections get a bold popup label in the first column. Entries whose object no longer
	 * exists get no row.
	 */
	private void buildFilterBucket()
	{
		MxObjList objList = myFilterSelections.getObjList();
		int numSelections = objList.size();
		myFilterBucketTableModel.clearData();

		List remove = new Vector();

		for (int i=0; i < numSelections; i++)
		{
			List nodeInfo = new Vector(4);
			StringBuffer temp = null;
			MxObj obj = objList.get(i);

			if (obj.getType() == MxObj.TYPE_NODE)
			{
				MxNode n = getNode(obj.getMxNode().getObjectID());

				if (n == null)
				{
					remove.add(obj);
					continue;
				}

				nodeInfo.add(getNodeHostName(obj));
				nodeInfo.add(getNodeOSName(obj));
				nodeInfo.add(getNodeHWType(obj));
				nodeInfo.add("");
			}
			else
			if (obj.getType() == MxObj.TYPE_QUERY)
			{
				int listID = Integer.parseInt(obj.getGuid());
				Query q = getQuery(listID);

				if (q == null)
				{
					remove.add(obj); // Query was deleted
					continue;
				}

				temp = new StringBuffer(100);
				temp.append("<html><b>");
				temp.append(buildGroupPopupInfo(q, true)); // is query, in filter bucket = true
				temp.append("</b></html>");

				nodeInfo.add(temp);
				nodeInfo.add("");
				nodeInfo.add("");
				nodeInfo.add("");
			}
			else
			if (obj.getType() == MxObj.TYPE_COLLECTION)
			{
				MxCollection c = getCollection(obj.getMxCollection().getObjectID());

				if (c == null)
				{
					remove.add(obj); // Collection was deleted
					continue;
				}

				temp = new StringBuffer(100);
				temp.append("<html><b>");
				temp.append(buildGroupPopupInfo(obj.getMxCollection(), true)); // is collection, in filter bucket = true
				temp.append("</b></html>");

				nodeInfo.add(temp);
				nodeInfo.add("");
				nodeInfo.add("");
				nodeInfo.add("");
			}

			myFilterBucketTableModel.addRow(nodeInfo);
		}

		myFilterBucketTableModel.fireTableDataChanged();
	}

	/**
	 * Rebuilds the node bucket rows from the committed targets. Failure reasons for the tool are
	 * computed first, which may resolve nodes to their containers and recommit the selections.
	 * Each node row gets a launch-OK cell. Lists and collections are rejected when a target limit
	 * exists or the selection type excludes their kind; for event-targeting tools, every list
	 * after the first is rejected as well. Rejected rows go to myInvalidTargets and launchable
	 * nodes to myNodes. Deleted items leave the committed targets, which are then copied back to
	 * mySelections.
	 */
	public synchronized void buildNodeBucket()
	{
		List failureReasons = getNodeToolFailures();
		int numQueries = 0;
		MxObjList objList = myWizardSelections.getObjList();
		int numSelections = objList.size();

		myNodeBucketTableModel.clearData();

		List remove = new Vector();

		myNodes = new Vector();

		String toolLaunchOK = "";
		myInvalidTargets.clear();

		for (int i=0; i < numSelections; i++)
		{
			boolean addInvalidCount = false;
			List nodeInfo = new Vector(4);
			StringBuffer temp = null;
			MxObj obj = objList.get(i);

			if (obj.getType() == MxObj.TYPE_NODE)
			{
				MxNode n = getNode(obj.getMxNode().getObjectID());

				if (n == null)
				{
					remove.add(obj); // Node was deleted
					continue;
				}

				nodeInfo.add(getNodeHostName(obj));
				nodeInfo.add(getNodeOSName(obj));
				nodeInfo.add(getNodeHWType(obj));

				toolLaunchOK = getNodeOkForTool(obj, i, failureReasons);

				// Only a cell equal to the localized YES marks the node launchable for
				// checkNodeAuth.
				if (toolLaunchOK.equalsIgnoreCase(myRB.getString("YES")))
				{
					myNodes.add(obj.getMxNode().getObjectID());
				}

				nodeInfo.add(toolLaunchOK);
			}
			else
			if (obj.getType() == MxObj.TYPE_QUERY)
			{
				int listID = Integer.parseInt(obj.getGuid());
				Query q = getQuery(listID);

				if (q == null)
				{
					remove.add(obj); // Query was deleted
					continue;
				}

				numQueries++;

				temp = new StringBuffer(100);

				temp.append("<html><b>");
				temp.append(buildGroupPopupInfo(q, false));
				temp.append("</b></html>");

				nodeInfo.add(temp);
				nodeInfo.add("");
				nodeInfo.add("");

				// With any target limit, lists and collections are rejected outright;
				// getNodeOkForTool applies the numeric limit to node rows.
				if (myMaxNumTargets != -1)
				{
					addInvalidCount = true;
					nodeInfo.add(buildExceedsMaxTargetsError());
				}
				else
				if (!myToolSelectionType.equals("") && myToolSelectionType.indexOf("list") == -1)
				{
					addInvalidCount = true;
					temp = new StringBuffer(100);

					temp.append("<html><font color='red'>");
					temp.append(myRB.getString("NO_INVALID_TARGET"));
					temp.append("</font></html>");

					nodeInfo.add(temp);
				}
				else
				if (myToolTargetsEvents && numQueries > 1)
				{
					// numQueries counts the lists seen so far, so the first list of an
					// event-targeting tool is accepted and each later one is rejected.
					addInvalidCount = true;
					temp = new StringBuffer(100);

					temp.append("<html><font color='red'>");
					temp.append(myRB.getString("NO_ONLY_ONE_LIST"));
					temp.append("</font></html>");

					nodeInfo.add(temp);
				}
				else
				{
					nodeInfo.add(myRB.getString("YES"));
				}
			}
			else
			if (obj.getType() == MxObj.TYPE_COLLECTION)
			{
				MxCollection c = getCollection(obj.getMxCollection().getObjectID());

				if (c == null)
				{
					remove.add(obj); // Collection was deleted
					continue;
				}

				temp = new StringBuffer(100);
				temp.append("<html><b>");
				temp.append(buildGroupPopupInfo(obj.getMxCollection(), false));
				temp.append("</b></html>");
				nodeInfo.add(temp);
				nodeInfo.add("");
				nodeInfo.add("");

				if (myMaxNumTargets != -1)
				{
					addInvalidCount = true;
					nodeInfo.add(buildExceedsMaxTargetsError());
				}
				else
				if (!myToolSelectionType.equals("") && myToolSelectionType.indexOf("collection") == -1)
				{
					addInvalidCount = true;
					temp = new StringBuffer(100);

					temp.append("<html><font color='red'>");
					temp.append(myRB.getString("NO_INVALID_TARGET"));
					temp.append("</font></html>");

					nodeInfo.add(temp);
				}
				else
				{
					nodeInfo.add(myRB.getString("YES"));
				}
			}

			myNodeBucketTableModel.addRow(nodeInfo);

			// i is the position in the committed list, which removeInvalidTargets also uses as the
			// row's selection index.
			if (addInvalidCount)
			{
				myInvalidTargets.add("" + i);
			}
		}

		myNodeBucketTableModel.fireTableDataChanged();

		// remove nodes that were deleted
		for (int i=0; i < remove.size(); i++)
		{
			myWizardSelections.remove((MxObj)remove.get(i));
		}

		restoreGlobalSelection(0);
	}

	public synchronized int getNumInvalidTargets()
	{
		return myInvalidTargets.size();
	}

	/**
	 * Finds a node's container. Only the Cluster device type attribute is handled, mapped to the
	 * NodeToCluster association. A key of 0 means there is no container. The container is returned
	 * only when its device subtype equals the tool's DrillDownType-DeviceName-DeviceSubType,
	 * ignoring case, and every lookup error gives null.
	 */
	private MxNode getContainerNode( MxNode nodeToResolve )
	{
		MxNode containerNode = null;
		String strRequiredDeviceSubType = null;
		String strAssociationType = null;
		strRequiredDeviceSubType = myTool.getClientAttribute("DrillDownType-DeviceName-DeviceSubType");

		if (strRequiredDeviceSubType == null)
			return null; // Tool does not supply the container node friendly name

		strAssociationType = myTool.getClientAttribute("DrillDownType-DeviceName-DeviceType");

		if (strAssociationType.compareToIgnoreCase("Cluster") == 0)
		{
			// Supply the correct associationType
			strAssociationType = "NodeToCluster";

			try
			{
				NodeAssociationsManager oNodeAssociationsManager = NodeAssociationsManager.getDefaultManager();
				int nContainerDeviceKey = oNodeAssociationsManager.getAssociatedDeviceKey(
															nodeToResolve.getDeviceKey(),
															strAssociationType );

				if (nContainerDeviceKey == 0)
					return null; // No container of this type found

				containerNode = myNodeClient.getNodeByKey(nContainerDeviceKey, false );
				String strContainerNodeSubType = containerNode.getDeviceSubType();

				if (strContainerNodeSubType.compareToIgnoreCase(strRequiredDeviceSubType) == 0)
					return containerNode; // Is the correct type of node

				return null; // Not the required device sub type
			 }
			 // Various associated exceptions error conditions
			 catch (NodeAssociationsPersistenceException ex) {return null;}
			 catch ( MxUndefinedNodeException ex) 			 {return null;}
			 catch ( MxException ex) 						 {return null;}
		}

		// All other values are not supported
		return null;
	}

	// This deals with types not a friendly name
	private MxNode getMemberNode(MxNode nodeToResolve)
	{
		// The node itself must have the required device subtype. The first key in its container
		// member list is resolved to a node; errors or an empty list give null.
		MxNode memberNode = null;

		// The Member Device sub-type that a tool would try and use
		String strRequiredDeviceSubType = myTool.getClientAttribute("DrillDownType-DeviceName-DeviceSubType");

		if (strRequiredDeviceSubType == null)
			return null; // Tool does not supply the member node friendly name

		// Get the nodes device sub type
		String strNodeToResolve = nodeToResolve.getDeviceSubType();

		// Check to see if the node is the correct type to resolve a node
		if (strNodeToResolve.compareToIgnoreCase(strRequiredDeviceSubType) != 0)
			return null; // Not the correct container type
		 try
		 {
			  NodeAssociationsManager oNodeAssociationsManager = NodeAssociationsManager.getDefaultManager();
			  Vector vMemberList = oNodeAssociationsManager.getAllDevsInContainer( nodeToResolve.getDeviceKey() );

			  // Return null if there aren't any members
			  if (vMemberList.size() == 0)
				  return null;

			  // For now we're going to pick the first valid member in the list
			  int nMemberDeviceKey = ((Integer)vMemberList.elementAt(0)).intValue();
			  memberNode = myNodeClient.getNodeByKey( nMemberDeviceKey, false );

			  if (memberNode != null)
				  return memberNode;
			  else
				  return null;
		 }
		 // Various error conditions
		 catch (NodeAssociationsPersistenceException ex) {return null;}
		 catch ( MxUndefinedNodeException ex) 			 {return null;}
		 catch ( MxException ex) 						 {return null;}
 	}

	/**
	 * Direction 1 resolves to the container and 2 to the first member; any other value gives null.
	 */
	private MxNode getTheResolveNode( MxNode nodeToResolve, int nResolvedDirection )
	{
		MxNode resolvedNode = null;

		if (nResolvedDirection == 1)
			resolvedNode = getContainerNode( nodeToResolve );
		else
		if (nResolvedDirection == 2)
			resolvedNode = getMemberNode( nodeToResolve );

		return resolvedNode;
	}

	/**
	 * Writes the resolved node into position nIndex of the lists that toList returns for the
	 * target bean and for the committed targets. An index those lists do not have is swallowed by
	 * the catch.
	 */
	private void updateListsToHaveResolvedNode( MxNode resolvedNode, int nIndex )
	{
		try
		{
			// These two calls put the resolved node in the list of targets (for future reference)
			List selectionList = mySelections.getObjList().toList();
			selectionList.set(nIndex, new MxObj(resolvedNode));

			List wizardList = myWizardSelections.getObjList().toList();
			wizardList.set(nIndex, new MxObj(resolvedNode));
		}
		catch ( Exception ex )
		{
		}

	}

	/**
	 * This lookup and the three below return null instead of throwing when the client raises an
	 * MxException.
	 */
	private Query getQuery(int id)
	{
		Query q = null;

		try
		{
			q = myQueryClient.getQuery(id);
		}
		catch (MxException ex) {}

		return q;
	}

	private Query getQuery(String name)
	{
		Query q = null;

		try
		{
			q = myQueryClient.getQuery(name);
		}
		catch (MxException ex) {}

		return q;
	}

	private MxCollection getCollection(MxObjectID guid)
	{
		MxCollection c = null;

		try
		{
			c = myCollectionClient.getCollection(guid);
		}
		catch (MxException ex) {}

		return c;
	}

	private MxNode getNode (MxObjectID guid)
	{
		MxNode n = null;

		try
		{
			n = myNodeClient.getNode(guid, false);
		}
		catch (MxException ex) {}

		return n;
	}

	/**
	 * Collects the committed node targets, resolving each to its container when only container
	 * resolution is enabled. It then asks MxNodeToolFilter why this tool cannot run on them.
	 * Returns null when there is no tool.
	 */
	private List getNodeToolFailures()
	{
		List reasons = null;
		Collection tools = null;
		Collection nodes = null;
		MxObj node = null;

		if (myTool != null)
		{
			// get all the nodes for the tool viability test
			nodes = new Vector();
			for (int i=0; i < myWizardSelections.getObjList().size(); i++)
			{
				node = myWizardSelections.getObjList().get(i);
				MxNode resolvedNode = null;

				if (node.getType() == MxObj.TYPE_NODE)
				{
					if( myResolveToContainerNode && !myResolveToMemberNode )
						resolvedNode = getTheResolveNode( node.getMxNode(), 1 );

					if (resolvedNode != null)
					{
						nodes.add(resolvedNode);

						// Update the selection to include this resolved node so that I can later extract these nodes
						// to send off to the tool.
						updateListsToHaveResolvedNode( resolvedNode, i );
					}
					else
						nodes.add(node.getMxNode());
				}
			}

			// Most of the processing has been performed on the wizard nodes directly.  The new resolved nodes have been added
			// to both selection lists, now I need to add resolved nodes to my internal wizards selections
			if( myResolveToContainerNode && !myResolveToMemberNode )
				saveSelectedNodes();

			MxNodeToolFilter toolFilter = new MxNodeToolFilter(nodes);

			tools = new Vector();
			tools.add(myTool);

			reasons = toolFilter.getFailureReasons(tools);
		}

		return reasons;
	}

	/**
	 * The object name of the node's ID serves as the host name column.
	 */
	private String getNodeHostName(MxObj node)
	{
		String hostName = node.getMxNode().getObjectID().getObjectName().toString();

		if (hostName == null)
			hostName = "";

		return hostName;
	}

	public synchronized MxObjList getMxObjNodeList()
	{
		return getNodeListToUse();
	}

	/**
	 * OS names longer than 40 characters show their first 40 characters plus an ellipsis, with the
	 * full name as the tooltip. Any failure yields an empty cell.
	 */
	private String getNodeOSName(MxObj node)
	{
		String osName = "";

		try
		{
			osName = node.getMxNode().getOSNameStr();

			if (osName.length() > 40)
			{
				StringBuffer buf = new StringBuffer(osName.length() * 3);

				buf.append("<html><a title='");
				buf.append(osName);
				buf.append("'>");
				buf.append(osName.substring(0, 40));
				buf.append("...</a></html>");
				osName = buf.toString();
			}
		}
		catch (Exception ex) {}

		return osName;
	}

	/**
	 * The raw device type is turned into display text through the default NodeTypeMapper in the
	 * user's locale. Failures give an empty cell.
	 */
	private String getNodeHWType(MxObj node)
	{
		String hwType = "";

		try
		{
			hwType = node.getMxNode().getDeviceType();
			hwType = myMapper.getLocalizedDisplayString(hwType, myLoginBean.getLocale());
		}
		catch (Exception ex) {}

		return hwType;
	}

	/**
	 * Formats NO, MAX_NODES_1, the limit and MAX_NODES_2 through MessageFormat in the user's
	 * locale, wrapped in red HTML. With a limit of 5, the middle reads 5 formatted as an integer.
	 * Because the joined text is a MessageFormat pattern, an apostrophe in those resource strings
	 * acts as a quote character.
	 */
	private String buildExceedsMaxTargetsError()
	{
		StringBuffer buf = new StringBuffer(100);

		buf.append(myRB.getString("NO"));
		buf.append(", ");
		buf.append(myRB.getString("MAX_NODES_1"));
		buf.append(" {0,number,integer} ");
		buf.append(myRB.getString("MAX_NODES_2"));

		MessageFormat form = new MessageFormat(buf.toString(), myLoginBean.getLocale());
		Object[] args = { new Integer(myMaxNumTargets) };

		buf = new StringBuffer(100);
		buf.append("<html><font color='red'>");
		buf.append(form.format(args));
		buf.append("</font></html>");

		return buf.toString();
	}

	/**
	 * Same pattern approach as buildExceedsMaxTargetsError, filled with the number of entries in
	 * myInvalidTargets.
	 */
	public synchronized String buildInvalidTargetsError()
	{
		StringBuffer buf = new StringBuffer(100);

		buf.append(myRB.getString("INVALID_TARGETS_1"));
		buf.append(" {0,number,integer} ");
		buf.append(myRB.getString("INVALID_TARGETS_2"));

		MessageFormat form = new MessageFormat(buf.toString(), myLoginBean.getLocale());
		Object[] args = { new Integer(myInvalidTargets.size()) };

		return form.format(args);
	}

	/**
	 * Selects exactly the rejected rows in the node bucket, removes them from the committed
	 * targets and the target bean, and then recommits the bean.
	 */
	public synchronized void removeInvalidTargets()
	{
		myNodeBucketSelectionModel.setAllIndicesSelected(false);

		for (int i=0; i < myInvalidTargets.size(); i++)
		{
			int index = Integer.parseInt((String)myInvalidTargets.get(i));
			myNodeBucketSelectionModel.setSelectedIndex(index, true);
		}

		removeSelectedNodes();
		saveSelectedNodes();
	}

	/**
	 * Decides the launch-OK cell for one node row. A target limit rejects every row whose 1-based
	 * position exceeds it: with a limit of 2, rows 0 and 1 pass and row 2 fails. Next, the first
	 * job-engine failure reason matching this node ID is shown. Only when the node still passes is
	 * the tool's verifier class asked, and a non-null answer becomes the shown reason.
	 */
	private String getNodeOkForTool(MxObj node, int index, List failureReasons)
	{
		if (myMaxNumTargets != -1 && index + 1 > myMaxNumTargets)
		{
			myInvalidTargets.add("" + index);
			return buildExceedsMaxTargetsError();
		}

		String nodeOk = myRB.getString("YES");
		StringBuffer nodeReason = new StringBuffer(100);
		MxObjectID nodeID = node.getMxNode().getObjectID();

		if (failureReasons != null)
		{
			for (int i=0; i < failureReasons.size(); i++)
			{
				MxFilterFailureException ex = (MxFilterFailureException)failureReasons.get(i);

				// be sure to set the locale before asking for the correct message
				ex.setLocale(myLoginBean.getLocale());

				if (ex.getNodeID().equals(nodeID))
				{
					myInvalidTargets.add("" + index);

					nodeReason.append("<html><font color='red'>");
					nodeReason.append(myRB.getString("NO"));
					nodeReason.append(".&nbsp;&nbsp;");
					nodeReason.append(ex.getLocalizedMessageWithJavascript());
					nodeReason.append("</font></html>");

					nodeOk = nodeReason.toString();
					break;
				}
			}
		}

		//
		// After job engine filtering checks have been made, do user defined filtering here
		// Do this last so that job engine filtering errors take precedence.
		// A null return string means it passed the validation checks, otherwise
		// return string contains the failure text to display to the user
		//
		if( nodeOk.equalsIgnoreCase(myRB.getString("YES")) && (myTargetVerifierClassName != null) )
		{
			try
			{
				// The verifier is loaded and created for each node through its no-argument
				// constructor. A class that does not implement MxToolTargetVerifier is skipped,
				// and the node passes.
				Class targetVerifierClass = Class.forName( myTargetVerifierClassName );
				Object o = null;
				o = targetVerifierClass.newInstance();

				if( o instanceof MxToolTargetVerifier )
				{
					MxToolTargetVerifier targetVerifier = (MxToolTargetVerifier) o;
					String szNodeStatus = targetVerifier.validateTargetNode( myLoginBean.getLocale(),
																		getToolID(),
																		node.getName(),
																		getToolTargetValidationObject() );

					if( szNodeStatus != null )
					{
						myInvalidTargets.add("" + index);

						nodeReason.append("<html><font color='red'>");
						nodeReason.append(myRB.getString("NO"));
						nodeReason.append(", ");
						nodeReason.append(szNodeStatus);
						nodeReason.append("</font></html>");

						nodeOk = nodeReason.toString();
					}
				}
			}
			// Error conditions, can't reflect this object.
			catch ( ClassNotFoundException ex )
			{
				myDebug.panic("Unable to find the target validation class named " + myTargetVerifierClassName + " for the tool named " + getToolName() );
			}
			catch ( InstantiationException ex )
			{
				myDebug.panic("Unable to instantiate class " + myTargetVerifierClassName + " for the tool named " + getToolName() );
				myDebug.panic(ex);
			}
			catch ( IllegalAccessException ex )
			{
				myDebug.panic("IllegalAccessException when instantiating class " + myTargetVerifierClassName + " for the tool named " + getToolName() );
				myDebug.panic(ex);
			}
		}

		return nodeOk;
	}

	public synchronized void setToolTargetVerifierClass(String name)
	{
		myTargetVerifierClassName = name;
	}

	/**
	 * The working copy is used once a single system has been removed from it; otherwise the
	 * committed targets are used.
	 */
	private MxObjList getNodeListToUse()
	{
		if (myUseToolNodes)
			return myToolSelections.getObjList();

		return myWizardSelections.getObjList();
	}

	/**
	 * Shown only after setSavedSelectionsFromTask found a task owned by another user. The note
	 * text differs for system-defined tasks.
	 */
	public synchronized void dumpEditTaskMessage(JspWriter out)
	{
		if (myShowEditTaskMessage)
		{
			StringBuffer buf = new StringBuffer(300);

			buf.append("<table celpadding='0' celspacing='0' border='0' style='width:500'>");
			buf.append("<tr>");
			buf.append("<td style='width:10%' align='right' valign='top'>");
			buf.append("<font class='noteSmall'><i><b>");
			buf.append(myRB.getString("TF_TZ_MSG_0"));
			buf.append("</b></i></font>");
			buf.append("</td>");
			buf.append("<td>");
			buf.append("<font class='noteSmall'><i><b>");

			if (myEditTaskObject.getIsSystemDefined())
			{
				buf.append(myRB.getString("EDIT_HPSIM_TASK_NOTE"));
			}
			else
			{
				buf.append(myRB.getString("EDIT_USER_TASK_NOTE"));
			}

			buf.append("</b></i></font>");
			buf.append("</td>");
			buf.append("</tr>");
			buf.append("</table>");

			try
			{
				out.println(buf);
			}
			catch (Exception e) {}
		}
	}

	/**
	 * The only restriction tested here is a target limit.
	 */
	public synchronized boolean getToolHasRestrictions()
	{
		boolean restrictions = false;

		if (myMaxNumTargets != -1)
		{
			restrictions = true;
		}

		return restrictions;
	}

	/**
	 * Writes the category select box through MxCollectionSelectionBoxListener. The target page
	 * lists the system lists collection and the filter page the event lists collection, swapped
	 * for event-targeting tools. The tool's default category is preselected when it resolves to a
	 * group; that outcome is also the return value.
	 */
	public synchronized boolean dumpCollectionList(JspWriter out, String listType, String pageType)
	{
		final String METHOD_NAME = "dumpCollectionList()";

		myDebug.enter(METHOD_NAME);

		// initialize the select box listener
		MxObjectID oID = null;
		boolean defaultSet = false;

		myCollectionListener = new MxCollectionSelectionBoxListener(myLoginBean, out);

		if (pageType != null && pageType.equalsIgnoreCase("filter"))
		{
			myCollectionListener.setIsFilter(true);

			if ((oID = getGroupOID(myToolDefaultFilterCategory)) != null)
			{
				myCollectionListener.setSelectedOption(oID);
				defaultSet = true;
			}

			if (myToolTargetsEvents)
			{
				myCollectionEnumerator = new MxCollectionEnumerator(myLoginBean, MxCollectionConstants_t.SYSLISTS_COLLECTION);
				myCollectionEnumerator.enumerate(myCollectionListener);
			}
			else
			{
				myCollectionEnumerator = new MxCollectionEnumerator(myLoginBean, MxCollectionConstants_t.EVLISTS_COLLECTION);
				myCollectionEnumerator.enumerate(myCollectionListener);
			}
		}
		else
		{
			myCollectionListener.setIsFilter(false);

			if ((oID = getGroupOID(myToolDefaultTargetCategory)) != null)
			{
				myCollectionListener.setSelectedOption(oID);
				defaultSet = true;
			}

			if (!myToolTargetsEvents)
			{
				myCollectionEnumerator = new MxCollectionEnumerator(myLoginBean, MxCollectionConstants_t.SYSLISTS_COLLECTION);
				myCollectionEnumerator.enumerate(myCollectionListener);
			}
			else
			{
				myCollectionEnumerator = new MxCollectionEnumerator(myLoginBean, MxCollectionConstants_t.EVLISTS_COLLECTION);
				myCollectionEnumerator.enumerate(myCollectionListener);
			}
		}

		myDebug.exit(METHOD_NAME);

		return defaultSet;
	}

	public synchronized MxTreeBuilder getTreeBuilder()
	{
		return myTreeBuilder;
	}

	public synchronized MxTableView2 getNodeBucketTableView()
	{
		return myNodeBucketTableView;
	}

	public synchronized MxTableView2 getFilterBucketTableView()
	{
		return myFilterBucketTableView;
	}

	public synchronized MxTableController getNodeBucketTableController()
	{
		return myNodeBucketTableController;
	}

	public synchronized MxTableController getFilterBucketTableController()
	{
		return myFilterBucketTableController;
	}

	public synchronized MxDefaultTableSelectionModel getNodeBucketTableSelectionModel()
	{
		return myNodeBucketSelectionModel;
	}

	public synchronized MxDefaultTableSelectionModel getFilterBucketTableSelectionModel()
	{
		return myFilterBucketSelectionModel;
	}

	public synchronized MxTreeView getTreeView()
	{
		return myTreeView;
	}

	public synchronized MxTreeController getTreeViewController()
	{
		return myTreeViewController;
	}

	public synchronized MxTreeSelectionModel getTreeViewSelections()
	{
		return (MxTreeSelectionModel) myTreeViewController.getSelectionModel();
	}

	public synchronized void setActiveTreeViewSelectionModel(int mode)
	{
		if (mode == 0) {
		  myTreeViewController.setSelectionModel(myTreeViewSingleSelectModel);
		} else {
		  myTreeViewController.setSelectionModel(myTreeViewMultiSelectModel);
		}
	}

	/**
	 * Writes a JavaScript array with 1 for each required parameter and 0 otherwise. For three
	 * parameters with only the middle one optional, this gives aParam = [1,0,1];. Returns true
	 * when any parameter is required. When the tool has custom pages the array is empty.
	 */
	public synchronized boolean dumpReqParamString(JspWriter out)
	{
		int length = getParameterLen();
		StringBuffer buf = new StringBuffer(200);

		boolean reqFields = false;
		buf.append("var aParam = new Array();");
		buf.append("aParam = [");

		for (int i=0; i < length; i++)
		{
			if (getReqField(i))
			{
				reqFields = true;
				buf.append("1");
			}
			else
			{
				buf.append("0");
			}

			if (i != length - 1)
				buf.append(",");
		}

		buf.append("];");

		try
		{
			out.println(buf.toString());
		}
		catch (Exception e) {}

		return reqFields;
	}

	public synchronized boolean getReqField(int index)
	{
		return myParameterList[index].getRequired();
	}

	public synchronized String getToolComment()
	{
		return myTool_i18n.getComment();
	}

	/**
	 * The tool's i18n lookup of select-system-text, given the raw attribute as fallback, wins when
	 * it yields a value; otherwise the bundle's TARGET_SELECT is used. The three getters below
	 * follow the same pattern with their own keys.
	 */
	public synchronized String getToolTargetSystemSelectString()
	{
		String text = null;

		if (myTool_i18n != null)
			text = myTool_i18n.lookUpString("select-system-text", myTool.getClientAttribute("select-system-text"));

		if (text == null)
			text = myRB.getString("TARGET_SELECT");

		return text;
	}

	public synchronized String getToolTargetSystemVerifyString()
	{
		String text = null;

		if (myTool_i18n != null)
			text = myTool_i18n.lookUpString("verify-system-text", myTool.getClientAttribute("verify-system-text"));

		if (text == null)
			text = myRB.getString("TARGET_VERIFY");

		return text;
	}

	public synchronized String getToolTargetEventSelectString()
	{
		String text = null;

		if (myTool_i18n != null)
			text = myTool_i18n.lookUpString("select-event-text", myTool.getClientAttribute("select-event-text"));

		if (text == null)
			text = myRB.getString("TARGET_SELECT_0");

		return text;
	}

	public synchronized String getToolTargetEventVerifyString()
	{
		String text = null;

		if (myTool_i18n != null)
			text = myTool_i18n.lookUpString("verify-event-text", myTool.getClientAttribute("verify-event-text"));

		if (text == null)
			text = myRB.getString("TARGET_VERIFY_0");

		return text;
	}

	/**
	 * Composes TOOL_WILL with a phrase for the tool class. When there is a command tool with a
	 * command type, it adds IT_WILL plus a phrase for that type; an unrecognized command type
	 * still adds IT_WILL, with an empty phrase.
	 */
	public synchronized String getToolBehavior()
	{
		String toolTypeString = "";
		String commandTypeString = "";
		String commandType = (myCommandTool == null) ? "" : myCommandTool.getCommandType();

		if (myTool instanceof MxMSACommandTool)
			toolTypeString = myRB.getString("EXE_ON_SINGLE");

		if (myTool instanceof MxSSACommandTool)
			toolTypeString = myRB.getString("EXE_ON_MULTI");

		if (myTool instanceof MxWebLaunchTool)
			toolTypeString = myRB.getString("LAUNCH_ONLY");

		if ("x-window".equals(commandType))
			commandTypeString = myRB.getString("IS_X_WINDOW");

		if ("stdout".equals(commandType))
			commandTypeString = myRB.getString("IS_STDOUTPUTS");

		if ("restart".equals(commandType))
			commandTypeString = myRB.getString("IS_RESTART");

		if ("launch".equals(commandType))
			commandTypeString = myRB.getString("LAUNCH_ONLY");

		StringBuffer buf = new StringBuffer(200);

		buf.append(myRB.getString("TOOL_WILL"));
		buf.append(" ");
		buf.append(toolTypeString);

		if (!commandType.equals(""))
		{
			buf.append(" ");
			buf.append(myRB.getString("IT_WILL"));
			buf.append(" ");
			buf.append(commandTypeString);
		}

		return buf.toString();
	}

	/**
	 * Precondition: the tool is an MSA command tool, or the cast throws. A manager node of CMS, in
	 * any case, is replaced by the localized name.
	 */
	public synchronized String getExecutionNode()
	{
		MxMSACommandTool msaTool = (MxMSACommandTool)myTool;
		String exeNode = msaTool.getMsaManagerNode();

		if (exeNode.equalsIgnoreCase("CMS"))
			exeNode = myRB.getString("CMS");

		return exeNode;
	}

	public synchronized boolean haveStdout()
	{
		boolean stdout = false;

		if (myCommandTool != null)
		{
			stdout = "stdout".equals(myCommandTool.getCommandType());
		}

		return stdout;
	}

	/**
	 * Precondition: myCommandTool is set. The text differs by whether the tool saves its output to
	 * the log.
	 */
	public synchronized String getStdout()
	{
		String endText = myRB.getString("STDOUT_TEXT_1");
		String endText2 = null;
		StringBuffer msg = new StringBuffer(300);

		if (myCommandTool.getSaveOutputToLog())
		{
			endText2 = myRB.getString("STDOUT_TEXT_2");

			msg.append(myRB.getString("STDOUT_TEXT_3"));
			msg.append(" ");
			msg.append(endText);
			msg.append(" ");
			msg.append(endText2);
		}
		else
		{
			msg.append(myRB.getString("STDOUT_TEXT_4"));
			msg.append(" ");
			msg.append(endText);
		}

		return msg.toString();
	}

	/**
	 * show-cmdline=false hides the command behind NOT_APPLICABLE. Otherwise a command tool shows
	 * its command line, and any other tool is cast to a web launch tool to show its main URL, so
	 * the tool must be one of those two kinds.
	 */
	public synchronized String getToolCommand()
	{
		String command = myRB.getString("NOT_APPLICABLE");

		if (myTool != null)
		{
			String attr = myTool.getClientAttribute("show-cmdline");

			if (attr != null && attr.equalsIgnoreCase("false"))
			{
				return command;
			}
		}

		if (myCommandTool != null)
		{
			command = myCommandTool.getCommandLine();
		}
		else
		{
			command = ((MxWebLaunchTool)myTool).getMainURL();
		}

		return command;
	}

	public synchronized String getPrompt (int index)
	{
		return myTool_i18n.getPrompt(index);
	}

	public synchronized int getIndex(int index)
	{
		return myParameterList[index].getIndex();
	}

	/**
	 * An index outside the parameter array yields false and a debug note rather than an exception.
	 */
	public synchronized boolean isPrivateParam(int index)
	{
		boolean privateParam = false;

		try
		{
			privateParam = myParameterList[index].getPrivate();
		}
		catch (IndexOutOfBoundsException ex)
		{
			myDebug.fine("parameter index " + index + " is out of bounds");
		}

		return privateParam;
	}

	/**
	 * Display name of the first selected list; any failure, including no list being selected,
	 * gives an empty string.
	 */
	public synchronized String getListName()
	{
		MxObjectID oid = null;
		Query q = null;
		String name = "";

		try
		{
			oid = getSelectedQueryID();
			q = getQuery(oid.getKey());
			name = q.getDisplayName(myLoginBean.getLocale());
		}
		catch (Exception ex) {}

		return name;
	}

	public synchronized String getNodeHostName(int i)
	{
		String hostName = null;

		try
		{

			hostName = getNodeListToUse().get(i).getMxNode().getObjectID().getObjectName().toString();
		}
		catch (Exception ex) {}

		if (hostName == null)
			hostName = "";

		return hostName;
	}

	/**
	 * Key of the first selected list, or 0 when none is selected or the lookup fails.
	 */
	public synchronized int getListID()
	{
		int key = 0;

		try
		{
			key = getSelectedQueryID().getKey();
		}
		catch (Exception ex) {}

		return key;
	}

	public synchronized boolean toolHasRequiredParams()
	{
		int len = getParameterLen();
		boolean hasReqParam = false;

		for (int i=0; i < len; i++)
		{
			if (getReqField(i))
				hasReqParam = true;
		}

		return hasReqParam;
	}

	public synchronized String getUniqueTaskName()
	{
		return myTaskName;
	}

	/**
	 * Writes an owner select box only when editing a user-defined task and the user may modify
	 * subjects; otherwise it writes a non-breaking space. The preselected owner is userToSelect's
	 * name when given, else the task owner. Names compare case-insensitively on a Windows CMS and
	 * exactly elsewhere, and are HTML-encoded as option text.
	 */
	public synchronized void dumpUserSelectBox(JspWriter out, String userToSelect)
	{
		if (myIsEditing && myLoginBean.getMxUser().hasPrivilege(MxSubjectPrivilege.SUBJECT_MODIFICATION_PRIVILEGE)
		   && !myEditTaskObject.getIsSystemDefined())
		{
			List users = null;

			try
			{
				users = myUserClient.getUsers(false);
			}
			catch (MxException ex) {}

			String taskOwner = "";

			if (userToSelect == null)
			{
				taskOwner = myEditTaskObject.getTaskOwner();
			}
			else
			{
				MxUser user = null;

				try
				{
					user = myUserClient.getUser(new MxObjectID(new MxGUID(userToSelect)));
					taskOwner = user.getNameString();
				}
				catch (MxException ex) {}
			}

			if (users != null)
			{
				StringBuffer buf = new StringBuffer(300);

				buf.append("<b>");
				buf.append(myRB.getString("TASK_OWNER"));
				buf.append(":</b>&nbsp;");

				buf.append("<select id='owner'>");

				for (int i = 0; i < users.size(); i++)
				{
					MxUser user = (MxUser)users.get(i);
					String userName = user.getNameString();

					buf.append("<option ");

					if (MxCMS.isWindows())
					{
						if (taskOwner.equalsIgnoreCase(userName))
						{
							buf.append("selected ");
						}
					}
					else
					{
						if (taskOwner.equals(userName))
						{
							buf.append("selected ");
						}
					}

					buf.append("value='");
					buf.append(user.getObjectID());
					buf.append("'>");
					buf.append(MxHtmlUtil.encodeHtmlEntities(userName));
					buf.append("</option>");
				}

				buf.append("</select>");

				try
				{
					out.println(buf.toString());
				}
				catch (Exception e) {}
			}
		}
		else
		{
			try
			{
				out.println("&nbsp;");
			}
			catch (Exception e) {}
		}
	}

	/**
	 * Each checkbox is ticked when its request parameter is present at all, whatever its value.
	 */
	public synchronized void dumpCheckBoxSelections(HttpServletRequest request, JspWriter out)
	{
		StringBuffer buf = new StringBuffer(300);

		buf.append("var checkbox = null;");

		if(request.getParameter("runOnStartup") != null)
		{
			buf.append("checkbox = document.getElementById('runOnStartup');");
			buf.append("checkbox.checked = true;");
		}

		if(request.getParameter("runNow") != null)
		{
			buf.append("checkbox = document.getElementById('runNow');");
			buf.append("checkbox.checked = true;");
		}

		if(request.getParameter("disableTask") != null)
		{
			buf.append("checkbox = document.getElementById('disableTask');");
			buf.append("checkbox.checked = true;");
		}

		try
		{
			out.println(buf.toString());
		}
		catch (Exception e) {}
	}

	/**
	 * Maps scheduleType to the radio button to click. periodical, meetCriteria and notMeetCriteria
	 * map to their own buttons; once or a missing value maps to runOnceBtn; any other value maps
	 * to manualBtn. The script falls back to runOnceBtn when the element is absent, and the
	 * details for the type are written afterwards.
	 */
	public synchronized void dumpSelectedScheduleTypeRadioButton(HttpServletRequest request, JspWriter out)
	{
		String scheduleType = request.getParameter("scheduleType");
		StringBuffer buf = new StringBuffer(300);

		buf.append("var radio = null;");
		if(scheduleType != null)
		{
			if(!scheduleType.equalsIgnoreCase("once"))
			{
				if(scheduleType.equalsIgnoreCase("periodical"))
				{
					buf.append("radio = document.getElementById('runPeriodicallyBtn');");
				}
				else if(scheduleType.equalsIgnoreCase("meetCriteria"))
				{
					buf.append("radio = document.getElementById('meetCriteriaBtn');");
				}
				else if(scheduleType.equalsIgnoreCase("notMeetCriteria"))
				{
					buf.append("radio = document.getElementById('notMeetCriteriaBtn');");
				}
				else
				{
					buf.append("radio = document.getElementById('manualBtn');");
				}
			}
			else
			{
				buf.append("radio = document.getElementById('runOnceBtn');");
			}
		}
		else
		{
			buf.append("radio = document.getElementById('runOnceBtn');");
		}
		buf.append("if (radio == null)");
		buf.append("{");
		buf.append("radio = document.getElementById('runOnceBtn');");
		buf.append("}");
		buf.append("radio.click();");


		try
		{
			out.println(buf.toString());
		}
		catch (Exception e) {}

		dumpScheduleTypeDetails(scheduleType, request, out);
	}

	// escapes a request value for use inside a quoted JavaScript string
	private static String escapeJs(String value)
	{
		if (value == null)
			return null;

		// Backslashes, quotes, apostrophes, newlines and carriage returns become backslash
		// escapes, and angle brackets become \x3C and \x3E. So O'Neil<br> comes out as
		// O\'Neil\x3Cbr\x3E. A null value is returned as null, which StringBuffer.append writes as
		// the text null.
		StringBuffer escaped = new StringBuffer(value.length() + 16);

		for (int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);

			switch (ch)
			{
				case '\\': escaped.append("\\\\"); break;
				case '\'': escaped.append("\\'"); break;
				case '"': escaped.append("\\\""); break;
				case '<': escaped.append("\\x3C"); break;
				case '>': escaped.append("\\x3E"); break;
				case '\n': escaped.append("\\n"); break;
				case '\r': escaped.append("\\r"); break;
				default: escaped.append(ch);
			}
		}

		return escaped.toString();
	}

	/**
	 * Writes script that restores the schedule fields from request parameters. periodical fills
	 * the interval, the interval type and the per-type fields, plus the optional run-until and
	 * max-run fields. once fills the date, time and AM/PM. Other types write only the element
	 * declaration. Free-text values go through escapeJs inside single quotes.
	 */
	private void dumpScheduleTypeDetails(String scheduleType, HttpServletRequest request, JspWriter out)
	{
		String amPm = null;
		StringBuffer buf = new StringBuffer(600);

		if(scheduleType == null)
		{
			return;
		}

		buf.append("var element = null;");
		if(scheduleType.equalsIgnoreCase("periodical"))
		{
			String interval = request.getParameter("interval");
			buf.append("element = document.getElementById('interval');");
			buf.append("element.value = ");
			// only a plain number may be written unquoted into the script
			buf.append((interval != null && interval.matches("-?\\d+")) ? interval : "null");
			buf.append(";");

			// intervalType must be present and numeric; otherwise Integer.parseInt throws
			// NumberFormatException out of this method.
			int intervalType = Integer.parseInt(request.getParameter("intervalType"));
			buf.append("element = document.getElementById('intervalType');");
			buf.append("element.value = ");
			buf.append(intervalType);
			buf.append(";");

			buf.append("displayMorePeriodical();");

			switch(intervalType)
			{
				case 2:
					buf.append("element = document.getElementById('timeDays');");
					buf.append("element.value = '");
					buf.append(escapeJs(request.getParameter("intervalTime")));
					buf.append("';");
					amPm = request.getParameter("intervalAM");
					if (amPm != null)
					{
						buf.append("radio = document.getElementById('ampmDays');");
						buf.append("if (radio != null)");
						buf.append("{");
						// The radio value is always the locale's own AM or PM string. The request
						// value only picks which one, and anything that does not match AM picks
						// PM.
						if (amPm.equalsIgnoreCase(myDateAndTime.getStringAM()))
							buf.append("radio.value = '" + myDateAndTime.getStringAM() + "'");
						else
							buf.append("radio.value = '" + myDateAndTime.getStringPM() + "'");
						buf.append("}");
					}
					break;

				case 3:
					buf.append("element = document.getElementById('DOW');");
					buf.append("element.value = '");
					buf.append(escapeJs(request.getParameter("intervalDOW")));
					buf.append("';");
					buf.append("element = document.getElementById('timeWeeks');");
					buf.append("element.value = '");
					buf.append(escapeJs(request.getParameter("intervalTime")));
					buf.append("';");
					amPm = request.getParameter("intervalAM");
					if (amPm != null)
					{
						buf.append("radio = document.getElementById('ampmWeeks');");
						buf.append("if (radio != null)");
						buf.append("{");
						if (amPm.equalsIgnoreCase(myDateAndTime.getStringAM()))
							buf.append("radio.value = '" + myDateAndTime.getStringAM() + "'");
						else
							buf.append("radio.value = '" + myDateAndTime.getStringPM() + "'");
						buf.append("}");
					}
					break;

				case 4:
					buf.append("element = document.getElementById('DOM');");
					buf.append("element.value = '");
					buf.append(escapeJs(request.getParameter("intervalDOM")));
					buf.append("';");
					buf.append("element = document.getElementById('timeMonths');");
					buf.append("element.value = '");
					buf.append(escapeJs(request.getParameter("intervalTime")));
					buf.append("';");
					amPm = request.getParameter("intervalAM");
					if (amPm != null)
					{
						buf.append("radio = document.getElementById('ampmMonths');");
						buf.append("if (radio != null)");
						buf.append("{");
						if (amPm.equalsIgnoreCase(myDateAndTime.getStringAM()))
							buf.append("radio.value = '" + myDateAndTime.getStringAM() + "'");
						else
							buf.append("radio.value = '" + myDateAndTime.getStringPM() + "'");
						buf.append("}");
					}
					break;

				default:
			}

			String runUntilDate = request.getParameter("runUntilDate");
			if (runUntilDate != null)
			{
				buf.append("checkbox = document.getElementById('runUntil');");
				buf.append("checkbox.checked = true;");
				buf.append("element = document.getElementById('runUntilDate');");
				buf.append("element.value = '");
				buf.append(escapeJs(runUntilDate));
				buf.append("';");
				buf.append("element = document.getElementById('runUntilTime');");
				buf.append("element.value = '");
				buf.append(escapeJs(request.getParameter("runUntilTime")));
				buf.append("';");
				amPm = request.getParameter("runUntilAM");
				if (amPm != null)
				{
					buf.append("radio = document.getElementById('ampmRunUntil');");
					buf.append("if (radio != null)");
					buf.append("{");
					if (amPm.equalsIgnoreCase(myDateAndTime.getStringAM()))
						buf.append("radio.value = '" + myDateAndTime.getStringAM() + "'");
					else
						buf.append("radio.value = '" + myDateAndTime.getStringPM() + "'");
					buf.append("}");
				}
			}

			String maxRuns = request.getParameter("maxRuns");
			if (maxRuns != null)
			{
				buf.append("checkbox = document.getElementById('maxRun');");
				buf.append("checkbox.checked = true;");
				buf.append("element = document.getElementById('maxRunValue');");
				buf.append("element.value = '");
				buf.append(escapeJs(maxRuns));
				buf.append("';");
			}
		}
		else if(scheduleType.equalsIgnoreCase("once"))
		{
			buf.append("element = document.getElementById('runOnceDate');");
			buf.append("element.value = '");
			buf.append(escapeJs(request.getParameter("intervalDate")));
			buf.append("';");
			buf.append("element = document.getElementById('runOnceTime');");
			buf.append("element.value = '");
			buf.append(escapeJs(request.getParameter("intervalTime")));
			buf.append("';");

			amPm = request.getParameter("intervalAM");
			if (amPm != null)
			{
				buf.append("radio = document.getElementById('ampmRunOnce');");
				buf.append("if (radio != null)");
				buf.append("{");
				if (amPm.equalsIgnoreCase(myDateAndTime.getStringAM()))
					buf.append("radio.value = '" + myDateAndTime.getStringAM() + "'");
				else
					buf.append("radio.value = '" + myDateAndTime.getStringPM() + "'");
				buf.append("}");
			}
		}
		else if(scheduleType.equalsIgnoreCase("meetCriteria"))
		{
		}
		else if(scheduleType.equalsIgnoreCase("notMeetCriteria"))
		{
		}
		try
		{
			out.println(buf.toString());
		}
		catch (Exception e) {}
		return ;
	}

	/**
	 * Runs the tool once, now. After the readiness checks it builds a runnable task, attaches the
	 * X display and parameters, and resolves the targets into a group. Web launch tools are not
	 * run here; the runnable is handed to the matching action for a later script. Other tools are
	 * previewed and then run, with the job ID stored for getNewJobID. Returns 0 on success, the
	 * isTaskReadyForSave code, or 5 for any later failure.
	 */
	public synchronized int executeTask(MxTaskScheduleParams scheduleParams)
	{
		MxRunnableTask runTask = null;
		int toolType = getToolType();
		myToolError = null;

		int error = isTaskReadyForSave(scheduleParams);
		if (error != 0)
			return error;

		try
		{
			runTask = MxRunnableTaskFactory.getInstance(myTool);
		}
		catch (MxUndefinedToolException ex)
		{
			myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
			myMessages.setMessage(buildError(ex));
			return 5;
		}
		catch (MxException ex)
		{
			myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
			myMessages.setMessage(buildError(ex));
			return 5;
		}

		// Command, application launch and web launch tools get an empty CommandToolParameters when
		// none is set. Other tool types keep null, and saveMxParameterArgs fills only the first
		// kind.
		if(myTaskUserParameters == null)
		{
			switch (toolType)
			{
				case 1:
				case 2:
				case 3:
				case 5:
				{
					myTaskUserParameters = new CommandToolParameters();
					break;
				}

				default:
			}
		}

		// set the xwindow value for this user
		runTask.setXDisplay(scheduleParams.getXWindowLoc());

		// Save arguments
		saveMxParameterArgs(scheduleParams);
		runTask.setToolParameters(myTaskUserParameters);

		// getCurrentSelections may create hidden lists and collections. A null result means it
		// failed and already removed anything it created.
		MxTaskWizardHiddenGroupManager hiddenGroups = getCurrentSelections(scheduleParams);
		if (hiddenGroups == null)
			return 5;

		Set nodes = null;

		try
		{
			// Node IDs come from the final group. An empty set fails with a message worded for
			// events or systems and removes the hidden groups. A client error leaves nodes null,
			// and the run goes on.
			nodes = myGroupClient.getNodeIDs(hiddenGroups.oIDCombo);

			if (nodes.size() == 0)
			{
				myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
				myMessages.setMessage((myToolTargetsEvents) ? myRB.getString("NO_EVENTS_IN_LIST_ERROR_2") : myRB.getString("NO_NODES_IN_LIST_ERROR_2"));
				myToolError = myMessages.getMessage();

				deleteHiddenGroups(hiddenGroups);
				return 5;
			}
		}
		catch (MxException ex) {}

		// use the group unless hidden groups were generated for system targets;
		// event targets always use the group
		if (!hiddenGroups.hiddenTarget && !hiddenGroups.hiddenCombo || myToolTargetsEvents)
		{
			// Because && binds tighter than ||, the group is used when neither target nor combo is
			// hidden, and always for event-targeting tools. Otherwise the hidden groups are
			// deleted and the node IDs read above become raw targets.
			runTask.setGroupLUID(hiddenGroups.oIDCombo.getGUID().getLUID());
		}
		else
		{
			deleteHiddenGroups(hiddenGroups);

			if (nodes != null)
			{
				Iterator iter = nodes.iterator();

				while (iter.hasNext())
				{
					runTask.addRawTarget((MxObjectID)iter.next());
				}
			}
		}

		if (runTask.getCreatedBy() == null)
		{
			runTask.setCreatedBy(myLoginBean.getUser());
		}

		// execute the tool
		if (toolType == 5)
		{
			// The action with this tool's GUID must be in myActionList. getWebLaunchScriptToLaunch
			// later reads the script from the same action.
			MxAction mact = myActionList.getById(myToolGUID.toString());
			mact.setRunnableWebLaunchTask(myLoginBean, (MxRunnableWebLaunchTask)runTask);
			return 0;
		}
		else
		{
			try
			{
				// Any preview failure returns 5 before runTool is called, so no job is started.
				myTaskClient.previewTool(runTask);
			}
			catch(UnknownHostException ex)
			{
				myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
				myMessages.setMessage(ex.getLocalizedMessage());
				myToolError = ex.getLocalizedMessage();
				return 5;
			}
			catch (MxException ex)
			{
				myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
				myMessages.setMessage(buildError(ex));
				myToolError = buildError(ex);
				return 5;
			}

			try
			{
				myJobID = myTaskClient.runTool(runTask);
				return 0;
			}
			catch (NotBoundException ex)
			{
				myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
				myMessages.setMessage(myRB.getString("NO_RMI_ERROR"));
				myToolError = myRB.getString("NO_RMI_ERROR");
				return 5;
			}
			catch (UnknownHostException ex)
			{
				myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
				myMessages.setMessage(ex.getLocalizedMessage());
				myToolError = ex.getLocalizedMessage();
				return 5;
			}
			catch (MxException ex)
			{
				myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
				myMessages.setMessage(buildError(ex));
				myToolError = buildError(ex);
				return 5;
			}
		}
	}

	/**
	 * When only member resolution is enabled, each entry with a node is replaced in place, through
	 * toList, by the first member of its container. Entries without a node, or whose node does not
	 * resolve, stay as they are.
	 */
	private MxObjList resolveNodes(MxObjList objList)
	{
	   // @if working with container-resolveto-member
	   if( myResolveToMemberNode && !myResolveToContainerNode )
	   {
		 // Reset all of our selected systems (in that objList) to be selections of these resolved nodes
		 for( int i = 0; i < objList.size(); i++ )
		 {
			MxNode node = objList.get(i).getMxNode();

			if( node != null )
			{
				node = getTheResolveNode( node, 2 );

				if (node != null)
				{
					objList.toList().set(i, new MxObj(node));
				}
			}
		}
	 }

	 return objList;
	}

	/**
	 * Removes one item from all five selection sets; nodes go through removeNodeAndEvents.
	 */
	private void removeItemCompletely(MxObj obj)
	{
		if (obj.getType() == MxObj.TYPE_COLLECTION)
		{
			MxCollection c = obj.getMxCollection();
			mySelections.removeCollection(c);
			myWizardSelections.removeCollection(c);
			myToolSelections.removeCollection(c);
			myFilters.removeCollection(c);
			myFilterSelections.removeCollection(c);
		}
		else
		if (obj.getType() == MxObj.TYPE_QUERY)
		{
			int i = Integer.parseInt(obj.getGuid());
			mySelections.removeQuery(i);
			myWizardSelections.removeQuery(i);
			myToolSelections.removeQuery(i);
			myFilters.removeQuery(i);
			myFilterSelections.removeQuery(i);
		}
		else
		if (obj.getType() == MxObj.TYPE_NODE)
		{
			MxNode node = obj.getMxNode();
			mySelections.removeNodeAndEvents(node);
			myWizardSelections.removeNodeAndEvents(node);
			myToolSelections.removeNodeAndEvents(node);
			myFilters.removeNodeAndEvents(node);
			myFilterSelections.removeNodeAndEvents(node);
		}
	}

	/**
	 * Checks in order and stops at the first failure. The tool must still be defined (4). A named
	 * time filter must exist, compared ignoring case (3, also when the filter list cannot be
	 * read). Then the targets in use and the committed filters are validated (1 for a missing list
	 * or collection, 2 for a node problem). Returns 0 when everything passes; each failure leaves
	 * an error message set.
	 */
	private int isTaskReadyForSave(MxTaskScheduleParams scheduleParams)
	{
		StringBuffer msg = new StringBuffer(300);
		List timeFilters = null;
		myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);

		try
		{
			myToolClient.getTool(myToolGUID);
		}
		catch (MxUndefinedToolException ex)
		{
			myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
			myMessages.setMessage(buildError(ex));
			myToolError = buildError(ex);
			return 4;
		}
		catch (MxException ex)
		{
			myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
			myMessages.setMessage(buildError(ex));
			myToolError = buildError(ex);
			return 4;
		}

		String filterName = scheduleParams.getFilterName();
		if (filterName != null)
		{
			boolean found = false;

			try
			{
				timeFilters = myTaskClient.getTimeFilterList();
			}
			catch (MxException ex)
			{
				myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
				myMessages.setMessage(buildError(ex));
				myToolError = buildError(ex);
				return 3;
			}

			for (int i = 0; i < timeFilters.size(); i++)
			{
				TimeFilter filter = (TimeFilter)timeFilters.get(i);

				if (filter.getName().equalsIgnoreCase(filterName))
				{
					found = true;
				}
			}

			if (!found)
			{
				msg.append(myRB.getString("TF_ERROR_1"));
				msg.append(" '");
				msg.append(filterName);
				msg.append("' ");
				msg.append(myRB.getString("TF_ERROR_2"));

				myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
				myMessages.setMessage(msg.toString());
				myToolError = msg.toString();
				return 3;
			}
		}

		int ret = validateTargetSelections(getNodeListToUse());

		if (ret != 0)
			return ret;

		ret = validateTargetSelections(myFilterSelections.getObjList());

		if (ret != 0)
			return ret;

		return 0;
	}

	/**
	 * Checks collections, then lists, then nodes. The first missing collection or list is removed
	 * from every selection set, and 1 is returned. A node fails when its name is no longer defined
	 * or is not among the names the session user may see; it is removed and 2 is returned.
	 */
	private int validateTargetSelections(MxObjList targetList)
	{
		MxObjList objList = targetList.getFiltered(MxObj.TYPE_COLLECTION);
		MxObj obj = null;

		// Be sure the collection on our selection still exists in the collection manager
		for( int i = 0; i < objList.size(); )
		{
			obj = objList.get(i);
			MxCollection collection = obj.getMxCollection();
			MxObjectID oID = collection.getObjectID();

			try
			{
				myCollectionClient.getCollection(oID);
				i++;
			}
			catch (MxException ex)
			{
				removeItemCompletely(obj);
				myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
				myMessages.setMessage(buildError(ex));
				myToolError = buildError(ex);
				return 1;
			}
		}

		objList = targetList.getFiltered(MxObj.TYPE_QUERY);

		// Be sure the query on our selection still exists in the query manager
		for( int i = 0; i < objList.size(); )
		{
			obj = objList.get(i);
			int id = Integer.parseInt(obj.getGuid());

			try
			{
				myQueryClient.getQuery(id);
				i++;
			}
			catch (MxException ex)
			{
				removeItemCompletely(obj);
				myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
				myMessages.setMessage(buildError(ex));
				myToolError = buildError(ex);
				return 1;
			}
		}

		objList = targetList.getFiltered(MxObj.TYPE_NODE);

		// Be sure the users selections on our selection still exist in the nodemanager
		boolean error = false;
		List nodeNames = null;

		try
		{
			nodeNames = myNodeClient.getNodeNamesForSessionUser();
		}
		catch (MxException ex) {}

		for (int i=0; i < objList.size(); i++)
		{
			obj = objList.get(i);
			MxNode node = obj.getMxNode();
			MxNodeName name = node.getName();

			try
			{
				if (!myNodeClient.isDefinedNodeName(name))
				{
					error = true;
					myMessages.setMessage(myRB.getString("ERROR_NODE_1"));
				}
				else
				if (!nodeNames.contains(name))
				{
					error = true;
					myMessages.setMessage(myRB.getString("NO_AUTH_ERROR_4"));
				}
			}
			catch (MxException ex)
			{
				error = true;
			}

			if (error)
			{
				removeItemCompletely(obj);
				return 2;
			}
		}

		return 0;
	}

	/**
	 * Copies the submitted argument strings into the CommandToolParameters for tool types 1, 2, 3
	 * and 5, and records the index of each parameter the tool marks private. myTaskUserParameters
	 * must already be a CommandToolParameters for those types. Null args leave the parameters
	 * untouched.
	 */
	private void saveMxParameterArgs(MxTaskScheduleParams scheduleParams)
	{
		String[] args = scheduleParams.getMxParameterStrings();
		if(args != null)
		{
			switch (getToolType())
			{
				case 1:
				case 2:
				case 3:
				case 5:
					CommandToolParameters toolParams = (CommandToolParameters)myTaskUserParameters;
					List argList = new Vector(args.length);

					for(int i=0; i<args.length; i++)
						argList.add(args[i]);

					toolParams.setArgumentValues(argList);

					// record the positions of private arguments
					for(int i=0; i<myParameterList.length; i++)
					{
						if(myParameterList[i].getPrivate())
						{
							toolParams.addPrivateArgPosition(new Integer(i));
						}
					}
				break;

				default:
			}
		}
	}

	public synchronized String getWebLaunchScriptToLaunch()
	{
		MxAction mact = myActionList.getById(myToolGUID.toString());

		return mact.getScriptToLaunch();
	}

	/**
	 * Returns the last job ID once and clears it, so later calls give an empty string until
	 * another run.
	 */
	public synchronized String getNewJobID()
	{
		String jobID = "";

		if (myJobID != null)
		{
			jobID = myJobID;
			myJobID = null;
		}

		return jobID;
	}

	/**
	 * Returns the last stored task ID once and clears it, so later calls give an empty string.
	 */
	public synchronized String getNewTaskID()
	{
		String taskID = "";

		if (myTaskID != null)
		{
			try
			{
				taskID = myTaskID.toString();
			}
			catch(Exception ex) {}

			myTaskID = null;
		}

		return taskID;
	}

	public synchronized void removeAllFilters()
	{
		myFilterSelections.clearEverything();
		myFilters.clearEverything();
	}

	/**
	 * Removes from both filter sets every filter whose row is selected in the filter bucket. It
	 * walks the list from getObjListCopy by index and matches row i to entry i. Any exception
	 * stops the removal quietly.
	 */
	public synchronized void removeSelectedFilters()
	{
		MxObjList mxList = myFilterSelections.getObjListCopy();

		try
		{
			for (int i = 0; i < mxList.size(); i++)
			{
				if (myFilterBucketSelectionModel.isSelectedIndex(i))
				{
					MxObj mxObj = mxList.get(i);

					switch (mxObj.getType())
					{
						case 1: {
							MxNode mxNode = mxObj.getMxNode();
							myFilterSelections.removeNodeAndEvents(mxNode);
							myFilters.removeNodeAndEvents(mxNode);
							break;
						}
						case 3: {
							int listID = Integer.parseInt(mxObj.getGuid());
							myFilterSelections.removeQuery(listID);
							myFilters.removeQuery(listID);
							break;
						}
						case 5: {
							MxCollection c = mxObj.getMxCollection();
							myFilterSelections.removeCollection(c);
							myFilters.removeCollection(c);
							break;
						}
						default:
					}
				}
			}
		}
		catch (Exception ex) {}
	}

	/**
	 * Node bucket counterpart of removeSelectedFilters, removing from the committed targets and
	 * the target bean.
	 */
	public synchronized void removeSelectedNodes()
	{
		MxObjList mxList = myWizardSelections.getObjListCopy();

		try
		{
			for (int i = 0; i < mxList.size(); i++)
			{
				if (myNodeBucketSelectionModel.isSelectedIndex(i))
				{
					MxObj mxObj = mxList.get(i);

					switch (mxObj.getType())
					{
						case 1: {
							MxNode mxNode = mxObj.getMxNode();
							myWizardSelections.removeNodeAndEvents(mxNode);
							mySelections.removeNodeAndEvents(mxNode);
							break;
						}
						case 3: {
							int listID = Integer.parseInt(mxObj.getGuid());
							myWizardSelections.removeQuery(listID);
							mySelections.removeQuery(listID);
							break;
						}
						case 5: {
							MxCollection c = mxObj.getMxCollection();
							myWizardSelections.removeCollection(c);
							mySelections.removeCollection(c);
							break;
						}
						default:
					}
				}
			}
		}
		catch (Exception ex) {}
	}

	/**
	 * Turns the targets in use into group IDs. A single list or collection is used directly; nodes
	 * become a hidden list and mixed targets a hidden collection, both flagged hidden. The first
	 * filter becomes the filter ID. For an event-targeting tool with filters, the roles swap: the
	 * target list or collection becomes the filter ID, and the committed filters become the
	 * target, hidden when they hold nodes or a mix. With a filter, a hidden combo collection joins
	 * target and filter; without one, the target is the combo.
	 */
	private MxTaskWizardHiddenGroupManager getCurrentSelections(MxTaskScheduleParams scheduleParams)
	{
		MxTaskWizardHiddenGroupManager hiddenGroups = new MxTaskWizardHiddenGroupManager();
		int selectionType = getSelectionType(0); // get the target list and events

		switch (selectionType)
		{
		  case 1:

			if (myToolTargetsEvents)
			{
			 if (isFilterSelected())
			 {
				hiddenGroups.oIDFilter = getSelectedQueryID();
				switch (getSelectionType(1)) {
				case 1:
				  hiddenGroups.oIDTarget = getSelectedFilters()[0];
				  break;
				case 2:
				  hiddenGroups.oIDTarget = createHiddenQuery(createName(scheduleParams.getTaskName(), myRB.getString("QUERY")), 1);
				  hiddenGroups.hiddenTarget = true;
				  break;
				case 3:
				  hiddenGroups.oIDTarget = getSelectedFilters()[0];
				  break;
				case 4:
				  hiddenGroups.oIDTarget = createHiddenCollection(createName(scheduleParams.getTaskName(), myRB.getString("COLLECTION")), 1);
				  hiddenGroups.hiddenTarget = true;
				  break;
				default:
				}
			 }
			 else
			 {
				hiddenGroups.oIDTarget = getSelectedQueryID();
			 }
			}
			else
			{
				hiddenGroups.oIDTarget = getSelectedQueryID();

				if (isFilterSelected())
				{
					hiddenGroups.oIDFilter = getSelectedFilters()[0];
				}
			}
			break;

		  case 2:
			hiddenGroups.hiddenTarget = true;

			if (isFilterSelected())
			{
				hiddenGroups.oIDTarget = createHiddenQuery(createName(scheduleParams.getTaskName(), myRB.getString("QUERY")), 0);
				hiddenGroups.oIDFilter = getSelectedFilters()[0];
			}
			else
			{
				hiddenGroups.oIDTarget = createHiddenQuery(createName(scheduleParams.getTaskName(), myRB.getString("TARGETS")), 0);
			}
			break;

		  case 3:
			if (myToolTargetsEvents)
			{
			 if (isFilterSelected())
			 {
				hiddenGroups.oIDFilter = getSelectedMxCollectionID();
				switch (getSelectionType(1)) {
				case 1:
				  hiddenGroups.oIDTarget = getSelectedFilters()[0];
				  break;
				case 2:
				  hiddenGroups.oIDTarget = createHiddenQuery(createName(scheduleParams.getTaskName(), myRB.getString("QUERY")), 1);
				  hiddenGroups.hiddenTarget = true;
				  break;
				case 3:
				  hiddenGroups.oIDTarget = getSelectedFilters()[0];
				  break;
				case 4:
				  hiddenGroups.oIDTarget = createHiddenCollection(createName(scheduleParams.getTaskName(), myRB.getString("COLLECTION")), 1);
				  hiddenGroups.hiddenTarget = true;
				  break;
				default:
				}
			 }
			 else
			 {
				hiddenGroups.oIDTarget = getSelectedMxCollectionID();
			 }
			}
			else
			{
				hiddenGroups.oIDTarget = getSelectedMxCollectionID();

				if (isFilterSelected())
				{
					hiddenGroups.oIDFilter = getSelectedFilters()[0];
				}
			}
			break;

		  case 4:
			hiddenGroups.hiddenTarget = true;
			if (isFilterSelected())
			{
				hiddenGroups.oIDTarget = createHiddenCollection(createName(scheduleParams.getTaskName(), myRB.getString("COLLECTION")), 0);
				hiddenGroups.oIDFilter = getSelectedFilters()[0];
			}
			else
			{
				hiddenGroups.oIDTarget = createHiddenCollection(createName(scheduleParams.getTaskName(), myRB.getString("TARGETS")), 0);
			}
			break;

		  default:
			break;
		}

		// Returns null when no target ID came out, when a filter is selected but gave no ID, or
		// when the combo could not be created. In the last two cases the hidden groups made so far
		// are deleted first.
		if (hiddenGroups.oIDTarget == null)
			return null;
		else if (isFilterSelected() && hiddenGroups.oIDFilter == null)
		{
			deleteHiddenGroups(hiddenGroups);
			return null;
		}
		else if (hiddenGroups.oIDFilter == null)
		{
			hiddenGroups.oIDCombo = hiddenGroups.oIDTarget;
		}
		else
		{
			try
			{
				String name = createName(scheduleParams.getTaskName(), myRB.getString("TARGETS"));
				name = (name == null) ? "A" + String.valueOf(System.currentTimeMillis()) : name;
				hiddenGroups.oIDCombo = myCollectionCreator.createComboCollection(name, hiddenGroups.oIDTarget, hiddenGroups.oIDFilter, true, null);
				hiddenGroups.hiddenCombo = true;
			}
			catch (MxException ex) {}
		}

		if (hiddenGroups.oIDCombo == null)
		{
			deleteHiddenGroups(hiddenGroups);
			return null;
		}
		else
			return hiddenGroups;
	}

	/**
	 * Stores the task. For a new task a successful name lookup means a duplicate (5), an invalid
	 * name also fails, and an undefined-task error is the expected path. For an edit the old group
	 * is captured first. Groups, task object, authorization and storage follow, and each failure
	 * deletes the new hidden groups (6 for authorization, 5 otherwise). Returns 0 on success.
	 */
	private int saveTaskObject(ScheduleObject schedule, MxTaskScheduleParams scheduleParams)
	{
		int error = 0;
		MxObjectID previousOID = null;

		if (!myIsEditing)
		{
			TaskName taskName = null;
			MxObjectID objID = null;

			try
			{
				taskName = new TaskName(scheduleParams.getTaskName());
				objID = new MxObjectID(taskName);
				myTaskClient.getTask(objID);

				myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);

				DuplicateTaskException ex = new DuplicateTaskException(scheduleParams.getTaskName());
				myMessages.setMessage(buildError(ex));
				myToolError = buildError(ex);
				return 5;
			}
			catch (InvalidTaskNameException ex)
			{
				myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
				myMessages.setMessage(buildError(ex));
				myToolError = buildError(ex);
				return 5;
			}
			catch (UndefinedTaskException ex) {}

			catch (MxException ex) {}
		}
		else
		{
			previousOID = getCurrentOID(myEditTaskObject);
		}

		MxTaskWizardHiddenGroupManager hiddenGroups = getCurrentSelections(scheduleParams);
		if (hiddenGroups == null)
			return 5;

		TaskObject taskObj = createTask(myIsEditing ? myEditTaskObject : null, scheduleParams, hiddenGroups.oIDCombo.getGUID().getLUID(), schedule);
		if (taskObj == null)
		{
			deleteHiddenGroups(hiddenGroups);
			return 5;
		}

		if (!authorizeTask(taskObj, scheduleParams.getNewOwner()))
		{
			deleteHiddenGroups(hiddenGroups);
			return 6;
		}

		if (!storeTask(taskObj))
		{
			deleteHiddenGroups(hiddenGroups);
			return 5;
		}

		// save was successful - clean up any previous task selections that aren't needed anyore
		// then rename and old unioned OID's in the collection manager
		// take it out of edit mode
		if (myIsEditing)
		{
			deletePreviousOID(previousOID);
			// Edit mode ends before renaming, so createName no longer inserts edit into the new
			// names.
			myIsEditing = false;
			renameCurrentOIDs(hiddenGroups.oIDCombo, hiddenGroups.oIDTarget, hiddenGroups.oIDFilter, scheduleParams.getTaskName());
		}

		return error;
	}

	/**
	 * Validates, prepares parameters and the schedule, and stores the task. With run-now set, it
	 * starts the stored task at once by its ID. If that start fails, a newly created task is
	 * deleted again, while an edited task is kept.
	 */
	public synchronized int saveTask(MxTaskScheduleParams scheduleParams)
	{
		int error = isTaskReadyForSave(scheduleParams);
		if (error != 0)
			return error;

		if(myTaskUserParameters == null)
		{
			// Unlike executeTask, any tool type gets an empty CommandToolParameters here when none
			// is set.
			myTaskUserParameters = new CommandToolParameters();
		}

		// Save arguments
		saveMxParameterArgs(scheduleParams);

		ScheduleObject schedule = createScheduleInfo(scheduleParams);
		// saveTaskObject leaves edit mode, so remember whether an existing task was edited
		boolean wasEditing = myIsEditing;
		if ((error = saveTaskObject(schedule, scheduleParams)) != 0)
			return error;

		if (scheduleParams.getRunNow())
		{
			boolean deleteTask = true;

			try
			{
				myJobID = myTaskClient.manuallyRunTask(myTaskID);
				deleteTask = false;
			}
			catch (AssertionError ex)
			{
				myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
				myMessages.setMessage(myRB.getString("NO_RMI_ERROR"));
				error = 5;
			}
			catch (MxException ex)
			{
				myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
				myMessages.setMessage(buildError(ex));
				error = 5;
			}

			if (deleteTask && !wasEditing)
			{
				try
				{
					myTaskClient.deleteTask(myTaskID);
				}
				catch (MxException ex) {}
			}
		}

		return error;
	}

	private ScheduleObject createScheduleInfo(MxTaskScheduleParams scheduleParams)
	{
		ScheduleObject theSchedule = null;

		if (myIsEditing)
		{
			// To keep the same run status
			theSchedule = myEditTaskObject.getSchedule();
		}
		else
		{
			theSchedule = new ScheduleObject();
		}

		// Schedule type 4 is the only one that gets interval settings below. A time filter name
		// enables the time filter, and its absence disables it.
		theSchedule.setScheduleType(scheduleParams.getScheduleType());
		theSchedule.setShouldRunOnStartup(scheduleParams.getStartWithCMS());
		theSchedule.setScheduleIsDisabled(scheduleParams.getTaskDisabled());

		switch (scheduleParams.getScheduleType())
		{
			case 4:
				saveTaskPeriodicalSchedule(theSchedule, scheduleParams);
				break;

			default:
				break;
		}

		if(scheduleParams.getFilterName() != null)
		{
			theSchedule.setTimeFilterName(scheduleParams.getFilterName());
			theSchedule.setIsTimeFilterEnabled(true);
		}
		else
		{
			theSchedule.setIsTimeFilterEnabled(false);
		}

		return theSchedule;
	}

	/**
	 * Cuts the base name to 60 characters, then adds a space, then edit and a space while editing,
	 * then the suffix. Base Backup with suffix X gives Backup X, or Backup edit X during an edit.
	 * A null base gives null, which callers replace with A followed by the current milliseconds.
	 */
	private String createName(String baseName, String extName)
	{
		if (baseName == null)
			return null;

		StringBuffer finalName = new StringBuffer(100);

		if (baseName.length() > 60)
		{
			finalName.append(baseName.substring(0, 60));
		}
		else
		{
			finalName.append(baseName);
		}

		finalName.append(" ");

		if (myIsEditing)
		{
			finalName.append("edit");
			finalName.append(" ");
		}

		finalName.append(extName);

		return finalName.toString();
	}

	/**
	 * Picks the default label by key: addTargetText, modifyTargetText, and anything else counts as
	 * remove. Without a tool, a request parameter of the same name replaces it, HTML-encoded. With
	 * a tool, the tool's i18n lookup of that key replaces it when non-null.
	 */
	public synchronized String getText(String text, HttpServletRequest request)
	{
		String finalText = "";
		String temp = null;

		if (text.equalsIgnoreCase("addTargetText"))
			finalText = myRB.getString("ADD_TARGETS");
		else
		if (text.equalsIgnoreCase("modifyTargetText"))
			finalText = myRB.getString("MODIFY_TARGETS");
		else
			// we'll get here if removeTargetText was requested, or there is a mistake of the name
			finalText = myRB.getString("REMOVE_TARGETS");

		if (myTool == null)
		{
			if ((temp = request.getParameter(text)) != null)
			{
				finalText = MxHtmlUtil.encodeHtmlEntities(temp);
			}
		}
		else
		if ((temp = myTool_i18n.lookUpString(text, myTool.getClientAttribute(text))) != null)
		{
			finalText = temp;
		}

		return finalText;
	}


	/**
	 * Builds a hidden list from the node entries only, taken from the targets in use (type 0) or
	 * the committed filters (any other type), after member resolution.
	 */
	private MxObjectID createHiddenQuery(String name, int type)
	{
		String ourName = (name == null) ? "A" + String.valueOf(System.currentTimeMillis()) : name;
		MxObjList oList = resolveNodes((type == 0) ? getNodeListToUse().getFiltered(MxObj.TYPE_NODE) : getSelectedFiltersList().getFiltered(MxObj.TYPE_NODE));

		return createListOID(oList, ourName);
	}

	/**
	 * Like createHiddenQuery but keeps every entry. In edit mode an existing collection with the
	 * name is deleted and the name reused; otherwise a free name is found by adding numbers.
	 * Creation errors give null.
	 */
	private MxObjectID createHiddenCollection(String name, int type)
	{
		String ourName = (name == null) ? "A" + String.valueOf(System.currentTimeMillis()) : name;
		MxObjList objList = resolveNodes((type == 0) ? getNodeListToUse() : getSelectedFiltersList());
		MxObjectID oID = null;

		if (myIsEditing)
		{
			ourName = getNewCollectionNameForEdit(ourName);
		}
		else
		{
			ourName = getNewCollectionName(ourName);
		}

		try
		{
			oID = myCollectionCreator.createCollection(ourName, objList, true, false);
		}
		catch (MxException ex) {}

		return oID;
	}

	/**
	 * List names follow the same rule as collections: while editing, the old list is deleted and
	 * its name reused; otherwise the first free numbered name is taken.
	 */
	private MxObjectID createListOID(MxObjList objList, String name)
	{
		// for edit purposes be sure to remove any previous query
		if (myIsEditing)
		{
			name = getNewQueryNameForEdit(name);
		}
		else
		{
			name = getNewQueryName(name);
		}

		return mySystemListCreator.saveSystemsToListOID(name, objList);
	}


	/**
	 * Fills a new task or the edited one. Name, group LUID, schedule and parameters are always
	 * set. For user-defined tasks the owner becomes the chosen new owner or the current user, and
	 * createdBy is set only when empty. The tool is set only on new tasks. An invalid name returns
	 * null with the error recorded.
	 */
	private TaskObject createTask(TaskObject oldTaskObj, MxTaskScheduleParams params, long groupLUID, ScheduleObject theSchedule)
	{
		TaskObject taskObj = oldTaskObj;

		if (taskObj == null)
			taskObj = new TaskObject();

		try
		{
			taskObj.setName(params.getTaskName());
			taskObj.setGroupLUID(groupLUID);
			taskObj.setSchedule(theSchedule);
			taskObj.setToolParameters(myTaskUserParameters);

			if (!taskObj.getIsSystemDefined())
			{
				String newOwner = params.getNewOwner();

				if (newOwner == null)
				{
					newOwner = myLoginBean.getMxUser().getNameString();
				}

				taskObj.setTaskOwner(newOwner);

				if (taskObj.getCreatedBy() == null)
				{
					taskObj.setCreatedBy(newOwner);
				}
			}

			if (oldTaskObj == null)
				taskObj.setMxTool(myTool);
		}
		catch (InvalidTaskNameException ex)
		{
			myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
			myMessages.setMessage(buildError(ex));
			myToolError = buildError(ex);
			taskObj = null;
		}

		return taskObj;
	}



	/**
	 * System-defined tasks are authorized without checks. Otherwise the task is previewed for the
	 * session user, or for the named new owner, and any failure returns false with the message
	 * set.
	 */
	protected boolean authorizeTask(TaskObject taskObj, String user)
	{
		boolean success = true;
		MxRunnableTask runnable = null;

		if (taskObj.getIsSystemDefined())
			return true;

		try
		{
			runnable = MxRunnableTaskFactory.getInstance(taskObj);
		}
		catch (MxException ex)
		{
			success = false;
		}

		if (success)
		{
			try
			{
				if (user == null)
				{
					myTaskClient.previewTool(runnable);
				}
				else
				{
					MxUserName userName = new MxUserName(user);
					myTaskClient.previewToolForUser(runnable, userName);
				}
			}
			catch (UnknownHostException ex)
			{
				myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
				myMessages.setMessage(ex.getLocalizedMessage());
				myToolError = ex.getLocalizedMessage();
				success = false;
			}
			catch (MxException ex)
			{
				myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
				myMessages.setMessage(buildError(ex));
				myToolError = buildError(ex);
				success = false;
			}
		}

		return success;
	}

	/**
	 * An edited task keeps its object ID, which becomes myTaskID; a new task's ID comes back from
	 * addScheduledTask.
	 */
	private boolean storeTask(TaskObject taskObj)
	{
		boolean success = true;

		try
		{
			if (myIsEditing)
			{
				myTaskID = taskObj.getObjectID();
				myTaskClient.modifyScheduledTask(taskObj);
			}
			else
			{
				myTaskID = myTaskClient.addScheduledTask(taskObj);
			}
		}
		catch (MxException ex)
		{
			myMessages.setMessageType(MxTaskAndJobMessages.MSG_TYPE_ERROR);
			myMessages.setMessage(buildError(ex));
			myToolError = buildError(ex);
			success = false;
		}

		return success;
	}

	/**
	 * Renames only hidden groups, that is a tools collection or a task wizard query, using
	 * createName with extName or else the COLLECTION or QUERY text. Other groups are left alone
	 * and count as success.
	 */
	private boolean renameObject(MxObjectID oID, String name, String extName)
	{
		boolean success = true;
		String finalName = null;

		if (myCollectionExpander.setCollection(oID))
		{
			if (myCollectionExpander.isToolsCollection())
			{
				finalName = createName(name, extName == null ? myRB.getString("COLLECTION") : extName);

				try
				{
					myCollectionClient.setCollectionName(oID, finalName);
				}
				catch (MxException ex)
				{
					success = false;
				}
			}
		}
		else
		{
			myListToSystemNames.setQueryOID(oID);

			if (myListToSystemNames.isTaskWizardQuery())
			{
				Query q = myListToSystemNames.getQuery();
				finalName = createName(name, extName == null ? myRB.getString("QUERY") : extName);
				q.setName(finalName);

				try
				{
					myQueryClient.modifyQuery(q, myLoginBean.getLocalePreferred());
				}
				catch (MxException ex)
				{
					success = false;
				}
			}
		}

		return success;
	}

	/**
	 * Without a filter, only the combo (which is then the target itself) is renamed, with the
	 * TARGETS suffix. With a filter, target and filter get their default suffix and the combo gets
	 * TARGETS.
	 */
	private void renameCurrentOIDs(MxObjectID OIDCombo, MxObjectID OIDTarget, MxObjectID OIDFilter, String name)
	{
		if (OIDFilter == null)
		{
			renameObject(OIDCombo, name, myRB.getString("TARGETS"));
		}
		else
		{
			renameObject(OIDTarget, name, null);
			renameObject(OIDFilter, name, null);
			renameObject(OIDCombo, name, myRB.getString("TARGETS"));

		}
	}

	/**
	 * Deletes an edited task's old group only when it is hidden. For a combo collection, the
	 * hidden system and event branches are deleted first, then the combo itself.
	 */
	private void deletePreviousOID(MxObjectID previousOID)
	{
		if (!isGroupHidden(previousOID))
			return;

		myCollectionExpander.setCollection(previousOID);

		if (myCollectionExpander.isComboCollection())
		{
			MxObject sysColl = null;
			MxObject eventColl = null;

			try
			{
				sysColl = myCollectionClient.getSysCollFromCombo(previousOID);
				eventColl = myCollectionClient.getEventCollFromCombo(previousOID);
			}
			catch (MxException ex) {}

			if (isGroupHidden(sysColl.getObjectID()))
				deleteHiddenGroup(sysColl.getObjectID());

			if (isGroupHidden(eventColl.getObjectID()))
				deleteHiddenGroup(eventColl.getObjectID());
		}

		deleteHiddenGroup(previousOID);
	}

	private void deleteHiddenGroups(MxTaskWizardHiddenGroupManager hiddenGroups)
	{
		if (hiddenGroups.hiddenCombo)
			deleteHiddenGroup(hiddenGroups.oIDCombo);

		if (hiddenGroups.hiddenTarget)
			deleteHiddenGroup(hiddenGroups.oIDTarget);

		if (hiddenGroups.hiddenFilter)
			deleteHiddenGroup(hiddenGroups.oIDFilter);
	}

	/**
	 * Tries the ID as a query first. If the query lookup or removal throws, the ID is tried as a
	 * collection and deleted when found. A query lookup that returns null without throwing ends
	 * the attempt.
	 */
	private void deleteHiddenGroup(MxObjectID oID)
	{
		boolean done = true;

		try
		{
			Query q = myQueryClient.getQuery(oID);

			if (q != null)
			{
				myQueryClient.removeQuery(oID.getKey(), myLoginBean.getLocale());
			}
		}
		catch (MxException ex)
		{
			done = false;
		}

		if (done)
			return;

		try
		{
			MxCollection c = myCollectionClient.getCollection(oID);

			if (c != null)
			{

				myCollectionCreator.deleteCollection(oID);
			}
		}
		catch (MxException ex) {}
	}

	/**
	 * Run-once schedules take only the date and time. Repeating schedules take the interval, a day
	 * of week for interval type 5 or a day of month for type 6, and a time that also carries the
	 * date for type 7. With no run-until date the stop time is set to 0 milliseconds, and with no
	 * maximum count NO_MAX_RUN_COUNT is stored.
	 */
	private void saveTaskPeriodicalSchedule(ScheduleObject theSchedule, MxTaskScheduleParams scheduleParams)
	{
		java.util.Calendar cal = null;
		theSchedule.setIntervalType(scheduleParams.getIntervalType());

		if(scheduleParams.getIsRunOnce())
		{
			cal = scheduleParams.getIntervalTime();

			if (cal != null)
				theSchedule.setTimeAndDateShouldRunAt(cal);

		}
		else
		{
			theSchedule.setInterval(scheduleParams.getInterval());

			if(scheduleParams.getIntervalType() == 5)
					theSchedule.setExecutionDay(scheduleParams.getIntervalDOW());
			else if(scheduleParams.getIntervalType() == 6)
					theSchedule.setExecutionDay(scheduleParams.getIntervalDOM());

			 cal = scheduleParams.getIntervalTime();
			 if (cal != null)
			 {
			  if (scheduleParams.getIntervalType() == 7)
			   theSchedule.setTimeAndDateShouldRunAt(cal);
			  else
			   theSchedule.setTimeShouldRunAt(cal);
			 }

			if (scheduleParams.getUseRunUntilDateTime())
			{
				theSchedule.setWhenToStop(scheduleParams.getRunUntilDateTime());
			}
			else
			{
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(0);
				theSchedule.setWhenToStop(c);
			}

			if(scheduleParams.getUseMaxRunCount())
			{
				theSchedule.setMaxRunCount(scheduleParams.getMaxRunCount());
			}
			else
			{
				theSchedule.setMaxRunCount(ScheduleObject.NO_MAX_RUN_COUNT);
			}
		}
	}

	/**
	 * Edit-mode names are reused: an existing query with this name is removed so that the new
	 * hidden list can take the name.
	 */
	private String getNewQueryNameForEdit(String queryName)
	{
		Query q = null;

		try
		{
			q = myQueryClient.getQuery(queryName);
		}
		catch (MxException ex) {}

		if (q != null)
		{
			try
			{
				myQueryClient.removeQuery(q.getQueryId(), myLoginBean.getLocale());
			}
			catch (MxException ex) {}
		}

		return queryName;
	}

	private String getNewCollectionNameForEdit(String name)
	{
		MxCollection c = null;

		try
		{
			c = myCollectionClient.getCollection(name);
		}
		catch (MxException ex) {}

		if (c != null)
		{
			try
			{
				myCollectionCreator.deleteCollection(c.getObjectID());
			}
			catch (MxException ex) {}
		}

		return name;
	}

	/**
	 * Tries queryName, then queryName 1, queryName 2, ... until the lookup returns null or throws.
	 * With Targets and Targets 1 already taken, the result is Targets 2.
	 */
	private String getNewQueryName(String queryName)
	{
		boolean uniqueFound = false;
		int i = 1;
		String nameToTry = queryName;
		Query q = null;

		// test all query names until we get a unique one
		while (!uniqueFound)
		{
			try
			{
				q = myQueryClient.getQuery(nameToTry);

				if (q == null)
				{
					uniqueFound = true;
				}
				else
				{
					nameToTry = queryName + " " + i++;
				}
			}
			catch (MxException ex)
			{
				uniqueFound = true;
			}
		}

		return nameToTry;
	}

	/**
	 * Same numbering search as getNewQueryName, run against collection names.
	 */
	private String getNewCollectionName(String name)
	{
		boolean uniqueFound = false;
		int i = 1;
		String nameToTry = name;
		MxCollection c = null;

		while (!uniqueFound)
		{
			try
			{
				c = myCollectionClient.getCollection(nameToTry);

				if (c == null)
				{
					uniqueFound = true;
				}
				else
				{
					nameToTry = name + " " + i++;
				}
			}
			catch (MxException ex)
			{
				uniqueFound = true;
			}
		}

		return nameToTry;
	}

	/**
	 * On first use, copies the committed targets into the working copy and switches
	 * getNodeListToUse to it.
	 */
	private void checkToolNodes()
	{
		if (!myUseToolNodes)
		{
			myToolSelections.addObjList(myWizardSelections.getObjList());
			myUseToolNodes = true;
		}
	}

	private void updateSelectedNodesUI()
	{
		MxObjList obj = getNodeListToUse();

		if (obj.size() == 0)
		{
			mySelectedNodes = myRB.getString("NO_TARGETS");
		}
		else
		{
			MxTargetStringEx targetString = new MxTargetStringEx(myLoginBean, myScreenWidth, myScreenHeight);
			MxObjList targets = getNodeListToUse();
			MxObjList filters = myFilterSelections.getObjList();
			targetString.setTargetsAreEvents(myToolTargetsEvents);

			mySelectedNodes = targetString.buildTargetString(targets, filters, 80, true);
		}
	}

	/**
	 * Removes one system, looked up by node or host name, from the working copy only. The
	 * committed targets stay untouched, and restoreGlobalSelection(0) later discards the working
	 * copy. Lookup failures are ignored, and the summary is refreshed either way.
	 */
	public synchronized void removeSelectedSystem(String nodeName)
	{
		checkToolNodes();

		try
		{
			MxNode node = myNodeClient.getNodeByNodeOrHostName(nodeName, false);
			MxObj obj = new MxObj(node);
			myToolSelections.getObjList().remove(obj);
		}
		catch (MxException ex) {}

		updateSelectedNodesUI();
	}

	public synchronized void removeSelectedSystem(MxObjectID nodeID)
	{
		checkToolNodes();

		try
		{
			MxNode node = myNodeClient.getNode(nodeID, false);
			MxObj obj = new MxObj(node);
			myToolSelections.getObjList().remove(obj);
		}
		catch (MxException ex) {}

		updateSelectedNodesUI();
	}

	/**
	 * Accepts names and object IDs mixed in one list; elements of any other type are skipped.
	 */
	public synchronized void removeSelectedSystems(List nodes)
	{
		for (int i=0; i < nodes.size(); i++)
		{
			Object o = nodes.get(i);

			if (o instanceof String)
			{
				removeSelectedSystem((String)o);
			}
			else
			if (o instanceof MxObjectID)
			{
				removeSelectedSystem((MxObjectID)o);
			}
		}
	}

	public synchronized boolean getTargetingFilters()
	{
		return myTargetingFilters;
	}

	public synchronized void setTargetingFilters(boolean set)
	{
		myTargetingFilters = set;
	}

	/**
	 * Returns the bean the tree view currently edits, matching the choice made in
	 * saveSelectedTreeViewItems.
	 */
	public synchronized MxObjSelections getSelectionBean()
	{
		if (myTargetingFilters)
			return myFilters;

		return mySelections;
	}

	public synchronized MxObjSelections getFilterBean()
	{
		return myFilters;
	}
}
