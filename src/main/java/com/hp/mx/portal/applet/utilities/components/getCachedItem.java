/*
 * Adapts a cached-item lookup to the management automation framework: it keeps the last request
 * event set on it and, when asked for its output state, hands a getCachedItemJob built from that
 * event to Runnable2.runThis.
 */
package com.hp.mx.portal.applet.utilities.components;

import com.hp.mx.core.automation.Construction;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.utilities.Runnable2;

public class getCachedItem extends ManagementAutomatableAdapter
{

  /**
   * Transient, so it is not serialized; setEvent must run before determineOutputState or the job
   * gets null.
   */
  transient NetAutomationEventRequest event;

  public String ComponentName()
  {
    return new String("getCachedItem");
  }

  public void destroy() {}

  public void setEvent(NetAutomationEventRequest nae)
  {
    event = nae;
  }
 
  public void setConstruction(Construction construction)
  {
    super.setConstruction(construction);
  }

  public boolean determineOutputState(boolean comingFromPath)
  {
    Runnable2.runThis(new getCachedItemJob(event));
    // Always reports true, whatever the job does.
    return true;
  }

}
