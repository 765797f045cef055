package com.hp.mx.core.automation.components;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.automation.ConstructionStateListener;
import com.hp.mx.core.automation.ConstructionStorage;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.automation.Message;

/**
 * 
 *<div class=label> In</div><hr/>
 *the path/connector end point that sends the data over the message
 *<div class=label> Out</div><hr/>
 *pass though, no change of state
 *
 *<div class=label> Input Parameter- Message Type</div><hr/>
 *select the message type to pass over the conextion 
 *
 */
public class GenericMessageListener extends ManagementAutomatableAdapter
	implements AutomationListener, ConstructionStateListener
{
  static final long serialVersionUID = 3261784115969580728L;

  int msgId;
  String messageId;

  boolean canCombineEvents = false;

  // Event that was saved last recieved
  transient AutomationEvent event;

	public String ComponentName()
	{
		return new String( "GenericMessageListener" );
	}

	public void start()
	{
		try
		{
			// Listeners are added before super.start(). If either add throws, the engine panics
			// and super.start() still runs.
			getConstruction().addConstructionStart( this );
			getConstruction().addConstructionEnd( this );
		}
		catch( Throwable e )
		{
			// attempt to set the same construction start/end listener twice

		    ConstructionStorage.automationEngine.panic( "in DefaultDeviceAutomationTask - attempt to add construction start/end listeners already set." );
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
		// Clearing here means getEvent() returns null between constructions.
		event = null;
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
		if( event == null )
			return null;
		// The cast assumes the stored event is a GenericEvent; any other event type throws
		// ClassCastException.
		return ((GenericEvent)event).getData();
	}

	public String GetDebugInfo()
	{
		return "MessageID:" + messageId + "("+ msgId + ")";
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

	public void destroy ()
	{
	}

	public boolean determineOutputState (boolean comingFromPath)
	{
		return true ;
	}

	/**
	 * msgId is reset to 0 first, so a null or unknown message name leaves it at 0 and no message
	 * sink is added.
	 */
	public void registerEvents ()
	{
    getConstruction().setCanCombineEvents( canCombineEvents );
		msgId = 0;

		if( messageId == null )
			return;

		try
		{
			// When the name is not known yet, this listener gets no message events until
			// registerEvents runs again.
			msgId = Message.getMessageId( messageId );

			addEventSink( this, msgId );
    }
    catch( IllegalStateException ise )
    {
      // Happens when the messageId is not known at the time the construction is loaded
    }
	}

  public void deRegisterEvents()
  {
    removeEventSink(this, msgId);
  }

	/**
	 * Only the latest event is kept; each new one overwrites the last.
	 */
	public void eventOccurred( AutomationEvent e)
	{
		event = e;
	}
}
