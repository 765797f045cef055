/*
 * Backs the banner configuration pages, where each user's banner has three slots (a first status,
 * a second status and an alarm), each with a show flag, a type, a list and a label kept as user
 * preferences. initialize runs its body once per bean: it fills in defaults for missing flags and
 * types and rewrites every list preference as a checked LUID. processPost checks the values posted
 * from the page and writes them back in one call. The getters read the preferences live, fall back
 * to the defaults, and turn a list LUID into a display name through the collection or query
 * clients.
 */
package com.hp.mx.portal.custom;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.core.MxCollectionEnumerator;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.portal.ui.MxUserSettings;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
 * Backing bean for jsp pages for banner configuration
 */ 
public class MxBannerSettings extends MxBean
{
    // alarm type values
    public static final int BANNER_ANY_CRITICAL            = 1;
    /**
     * The alarm types run from 1 to 9, and processPost accepts exactly these nine values for the
     * alarm type; the status slots use only 1 and 2 (see HW_STATUS and EVENT_STATUS).
     */
    public static final int BANNER_ANY_MAJOR               = 2;
    public static final int BANNER_ANY_CRITICAL_OR_MAJOR   = 3;
    public static final int BANNER_HARDWARE_CRITICAL       = 4;
    public static final int BANNER_HARDWARE_MAJOR          = 5;
    public static final int BANNER_HARDWARE_CRITICAL_OR_MAJOR = 6;
    public static final int BANNER_EVENTS_CRITICAL         = 7;
    public static final int BANNER_EVENTS_MAJOR            = 8;
    public static final int BANNER_EVENTS_CRITICAL_OR_MAJOR = 9;
    
    public static final String      BANNER_IFRAME                = "ID_MXBANNER_IFRAME";
    public static final int         BANNER_REFRESH               = 30;
    public static final int         BANNER_RETRIES               = 4;

    // user preference attributes
    private final String    BANNER_SHOW_STATUS1     = "Banner.Show1stStatus";
    /**
     * Each slot uses four of these keys (show flag, type, list, label). initialize and processPost
     * write them and every getter reads them, so renaming a key orphans the preferences already
     * saved under it.
     */
    private final String    BANNER_STATUS1_TYPE     = "Banner.Status1Type";
    private final String    BANNER_STATUS1_LIST     = "Banner.Status1List";
    private final String    BANNER_STATUS1_LABEL    = "Banner.Status1Label";
    private final String    BANNER_SHOW_STATUS2     = "Banner.Show2ndStatus";
    private final String    BANNER_STATUS2_TYPE     = "Banner.Status2Type";
    private final String    BANNER_STATUS2_LIST     = "Banner.Status2List";
    private final String    BANNER_STATUS2_LABEL    = "Banner.Status2Label";
    private final String    BANNER_SHOW_ALARM       = "Banner.ShowAlarm";
    private final String    BANNER_ALARM_TYPE       = "Banner.AlarmType";
    private final String    BANNER_ALARM_LIST       = "Banner.AlarmList";
    private final String    BANNER_ALARM_LABEL      = "Banner.AlarmLabel";
    
    //MxPortal default user preferences
    public final String     DEFAULT_SHOW_STATUS1    = CHECKED;                      // default show 1st status
    public final String     DEFAULT_STATUS1_TYPE    = Integer.toString(BANNER_ANY_MAJOR);  // default type for 1st status
    /**
     * Used by getDefaultObjId as the name of the query that is the fallback for every list
     * setting.
     */
    public final String     DEFAULT_SYSTEM_LIST     = "All Systems";
    /**
     * The three label defaults are not final because initialize replaces them with localized text;
     * until then they are empty strings.
     */
    public       String     DEFAULT_STATUS1_LABEL   = "";
    public final String     DEFAULT_SHOW_STATUS2    = UNCHECKED;                    // default show 2nd status
    public final String     DEFAULT_STATUS2_TYPE    = Integer.toString(BANNER_ANY_CRITICAL);    // default type for 2nd status
    public       String     DEFAULT_STATUS2_LABEL   = "";
    public final String     DEFAULT_SHOW_ALARM      = UNCHECKED;                    // default show event perspectives
    public final String     DEFAULT_ALARM_TYPE      = Integer.toString(BANNER_ANY_CRITICAL);    // default for alarm = Critical Alerts
    public       String     DEFAULT_ALARM_LABEL     = "";

    /**
     * Shared by all instances; the lookup helpers use it for finest-level notes when a stored
     * value does not resolve.
     */
    private static final DebugSubsystem myDebug = new DebugSubsystem(MxBannerSettings.class
                    , "Debug setting for the System Status Panel (banner)");

    // constants
    private static final String CHECKED     = "checked";
    /**
     * Show flags are stored as either CHECKED or the empty string, and every show getter compares
     * against CHECKED, so any other stored value reads as hidden.
     */
    private static final String UNCHECKED   = "";
    
    // other values
    private final String    HW_STATUS               = Integer.toString(1);
    /**
     * Only these two strings ("1" and "2") pass processPost's check for a status type; anything
     * else becomes the slot's default type.
     */
    private final String    EVENT_STATUS            = Integer.toString(2);

    // end of constants

    private boolean alreadyInitialized              = false;
    
    /**
     * Synchronized with the alreadyInitialized flag, so concurrent or repeated calls on one bean
     * run the body once. The flag is set only at the end, so if an exception escapes, the next
     * call runs it all again.
     */
    public synchronized void initialize(MxLoginBean loginBean)
    {
        if (!alreadyInitialized)
        {
            // The base initialization runs before the resource lookups below, which read from
            // myResourceBean.
            initialize(loginBean, "MxPortal");
            DEFAULT_STATUS1_LABEL = myResourceBean.get("banner.status1.label");
            DEFAULT_STATUS2_LABEL = myResourceBean.get("banner.status2.label");
            DEFAULT_ALARM_LABEL   = myResourceBean.get("banner.alarm.label");

            MxUser      myUser = loginBean.getMxUser();
            // Hashtable rejects null values; each value put here is a non-null default or a
            // String.valueOf result.
            Map setting            = new Hashtable();

            // first status settings
            String showStatus = myUser.getUserPreference(BANNER_SHOW_STATUS1);
            // Only a missing preference gets the default; a value the user already saved is left
            // as it is.
            if (showStatus == null)
                setting.put(BANNER_SHOW_STATUS1, DEFAULT_SHOW_STATUS1);

            String status1type = myUser.getUserPreference(BANNER_STATUS1_TYPE);
            if (status1type == null)
                setting.put(BANNER_STATUS1_TYPE, DEFAULT_STATUS1_TYPE);

            // Unlike the flags and types, the list is always rewritten. For example, a stored
            // query ID such as "5" is replaced by that query's LUID, and a null or unusable value
            // is replaced by the default query's LUID.
            String status1list = myUser.getUserPreference(BANNER_STATUS1_LIST);
                setting.put( BANNER_STATUS1_LIST, String.valueOf(getLuidFromString(status1list)));
                
            // second status settings
            showStatus = myUser.getUserPreference(BANNER_SHOW_STATUS2);
            if (showStatus == null)
                setting.put(BANNER_SHOW_STATUS2, DEFAULT_SHOW_STATUS2);

            String status2type = myUser.getUserPreference(BANNER_STATUS2_TYPE);
            if (status2type == null)
                setting.put(BANNER_STATUS2_TYPE, DEFAULT_STATUS2_TYPE);

            String status2list = myUser.getUserPreference(BANNER_STATUS2_LIST);
                setting.put( BANNER_STATUS2_LIST, String.valueOf(getLuidFromString(status2list)));

            // alarms settings
            String alarmShow = myUser.getUserPreference(BANNER_SHOW_ALARM);
            if (alarmShow == null)
                setting.put(BANNER_SHOW_ALARM, DEFAULT_SHOW_ALARM);

            String alarmtype = myUser.getUserPreference(BANNER_ALARM_TYPE);
            if (alarmtype == null)
                setting.put(BANNER_ALARM_TYPE, DEFAULT_ALARM_TYPE);

            String alarmlist = myUser.getUserPreference(BANNER_ALARM_LIST);
                setting.put( BANNER_ALARM_LIST, String.valueOf(getLuidFromString(alarmlist)));
                
                
            // The three list entries above are always added, so in practice the map is non-empty
            // and settings are written on the first call. Labels are never seeded; their getters
            // fall back to the defaults instead.
            if ( ! setting.isEmpty() )  // if there are some user settings for this slot
            {
                MxUserSettings userSettings = new MxUserSettings(loginBean);
                userSettings.setClientAttributes( setting );
            }

            alreadyInitialized = true;
        }
    }

    //returns valid LUID of the query.  This winds up returning the default query line (All Systems)
    // if passed in value is null, empty, or not a valid luid of a query.
    private long getLuidFromString(String candidate)
    {
        // The default LUID is looked up before the candidate is examined, so each call costs one
        // query lookup even when the candidate is valid. Routing example: "12" parses as an int
        // and is treated as a query ID, while "123456789012" is above the int range and goes to
        // the LUID check.
        long luid = getDefaultObjId();
        
        if ( (candidate != null) && (!candidate.equals("")))
        {
            if (isInt(candidate)) //then it is a queryID - check data base
            {
                luid = getLuidFromQueryId(candidate);
            } // candidate is long string - check if it is a luid
            else
            {               
                luid = getLuidFromLongString(candidate);
            }
        }// candidate is not null or empty - could be invalid though
        return luid;
    }



	/* Returns true if candidate can be parsed as an int, false otherwise */
    private static boolean isInt( String candidate)
    {
        // Any string Integer.parseInt accepts counts, including signed values like "-5"; each
        // rejected value is noted at finest level.
        boolean isInt = false;
        try
        {
            Integer.parseInt(candidate);
            isInt = true;
        }
        catch ( NumberFormatException e1 )
        {
            myDebug.finest( "FYI: MxBannerSettings.isInt() says candidate [" + candidate + "] is NOT an int value.\n" + e1 );

        }
        return isInt;
    }// end isInt


    /**
     * Any failure, including an unknown ID or a lookup that throws, is caught and leaves the
     * default LUID; the caller has already excluded null and empty strings, so the guard here only
     * matters for other callers.
     */
    private long getLuidFromQueryId(String objId)
   {
        long theLuid = getDefaultObjId();
        if ((objId != null) && (!objId.equals("")))
        {
            try
            {
                MxQueryClient queryClient = myLoginBean.getQueryClient();
                Query list  = queryClient.getQuery(Integer.parseInt(objId));
                theLuid = list.getLUID();
             }
            catch (Exception ex)
            {
                myDebug.finest( "FYI: MxBannerSettings.getLuidFromQueryId() says objId [" + objId + "] is a valid query ID.\n" + ex );
            }
        } 
        return theLuid;
   }
   
    /**
     * myLUID changes only if Long.parseLong succeeds, so a non-numeric string such as "abc" keeps
     * the default. A parsed value is kept only if MxGUID reports it belongs to one of the two
     * class IDs named below; otherwise it too falls back to the default.
     */
    private long getLuidFromLongString(String luidCandidate)
    {
        long myLUID = getDefaultObjId();

        try
        {
            myLUID = Long.parseLong( luidCandidate ); //then it is a luid!
            // make sure we subclass one of our known custom display classes
            final int SYS_PERSPECTIVE_CLASS_ID = 541;      /* subclass ID for system perspectives */
            final int ALARM_PERSPECTIVE_CLASS_ID = 21;      /* class ID for the alarms perspective */
           if (
               ! ( ( MxGUID.isIdentifiableClass(myLUID,  ALARM_PERSPECTIVE_CLASS_ID ) ) //The Alarms perspective
               || (MxGUID.isIdentifiableClass(myLUID, SYS_PERSPECTIVE_CLASS_ID))) // a custom system perspective
              )
            {
                myLUID = getDefaultObjId();
            }// end if not good class ID
        }
        catch (Exception ex)
        {
            myDebug.finest("FYI: MxBannerSettings.getLuidFromString() says luidCandidate ["+luidCandidate+"] is NOT a valid luid." + "\n" + ex );
        } 
       
       return myLUID; 
    }
    
    // accepts request containing banner settings from jsp and writes it to properties
    public void processPost(HttpServletRequest request)
    {
        // The form is read in slot order and all entries are written together by the single
        // setClientAttributes call at the end, so a partial post never leaves half of the settings
        // updated.
        MxUserSettings userSettings = new MxUserSettings(myLoginBean);
        Map userSettingsMap         = new Hashtable();
        String setting;

        // update the first query
        setting = request.getParameter("firstStatus");
        // Only the exact string "checked" enables the slot. An absent parameter (an unticked
        // checkbox) or any other value is stored as UNCHECKED, so every post rewrites all three
        // show flags.
        if (setting == null || (!setting.equals(CHECKED)))
            setting = UNCHECKED;
        userSettingsMap.put(BANNER_SHOW_STATUS1, setting);

        setting = request.getParameter("firstStatusType");
        // Example: a posted "3" is neither "1" nor "2", so it is replaced by the first slot's
        // default "2". The second slot's default is "1", so the two slots fall back to different
        // types.
        if (setting == null || (!setting.equals(HW_STATUS) && !setting.equals(EVENT_STATUS)))
            setting = DEFAULT_STATUS1_TYPE;
        userSettingsMap.put(BANNER_STATUS1_TYPE, setting);

        // When present, the list value is the collectionID part of a ";"-separated name=value
        // string. For example, "name=X;collectionID=42" stores "42". The stored value is not
        // checked here; the list getters validate it through getLuidFromString on each read.
        setting = request.getParameter("firstStatusList");
        if (setting != null)
            userSettingsMap.put( BANNER_STATUS1_LIST, ""+parseForListChoice(request.getParameter("firstStatusList"), ";", "collectionID"));

        setting = request.getParameter("firstStatusLabel");
        // The label is stored exactly as received; when absent, like the list, it is left unchanged.
        // The label getters escape it only when it is read back.
        if (setting != null)
            userSettingsMap.put(BANNER_STATUS1_LABEL, setting);

        // update the second query
        setting = request.getParameter("secondStatus");
        if (setting == null || (!setting.equals(CHECKED)))
            setting = UNCHECKED;
        userSettingsMap.put(BANNER_SHOW_STATUS2, setting);

        setting = request.getParameter("secondStatusType");
        if (setting == null || (!setting.equals(HW_STATUS) && !setting.equals(EVENT_STATUS)))
            setting = DEFAULT_STATUS2_TYPE;
        userSettingsMap.put(BANNER_STATUS2_TYPE, setting);

        setting = request.getParameter("secondStatusList");
        if (setting != null)
            userSettingsMap.put( BANNER_STATUS2_LIST, ""+ parseForListChoice(request.getParameter("secondStatusList"), ";", "collectionID"));

        setting = request.getParameter("secondStatusLabel");
        if (setting != null)
            userSettingsMap.put(BANNER_STATUS2_LABEL, setting);

        // update the alarm settings
        setting = request.getParameter("alarm");
        if (setting == null || (!setting.equals(CHECKED)))
            setting = UNCHECKED;
        userSettingsMap.put(BANNER_SHOW_ALARM, setting);

        setting = request.getParameter("alarmType");
        // The check is an exact string match against "1" to "9", the alarm-type constants, so
        // values such as "10" or " 3" fall back to DEFAULT_ALARM_TYPE, which is "1".
        if (setting == null || (!setting.equals("1") && !setting.equals("2") && !setting.equals("3") && !setting.equals("4") && !setting.equals("5") && !setting.equals("6") && !setting.equals("7") && !setting.equals("8") && !setting.equals("9")))
            setting = DEFAULT_ALARM_TYPE;
        userSettingsMap.put(BANNER_ALARM_TYPE, setting);

        setting = request.getParameter("alarmList");
        if (setting != null)
            userSettingsMap.put( BANNER_ALARM_LIST, ""+ parseForListChoice(request.getParameter("alarmList"), ";", "collectionID"));

        setting = request.getParameter("alarmLabel");
        if (setting != null)
            userSettingsMap.put(BANNER_ALARM_LABEL, setting);

        // Writes through a fresh MxUserSettings built on the login bean; list and label keys
        // absent from the map keep their earlier values.
        userSettings.setClientAttributes(userSettingsMap);
        
    }    
    
    /**
     * Unlike the getters, this method compares without null checks, so it relies on initialize
     * having stored all three show flags. It returns false only when none of the three equals
     * "checked".
     */
    public boolean anyStatusDisplayed()
    {        
      MxUser myUser = myLoginBean.getMxUser();
      String showStatus1  = myUser.getUserPreference(BANNER_SHOW_STATUS1);
      String showStatus2  = myUser.getUserPreference(BANNER_SHOW_STATUS2);
      String showAlarm = myUser.getUserPreference(BANNER_SHOW_ALARM);
      
      if ((!showStatus1.equals("checked")) && (!showStatus2.equals("checked")) && (!showAlarm.equals("checked")))
      {
        return false;
      }

      return true;
    }

    // returns whether or not to show first status
    public boolean getShowStatus1()
    {
      // A missing preference falls back to DEFAULT_SHOW_STATUS1, which is CHECKED, so a user who
      // never saved settings sees the first status.
      MxUser myUser = myLoginBean.getMxUser();
      String showStatus  = myUser.getUserPreference(BANNER_SHOW_STATUS1);
      if (showStatus == null)
      {
        return DEFAULT_SHOW_STATUS1.equals(CHECKED);
      }
      else
      {
        return showStatus.equals(CHECKED);
      }
    }

    /**
     * Returns the stored string as it is, without range checks; only values written by processPost
     * are known to be "1" or "2".
     */
    public String getStatus1Type()
    {
      MxUser myUser = myLoginBean.getMxUser();
      String status1Type  = myUser.getUserPreference(BANNER_STATUS1_TYPE);
      if (status1Type == null)
      {
        return DEFAULT_STATUS1_TYPE;
      }
      else
      {
        return status1Type;
      }
    }

    // to add 'selected' attribute to the list item
    public boolean getStatus1TypeSelected( int optionId )
    {
      // Matching uses the decimal string of optionId. For example, with nothing stored, option 2
      // is selected because the default type is "2".
      MxUser myUser = myLoginBean.getMxUser();
      String status1Type  = myUser.getUserPreference(BANNER_STATUS1_TYPE);
      String sOptionId = "" + optionId;
      if (status1Type == null)
      {
        return DEFAULT_STATUS1_TYPE.equals( sOptionId );
      }
      else
      {
        return status1Type.equals( sOptionId );
      }
    }

    /**
     * The stored value is normalized on every read, so a bad or missing value yields the default
     * query's LUID, or "0" if that lookup also failed.
     */
    public String getStatus1List()
    {
      MxUser myUser = myLoginBean.getMxUser();
      String status1List = myUser.getUserPreference(BANNER_STATUS1_LIST);
      return String.valueOf(getLuidFromString(status1List));

    }

    public String getStatus1ListName()
    {
        // getStatus1List always returns String.valueOf of a long, so this parse does not fail.
        long luid = Long.parseLong( getStatus1List() );
        MxGUID guid = new MxGUID( luid );
        MxObjectID objId = new MxObjectID( guid );

        try
        {
          // Only LUIDs that MxGUID puts in class 541 are resolved as collections; everything else,
          // including the alarms class and the default query, goes through the query client.
          if (MxGUID.isIdentifiableClass(luid, 541)) /* subclass ID for system perspectives */
          {
            MxCollectionClient collectionClient = myLoginBean.getCollectionClient();
            MxCollection coll = collectionClient.getCollection( objId );
            return coll.getDisplayName( myLoginBean.getLocale() );
          }
          else
          {
            try
            {
              // The first attempt loads the query without its criteria, by object ID; an
              // UndefinedQueryException leads to a second attempt by numeric query ID.
              MxQueryClient myQueryClient      = myLoginBean.getQueryClient();
              Query list     = myQueryClient.getQueryWithoutCriteria(objId);
              return list.getDisplayName(myLoginBean.getLocale());
            }
            catch ( UndefinedQueryException e2 )
            {
              try
              {
                MxQueryClient myQueryClient = myLoginBean.getQueryClient();
                // The string from getStatus1List is a LUID and often will not fit in an int, so
                // this parse can throw NumberFormatException, which is logged and "" is returned.
                Query list = myQueryClient.getQuery(Integer.parseInt(getStatus1List()));
                return list.getDisplayName(myLoginBean.getLocale());
              }
              catch (MxException e)
              {
                myDebug.panic("MxBannerSettings.getStatus1ListName exception - Failed trying to get query id/name: "+e);
              }
              catch (NumberFormatException e)
              {
                myDebug.exception("MxBannerSettings.getStatus1ListName exception - Failed trying to get query id/name: "+e);
              }
            }
            catch (MxException e)
            {
              myDebug.exception("MxBannerSettings.getStatus1ListName exception -  Failed trying to get criteria-less query id/name: "+e);
            }
          }
        }
        catch (MxException e)
        {
          myDebug.exception("MxBannerSettings.getStatus1ListName exception -  Failed trying to get collection id/name: "+e);
        }

        return "";
    }

    /**
     * A stored label is escaped before it is returned; the localized default is returned without
     * escaping.
     */
    public String getStatus1Label()
    {
      MxUser myUser = myLoginBean.getMxUser();
      String status1Label  = myUser.getUserPreference(BANNER_STATUS1_LABEL);
      if (status1Label == null)
      {
        return DEFAULT_STATUS1_LABEL;
      }
      else
      {
      return escapeHtml(status1Label);
      }
    }

    // returns whether or not to show second status
    public boolean getShowStatus2()
    {
      // With nothing stored, the default is UNCHECKED, so the second status starts hidden.
      MxUser myUser = myLoginBean.getMxUser();
      String showStatus2  = myUser.getUserPreference(BANNER_SHOW_STATUS2);
      if ( showStatus2 == null )
      {
        return DEFAULT_SHOW_STATUS2.equals(CHECKED);
      }
      else
      {
        return showStatus2.equals(CHECKED);
      }
    }

    public String getStatus2Type()
    {
      MxUser myUser = myLoginBean.getMxUser();
      String status2Type  = myUser.getUserPreference(BANNER_STATUS2_TYPE);
      if (status2Type == null)
      {
        return DEFAULT_STATUS2_TYPE;
      }
      else
      {
        return status2Type;
      }
    }

    public boolean getStatus2TypeSelected( int optionId )
    {
      MxUser myUser = myLoginBean.getMxUser();
      String status2Type  = myUser.getUserPreference(BANNER_STATUS2_TYPE);
      String sOptionId = "" + optionId;
      if (status2Type == null)
      {
        return DEFAULT_STATUS2_TYPE.equals( sOptionId );
      }
      else
      {

        return status2Type.equals( sOptionId );
      }
    }

    public String getStatus2List()
    {

      MxUser myUser = myLoginBean.getMxUser();
      String status2List  = myUser.getUserPreference(BANNER_STATUS2_LIST);
      return String.valueOf(getLuidFromString(status2List));
    }

    /**
     * Unlike getStatus1ListName, this method tries the collection client for every LUID first,
     * then the query by object ID, then the query by numeric ID. Each failure is logged to the
     * session log and "" is returned.
     */
    public String getStatus2ListName()
    {
        long luid = Long.parseLong( getStatus2List() );
        MxGUID guid = new MxGUID( luid );
        MxObjectID objId = new MxObjectID( guid );
        try
        {
            // Only MxUndefinedCollectionException moves on to the query lookups; any other error
            // from the collection client goes straight to the outer catch.
            MxCollectionClient collectionClient = myLoginBean.getCollectionClient();
            MxCollection coll = collectionClient.getCollection( objId );
            return coll.getDisplayName( myLoginBean.getLocale() );
        }
        catch ( MxUndefinedCollectionException e1 )
        {
            try
            {
                MxQueryClient queryClient = myLoginBean.getQueryClient();
                Query list  = queryClient.getQuery(objId);
                return list.getDisplayName(myLoginBean.getLocale());
             }
            catch ( UndefinedQueryException e2 )
            {
                // getStatus2List is called again here, which repeats the default query lookup; a
                // LUID above the int range throws here and is logged by the Throwable catch.
                try
                {
                    MxQueryClient queryClient = myLoginBean.getQueryClient();
                    Query list  = queryClient.getQuery(Integer.parseInt(getStatus2List()));
                    return list.getDisplayName(myLoginBean.getLocale());
                 }
                catch (Throwable t)
                {
                    myLoginBean.getSessionLog().log(t);
                }
           }
           catch (Throwable t)
            {
                myLoginBean.getSessionLog().log(t);
            }          
        }
        catch (Throwable t)
        {
            myLoginBean.getSessionLog().log(t);
        }
        return ""; 
        
    }

    public String getStatus2Label()
    {
      // As with the first slot, a stored label is HTML-escaped and the default label is not.
      MxUser myUser = myLoginBean.getMxUser();
      String status2Label  = myUser.getUserPreference(BANNER_STATUS2_LABEL);
      if (status2Label == null)
      {
        return DEFAULT_STATUS2_LABEL;
      }
      else
      {
      return escapeHtml(status2Label);
      }
      
    }

    // returns whether or not to show the alarm
    public boolean getShowAlarm()
    {
      // The alarm slot also defaults to hidden, since DEFAULT_SHOW_ALARM is UNCHECKED.
      MxUser myUser = myLoginBean.getMxUser();
      String showAlarm  = myUser.getUserPreference(BANNER_SHOW_ALARM);
      if (showAlarm == null)
      {
        return DEFAULT_SHOW_ALARM.equals(CHECKED);
      }
      else
      {
      return showAlarm.equals(CHECKED);
      }
    }

    public String getAlarmType()
    {
      MxUser myUser = myLoginBean.getMxUser();
      String alarmType  = myUser.getUserPreference(BANNER_ALARM_TYPE);
      if (alarmType == null)
      {
        return DEFAULT_ALARM_TYPE;
      }
      else
      {
      return alarmType;
      }
    }

     /**
      * Same matching as the status selectors; with nothing stored, option 1 (BANNER_ANY_CRITICAL)
      * is the selected one.
      */
     public boolean getAlarmTypeSelected( int optionId )
    {
      MxUser myUser = myLoginBean.getMxUser();
      String alarmType  = myUser.getUserPreference(BANNER_ALARM_TYPE);
      String sOptionId = "" + optionId;
      if (alarmType == null)
      {
        return DEFAULT_ALARM_TYPE.equals( sOptionId );
      }
      else
      {
      return alarmType.equals( sOptionId );
      }
    }

    /**
     * Normalized the same way as the status lists, so a stored LUID passes only if it is in class
     * 21 or class 541.
     */
    public String getAlarmList()
    {
      MxUser myUser = myLoginBean.getMxUser();
      String alarmList  = myUser.getUserPreference(BANNER_ALARM_LIST);
 
      return String.valueOf(getLuidFromString(alarmList));
    }

    public String getAlarmListName()
    {
      
      // Resolved by the same three-step fallback as getStatus2ListName, ending in "" when every
      // lookup fails.
      long luid = Long.parseLong( getAlarmList() );
      MxGUID guid = new MxGUID( luid );
      MxObjectID objId = new MxObjectID( guid );
      try
      {
        MxCollectionClient collectionClient = myLoginBean.getCollectionClient();
        MxCollection coll = collectionClient.getCollection( objId );
        return coll.getDisplayName( myLoginBean.getLocale() );}
        catch ( MxUndefinedCollectionException e1 )
        {
            try
            {
                MxQueryClient queryClient = myLoginBean.getQueryClient();
                Query list  = queryClient.getQuery(objId);
                return list.getDisplayName(myLoginBean.getLocale());
             }
            catch ( UndefinedQueryException e2 )
            {
                try
                {
                    MxQueryClient queryClient = myLoginBean.getQueryClient();
                    Query list  = queryClient.getQuery(Integer.parseInt(getAlarmList()));
                    return list.getDisplayName(myLoginBean.getLocale());
                 }
                catch (Throwable t)
                {
                    myLoginBean.getSessionLog().log(t);
                }
           }
           catch (Throwable t)
            {
                myLoginBean.getSessionLog().log(t);
            }          
        }
        catch (Throwable t)
        {
            myLoginBean.getSessionLog().log(t);
        }
        return ""; 

    }

    /**
     * A stored label is escaped before display; with no stored label, the localized alarm label is
     * returned.
     */
    public String getAlarmLabel()
    {
      MxUser myUser = myLoginBean.getMxUser();
      String alarmLabel  = myUser.getUserPreference(BANNER_ALARM_LABEL);
      if (alarmLabel == null)
      {
        return DEFAULT_ALARM_LABEL;
      }
      else
      {
        return escapeHtml(alarmLabel);
      }
    }

    // encodes a plain text value for display within html
    private static String escapeHtml(String text)
    {
        // Callers pass only non-null strings, since a null would throw on text.length(). Example:
        // the label a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. The buffer starts at the input
        // length and grows as entities are added.
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '&':  sb.append("&amp;");  break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }
    
    //returns LUID of the default query
    public long getDefaultObjId()
    {
    	// Looks up the query named by DEFAULT_SYSTEM_LIST and returns the LUID of its object ID.
    	// The result is fetched again on every call, with no caching.
    	MxQueryClient queryClient = myLoginBean.getQueryClient();
    	try
        {
          	Query q = queryClient.getQuery(DEFAULT_SYSTEM_LIST);
    		MxObjectID oID = q.getObjectID();
    		return oID.getGUID().getLUID();
        }
        catch (Exception e)
        {
          myLoginBean.getSessionLog().log(e);
        }
        // Any failure is logged to the session log and 0 is returned, so every list fallback then
        // becomes the LUID 0.
        return 0;
    }
    
    // extracts the value of paramName from a delimited list of name=value pairs
    public String parseForListChoice(String unparsedString, String delimiter, String paramName)
    {
        // The default LUID is the result whenever the input is null, has no tokens, or the chosen
        // token does not split into exactly one name and one value.
        String returnId = String.valueOf(getDefaultObjId());
        if (unparsedString != null)
        {
            StringTokenizer st = new StringTokenizer(unparsedString, delimiter);
            String token = "";
            // The first token containing paramName anywhere wins. If none contains it, the loop
            // ends with token holding the last token, which is then split the same way.
            while (st.hasMoreTokens())                    
            {
                token = st.nextToken();
                if (token.indexOf(paramName) != -1)       
                    break;
            }
            // token stays "" only when the input yields no tokens at all, for example an empty
            // string or one made only of delimiters.
            if (!token.equals(""))
            {
                StringTokenizer st2 = new StringTokenizer(token, "=");
                // StringTokenizer skips empty pieces, so "collectionID=" gives one token and keeps
                // the default, and "a=b=c" gives three and also keeps it.
                if (st2.countTokens() == 2)
                {
                    try
                    {
                        st2.nextToken();
                        String value = st2.nextToken();
                        returnId = value;
                    }
                    catch(java.lang.NumberFormatException ex)
                    {
                        myLoginBean.getSessionLog().log(ex);
                    }
                }
            }
        }   //end of if string not null
        return returnId;
    }

    /**
     * Builds a listener from the user, the current selection, the login bean and the page writer,
     * then runs an enumerator over the SYSLISTS_COLLECTION collection with it; what gets written
     * to out is up to that listener.
     */
    public void displayListOptionTags(String selection, JspWriter out)
    {
        MxUser myUser = myLoginBean.getMxUser();
        MxStatusCollectionListener myStatusCollectionListener = new MxStatusCollectionListener(myUser,selection,myLoginBean,out);

        MxCollectionEnumerator myCollectionEnumerator = new MxCollectionEnumerator(myLoginBean, MxCollectionConstants_t.SYSLISTS_COLLECTION);
        myCollectionEnumerator.enumerate(myStatusCollectionListener);
    }

}
