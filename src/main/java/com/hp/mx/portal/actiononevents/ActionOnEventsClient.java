/*
 * Static helpers that create, edit, copy, delete, enable or disable, and list scheduled tasks that
 * run the "Action on Events" tool, plus lookups of a task's jobs and job results. Most operations
 * first load the TaskObject by ID through the TaskClient, change its fields or ScheduleObject,
 * then write it back with modifyScheduledTask, or add or delete it. Copying can clone hidden event
 * and system queries into a new combo collection under the tools collection, and removes those new
 * items if creating the task then fails with an MxException. Failures are logged through the
 * shared myDebug and rethrown, except in modifyQueryIntoCollection, which reports them by
 * returning false.
 */
package com.hp.mx.portal.actiononevents;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.taskmanager.AutomationTaskStatus;
import com.hp.mx.core.taskmanager.InvalidTaskNameException;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskFilter;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.core.toolmanager.MxInvalidToolNameException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.tools.actiononevents.ActionOnEventsTaskParameters;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.DebugSubsystem;

import java.rmi.NotBoundException;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Vector;

public class ActionOnEventsClient {
	
	/**
	 * Shared logger for every method here; failures are logged at level 5 and trace messages at
	 * levels 15 and 20.
	 */
	protected static final DebugSubsystem myDebug = new DebugSubsystem(ActionOnEventsClient.class);
	/**
	 * Used both to look up the tool when a task is created and to pick this tool's tasks out of
	 * the full task list by comparing name strings.
	 */
	public static final String ACTION_ON_EVENTS_TOOL_NAME = "Action on Events";
	
    /**
     * Loads the task, overwrites its name, owner, group and tool parameters, sets its query ID to
     * 0 so it works on the group alone, sets or clears the time filter, forces schedule type 1 and
     * saves it. getTask errors are logged and rethrown before anything is changed.
     */
    public static void modifyActionOnEventsTask(TaskClient tc, MxObjectID taskObjectId, String taskName, long groupLUID, String timeFilter, String taskOwner, MxUser creatorUser, ActionOnEventsTaskParameters taskParams) throws MxException, UndefinedTaskException, Exception {
    	
    	TaskObject task = null;
    	String result = "";    	

    	//Get TaskObject
		try {
			task = tc.getTask(taskObjectId);
			
		} catch (MxException me) {
			myDebug.exception(me);
			myDebug.log(5, ":copyActionOnEventsTask:"+me.getRootCauseText(Locale.ENGLISH));			
			throw me;			
		} catch (Exception e) {
			myDebug.exception(e);
			myDebug.log(5, ":copyActionOnEventsTask:"+e);			
			throw e;			
		}        	
        
        //Modify Task object
        try {
        	task.setName(taskName);        
        	// A nonzero query ID is what copyActionOnEventsTask treats as Rule/Query mode; 0 puts
        	// the task in group mode, keyed only by groupLUID.
        	task.setQueryId(0);
        	task.setGroupLUID(groupLUID);
        	task.setToolParameters(taskParams);
        	task.setTaskOwner(taskOwner);
        	ScheduleObject sched = task.getSchedule();
        	
        	myDebug.log(15, ":modifyActionOnEventsTask: timeFilter="+timeFilter);
        	// A blank or whitespace-only name, such as "  ", trims to "" and disables the filter;
        	// a null timeFilter throws NullPointerException here.
        	if (0 != timeFilter.trim().compareTo("")) {
        		sched.setTimeFilterName(timeFilter);
        		sched.setIsTimeFilterEnabled(true);
        		myDebug.log(15, ":modifyActionOnEventsTask: timeFilter enabled");
        	} else {
        		// The old filter name is cleared as well, so a disabled filter leaves no stale
        		// name on the schedule.
        		sched.setTimeFilterName("");
        		sched.setIsTimeFilterEnabled(false);
        		myDebug.log(15, ":modifyActionOnEventsTask: timeFilter disabled");
        	}
        	// Schedule type 1 is the same value createActionOnEventsTask sets and
        	// getActionOnEventsTaskList filters on, so an edited task stays in that list.
        	sched.setScheduleType (1);
        	task.setSchedule(sched);
        	// The changed schedule is set back on the task first, then the whole task is saved in
        	// one call.
        	tc.modifyScheduledTask(task);  
        } catch (UndefinedTaskException ex2) {
			myDebug.exception(ex2);
			myDebug.log(5, ":modifyActionOnEventsTask:"+ex2);
			throw ex2;        	
        } catch (MxException ex2) {
			myDebug.exception(ex2);
			myDebug.log(5, ":modifyActionOnEventsTask:"+ex2);
			throw ex2;        	
        } catch (Exception ex2) {
			myDebug.exception(ex2);
			myDebug.log(5, ":modifyActionOnEventsTask:"+ex2);
			throw ex2;        	
        }
    }
    
    
    /**
     * Loads the task first so a missing ID fails in getTask, then deletes it by the ID the loaded
     * task reports.
     */
    public static void deleteActionOnEventsTask(TaskClient tc, MxQueryClient qc, MxObjectID taskObjectId, Locale locale, MxUser creatorUser) throws MxException, UndefinedTaskException, Exception {
    	TaskObject task = null;
    	
    	//Get TaskObject
		try {
			task = tc.getTask(taskObjectId);
			
		} catch (MxException me) {
			myDebug.exception(me);
			myDebug.log(5, ":deleteActionOnEventsTask:"+me.getRootCauseText(Locale.ENGLISH));			
			throw me;			
		} catch (Exception e) {
			myDebug.exception(e);
			myDebug.log(5, ":deleteActionOnEventsTask:"+e);			
			throw e;			
		}        	
		
		//Delete Task        
        try {
			tc.deleteTask(task.getObjectID());

        } catch (UndefinedTaskException ex) {
			myDebug.exception(ex);
			myDebug.log(5, ":deleteActionOnEventsTask:"+ex);
			throw ex;
        	
        } catch (MxException ex2) {
			myDebug.exception(ex2);
			myDebug.log(5, ":deleteActionOnEventsTask:"+ex2);
			throw ex2;        	
        }   	
    }
    
    
    /**
     * Creates a new task named newTaskName with the original's time filter and a copy of its
     * parameters; the group it points to depends on the original: a nonzero query ID or a query
     * group is reused, a tool collection whose parent is not the tools collection is reused,
     * otherwise a new combo collection is built.
     */
    public static void copyActionOnEventsTask(TaskClient tc, MxToolClient toolClient, MxQueryClient q
    										, MxCollectionClient c, MxObjectID taskObjectId, String newTaskName, Locale locale, MxUser creatorUser) throws MxException, XeXmlException, Exception {
    	
    	TaskObject task = null;
    	long groupLUID = 0;
    	long newEventLUID = 0;
    	long newSystemLUID = 0;
    	int newEventQid = 0;
    	int newSystemQid = 0;
    	MxCollection comboCollection = null;
    	
    	
    	//Get extra parameters
		try {
			task = tc.getTask(taskObjectId);
			
		} catch (MxException me) {
			myDebug.exception(me);
			myDebug.log(5, ":copyActionOnEventsTask:"+me.getRootCauseText(Locale.ENGLISH));			
			throw me;			
		} catch (Exception e) {
			myDebug.exception(e);
			myDebug.log(5, ":copyActionOnEventsTask:"+e);			
			throw e;			
		}
		// Copied as-is; createActionOnEventsTask trims it and enables the filter only if it is not
		// blank.
		String timeFilter = task.getSchedule().getTimeFilterName();
		ActionOnEventsTaskParameters taskParams = null;
		try {
			// Round-trips the parameters through their XML string, so the new task gets its own
			// parameter object instead of the original task's instance.
			taskParams = (ActionOnEventsTaskParameters) XeXmlHelper.XmlTojavaObject(task.getToolParameters().writeXeXmlDataString());
		} catch (XeXmlException ex) {
			myDebug.exception(ex);
			throw ex;
		}
        
    	//Get query/collection and copy appropriate item
        try {
        	// A nonzero query ID keeps the original group LUID unchanged.
        	int queryID = task.getQueryId();
        	//If Rule/Query mode - keep the group as is
        	if (queryID != 0) {
        		groupLUID = task.getGroupLUID();
        		myDebug.log(20, "copyActionOnEventsTask. GroupLUID = "+ groupLUID);
        	} else {
        		
        		//Check what kind of collection do we have
        		int eventQueryId = 0;
            	// The raw LUID is tested for its identifiable class below; groupObjectId is used
            	// only for the tools-parent check.
            	long lGroupLUID = task.getGroupLUID();
        		MxGUID tmpGuid = new MxGUID (lGroupLUID);
        		MxObjectID groupObjectId = new MxObjectID(tmpGuid);
        		
        		//If query - do nothing
        		if (MxGUID.isIdentifiableClass(lGroupLUID, 21)) {
        			// The query group is shared with the copy, not cloned.
        			groupLUID = task.getGroupLUID();
        			myDebug.log(20, "copyActionOnEventsTask. GroupLUID = "+ groupLUID);
        		//If regular tool collection
        		} else if (MxGUID.isIdentifiableClass(lGroupLUID, 541)) {
            		//Check whether it's an "Action on Events" collection 
        			if (ActionOnEventsUIBean.isToolsTheCollectionParent(groupObjectId, c) == false) {
        				
        				//If not, do nothing
        				groupLUID =  task.getGroupLUID();
        				
        			} else {
        				
        				//If yes, find its parent event query
        				//create copy of the query
        				//create combo collection with the copy of the query
        				
                    	//create new  query(ies)
                		try {
                    		// The original combo collection holds the LUIDs of an event part and a
                    		// system part, read here to rebuild both for the copy.
                    		MxCollection origColl = c.getCollection(new MxObjectID(new MxGUID(task.getGroupLUID())));
                			Query eventQuery = q.getQuery(new MxObjectID(new MxGUID(origColl.getEventCollLuid())));
                    		// A hidden query is cloned with the same criteria into a new EVENT
                    		// query so the copy does not share it; a visible query is reused by
                    		// LUID and newEventQid stays 0.
                    		if (eventQuery.isHidden()) {
                				newEventQid = ActionOnEventsUIBean.createQuery(q, c, locale, eventQuery.getCriteriaList(), null, QueryType.EVENT);
                				Query newEventQuery = q.getQuery(newEventQid);
                				newEventLUID = newEventQuery.getLUID();
                    		} else {
                    			newEventLUID = eventQuery.getLUID();
                    		}
                    		
                    		// A system LUID of 0, or one of neither class, leaves newSystemLUID at
                    		// 0, and that value is passed to addComboCollection as is.
                    		long systemLUID = origColl.getSystemCollLuid();
                    		if (systemLUID != 0) {
                        		if (MxGUID.isIdentifiableClass(systemLUID, 21)) {
                            		Query systemQuery = q.getQuery(new MxObjectID(new MxGUID(systemLUID)));
                            		if (systemQuery.isHidden()) {
                        				// System queries are cloned as DEVICE queries, and the new
                        				// query ID is kept so it can be removed if task creation
                        				// fails.
                        				newSystemQid = ActionOnEventsUIBean.createQuery(q, c, locale, systemQuery.getCriteriaList(), null, QueryType.DEVICE);
                            			Query newSystemQuery = q.getQuery(newSystemQid);
                            			newSystemLUID = newSystemQuery.getLUID();
                            		} else {
                            			newSystemLUID = systemQuery.getLUID();
                            		}
	                    		} else if (MxGUID.isIdentifiableClass(systemLUID, 541)) {
	                    			// A collection used as the system part is reused directly and
	                    			// never cloned.
	                    			newSystemLUID = systemLUID;
	                    		}
                    		} 
                    		
                    		//Create COMBO collection
                    		try {
                          		MxCollection toolsColl = c.getCollection(MxCollectionConstants_t.TOOLS_COLLECTION);
                    		
                    			String name = ActionOnEventsUtil.getNextAEHQueryName(q, c);
                    			// Arguments go system part first, then event part, with the tools
                    			// collection as parent; the new collection's LUID becomes the
                    			// copy's group.
                    			comboCollection = c.addComboCollection(name, new MxObjectID(new MxGUID(newSystemLUID)), new MxObjectID(new MxGUID(newEventLUID)), toolsColl.getObjectID());
            					groupLUID = comboCollection.getLUID();
                    		} catch (MxException me) {
                    	   		myDebug.log(5, ":copyActionOnEventsTask: Unable to create a collection for task copying. Exception = "+me.getRootCauseText(Locale.ENGLISH));
                    	   		throw me;
                    		}
                    		
                		} catch (Exception e) {
                    	   	// Any failure in building the copy's queries or collection is logged
                    	   	// and rethrown here, so no task is created.
                    	   	myDebug.log(5, ":copyActionOnEventsTask: Unable to access the original collection for task copying. Exception = "+e.getMessage());
                    	   	throw e;
                		}        		
            		}
        		}
        	}
        } catch (Exception e) {
			myDebug.exception(e);
			throw e;
        } 
        
        //create new task
        try {
        	// Only an MxException from task creation triggers removal of the queries and
        	// collection made above; other exception types propagate without it.
        	createActionOnEventsTask(tc, toolClient, newTaskName, groupLUID, timeFilter, creatorUser, taskParams);
        } catch (MxException me) {
         	//Delete whichever query or collection was created
    		try {
    			// Only items created by this call are removed: reused queries leave their ID at 0
    			// and a reused group leaves comboCollection null.
    			if (newEventQid != 0) {
    		        q.removeQuery(newEventQid, locale);	
    			}
    			if (newSystemQid != 0) {
    		        q.removeQuery(newSystemQid, locale);	
    			}
    			if (comboCollection != null) {
    		        c.deleteCollection(comboCollection.getObjectID());	
    			}
    		} catch (Exception e) {
    	   		// A cleanup failure is only logged, so the caller still receives the original
    	   		// task-creation MxException.
    	   		myDebug.log(5, ":copyActionOnEventsTask: Can't delete query/collection when task copy failed. Exception = "+e);
    		}
			throw me;
        }
    }
    
    
    
    /**
     * Toggles the task's schedule between disabled and enabled and saves it; for example, a
     * disabled task becomes enabled.
     */
    public static void enableDisableActionOnEventsTask(TaskClient tc, MxObjectID taskObjectId, MxUser creatorUser) throws MxException, UndefinedTaskException, Exception {
    	TaskObject task = null;
    	ScheduleObject s = null;
    	
    	//Get TaskObject
		try {
			task = tc.getTask(taskObjectId);
		
		} catch (MxException me) {
			myDebug.exception(me);
			myDebug.log(5, ":enableActionOnEventsTask:"+me.getRootCauseText(Locale.ENGLISH));			
			throw me;			
		} catch (Exception e) {
			myDebug.exception(e);
			myDebug.log(5, ":enableActionOnEventsTask:"+e);			
			throw e;			
		}
        
        //Modified Task object
		try {
			s = task.getSchedule();
	    	// The flag is flipped, not set, so calling this twice leaves the task as it started.
	    	if (s.getScheduleIsDisabled()) {
	    		s.setScheduleIsDisabled(false);
	    	}else {
	    		s.setScheduleIsDisabled(true);    	
	    	}
	    	task.setSchedule(s);
	    	tc.modifyScheduledTask(task);
        } catch (UndefinedTaskException ex2) {
			myDebug.exception(ex2);
			myDebug.log(5, ":enableActionOnEventsTask:"+ex2);
			throw ex2;        	
        } catch (MxException ex2) {
			myDebug.exception(ex2);
			myDebug.log(5, ":enableActionOnEventsTask:"+ex2);
			throw ex2;        	
        } catch (Exception ex2) {
			myDebug.exception(ex2);
			myDebug.log(5, ":enableActionOnEventsTask:"+ex2);
			throw ex2;        	
        }
    }
    
    
    /**
     * Turns a query-mode task into group mode: builds new EVENT and DEVICE queries from the given
     * query, wraps them in a new combo collection under the tools collection, points the task at
     * it and saves, then removes the old query. Returns false if building the collection or saving
     * the task fails.
     */
    public static boolean modifyQueryIntoCollection(MxQueryClient q, MxCollectionClient c, TaskClient tc, TaskObject task, Query query, Locale locale) {
    	MxCollection comboCollection = null;
    	long groupLUID = 0;
    	
    	//Create new Queries
    	Query eventQuery = ActionOnEventsUtil.getNewQuery(q, c, query.getQueryId(), QueryType.EVENT, locale);
    	Query systemQuery = ActionOnEventsUtil.getNewQuery(q, c, query.getQueryId(), QueryType.DEVICE, locale);
    	
    	//Create COMBO collection
    	try {
    		MxCollection toolsColl = c.getCollection(MxCollectionConstants_t.TOOLS_COLLECTION);
    		
			String name = ActionOnEventsUtil.getNextAEHQueryName(q, c);
			// Same argument order as in copyActionOnEventsTask: system query first, event query
			// second, tools collection as parent.
			comboCollection = c.addComboCollection(name, new MxObjectID(new MxGUID(systemQuery.getLUID())), new MxObjectID(new MxGUID(eventQuery.getLUID())), toolsColl.getObjectID());
			groupLUID = comboCollection.getLUID();
    	} catch (Exception ex) {
	   		myDebug.log(5, ":modifyQueryIntoCollection: Exception"+ex);
			return false;
    	}

    	// The task is saved with the new group before the old query is removed, so a failed save
    	// leaves the task still pointing at its existing query.
    	try {
    		//Modify task
    		task.setQueryId(0);
    		task.setGroupLUID(groupLUID);
        	tc.modifyScheduledTask(task);
    	} catch (Exception e) {
	   		myDebug.log(5, ":modifyQueryIntoCollection: Exception"+e);
			return false;
    	}
		
    	// A failed removal is only logged; the method still returns true because the task already
    	// uses the new collection.
    	try{
    		//Delete old Query
    		q.removeQuery(query.getQueryId(), locale);
    	} catch (Exception e) {
	   		myDebug.log(5, ":modifyQueryIntoCollection: Exception"+e);
    	}
		return true;
    }
    
    
    /**
     * Returns true exactly when the task's schedule is not marked disabled; getTask errors are
     * logged and rethrown.
     */
    public static boolean isTaskEnabled(TaskClient tc, MxObjectID taskObjectId, MxUser creatorUser) throws MxException, Exception {
    	TaskObject task = null;
    	ScheduleObject s = null;

    	//Get TaskObject
		try {
			task = tc.getTask(taskObjectId);
		} catch (MxException me) {
			myDebug.exception(me);
			myDebug.log(5, ":copyActionOnEventsTask:"+me.getRootCauseText(Locale.ENGLISH));			
			throw me;			
		} catch (Exception e) {
			myDebug.exception(e);
			myDebug.log(5, ":copyActionOnEventsTask:"+e);			
			throw e;			
		}
       
		s = task.getSchedule();
    	if (s.getScheduleIsDisabled()) {
    		return false;
    	}else { 	
    		return true;
    	}
   
    }
    
    
    /**
     * Builds a new user-defined task owned by creatorUser's name, in group mode with query ID 0,
     * bound to the tool found by ACTION_ON_EVENTS_TOOL_NAME, with schedule type 1 and an optional
     * time filter, then adds it. Each failure is logged and rethrown.
     */
    public static void createActionOnEventsTask(TaskClient tc, MxToolClient toolClient, String taskName, long groupLUID, String timeFilter, MxUser creatorUser, ActionOnEventsTaskParameters taskParams) throws com.hp.mx.core.taskmanager.InvalidTaskNameException, com.hp.mx.core.taskmanager.DuplicateTaskException, MxException, Exception {

        //Create task object
		try {
			TaskObject task = new TaskObject();
    		// creatorUser must be non-null, since its name becomes the task owner.
    		task.setTaskOwner(creatorUser.getNameString());
			try {
				task.setName(taskName);
			} catch (com.hp.mx.core.taskmanager.InvalidTaskNameException ex1) {
				myDebug.exception(ex1);
				myDebug.log(5, ":createActionOnEventsTask:"+ex1);
				throw ex1;        	
			}
			task.setIsSystemDefined(false); 
			task.setQueryId(0);
			task.setGroupLUID(groupLUID);        
			task.setToolParameters(taskParams);        
			MxObjectName aoneName = null;
			try {
				aoneName = new MxToolName(ACTION_ON_EVENTS_TOOL_NAME);
			} catch (com.hp.mx.core.toolmanager.MxInvalidToolNameException ex5) {
				myDebug.exception(ex5);
				myDebug.log(5, ":createActionOnEventsTask:"+ex5);
				throw ex5;        	
			}
			MxObjectID aoneID = new MxObjectID(aoneName);
			MxTool aoneTool = null;
			try {
				// The tool is looked up by an ID built from its name; if no such tool exists,
				// MxUndefinedToolException is logged and rethrown.
				aoneTool = toolClient.getTool(aoneID);
			} catch (com.hp.mx.core.toolmanager.MxUndefinedToolException ex3) {
				myDebug.exception(ex3);	
				myDebug.log(5, ":createActionOnEventsTask:"+ex3);
				throw ex3;        	
			}
			task.setMxTool(aoneTool);        
			ScheduleObject sched = new ScheduleObject();
        	// Same blank rule as the edit method; here a fresh ScheduleObject is used, so no
        	// filter name is set when the filter is off.
        	if (0 != timeFilter.trim().compareTo("")) {
        		sched.setTimeFilterName(timeFilter);
        		sched.setIsTimeFilterEnabled(true);
        	} else {
        		sched.setIsTimeFilterEnabled(false);
        	}
        	sched.setScheduleType (1);
			task.setSchedule(sched);        
	        
			try {
				// DuplicateTaskException is logged and rethrown separately so callers can catch it
				// by its declared type.
				tc.addScheduledTask(task);
			} catch (com.hp.mx.core.taskmanager.DuplicateTaskException ex2) {
				myDebug.exception(ex2);
				myDebug.log(5, ":createActionOnEventsTask:"+ex2);
				throw ex2;        	
			} catch (MxException mex) {
				myDebug.exception(mex);
				myDebug.log(5, ":createActionOnEventsTask:"+mex);
				throw mex;        	
			} catch (Exception ex) {
				myDebug.exception(ex);
				myDebug.log(5, ":createActionOnEventsTask:"+ex);
				throw ex;        	
			}
        	

		} catch (Exception ex) {
			myDebug.exception(ex);
			myDebug.log(5, ":createActionOnEventsTask:"+ex);
			throw ex;
		}        
    }    
    
    /**
     * Returns the tasks with schedule type 1 whose tool name string equals
     * ACTION_ON_EVENTS_TOOL_NAME, leaving out those with no parameters or with the forward-WBEM
     * flag set, sorted by Collections.sort.
     */
    public static List getActionOnEventsTaskList (TaskClient tc, MxUser creatorUser) throws MxInvalidToolNameException, MxObjectPersistenceException, com.hp.mx.exceptions.MxFailedAuthenticationException, com.hp.mx.core.daemon.MxInvalidTransactionException, java.rmi.NotBoundException, java.rmi.RemoteException {
    	MxToolName aoneToolName = null;
    	TaskFilter tfilter = null;
    	List taskList = new Vector();
    	
	    try {
			aoneToolName = new MxToolName(ACTION_ON_EVENTS_TOOL_NAME);
		} catch (com.hp.mx.core.toolmanager.MxInvalidToolNameException ex5) {
			myDebug.exception(ex5);
			myDebug.log(5, ":modifyActionOnEventsTask:"+ex5);
			throw ex5;        	
		}
    	
        //create a TaskFilter
        tfilter = new TaskFilter();
        // Same schedule type that createActionOnEventsTask sets, so tasks made there are included.
        tfilter.addScheduleType (1);    	
        
        try {
			ListIterator li = tc.getTaskList(tfilter).listIterator();
	        while (li.hasNext()) {
	        	
	        	TaskObject task = (TaskObject)li.next();
				// Tools are matched by the string form of their names, not by object ID.
				if(task.getMxTool().getName().toString().equals(aoneToolName.toString())) {
					ActionOnEventsTaskParameters taskParams = 
						(ActionOnEventsTaskParameters) task.getToolParameters();
					if (taskParams != null) {
		                //Skip tasks that are for the forward WBEM setting
						if (!taskParams.isForwardWbem()) {
							taskList.add(task);
						}
					} else {
						myDebug.log(5, "Found an Action on Events task without parameters. Not adding to list for UI.");
					}
				}//END:if(task.getMxTool().getName().toString().equals(aoneToolName.toString()))
			}//END:while (li.hasNext())
        } catch (com.hp.mx.core.daemon.MxInvalidTransactionException ex) {
			myDebug.exception(ex);
			myDebug.log(5, ":getActionOnEventsTaskList:"+ex);
			throw ex;        	
        }
        // Sorting relies on the TaskObject elements being mutually Comparable; otherwise
        // Collections.sort throws ClassCastException.
        Collections.sort(taskList);
        return taskList;
	}
    
    /**
     * Loads a task by ID without checking which tool it belongs to; UndefinedTaskException and
     * MxInvalidTransactionException are logged and rethrown, other errors propagate unlogged.
     */
    public static TaskObject getActionOnEventsTaskByObjectID (TaskClient tc, MxObjectID taskObjectId) throws MxObjectPersistenceException, com.hp.mx.exceptions.MxFailedAuthenticationException, java.rmi.NotBoundException, java.rmi.RemoteException, com.hp.mx.core.taskmanager.InvalidTaskNameException, UndefinedTaskException, com.hp.mx.core.daemon.MxInvalidTransactionException {
    	TaskObject task = null;
    	
		try {
			task = tc.getTask(taskObjectId);
			return task;
        } catch (UndefinedTaskException ex2) {
			myDebug.log(5, ":modifyActionOnEventsTask:"+ex2);
			throw ex2;        	
        } catch (com.hp.mx.core.daemon.MxInvalidTransactionException ex2) {
			myDebug.log(5, ":modifyActionOnEventsTask:"+ex2);
			throw ex2;        	
        }
	}
    
    
    /**
     * Loads the task, then fetches each job ID recorded for it and adds the matching MxJob, in the
     * order the job client returns the IDs. Each catch rethrows the same exception unchanged, so
     * errors pass through as if uncaught.
     */
    public static List getJobsList (TaskClient tc, MxJobClient jc, MxUser creatorUser, MxObjectID taskObjectId) throws MxInvalidToolNameException, MxObjectPersistenceException, com.hp.mx.exceptions.MxFailedAuthenticationException, java.rmi.NotBoundException, java.rmi.RemoteException, InvalidTaskNameException, UndefinedTaskException, MxInvalidJobIDException, com.hp.mx.core.daemon.MxInvalidTransactionException {
    	
    	List jobsList = new Vector();
    	
        try {
        	TaskObject task = ActionOnEventsClient.getActionOnEventsTaskByObjectID(tc, taskObjectId);
    		ListIterator iter = jc.getJobIDListForTask(task.getObjectID()).listIterator();
			while(iter.hasNext()) {
				String jobID = (String) iter.next();
				MxJob job = jc.getJob(jobID);
				jobsList.add(job);
			}
		} catch (InvalidTaskNameException ex) {
			throw ex;
        } catch (NotBoundException ex) {
			throw ex;
		} catch (MxFailedAuthenticationException ex) {
			throw ex;
		} catch (MxObjectPersistenceException ex) {
			throw ex;
		} catch (UndefinedTaskException ex) {
			throw ex;
		} catch (java.rmi.RemoteException ex) {
			throw ex;
		} catch (MxInvalidJobIDException ex) {
			throw ex;
        } catch (com.hp.mx.core.daemon.MxInvalidTransactionException ex) {
			throw ex;
        }
    	return jobsList;
    }
    
    /**
     * Returns whatever AutomationTaskStatus.readTaskResults gives for the job ID; creatorUser must
     * be non-null because its object ID is read first.
     */
    public static List getJobResultsList (MxUser creatorUser, String jobID) {
    	MxCoreTransaction trans = new MxCoreTransaction(creatorUser.getObjectID());
    	List jobResultsList = new Vector();
    	AutomationTaskStatus as = new AutomationTaskStatus();
   		jobResultsList = as.readTaskResults(jobID);
   		return jobResultsList;
    }
    
}
