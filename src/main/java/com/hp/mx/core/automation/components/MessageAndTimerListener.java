package com.hp.mx.core.automation.components;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.automation.ConstructionStateListener;
import com.hp.mx.core.automation.ConstructionStorage;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.automation.Message;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Combines a timer with a named message. It registers for timer events and, when the message is
 * known, for that message id. It keeps the last event received and clears it when the construction
 * completes.
 */
public class MessageAndTimerListener extends ManagementAutomatableAdapter implements AutomationListener,ConstructionStateListener
{

  /**
   * Time interval on the timer
   */
  private int interval;

  /**
   * Whether to send a startTimer event on Xe startup.
   */
  private boolean sendEventOnXeStart = false;

  /**
  * Key for the global setting that can override the interval variable of the
  * timer. Only used if the globalSettingKey variable is set. 
  */	
  private String globalSettingKey;
  
  /**
   * Whether to process the construction only when all the constructions
   * have been loaded.
   */
  private boolean waitForAllConstructionsLoaded = false ;

  /**
   * Being transient, msgId is 0 after deserialization, so registerEvents looks it up again from
   * messageId.
   */
  transient int msgId ;
  String messageId ;
  boolean canCombineEvents = false;

  // Event that was saved last recieved
  transient AutomationEvent event ;
  
  DebugSubsystem logger = new DebugSubsystem(MessageAndTimerListener.class);

  /**
   * Component constructor.
   */
  public MessageAndTimerListener()
  {
    // No initialization required.
  }
  
	public String ComponentName()
	{
		return new String( "MessageAndTimerListener" );
	}

 
    /**
     * A failed listener registration is only logged, and super.start() still runs.
     */
    public void start() {
        try
        {
            getConstruction().addConstructionStart( this );
            getConstruction().addConstructionEnd( this );
		}
		catch( Throwable e )
		{
			// attempt to set the same construction start/end listener twice

		    logger.exception(e);
		    logger.error( "in DefaultDeviceAutomationTask - attempt to add construction start/end listeners already set." );
		}
		super.start();
	}
		
	public void stop()
	{
		getConstruction().removeConstructionStart( this );
		getConstruction().removeConstructionEnd( this );
		super.stop();
	}
	public void constructionStarting( ConstructionStateEvent cse )
	{
	}

	public void constructionCompleted( ConstructionStateEvent cse )
	{
		event = null;
	}
  
  /**
   * Determines the output state. This method decides if the the message 
   * flows from input to output, only if the waitForAllConstructionsLoaded
   * setting is false or if the waitForAllConstructionsLoaded setting is true,
   * then determines if the other construction have been loaded.
   * 
   * @param bComingFromPath <b>true</b> when the event is coming from the <i>input</i>
   * side of the automatable.
   * @return <b>true</b> if the output side should raise an event, otherwise <b>false</b>.
   */
  public boolean determineOutputState( boolean bComingFromPath )
  {
    // While the flag is set and constructions are still loading, every event is stopped here and
    // the path does not fire.
    if ( waitForAllConstructionsLoaded )
    {
        if ( ! ConstructionStorage.getHaveConstructionsBeenLoaded() )
            return false ;
    }
    return true;
  }
  
  public void destroy()
  {
    // No resource to clean up.
  }
  
  /**
   * Sets the value for the interval property, the timer interval
   * used when the events are registered.
   * 
   * @param i interval between timer events.
   */
  public void setInterval( int i )
  {
    interval = i;
  }

  /**
   * Gets the value for the interval property, the timer interval
   * used when the events are registered.
   * 
   * @return Timer interval.
   */
  public int getInterval()
  {
    return interval ;
  }
  
  /** Sets whether or not to wait for all the other constructions to be
   * loaded before processing the construction.
   * 
   * @param bv boolean value if this component should wait for all the other
   * constructions to be loaded.
   */
  public void setWaitForAllConstructionsToLoad( boolean bv )
  {
      this.waitForAllConstructionsLoaded = bv ;
  }
  
  /** Gets whether or not this component should wait for all the other
   * constructions to be loaded before processing the construction.
   * 
   * @return Returns <i>true</i> if wait for all the other
   * constructions is set, other wise <i>false</i>.
   */
  public boolean getWaitForAllConstructionsToLoad()
  {
      return this.waitForAllConstructionsLoaded ;
  }

  /** Sets the name of the global setting that can override the interval variable of the
   *  timer. If set, the value of the setting is read as the interval when the events
   *  are registered.
   * 
   * @param value name of the global setting.
   */
  public void setGlobalSettingInterval( String value )
  {
    this.globalSettingKey = value;
  }
  
  /**
   * Gets the name of the global setting that can override the interval variable of the
   *  timer. If set, the value of the setting is read as the interval when the events
   *  are registered.
   * 
   * @return name of the global setting. 
   */
  public String getGlobalSettingInterval()
  {
    return globalSettingKey;
  }
  
  /** Sets whether or not this component should fire a startTimer event on Xe Startup.
   * 
   * @param b true if it should fire startTimerEvent on Xe Startup.
   */
  public void setRunOnceOnXeStart( boolean b )
  {
    sendEventOnXeStart = b;
  }

  /** Gets whether or not this component should fire a startTimer event on Xe Startup.
   * 
   * @return true if it should fire startTimerEvent on Xe Startup.
   */
  public boolean getRunOnceOnXeStart()
  {
    return sendEventOnXeStart;
  }

  /**

  @return Returns the event.*/
	public AutomationEvent getEvent()
	{
		return event;
	}
  
  public boolean getCanCombineEvents()
  {
    return canCombineEvents;
  }
  
  public void setCanCombineEvents( boolean b )
  {
    canCombineEvents = b;
  }

  /**

  @return Returns the event data payload*/
  public Object getEventData()
  {
    if ( event == null )
      return null;
    // The cast assumes the stored event is a GenericEvent; a timer event of another type would
    // throw ClassCastException.
    return   ((GenericEvent)event).getData();
  }

  public String GetDebugInfo()
  {
    return "MessageID: " + messageId + "("+ msgId + ")" + " timer-Interval-Sec:" + interval +  " globalsettings timer ID: " + globalSettingKey ;
  }
  public void setMessageId( String id )
  {
    messageId = id;
  }
  public String getMessageId()
  {
    return messageId;
  }
  
  public void setEventId (int id)
  {
    msgId = id;
  }
  public int getEventId()
  {
    return msgId;
  }

  
  public void eventOccurred(AutomationEvent ae)
  {
    event = ae; 
  }

  public void registerEvents()
  {
    super.registerEvents();
    // Register for timer events
    addEventSink(this,2);

    if (globalSettingKey != null)
    {
    	// The current interval, as text, is the default, so a missing setting keeps it. For
    	// example, with interval 60 a setting of "300" gives 300, while "abc" is logged and leaves
    	// 60.
    	String setting = GlobalSettings.getProperty(globalSettingKey, ""+interval);
    	try
    	{
    		interval=Integer.parseInt(setting);
    	}
    	catch (NumberFormatException nfe)
    	{
    		logger.exception(nfe);
    	}
    }
    
    // A zero interval is only logged; startTimer still receives 0.
    if (interval == 0)
    	logger.error("Error - message or timer listener has 0 interval ");
    
    // The timer is started before the message sink is added. A failed message lookup below does
    // not stop the timer.
    getConstruction().startTimer(interval, sendEventOnXeStart);
    
    getConstruction().setCanCombineEvents( canCombineEvents );
    // A nonzero msgId, from setEventId or an earlier lookup, is reused without reading messageId
    // again.
    if( msgId !=0)
    {
      addEventSink( this,msgId );
      return;
    }
    msgId = 0;

    if( messageId == null )
      return;

    try
    {
      // When the name is not known yet, msgId stays 0 and only timer events arrive until
      // registerEvents runs again.
      msgId = Message.getMessageId( messageId );

      addEventSink( this, msgId );
    }
    catch( IllegalStateException ise )
    {
        // Happens when the messageId is not known at the time the construction is loaded.
    }

  }

   public void deRegisterEvents()
  {
    super.deRegisterEvents();
    //Stop listening for timer events
    removeEventSink(this, 2);
    
    // The timer is stopped before the message sink is removed.
    getConstruction().stopTimer();
    
    // Removes the sink for msgId as it stands now, which is 0 if the lookup never succeeded.
    removeEventSink(this, msgId );
  }


}
