package com.hp.mx.core.taskmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.toolmanager.MxTool;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/**
 * This is the class (POJO) representing a scheduled task.
 * <p>
 * The task name is kept in two places: 1) the super class's object name
 * 2) the display name. If a display name is set it is what gets shown,
 * otherwise the object name is used.
 */
public class TaskObject extends MxObject implements Serializable, Cloneable{
                               
    private ScheduleObject schedule; // the object responsible for scheduling
                                        // a task
    private int                 myQueryId;       //instead of a full query object
    private long                groupLUID;     // alternative to query ID
    private TaskUserParameters  toolParameters;  // parameters to use when running
                                                    // a task
    private MxObjectID          creatorUserId;  // the users ID (name)
    private String               taskOwner;
    private MxTool              mxTool;
    
    private Calendar            lastRunTime              = null;  // last run time

    /**
     * Mirrors lastRunTime in milliseconds, 0 when lastRunTime is null. Only setLastRunTime keeps
     * the two in step.
     */
    private long                myLastRunTimeEpoch       = 0;     // used internally to do some date math

    private int                 runCount                 = 0;     // how many times since ever

    private boolean             systemDefinedFlag        = false; // is this a system created task
                                                                    // (i.e. discovery)
    private Locale              taskLocale = Locale.getDefault();
    
    private String               displayableName = "";

    /**
     * Set the locale in which to run this task
     * 
     * @param taskLocale The Locale in which the job is run
     */
    public void setTaskLocale(Locale taskLocale)
    {
        this.taskLocale = taskLocale;
    }
    
    /**
     * Get the locale in which to run this task
     * 
     * @return taskLocale 
     */
    public Locale getTaskLocale()
    {
        return this.taskLocale;
    }     
    
    
    /**
     * get the tool object
     * 
     * @return MxTool
     */
    public MxTool getMxTool(){
        return mxTool;
    }
    
    /**
     * set the tool object
     * 
     * @param webTool
     */
    public void setMxTool(MxTool webTool){
        mxTool = webTool;
    }
    
    /**
     * Retrieves the base schedule object for this task.
     * 
     * @return a schedule object.
     */
    public com.hp.mx.core.taskmanager.ScheduleObject getSchedule()
    {
        return schedule;
    }

    /**
     * Sets the base schedule object for this task.
     */
    public void setSchedule(ScheduleObject theSchedule)
    {
        schedule = theSchedule;
    }

    /**
     * get the integer identifying this class object type (task)
     */
    @Override
    public int getClassID()
    {
        return 10;
    }

    @Override
    public String getClassIndexId()
    {
        return "TaskObject";
    }

   /**
     * get the last run time of the task always set, even if the task did not run.
    */
   public Calendar getLastRunTime()
   {
     return lastRunTime;
   }

   /**
    * Update the lastRunTime field, use this method so that the lastRunTime is updated and the internal value myLastRunTimeEpoch.
    */
    protected void setLastRunTime(Calendar lastRunTime)
    {
      // Both fields must change together; assigning lastRunTime directly would leave the epoch
      // value stale.
      this.lastRunTime = lastRunTime;

      if (this.lastRunTime != null)
        myLastRunTimeEpoch = lastRunTime.getTimeInMillis();
      else
          myLastRunTimeEpoch = 0;
    }

    /**
     * getter/setter for tool parameters.
     * 
     * @return TaskUserParameters toolParameters
     */
    public TaskUserParameters getToolParameters()
    {
        return toolParameters;
    }

    public void setToolParameters(TaskUserParameters toolParameters)
    {
        this.toolParameters = toolParameters;
    }

        /**
         * Returns the name of the user responsible for creating the scheduled task.
         *
         * @return A string containing by the name of the user.
         */
        public String getTaskOwner() { 
        	return taskOwner;
        	}

        /**
         * sets the name of the user responsible for creating the
         * scheduled task.
         * 
         * @param userName
         */
        public void setTaskOwner(String userName){
            taskOwner = userName;
        }

   /*
    * this value means the total times this has been run ever (not just database), will update as we run tasks via auto engine
    */
   public int getRunCount()
   {
    return runCount;
   }
  
   public void setRunCount(int runCount) {
	   this.runCount = runCount;
   }
   /**
    * Synchronized so that two engine paths bumping the same task do not lose an increment.
    * setRunCount and getRunCount are not synchronized.
    */
   protected synchronized void incrRunCount()
   {
        runCount++;
        return;
   }

     /**
      * getter/setter for the query id.
      *
      * @return int queryId
      */
     public int getQueryId()
     {
         return myQueryId;
     }

     public void setQueryId(int myQueryId)
     {
         this.myQueryId = myQueryId;
     }

     /**
      * getter/setter for the collection object id.
      *
      * @return long collectionLUID
      */
     public long getGroupLUID()
     {
         return groupLUID;
     }

     public void setGroupLUID(long collectionLUID)
     {
         this.groupLUID = collectionLUID;
     }
 
   public void setIsSystemDefined ( boolean systemDefinedFlag)
   {
      this.systemDefinedFlag = systemDefinedFlag;
   }

   public boolean getIsSystemDefined ( )
   {
    return this.systemDefinedFlag;
   }
    /**
     * @see com.hp.mx.core.objectmodel.MxObject#getName()
     */
    public TaskName getName()
    {
        return (TaskName) super.getObjectName();
    }
    
    
    /**
     * @see com.hp.mx.core.objectmodel.MxObject#getDisplayName()
     */
    
    public String getDisplayName()
    {
        // An empty or null display name falls back to the TaskName, so clearing the display name
        // restores the object name.
        if ( displayableName != null && displayableName.length() > 0 )
        {
            return displayableName;
        }
        // Throws NullPointerException if no object name has been set.
        return this.getName().toString();
    }
    
    protected void setDisplayName( String displayName)
    {
        this.displayableName = displayName;
    }

    public void setName(TaskName taskName)
    {
        super.setObjectName(taskName);
    }
    
    @Override
    public void setName(String taskName) throws InvalidTaskNameException 
    {
        // Validation and trimming happen in the TaskName constructor, so an invalid string leaves
        // the current name unchanged.
        TaskName name = new TaskName(taskName);
        this.setName(name);
    }

    /**
     * @return Gets the next valid execution date for this task.
     */
    public Calendar getNextValidExecutionDate() {
    	
        // Throws NullPointerException if no schedule has been set. The run count is passed so the
        // schedule can work out the next run from how many runs have already happened.
        return schedule.getNextValidExecutionDate(runCount);
    }
    
    /*
     * clone method creates a deep copy of the object (assuming deep classes are cloneable).
     */
    @Override
    public Object clone()
    {
        // copy all the simple and top immutable values, old shallow way first.
        TaskObject copy = this;
        // super.clone copies every field shallowly first, including groupLUID, taskOwner,
        // taskLocale and myLastRunTimeEpoch. The assignments below then replace or repeat some of
        // them.
        copy = (TaskObject)super.clone();
        
       // ok will need to do all the manual work for the deep parts.
       if (schedule != null)
       {
        copy.schedule = (ScheduleObject) schedule.clone();
       }

       // copy in the parameters clone 
       if (toolParameters != null)
       {
        copy.toolParameters = (TaskUserParameters) toolParameters.clone();
       }

       // Copy all the simple (non-deep) assets.

       copy.creatorUserId = this.creatorUserId;
       
       copy.mxTool = this.mxTool;

       // The Calendar reference is shared, not copied, so the original and the clone see the same
       // lastRunTime object.
       copy.lastRunTime = this.lastRunTime;

       copy.myQueryId = this.myQueryId;

       copy.lastRunTime = this.lastRunTime;

       copy.runCount = this.runCount;

       copy.systemDefinedFlag = this.systemDefinedFlag;
       
       // Throws NullPointerException if displayableName was set to null through setDisplayName.
       copy.displayableName = new String( this.displayableName );

        return copy;
    }

}
