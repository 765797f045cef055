package com.hp.mx.core.automation.components;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.Construction;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.automation.NetAutomationEventReply;

import java.io.Serializable;

/**

 An Automatable that will take the NetAutomationEvent <br>
 The reply set with setReply() is fired when the output state is determined.

  <P>
 public Events: <ul>
 <li>none</ul>;
 <P>
 Subscribed Events: <ul>
 <li>ID_event_HandleDeviceGroupRequest</ul>;
 <P>
 Contained Automatables: <ul>
 <li>none</ul>;
*/

public class GetDeviceGroup extends ManagementAutomatableAdapter implements Serializable,AutomationListener
{
  NetAutomationEventReply Reply;

  public GetDeviceGroup()
  {
  }
  public String ComponentName()
  {
    return new String( "HandleDeviceGroupRequest" );
  }

/**
 * Fires whatever reply setReply stored. Nothing here clears it, so the same reply fires again on
 * later calls until it is replaced.
 */
public /*override*/ boolean determineOutputState( boolean bComingFromPath )
{
		InterconnectEngine.maEngine.fireEvent( Reply );
		return true;
}
public /*override*/ void destroy()
{
	// Must use the same id that setConstruction subscribed with, or the sink stays registered.
	getConstruction().removeEventSink( this , 5 );
}
public /*override*/ void setConstruction( Construction construction )
{
	// The subscription is made on every setConstruction call, against the construction just set.
	super.setConstruction( construction );
  int id2 =5; // device group request event
	getConstruction().addEventSink( this,id2 );
}
public /*override*/ void eventOccurred( AutomationEvent event )
{
	int replyId;
  if ( event.getEventId() == 5 )
	{
	   replyId = 6;

	}
	else
	{
		 replyId = 4;
	}

}
public void setReply(NetAutomationEventReply reply)
{
  Reply = reply;
}

public NetAutomationEventReply getReply ()
{
  return Reply;
}

}
