package com.hp.mx.core.alertmanager;

import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.html.core.MxStatusIcon;
import com.hp.mx.portal.res.MxResourceBean;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A notice severity is meant to be generic. Any notice severity has the string canonical representation of
 * the severity and the integral representation of the severity.
 *
 */

public final class AlertSeverity implements Serializable, Comparable
{
  private String myAlertSeverityStr;

  private final int myAlertSeverityValue;

  private MxStatusIcon statusIconMap;

  private DeviceStatusType deviceStatusMap;
  /**
   * The lookup maps are declared before the severity constants at the bottom, so they are already
   * built when each constructor registers itself; moving them below the constants would leave them
   * null during class initialization.
   */
  private static HashMap ourSeveritiesById = new HashMap();
  private static HashMap ourSeveritiesByName = new HashMap();
  private static Map ourResourceBeans = Collections.synchronizedMap(new HashMap());

  static final long serialVersionUID = 2904329948100749004L;

  private AlertSeverity(String str, int value, boolean isEnabled, MxStatusIcon statusIconMap)
  {
    this(str, value, isEnabled, statusIconMap, null);
  }

  private AlertSeverity(String str, int value, boolean isEnabled, MxStatusIcon statusIconMap, String altStr)
  {
    myAlertSeverityStr = str;
    myAlertSeverityValue = value;
    this.statusIconMap = statusIconMap;

    if (isEnabled)
    {
      // A second severity with the same number or name replaces the earlier one in the lookup, so
      // each value and label must stay unique.
      ourSeveritiesById.put(new Integer(value), this);
      ourSeveritiesByName.put(str.toUpperCase(), this);
      // The alternate name only adds a lookup key; toString and getNoticeSeverityId still return
      // the main name, so "OK" resolves to NORMAL but prints as "Normal".
      if (altStr != null)
        ourSeveritiesByName.put(altStr.toUpperCase(), this);
    }
  }

  private void setDeviceStatusTypeMap(DeviceStatusType devStatusMap)
  {
    deviceStatusMap = devStatusMap;
  }

  public static Collection getAllEntries()
  {
    return ourSeveritiesById.values();
  }

  // Methods to return the unique notice severity given a primitive.
  public static AlertSeverity getSeverity(int value)
  {
    // Returns null for a number with no registered severity.
    return (AlertSeverity) ourSeveritiesById.get(new Integer(value));
  }

  public static AlertSeverity getSeverity(String value)
  {
    assert value != null;
    // Name lookup is case-insensitive because keys are stored upper-cased; an unknown name gives
    // null.
    return (AlertSeverity) ourSeveritiesByName.get(value.toUpperCase());
  }

  private Object readResolve() throws ObjectStreamException
  {
    AlertSeverity sev = getSeverity(myAlertSeverityValue);
    return sev != null ? sev : this;
  }

  /**
   * Maps each severity to its rank for ordering.
   */
  private int getNormalizedSeverity()
  {
    // Yes, this if statement intentionally uses reference compare
    // for speed.
    if (this == INFORMATIONAL)
    {
      // Ranks are separate from the stored numbers: INFORMATIONAL is stored as 100 but ranks
      // lowest, and DISABLED is stored as 9 but ranks between UNKNOWN and NORMAL.
      return 0;
    }
    else if (this == UNKNOWN)
    {
      return 1;
    }
    else if (this == DISABLED)
    {
      return 2;
    }
    else if (this == NORMAL)
    {
      return 3;
    }
    else if (this == WARNING)
    {
      return 4;
    }
    else if (this == MINOR)
    {
      return 5;
    }
    else if (this == MAJOR)
    {
      return 6;
    }
    else if (this == CRITICAL)
    {
      return 7;
    }
    // Unreachable for the eight constants; any other instance ranks like UNKNOWN.
    return UNKNOWN.getNormalizedSeverity();
  }

  /**
   * Determines if this notice severity is greater than the notice severity passed in.
   *
   * @param cmpSev
   *          the AlertSeverity to compare to
   * @return whether this AlertSeverity is greater than the passed in AlertSeverity
   */
  public boolean isGreaterThan(AlertSeverity cmpSev)
  {
    // Throws NullPointerException when cmpSev is null.
    return this.getNormalizedSeverity() > cmpSev.getNormalizedSeverity();
  }

  /**
   * @param cmpSev
   * @return 0
   *           if this and compare are equal
   * @return 1
   *           if this is greater than compare
   * @return -1
   *           if this is smaller than compare
   */
  public int compare(AlertSeverity cmpSev)
  {
    // Equality is tested on the stored number while ordering uses the rank, so both must stay
    // one-to-one across the constants for the result to be consistent.
    if (this.getNoticeSeverity() == cmpSev.getNoticeSeverity())
      return 0;

    else if (isGreaterThan(cmpSev))
      return 1;

    return -1;
  }

  /**
   * @see java.lang.Comparable#compareTo(Object)
   *
   * @param o
   *          Any instance of a AlertSeverity object
   * @return 0
   *           if the argument is not a AlertSeverity
   * @return 0
   *           if this is equal to compare
   * @return 1
   *           if this is greater than compare
   * @return -1
   *           if this is smaller than compare
   */
  public int compareTo(Object o)
  {
    // A null or foreign argument counts as equal instead of throwing.
    if (o == null || !(o instanceof AlertSeverity))
      return 0;

    return this.compare((AlertSeverity) o);

  }

  /**
   * returns the canonical representation of the notice severity
   *
   * @return the string value for the object.
   */
  public String toString()
  {
    return myAlertSeverityStr;
  }

  /**
   * returns the canonical representation of the notice severity
   *
   * @return the string value for the object.
   */
  public String getNoticeSeverityId()
  {
    return myAlertSeverityStr;
  }

  /**
   * @return the integral representation of the notice severity
   */
  public int getNoticeSeverity()
  {
    return myAlertSeverityValue;
  }

  /**
   * returns the string representation of the notice severity. This is needed in order to localize the
   * string passed to the UI.
   */
  public String getNoticeSeverityStr()
  {
    return getNoticeSeverityStr(Locale.getDefault());
  }

  /**
   * returns the string representation of the notice severity. This is needed in order to localize the
   * string passed to the UI.
   *
   * @param locale
   *          the locale to use, or null for the default locale
   * @return the localized severity label
   */
  public String getNoticeSeverityStr(Locale locale)
  {
    MxResourceBean theResourceBean;
    if (locale == null)
      locale = Locale.getDefault();
    // Resource beans are cached per locale for the life of the class; the map is synchronized.
    theResourceBean = (MxResourceBean) ourResourceBeans.get(locale);
    if (theResourceBean == null)
    {
      theResourceBean = new MxResourceBean(locale, "AlertSeverity");
      ourResourceBeans.put(locale, theResourceBean);
    }
    // Falls back to the canonical name when the bundle has no entry for it.
    return theResourceBean.getString(myAlertSeverityStr, myAlertSeverityStr);
  }

  /**
   * returns the string representation of the notice severity. This is needed in order to localize the
   * string passed to the UI.
   *
   * @param locale
   *          the locale to use, or null for the default locale
   * @return the localized severity label
   */
  public String getLabel(Locale locale)
  {
    return this.getNoticeSeverityStr(locale);
  }

  public String getIcon()
  {
    // Every constant is built with a non-null icon, so this cannot fail for them.
    return statusIconMap.getIcon();
  }

  public String getIconWithBorder()
  {
    return statusIconMap.getIconWithBorder();
  }

  public com.hp.mx.core.nodemanager.DeviceStatusType getMappedDeviceStatusType()
  {
    // Stays null until initDevMappings has run.
    return deviceStatusMap;
  }

  /**
   * Must be called once before getMappedDeviceStatusType is used; it is kept out of class
   * initialization, which avoids a load-time dependency on DeviceStatusType.
   */
  public static void initDevMappings()
  {
    CRITICAL.setDeviceStatusTypeMap(DeviceStatusType.CRITICAL);
    MAJOR.setDeviceStatusTypeMap(DeviceStatusType.MAJOR);
    MINOR.setDeviceStatusTypeMap(DeviceStatusType.MINOR);
    WARNING.setDeviceStatusTypeMap(DeviceStatusType.WARNING);
    NORMAL.setDeviceStatusTypeMap(DeviceStatusType.NORMAL);
    DISABLED.setDeviceStatusTypeMap(DeviceStatusType.DISABLED);
    UNKNOWN.setDeviceStatusTypeMap(DeviceStatusType.UNKNOWN);
    INFORMATIONAL.setDeviceStatusTypeMap(DeviceStatusType.ALERT_MAP_INFORMATIONAL);
  }

  /**
   * Stored numbers: CRITICAL 5 down to UNKNOWN 0, with DISABLED 9 and INFORMATIONAL 100 outside
   * that range.
   */
  public final static AlertSeverity CRITICAL = new AlertSeverity("Critical", 5, true, MxStatusIcon.CRITICAL);
  public final static AlertSeverity MAJOR = new AlertSeverity("Major", 4, true, MxStatusIcon.MAJOR);
  public final static AlertSeverity MINOR = new AlertSeverity("Minor", 3, true, MxStatusIcon.MINOR);
  public final static AlertSeverity WARNING = new AlertSeverity("Warning", 2, true, MxStatusIcon.WARNING);
  public final static AlertSeverity NORMAL = new AlertSeverity("Normal", 1, true, MxStatusIcon.NORMAL, "OK");
  public final static AlertSeverity DISABLED = new AlertSeverity("Disabled", 9, true, MxStatusIcon.DISABLED);
  public final static AlertSeverity UNKNOWN = new AlertSeverity("Unknown", 0, true, MxStatusIcon.UNKNOWN);
  public final static AlertSeverity INFORMATIONAL = new AlertSeverity("Informational", 100, true, MxStatusIcon.INFORMATIONAL);

  /**
   * An alias for the same instance, so OK == NORMAL by reference.
   */
  public final static AlertSeverity OK = NORMAL;
}
