package com.hp.mx.utilities.xml;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxNodeGroupClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxNodeGroupController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.controllers.MxToolController;
import com.hp.mx.core.controllers.TaskController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.nodegroupmanager.MxNodeGroupName;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.taskmanager.TimeFilter;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.jdom.Element;

/**
 * Converts a Scheduled Task object into an XML format according to the MxTask XML DTD
 * configuration(tasklist.dtd).
 */

public class MxXMLTaskBinder extends MxXMLObjectBinder
{

  private static final String    TRACER_NAME         = "MxXMLTaskBinder";
  private static final MxTracer  DEBUG               = new MxTracer(MxXMLTaskBinder.class);

  /**
   * This matches the HH:MM form that unmarshalObject splits at the colon.
   */
  private static final String    MXTASK_TIME_HHMM_FORMAT = "HH:mm";
  /**
   * This matches the M/D/YY form that unmarshalObject splits at the slashes.
   */
  private static final String    MXTASK_TIME_MMDDYY_FORMAT = "M/d/yy";

  final static String            DTD_FILE_NAME        = "tasklist.dtd";
  final static String            ROOT_ELEMENT_TAG     = "task-list";

  final static String            TASK_ELEMENT_NAME         = "task";
  final static String            TOOLNAME_ELEMENT_NAME     = "toolname";
  final static String            QUERYNAME_ELEMENT_NAME    = "queryname";
  final static String            SCHEDULEINFO_ELEMENT_NAME = "scheduleinfo";
  final static String            TOOLPARAMS_ELEMENT_NAME   = "toolparams";
  
  final static String            ATTRIBUTE_NAME       = "name";
  final static String            TYPE_ATTRIBUTE_NAME  = "type";
  final static String			 SYSDEF_ATTRIBUTE_NAME = "sysdef";
  
  final static String            OWNER_ATTRIBUTE_NAME = "owner";

  final static String			 ELEMENT_TIMEFILTER   = "timefilter";
  final static String            ATTRIBUTE_RUNMODE    = "runmode";

  final static String            ATTRIBUTE_VALUE_RUNNOW        = "runnow";
  final static String            ATTRIBUTE_VALUE_RUNATSTARTUP  = "runatstartup";

  final static String            ELEMENT_MONDAY       = "mon";
  final static String            ELEMENT_TUESDAY      = "tue";
  final static String            ELEMENT_WEDNESDAY    = "wed";
  final static String            ELEMENT_THURSDAY     = "thu";
  final static String            ELEMENT_FRIDAY       = "fri";
  final static String            ELEMENT_SATURDAY     = "sat";
  final static String            ELEMENT_SUNDAY       = "sun";

  final static String            STATE_ATTRIBUTE_NAME = "state";
  final static String            ATTRIBUTE_VALUE_ENABLED      = "enabled";

  final static String            INTERVAL_ATTRIBUTE_NAME  = "interval";
  final static String            PERIODIC_ATTRIBUTE_NAME  = "periodic";

  final static String            TIME_ATTRIBUTE_NAME  = "time";
  final static String            DAY_ATTRIBUTE_NAME   = "day";
  final static String            DATE_ATTRIBUTE_NAME   = "date";

  /**
   * COLLECTION_TYPE_UNKNOWN is the starting state in unmarshalObject. While it holds, the next
   * lookup kind is tried.
   */
  final static int               COLLECTION_TYPE_UNKNOWN    = 0;
  final static int               COLLECTION_TYPE_QUERY      = 1;
  final static int               COLLECTION_TYPE_COLLECTION = 2;
  final static int               COLLECTION_TYPE_NODEGROUP  = 3;
  
  /**
   * The client object that will be used for task operations instead of a controller, if the binder will be 
   * incorporating it.
   */
  protected MxQueryClient           myQueryClient = null;
  /**
   * For each manager, a lookup uses the client when it is non-null and otherwise uses the
   * controller. The argument constructor sets only clients, and the no-argument constructor sets
   * only controllers.
   */
  protected MxQueryController       myQueryController = null;
  protected MxToolClient            myToolClient;
  protected MxToolController        myToolController;
  protected TaskClient              myTaskClient;
  protected TaskController          myTaskController;

  protected MxCollectionClient      myCollectionClient = null;
  protected MxCollectionController  myCollectionController = null;
  protected MxNodeGroupClient       myNodeGroupClient = null;
  protected MxNodeGroupController   myNodeGroupController = null;
  
  /**
   * This is the owner given to tasks read from XML that has no owner attribute.
   */
  protected String                  sCurrentUserName = "";

  public MxXMLTaskBinder(TaskClient taskClient, MxQueryClient queryClient, 
		                 MxToolClient toolClient, MxCollectionClient collClient,
		                 MxNodeGroupClient ngClient, String CurrentUserName)
  {
    super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);
    
    //
    // Set local manager variables to reference the given clients.
    //
    myTaskClient  = taskClient;
    myQueryClient = queryClient;
    myToolClient  = toolClient;
    myCollectionClient = collClient;
    myNodeGroupClient = ngClient;
    
    sCurrentUserName = CurrentUserName;

  }

  public MxXMLTaskBinder()
  {
    super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);

    // The controllers are fetched in order, so if one lookup throws, it and all later controllers
    // stay null.
    try{
      myTaskController       = TaskController.getDefaultController();
      myQueryController      = MxQueryController.getDefaultController();
      myToolController       = MxToolController.getDefaultController();
      myCollectionController = MxCollectionController.getDefaultCollectionController();
      myNodeGroupController  = MxNodeGroupController.getDefaultController();
    }
    catch(MxObjectPersistenceException ex){
      DEBUG.panic(ex);
    }
    
    // Tasks read without an owner attribute through this constructor are owned by "mxadmin".
    sCurrentUserName = "mxadmin";
  }

  /**
   * createObjectElement(Object): returns Element
   * Sub-class defined function to convert a passed object of the type supported by the binder to an XML Element. 
   * 
   * @return The converted XML Element. 
   * @param theObject	Object which must be converted to Element before binding can take place.
   */
  @Override
  protected Element createObjectElement(Object theObject)
  {
	String METHOD_NAME = "createObjectElement(Object)";
    DEBUG.enter(METHOD_NAME);
    
    DEBUG.log("Converting a Scheduled Task object to XML format...");
    
    //
    // General flags
    //
    boolean       bErrors = false;
    boolean       bFoundTimeFilter = false;

    //
    // Manager & Object references - init to null
    //
    int           iQueryID = 0;
    int           iTaskType = 0;
    int           iIntervalType = 0;
    int           iIntervalNumber = 0;
    int           iExecutionDay = 0;
    int			  iMatch = 0;
    int			  iHoursBitMask = 0;
    int			  iCollectionType = 0;

    String        sTaskName = "";
    String        sTaskOwner = "";
    String        sTimeFilterName = "";
    String        sNextTimeFilterName = "";
    String		  sTimeFilterSubElement = "";
    String        sToolName = "";
    String        sQueryName = "";
    String        sTaskType = "";
    String        sIntervalType = "";
    String        sPeriodic = "";
    String        sExecutionDay = "";
    String        sExecutionDate = "";
    String        sNextRunHHMM = "";
    String        sNextRunMMDDYY = "";
    String 		  sToolParameters = null;
    String		  sToolSecureDataKeys = "";
    Query         oQuery = null;
    MxTool        oMxTool = null;
    MxToolName    oMxToolName = null;
    ScheduleObject oScheduleObject = null;
    Calendar       oCalendar = null;
    Date           oDate = null;
    TimeFilter	   oTimeFilter = null;
    // These formatters are created locally on every call, so SimpleDateFormat instances are never
    // shared between calls. Both format in the default time zone.
    DateFormat     oDateFormatHHMM = new SimpleDateFormat(MXTASK_TIME_HHMM_FORMAT);
    DateFormat     oDateFormatMMDDYY = new SimpleDateFormat(MXTASK_TIME_MMDDYY_FORMAT);
    TimeZone	   tz = TimeZone.getDefault();
    
    DEBUG.log("Creating a Task object.");
    // Anything other than a TaskObject fails this cast with a ClassCastException.
    TaskObject oTask = (TaskObject) theObject;
    
    //
    // Elements (and their contents)
    //
    DEBUG.log("Adding <" + TASK_ELEMENT_NAME + "> element."); 
    // Children are appended in the order toolname, queryname, scheduleinfo, timefilter,
    // toolparams. Keep that order when adding or moving elements.
    Element TaskElement = new Element(TASK_ELEMENT_NAME);

      //------------------------- 
      // Name ATTRIBUTE
      //------------------------- 
      sTaskName = oTask.getNameString();
      DEBUG.log("Adding task '" + ATTRIBUTE_NAME + "=' attribute: " + sTaskName);
      TaskElement.setAttribute(ATTRIBUTE_NAME, sTaskName);

      //-------------------------------
      // toolname ELEMENT
      //-------------------------------
      DEBUG.log("Adding <" + TOOLNAME_ELEMENT_NAME + "> element.");
      Element ToolnameElement = new Element(TOOLNAME_ELEMENT_NAME);
      TaskElement.addContent(ToolnameElement);
      
        //
        // Get the MxTool object.
        //
        oMxTool = oTask.getMxTool();
        sToolName = oMxTool.getNameString();
        DEBUG.log("Adding <" + TOOLNAME_ELEMENT_NAME + "> content: " + sToolName);
        ToolnameElement.addContent(sToolName);
      
      //---------------------------------------
      // queryname ELEMENT   
      //---------------------------------------
      DEBUG.log("Adding <" + QUERYNAME_ELEMENT_NAME + "> element.");
      Element QuerynameElement = new Element(QUERYNAME_ELEMENT_NAME);
      TaskElement.addContent(QuerynameElement);
      
        //
        // Get the Query name or the Collection or Node Group name by long int
        //  and determine the node target type
        //
        
    	//
    	// Use the Task-specific way of getting the node group luid
    	//
    	try
    	{
          // A group LUID of 0 means the target is found through the task's query id rather than by
          // classifying the LUID.
          long lGroupLUID = oTask.getGroupLUID();
          
          //
    	  // No group LUID: look the query up by its query id
    	  //
    	  if (lGroupLUID == 0)
    	  {
	    	DEBUG.log("Attempting to get associated Query object.");
	        iQueryID = oTask.getQueryId();
	        
	        if (myQueryClient != null)
	        {
	          oQuery = myQueryClient.getQuery(iQueryID);
	        }
	        else
	        {
	          oQuery = myQueryController.getQuery(
	      	    new MxCoreTransaction(), iQueryID);
	        }
	        DEBUG.log("Got Query object.");
	        sQueryName = oQuery.getName();
    	  
    	  }
    	  else
    	  {
    	  
	          MxGUID tmpGuid = new MxGUID(lGroupLUID);
	          MxObjectID groupObjectId = new MxObjectID(tmpGuid);
	    	
		      //
		      // See if it's a Query
		      //
		      if (MxGUID.isIdentifiableClass(lGroupLUID, 21))
		      {
		        DEBUG.log("Attempting to get specified Query object...");
		        if (myQueryClient != null)
		        {  
		          oQuery = myQueryClient.getQuery((int)lGroupLUID);
		        }
		        else
		        {
		          oQuery = myQueryController.getQuery(
		        	new MxCoreTransaction(), (int)lGroupLUID);
		        }
		        sQueryName = oQuery.getName();
		        DEBUG.log("QUERY name is: " + sQueryName);
		        iCollectionType = COLLECTION_TYPE_QUERY;
		      }
			      
		      //
		      // See if it's a Collection
		      //
		      else if (MxGUID.isIdentifiableClass(lGroupLUID, 541))
		      {
		        DEBUG.log("Attempting to get specified Collection object...");
		        
		        MxCollection tmpCollection = null;
		        
		        if (myCollectionClient != null)
		        {
		          tmpCollection = myCollectionClient.getCollection(groupObjectId);
		        }
		        else
		        {
		          tmpCollection = myCollectionController.getCollection(
		        	new MxCoreTransaction(), groupObjectId);
		        }
		        sQueryName = tmpCollection.getName();
		        DEBUG.log("COLLECTION name is: " + sQueryName);
		        iCollectionType = COLLECTION_TYPE_QUERY;
		      }
			      
		      //
		      // See if it's a Node Group
		      //
		      else if (MxGUID.isIdentifiableClass(lGroupLUID, 2))
		      {
		        DEBUG.log("Attempting to get specified Node Group object...");
		        MxNodeGroup tmpNodeGroup = null;
		        
		        if (myNodeGroupClient != null)
		        {
		          tmpNodeGroup = myNodeGroupClient.getNodeGroup(groupObjectId);
		        }
		        else
		        {
		          tmpNodeGroup = myNodeGroupController.getNodeGroup(new MxCoreTransaction(), groupObjectId);
		        }
		        MxNodeGroupName nodeGroupName = tmpNodeGroup.getName();
		        sQueryName = nodeGroupName.toString();
		        DEBUG.log("NODE GROUP name is: " + sQueryName);
		        iCollectionType = COLLECTION_TYPE_NODEGROUP;
		      }
		      
		      //
		      // None of the above then it must be something else
		      //
		      else
		      {
		        DEBUG.log("Task node target is: UNKNOWN");
		        // A LUID that fits none of the three classes still produces a non-empty queryname,
		        // written as "??".
		        sQueryName = "??";
		      }
    	  
    	  }
    		  
          DEBUG.log("Got node target name: " + sQueryName);
        }
        catch(Exception e)
        {
          DEBUG.error("ERROR: Could not get node target object.");
          bErrors = true;
        }
        
        DEBUG.log("Adding <" + QUERYNAME_ELEMENT_NAME + "> content: " + sQueryName);
        QuerynameElement.addContent(sQueryName);
      
      //-----------------------------------
      // scheduleinfo ELEMENT
      //-----------------------------------
      DEBUG.log("Adding <" + SCHEDULEINFO_ELEMENT_NAME + "> element.");
      Element ScheduleInfoElement = new Element(SCHEDULEINFO_ELEMENT_NAME);
      TaskElement.addContent(ScheduleInfoElement);
      
        //
        // Get the Schedule object.
        //
        DEBUG.log("Attempting to get associated Schedule object.");
        try{
          oScheduleObject   = oTask.getSchedule();
          iTaskType         = oScheduleObject.getScheduleType();
          iIntervalNumber   = oScheduleObject.getInterval();
          iIntervalType     = oScheduleObject.getIntervalType();
          iExecutionDay     = oScheduleObject.getExecutionDay();
          DEBUG.log("Got Schedule object.");
        }
        catch(Exception e){
          DEBUG.error("ERROR: Could not get Schedule object.");
          bErrors = true;
        }
        
        //
        // Get Schedule object attributes
        //
        switch(iTaskType)
        {
          // Schedule type codes 1, 2, 4 and 5 map to names. Any other code leaves the type empty,
          // and the schedule-specific attributes below are then skipped.
          case 1:
            sTaskType = "add";
            break;
            
          case 2:
            sTaskType = "remove";
            break;
            
          case 4:
            sTaskType = "schedule";
            break;
            
          case 5:
            sTaskType = "manual";
            break;
        }
        DEBUG.log("Schedule object says Task Type= " + sTaskType);

        //
        // ------------------------
        // TYPE ATTRIBUTE
        // ------------------------
        //
        DEBUG.log("Adding <" + SCHEDULEINFO_ELEMENT_NAME + "> '" + TYPE_ATTRIBUTE_NAME + "=' attribute: " + sTaskType);
        // The type attribute goes on the task element, not on scheduleinfo.
        TaskElement.setAttribute(TYPE_ATTRIBUTE_NAME, sTaskType);

        //
        // ------------------------
        // SYSDEF ATTRIBUTE
        // ------------------------
        //
        if (oTask.getIsSystemDefined())
        {
          DEBUG.log("Task is system defined");
          TaskElement.setAttribute(SYSDEF_ATTRIBUTE_NAME, "true");
        }
        
        //
        // ------------------------
        // OWNER ATTRIBUTE
        // ------------------------
        //
        DEBUG.log("Adding <" + TASK_ELEMENT_NAME + "> '" + OWNER_ATTRIBUTE_NAME + "=' attribute: " + sTaskOwner);
        sTaskOwner = oTask.getTaskOwner();
        TaskElement.setAttribute(OWNER_ATTRIBUTE_NAME, sTaskOwner);
        
        //
        // ------------------------
        // RUNMODE ATTRIBUTE
        // ------------------------
        //
        if (oScheduleObject.getShouldRunOnStartup())
        {
          DEBUG.log("Adding <" + TASK_ELEMENT_NAME + "> '" + ATTRIBUTE_RUNMODE + "=' attribute: " + ATTRIBUTE_VALUE_RUNATSTARTUP);
          TaskElement.setAttribute(ATTRIBUTE_RUNMODE, ATTRIBUTE_VALUE_RUNATSTARTUP);
        }
        
        //
        // ------------------------
        // STATE ATTRIBUTE
        // ------------------------
        // DISABLED by default so only set if the task is enabled
        //
        boolean bScheduleIsDisabled = oScheduleObject.getScheduleIsDisabled();
        if (!bScheduleIsDisabled)
        {
          DEBUG.log("Adding <" + TASK_ELEMENT_NAME + "> '" + STATE_ATTRIBUTE_NAME + "=" + ATTRIBUTE_VALUE_ENABLED + "' attribute.");
          TaskElement.setAttribute(STATE_ATTRIBUTE_NAME, ATTRIBUTE_VALUE_ENABLED);
        }
        
        //
        // More schedule object attributes
        //
        if (sTaskType.matches("schedule")){
          switch(iIntervalType)
          {
            // Code 4 ("daily") sits between "days" and "weeks" in numbering but is listed out of
            // order. Keep these codes the same as the table in unmarshalObject.
            case 1:
              sIntervalType = "minutes";
              break;

            case 2:
              sIntervalType = "hours";
              break;

            case 3:
              sIntervalType = "days";
              break;

            case 5:
              sIntervalType = "weeks";
              break;

            case 6:
              sIntervalType = "months";
              break;

            case 4:
              sIntervalType = "daily";
              break;

            case 7:
              sIntervalType = "runonce";
              break;

            case 8:
              sIntervalType = "ranonce";
              break;
          }
          DEBUG.log("Determined Interval Type attribute= " + sIntervalType);

          //
          // ------------------------------
          // INTERVAL ATTRIBUTE
          // ------------------------------
          //
          DEBUG.log("Adding <" + SCHEDULEINFO_ELEMENT_NAME + "> '" + INTERVAL_ATTRIBUTE_NAME + "=' attribute: " + sIntervalType);
          ScheduleInfoElement.setAttribute(INTERVAL_ATTRIBUTE_NAME, sIntervalType);

          //
          // ------------------------------
          // PERIODIC ATTRIBUTE
          // ------------------------------
          //
          if (sIntervalType.matches("minutes") ||
              sIntervalType.matches("hours") ||
              sIntervalType.matches("days") ||
              sIntervalType.matches("weeks") ||
              sIntervalType.matches("months"))
          {
            sPeriodic = "" + iIntervalNumber;
            DEBUG.log("Determined Periodic attribute= " + iIntervalNumber);

            DEBUG.log("Adding <" + SCHEDULEINFO_ELEMENT_NAME + "> '" + PERIODIC_ATTRIBUTE_NAME + "=' attribute: " + sPeriodic);
            ScheduleInfoElement.setAttribute(PERIODIC_ATTRIBUTE_NAME, sPeriodic);
          }

          //
          // ------------------------------
          // TIME ATTRIBUTE
          // ------------------------------
          //
          if (sIntervalType.matches("days") ||
              sIntervalType.matches("weeks") ||
              sIntervalType.matches("months") ||
              sIntervalType.matches("daily") || 
              sIntervalType.matches("runonce") ||
              sIntervalType.matches("ranonce"))
          {
            DEBUG.log("Creating Calendar object.");
            oCalendar = oTask.getNextValidExecutionDate();
            oDate = oCalendar.getTime();
            sNextRunHHMM = oDateFormatHHMM.format(oDate);
            DEBUG.log("Determined Time attribute= " + sNextRunHHMM);

            DEBUG.log("Adding <" + SCHEDULEINFO_ELEMENT_NAME + "> '" + TIME_ATTRIBUTE_NAME + "=' attribute: " + sNextRunHHMM);
            ScheduleInfoElement.setAttribute(TIME_ATTRIBUTE_NAME, sNextRunHHMM);
          }

          //
          // ------------------------------
          // DAY ATTRIBUTE
          // ------------------------------
          //
          if (sIntervalType.matches("weeks") || sIntervalType.matches("months"))
          {
            if (sIntervalType.matches("weeks"))
            {
              // The codes 1 to 7 follow java.util.Calendar numbering, with Sunday as 1. A code
              // outside that range leaves the day attribute empty.
              switch(iExecutionDay)
              {
                case 1:
                  sExecutionDay = "sunday";
                  break;

                case 2:
                  sExecutionDay = "monday";
                  break;

                case 3:
                  sExecutionDay = "tuesday";
                  break;

                case 4:
                  sExecutionDay = "wednesday";
                  break;

                case 5:
                  sExecutionDay = "thursday";
                  break;

                case 6:
                  sExecutionDay = "friday";
                  break;

                case 7:
                  sExecutionDay = "saturday";
                  break;
              }
            }
            if (sIntervalType.matches("months"))
            {
              // Monthly schedules write the day of the month as a plain number.
              sExecutionDay = "" + iExecutionDay;
            }
            DEBUG.log("Determined execution day attribute= " + sExecutionDay);

            DEBUG.log("Adding <" + SCHEDULEINFO_ELEMENT_NAME + "> '" + DAY_ATTRIBUTE_NAME + "=' attribute: " + sExecutionDay);
            ScheduleInfoElement.setAttribute(DAY_ATTRIBUTE_NAME, sExecutionDay);
          }
          
          //
          // ------------------------------
          // DATE ATTRIBUTE
          // ------------------------------
          if (sIntervalType.matches("runonce") ||
        	  sIntervalType.matches("ranonce"))
        	{
        	  DEBUG.log("Creating Calendar object.");
              oCalendar = oTask.getNextValidExecutionDate();
              oDate = oCalendar.getTime();
              sNextRunMMDDYY = oDateFormatMMDDYY.format(oDate);
              DEBUG.log("Determined Date attribute= " + sNextRunMMDDYY);

              DEBUG.log("Adding <" + SCHEDULEINFO_ELEMENT_NAME + "> '" + DATE_ATTRIBUTE_NAME + "=' attribute: " + sNextRunMMDDYY);
              ScheduleInfoElement.setAttribute(DATE_ATTRIBUTE_NAME, sNextRunMMDDYY);
        		
        	}

        }
        
      //----------------------------
      // timefilter ELEMENT
      //----------------------------
      DEBUG.log("Adding <" + ELEMENT_TIMEFILTER + "> element to XML.");
      Element TimeFilterElement = new Element(ELEMENT_TIMEFILTER);
      TaskElement.addContent(TimeFilterElement);
      
        //
        // Set Time Filter ATTRIBUTE (only when the schedule names one)
        //
        sTimeFilterName = oScheduleObject.getTimeFilterName();
        // An empty filter name means the schedule has no filter. The timefilter element is then
        // written with neither a name nor day children.
        if (sTimeFilterName.length() > 0)
        {
          DEBUG.log("Adding: <" + ELEMENT_TIMEFILTER + "> name=\"" + sTimeFilterName + "\"");
          List TimeFilterList = null;
          TimeFilterElement.setAttribute(ATTRIBUTE_NAME, sTimeFilterName);
          
          //
          // Get the Time Filter List from the Task Manager.
          // Find the TimeFilter object that matches the Name attribute.
          // Get the time settings (on/off for each hour) for each day of the week.
          // Add the day of the week subElement with time settings.
          //
          DEBUG.log("Getting Time Filter List from CMS.");
          try{
            if (myTaskClient != null)
            {
              TimeFilterList = myTaskClient.getTimeFilterList();
            }
            else
            {
              TimeFilterList = myTaskController.getTimeFilterList(
              	new MxCoreTransaction());
            }

            DEBUG.log("Got Time Filter List."); 

            //----------------------------------------------------------
            // Iterate through the list and find the specified TimeFilter
            //  for the ATTRIBUTE <timefilter> element).
            //----------------------------------------------------------
            DEBUG.log("Searching for specified Time Filter: \"" + sTimeFilterName + "\"");
            // The loop does not stop at the first match. The name comparison is exact and
            // case-sensitive, and each filter with that name appends another set of seven day
            // elements.
            Iterator iter = TimeFilterList.iterator();
            while (iter.hasNext())
            {
              
            	// A failure on one list entry is logged and the scan goes on to the next entry.
            	try{
                oTimeFilter = (TimeFilter)iter.next();
                sNextTimeFilterName = oTimeFilter.getName();
                iMatch = sTimeFilterName.compareTo(sNextTimeFilterName);
                if(iMatch == 0)
                {
                  bFoundTimeFilter = true;
                  DEBUG.log("Found Matching Time Filter in CMS: \"" + sNextTimeFilterName + "\"");
                  
                  //
                  // For each day of the week
                  // Get the bit mask from MxCMS that represents time filter settings.
                  // Then convert the bit mask to something called a "string".
                  // Create a new element for the day-of-the-week.
                  // Add the time filter settings as the element content.
                  //
                  // Monday...
                  DEBUG.log("Getting Time Filter Data Mask for each day of the week...");
                  // Each day's hour mask is read in the default time zone, the same zone used to
                  // format the time attribute. Passing null as the day flag returns the bare hour
                  // list, because the day element is built here.
                  iHoursBitMask = oTimeFilter.getTimeMaskForDayOfWeek(Calendar.MONDAY, tz);
                  DEBUG.log("iHoursBitMask for Monday= " + iHoursBitMask);
                  sTimeFilterSubElement = convertHoursBitMaskToString(iHoursBitMask, null);
                  DEBUG.log("sTimeFilterSubElement for Monday= \"" + sTimeFilterSubElement + "\"");
                  Element MonElement = new Element(ELEMENT_MONDAY);           // mon
                  TimeFilterElement.addContent(MonElement);
                  MonElement.addContent(sTimeFilterSubElement);

                  // Tuesday
                  iHoursBitMask = oTimeFilter.getTimeMaskForDayOfWeek(Calendar.TUESDAY, tz);
                  DEBUG.log("iHoursBitMask for Tuesday= " + iHoursBitMask);
                  sTimeFilterSubElement = convertHoursBitMaskToString(iHoursBitMask, null);
                  DEBUG.log("sTimeFilterSubElement for Tuesday= \"" + sTimeFilterSubElement + "\"");
                  Element TueElement = new Element(ELEMENT_TUESDAY);          // tue
                  TimeFilterElement.addContent(TueElement);
                  TueElement.addContent(sTimeFilterSubElement);

                  // Wednesday
                  iHoursBitMask = oTimeFilter.getTimeMaskForDayOfWeek(Calendar.WEDNESDAY, tz);
                  DEBUG.log("iHoursBitMask for Wednesday= " + iHoursBitMask);
                  sTimeFilterSubElement = convertHoursBitMaskToString(iHoursBitMask, null);
                  DEBUG.log("sTimeFilterSubElement for Wednesday= \"" + sTimeFilterSubElement + "\"");
                  Element WedElement = new Element(ELEMENT_WEDNESDAY);        // wed
                  TimeFilterElement.addContent(WedElement);
                  WedElement.addContent(sTimeFilterSubElement);

                  // Thursday
                  iHoursBitMask = oTimeFilter.getTimeMaskForDayOfWeek(Calendar.THURSDAY, tz);
                  DEBUG.log("iHoursBitMask for Thursday= " + iHoursBitMask);
                  sTimeFilterSubElement = convertHoursBitMaskToString(iHoursBitMask, null);
                  DEBUG.log("sTimeFilterSubElement for Thursday= \"" + sTimeFilterSubElement + "\"");
                  Element ThuElement = new Element(ELEMENT_THURSDAY);         // thu
                  TimeFilterElement.addContent(ThuElement);
                  ThuElement.addContent(sTimeFilterSubElement);

                  // Friday
                  iHoursBitMask = oTimeFilter.getTimeMaskForDayOfWeek(Calendar.FRIDAY, tz);
                  DEBUG.log("iHoursBitMask for Friday= " + iHoursBitMask);
                  sTimeFilterSubElement = convertHoursBitMaskToString(iHoursBitMask, null);
                  DEBUG.log("sTimeFilterSubElement for Friday= \"" + sTimeFilterSubElement + "\"");
                  Element FriElement = new Element(ELEMENT_FRIDAY);           // fri
                  TimeFilterElement.addContent(FriElement);
                  FriElement.addContent(sTimeFilterSubElement);
                  
                  // Saturday
                  iHoursBitMask = oTimeFilter.getTimeMaskForDayOfWeek(Calendar.SATURDAY, tz);
                  DEBUG.log("iHoursBitMask for Saturday= " + iHoursBitMask);
                  sTimeFilterSubElement = convertHoursBitMaskToString(iHoursBitMask, null);
                  DEBUG.log("sTimeFilterSubElement for Saturday= \"" + sTimeFilterSubElement + "\"");
                  Element SatElement = new Element(ELEMENT_SATURDAY);         // sat
                  TimeFilterElement.addContent(SatElement);
                  SatElement.addContent(sTimeFilterSubElement);
                  
                  // Sunday
                  iHoursBitMask = oTimeFilter.getTimeMaskForDayOfWeek(Calendar.SUNDAY, tz);
                  DEBUG.log("iHoursBitMask for Sunday= " + iHoursBitMask);
                  sTimeFilterSubElement = convertHoursBitMaskToString(iHoursBitMask, null);
                  DEBUG.log("sTimeFilterSubElement for Sunday= \"" + sTimeFilterSubElement + "\"");
                  Element SunElement = new Element(ELEMENT_SUNDAY);           // sun
                  TimeFilterElement.addContent(SunElement);
                  SunElement.addContent(sTimeFilterSubElement);
                }
              }
              catch(Exception e){
                DEBUG.error("Error - Can not create Time Filter object.");
                DEBUG.exception(e);
              }
            }
            
            if (!bFoundTimeFilter)
            {
              DEBUG.warning("Warning - Could not find specified Time Filter in CMS: \"" + sTimeFilterName + "\"");
            }
          }
          catch(Exception e){
            DEBUG.error("Error - Can not get Time Filter List.");
            DEBUG.exception(e);
          }
        }
        
      //----------------------------------
      // toolparams ELEMENT
      //----------------------------------

      //
      // Get the parameter List & assign it to the TaskObject object.
      //
      DEBUG.log("Adding <" + TOOLPARAMS_ELEMENT_NAME + "> element.");
      Element ToolParamsElement = new Element(TOOLPARAMS_ELEMENT_NAME);
      TaskElement.addContent(ToolParamsElement);

      // Encode the toolparams and addContent to the Xml file.
	  try
	  {
	    DEBUG.log("Get Tool parameters for Task: " + sTaskName);
	    // Tool parameters are serialised to XML text and added as text content. JDOM therefore
	    // escapes the markup when the document is written.
	    sToolParameters = XeXmlHelper.javaObjectToXml(oTask.getToolParameters());
	    DEBUG.log("Got Tool parameters.");
	    DEBUG.log("Adding <" + TOOLPARAMS_ELEMENT_NAME + "> content.");
	    ToolParamsElement.addContent(sToolParameters);
	  }
	  catch(Exception e)
	  {
	    DEBUG.error("No Tool parameters assigned to this task: " + sTaskName);
	  }
      
    // Errors are only logged here, and the task element is always returned.
    if (bErrors)
      DEBUG.error("ERRORS were generated in the task binder!");

    DEBUG.exit(METHOD_NAME);
    
    return TaskElement;
    
  }

  /**
   * unmarshalObject(Element): returns Object
   * Sub-class defined function to convert a passed element to an object of the type supported by the binder.
   * On errors the returned task's name is prefixed with "XX" and an error code.
   * 
   * @return The converted object. 
   * @param objectElement The element to be converted to an object.
   * @exception com.hp.mx.exceptions.MxException 	Thrown if the command fails. 
   */
  @Override
  protected Object unmarshalObject(Element objectElement)
      throws MxException
  {
    String METHOD_NAME = "unmarshalObject(Element)";
    DEBUG.enter(METHOD_NAME);
    
    DEBUG.log("Converting a Scheduled Task in XML format to a Task object...");
    
    //
    // flags & temp storage 
    //
    boolean       bErrors = false;
    int           iIndexColon = 0;

    //
    // Int for schedule attributes
    //
    int                iTaskType = 0;
    int                iScheduleIntervalType = 0;
    int                iSchedulePeriodic = 0;
    int                iScheduleDay = 0;
    int                iScheduleTimeHour = 0;
    int                iScheduleTimeMinute = 0;
    int			  	   iScheduleDateMonth = 0;
    int			  	   iScheduleDateDay = 0;
    int			  	   iScheduleDateYear = 0;
    int                iQueryID = 0;
    int			  	   iCollectionType = COLLECTION_TYPE_UNKNOWN;
    
    int				   iTaskState = 0;

    
    // The current time is read once, so every "today" and "now" value in one element comes from
    // the same instant.
    Calendar now = GregorianCalendar.getInstance();

    //
    // For schedule attributes
    //
    String        sTaskName = "";
    String        sTaskType = "";
    String        sTaskOwner = "";
    String        sRunMode = "";
    String        sTimeFilterName = "";    
    String        sToolName = "";
    String        sQueryName = "";
    String        sToolParams = "";
    String        sScheduleIntervalType = "";
    String        sSchedulePeriodic = "";
    String        sScheduleTime = "";
    String		  sScheduleTimeHour = "";
    String		  sScheduleTimeMinute = "";
    String        sScheduleDay = "";
    String        sScheduleDate = "";
    String        sTmpString = "";
    String		  sTaskState = "";
    
    String		  sErrorCode = "1";
    
    //
    // Manager & Object references - init to null
    //
    Query         oQuery = null;
    TaskObject    oTask = null;
    MxTool        oTool = null;
    ScheduleObject  oSchedule = null;
    Calendar        oCalendar = null;
    Object			oRawUserParams = null;		
    TaskUserParameters oTaskUserParams = null;	
    Integer         oQueryID = new Integer(0);
    long            lGroupLUID = 0;
    
    //
    // Create a Task object
    //
    DEBUG.log("Creating a Task object.");
    oTask = new TaskObject();
    
    //---------------------------------------------
    // Get Task object attributes from the XML file
    //---------------------------------------------

    //
    // Get the task NAME
    //
    sTaskName = objectElement.getAttributeValue(ATTRIBUTE_NAME);
    DEBUG.log("Extracted Task Name: " + sTaskName);

    //
    // Get the task TYPE
    //
    sTaskType = objectElement.getAttributeValue(TYPE_ATTRIBUTE_NAME);
    DEBUG.log("Extracted Task Type: " + sTaskType);
    
    //
    // Get the system defined ATTRIBUTE if it exists
    //
    String sysDef = objectElement.getAttributeValue(SYSDEF_ATTRIBUTE_NAME);
    
    //
    // Get the task OWNER
    //
    sTaskOwner = objectElement.getAttributeValue(OWNER_ATTRIBUTE_NAME);
    if(sTaskOwner != null)
      DEBUG.log("Extracted Task Owner: " + sTaskOwner);
    else
      DEBUG.log("Note: Task Owner not specified in the XML");
    
    //
    // Get the RUN MODE flag (if any).
    //
    sRunMode = objectElement.getAttributeValue(ATTRIBUTE_RUNMODE);
    if(sRunMode != null)
      DEBUG.log("Extracted Run Mode: " + sRunMode);
    else
      DEBUG.log("Note: Run Mode not specified in the XML");
    
    //
    // Get the STATE flag (if any)
    // Default is DISABLED
    // If specified get the STATE attribute.
    //
    sTaskState = objectElement.getAttributeValue(STATE_ATTRIBUTE_NAME);
    // Any state value other than "enabled" (compared ignoring case), including an absent or empty
    // attribute, leaves the task disabled. This mirrors createObjectElement, which writes the
    // state attribute only for enabled tasks.
    if(sTaskState == null)
    {
      DEBUG.log("Task State not specified in the XML - Default state is DISABLED");
      iTaskState = 0;
    }
    else
    {
     	if(sTaskState.length() > 0)
     	{
     	    DEBUG.log("Extracted Task State: " + sTaskState);
     	    if (sTaskState.compareToIgnoreCase(ATTRIBUTE_VALUE_ENABLED) == 0)
     	      iTaskState = 1;
     	    else
     	      iTaskState = 0;
     	}
     	else
     	  iTaskState = 0;
    }
    
    //
    // Get the TIME FILTER flag (if any)
    // If specified get the NAME attribute of the timefilter element.
    //
    DEBUG.log("Checking if a time filter specified: ");
    Element elementTimeFilter = objectElement.getChild(ELEMENT_TIMEFILTER);
    if (elementTimeFilter != null)
    {
      sTimeFilterName = elementTimeFilter.getAttributeValue(ATTRIBUTE_NAME);
      if(sTimeFilterName != null)
        DEBUG.log("Extracted Time Filter Name: " + sTimeFilterName);
    }
    
    //
    // Get the tool name CONTENT
    //
    Element toolNameElement = objectElement.getChild(TOOLNAME_ELEMENT_NAME);
    // The toolname, queryname, scheduleinfo and toolparams children are required. JDOM's getChild
    // returns null when a child is absent, and the call on the next line would then throw out of
    // this method.
    sToolName = toolNameElement.getText();
    DEBUG.log("Extracted Tool Name: " + sToolName);

    //
    // Get the query name CONTENT
    //
    Element queryNameElement = objectElement.getChild(QUERYNAME_ELEMENT_NAME);
    sQueryName = queryNameElement.getText();
    DEBUG.log("Extracted Query Name: " + sQueryName);

    //
    // Get INTERVAL TYPE, PERIODIC, DAY, TIME ATTRIBUTES
    // for the 'scheduleinfo' ELEMENT.
    //
    Element scheduleElement = objectElement.getChild(SCHEDULEINFO_ELEMENT_NAME);
    sScheduleIntervalType = scheduleElement.getAttributeValue(INTERVAL_ATTRIBUTE_NAME);
    DEBUG.log("Extracted Schedule Interval: " + sScheduleIntervalType);

    sSchedulePeriodic = scheduleElement.getAttributeValue(PERIODIC_ATTRIBUTE_NAME);
    DEBUG.log("Extracted Schedule Periodic: " + sSchedulePeriodic);

    sScheduleDay = scheduleElement.getAttributeValue(DAY_ATTRIBUTE_NAME);
    DEBUG.log("Extracted Schedule Day: " + sScheduleDay);

    sScheduleDate = scheduleElement.getAttributeValue(DATE_ATTRIBUTE_NAME);
    DEBUG.log("Extracted Schedule Date: " + sScheduleDate);

    sScheduleTime = scheduleElement.getAttributeValue(TIME_ATTRIBUTE_NAME);
    DEBUG.log("Extracted Schedule Time: " + sScheduleTime);
    
    //
    // Get the Tool Params CONTENT
    //
    Element toolParamsElement = objectElement.getChild(TOOLPARAMS_ELEMENT_NAME);
    sToolParams = toolParamsElement.getText();
    DEBUG.log("Extracted Tool Params: " + sToolParams);
    
    //---------------------------------------------------------------------------
    // Convert the Scheduled Task XML string attributes to their integer values.
    //---------------------------------------------------------------------------
    	
    //
    // Get the Schedule object PERIODIC value
    //
    if((sSchedulePeriodic == null)||(sSchedulePeriodic.length() == 0)){}
    else
    {
      try{
        iSchedulePeriodic = Integer.parseInt(sSchedulePeriodic);
      }
      catch(Exception e){
        DEBUG.log("ERROR: Could not convert Periodic string to Integer.");
        bErrors = true;
      }
    }

    // Conversion runs in stages, each guarded by bErrors, so the first failure skips every later
    // stage and keeps its error code.
    if (!bErrors)
    {
      //
      // Get the Schedule object DAY value.  This depends on the day type, either
      //  day-of-the-week (a string), or day-of-the-month (an integer).
      //
      if((sScheduleDay == null) || (sScheduleDay.length() == 0)){}
      else
      {
        //----------------------
        // Interval type = weeks
        //----------------------
        // The value of Day is a string day of the week.  It has
        // been specified that the string may either be a day name as listed below
        // or the string 'today' indicating that the task is to be run on the 
        // same day of the week as today
        //
        if(sScheduleIntervalType.equalsIgnoreCase("weeks"))
        {
          DEBUG.log("Schedule Interval Type= weeks");
          //
          if(sScheduleDay.equalsIgnoreCase("sunday"))
            iScheduleDay = Calendar.SUNDAY;
          else
            if(sScheduleDay.equalsIgnoreCase("monday"))
              iScheduleDay = Calendar.MONDAY;
            else
              if(sScheduleDay.equalsIgnoreCase("tuesday"))
                iScheduleDay = Calendar.TUESDAY;
              else
                if(sScheduleDay.equalsIgnoreCase("wednesday"))
                  iScheduleDay = Calendar.WEDNESDAY;
                else
                  if(sScheduleDay.equalsIgnoreCase("thursday"))
                    iScheduleDay = Calendar.THURSDAY;
                  else
                    if(sScheduleDay.equalsIgnoreCase("friday"))
                      iScheduleDay = Calendar.FRIDAY;
                    else
                      if(sScheduleDay.equalsIgnoreCase("saturday"))
                        iScheduleDay = Calendar.SATURDAY;
                      else
                        if(sScheduleDay.equalsIgnoreCase("today"))
                          iScheduleDay = now.get(Calendar.DAY_OF_WEEK);    // now= today
                        else
                        {
                          DEBUG.log("ERROR: Day string value is not 'sunday', 'monday', etc.");
                          bErrors = true;
                        }
        }

        //----------------------
        // Interval type = months
        //----------------------
        // The value of Day is an integer day of the month (1-31).  It has
        // been specified that the string may either be the integer day of the 
        // month or the string 'today' indicating that the task is to be run on 
        // the calendar day corresponding to today.
        //
        if(sScheduleIntervalType.equalsIgnoreCase("months"))
        {
          DEBUG.log("Schedule Interval Type= months");
          try{
            if(sScheduleDay.equalsIgnoreCase("today"))
              iScheduleDay = now.get(Calendar.DAY_OF_MONTH);    // now= today
            else
              iScheduleDay = Integer.parseInt(sScheduleDay);
          }
          catch(Exception e){
            DEBUG.log("ERROR: Could not convert Day string to integer.");
            bErrors = true;
          }
        }

      }
    }
    if (!bErrors)
    {
      //
      // Get the Schedule object TIME value.  It has been specified that the string 
      //  may either be in HH:MM form or the string 'now' indicating that the task 
      //  is to be run now.
      //
      if((sScheduleTime == null) || (sScheduleTime.length() == 0)){}
      else
      {
        //-----------------------
        // Time value = 'now'
        // It is run now, so fill in the hour and minute values
        //  with the current time
        //-----------------------
        if(sScheduleTime.equalsIgnoreCase("now"))
        {
          iScheduleTimeMinute = now.get(Calendar.MINUTE);
          iScheduleTimeHour = now.get(Calendar.HOUR_OF_DAY);    // now= today
        }

        //-----------------------
        // Time value = HH:MM
        //-----------------------
        // The string is in hour:minute format
        // so split it apart & get the integer hour and minute values
        //
        else
        {
          // Time is split at the first colon, so "9:30" gives hour 9 and minute 30. A time with no
          // colon makes indexOf return -1, and the hour parse then fails inside its try block and
          // sets the error.
          iIndexColon = sScheduleTime.indexOf(':');
          try{
            sTmpString = sScheduleTime.substring(0, iIndexColon);
            iScheduleTimeHour = Integer.parseInt(sTmpString);
          }
          catch(Exception e){
            DEBUG.log("ERROR: Could not convert Hour string to integer.");
            bErrors = true;
          }
          try{
            sTmpString = sScheduleTime.substring(iIndexColon + 1);
            iScheduleTimeMinute = Integer.parseInt(sTmpString);
          }
          catch(Exception e){
            DEBUG.log("ERROR: Could not convert Minute string to integer.");
            bErrors = true;
          }
        }

      }
    }
    if (!bErrors)
    {
      //
      // Get the Schedule object DATE value.  The String is in M/D/YY form;
      //  if the day attribute is 'today' the current date is used instead.
      //
      if((sScheduleDate == null) || (sScheduleDate.length() == 0)){}
      else
      {
        //----------------------
        // Date value = M/D/YY
        //----------------------
        // The string is in M/D/YY format so
        // Split apart & get the integer month, day and year values
        //
    	DEBUG.log("Extracting Date Values from: \"" + sScheduleDate + "\"");
    	
        // When the day attribute is "today", the date attribute's text is ignored and the current
        // day, month and year are used. A null day attribute means the text is parsed.
        if((sScheduleDay == null) || (!sScheduleDay.equalsIgnoreCase("today")))
        {
          //
          // Find the position of the slashes.
          //
          int iIndexOf1stSlash = 0;
          int iIndexOf2ndSlash = 0;
          Integer oIntIndex = new Integer(0);
          int iLength = 0;
          String sTmp = null;
          iIndexOf1stSlash = sScheduleDate.indexOf('/', 0);
          iIndexOf2ndSlash = sScheduleDate.indexOf('/', iIndexOf1stSlash + 1);
          iLength = sScheduleDate.length();
      
          //
          // Get the Month value
          //
          sTmp = sScheduleDate.substring(0, iIndexOf1stSlash);
          try{
        	iScheduleDateMonth = Integer.parseInt(sTmp);
        	DEBUG.log("Month Value = " + iScheduleDateMonth);
            // now convert from (1-12) to (0-11) for Java
        	iScheduleDateMonth = iScheduleDateMonth - 1;
          }
          catch(Exception e){
            DEBUG.log("ERROR: Could not convert Month string to integer.");
            bErrors = true;
          }
          
          //
          // Get the Day value
          //
          sTmp = sScheduleDate.substring(iIndexOf1stSlash + 1, iIndexOf2ndSlash);
          try{
        	iScheduleDateDay = Integer.parseInt(sTmp);
        	DEBUG.log("  Day Value = " + iScheduleDateDay);
          }
          catch(Exception e){
            DEBUG.log("ERROR: Could not convert Day string to integer.");
            bErrors = true;
          }
          
          //
          // Get the Year value
          //
          sTmp = sScheduleDate.substring(iIndexOf2ndSlash + 1, iLength);
          try{
        	iScheduleDateYear = Integer.parseInt(sTmp);
        	// Years below 2000 are taken as two-digit years, so "25" becomes 2025, and a
        	// four-digit year is kept as it is. This pairs with the "yy" pattern that
        	// createObjectElement writes.
        	if (iScheduleDateYear < 2000)
        	{
        	  iScheduleDateYear = iScheduleDateYear + 2000;
        	}
        	DEBUG.log(" Year Value = " + iScheduleDateYear);
          }
          catch(Exception e){
            DEBUG.log("ERROR: Could not convert Year string to integer.");
            bErrors = true;
          }
        }
        
        //
        // "today" was specified
        //
        else
        {
        	iScheduleDateDay = now.get(Calendar.DAY_OF_MONTH);  // now= today
            iScheduleDateMonth = now.get(Calendar.MONTH);  // now= today
            iScheduleDateYear = now.get(Calendar.YEAR);    // now= today
        }
      }

    } // !bErrors
    
    if (!bErrors)
    {
      //
      // Get the Tool object (via the remote client if one is set)
      //
      DEBUG.log("Attempting to get Tool via remote Tool client: " + sToolName);  
      try
      {
    	// The tool is looked up by name. Any Throwable, not only an exception, is caught and
    	// turned into an error.
    	if(myToolClient != null){
          oTool = myToolClient.getTool(new MxObjectID(new MxToolName(sToolName)));
    	}
    	else{
          oTool = myToolController.getTool(new MxObjectID(new MxToolName(sToolName)));
    	}
        DEBUG.log("Got Tool Object");
      }
      catch(Throwable e)
      {
        DEBUG.log("ERROR: Could not get Tool object - ToolName= " + sToolName);
        bErrors = true;
      }
    }
    
    if (!bErrors)
    {
    	
      //
      // Get Feature Detection tool-id and do not worry if no query, collection, or node group exists
      //
      String toolId = oTool.getClientAttribute("tool-id");
      
      if(!((toolId != null) && (toolId.equals("DISCOVER_SYSTEMS"))))
      {

        //
        // Get the Query object - reference by its NAME - 
        // try Query, then Collection and finally Node Group
        //
        try{
          DEBUG.log("Attempting to get specified Query object: " + sQueryName);
          //
          Query myQuery = null;
          if (myQueryClient != null)
          {
              myQuery = myQueryClient.getQuery(sQueryName);
          }
          else
          {
              myQuery = myQueryController.getQuery(
            	new MxCoreTransaction(), sQueryName);
          }
          lGroupLUID = myQuery.getLUID();
          //
          iCollectionType = COLLECTION_TYPE_QUERY;
          DEBUG.log("Got specified Query object: " + sQueryName);
        }
        catch(Exception e){
          DEBUG.log("It appears \"" + sQueryName + "\" is not a Query!");
        }
      
        //
        // Try Collections, if not Query
        //
        if (iCollectionType == COLLECTION_TYPE_UNKNOWN)
        {
          try{
            DEBUG.log("Attempting to get specified Collection object: " + sQueryName);
            //
            MxCollection myCollection = null;
            if (myCollectionClient != null)
            {
          	  myCollection = myCollectionClient.getCollection(sQueryName);
            }
            else
            {
          	  myCollection = myCollectionController.getCollection(
          		new MxCoreTransaction(), sQueryName);
            }
            lGroupLUID = myCollection.getLUID();
      	  
            iCollectionType = COLLECTION_TYPE_COLLECTION;
            DEBUG.log("Got specified Collection object: " + sQueryName);
          }
          catch(Exception e){
            DEBUG.log("It appears \"" + sQueryName + "\" is not a Collection!");
          }
        }
      
        //
        // If not Query or Collection, then try NodeGroup
        //
        if (iCollectionType == COLLECTION_TYPE_UNKNOWN)
        {
          try{
            DEBUG.log("Attempting to get specified NodeGroup object: " + sQueryName);
      
            //
            MxNodeGroup myNodeGroup = null;
            List lNodeGroupList = null;
            
            if (myNodeGroupClient != null)
            {
              lNodeGroupList = myNodeGroupClient.getNodeGroups();
            }
            else
            {
              lNodeGroupList = myNodeGroupController.getNodeGroups(
            	new MxCoreTransaction());
            }
            
            Iterator iter = lNodeGroupList.iterator();
            String sNodeGroupName = "";
            while (iter.hasNext())
         	{
              myNodeGroup = (MxNodeGroup)iter.next();
              sNodeGroupName = myNodeGroup.getNameString();
          	  if(sNodeGroupName.matches(sQueryName))
          	  {
        		lGroupLUID = myNodeGroup.getLUID();
        		iCollectionType = COLLECTION_TYPE_NODEGROUP;
        		DEBUG.log("Got specified NodeGroup object: " + sQueryName);
          	  }
         	}
          }
          catch(Exception e)
          {
            DEBUG.log("It appears \"" + sQueryName + "\" is not a NodeGroup");
          }
        }
      
        //
        // An unknown or Node Group target is an error
        //
        if(iCollectionType == COLLECTION_TYPE_UNKNOWN 
        		|| iCollectionType == COLLECTION_TYPE_NODEGROUP)
        {
          bErrors = true;
          sErrorCode = "3"; //Cannot find node target
        }
        
      }
    }
    if (!bErrors)
    {
      //
      // Set the Task type based on the XML string attribute.
      //
      if(sTaskType.equalsIgnoreCase("add"))
        iTaskType = 1;
      else
	  if(sTaskType.equalsIgnoreCase("remove"))
	    iTaskType = 2;
	  else
        if(sTaskType.equalsIgnoreCase("manual"))
          iTaskType = 5;
        else
    	  if(sTaskType.equalsIgnoreCase("schedule")){
    		iTaskType = 4;
    		if(sScheduleIntervalType == null){
    		  DEBUG.error("Error schedule type specified without a schedule defined");
    		  bErrors = true;
    		}
    		else{
              // Interval names map to codes minutes = 1, hours = 2, days = 3, daily = 4, weeks =
              // 5, months = 6, runonce = 7 and ranonce = 8, matching the switch in
              // createObjectElement. An unrecognised name leaves the interval at 0.
              if(sScheduleIntervalType.equalsIgnoreCase("minutes"))
                iScheduleIntervalType = 1;
              else
                if(sScheduleIntervalType.equalsIgnoreCase("hours"))
                  iScheduleIntervalType = 2;
                else
                  if(sScheduleIntervalType.equalsIgnoreCase("days"))
                    iScheduleIntervalType = 3;
                  else
    	  			if(sScheduleIntervalType.equalsIgnoreCase("weeks"))
    	  		      iScheduleIntervalType = 5;
    	  			else
    	  			  if(sScheduleIntervalType.equalsIgnoreCase("months"))
    	  		        iScheduleIntervalType = 6;
    	  		      else
    	  				if(sScheduleIntervalType.equalsIgnoreCase("daily"))
    	  				  iScheduleIntervalType = 4;
    	  				else
    	  				  if(sScheduleIntervalType.equalsIgnoreCase("runonce"))
        	  				iScheduleIntervalType = 7;
        	  			  else
        	  				if(sScheduleIntervalType.equalsIgnoreCase("ranonce"))
            	  				iScheduleIntervalType = 8;
    	  				
    	  	  DEBUG.log("iTaskType= " + iTaskType);
    	  	  DEBUG.log("iScheduleIntervalType= " + iScheduleIntervalType);
    	    }
    	  }
      
      //
      // See if the RunOnce schedule interval type was
      //  specified but there is no date or time string.  If not
      //  specified then ERROR!
      //
      if(sScheduleIntervalType != null)
      {
        if(sScheduleIntervalType.equalsIgnoreCase("runonce"))
        {
          if((sScheduleDate == null) || (sScheduleTime == null))
          {
            DEBUG.log("ERROR: Interval type of 'runonce' requires Date and Time values");
            bErrors = true;
            sErrorCode = "2"; //Runtime requires date/time format
          }
         }
      }
      
      if (!bErrors)
      {  
    	//
        // Create a ScheduleObject object and set the basic attributes
        //
        try
        {
          oSchedule = new ScheduleObject();
          oSchedule.setScheduleType(iTaskType);
          // This flag is always cleared here and is set again later only when runmode is
          // "runatstartup".
          oSchedule.setShouldRunOnStartup(false);
          if (iTaskState == 1)
          {
            DEBUG.log("Setting Task state to: ENABLED");
            oSchedule.setScheduleIsDisabled(false);
          }
          else
          {
            DEBUG.log("Setting Task state to: DISABLED");
            oSchedule.setScheduleIsDisabled(true);
          }
          // The calendar is cleared so that any field not set below (seconds, milliseconds, and
          // the date for the non-runonce types) starts from zero instead of the current time.
          oCalendar = Calendar.getInstance();
          oCalendar.clear();
        }
        catch(Exception e)
        {
          DEBUG.log("ERROR: Could not get Schedule or Calendar object.");
          bErrors = true;
        }
      
        if (!bErrors)
        {
          //
          // Set schedule attributes according to Task type
          //
          switch(iTaskType)
          {
      
            case 4:
      
              oSchedule.setIntervalType(iScheduleIntervalType);
              DEBUG.log("Setting Interval Type - " + iScheduleIntervalType);
      
              switch(iScheduleIntervalType)
              {
                case 1:
                  DEBUG.log("Detected Interval Type is: Minutes");
                  oSchedule.setInterval(iSchedulePeriodic);
                  break;
        
                case 2:
                  DEBUG.log("Detected Interval Type is: Hours");
                  oSchedule.setInterval(iSchedulePeriodic);
                  break;
        
                case 3:
                  DEBUG.log("Detected Interval Type is: Days");
                  oSchedule.setInterval(iSchedulePeriodic);
                  oCalendar.set(Calendar.HOUR_OF_DAY, iScheduleTimeHour);
                  oCalendar.set(Calendar.MINUTE, iScheduleTimeMinute);
                  oCalendar.set(Calendar.SECOND, 0);
                  oSchedule.setTimeShouldRunAt(oCalendar);
                  break;
        
                case 5:
                  DEBUG.log("Detected Interval Type is: Weekly");
                  oSchedule.setInterval(iSchedulePeriodic);
                  oSchedule.setExecutionDay(iScheduleDay);
                  oCalendar.set(Calendar.HOUR_OF_DAY, iScheduleTimeHour);
                  if (iScheduleTimeHour <= 12)
                    oCalendar.set(Calendar.AM_PM, 0);           //am
                  else
                    oCalendar.set(Calendar.AM_PM, 1);           //pm
                  oCalendar.set(Calendar.MINUTE, iScheduleTimeMinute);
                  oCalendar.set(Calendar.SECOND, 0);
                  oSchedule.setTimeShouldRunAt(oCalendar);
                  break;
        
                case 6:
                  DEBUG.log("Detected Interval Type is: Months");
                  oSchedule.setInterval(iSchedulePeriodic);
                  oCalendar.set(Calendar.HOUR_OF_DAY, iScheduleTimeHour);
                  oCalendar.set(Calendar.MINUTE, iScheduleTimeMinute);
                  oCalendar.set(Calendar.SECOND, 0);
                  oCalendar.set(Calendar.DAY_OF_MONTH, iScheduleDay);
                  oSchedule.setExecutionDay(iScheduleDay);
                  oSchedule.setTimeShouldRunAt(oCalendar);
                  break;
                  
        		// Daily ignores the periodic attribute and always uses an interval of 1.
        		case 4:
        		  DEBUG.log("Detected Interval Type is: Daily");
        		  oCalendar.set(Calendar.HOUR_OF_DAY, iScheduleTimeHour);
        		  oCalendar.set(Calendar.MINUTE, iScheduleTimeMinute);
        		  oCalendar.set(Calendar.SECOND, 0);
        		  oSchedule.setInterval(1);
        		  oSchedule.setTimeShouldRunAt(oCalendar);
        		  break;

                // Runonce and ranonce are the only types that set a full date. They use
                // setTimeAndDateShouldRunAt, while every other type uses setTimeShouldRunAt.
                case 7:
                  DEBUG.log("Detected Interval Type is: Runonce");
                  oSchedule.setInterval(iSchedulePeriodic);
                  oCalendar.set(Calendar.HOUR_OF_DAY, iScheduleTimeHour);
                  oCalendar.set(Calendar.MINUTE, iScheduleTimeMinute);
                  oCalendar.set(Calendar.SECOND, 0);
                  oCalendar.set(Calendar.YEAR, iScheduleDateYear);
                  oCalendar.set(Calendar.MONTH, iScheduleDateMonth);
                  oCalendar.set(Calendar.DAY_OF_MONTH, iScheduleDateDay);
                  oSchedule.setTimeAndDateShouldRunAt(oCalendar);
                  break;
                  
                case 8:
                    DEBUG.log("Detected Interval Type is: Ranonce");
                    oSchedule.setInterval(iSchedulePeriodic);
                    oCalendar.set(Calendar.HOUR_OF_DAY, iScheduleTimeHour);
                    oCalendar.set(Calendar.MINUTE, iScheduleTimeMinute);
                    oCalendar.set(Calendar.SECOND, 0);
                    oCalendar.set(Calendar.YEAR, iScheduleDateYear);
                    oCalendar.set(Calendar.MONTH, iScheduleDateMonth);
                    oCalendar.set(Calendar.DAY_OF_MONTH, iScheduleDateDay);
                    oSchedule.setTimeAndDateShouldRunAt(oCalendar);
                    break;
              }
              break;
          }

          //---------------------------------------------------------------------------
          // Convert the Tool configuration parameters from XML string to TaskUserParameters object
          // NOTE: The Tool configuration parameters are currently in their CMS
          //       form which happens to be XML.
          //---------------------------------------------------------------------------
          if((sToolParams != null) && (sToolParams.length() != 0)){

            DEBUG.log("Attempting to Convert Tool param string to TaskUserParameter object."); 
          
            try
            {
              DEBUG.log("Attempting to init RawUserParams object.");
              oRawUserParams = XeXmlHelper.XmlTojavaObject(sToolParams);
              
              //
              // Checking if RawUserParams instanceof TaskUserParameters".
              //
              DEBUG.log("Checking if RawUserParams instanceof TaskUserParameters?");
              if(oRawUserParams instanceof TaskUserParameters){
                  
                  DEBUG.log("Attempting to init TaskUserParams object.");
                  oTaskUserParams = (TaskUserParameters)oRawUserParams;
                }
              else{
                 DEBUG.log("ERROR: Could not create TaskUserParameter Object."); 
                 bErrors = true;
                }
              }
            catch(Exception e)
            {
              DEBUG.log("ERROR: Could not create TaskUserParameter Object.");
              bErrors = true;
            }
          }
          if (!bErrors)
          {
      
            //---------------------------------------------------------------------------
            // Create the Task object and assign it the attributes.
            //---------------------------------------------------------------------------
            try
            {
              DEBUG.log("Initializing task object now.");
      
              //
              // Set the task NAME and node group LUID
              //
              DEBUG.log("Setting Task name - " + sTaskName);
              // The name is set only on this success path. On error it is set in prefixed form
              // after the outer blocks.
              oTask.setName(sTaskName);
              DEBUG.log("Setting Task Query object ID.");
      			  oTask.setGroupLUID(lGroupLUID);
              
              //
              // Set the system defined flag
              //
              if (sysDef != null && sysDef.equals("true"))
              {
            	oTask.setIsSystemDefined(true);
              }
              
              //
              // Set the task Schedule object.
              //
              DEBUG.log("Setting Task Schedule object.");
              oTask.setSchedule(oSchedule);
      
              //
              // Set the tool object.
              //
              DEBUG.log("Setting Task Tool object.");
              oTask.setMxTool(oTool);
              
              //
              // Setting the task Tool Params object.
              //
              if((sToolParams != null) && (sToolParams.length() != 0)){
                DEBUG.log("Setting Task Tool Parameters object.");
                oTask.setToolParameters(oTaskUserParams);
                }
              else{
                DEBUG.log("Setting Task Tool Parameters to null.");
                oTask.setToolParameters(null);
              }
              //
              // Set the task Owner from string value in XML "owner"
              //
              if(sTaskOwner != null)
              {
                DEBUG.log("Setting Task Owner as specified - " + sTaskOwner);
                oTask.setTaskOwner(sTaskOwner);
              }
              //
              // No task owner specified, so set as current user of config tool.
              //
              else{
                DEBUG.log("Setting Task Owner as current user: " + sCurrentUserName);
                oTask.setTaskOwner(sCurrentUserName);
              }
              
              //
              // Set the Time Filter.
              //
              if(sTimeFilterName != null)
              {
                DEBUG.log("Setting Time Filter as specified - " + sTimeFilterName);
                oSchedule.setTimeFilterName(sTimeFilterName);
                oSchedule.setIsTimeFilterEnabled(true);
              }
              
              //
              // Setting the Run at Startup flag if set.
              //
              if(sRunMode != null)
              {
                if(sRunMode.equalsIgnoreCase(ATTRIBUTE_VALUE_RUNATSTARTUP) == true){
                  DEBUG.log("Setting the task schedule RunOnStartup flag to TRUE");
                  oSchedule.setShouldRunOnStartup(true);    
                  }
                if(sRunMode.equalsIgnoreCase(ATTRIBUTE_VALUE_RUNNOW) == true){
                  DEBUG.log("Setting the task schedule RunNow flag to TRUE");
                   oSchedule.setExecuteNow(true);
                 }
              }
              
              DEBUG.log("A Task object has been initialized and added to the Task List.");
            }
            catch(Exception e)
            {
              DEBUG.log("ERROR: Could not Create a Task object (" + sTaskName + "): "+ e);
              DEBUG.exception(e);
              bErrors = true;
            }
          }
        }
      }
    }
  //
  // Take appropriate action if any errors occur 
  //
  if (bErrors)
  {
    DEBUG.log("ERRORS were generated in this module! (MxXMLTaskBinder.java)");
    // Errors never make this method throw or return null. The task always comes back, and a
    // failure shows only in its name: "XX", then the error code, then the original name. For
    // example, an unresolved target on task "Backup" gives "XX3Backup". Code 1 is the default for
    // any failure, 2 means runonce without a date or time, and 3 means the node target was not
    // found.
    String sModifiedTaskName = "XX" + sErrorCode + sTaskName;
    oTask.setName(sModifiedTaskName);
  }

  // Exit function
  DEBUG.exit(METHOD_NAME);
  
  return oTask;
  }
  
  /**
  * convertHoursBitMaskToString
  * Accepts an integer bit mask corresponding to a day-of-the-week 
  *  time filter mask and an optional day element name.
  * Returns a String which represents the hours, in a comma separated list,
  * which are on.
  * If a day element name is given, the hours list is nested in an element
  * of that name.
  */
  public static String convertHoursBitMaskToString(int iHoursBitMask, String sDayFlag)
  {
    //
    // Local Declarations
    //
    String sReturnString = new String();
    StringBuffer sb = new StringBuffer();
    int[] iHoursBitMaskArray = new int[24];
    String[] sHoursBitMaskArray = new String[24];
    boolean bDayFlag = false;

    //
    // Init local variables
    //
    sReturnString = "";
    
    if(sDayFlag != null && sDayFlag.length() > 0){
    	bDayFlag = true;
    }

    //
    // Set the first value of bit mask array
    //
    iHoursBitMaskArray[0] = 1;
    sHoursBitMaskArray[0] = "0";  //zero

    //
    // Set the other values of the bit mask array.
    // For each day of the week there are 24 hour elements that have a
    //  value ranging from 1 to 2^23 (2^i).
    //
    for (int i = 1; i < 24; i++)
    {
      // Entry i holds 2 to the power i, from 1 for hour 0 up to 8388608 for hour 23. All of these
      // fit in an int, so the "> 0" test below is valid for every entry.
      iHoursBitMaskArray[i] = 2 * iHoursBitMaskArray[i-1];
      sHoursBitMaskArray[i] = "" + i;
    }

    //
    // Build string from iHoursBitMask
    //
    for (int i = 0; i < 24; i++)
    {
      // Bit i set means hour i is on. For example, mask 4101 (1 + 4 + 4096) gives "0,2,12", and
      // bits above 23 are ignored.
      if((iHoursBitMaskArray[i] & iHoursBitMask) > 0)
      {
        sb.append(",");
        sb.append(sHoursBitMaskArray[i]);
      }
    }

    // A mask of 0 returns an empty string, or "<mon></mon>" when the day flag is "mon".
    if(sb.length() > 0)
    {
      // Each hour is appended with a leading comma, so a non-empty buffer always starts with one
      // and it is dropped here.
      if(sb.charAt(0) == ',')
        sReturnString = sb.substring(1);    // remove comma
      else
        sReturnString = sb.toString();
    }
    
    // If the day flag exists create the associated day element and nest the hours
    if(bDayFlag){
    	// The buffer is reused to wrap the hour list, so "mon" and mask 5 give "<mon>0,2</mon>". A
    	// null or empty day flag skips the wrapping.
    	sb.delete(0, sb.length());
    	sb.append("<" + sDayFlag + ">");
    	sb.append(sReturnString);
    	sb.append("</" + sDayFlag + ">");
    	sReturnString = sb.toString();
    }

    return(sReturnString);
  }

  }// end of Class
