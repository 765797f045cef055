package com.hp.mx.core.taskmanager;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.toolmanager.MxInvalidToolException;
import com.hp.mx.core.toolmanager.MxParameter;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a tool based with all necessary data embedded to be run as a job
 *  - created and run by the job engine.
 *
 */
public abstract class MxRunnableTask extends TaskObject implements Serializable {
   public static final String TRACER_NAME = "MxRunnableTask";   
   private static final MxTracer DEBUG = new MxTracer(MxRunnableTask.class);
   static final long serialVersionUID =  -8489562503141577513L;

   private String myJobID;

   private com.hp.mx.core.taskmanager.TaskObject mySourceTask;
   
   /** list of the target names or patterns */
   private List myRawTargetIDs = new ArrayList();
   
   /** list of target MxObjects without pattern matching done */ 
   private List myRawTargets = new ArrayList();
   
   /** list of the target names with pattern matching done */
   private List myTargetIDs = new ArrayList();
   
   /** list of target MxObjects with pattern matching done */
   private List myTargets = new ArrayList();

   private List myAlertList = new ArrayList();
   private boolean myParmsAssigned;
   private boolean myCaptureOutput = false;
   private String myCapturePath = "/var/tmp";
   /** This is the X-Display to use */
   private String myXDisplay;
   
	protected MxRunnableTask(MxTool runTool) {
		 String METHOD_NAME = "MxRunnableTask(MxTool)";
    	DEBUG.enter(METHOD_NAME);
    	assert null != runTool;
    	
		setMxTool(runTool);  

		DEBUG.log("Tool name: " + runTool.getName());
        DEBUG.exit(METHOD_NAME);
	}

   /**
	* returns the Job's ID in the job manager
	*/
   public String getJobID() {
      return myJobID;
   }
   
   /**
    * @return Returns the original task, if there was one for this runnable task object
    */
   public TaskObject getSourceTask() {
      return mySourceTask;
   }
   /**
    * @param sourceTask The sourceTask to set.
    */
   public void setSourceTask(TaskObject sourceTask) {
      mySourceTask = sourceTask;
   }
	
   /**
    * Used by subclasses on request to ensure that the job is running as the correct user.
    * The user it needs to run as is determined based on the tool's "Execute as..." parameter
    *
    *@param targetOS The operating system of the selected target. This can be null. If passed a value e.g. 'WINNT', then this is used
    * to pick the account substituted for the <root-admin/> special value. If this value is not passed <root-admin/> won't be handled
    *
    */   
   public String getExecuteAsUser(String targetOS) {
   	  String METHOD_NAME = "getExecuteAsUser()";
   	  DEBUG.enter(METHOD_NAME);
   	  
   	  // check for special entries
   	  String exeAsUser = getMxTool().getExecutedBy();

    // "administrator" in any case maps to the configured Windows admin account whatever the target
    // OS, so this check runs before the <root-admin/> branch and needs no targetOS.
    if (exeAsUser != null && exeAsUser.equalsIgnoreCase("administrator")) {
        exeAsUser = GlobalSettings.getProperty("WindowsAdminUserName", "Administrator");

    } else if ((exeAsUser != null)
        && (exeAsUser.equalsIgnoreCase("<root-admin/>"))
        && (targetOS !=null)) {
        // Need to return the correct account for the specific target
        if (targetOS.equalsIgnoreCase("WINNT")) {
            // <root-admin/> is only replaced when targetOS is one of WINNT, HPUX or LINUX; for any
            // other OS value the literal "<root-admin/>" is returned unchanged as the user name.
            exeAsUser = GlobalSettings.getProperty("WindowsAdminUserName", "Administrator");
        }else if (targetOS.equalsIgnoreCase("HPUX")) {
            exeAsUser = GlobalSettings.getProperty("HPUXAdminUserName", "root");
        }else if (targetOS.equalsIgnoreCase("LINUX")) {
           exeAsUser = GlobalSettings.getProperty("LinuxAdminUserName", "root");
        }else if(targetOS.trim().length() < 1) {
           DEBUG.log("No operating system detected on the selected target when substituting for <root-admin/>");
        }
    }

      	// if execute as was null or blank, it is running as the task owner so get the owner's name.
   	  if (null == exeAsUser || exeAsUser.length() < 1) {
   	  		exeAsUser = getTaskOwner();   	  	
   	  } 
   	  
   	 DEBUG.finest("getExecuteAsUser Name: " + exeAsUser);

        DEBUG.exit(METHOD_NAME);   	  
   	  return exeAsUser;
   }	

   /**
   * Used by subclasses on request to ensure that the job is running as the correct user.
   * The user it needs to run as is determined based on the tool's "Execute as..." parameter
   *
   */

   public String getExecuteAsUser() {
    // With a null targetOS the <root-admin/> entry is never substituted, so callers that must
    // resolve it have to use the one-argument form.
    return getExecuteAsUser(null);
   }

   /**
    * returns a list of the root administrator account names
    */
   public List getUserNameList() {
      // The list always starts with "Administrator" and "root"; a configured name is appended only
      // when it differs from its default ignoring case, so the default names are never duplicated.
      List userNameList = new ArrayList();

      // First the set list of 2 base accounts
      userNameList.add("Administrator");
      userNameList.add("root");

      // Settings section
      String winAdminUserName = GlobalSettings.getProperty("WindowsAdminUserName");
      if (winAdminUserName != null && !winAdminUserName.equalsIgnoreCase("Administrator")) {
         userNameList.add(winAdminUserName);
      }

      String linuxAdminUserName = GlobalSettings.getProperty("LinuxAdminUserName");
       if (linuxAdminUserName != null && !linuxAdminUserName.equalsIgnoreCase("root")) {
          userNameList.add(linuxAdminUserName);
       }

       // HP-UX and Linux settings are checked separately, so the same non-root name configured for
       // both appears twice in the list.
       String hpuxAdminUserName = GlobalSettings.getProperty("HPUXAdminUserName");
        if (hpuxAdminUserName != null && !hpuxAdminUserName.equalsIgnoreCase("root")) {
           userNameList.add(hpuxAdminUserName);
        }
      return userNameList;
   }

	/**
	 * Returns the name of the tool this task runs, or null if there is no tool
	 */   
	public MxToolName getToolName() {
   	  String METHOD_NAME = "getToolName()";
   	  DEBUG.enter(METHOD_NAME);
    	  
   	  	MxToolName toolName = null;
   	  	
   	  	if (null != getMxTool()) {
   	  		toolName = getMxTool().getName();
   	  	}
   	  	
	    DEBUG.log("Tool name: " + toolName);
        DEBUG.exit(METHOD_NAME);

		return toolName;
	}
	
	
	/**
	 * Gets the target name which this task is assigned to
	 * @return array of rumtime data containing the target name
	 */
	public List getTargetObjects() {
		// The live internal list is returned, so changes made by callers show up in this task.
		return myTargets;
	}

	/**
	 * Gets the un-expanded target name which this task is assigned to (including wildcards)
	 * @return array of rumtime data containing the target name
	 */
	public List getRawTargetObjects() {
		return myRawTargets;
	}	   
	
	/**
	 * sets the target name of this task
	 * @param node - target to add to this task
	 */
	public void addTargetObject(MxNode node) {
		assert null != node;
		myTargets.add(node);
	} 
	
	
	/**
	 * sets the target name of this task
	 * @param target - target to add to this task
	 */
	public void addRawTargetObject(MxObject target) {
		assert null != target;
		myRawTargets.add(target);
	}

	public void clearTargetLists() {
		// Only logs when entries exist; the lists are cleared in either case, and myRawTargetIDs
		// is left as it is.
		if(myRawTargets.size() > 0 || myTargets.size() > 0) {
			DEBUG.log("Warning clearing targets for a task where there is > 0 entries !");
		}
		myRawTargets.clear();
		myTargets.clear();
		myTargetIDs.clear();
	}
	
	/**
	 * Gets the target names which thais task is assigned to
	 * @return array of rumtime data containing the target name
	 */
	public List getTargets() {
		return myTargetIDs;
	}

	
	/**
	 * sets the target names of this task
	 * @param rawTargetID - target name to set to this task
	 */
	public void addRawTarget(MxObjectID rawTargetID) {
	   	  String METHOD_NAME = "addRawTarget(MxObjectID)";
	   	  DEBUG.enter(METHOD_NAME);
		assert rawTargetID != null;
		
		DEBUG.log("Target name: " + rawTargetID.logString());
		
		myRawTargetIDs.add(rawTargetID);
		DEBUG.exit(METHOD_NAME);			
	}

	/**
	 * Gets the target names which this task is assigned to
	 * @return array of rumtime data containing the target name
	 */	
	public List getRawTargets() {
		return myRawTargetIDs;
	}
		
	/**
	 * sets the target names of this task
	 * @param targetNodeID - target name to set to this task
	 */
	public void addTarget(MxObjectID targetNodeID) {
	   	  String METHOD_NAME = "addTarget(MxObjectID)";
	   	  DEBUG.enter(METHOD_NAME);
		assert targetNodeID != null;
		
		DEBUG.log("Target name: " + targetNodeID.logString());
		
		myTargetIDs.add(targetNodeID);
		DEBUG.exit(METHOD_NAME);			
	} 
	

	/**
	 * @param jobID - ID to set as the JobID
	 */
	public void setJobID(String jobID) {
		myJobID = jobID;
	}


   /** 
    * Gets the list of event ids that relate to this task.
    */
	public List getAlertList() {
		return myAlertList;
	}

	/** 
	 * Sets the alert list for this task. 
	 */
	public void setAlertList(List alertList){
		assert alertList != null;
		
		myAlertList = alertList;
	}
	   
	/**
	 * Alerts go into whichever list was last passed to setAlertList, so that caller's list is
	 * changed too.
	 */
	public void addAlertId(Integer alertId) {
		assert alertId != null;
		myAlertList.add(alertId);
	}	   

	public void clearAlertList() {
		myAlertList.clear();
	}
	
	public void setCaptureOutput(boolean capture) {
		String METHOD_NAME = "setCaptureOutput(boolean)";
		DEBUG.enter(METHOD_NAME);
        DEBUG.log("Capture output is: " + capture);			
		myCaptureOutput = capture;
		DEBUG.exit(METHOD_NAME);			
	}
	
	public boolean getCaptureOutput() {
		return myCaptureOutput;
	}
	
	public void setCapturePath(String path) {
		String METHOD_NAME = "setCapturePath(String)";
		DEBUG.enter(METHOD_NAME);			
		assert path != null;
        DEBUG.log("Capture " + path);			
		myCapturePath = path;
		// Setting a path also turns capture on, so calling setCaptureOutput(false) afterwards is
		// the only way to keep the path without capturing.
		setCaptureOutput(true);
		DEBUG.exit(METHOD_NAME);							
	}
	
	public String getCapturePath() {
		return myCapturePath;
	}
	
	/**
    * 	Set the X-Display environment in which to run the task
    */
	public void setXDisplay(String display) {
   	   String METHOD_NAME = "setXDisplay(String)"; 
       DEBUG.enter(METHOD_NAME);
	   	 myXDisplay = display;
       DEBUG.exit(METHOD_NAME);				 
	}
	
	/**
    * @return The X-Display environment in which to run the task.
    */
	public String getXDisplay() {
	   return myXDisplay;
	}
	
	
	/**
	 * Base implementation ensures everything all data is right
	 * Subclasses should override, checking if the base implementation succeeded before continuing
	 */
	public void validate(boolean isPreview) throws MxInvalidRunnableTaskException, MxInvalidToolException {
   		String METHOD_NAME = "validate()";
    		DEBUG.enter(METHOD_NAME);

    		// The owner is checked first, so a task missing both owner and tool reports code 0,
    		// not 3.
    		if (null == getTaskOwner()) {
    			MxInvalidRunnableTaskException e = 
    					new MxInvalidRunnableTaskException(0);
    			DEBUG.exception(e);
    	        		DEBUG.exit(METHOD_NAME);    					
    			throw e;
    		}
    		
    		//check tool
			if (null == getMxTool())    			
    			{
				MxInvalidRunnableTaskException e = 
						new MxInvalidRunnableTaskException(3);
				DEBUG.exception(e);
		        	DEBUG.exit(METHOD_NAME);    					
				throw e;    				
    			}
			// Force the tool to validate itself, any excpetions that occur here will bubble up.
			getMxTool().validate();
    		
    		//check all required parameters are there
    		try {
				// Subclasses that override validate depend on this running last; it can fill in
				// empty arguments on the tool parameters as a side effect.
				validateRequiredParameters();
			} catch (MxInvalidRunnableTaskException e) {
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);    					
				throw e;
			}

    		DEBUG.exit(METHOD_NAME);    		
	}
	
	
	
	@Override
	public String toString() {
   		String METHOD_NAME = "toString()";
		DEBUG.enter(METHOD_NAME);
		
		final String Name_USER_LABEL = "Name     :     ";
		final String TOOL_USER_LABEL = "Tool user:     ";
		final String TARGET_LABEL = "\nTarget:        ";
		
		StringBuffer s = new StringBuffer();
		s.append(Name_USER_LABEL);
		s.append( getNameString() );
		s.append(TOOL_USER_LABEL + getCreatedBy() );
		
		// Only the expanded target IDs are listed; raw targets and patterns do not appear.
		for(Iterator itr = myTargetIDs.iterator();itr.hasNext(); ) 
			{
			MxObjectID id = (MxObjectID) itr.next();
			s.append(TARGET_LABEL);
			s.append( id.getObjectName().toString() );
			}
		
		DEBUG.exit(METHOD_NAME);			
		return s.toString();
	}

	public void expandStrings(MxParamStringFacade facade) throws MxInvalidRunnableTaskException {
        // Subclasses that support string expansion must override this; the base class always
        // throws.
        throw new UnsupportedOperationException("MxRunnableTask:expandStrings");
    }

    public void previewStrings(MxParamStringFacade facade) throws MxInvalidRunnableTaskException {
        throw new UnsupportedOperationException("MxRunnableTask:previewStrings");
    }
    
    /**
     * Whether the task is missing a valid list of targets, either selected or
     * by the default tool. Usually called by subclass (if appropriate) to ensure 
     * requirement is fufilled.
     * 
     * @throws MxInvalidRunnableTaskException if tool doesn't have any target to
     * run agence
     */
    protected void validateHasTargets()  throws MxInvalidRunnableTaskException {
    	String METHOD_NAME = "validateHasTargets()";
    	DEBUG.enter(METHOD_NAME);
    	
    	
    	// An empty target list is allowed only when the tool has a non-empty default target;
    	// getDefaultTarget must not return null here.
    	if(0 == myTargetIDs.size())
    	{
    		String defaultTarget = getMxTool().getDefaultTarget();
    		
    		if(0 == defaultTarget.length())
    		{
				MxInvalidRunnableTaskException e = 
					new MxInvalidRunnableTaskException(2);
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);    					
				throw e;			
    		}
    	}
    	
    	DEBUG.exit(METHOD_NAME);    		    	
    }

    // Pads the argument list to the tool's parameter count and checks that
    // every required parameter has a non-empty value.
	protected void validateRequiredParameters()  throws MxInvalidRunnableTaskException {

        String METHOD_NAME = "validateRequiredParameters()";
        DEBUG.enter(METHOD_NAME);

        MxParameter[] parameters = getMxTool().getParameters();

        TaskUserParameters toolParams = getToolParameters();
		
        if (toolParams instanceof CommandToolParameters) {
            //Do this validation only for command tools
            CommandToolParameters cmdToolParams = (CommandToolParameters) toolParams;

            // Missing trailing arguments are padded with "" up to the tool's parameter count,
            // which changes the stored arguments even when validation then fails. For example, 1
            // stored value and 3 parameters adds 2 empty strings.
            int int2addTo = (cmdToolParams.getArgumentValues()).size();
            for (int i = int2addTo; i < parameters.length; i++) {
                cmdToolParams.addArgumentValue("");
            }

            for (int i = 0; i < parameters.length; i++) 
                {
                    // Argument values are read 1-based while parameters are 0-based, so parameter
                    // i is matched against argument i+1.
                    String argValue = cmdToolParams.getArgumentValue(i + 1);
                    
                    boolean isRequired = parameters[i].getRequired();

                    // Code 5 carries the tool name and the parameter prompt as context; only the
                    // first missing required parameter is reported.
                    if (isRequired && (0 == argValue.length())) {
                        String context[] = {getMxTool().getName().toString(), 
                                            parameters[i].getPrompt()};
			
                        MxInvalidRunnableTaskException e = new MxInvalidRunnableTaskException(
							  5, context, null);
                        DEBUG.exception(e);
                        DEBUG.exit(METHOD_NAME);
                        throw e;
                    }
                }
        } else {
            // Parameters for tools other than command tools are never checked here.
            DEBUG.log("Note: Tool param validation skipped since this tool is not"+
					  " using the CommandToolParameter object");
		}

        DEBUG.exit(METHOD_NAME);
    }
}
