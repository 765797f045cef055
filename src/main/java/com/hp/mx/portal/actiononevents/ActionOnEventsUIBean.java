/*
 * Drives a multi-step JSP wizard that creates, edits, copies and summarizes action-on-events
 * tasks, keeping the whole wizard state in one bean instance. initBean either resets the fields to
 * defaults or loads an existing task through initTaskData. Loading resolves the task's group LUID
 * into an event query, a system query or collection, or a combo collection, and turns the task's
 * action parameters into "on"/"off" strings and arrays. JSP pages change those fields through the
 * setters; updateTaskParams rebuilds an ActionOnEventsTaskParameters from them before
 * createActionOnEventsTask or modifyActionOnEventsTask bind the task to a query or to a combo
 * collection under the tools collection. The print methods render the summary pages. A static
 * table of reserved task names is shared across sessions. Failures are reported to the page
 * through alert instead of being thrown.
 */
package com.hp.mx.portal.actiononevents;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.MxUserClient;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.core.querymanager.criteria.AlertTypeCriteriaData;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.CriteriaValue;
import com.hp.mx.core.querymanager.criteria.SWComponentObject;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.InvalidTaskNameException;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskName;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.TimeFilter;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.core.tools.actiononevents.ActionOnEventsTaskParameters;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.portal.applet.querywizard.criteria.BaseComparisonDataModel;
import com.hp.mx.portal.applet.querywizard.criteria.BaseSRDataModel;
import com.hp.mx.portal.applet.querywizard.criteria.ScheduleRange;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

/**
 * Holds one wizard session's state. initBean must run before any other instance method, because it
 * stores the login bean and loads the resource bundle that alert, getResString and the task, query
 * and collection clients depend on.
 */
public class ActionOnEventsUIBean implements ActionOnEventsUI_t 
{
    protected static final DebugSubsystem myDebug = new DebugSubsystem(ActionOnEventsUIBean.class);

    /**
     * Base name of the localized resource bundle that getResBundles loads; every user-visible
     * label and error text is looked up in it by key.
     */
    private static final String AONE_RES_FILE = "com.hp.mx.portal.res.ActionOnEventsUI";

    /**
     * These are static, so initBean's reassignment with localized text changes them for every
     * instance of the bean. All the action fields are compared against them with equalsIgnoreCase,
     * so a field value and these constants must come from the same bundle to match.
     */
    private static String CHECKBOX_STATE_ON = "on";
    private static String CHECKBOX_STATE_OFF = "off";

    		public static final int WIZARD_MODE_SELECT_EVENT_LIST = 0;
    		public static final int WIZARD_MODE_SPECIFY_EVENT_AND_SYSTEM_CRITERIA  = 1;
    		
    		/**
    		 * Values held by eventWizardMode and systemWizardMode. In the code below, NONE means
    		 * there is no system part, QUERY a saved query, COLLECTION a user collection, and
    		 * CRITERIA a hidden query built from criteria.
    		 */
    		public static final int WIZARD_MODE_NONE = 0;
    		public static final int WIZARD_MODE_QUERY = 1;
    		public static final int WIZARD_MODE_COLLECTION = 2;
    		public static final int WIZARD_MODE_CRITERIA = 3;
    
    
    		public static final String EVENT_VIEW = "Event";
    		public static final String SYSTEM_VIEW = "System";
    		
    			
    /**
     * Loaded lazily by getResBundles and then kept, so the locale seen on the first call fixes the
     * language for the life of this instance.
     */
    private ResourceBundle resBundle = null;

    /**
     * Static map from task name to InProgressMarker that every bean instance shares. It reserves
     * names that a session is still editing. isTaskNameValid and getStarterTaskName treat an entry
     * older than SESSION_TIMEOUT_PERIOD as stale.
     */
    private static Hashtable inProgressTaskNames = new Hashtable(10);
    
    private MxLoginBean loginBean;
    private ActionOnEventsTaskParameters taskParams;
    /**
     * Built on the first call to printCriteriaElement by inverting the event, device and cluster
     * criteria title tables, so each title-table value maps back to its key. It then stays cached
     * with the locale of that first call.
     */
    private HashMap criteriaNameMap = null;
    /**
     * Starts as "self", but resetWizardData sets it to "" and initTaskData copies the loaded
     * task's owner.
     */
    private String taskOwner = "self";
    private String taskName = "";
    private String taskStatus = "";
    private String sendPage;
    private String[] userList;
    private String[] pagingUsers;
    private String sendMail;
    private String mailTo;
    private String mailCC;
    private String mailSubject;
    private String mailFormat;
    private String mailEncoding;
    private String launchApp;
    private String appLaunchTool;
    private String assignEvent;
    private String assignee;
    private String forwardTrap;
    private String txtForward;
    private String[] trapRecepients;
    private String logEvent;
    private String clearEvent;
    private String timeFilter;
    private String timeFilterDisplayName;
    /**
     * Zero means no query is selected; the create and modify paths test for 0 before they look a
     * query up.
     */
    private int eventQueryID = 0;
    private int systemQueryID = 0;
    private String eventCollectionID = null;
    private String systemCollectionID = null;
    /**
     * oldCollectionID and oldQueryID record what the task was bound to when initTaskData loaded
     * it. modifyActionOnEventsTask compares the current choices against them to decide what to
     * create, reuse or delete.
     */
    private String oldCollectionID = null;
    private int oldQueryID = 0;
    private String listChoice;
    /**
     * Identity of the task loaded by initTaskData. modifyActionOnEventsTask passes it to
     * ActionOnEventsClient to update that same task, even if taskName has since changed.
     */
    private MxObjectID taskObjectId = null;
    private MxUser myUser = null;
    /**
     * 1,200,000 ms is 20 × 60 × 1000, the age after which a reserved name no longer blocks others.
     */
    private static long SESSION_TIMEOUT_PERIOD = 1200000; // 20 minutes, the session timeout period
    private int eventWizardMode;
    private int systemWizardMode;
    /**
     * Snapshots of the wizard modes at load time, written alongside the current modes in every
     * branch of initTaskData and in resetWizardData.
     */
    private int oldEventWizardMode;
    private int oldSystemWizardMode;
    /**
     * Task to load for the edit, delete, copy and show-summary requests. It must be set through
     * setTaskID, isTaskNameExist or getTaskData before initBean is called with one of those
     * request types.
     */
    private MxObjectID taskID;
    private String queryId;

    // provide attributes representing the in-progress state even if queries aren't involved
    class InProgressMarker
    {
    	private String m_sessionId;
    	private Date   m_timestamp;
    	
    	public InProgressMarker(String sessionId, Date timeStamp)
    	{
    		m_sessionId = sessionId;
    		m_timestamp = timeStamp;
    	}
    	    	
    	public String getSessionId() { return m_sessionId; }    	
    	public Date   getTimeStamp() { return m_timestamp; }
    }    	
    	    	
    
    public String getEventCollectionID(){ return eventCollectionID;} 
    public void setEventCollectionID(String collectionId) 
    {   eventCollectionID = collectionId;}

    public String getSystemCollectionID(){ return systemCollectionID;} 
    public void setSystemCollectionID(String collectionId) 
    {   systemCollectionID = collectionId;}

    public String getOldCollectionID(){ return oldCollectionID;} 
    public void setOldCollectionID(String collectionId) 
    {   oldCollectionID = collectionId;}

    
    
    public int getEventQueryID(){ return eventQueryID;} 
    public void setEventQueryID(int queryId) 
    {   eventQueryID = queryId;}

    public int getSystemQueryID(){ return systemQueryID;} 
    public void setSystemQueryID(int queryId) 
    {   systemQueryID = queryId;}

    
    public int getOldQueryID(){ return oldQueryID;} 
    public void setOldQueryID(int queryId) 
    {   oldQueryID = queryId;}

    
    
    
    public String getListChoice(){ return listChoice;}
    public void setListChoice(String listChoice) 
    {   this.listChoice = listChoice;}
    
    

    public String getTaskOwner()
    {
        return taskOwner;
    }
    public void setTaskOwner(String taskOwner)
    {
        this.taskOwner = taskOwner;
    }
    public String getTaskName()
    {
        return taskName;
    }
    public void setTaskName(String taskName)
    {
        this.taskName = taskName;
    }
    public String getTaskStatus()
    {
        return taskStatus;
    }
    public void setTaskStatus(String taskStatus)
    {
        this.taskStatus = taskStatus;
    }    
		/**
		 * Loads the bundle only while resBundle is null. Later calls with a login bean in another
		 * locale keep the first bundle.
		 */
		public void getResBundles (MxLoginBean loginBean)
		{
					{
						if (resBundle ==null) resBundle  = ResourceBundle.getBundle (AONE_RES_FILE, loginBean.getLocale ());
					}
		};   				
		/**
		 * Any failure, including a missing key or a bundle that was never loaded (null), yields a
		 * visible placeholder instead of an exception. For example, a missing key "FOO" returns
		 * "string not found: FOO".
		 */
		public String getResString (String ident)
		{
		    String str=null;
		    try {
		    	str = resBundle.getString(ident);
		    } catch (Exception e) {
		       str = "string not found: " + ident;
		    }
		    
		    return str;
		};	
		/**
		 * Output errors are logged at level 10 and swallowed, so a broken writer never interrupts
		 * page rendering.
		 */
		public void printResString(String ident, JspWriter out )
		{
		    String str = getResString(ident);
		     try 
			{ 
		        	out.print(str);
			} 
			catch (Throwable e) 
			{ 
		        	myDebug.exception(e);
		        	myDebug.log(10, this.getClass().getName()+".printResString error"); 
		    	} 	 
		}

    public String getSendPage()
    {
        return sendPage;
    }
    public void setSendPage(String sendPage)
    {
        this.sendPage = sendPage; 
    }
    /**
     * Recomputes the choice list from the server on every call and ignores the userList field. It
     * returns every user name except those currently in pagingUsers, or null if the user query
     * throws. For example, users [ann, bob, cy] with pagingUsers [bob] give [ann, cy].
     */
    public String[] getUserList()
    {
    	// ensure users already in the paging list are not returned
    	ArrayList users = new ArrayList();
    	int j = 0;
    	try
    	{
    		MxUserClient u = loginBean.getUserClient();
    		List userList = u.getUsers(false);
        	ListIterator i = userList.listIterator();

    		while(i.hasNext())
    		{
    			MxUser user = (MxUser)i.next();
    			users.add(user.getNameString()); 
    		}	        	
    	}
    	catch(Exception e)
    	{
    		return null;
    	}
    	// pagingUsers can hold null entries (initTaskData leaves trailing nulls for names it
    	// cannot resolve), so each entry is null-checked before the lookup.
    	if(null != pagingUsers){
	    	for(int i = 0; i < pagingUsers.length; i++)
	    	{
	    		if(null != pagingUsers[i])
	    		{
	    			if(users.contains(pagingUsers[i]))
	    			{
	    				users.remove(pagingUsers[i]);
	    			}
	    		}
	    	}
    	}
    	int size = users.size();
    	String[] uList = new String[size];
    	for(int i = 0; i < uList.length; i++)
    	{
    		uList[i] = (String)users.get(i);
    	}

    	return uList;
    }
    public void setUserList(String[] userList)
    {
        this.userList = userList;
    }
    public String[] getPagingUsers()
    {
        return pagingUsers;
    }
    public void setPagingUsers(String[] pagingUsers)
    {
        this.pagingUsers = pagingUsers;
    }
    public String getSendMail()
    {
        return sendMail;
    }
    public void setSendMail(String sendMail)
    {
        this.sendMail = sendMail;
    }
    public String getMailTo()
    {
        return mailTo;
    }
    public void setMailTo(String mailTo)
    {
        this.mailTo = mailTo;
    }
    public String getMailCC()
    {
        return mailCC;
    }
    public void setMailCC(String mailCC)
    {
        this.mailCC = mailCC;
    }
    public String getMailSubject()
    {
        return mailSubject;
    }
    public void setMailSubject(String mailSubject)
    {
        this.mailSubject = mailSubject;
    }
    public String getMailFormat()
    {
        return mailFormat;
    }
    public String getMailEncoding()
    {
        return mailEncoding;
    }

    public void setMailFormat(String mailFormat)
    {
        this.mailFormat = mailFormat;
    }
    public void setMailEncoding(String mailEncoding)
    {
        this.mailEncoding = mailEncoding;
    }    
    public String getLaunchApp()
    {
        return launchApp;
    }
    public void setLaunchApp(String launchApp)
    {
        this.launchApp = launchApp;
    }
    public String getAppLaunchTool()
    {
        return appLaunchTool;
    }
    public void setAppLaunchTool(String appLaunchTool)
    {
        this.appLaunchTool = appLaunchTool;
    }
    public String getAssignEvent()
    {
        return assignEvent;
    }
    public void setAssignEvent(String assignEvent)
    {
        this.assignEvent = assignEvent;
    }
    public String getAssignee()
    {
        return assignee;
    }
    public void setAssignee(String assignee)
    {
        this.assignee = assignee;
    }
    public String getForwardTrap()
    {
        return forwardTrap;
    }
    public void setForwardTrap(String forwardTrap)
    {
        this.forwardTrap = forwardTrap;
    }    
    public String getTxtForward()
    {
        return txtForward;
    }
    public void setTxtForward(String txtForward)
    {
        this.txtForward = txtForward;
    }    
    public String[] getTrapRecepients()
    {
        return trapRecepients;
    }
    public void setTrapRecepients(String[] trapRecepients)
    {
        this.trapRecepients = trapRecepients;
    }
    public String getLogEvent()
    {
        return logEvent;
    }
    public void setLogEvent(String logEvent)
    {
        this.logEvent = logEvent;
    }
    public String getClearEvent()
    {
        return clearEvent;
    }
    public void setClearEvent(String clearEvent)
    {
        this.clearEvent = clearEvent;
    }
    public String getQueryId()
    {
        return queryId;
    }
    public void setQueryId(String queryId)
    {
        this.queryId = queryId;
    }
    public String getTimeFilter()
    {
        return timeFilter;
    }
    public void setTimeFilter(String timeFilter)
    {
        this.timeFilter = timeFilter;
    }
    /**
     * reqType must not be null. "new", "manage" and any unrecognized value reset the wizard and
     * return true. "edit", "delete", "copy", "show-summary" and "show-summary-ftw" load the task
     * named by taskID and return initTaskData's result. The comparisons ignore case.
     */
    public boolean initBean(JspWriter out,MxLoginBean loginBean, String reqType)
    {
        this.loginBean = loginBean;
        getResBundles (loginBean);

        // Initialize these strings here because getResString() requires the loginBean
     	CHECKBOX_STATE_ON = getResString ("CHECKBOX_STATE_ON");
        CHECKBOX_STATE_OFF = getResString ("CHECKBOX_STATE_OFF");
        
        if (0 == (reqType.compareToIgnoreCase("new"))){
        	resetWizardData(out);
        	return true;
        }
        else if (0 == (reqType.compareToIgnoreCase("manage"))) {
        	resetWizardData(out);
        	return true;
        }
        else if (0 == (reqType.compareToIgnoreCase("edit"))) {
        	return initTaskData(out, taskID);
        }
        else if (0 == (reqType.compareToIgnoreCase("delete"))) {
        	return initTaskData(out, taskID);
        }
        else if (0 == (reqType.compareToIgnoreCase("copy"))) {
        	return initTaskData(out, taskID);
        }
        else if (0 == (reqType.compareToIgnoreCase("show-summary")))
        {
        	return initTaskData(out, taskID);
        }
        else if (0 == (reqType.compareToIgnoreCase("show-summary-ftw")))
        {
        	return initTaskData(out, taskID);
        }
        
        resetWizardData(out);
        return true;
    }
    
    /**
     * Returns false after alerting when the task client or the task cannot be read. Later lookup
     * failures fall back to default wizard modes instead of failing. On success it fills the
     * identity, binding, modes, time filter and action fields from the stored task.
     */
    private boolean initTaskData(JspWriter out, MxObjectID taskObjectId)
    {
    	Query query = null;
    	MxCollection comboCollection = null;
        MxQueryClient q = null;
        MxCollectionClient c = null;

    	// Resetting first gives every field a default before the task overwrites it. The reset
    	// also computes a starter name, which the task's own name replaces below.
    	resetWizardData(out);
        TaskClient tc = null;
        TaskObject task;        
        
        q = this.loginBean.getQueryClient();
        c = this.loginBean.getCollectionClient();
       
	    try{
	        tc = this.loginBean.getTaskClient();
	    }
	    catch (Exception ex)
	    {
		    alert(out, getResString("ERR_READ_TASK_CLIENT_MESSAGE"),
	              getResString("ERR_READ_TASK_CLIENT_ROOT"),
	              getResString("ERR_READ_TASK_CLIENT_CORRECTIVEACTION"));
		    return false;  
	    }	     
	    try{
            task = tc.getTask(taskObjectId);
        } catch(MxException mex){
          alert(out, getResString("ERR_READ_TASK_MESSAGE"),
                      mex.getRootCauseText(this.loginBean.getLocale()),
                      mex.getCorrectiveAction(this.loginBean.getLocale()));
          return false;  
        } catch(Exception ex) {
          alert(out, getResString("ERR_READ_TASK_MESSAGE"),
                  ex.getLocalizedMessage(), null);
          return false;
        }
       
        try{
  
            this.taskObjectId = taskObjectId;
		    this.taskName = task.getNameString();
		    
		    // A nonzero query id binds the task directly to a query. Otherwise the group LUID is
		    // classified: one that passes the class-21 check is loaded with getQuery, and one that
		    // passes the class-541 check is loaded with getCollection.
		    this.eventQueryID = task.getQueryId();
		    if (this.eventQueryID != 0)
			{
				query = q.getQuery (this.eventQueryID);
	            myDebug.log(20," AOEUIbean.initTaskData()-- task event query: name="
	            		+query.getName()+", type="+query.getQueryType()
	            		+", cat="+query.getCategoryName()+", hidden="+String.valueOf(query.isHidden())
	            		+", dynamic="+String.valueOf(query.isDynamic()));
	            this.oldQueryID = this.eventQueryID;
			}
	        else {
				long lGroupLUID = task.getGroupLUID();
				MxGUID tmpGuid = new MxGUID(lGroupLUID);
				MxObjectID groupObjectId = new MxObjectID(tmpGuid);
				if(MxGUID.isIdentifiableClass(lGroupLUID, 21)) { 		        
					myDebug.log(20," AOEUIbean.initTaskData()-- Attempting to get specified Query object from MxGUID.. GUID="+tmpGuid.toString());
    		        query = q.getQuery(groupObjectId);
    		        this.eventQueryID = query.getQueryId();
    		        this.oldQueryID = this.eventQueryID;
    	            myDebug.log(20," AOEUIbean.initTaskData()-- task grpLUID query: name="
    	            		+query.getName()+", type="+query.getQueryType()
    	            		+", cat="+query.getCategoryName()+", hidden="+String.valueOf(query.isHidden())
    	            		+", dynamic="+String.valueOf(query.isDynamic()));
    			} else if(MxGUID.isIdentifiableClass(lGroupLUID, 541)) {
					myDebug.log(20," AOEUIbean.initTaskData()-- Attempting to get specified Collection object from MxGUID.. GUID="+tmpGuid.toString());
    			    comboCollection = c.getCollection(groupObjectId);
    				// Only a collection whose type is 4 is kept and recorded in oldCollectionID.
    				// Any other type is alerted and dropped, so the code below treats the task as
    				// having no collection.
    				if(comboCollection.getType() == 4 ) {
    					this.oldCollectionID = comboCollection.getGUID().toString();
    				} else {
    					alert(out, getResString("ERR_INVALID_COLLECTION_TYPE_MESSAGE"),
    							getResString("ERR_INVALID_COLLECTION_TYPE_ROOT"),      
    							getResString("ERR_INVALID_COLLECTION_TYPE_CORRECTIVEACTION"));
    					comboCollection = null;
					}
				}
        	}
		}
        catch(Exception e) 
		{
        	// Any lookup failure leaves query null, or holding whatever was read before the
        	// failure, and forces the event side back to query mode.
        	myDebug.exception(e);
        	this.eventWizardMode = ActionOnEventsUIBean.WIZARD_MODE_QUERY;
		}
	
        /* Kept outside the try block so the settings below are not rolled back
         * (query is null when an exception is thrown)
         */
        if (null != query) 
			if (query.isHidden()) 
			{
				this.eventWizardMode = ActionOnEventsUIBean.WIZARD_MODE_CRITERIA;
   				this.systemWizardMode = ActionOnEventsUIBean.WIZARD_MODE_CRITERIA;
   				this.oldEventWizardMode = this.eventWizardMode;
   				this.oldSystemWizardMode = this.systemWizardMode;
			
				// A hidden query here is converted into a collection by ActionOnEventsClient. On
				// success, the query is dropped and the collection is re-read through the task's
				// group LUID, so the combo branch below sets the final modes.
				if (ActionOnEventsClient.modifyQueryIntoCollection(q, c, this.loginBean.getTaskClient(), task, query, loginBean.getLocale()))
				{
					query = null;
					try {
						comboCollection = c.getCollection(new MxObjectID(new MxGUID(task.getGroupLUID())));
					} catch (MxException e) {
		    	        myDebug.log(5, " AOEUIbean.initTaskData()-- Unable to " +
		    	        "get query when reading in " + "task information. Exception = " +
		    	        e.getMessage());
		    	        alert(out, getResString("ERR_TASK_READ_COLLECTION_MESSAGE"),
		                e.getRootCauseText(this.loginBean.getLocale()),
		                e.getCorrectiveAction(this.loginBean.getLocale()) + " " +
		                getResString("ERR_TASK_READ_COLLECTION_CORRECTIVEACTION"));
					}
				} else {
	    	        myDebug.log(5, " AOEUIbean.initTaskData()-- Unable to " +
	    					"upgrade event/system criteria query when reading in " +
	    					"task information.");
					alert(out, getResString("ERR_TASK_READ_COLLECTION_MESSAGE"),
							null,      
							getResString("ERR_TASK_READ_COLLECTION_CORRECTIVEACTION"));
					// If the conversion fails, both sides fall back to query mode with no query
					// selected, and the user must pick the lists again.
					this.eventQueryID = 0;
					this.systemQueryID = 0; 
					this.eventWizardMode = ActionOnEventsUIBean.WIZARD_MODE_QUERY;
					this.systemWizardMode = ActionOnEventsUIBean.WIZARD_MODE_QUERY;
   					this.oldEventWizardMode = this.eventWizardMode;
   					this.oldSystemWizardMode = this.systemWizardMode;
				}
			} else {
				// A visible saved query binds the event side only, so the system side becomes
				// NONE.
				this.systemQueryID = 0;
				this.eventWizardMode = ActionOnEventsUIBean.WIZARD_MODE_QUERY;
				this.systemWizardMode = ActionOnEventsUIBean.WIZARD_MODE_NONE;
   				this.oldEventWizardMode = this.eventWizardMode;
   				this.oldSystemWizardMode = this.systemWizardMode; 	
			}
	        
	        if (null != comboCollection) {
	        	// A collection under the tools collection is a combo: its event part and system
	        	// part are unpacked separately. Any other collection is used whole as the event
	        	// collection.
	        	if (isToolsTheCollectionParent(comboCollection.getObjectID(), c)) {
					eventWizardMode = ActionOnEventsUIBean.WIZARD_MODE_QUERY;
			   		long eventLUID = comboCollection.getEventCollLuid();
			   		// An event LUID of 0, or one that cannot be loaded as a query, leaves
			   		// eventQueryID at 0. A hidden event query switches the event side to criteria
			   		// mode.
			   		if (eventLUID != 0) {
			   			try {
				    		Query eventQuery = q.getQuery(new MxObjectID(new MxGUID(eventLUID)));
				    		if (eventQuery.isHidden()) {
						   		eventWizardMode = ActionOnEventsUIBean.WIZARD_MODE_CRITERIA;
						   	}
	    					this.eventQueryID = eventQuery.getQueryId();
			   			} catch(Exception e) {
			   				this.eventQueryID = 0;
			   			}
			   		} else
			   			this.eventQueryID = 0;
	
					long systemLUID = comboCollection.getSystemCollLuid();
					
					// A system LUID of 0 means no system part. One that passes the class-541 check
					// is kept as a collection GUID string. One that passes the class-21 check is
					// loaded as a query: criteria mode if it is hidden, query mode otherwise, and
					// NONE if the load fails.
					if(systemLUID == 0) {
						systemWizardMode =  ActionOnEventsUIBean.WIZARD_MODE_NONE;
					} else if (MxGUID.isIdentifiableClass(systemLUID, 541)) { 
						//check if this is a collection
				    	this.systemCollectionID = new MxGUID(systemLUID).toString();
						systemWizardMode = ActionOnEventsUIBean.WIZARD_MODE_COLLECTION;
	        			myDebug.log(20," AOEUIbean.initTaskData()-- collection: name="
	        					+comboCollection.getName()
	        					+", type="+comboCollection.getType()+", cat="+comboCollection.getCategoryName());
					} else if (MxGUID.isIdentifiableClass(systemLUID, 21))
					{ 
			        	// check if this is a query
			        	try{
			        		Query systemQuery = q.getQuery(new MxObjectID(new MxGUID(systemLUID)));
			        		this.systemQueryID = systemQuery.getQueryId();
							if (systemQuery.isHidden()) {
				               	systemWizardMode = ActionOnEventsUIBean.WIZARD_MODE_CRITERIA;
			              	} else {
			                   	systemWizardMode = ActionOnEventsUIBean.WIZARD_MODE_QUERY;
			            	}
		                    myDebug.log(20," AOEUIbean.initTaskData()-- task sysLUID query: name="
		                    		+systemQuery.getName()+", type="+systemQuery.getQueryType()
		                    		+", cat="+systemQuery.getCategoryName()+", hidden="+String.valueOf(systemQuery.isHidden())
		                    		+", dynamic="+String.valueOf(systemQuery.isDynamic()));
			        	} catch(Exception e) {
		    	            myDebug.log(5, " AOEUIbean.initTaskData()-- Unable to " +
		    	            "get query when reading in " + "task information. Exception = " +
		    	            e.getMessage());
			        		this.systemQueryID = 0;
			        		systemWizardMode = ActionOnEventsUIBean.WIZARD_MODE_NONE;
			        	}
			        }
	        		this.oldEventWizardMode = this.eventWizardMode;
	        		this.oldSystemWizardMode = this.systemWizardMode; 	
				} else {
			        this.eventCollectionID = comboCollection.getGUID().toString();
			        this.systemCollectionID = null;
			        eventWizardMode = ActionOnEventsUIBean.WIZARD_MODE_COLLECTION;
					systemWizardMode = ActionOnEventsUIBean.WIZARD_MODE_NONE; 
	        		this.oldEventWizardMode = this.eventWizardMode;
	        		this.oldSystemWizardMode = this.systemWizardMode; 	
				}
	        }
			else 
			{
				eventWizardMode = ActionOnEventsUIBean.WIZARD_MODE_QUERY;
				systemWizardMode = ActionOnEventsUIBean.WIZARD_MODE_NONE; 
        		this.oldEventWizardMode = this.eventWizardMode;
        		this.oldSystemWizardMode = this.systemWizardMode; 	
			} 
       		 
		    // Keeps both the internal filter name and its display name; getFilterName returns null
		    // when no filter is set or none matches.
		    this.timeFilter = task.getSchedule().getTimeFilterName();
		    this.timeFilterDisplayName = this.getFilterName(task.getSchedule());
		    
		    this.taskParams = (ActionOnEventsTaskParameters)task.getToolParameters();
		    this.taskOwner = task.getTaskOwner();

	    // Stored paging entries may be user GUIDs or plain user names. Names are resolved to
	    // GUIDs, and unresolvable ones are dropped from the task parameters. pagingUsers is sized
	    // to the stored count but filled only with resolved names, so it keeps trailing nulls.
	    // Example: [GUID of ann, "bob", "ghost"] gives pagingUsers [ann, bob, null] and a
	    // parameter list of [GUID of ann, GUID of bob].
	    if(taskParams.isSendPage())
	    {
        	sendPage = CHECKBOX_STATE_ON;
        	ListIterator pagingUserItr = taskParams.getPagingUsers().listIterator();
        	pagingUsers = new String[taskParams.getPagingUsers().size()];
        	// entries may be user GUIDs or user names; names are converted to GUIDs
        	Vector im7PagingUserNames = new Vector();
        	Vector im7PagingUserGuids = new Vector();
        	int j = 0;
        	for(int k = 0; pagingUserItr.hasNext();)
        	{
        		String userGuid = (String)pagingUserItr.next();
        		String user = null;
        		try
        		{
        			if(MxGUID.isValidFormat(userGuid))
        			{
                    user = this.loginBean.getUserClient().getUser(new MxObjectID(new MxGUID(userGuid))).getNameString();
        			}
        			else
        			{
        				try
        				{
        					MxUser u = this.loginBean.getUserClient().getUser(new MxObjectID(new MxUserName(userGuid)));
        					user = u.getNameString();
        					im7PagingUserNames.add(user);
                            userGuid = u.getGUID().toString();
                            im7PagingUserGuids.add(userGuid);
        				}
        				catch(Exception ee)
        				{
        					im7PagingUserNames.add(userGuid);
        					j++;
        					continue;
        				}
					}
        		}
        		catch(MxException ex)
        		{
        			try
            		{
            			MxUser u = this.loginBean.getUserClient().getUser(new MxObjectID(new MxUserName(userGuid)));
            			user = u.getNameString();
            			im7PagingUserNames.add(user);
                        userGuid = u.getGUID().toString();
                        im7PagingUserGuids.add(userGuid);
            		}
            		catch(Exception ee)
            		{
            			im7PagingUserNames.add(userGuid);
            			j++;
            			continue;
            		}
        		}
        		// k moves forward only for resolved names, so the displayed names are packed at
        		// the front of pagingUsers.
        		if(user != null && user.length() > 0)
        			pagingUsers[k++]  = user;
        		j++;
        	}
        	//Following to avoid concurrent modification
        	ListIterator im7li = im7PagingUserGuids.listIterator();
        	while(im7li.hasNext())
        		taskParams.getPagingUsers().add(im7li.next());
        	im7li = im7PagingUserNames.listIterator();
        	while(im7li.hasNext())
        		taskParams.getPagingUsers().remove(im7li.next());
        	
        	MxUserClient uc = this.loginBean.getUserClient();
        	List ul = null; 
        	try
        	{
        		ul = uc.getUsers(false);
        	} 
        	catch(MxException ex3)
        	{
        		alert(out, getResString("ERR_AUTH_FAILED_MESSAGE"),
        				ex3.getRootCauseText(this.loginBean.getLocale()),
        				ex3.getCorrectiveAction(this.loginBean.getLocale()));
        		return false;
        	}
        	
        	// The available-users list excludes anyone whose GUID is in the paging list. The array
        	// is sized to all users, so excluded users leave null slots at the end.
        	userList = new String[ul.size()];
        	ListIterator uli = ul.listIterator();
        	
        	int k1 = 0;
        	while(uli.hasNext())
        	{	
        		MxUser user = (MxUser)uli.next();
        		if(!taskParams.getPagingUsers().contains(user.getGUID().toString())){
        			userList[k1] = user.getNameString();
        			k1++;
        		}
        	}
        	
        	}

        if(taskParams.isSendMail())
        {
        	sendMail = CHECKBOX_STATE_ON;
        	mailTo = taskParams.getMailTo();
        	mailCC = taskParams.getMailCC();
        	mailSubject = taskParams.getMailSubject();
        	mailEncoding = taskParams.getMailEncoding();
        	// Converts the stored format code into the localized label the form shows: 1 standard,
        	// 2 pager, 3 HTML, anything else standard. updateTaskParams performs the reverse
        	// mapping.
        	switch(taskParams.getMailFormat())
        	{
        		case 1:
        			mailFormat = getResString("MAIL_FORMAT_STD_LABEL");
        			break;
        		case 2:
        			mailFormat = getResString("MAIL_FORMAT_PGR_LABEL");
        			break;
        		case 3:
        			mailFormat = getResString("MAIL_FORMAT_HTML_LABEL");
        			break;
    			default:
    				mailFormat = getResString("MAIL_FORMAT_STD_LABEL");	
        	}
        }
        	
        if(taskParams.isLaunchApp())
        {
        	launchApp = CHECKBOX_STATE_ON;
        	appLaunchTool = taskParams.getAppLaunchTool();
        }
        if(taskParams.isAssignEvent())
        {
        	assignEvent = CHECKBOX_STATE_ON;
        	assignee = taskParams.getAssignee();
        }
        // Copies the recipients into an array for the form and clears the free-text forward field.
        if(taskParams.isForwardTrap())
        {
        	forwardTrap = CHECKBOX_STATE_ON;
        	ListIterator i = taskParams.getTrapRecepients().listIterator();
        	String s;
        	txtForward = "";
        	trapRecepients = new String[taskParams.getTrapRecepients().size()];
        	int j = 0;
        	for(;i.hasNext();)
        	{	
        		s = (String)i.next();
        		trapRecepients[j] = s;
        		j++;
        	}
			
        }
        if(taskParams.isLogEvent())
        {
        	logEvent = CHECKBOX_STATE_ON;
        }
        if(taskParams.isClearEvent())
        {
        	clearEvent = CHECKBOX_STATE_ON;
        }
        return true;
    }
    
    /**
	 * @param memberID
	 * @param c
	 * @return true if the member is found under the tools collection.
	 */
	public static boolean isToolsTheCollectionParent(MxObjectID memberID, MxCollectionClient c) {
		try {
			MxCollection toolsColl = c.getCollection(MxCollectionConstants_t.TOOLS_COLLECTION);
			if (c.getCollectionMember(toolsColl.getObjectID(), memberID) != null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
		}
		
		return false;
	}
    /**
     * Stores the trimmed name in taskName even when the name is rejected. It accepts 1 to 69
     * characters, a name not reserved by another session in the last 20 minutes, and a name with
     * no existing task. Every rejection alerts and returns false.
     */
    public boolean isTaskNameValid(JspWriter out, String name, String sessionId)
    {
		myDebug.log(15," AOEUIbean.isTaskNameValid()-- check task name = "+name);
        TaskClient tc = this.loginBean.getTaskClient();
        name = name.trim();
        this.taskName = name;
        if(name.length() > 69 || name.length() < 1){
			alert(out, getResString("ERR_INVALID_TASK_NAME_SIZE_MESSAGE"),
			          getResString("ERR_INVALID_TASK_NAME_SIZE_ROOT"),
			          getResString("ERR_INVALID_TASK_NAME_SIZE_CORRECTIVEACTION"));
			return false;
        }
        
        if (inProgressTaskNames.containsKey(name))
        {
	        try
	        {
	        	Date now = new Date();
	        	InProgressMarker m = (InProgressMarker) inProgressTaskNames.get(name);
	
	        	// A reservation blocks the name only when it is younger than the timeout and
	        	// belongs to a different session.
	        	if (((now.getTime() - m.getTimeStamp().getTime()) < SESSION_TIMEOUT_PERIOD) && !(sessionId.equals(m.getSessionId())))
	        	{
	        		alert(out, getResString("ERR_DUPLICATE_TASK_NAME_MESSAGE"),
	        			getResString("ERR_DUPLICATE_TASK_NAME_ROOT"),
	        			getResString("ERR_DUPLICATE_TASK_NAME_CORRECTIVEACTION"));
	        		return false;
	        	}
	
	        }
	        catch (Exception e)
	        {
 	        	myDebug.exception(e);
	        }
	        // otherwise the marker is stale or belongs to this session - remove it
	        removeInprogressTaskName(name, sessionId);
        }
        
        try
        {        	
            // A successful lookup means the name is taken. UndefinedTaskException is the only path
            // that returns true.
            tc.getTask(new MxObjectID(new TaskName(name)));
            alert(out, getResString("ERR_DUPLICATE_TASK_NAME_MESSAGE"),
                        getResString("ERR_DUPLICATE_TASK_NAME_ROOT"),
                        getResString("ERR_DUPLICATE_TASK_NAME_CORRECTIVEACTION"));
            return false;
        }
        catch(UndefinedTaskException e)
        {
            return true;
        } catch(InvalidTaskNameException te){
            alert(out, getResString("ERR_TASK_NAME_MESSAGE"),
            	          getResString("ERR_TASK_NAME_ROOT"),
            	          getResString("ERR_TASK_NAME_CORRECTIVEACTION"));
          return false;
        } catch(MxException me){
          alert(out, getResString("ERR_READ_TASK_MESSAGE"),
                      me.getRootCauseText(this.loginBean.getLocale()),
                      me.getCorrectiveAction(this.loginBean.getLocale()));
          return false;        	
        } catch(Exception e) { 
  	        alert(out, getResString("ERR_READ_TASK_MESSAGE"),
  	                  e.getLocalizedMessage(), null);
        	myDebug.exception(e);
        	myDebug.log(15, " AOEUIbean.isTaskNameValid()-- "+
        					"error reading task");
	        return false;
        }
    }
    
    
    /**
     * Tries the base label with suffixes 1 to 100 and returns the first one that is neither
     * reserved within the timeout nor used by a scheduled task (compared case-insensitively). For
     * example, with Name1 and Name2 scheduled and Name3 reserved five minutes ago, it returns
     * Name4. It returns "" when every suffix is taken or a client call fails. Returning a name
     * does not reserve it.
     */
    private String getStarterTaskName(JspWriter out )
    {
      final String STARTER_TASK_NAME = getResString("TXT_STARTER_TASK_NAME");
      TaskClient tc=null;
      try
      {        	
        tc = this.loginBean.getTaskClient();
      }
      catch (Exception ex)
      {
	      alert(out, getResString("ERR_READ_TASK_CLIENT_MESSAGE"),
                  getResString("ERR_READ_TASK_CLIENT_ROOT"),
                  getResString("ERR_READ_TASK_CLIENT_CORRECTIVEACTION"));
	      return "";  
      } 

      int i = 1;
      for (i = 1; i < 101; i++)
      {
		    boolean foundATask = false;
		    
		    if (inProgressTaskNames.containsKey(STARTER_TASK_NAME + i))
		    {
		        try
		        {
		        	Date now = new Date();
		        	InProgressMarker m = (InProgressMarker) inProgressTaskNames.get(STARTER_TASK_NAME + i);
		
		        	if ((now.getTime() - m.getTimeStamp().getTime()) < SESSION_TIMEOUT_PERIOD)
		        	{
		        		foundATask = true;
		        		continue;
		        	}
		        	// Stale reservations are removed with the marker's own session id, so this
		        	// removal always succeeds.
		        	removeInprogressTaskName(STARTER_TASK_NAME + i, m.getSessionId());
		        }
		        catch (Exception e)
		        {
		 	        myDebug.exception(e);
		        }
		    }
      
        ListIterator li = null;
      try
	  {       
	    // The scheduled task list is fetched again for each candidate suffix, so up to 100 fetches
	    // can happen in one call.
	    li = tc.getScheduledTaskList().listIterator();
	  } catch (Exception ex) { return ""; }
      	
      while(li.hasNext())
      {
        TaskObject task = (TaskObject)li.next();
        if(task.getName().equalsIgnoreCase(STARTER_TASK_NAME+i))
        {
          foundATask = true;
            break;
        } 
      }
      if(!foundATask)
      {
        return STARTER_TASK_NAME+i;
      } 
    }
      
    return "";  
  }

    /**
     * put replaces any existing marker for the same name, so a second call refreshes the timestamp
     * and takes over the session.
     */
    public void addInprogressTaskName(String name, String sessionId)
    {
        try
        {
        	inProgressTaskNames.put(name, new InProgressMarker(sessionId, new Date()));
        }
        catch (Exception e)
        {
    	    myDebug.exception(e);
            myDebug.log(15, " AOEUIbean.addInprogressTaskName()-- "+
        		"task name could not be added to inProgress table");
        }
    }

    /**
     * Only the session that reserved a name can release it. A null sessionId throws inside the try
     * and is only logged.
     */
    public void removeInprogressTaskName(String name, String sessionId)
    {
    	try
    	{
	    	if (inProgressTaskNames.containsKey(name))
	    	{
	    		InProgressMarker m = (InProgressMarker) inProgressTaskNames.get(name);
	    		if (sessionId.equals(m.getSessionId()))
	    		{
	    			inProgressTaskNames.remove(name);
	    		}
	    	}
     	}
        catch (Exception e)
        {
    	    myDebug.exception(e);
            myDebug.log(15, " AOEUIbean.removeInprogressTaskName()-- "+
        		"task name not in inProgress table");
        }
    }


    

     
    /**
     * Sets the defaults for a new task. Both sides start in query mode with nothing selected,
     * every action checkbox is off, mail encoding is UTF-8, and the name is a free starter name.
     */
    private void resetWizardData(JspWriter out)
    {
      
        this.taskOwner = "";
        this.taskName = getStarterTaskName(out);
        this.taskStatus = "Enabled";
        this.sendPage = CHECKBOX_STATE_OFF;
        this.userList = null;
        this.pagingUsers = null;
        this.sendMail = CHECKBOX_STATE_OFF;
        this.mailTo = "";
        this.mailCC = "";
        this.mailSubject = "";
        this.mailFormat = getResString("MAIL_FORMAT_STD_LABEL");
        this.mailEncoding = "UTF-8";
        this.launchApp = CHECKBOX_STATE_OFF;
        this.appLaunchTool = "";
        this.assignEvent = CHECKBOX_STATE_OFF;
        this.assignee = "";
        this.forwardTrap = CHECKBOX_STATE_OFF;
        this.txtForward = "";
        this.trapRecepients = null;
        this.logEvent = CHECKBOX_STATE_OFF;
        this.clearEvent = CHECKBOX_STATE_OFF;
        this.queryId = "";
        this.timeFilter = "";
        this.timeFilterDisplayName = "";
        
        this.eventWizardMode = ActionOnEventsUIBean.WIZARD_MODE_QUERY;
        this.systemWizardMode = ActionOnEventsUIBean.WIZARD_MODE_QUERY;
        this.oldEventWizardMode = ActionOnEventsUIBean.WIZARD_MODE_QUERY;
        this.oldSystemWizardMode = ActionOnEventsUIBean.WIZARD_MODE_QUERY;
        this.eventQueryID = 0;
        this.systemQueryID = 0;
        this.eventCollectionID = null;
        this.systemCollectionID = null;
        this.oldQueryID = 0;
        this.oldCollectionID = null;
    }
    
    
    /**
     * Each group of fields is logged in its own try, so a null array such as userList skips only
     * that group and the rest is still logged.
     */
    public void dumpBean()
    {
            // attributes - strings and String[]'s
            
            try
            {
	            myDebug.log(5, " AOEUIbean.dumpBean()-- taskOwner="+this.taskOwner);
	            myDebug.log(5, " AOEUIbean.dumpBean()-- taskName="+this.taskName);
	            myDebug.log(5, " AOEUIbean.dumpBean()-- taskStatus="+this.taskStatus);
	            myDebug.log(5, " AOEUIbean.dumpBean()-- sendPage="+this.sendPage);
            } catch(Exception ex3) {
            	if(ex3 instanceof NullPointerException)
            		myDebug.log(5, " AOEUIbean.dumpBean()-- "+
            				"nullPtrException while dbg-logging task Owner, name, stat, & sendPage!");
            	else
            		myDebug.exception(ex3);
            }


            
            try
            {
	            for(int i = 0; i < this.userList.length; i++)
	            {
	            	myDebug.log(5, " AOEUIbean.dumpBean()-- userList["+i+"]="+this.userList[i]);
	            }
            } catch(Exception ex) {
           	if(ex instanceof NullPointerException)
        		myDebug.log(5, " AOEUIbean.dumpBean()-- "+
        				"nullPtrException while dbg-logging userList!");
           	else
           		myDebug.exception(ex);
            }
            
            
            try
            {
	            for(int i = 0; i < this.pagingUsers.length; i++)
	            {
	            	myDebug.log(5, " AOEUIbean.dumpBean()-- pagingUsers["+i+"]="
	            			+this.pagingUsers[i]);
	            }
            }
            catch(Exception ex1)
            {
	           	if(ex1 instanceof NullPointerException)
	        		myDebug.log(5, " AOEUIbean.dumpBean()-- "+
	        				"nullPtrException while dbg-logging pagingUsers!");
	           	else
	           		myDebug.exception(ex1);            	
            }

            
            try
            {
	            myDebug.log(5, " AOEUIbean.dumpBean()-- sendMail="+this.sendMail);
	            myDebug.log(5, " AOEUIbean.dumpBean()-- mailTo="+this.mailTo);
	            myDebug.log(5, " AOEUIbean.dumpBean()-- mailCC="+this.mailCC);
	            myDebug.log(5, " AOEUIbean.dumpBean()-- mailSubject="+this.mailSubject);
	            myDebug.log(5, " AOEUIbean.dumpBean()-- mailFormat="+this.mailFormat);
	            myDebug.log(5, " AOEUIbean.dumpBean()-- mailEncoding="+this.mailEncoding);
	            myDebug.log(5, " AOEUIbean.dumpBean()-- launchApp="+this.launchApp);
	            myDebug.log(5, " AOEUIbean.dumpBean()-- appLaunchTool="+this.appLaunchTool);
	            myDebug.log(5, " AOEUIbean.dumpBean()-- assignEvent="+this.assignEvent);
	            myDebug.log(5, " AOEUIbean.dumpBean()-- assignee="+this.assignee);
	            myDebug.log(5, " AOEUIbean.dumpBean()-- forwardTrap="+this.forwardTrap);
	            myDebug.log(5, " AOEUIbean.dumpBean()-- txtForward="+this.txtForward);
            } catch(Exception ex4) {
            	if(ex4 instanceof NullPointerException)
            		myDebug.log(5, " AOEUIbean.dumpBean()-- "+
            			"nullPtrException while dbg-logging sendMail, mailTo, mailCC, "+
            			"mailSubject, mailFormat, mailEncoding, launchApp, appLaunchTool, "+
            			"assignEvent, assignee, forwardTrap, txtForward!");
            	else
            		myDebug.exception(ex4);
            }


        
            try
            {
	            for(int i = 0; i < this.trapRecepients.length; i++)
	            {
	            	myDebug.log(5, " AOEUIbean.dumpBean()-- trapRecepients["+i+"]="+
	            			this.trapRecepients[i]);
	            }
            } catch(Exception ex2) {
            	if(ex2 instanceof NullPointerException)
            		myDebug.log(5, " AOEUIbean.dumpBean()-- "+
            				"nullPtrException while dbg-logging trapRecepients!");
            	else
            		myDebug.exception(ex2);
            }
            
            
            try
            {
	            // attributes - strings
	            myDebug.log(5, " AOEUIbean.dumpBean()-- logEvent="+this.logEvent);
	            myDebug.log(5, " AOEUIbean.dumpBean()-- clearEvent="+this.clearEvent);
	            myDebug.log(5, " AOEUIbean.dumpBean()-- eventQueryId="+this.eventQueryID);
	            myDebug.log(5, " AOEUIbean.dumpBean()-- systemQueryId="+this.systemQueryID);
	            myDebug.log(5, " AOEUIbean.dumpBean()-- timeFilter="+this.timeFilter);
            } catch(Exception ex5) {
            	if(ex5 instanceof NullPointerException)
            		myDebug.log(5, " AOEUIbean.dumpBean()-- "+
            				"nullPtrException while dbg-logging logEvent, clearEvent, "+
            				"eventQueryID, systemQueryID, timeFilter!");
            	else
            		myDebug.exception(ex5);
            }
      
    } 
    
    /**
     * Writes the left-hand step column of the six-step wizard. Steps before currentTab get a check
     * mark, the current step is highlighted, and later steps are plain. For example, currentTab 3
     * marks steps 1 and 2 done. Labels come from the bean argument's bundle, and write errors are
     * printed to the console.
     */
    public void drawTabs(JspWriter out, ActionOnEventsUIBean bean , int currentTab){
		
		String[] steps = {
				"SELECT_NAME_LABEL",
				"SELECT_EVENTS_LABEL",
				"SELECT_SYSTEMS_LABEL",
				"SELECT_ACTIONS_LABEL",
				"SELECT_TIME_FILTER_LABEL",
				"SHOW_SUMMARY_LABEL"};
		try {
			out.write("<td width='14px' bgcolor='#006699'></td>");
			out.write("<td width='7px'></td>");
			out.write("<td width='125'>");
			out.write("<span class='mxTabStyleOff'>&nbsp;Step&nbsp;" + currentTab + "&nbsp;of&nbsp;6</span><br>");
			out.write("<BR>");
	
			for (int i = 1; i <= 6; i++)
				if (i == currentTab) {
					out.write("<span class='mxTabStyleOn'>&nbsp;<img src='img/spg.gif' width=15 height=1 alt='' border=0>&nbsp;"
							+ bean.getResString(steps[i - 1]) + "</span><br>");
				} else if (i < currentTab) {
					out.write("<span class='mxTabStyleOff'>&nbsp;<img src='img/check_mark.gif' width=15 alt='' border=0>&nbsp;"
							+ bean.getResString(steps[i - 1]) + "</span><br>");
				} else {
					out
							.write("<span class='mxTabStyleOff'>&nbsp;<img src='img/spg.gif' width=15 height=1 color=black alt='' border=0>&nbsp;"
									+ bean.getResString(steps[i - 1]) + "</span><br>");
				}
	
			out.write("<BR><BR><BR>");
			out.write("</td>");
			out.write("<td width='10px' bgcolor='#CCCCCC'></td>");
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
    
    /**
     * The helpers below delegate to ActionOnEventsUtil. alert uses the stored login bean's locale,
     * so it needs initBean to have run first.
     */
    public boolean getUserList(JspWriter out, MxLoginBean b, boolean forPaging)
    {
    	return ActionOnEventsUtil.getUserList(out, b, taskOwner, forPaging);
    }
    
    public boolean getAppLaunchToolList(JspWriter out, MxLoginBean b)
    {
    	return ActionOnEventsUtil.getAppLaunchToolList(out, b);
    }
    
    public boolean showDoc(JspWriter out, String url)
    {
    	return ActionOnEventsUtil.showDoc(out, url);
    } 
    
    public boolean replaceLocation(JspWriter out, String url)
    {
    	return ActionOnEventsUtil.replaceLocation(out, url);
    } 
    
    public boolean alert(JspWriter out, String message, String root, String correctiveAction)
    {
    	return ActionOnEventsUtil.alert(out, message, root, correctiveAction, loginBean.getLocale());
    }
    
    /**
     * Rebuilds the parameters from the current form fields on every call, replacing any object
     * that initTaskData loaded.
     */
    public ActionOnEventsTaskParameters getTaskParameters()
    {
    	updateTaskParams();
    	return taskParams;
    }
    
    private void setTaskParameters(ActionOnEventsTaskParameters taskParams)
    {
    	this.taskParams = taskParams;
    }
    
    /**
     * Returns 0 on success, 1 when the task no longer exists, and 2 for any other failure. The
     * task is bound to a query LUID, a user collection LUID or a combo collection, depending on
     * the two wizard modes. Objects replaced by this edit are deleted only after the task update
     * succeeds.
     */
    public int modifyActionOnEventsTask(JspWriter out)
    {
		updateTaskParams();
		
		int delEventQueryId = 0;
		int delSystemQueryId = 0;
		String delComboCollectionId = null;
		
		long taskLUID = 0;
		MxCollectionClient c = this.loginBean.getCollectionClient();
		MxQueryClient q = this.loginBean.getQueryClient();
   		// With event query mode and no system part, the task is bound directly to the event
   		// query's LUID.
   		if ((this.eventWizardMode == ActionOnEventsUIBean.WIZARD_MODE_QUERY) &&
   				(this.systemWizardMode == ActionOnEventsUIBean.WIZARD_MODE_NONE)) {

   			/* Only the LUID of the event query is needed */
   			try {
   				Query eventQuery = q.getQuery(this.eventQueryID);
   				taskLUID = eventQuery.getLUID();
   			} catch (MxException me) {
        	    myDebug.log(5, " AOEUIbean.modifyActionOnEventsTask()-- Unable to " +
        	    "access the original collection for task modification. Exception = " +
        	    me.getRootCauseText(Locale.ENGLISH));
                alert(out, getResString("ERR_TASK_MODIFY_FAILURE_MESSAGE"),
                      me.getRootCauseText(this.loginBean.getLocale()),
                      me.getCorrectiveAction(this.loginBean.getLocale()));
   				 return 2; 			
   			} catch(Exception e) {
           	    myDebug.log(5, " AOEUIbean.modifyActionOnEventsTask()-- Unable to " +
        	    "access the original collection for task modification. Exception = " +
        	    e.getMessage());
	            alert(out, getResString("ERR_TASK_MODIFY_FAILURE_MESSAGE"),
	                  e.getLocalizedMessage(), null);
   				return 2;
   			}	 
   		}
   		if ((this.eventWizardMode == ActionOnEventsUIBean.WIZARD_MODE_COLLECTION) &&
   				(this.systemWizardMode == ActionOnEventsUIBean.WIZARD_MODE_NONE)) {

	   		taskLUID = new MxGUID(this.eventCollectionID).getLUID();
   		}
   		// && binds tighter than ||, so this reads (QUERY and NONE) or (COLLECTION and NONE). Every
   		// other combination, including criteria mode with no system part, goes through a combo
   		// collection in the else branch.
   		if ((this.eventWizardMode == ActionOnEventsUIBean.WIZARD_MODE_QUERY) &&
   				(this.systemWizardMode == ActionOnEventsUIBean.WIZARD_MODE_NONE) ||
					(this.eventWizardMode == ActionOnEventsUIBean.WIZARD_MODE_COLLECTION) && 
				(this.systemWizardMode == ActionOnEventsUIBean.WIZARD_MODE_NONE)) {
   			
   			// When the task used to point at a combo collection, the combo and its hidden queries
   			// are queued for deletion. Visible saved queries and a system part that is a
   			// collection are kept. If reading the combo fails, nothing is queued.
   			if ((!(this.oldCollectionID == null)) && isToolsTheCollectionParent(new MxObjectID(new MxGUID(this.oldCollectionID)), c)) {
	   			try {
		   			MxCollection origColl = c.getCollection(new MxObjectID(new MxGUID(this.oldCollectionID)));
		   			
		   			/* The old combo collection is no longer needed; mark it and
		   			   its hidden queries for removal */
		   			
		   			origColl.getLUID();
		   			long eventLUID = origColl.getEventCollLuid();		   			
		   			
		   			Query oldEventQuery = q.getQuery(new MxObjectID(new MxGUID(eventLUID)));
		   			if (oldEventQuery.isHidden()) {
		   				delEventQueryId = oldEventQuery.getQueryId();
		   			}
		   			long systemLUID = origColl.getSystemCollLuid();
					if (MxGUID.isIdentifiableClass(systemLUID, 21)) {
						myDebug.log(20," AOEUIbean.modifyActionOnEventsTask()-- Attempting to get specified Query object from MxGUID");
						Query query = q.getQuery(new MxObjectID(new MxGUID(systemLUID)));
						if (query.isHidden()) {
							delSystemQueryId = query.getQueryId();
						}
					};
					
					delComboCollectionId = this.oldCollectionID;
	   			} catch (Exception e) {
             	    myDebug.log(5, " AOEUIbean.modifyActionOnEventsTask()-- Unable to " +
            	    "delete the original collection for task modification. Exception = " +
            	    e.getMessage());
	   			}
   			}
   		} else {
   			// Didn't have a combo collection before, but need to create one now.
   			if ((this.oldCollectionID == null) || (!isToolsTheCollectionParent(new MxObjectID(new MxGUID(this.oldCollectionID)), c))) { 
   				try {
	      			Query eventQuery;
					eventQuery = q.getQuery(this.eventQueryID);
	       			long systemLUID = 0;
	       			if (this.systemQueryID != 0) {
	       				Query systemQuery = q.getQuery(this.systemQueryID);
	        			systemLUID = systemQuery.getLUID();
       				} else {
	       				if (this.systemCollectionID != null) {
	       					systemLUID = new MxGUID(this.systemCollectionID).getLUID();
	       				}
       				}
	       			MxCollection toolsColl;
					try {
						toolsColl = c.getCollection(MxCollectionConstants_t.TOOLS_COLLECTION);
						MxCollection comboCollection = c.addComboCollection(ActionOnEventsUtil.getNextAEHQueryName(q, c), new MxObjectID(new MxGUID(systemLUID)),
	   							new MxObjectID(new MxGUID(eventQuery.getLUID())), toolsColl.getObjectID());
					  	taskLUID = comboCollection.getLUID();
					} catch (MxException me) {
	           		    myDebug.log(5, " AOEUIbean.modifyActionOnEventsTask()-- Unable to " +
	            	    "access the original collection for task modification. Exception = " +
	            	    me.getRootCauseText(Locale.ENGLISH));
		                alert(out, getResString("ERR_TASK_MODIFY_FAILURE_MESSAGE"),
		                      me.getRootCauseText(this.loginBean.getLocale()),
		                      me.getCorrectiveAction(this.loginBean.getLocale()));
	       				 return 2;
					}
		       	} catch (Exception e) {
           		    myDebug.log(5, " AOEUIbean.modifyActionOnEventsTask()-- Unable to " +
            	    "access the original collection for task modification. Exception = " +
            	    e.getMessage());
	                alert(out, getResString("ERR_TASK_MODIFY_FAILURE_MESSAGE"),
	                      e.getMessage(), null);
		       	   	return 2;
       	   		}
   	   		} else {
				// Reuses the existing combo and repoints only the parts that changed. A replaced
				// hidden query is queued for deletion. An old system collection is always
				// replaced. An old system LUID that passes neither class check is left as it was.
				// The combo is persisted only when something changed.
				boolean updateCombo = false;
				taskLUID = new MxGUID(this.oldCollectionID).getLUID();
				
				try {
		   			MxCollection origColl = c.getCollection(new MxObjectID(new MxGUID(this.oldCollectionID)));
		   			
		   			/* The existing combo collection is reused; only its
		   			   changed event and system parts are replaced */
		   			
		   			long oldEventLUID = origColl.getEventCollLuid();
		   			long oldSystemLUID = origColl.getSystemCollLuid();
		   			      			
	      			Query oldEventQuery = q.getQuery(new MxObjectID(new MxGUID(oldEventLUID)));
	      			Query newEventQuery = q.getQuery(this.eventQueryID);
	      			
	      			if (oldEventQuery.getQueryId() != this.eventQueryID) {
	      				if (oldEventQuery.isHidden()) {
	      					delEventQueryId = oldEventQuery.getQueryId();
	      				}
	      				origColl.setEventCollLuid(newEventQuery.getLUID());
	      				updateCombo = true;
	      			} 
	      			if (MxGUID.isIdentifiableClass(oldSystemLUID, 21)) {
	      				Query oldSystemQuery = q.getQuery(new MxObjectID(new MxGUID(oldSystemLUID)));
	      				if (oldSystemQuery.getQueryId() != this.systemQueryID) {
		      				if (oldSystemQuery.isHidden()) {
		      					delSystemQueryId = oldSystemQuery.getQueryId();
		      				}
			      			if (this.systemQueryID != 0) {
				      			Query newSystemQuery = q.getQuery(this.systemQueryID);
				      			origColl.setSystemCollLuid(newSystemQuery.getLUID());
			      			} else {
			      				if (this.systemCollectionID != null) {
			      					origColl.setSystemCollLuid(new MxGUID(this.systemCollectionID).getLUID());
			      				}
			      			}
		      				updateCombo = true; 	
 						}
	      			} else if (MxGUID.isIdentifiableClass(oldSystemLUID, 541)) {
			    		if (this.systemQueryID != 0) {
							Query newSystemQuery = q.getQuery(this.systemQueryID);
							origColl.setSystemCollLuid(newSystemQuery.getLUID());
						} else {
							if (this.systemCollectionID != null) {
			     				origColl.setSystemCollLuid(new MxGUID(this.systemCollectionID).getLUID());
			    			}
			    		}
		      			updateCombo = true; 	
	      			}
		      		
					if (updateCombo) {
						c.persistCollection(origColl);
					}
				} catch (MxException mex) { 
	                alert(out, getResString("ERR_TASK_MODIFY_FAILURE_MESSAGE"),
	                      mex.getRootCauseText(this.loginBean.getLocale()),
	                      mex.getCorrectiveAction(this.loginBean.getLocale()));
                    return 2; 
				} catch (Exception e) {
	                alert(out, getResString("ERR_TASK_MODIFY_FAILURE_MESSAGE"),
	                      e.getMessage(), null);
                    return 2; 
				}
   			}
   		}
    
    	try {
	    	// When this call fails, the cleanup below does not run, so the task's old queries and
	    	// collection stay in place.
	    	ActionOnEventsClient.modifyActionOnEventsTask(this.loginBean.getTaskClient(), 
	    			this.taskObjectId, this.taskName, taskLUID, this.timeFilter, this.taskOwner,
	    			this.loginBean.getMxUser(), this.taskParams);
    	} catch (MxException me) {
            alert(out, getResString("ERR_TASK_MODIFY_FAILURE_MESSAGE"), 
            				me.getRootCauseText(this.loginBean.getLocale()),
            				me.getCorrectiveAction(this.loginBean.getLocale()));
    		if (me instanceof UndefinedTaskException) {
    			return 1;
    		} else {
    			return 2;
    		}
    	} catch (Exception e) {
            alert(out, getResString("ERR_TASK_MODIFY_FAILURE_MESSAGE"), e.getMessage(), null);
    		return 2;
    	}
   	
   		/* Now remove the queries and collection replaced by this edit */
   		try {
   			if (delEventQueryId != 0) {
	   			q.removeQuery(delEventQueryId, this.loginBean.getLocale());
   			}
   			if (delSystemQueryId != 0) {
	   			q.removeQuery(delSystemQueryId, this.loginBean.getLocale());
   			}
   			if (delComboCollectionId != null) {
	   			c.deleteCollection(new MxObjectID(new MxGUID(delComboCollectionId))); 
	   		}
   		} catch (Exception e) {
		    myDebug.log(5, " AOEUIbean.modifyActionOnEventsTask()-- Unable to " +
    	    "delete the original collection and queries for task modification. Exception = " +
    	    e.getMessage());
   		}	
    	return 0;
    
    }
    /**
     * Returns true only when the task is created. Any event mode other than collection resolves
     * eventQueryID. With systemWizardMode 0 (WIZARD_MODE_NONE) the task is bound straight to that
     * query's LUID; otherwise a combo collection is created under the tools collection. If task
     * creation then fails, that combo is deleted.
     */
    public boolean createActionOnEventsTask(JspWriter out)
    {
    	updateTaskParams();
		long groupLUID = 0;;
		MxCollection comboCollection = null;
		MxCollectionClient c = this.loginBean.getCollectionClient();
		MxQueryClient q = this.loginBean.getQueryClient();
		try {
	   		if ((this.eventWizardMode != ActionOnEventsUIBean.WIZARD_MODE_COLLECTION)) {
	   			Query eventQuery = q.getQuery(this.eventQueryID);
	       		if (this.systemWizardMode == 0) {
	       			groupLUID = eventQuery.getLUID();
	       		} else {
	       			long systemLUID = 0;
	       			if (this.systemQueryID != 0) {
		       			Query systemQuery = q.getQuery(this.systemQueryID);
		       			systemLUID = systemQuery.getLUID();
	   				} else {
	   					if (this.systemCollectionID != null) {
	            				systemLUID = new MxGUID(this.systemCollectionID).getLUID();
	        				}
	    			}
	    			try {
	    				MxCollection toolsColl = c.getCollection(MxCollectionConstants_t.TOOLS_COLLECTION);
	   					comboCollection = c.addComboCollection(ActionOnEventsUtil.getNextAEHQueryName(q, c), new MxObjectID(new MxGUID(systemLUID)),
	   							new MxObjectID(new MxGUID(eventQuery.getLUID())), toolsColl.getObjectID());
	    				groupLUID = comboCollection.getLUID();
	    			} catch (MxException e) {
	    				
	                    alert(out, getResString("ERR_TASK_CREATE_FAILURE_MESSAGE"),
	                            e.getRootCauseText(this.loginBean.getLocale()),
	                            e.getCorrectiveAction(this.loginBean.getLocale()));
			    		return false;
	    			}
		    	}   
	   		} else {
	  				groupLUID = new MxGUID(this.eventCollectionID).getLUID();
	   		}	
	   		try {
		    	ActionOnEventsClient.createActionOnEventsTask(this.loginBean.getTaskClient(), 
		        		this.loginBean.getToolClient(), this.taskName, groupLUID,
		        		this.timeFilter, this.loginBean.getMxUser(), this.taskParams);
		    } catch (MxException me) {
	            alert(out, getResString("ERR_TASK_CREATE_FAILURE_MESSAGE"),
	            		me.getRootCauseText(this.loginBean.getLocale()),
	            		getResString("ERR_UNABLE_TO_CREATE_TASK_CORRECTIVEACTION"));
	            // the task was not created: delete the combo collection created for it
	    		if (comboCollection != null && isToolsTheCollectionParent(comboCollection.getObjectID(), c)) {
	    		    try {
	    			    c.deleteCollection(comboCollection.getObjectID());
	    			    return false;
	    		    } catch (MxException mex) {
	    			    return false;
	    		    }
	    		} else {
	    			return false;
	    		}
		    } catch (Exception e) {
	            alert(out, getResString("ERR_TASK_CREATE_FAILURE_MESSAGE"),
	                    e.getLocalizedMessage(),
	            		getResString("ERR_UNABLE_TO_CREATE_TASK_CORRECTIVEACTION"));
	            // the task was not created: delete the combo collection created for it
	    		if (comboCollection != null && isToolsTheCollectionParent(comboCollection.getObjectID(), c)) {
	    		    try {
	    			    c.deleteCollection(comboCollection.getObjectID());
	    			    return false;
	    		    } catch (MxException mex) {
	    			    return false;
	    		    }
	    		} else {
	    			return false;
	    		}
		    }
		} catch (MxException me) {
		    myDebug.log(5, " AOEUIbean.createActionOnEventsTask()-- Unable to " +
		    "create task. Exception = " +
		    me.getRootCauseText(Locale.ENGLISH));
		    alert(out, getResString("ERR_TASK_CREATE_FAILURE_MESSAGE"),
		          me.getRootCauseText(this.loginBean.getLocale()),
		          me.getCorrectiveAction(this.loginBean.getLocale()));
	    	return false;
		} catch (Exception e) {
		    myDebug.log(5, " AOEUIbean.createActionOnEventsTask()-- Unable to " +
		    "create a combo collection for task creation. Exception = " +
		    e.getMessage());
		    alert(out, getResString("ERR_TASK_CREATE_FAILURE_MESSAGE"),
		          e.getLocalizedMessage(), null);
	    	return false;
		}
		
    	return true;
    
    
    }

    /**
     * Builds a new parameter object from the string fields. The checkbox fields must not be null
     * (resetWizardData sets them). pagingUsers must be non-null when paging is on, and
     * trapRecepients must be non-null when forwarding is on. Paging users that cannot be resolved
     * to a GUID are silently left out.
     */
    private boolean updateTaskParams()
    {
    	taskParams = new ActionOnEventsTaskParameters();
        try
        {
        	taskParams.setWizardMode(this.eventWizardMode);
        }
        catch(NumberFormatException ex1)
        {
        	taskParams.setWizardMode(ActionOnEventsUIBean.WIZARD_MODE_QUERY);
        }
    	if(sendPage.equalsIgnoreCase(CHECKBOX_STATE_ON))
    	{
    		taskParams.setSendPage(true);
    		List pUsrs = new Vector();
    		for(int i = 0; i < pagingUsers.length; i++)
    		{
    			String userGuid;
				try 
				{
					userGuid = this.loginBean.getUserClient().getUser(new MxObjectID(new MxUserName(pagingUsers[i]))).getGUID().toString();
					pUsrs.add(userGuid);
				} 
				catch (MxException ex) { }
    		}
    		taskParams.setPagingUsers(pUsrs);
    	}
    	else
    		taskParams.setSendPage(false);
    	if(sendMail.equalsIgnoreCase(CHECKBOX_STATE_ON))
    	{
    		taskParams.setSendMail(true);
    		taskParams.setMailTo(mailTo);
    		taskParams.setMailCC(mailCC);
    		taskParams.setMailSubject(mailSubject);
    		taskParams.setMailEncoding(mailEncoding);
    		
    		// Reverses the label mapping from initTaskData by comparing against the current
    		// bundle's labels. A label that matches none of them, for example one saved under
    		// another locale, becomes format 1.
    		if(mailFormat.equalsIgnoreCase(getResString("MAIL_FORMAT_STD_LABEL")))
    			taskParams.setMailFormat(1);
    		else if(mailFormat.equalsIgnoreCase(getResString("MAIL_FORMAT_PGR_LABEL")))
    			taskParams.setMailFormat(2);
    		else if(mailFormat.equalsIgnoreCase(getResString("MAIL_FORMAT_HTML_LABEL")))
    			taskParams.setMailFormat(3);
    		else taskParams.setMailFormat(1);		
    	}
    	else
    		taskParams.setSendMail(false);
    	if(launchApp.equalsIgnoreCase(CHECKBOX_STATE_ON))
    	{
    		taskParams.setLaunchApp(true);
    		taskParams.setAppLaunchTool(appLaunchTool);
    		
    	}
    	else
    		taskParams.setLaunchApp(false);
    	if(forwardTrap.equalsIgnoreCase(CHECKBOX_STATE_ON))
    	{
    		taskParams.setForwardTrap(true);
    		List tr = new Vector();
    		for(int i = 0; i < trapRecepients.length; i++)
    		{
    			tr.add(trapRecepients[i]);
    		}
    		taskParams.setTrapRecepients(tr);
			
    	}
    	else
    		taskParams.setForwardTrap(false);
    	if(assignEvent.equalsIgnoreCase(CHECKBOX_STATE_ON))
    	{
    		taskParams.setAssignEvent(true);
    		taskParams.setAssignee(assignee);
    	}
    	else
    		taskParams.setAssignEvent(false);
    	if(clearEvent.equalsIgnoreCase(CHECKBOX_STATE_ON))
    	{
    		taskParams.setClearEvent(true);
    	}
    	else
    		taskParams.setClearEvent(false);
    	if(logEvent.equalsIgnoreCase(CHECKBOX_STATE_ON))
    	{
    		taskParams.setLogEvent(true);
    	}			
    	else
    		taskParams.setLogEvent(false);
    	
    	return true;

    }
    
    // script that sets the option's CSS class by whether the user is a paging user
	private String setPagingUserDecoration(String username)
	{
		
		MxUser user = null;
		try 
		{
			user = this.loginBean.getUserClient().getUser(new MxObjectID(new MxUserName(username)));
		} 
		catch (MxException e) {
			return "oOpt.className = 'isNotPagingUser';";
		}
		if(user.isPagingUser())
			return "oOpt.className = 'isPagingUser';";
		else
			return "oOpt.className = 'isNotPagingUser';";
	}

	/**
	 * Writes a restoreSelections() JavaScript function that re-checks each active action menu and
	 * refills its inputs and lists by element id. The page must provide MxMenuToggle and those
	 * elements before the function runs. The paging section is written only when MxCMS.isWindows()
	 * is true. A write error returns false.
	 */
	public boolean restoreSelections(JspWriter out, MxLoginBean loginBean)
	{
		try
		{	
			out.write("<SCRIPT language='javascript'>var oOpt;var idx;</SCRIPT>");
			out.write("\n<SCRIPT language='javascript'>");
			out.write("\nfunction restoreSelections()\n{\n");
			// Page
			if (MxCMS.isWindows() && getSendPage().equalsIgnoreCase(CHECKBOX_STATE_ON))
			{
				out.write("MxMenuToggle('SENDPAGE', 'mxtaglibs');\n");
				out.write("document.getElementById('IMXMENU_SENDPAGE').checked = true;\n");
				// This calls the no-argument getUserList, which re-queries the server and removes
				// current paging users, not the userList field. Option index i follows the array
				// position.
				String [] userList = getUserList();
				if (null != userList)
				{
					for(int i=0; i<userList.length; i++)
					{
						if (null != userList[i])
						{
							String temp1 = userList[i];
							String temp2 = MxHtmlUtil.encodeJScriptEntities(temp1);
							out.write("oOpt = new Option(\'"+temp2+"\', \'"+temp2+"\');");
							out.write(this.setPagingUserDecoration(temp1));		        
							out.write("document.getElementById('userList').options["+i+"] = oOpt;\n");
						}
					}
				}
			
				String [] pagingUsers = getPagingUsers();
				if (null != pagingUsers)
				{
					for(int i=0; i<pagingUsers.length; i++)
					{
						if (null != pagingUsers[i])
						{
							String temp1 = pagingUsers[i];
							String temp2 = MxHtmlUtil.encodeJScriptEntities(temp1);
							out.write("oOpt = new Option(\'"+temp2+"\', \'"+temp2+"\');");
							out.write(this.setPagingUserDecoration(temp1));
							out.write("document.getElementById('pagingUsers').options["+i+"] = oOpt;\n");
						}
					}
				}
			}
			// Email
			if (getSendMail().equalsIgnoreCase(CHECKBOX_STATE_ON))
			{
				out.write("MxMenuToggle('SENDEMAIL', 'mxtaglibs');\n");
				out.write("document.getElementById('IMXMENU_SENDEMAIL').checked = true;\n");
				out.write("document.getElementById('mailTo').value='"+MxHtmlUtil.encodeJScriptEntities(getMailTo())+"';\n");
				out.write("document.getElementById('mailCC').value='"+MxHtmlUtil.encodeJScriptEntities(getMailCC())+"';\n");
				out.write("document.getElementById('mailSubject').value='"+MxHtmlUtil.encodeJScriptEntities(getMailSubject())+"';\n");
				// A null format is written as the text null, which matches no option, so the
				// select keeps its default.
				String mailFormatText = getMailFormat() == null ? null : MxHtmlUtil.encodeJScriptEntities(getMailFormat());
				out.write("for (idx=0;idx<document.getElementById('mailFormat').options.length;idx++)\n");
				out.write("{\nif ( '"+mailFormatText+"' == document.getElementById('mailFormat').options[idx].text)\n");
				out.write("{\ndocument.getElementById('mailFormat').selectedIndex=idx;\n}\n}\n");
				out.write("for (idx=0;idx<document.getElementById('mailEncoding').options.length;idx++)\n");
				out.write("{\nif ( '"+getMailEncoding()+"' == document.getElementById('mailEncoding').options[idx].value)\n");
				out.write("{\ndocument.getElementById('mailEncoding').selectedIndex=idx;\n}\n}\n");
			}
			// scripts
			if (getLaunchApp().equalsIgnoreCase(CHECKBOX_STATE_ON))
			{
				out.write("MxMenuToggle('LAUNCHSCRIPT', 'mxtaglibs');\n");
				out.write("document.getElementById('IMXMENU_LAUNCHSCRIPT').checked = true;\n");
				
				String appLaunchToolText = getAppLaunchTool() == null ? null : MxHtmlUtil.encodeJScriptEntities(getAppLaunchTool());
				out.write("for (idx=0;idx<document.getElementById('appLaunchTool').options.length;idx++)\n");
				out.write("{if ( '"+appLaunchToolText+"' == document.getElementById('appLaunchTool').options[idx].text)\n");
				out.write("{\ndocument.getElementById('appLaunchTool').selectedIndex=idx;\n}\n}\n");
			}
			// Assign
			if (getAssignEvent().equalsIgnoreCase(CHECKBOX_STATE_ON))
			{
				out.write("MxMenuToggle('ASSIGNEVENT', 'mxtaglibs');\n");
				out.write("document.getElementById('IMXMENU_ASSIGNEVENT').checked = true;\n");
				// Escapes backslash, single quote, < and > by hand before embedding the assignee
				// in a single-quoted script string. For example, O'Neil becomes O\'Neil.
				String temp1 = getAssignee();
				String temp2 = "";
				for (int j = 0; j < temp1.length(); j++ )
				{
					if ('\\' == temp1.charAt(j))
						temp2 += "\\\\" ;
					else if ('\'' == temp1.charAt(j))
						temp2 += "\\'" ;
					else if ('<' == temp1.charAt(j))
						temp2 += "\\<" ;
					else if ('>' == temp1.charAt(j))
						temp2 += "\\>" ;
					else
						temp2 += temp1.charAt(j);
				}
				out.write("document.getElementById('assignee').value = '"+temp2+"';\n");
			}
			// Forward Trap
			if (getForwardTrap().equalsIgnoreCase(CHECKBOX_STATE_ON))
			{
				out.write("MxMenuToggle('FORWARDTRAP', 'mxtaglibs');\n");
				out.write("document.getElementById('IMXMENU_FORWARDTRAP').checked = true;\n");
				String [] trapRecepients = getTrapRecepients();
				if (null != trapRecepients)
				{
					for(int i=0; i<trapRecepients.length; i++)
					{
						String recipient = trapRecepients[i] == null ? null : MxHtmlUtil.encodeJScriptEntities(trapRecepients[i]);
						out.write("oOpt = new Option(\'"+recipient+"\',\'"+recipient+"\');\n");
						out.write("document.getElementById('trapRecepients').options["+i+"] = oOpt;\n");
					}
				}
			}
			if (getLogEvent().equalsIgnoreCase(CHECKBOX_STATE_ON))
			{
				out.write("MxMenuToggle('WRITETOLOG', 'mxtaglibs');\n");
				out.write("document.getElementById('IMXMENU_WRITETOLOG').checked = true;\n");
			}
			if (getClearEvent().equalsIgnoreCase(CHECKBOX_STATE_ON))
			{
				out.write("MxMenuToggle('CLEAREVENT', 'mxtaglibs');\n");
				out.write("document.getElementById('IMXMENU_CLEAREVENT').checked = true;\n");			
			}
			out.write("\n}\n");
			out.write("\n</SCRIPT>\n");
		}
		catch (IOException ex)
		{
			return false;
		}
		return true;
	}
	
	public String getTimeFilterDisplayName(){ return this.timeFilterDisplayName;}
    public void setTimeFilterDisplayName(String timeFilterDisplayName) 
    {   this.timeFilterDisplayName = timeFilterDisplayName;}
    
	public int getEventWizardMode()
	{
		return eventWizardMode;
	}
	
	public void setEventWizardMode(int wizardMode)
	{
		this.eventWizardMode = wizardMode;
	}
	
	public int getOldEventWizardMode()
	{
		return oldEventWizardMode;
	}
	
	public void setOldEventWizardMode(int wizardMode)
	{
		this.oldEventWizardMode = wizardMode;
	}
	
	public int getSystemWizardMode()
	{
		return systemWizardMode;
	}
	
	
	public void setSystemWizardMode(int wizardMode)
	{
		this.systemWizardMode = wizardMode;
	}
	
	public int getOldSystemWizardMode()
	{
		return oldSystemWizardMode;
	}

	
	public void setOldSystemWizardMode(int wizardMode)
	{
		this.oldSystemWizardMode = wizardMode;
	}
	
	public MxObjectID getTaskID(){ return taskID;}
    public void setTaskID(MxObjectID taskID) 
    {   this.taskID = taskID;}
	
    /**
     * Sets taskID to the name's id whether or not the task exists, so a following initBean edit
     * request loads this name. Any error counts as not existing.
     */
    public boolean isTaskNameExist(MxLoginBean loginBean, String name) {
		TaskClient tc = loginBean.getTaskClient();
		try{
            taskID = new MxObjectID(new TaskName(name));
            tc.getTask(taskID);
            return true;
        }
        catch(UndefinedTaskException e)
        {
        	return false;
        }
        catch(Exception e) { 
        	return false;
        }
		    
    }
    
    /**
     * Creates a hidden query with a generated name, event criteria first and then system criteria,
     * and returns the new id. It returns -1 for an invalid query or any other throwable, so
     * callers must treat -1 as failure.
     */
    public static int createQuery(MxQueryClient qc, MxCollectionClient c, Locale loc, List eventCriteriaList, List systemCriteriaList, QueryType qt)	
    {
		int queryId = -1;
	
		try {					
				Query newQuery = new Query(ActionOnEventsUtil.getNextAEHQueryName(qc, c), qt.toString());
  				newQuery.setHidden(true);
				if (eventCriteriaList != null)	
				{					           			 
					Iterator critIter = eventCriteriaList.iterator();
					while ( critIter.hasNext())
					{
			 			newQuery.addCriteriaObject(((CriteriaDataObject)critIter.next()).getPrimitiveObject(), loc);
					}						
				}
				
				if (systemCriteriaList != null)
				{					           			 
					Iterator critIter = systemCriteriaList.iterator();
					while ( critIter.hasNext())
					{
			 			newQuery.addCriteriaObject(((CriteriaDataObject)critIter.next()).getPrimitiveObject(), loc);
					}						
				}
				
	            try
	            {
		            queryId = qc.addQuery(newQuery, loc);
	            	return queryId;
	            } catch(InvalidQueryException e) {
	            	myDebug.exception(e);
		            return -1;
	            }
				
		} catch(Throwable e) {
			myDebug.exception(e);
			return -1;
		}
	}

    /**
     * Returns true only when the query client removes the list; any exception is logged and
     * returns false.
     */
    public static boolean removeQuery(MxLoginBean loginBean, int listID) {
		
		try {
			MxQueryClient qc = loginBean.getQueryClient();
			qc.removeQuery(listID, loginBean.getLocale());
			return true;
		} catch (Exception e) {
			myDebug.exception(e);
		}
		return false;
	}
	
	/**
	 * Prints one HTML-escaped line per member of type NODE, COLLECTION or QUERY and skips any
	 * other type. A null id prints nothing. Only MxException is alerted; other exceptions
	 * propagate to the JSP.
	 */
	public void printSystemCollection(MxLoginBean loginBean, String collectionID, JspWriter out) throws Exception
	{
		if(collectionID == null){
			return;
		}
	    
	    try
		{
	        MxCollectionClient collClient = loginBean.getCollectionClient();
	        MxCollection coll = collClient.getCollection(new MxObjectID(new MxGUID(collectionID)));
	        MxCollectionMember[] memberList = coll.getMembers();
	        MxCollectionMember member = null;
	        String memberType = null;
	        MxNode memberNode = null;
	        String name = null;
	        MxCollection memberCollection = null;
	        Query memberQuery = null;
	        Locale userLocale = loginBean.getLocale();
	        int listSize = memberList.length;
	        for(int i = 0; i < listSize; i++) {				
		    	member = memberList[i];
				memberType = member.getObjectType();            
				if (memberType.equals("NODE")) {
				    memberNode = (MxNode)collClient.getMemberObject(member.getMemberObjectID());
				    name = memberNode.getNetworkName();
					myDebug.log(20," AOEUIbean.printSystemCollection()-- device="+name);
					out.print(MxHtmlUtil.encodeHtmlEntities(name));
					out.print("<br>");
				} else if (memberType.equals("COLLECTION")) {
				    memberCollection = (MxCollection)collClient.getMemberObject(member.getMemberObjectID());
				    name = memberCollection.getDisplayName(userLocale);
					myDebug.log(20," AOEUIbean.printSystemCollection()-- collection="+name);
					out.print(MxHtmlUtil.encodeHtmlEntities(name));
					out.print("<br>");
				} else if (memberType.equals("QUERY")) {
				    memberQuery = (Query)collClient.getMemberObject(member.getMemberObjectID());
				    name = memberQuery.getDisplayName(userLocale);
					myDebug.log(20," AOEUIbean.printSystemCollection()-- query="+name);
					out.print(MxHtmlUtil.encodeHtmlEntities(name));
					out.print("<br>");
				}
			}
	    } catch (MxException e) { 
	        alert(out, getResString("ERR_UNABLE_TO_PRINT_COLLECTION_MESSAGE"),
	              e.getRootCauseText(this.loginBean.getLocale()),
	                       e.getCorrectiveAction(this.loginBean.getLocale()));
	    }
	}
	
	//===============================================================================================================
	// Prints the event and system parts (EventCollLuid & SystemCollLuid) of a combo collection
	//===============================================================================================================
	public void printComboCollection(MxLoginBean loginBean, String collectionID, JspWriter out)  throws Exception
	{
		
		// Event and system parts are printed only when the event LUID is nonzero. A system LUID of
		// 0 prints the "none" label. A LUID that passes neither class check prints nothing.
		if(collectionID == null){
			return;
		}
	    
	    try
		{
	        MxCollectionClient collClient = loginBean.getCollectionClient();
	        MxCollection coll = collClient.getCollection(new MxObjectID(new MxGUID(collectionID)));
	        long eventLUID = coll.getEventCollLuid();
	        long systemLUID = coll.getSystemCollLuid();
	        MxCollection memberCollection = null;
	        Query q = null;
	        
	        if(eventLUID != 0)
	        {
		        if(MxGUID.isIdentifiableClass(eventLUID, 21)) {
		        	q = loginBean.getQueryClient().getQuery(new MxObjectID(new MxGUID(eventLUID)));
					out.print("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<strong>");
					out.print(getResString("EVENT_COLLECTION_NAME_LABEL")+" ");
					out.print("</strong>\n");
			        out.print(MxHtmlUtil.encodeHtmlEntities(q.getDisplayName(loginBean.getLocale())));
			        out.print("<br>");
				} else if (MxGUID.isIdentifiableClass(eventLUID, 541)) {
					memberCollection = collClient.getCollection(new MxObjectID(new MxGUID(eventLUID)));
					out.print("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<strong>");
					out.print(getResString("EVENT_COLLECTION_NAME_LABEL")+" ");
					out.print("</strong>");
		            out.print(MxHtmlUtil.encodeHtmlEntities(memberCollection.getDisplayName(loginBean.getLocale())));
		            out.print("<br>");					
			    }
			    
		        if(systemLUID != 0)
		        {
			        if(MxGUID.isIdentifiableClass(systemLUID, 21)) {
			        	q = loginBean.getQueryClient().getQuery(new MxObjectID(new MxGUID(systemLUID)));
						out.print("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<strong>");
						out.print(getResString("SYSTEM_COLLECTION_NAME_LABEL")+" ");
						out.print("</strong>\n");
				        out.print(MxHtmlUtil.encodeHtmlEntities(q.getDisplayName(loginBean.getLocale())));
					} else if (MxGUID.isIdentifiableClass(systemLUID, 541)) {
						memberCollection = collClient.getCollection(new MxObjectID(new MxGUID(systemLUID)));
						out.print("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<strong>");
						out.print(getResString("SYSTEM_COLLECTION_NAME_LABEL")+" ");
						out.print("</strong>");
			            out.print(MxHtmlUtil.encodeHtmlEntities(memberCollection.getDisplayName(loginBean.getLocale())));
					}
		        } else {
					out.print("<strong>");
				    out.print(getResString("SYSTEMS_LABEL"));
				    out.print("</strong>\n"); 
				    out.print(getResString("NONE_LABEL"));
				    out.print("<br>");
		        }
			}            	
	        
	    } catch (MxException e) { 
	        alert(out, getResString("ERR_UNABLE_TO_PRINT_COLLECTION_MESSAGE"),
	              e.getRootCauseText(this.loginBean.getLocale()),
	                       e.getCorrectiveAction(this.loginBean.getLocale()));
	    }
	}
	
	
	//===============================================================================================================
	// Prints the query's criteria of the given type, sorted and without duplicates
	//===============================================================================================================
	public void printList(MxLoginBean loginBean, int queryID, QueryType queryType, JspWriter out ) throws Exception
	{ 
		String s, s1;
		
		if (queryID != 0) {
			MxQueryClient q = loginBean.getQueryClient();
			Query m = q.getExpandedQuery(queryID);
			List criteriaList = m.getCriteriaList();
			
			List l = printCriteriaList(loginBean, criteriaList, queryType);
			Collections.sort(l);
			
			ListIterator iter = l.listIterator();
			
			s = "";
			while(iter.hasNext()) {
				s1 = (String) iter.next();
				if (!s.equalsIgnoreCase(s1)) {
					myDebug.log(20," AOEUIbean.printList(, queryID="+queryID+", ..)-- crit="+s1);
					out.print(MxHtmlUtil.encodeHtmlEntities(s1));
					out.print("<br>");
					s = s1;
				}
			}
		}
	}
	
	/**
	 * Same sorted, de-duplicated output as the query-id overload, but for criteria already in hand
	 * and without the zero-id guard.
	 */
	public void printList(MxLoginBean loginBean, List criteriaList, QueryType queryType, JspWriter out ) throws Exception
	{ 
		String s, s1;
			List l = printCriteriaList(loginBean, criteriaList, queryType);
			Collections.sort(l);
			ListIterator iter = l.listIterator();
			
			s = "";
			while(iter.hasNext()) {
				s1 = (String) iter.next();
				if (!s.equalsIgnoreCase(s1)) {
					myDebug.log(20," AOEUIbean.printList(, criteriaList="+criteriaList+", ..)-- crit="+s1);
					out.print(MxHtmlUtil.encodeHtmlEntities(s1));
					out.print("<br>");
					s = s1;
				}
			}
	}

	/** This method retrieves all query criteria value and adds it to the vector */
	
	public List printCriteriaList(MxLoginBean loginBean, List criteriaList, QueryType queryType) throws Exception
    {
		Vector element = new Vector();
		List criteriaElement;
	    if(criteriaList != null)
	    {
	        CriteriaDataObject criteriaObject = null;
            int count = 0;
            for(int i=0; i<criteriaList.size(); i++) {
            	criteriaObject = (CriteriaDataObject)criteriaList.get(i);
            
            	if ((criteriaObject.getQueryType() == queryType.getOrdinal()) || (criteriaObject.getQueryType() == QueryType.CLUSTER.getOrdinal() && queryType.getOrdinal() == QueryType.DEVICE.getOrdinal()) ) {
	           
            		count++;
            		criteriaElement = printCriteriaElement(loginBean, criteriaObject);
            		element.addAll(criteriaElement);   
            	}
            }
	        if (count == 0) {
                if (queryType.getOrdinal() == QueryType.EVENT.getOrdinal()) {
	                Vector v = new Vector();
	                v.add(getResString("NONE_LABEL"));
	                element.addAll(v);
                } else if (queryType.getOrdinal() == QueryType.DEVICE.getOrdinal()) {
                    Vector v = new Vector();
                    v.add(getResString("NONE_LABEL"));
                    element.addAll(v);
                }
            }
			
	    }
	    
	    return element;
	}
	
	/**
	 * Produces one display string: the mapped criteria name, the include or exclude operator, then
	 * every value appended without separators. For example, an include criterion with one value v
	 * gives name, " is ", v.
	 */
	private List printCriteriaElement(MxLoginBean loginBean, CriteriaDataObject criteriaObject)
			throws Exception
	{
		MxQueryClient queryClient = loginBean.getQueryClient();
		Locale locale = loginBean.getLocale();
		
		Vector criteriaElement = new Vector();
		StringBuffer sb = new StringBuffer();
		    
		if (criteriaNameMap == null)
		{  
		    CriteriaDataObjectFactory criteriaFactory = queryClient.getCriteriaFactory();
		    criteriaNameMap = new HashMap();
		    List criteriaList = criteriaFactory.getCriteriaNameListByType(QueryType.EVENT.getOrdinal());
		    Map m = queryClient.getCriteriaTitleTable(criteriaList, locale);
		    Set k = m.keySet();
		    Iterator iter = k.iterator();
		    String key = null;
		    while(iter.hasNext())
			{
				key = (String) iter.next();
				criteriaNameMap.put(m.get(key), key);
		    }
            criteriaList = criteriaFactory.getCriteriaNameListByType(QueryType.DEVICE.getOrdinal());
            m = queryClient.getCriteriaTitleTable(criteriaList, locale);
            k = m.keySet();
            iter = k.iterator();
            while(iter.hasNext())
            {
                key = (String) iter.next();
                criteriaNameMap.put(m.get(key), key);
            }
            criteriaList = criteriaFactory.getCriteriaNameListByType(QueryType.CLUSTER.getOrdinal());
            m = queryClient.getCriteriaTitleTable(criteriaList, locale);
            k = m.keySet();
            iter = k.iterator();
            while(iter.hasNext())
            {
                key = (String) iter.next();
                criteriaNameMap.put(m.get(key), key);
            }
		}
		// for the criteria name part
	    sb.append(criteriaNameMap.get(criteriaObject.getName()));
        
        // The returned object replaces the local reference, so the value list and flags below come
        // from the object with its selection tree populated.
        criteriaObject = queryClient.setCriteriaValueSelectionTree(criteriaObject, locale);
		List valueList = criteriaObject.getCriteriaDataValueList();
		int valueListSize = valueList.size();
		
		// if value list is empty, just return
		if (valueListSize == 0)
		{
			criteriaElement.add(sb.toString());
			return criteriaElement;
		}
		
		// attach the operator
		if (criteriaObject.getIsIncludeCriteria())
		{
			sb.append(" "); // blank space
			sb.append(getResString("IS_ATTRIBUTE_VALUE"));
			sb.append(" "); // blank space
		}
		else
		{
			sb.append(" "); // blank space
			sb.append(getResString("IS_NOT_ATTRIBUTE_VALUE"));
			sb.append(" "); // blank space
		}
		
		String valueElement = null;
		
		for (int j = 0; j < valueListSize; j++)
		{
			Object valueObject = valueList.get(j);
			if (valueObject instanceof SWComponentObject){
				valueElement = printSWFWValueElement(loginBean, (SWComponentObject) valueObject, criteriaObject);
			}
			else 
			{
				valueElement = printCriteriaValueElement(loginBean, valueObject,
					criteriaObject.isHierarchical(), criteriaObject);
            }
			sb.append(valueElement);
		}
		criteriaElement.add(sb.toString());
		return criteriaElement;
    }
	
	/**
	 * Dispatches on the value's runtime type in the order written, so a value that matches several
	 * checks is rendered by the first one. A ScheduleRange outside modes 16 to 18 must hold a
	 * millisecond value string; otherwise Long.parseLong throws out of this method.
	 */
	private String printCriteriaValueElement(MxLoginBean loginBean, Object valueObject,
			boolean isHierarchical, CriteriaDataObject criteriaObject)
	{
		StringBuffer sb = new StringBuffer();
		
		// for value part.. if it's a criteria value, just get the value string
		String valueElement = null;
        if (valueObject instanceof BaseComparisonDataModel)
		{
			BaseComparisonDataModel model = (BaseComparisonDataModel) valueObject;
            int mode = model.getMode();
            String operator = getOperator(mode);
            sb.append(operator);
            sb.append(" "); // blank space
            sb.append(model.getValueString());
		}
		else if (valueObject instanceof ScheduleRange)
		{
		    ScheduleRange model = (ScheduleRange) valueObject;
		    int mode = model.getMode();
		    String operator = getOperator(mode);		    
		    sb.append(operator);
		    sb.append(" "); // blank space
		    // 17 = older than, 18 = newer than, 16 = between
		    if (model.getMode() == 17 || model.getMode() == 18)
		    {
		        sb.append(model.getValueString());
		    }
		    else if (model.getMode() == 16)
		    {
			    // Mode 16 renders both ends in the user's preferred locale, joined by an em dash,
			    // for example "from — to".
			    Date fromDate = model.getFromDate();
			    Date toDate = model.getToDate();

			    MxDateAndTime fromDateObj = new MxDateAndTime(loginBean
			            .getLocalePreferred(), fromDate);
			    MxDateAndTime toDateObj = new MxDateAndTime(loginBean
			            .getLocalePreferred(), toDate);
			    
			    StringBuffer buffer2 = new StringBuffer(fromDateObj.getDateAndTimeString());
			    buffer2.append(" \u2014 ");
			    buffer2.append(toDateObj.getDateAndTimeString());
			    valueElement = buffer2.toString();
			    sb.append(valueElement);
		    }
		    else 
		    {
			    MxDateAndTime dateAndTime = new MxDateAndTime(loginBean
			            .getLocalePreferred(), Long.parseLong(model.getValueString()));
			    valueElement = dateAndTime.getDateAndTimeString();
			    sb.append(valueElement);
		    }
		}
		else if (valueObject instanceof BaseSRDataModel)
		{
		    BaseSRDataModel model = (BaseSRDataModel) valueObject;
		    int mode = model.getMode();
		    String operator = getOperator(mode);		    
			sb.append(operator);
			sb.append(" "); // blank space
			sb.append(model.getValueString());
		}
		else if (valueObject instanceof IndexedCheckDataObject)
		{
		    IndexedCheckDataObject indexObj = (IndexedCheckDataObject) valueObject;
		    // Looks up the selection entry whose index string equals the value's, ignoring case,
		    // and appends that entry's text. When no entry matches, the result is empty. Without a
		    // selection list, the value's own text is used.
		    List valueList = criteriaObject.getSelectionList(); 
		    IndexedCheckDataObject oValue;
		    if (valueList != null)
		    {
		        Iterator valueIter = valueList.iterator();
		        do
		        {
		            if (!valueIter.hasNext())
		            {
		                valueElement = sb.toString();
		                return valueElement;
		            }
		            oValue = (IndexedCheckDataObject) valueIter.next();
		        } while (!oValue.getIndexStr()
		                .equalsIgnoreCase(indexObj.getIndexStr()));   
		        sb.append(oValue.toString());
		    }
		    else
		    {
		        sb.append(indexObj.toString());
		    }
		}
		else if (valueObject instanceof DeviceStatusType)
		{
		    DeviceStatusType devStatObj = (DeviceStatusType) valueObject;
		    sb.append(devStatObj.toString());	        
		}
        else if (isHierarchical)
		{
			// Requires a non-empty tag list: it prints the first tag ID, the "and type name is"
			// label, then the alert type's long description.
			if (valueObject instanceof AlertTypeCriteriaData)
			{
				List tagList = criteriaObject.getTagIDListForValue(valueObject);
				AlertTypeCriteriaData dataObject = (AlertTypeCriteriaData)valueObject;
				sb.append(tagList.get(0));
				sb.append(" "); // blank space
				sb.append(getResString("AND_TYPE_NAME_IS_VALUE"));
				sb.append(" "); // blank space
				sb.append(dataObject.getLongDescription());
			}
			else if (valueObject instanceof CriteriaValue)
			{
				CriteriaValue dataObject = (CriteriaValue)valueObject;
				sb.append(dataObject.getValueString());
			        
			}
			else
				sb.append(valueObject.toString());
		}
		else
		    sb.append(valueObject.toString());
        
	    valueElement = sb.toString();
		return valueElement;
	}
	
	/**
	 * Builds "division=D and OS=O and package=K and description=S and " and then either the "any"
	 * label or the operator followed by " and version=V" for the selected version. For example,
	 * with "any" selected it ends after the description clause with the "any" label.
	 */
	private String printSWFWValueElement(MxLoginBean loginBean, SWComponentObject valueObject,
			CriteriaDataObject criteriaObject)
	{
		
			StringBuffer sb = new StringBuffer();
			sb.append(getResString("DIVISION_ATTRIBUTE_NAME"));
			sb.append("=");
			sb.append(valueObject.getDivision());
			sb.append(" "); // blank space
			sb.append(getResString("AND_ATTRIBUTE_VALUE"));
			sb.append(" "); // blank space
			sb.append(getResString("OS_NAME_ATTRIBUTE_NAME"));
			sb.append("=");
			sb.append(valueObject.getOSName());
			sb.append(" "); // blank space
			sb.append(getResString("AND_ATTRIBUTE_VALUE"));
			sb.append(" "); // blank space
			sb.append(getResString("PACKAGE_ATTRIBUTE_NAME"));
			sb.append("=");
			sb.append(valueObject.getKeyName());
			sb.append(" "); // blank space
			sb.append(getResString("AND_ATTRIBUTE_VALUE"));
			sb.append(" "); // blank space
			sb.append(getResString("DESCRIPTION_ELEMENT_TAG"));
			sb.append("=");
			sb.append(valueObject.getSWName());
			sb.append(" "); // blank space
			sb.append(getResString("AND_ATTRIBUTE_VALUE"));
			sb.append(" "); // blank space
			int valueMode = valueObject.getSelectedComparison();
			if (valueMode == CriteriaDataObject.ANY_VALUE_SELECTED) {
			    sb.append(getResString("ANY_ATTRIBUTE_VALUE"));
			} else {
			    String operator = getOperator(valueMode);
			    sb.append(operator);
			    sb.append(" "); // blank space
			    sb.append(getResString("AND_ATTRIBUTE_VALUE"));
			    sb.append(" "); // blank space
			    int selectedVersion = valueObject.getSelectedVersion();
			    SWComponentObject.WeightedVersion version = valueObject.getVersion(selectedVersion);
			    sb.append(getResString("VERSION_ATTRIBUTE_NAME"));
			    sb.append("=");
			    sb.append(version.getVersion());
			}
			return sb.toString();
		}
	
	/**
	 * Maps comparison modes 0 to 18 to localized operator labels; any other mode reads as "is".
	 */
	private String getOperator(int option)
	{
	   	String operator = null;
	   	
	   	switch (option)
	   	{
	       	case 0:		operator = getResString("IS_ATTRIBUTE_VALUE");
                break;
	       	case 1:		operator = getResString("IS_NOT_ATTRIBUTE_VALUE");
               break;
	       	case 2:		operator = getResString("CONTAINS_ATTRIBUTE_VALUE");
	               break;
	       	case 3: 	operator = getResString("NOT_CONTAINS_ATTRIBUTE_VALUE");
	               break;
	       	case 4:		operator = getResString("STARTS_WITH_ATTRIBUTE_VALUE");
	               break;		
	       	case 5: 	operator = getResString("NOT_STARTS_WITH_ATTRIBUTE_VALUE");
	               break;
	       	case 6: 	operator = getResString("ENDS_WITH_ATTRIBUTE_VALUE");
	               break;		
	       	case 7:		operator = getResString("NOT_ENDS_WITH_ATTRIBUTE_VALUE");
	               break;
	       	case 8:		operator = getResString("EQUAL_TO_ATTRIBUTE_VALUE");
	               break;
	       	case 9:		operator = getResString("NOT_EQUAL_TO_ATTRIBUTE_VALUE");
	               break;
	       	case 10:	operator = getResString("EQUALS_ATTRIBUTE_VALUE");
	               break;
	       	case 11:	operator = getResString("NOT_EQUALS_ATTRIBUTE_VALUE");
	               break;	    
	       	case 12:	operator = getResString("GREATER_THAN_ATTRIBUTE_VALUE");
	               break;
	       	case 13:	operator = getResString("LESS_THAN_ATTRIBUTE_VALUE");
	               break;
	       	case 14:	operator = getResString("GREATER_THAN_OR_EQUALS_ATTRIBUTE_VALUE");
	               break;
	       	case 15:	operator = getResString("LESS_THAN_OR_EQUALS_ATTRIBUTE_VALUE");
	               break;
			case 16:	operator = getResString("BETWEEN_ATTRIBUTE_VALUE");
		               break;
			case 17:	operator = getResString("OLDER_THAN_ATTRIBUTE_VALUE");
		               break;
			case 18:	operator = getResString("NEWER_THAN_ATTRIBUTE_VALUE");
		               break;
	       	default: 	operator = getResString("IS_ATTRIBUTE_VALUE");
	               break;
	   	}
	   	
	   	return operator;
	}
 

    /**
     * Returns true only when trapName occurs at least twice among the recipients, trimmed and
     * compared ignoring case. For example, [" a", "b", "A "] with "a" gives true. trapRecepients
     * must not be null.
     */
    public boolean isTrapForwardNameFound(String trapName)
    {
        String[] receps = getTrapRecepients();
        String dest;
        boolean first = false;
        for(int i = 0; i < receps.length; i++)
        {
            dest = receps[i].trim();
            if (dest.equalsIgnoreCase(trapName))
            {
                if (first)
                    return true;
                else
                    first = true;
            }
        }
        return false;
    }

    /**
     * Returns the display name of the time filter whose name matches, ignoring case. It returns
     * null for an empty or null name, no match, or any failure reading the filter list.
     */
    private String getFilterName(ScheduleObject schedObj)
    {
        String filterName = schedObj.getTimeFilterName();
        String filterDisplayName = null;
        if ((filterName != null) && !filterName.equals(""))
        {
            try
            {
                List timeFilters = loginBean.getTaskClient().getTimeFilterList();
                TimeFilter tf;
                                
                for (int i = 0; i < timeFilters.size(); i++)
                {
                    tf = (TimeFilter) timeFilters.get(i);
                    if (tf.getName().equalsIgnoreCase(filterName))
                    {
                        filterDisplayName = tf.getDisplayName();
                        break;
                    }
                }
            }
            catch (Throwable e)
            {}
            
        }
        return filterDisplayName;
    }
    
    /**
     * True as soon as one criterion of DEVICE type is found; CLUSTER criteria are not counted. Any
     * error reading the query returns false.
     */
    public boolean anySystemInformation (MxLoginBean loginBean, int queryId)
    {
    	CriteriaDataObject criteriaObject = null;
    	MxQueryClient q = loginBean.getQueryClient();
    	try
    	{
    		Query m = q.getExpandedQuery(queryId);
            List criteriaList = m.getCriteriaList();
            if(criteriaList != null)
            {
            	
    	        for(int i=0; i<criteriaList.size(); i++)
    	        {
    	           criteriaObject = (CriteriaDataObject)criteriaList.get(i);
    	            
    	           if (criteriaObject.getQueryType() == QueryType.DEVICE.getOrdinal()) {
    	        	   return true;
    	           }
    	        }		
    		}
        } catch (Exception e) { return false; }
    	return false;
    }
    
    /**
     * Deletes queryId only when both ids are nonzero, they differ, and that query is hidden, so
     * saved user queries survive. For example, current 12 with previous hidden 7 removes 7.
     * Failures are only logged.
     */
    public void removeQueryIfHidden(int currentQueryId, int queryId)
    {
		if (queryId != 0 && currentQueryId != 0 && currentQueryId != queryId) {
    		MxQueryClient queryClient = this.loginBean.getQueryClient();
    		try {
    			Query query = queryClient.getQuery(queryId);
    			if (query.isHidden()) {
    				queryClient.removeQuery(queryId, this.loginBean.getLocale());
    			}
    		} catch (Exception e) {
    		    myDebug.exception(e);
    		}
    	}
    }
    
    
    /**
     * Sets taskID as a side effect even when the lookup fails. It returns null for a missing task
     * or any error.
     */
    public TaskObject getTaskData(MxLoginBean loginBean, String taskName) {
		
        TaskClient tc = null;
        TaskObject tObject = null;
        
	    try{
	        tc = loginBean.getTaskClient();
            taskID = new MxObjectID(new TaskName(taskName));
            tObject = tc.getTask(taskID);
            return tObject;
	    }
	    catch(UndefinedTaskException e)
	    {
        	return null;
        }
        catch(Exception e) { 
        	return null;
        }    
    }
    
    /**
     * Only checks that the task can still be read; every failure is alerted with the invalid-task
     * corrective action and returns false.
     */
    public boolean validateTask(JspWriter out, MxObjectID taskObjectId)
    {
        TaskClient tc = null;
        TaskObject task;
	    try{
	        tc = this.loginBean.getTaskClient();
	    }
	    catch (Exception ex)
	    {
		    alert(out, getResString("ERR_READ_TASK_CLIENT_MESSAGE"),
	              getResString("ERR_READ_TASK_CLIENT_ROOT"),
	              getResString("ERR_READ_TASK_CLIENT_CORRECTIVEACTION"));
		    return false;  
	    }	     
	    try{
            task = tc.getTask(taskObjectId);
            return true;
        } catch(MxException mex){
          alert(out, getResString("ERR_READ_TASK_MESSAGE"),
                      mex.getRootCauseText(this.loginBean.getLocale()),
                      getResString("ERR_INVALID_TASK_CORRECTIVEACTION"));
          return false;  
        } catch(Exception ex) {
          alert(out, getResString("ERR_READ_TASK_MESSAGE"),
                  ex.getLocalizedMessage(), null);
          return false;
        }
    }
    
}
