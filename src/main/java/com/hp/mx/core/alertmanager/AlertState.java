/*
 * Defines a fixed set of alert states, each with a canonical id string and an integer id, and lets
 * callers look one up by either id. Each constructor call registers the new instance in two static
 * maps, keyed by integer and by upper-cased name (plus an optional alternate name). The localized
 * label comes from a per-locale resource bean cache.
 */
package com.hp.mx.core.alertmanager;

import com.hp.mx.portal.res.MxResourceBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class AlertState
{
  private String myEventStateIdStr;
  private final int myEventStateId;
  private static Map ourResourceBeans = Collections.synchronizedMap(new HashMap());

  private AlertState(String anID, int intId)
  {
    this(anID, intId, null);
  }

  private AlertState(String anID, int intId, String anAlternateID)
  {
    myEventStateIdStr = anID;
    myEventStateId = intId;
    ourStatesById.put(new Integer(intId), this);
    ourStatesByName.put(new String(anID.toUpperCase()), this);
    if (anAlternateID != null)
    {
      ourStatesByName.put(new String(anAlternateID.toUpperCase()), this);
    }
  }

  /**
   * Returns the localized label for the default locale, not the canonical id; use
   * getEventStateIdStr for the id.
   */
  public String toString()
  {
    return getAlertStateStr(Locale.getDefault());
  }

  /**
   * returns the string representation of the alert state. This is needed in order to localize the
   * string passed to the UI
   *
   * @param locale
   *          param must not be null
   * @return the localized state label
   */
  public String getAlertStateStr(Locale locale)
  {
    MxResourceBean theResourceBean;
    theResourceBean = (MxResourceBean) ourResourceBeans.get(locale);
    if (theResourceBean == null)
    {
      theResourceBean = new MxResourceBean(locale, "AlertState");
      ourResourceBeans.put(locale, theResourceBean);
    }
    return theResourceBean.getString(myEventStateIdStr, myEventStateIdStr);
  }

  public int getEventStateId()
  {
    return myEventStateId;
  }

  public String getEventStateIdStr()
  {
    return myEventStateIdStr;
  }

  /**
   * These maps must stay declared above the constants, because static fields initialize in textual
   * order and the constructors called for the constants would otherwise find them null.
   */
  private static HashMap ourStatesById = new HashMap();
  private static HashMap ourStatesByName = new HashMap();

  public static AlertState getState(int value)
  {
    return (AlertState) ourStatesById.get(new Integer(value));
  }

  public static AlertState getState(String value)
  {
    assert value != null;
    // Lookup upper-cases the argument, so "cleared", "Cleared" and "COMPLETED" all return CLEARED.
    return (AlertState) ourStatesByName.get(value.toUpperCase());
  }

  public static final AlertState INPROGRESS = new AlertState("InProgress", 1);

  public static final AlertState ACTIVE = new AlertState("Active", 2);

  public static final AlertState CLEARED = new AlertState("Completed", 5, "Cleared");
}
