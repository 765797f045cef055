/*
 * Fixed set of OS constants, each of which registers itself in two static maps as it is built, one
 * keyed by numeric id and one by upper-cased code, so the constants can be looked up later.
 * Display names come from a per-locale resource bean keyed by the code. Sorting and toString use
 * the default locale, while equality and hashing use only the id.
 */
package com.hp.mx.core.nodemanager;

import com.hp.mx.portal.res.MxResourceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Defines value object for OS names.
 */
public final class MxOsNames_t implements Comparable, Serializable {
  /**
   * Raw OS code, used both as the resource key and as the fallback display text.
   */
  private final String myOs;
  private final int myId;

  // The lookup maps must be declared before the constant instances below,
  // since each instance registers itself in them.
  private static HashMap osById = new HashMap();
  private static HashMap osByName = new HashMap();
  private static Map ourResourceBeans =
       Collections.synchronizedMap(new HashMap());
  
  /**
   * Private, so only the constants below exist; a repeated id or code would replace the earlier
   * entry in its map.
   */
  private MxOsNames_t(final String os, final int id) {
    myOs = os;
    myId = id;
    osById.put(new Integer(id), this);
    osByName.put( os.toUpperCase(), this );
  }

  public String toString() {
    return getOsName( Locale.getDefault() );
  }
  
  /**
   * Copies the registered constants into a new list and sorts it by localized name through
   * compareTo, so the order can differ between default locales.
   */
  public static ArrayList getAllEntries() {
    Collection osColl = osById.values();
    ArrayList osList = new ArrayList();
    
    for ( Iterator iterator = osColl.iterator(); iterator.hasNext(); ) {
      MxOsNames_t os = (MxOsNames_t) iterator.next();
      osList.add( os );
    }
    
    Collections.sort( osList );
    
    return osList;
  }
  
  /**
   * Returns null when no constant has that id, e.g. 0 or 13.
   */
  public static MxOsNames_t getOs(int value) {
    return (MxOsNames_t) osById.get(new Integer(value));
  }

  /**
   * Case-insensitive: "tru64" and "TRU64" both find the constant coded "Tru64"; an unknown code
   * gives null.
   */
  public static MxOsNames_t getOs(String value) {
    assert value != null;
    return (MxOsNames_t) osByName.get(value.toUpperCase());
  }
  
  public String getOsName( Locale locale ) {
    // The per-locale bean cache is a synchronized HashMap; concurrent first
    // requests may each create a bean.
    MxResourceBean theResourceBean = (MxResourceBean) ourResourceBeans.get(locale);

    if ( theResourceBean == null )
    {
        // This is the first request for the table for this locale.
        // Create the bean.
        //
        theResourceBean = new MxResourceBean( locale, "MxOsNames" );
        ourResourceBeans.put( locale, theResourceBean );
    }
    
    // If the bundle has no entry for the code, the code itself is returned.
    return theResourceBean.getString(myOs, myOs);
  }
  
  public boolean equals( Object o )
  {
    if ( o == null )
    {
      return false;
    }
    if ( ! ( o instanceof MxOsNames_t ) )
    {
      return false;
    }
    MxOsNames_t other = (MxOsNames_t) o;
    if ( other.myId == myId )
    {
      return true;
    }
    return false;
  }

  /**
   * Compares localized names, creating resource beans as needed; a null or another type always
   * yields -1.
   */
  public int compareTo(final Object obj) {
    if (obj != null && obj instanceof MxOsNames_t) {
      return getOsName(Locale.getDefault()).compareTo(((MxOsNames_t) obj).getOsName(Locale.getDefault()));
    }

    return -1;
  }
  
  public int hashCode()
  {
    return myId;
  }

  public String getOsCode() {
    return myOs;
  }
  
  public static final String OS_NAME_STRING_HPUX = "HPUX";
  public static final String OS_NAME_STRING_WINDOWS = "WINNT";
  public static final String OS_NAME_STRING_LINUX = "LINUX";
  public static final String OS_NAME_STRING_NOVEL = "NOVEL";
  public static final String OS_NAME_STRING_TRU64 = "Tru64";

  /**
   * Ids run from 1 to 12 without gaps; getOs(int) depends on them staying unique.
   */
  public static final MxOsNames_t HT_OS_NAME_STRING_HPUX = new MxOsNames_t(OS_NAME_STRING_HPUX, 1);
  public static final MxOsNames_t HT_OS_NAME_STRING_WINDOWS = new MxOsNames_t(OS_NAME_STRING_WINDOWS, 2);
  public static final MxOsNames_t HT_OS_NAME_STRING_LINUX = new MxOsNames_t(OS_NAME_STRING_LINUX, 3);
  public static final MxOsNames_t HT_OS_NAME_STRING_NOVEL = new MxOsNames_t(OS_NAME_STRING_NOVEL, 4);
  public static final MxOsNames_t HT_OS_NAME_STRING_TRU64 = new MxOsNames_t(OS_NAME_STRING_TRU64, 5);
  public static final MxOsNames_t HT_OS_NAME_STRING_UNIX = new MxOsNames_t("Unix", 6);
  public static final MxOsNames_t HT_OS_NAME_STRING_NSK = new MxOsNames_t("NSK", 7);
  public static final MxOsNames_t HT_OS_NAME_STRING_OS2 = new MxOsNames_t("OS2", 8);
  public static final MxOsNames_t HT_OS_NAME_STRING_VMS = new MxOsNames_t("OPENVMS", 9);
  public static final MxOsNames_t HT_OS_NAME_STRING_UNKNOWN = new MxOsNames_t("Unknown", 10);
  public static final MxOsNames_t HT_OS_NAME_STRING_UNDEPLOYED = new MxOsNames_t("Undeployed", 11);
  public static final MxOsNames_t HT_OS_NAME_STRING_MGMTPROC = new MxOsNames_t("MgmtProc", 12);
}
