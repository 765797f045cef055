package com.hp.mx.portal.settings;

import com.hp.mx.core.tools.discovery.components.ParseIpRanges;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxErrorDisplay;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPassword;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspWriter;

/**
 * Holds the notification form's values. The event flags hold "on"/"off" form values, while
 * GlobalSettings keeps "checked"/"NOT". initBean must run before any resource string or range
 * check is used.
 */
public class ConfigNotificationSettings {
    private static final String RES_FILE = "com.hp.mx.portal.res.ConfigNotificationSettings";

    /** Resource Bundle, loaded on first use */
    private ResourceBundle resBundle = null;

    /** Debug Subsystem Variable */
    public static DebugSubsystem myDebug = new DebugSubsystem(ConfigNotificationSettings.class, "ActionOnEvents");

    // ****************************************************************************
    //
    // Variables
    //
    // ****************************************************************************

    private MxLoginBean loginBean;

    //------------------------------------------------------------------------------
    //
    // Fields
    //
    //------------------------------------------------------------------------------

    // Var for email host name or IP
    private String emailHostName;

    // Var for the SMTP from email address
    private String emailFromAddress;

    // Var for the modem com port
    private String modemComPort;

    // Accept IP range String
    private String acceptIPRange;

    // Discard IP range String
    private String discardIPRange;

    /**
     * Stored value for a set flag. Any other stored value, or a missing one, reads as unset in
     * getSettings, except for warning.
     */
    private static final String IS_CHECKED = "checked";

    /**
     * Stored value for an unset flag. clearFlags also puts it into the form fields, where any
     * value other than "on" is saved as unset.
     */
    private static final String NOT_CHECKED = "NOT";

    // Checkbox on value
    private static final String CHECKBOX_ON = "on";

    // Checkbox off value
    private static final String CHECKBOX_OFF = "off";

    // Accept known events
    private String acceptKnownEvents;

    // Accept unknown events
    private String acceptUnknownEvents;

    // Accept known warning events
    private String acceptKnownWarning;

    // Accept known minor events
    private String acceptKnownMinor;

    // Accept known major events
    private String acceptKnownMajor;

    // Accept known informational events
    private String acceptKnownInformational;

    // Accept known critical events
    private String acceptKnownCritical;

    public String getEmailHostName() {
        return this.emailHostName;
    }

    public void setEmailHostName(String emailHostName) {
        this.emailHostName = emailHostName;
    }

    public String getEmailFromAddress() {
        return this.emailFromAddress;
    }

    public void setEmailFromAddress(String emailFromAddress) {
        this.emailFromAddress = emailFromAddress;
    }

    public String getModemComPort() {
        return this.modemComPort;
    }

    public void setModemComPort(String modemComPort) {
        this.modemComPort = modemComPort;
    }

    public String getAcceptKnownEvents() {
        return this.acceptKnownEvents;
    }

    public void setAcceptKnownEvents(String acceptKnownEvents) {
        this.acceptKnownEvents = acceptKnownEvents;
    }

    public String getAcceptUnknownEvents() {
        return this.acceptUnknownEvents;
    }

    public void setAcceptUnknownEvents(String acceptUnknownEvents) {
        this.acceptUnknownEvents = acceptUnknownEvents;
    }

    public String getAcceptKnownCritical() {
        return this.acceptKnownCritical;
    }

    public void setAcceptKnownCritical(String acceptKnownCritical) {
        this.acceptKnownCritical = acceptKnownCritical;
    }

    public String getAcceptKnownMajor() {
        return this.acceptKnownMajor;
    }

    public void setAcceptKnownMajor(String acceptKnownMajor) {
        this.acceptKnownMajor = acceptKnownMajor;
    }

    public String getAcceptKnownMinor() {
        return this.acceptKnownMinor;
    }

    public void setAcceptKnownMinor(String acceptKnownMinor) {
        this.acceptKnownMinor = acceptKnownMinor;
    }

    public String getAcceptKnownWarning() {
        return this.acceptKnownWarning;
    }

    public void setAcceptKnownWarning(String acceptKnownWarning) {
        this.acceptKnownWarning = acceptKnownWarning;
    }

    public String getAcceptKnownInformational() {
        return this.acceptKnownInformational;
    }

    public void setAcceptKnownInformational(String acceptKnownInformational) {
        this.acceptKnownInformational = acceptKnownInformational;
    }

    public String getAcceptIPRange() {
        return this.acceptIPRange;
    }

    public void setAcceptIPRange(String acceptIPRange) {
        this.acceptIPRange = acceptIPRange;
    }

    public String getDiscardIPRange() {
        return this.discardIPRange;
    }

    public void setDiscardIPRange(String discardIPRange) {
        this.discardIPRange = discardIPRange;
    }

    /** -- ***************************************************************************
    *  --
    *  --  Method: initBean
    *  --    Loads the resource bundle for this page
    *  --
    *  -- ***************************************************************************
    */

    public void initBean (JspWriter out, MxLoginBean loginBean) {
        this.loginBean = loginBean;
        // The bundle is loaded only once, so the locale of the first login bean is kept for the
        // life of this object.
        getResBundles(loginBean);
    }

    /** -- ***************************************************************************
    *  --
    *  -- Method: Get Resource Bundles
    *  --
    *  -- ***************************************************************************
    */

    public void getResBundles(MxLoginBean loginBean) {
        // Are our resources loaded already?
        if (resBundle == null) {
            // No, then try and load the resources
            resBundle = ResourceBundle.getBundle(RES_FILE, loginBean.getLocale());
        } // End If statement
    } // End getResBundle method

    // ****************************************************************************
    //
    // Method: public String getResString (String ident)
    // Inputs: ident -- pointer to a specific resource string
    // Outpus: Resource String Identified By Ident
    //
    // ****************************************************************************


    public String getResString(String ident) {
        // Never returns null. A missing key, or a call before the bundle is loaded, yields "string
        // not found: " plus the key.
        String result = null;

        try {
            result = resBundle.getString(ident);
        } catch (Exception e) {
            result = "string not found: " + ident;
        } // End Of Try-Catch Statement

        return result;
    } // End Of getResString method

    /**
     * Returns true only when the list starts with '*' and nothing but spaces, carriage returns and
     * line feeds follows it, with nothing but further line feeds after the first line feed. For
     * example, "*", "* " and "*\r\n" pass, while "*\n*", "*\n " and "*x" fail.
     */
    public boolean IsValidWildcardsIPAddress (String ipList) {
        int nCount;
        boolean bCon;
        int size;
        boolean bFound = true;

        size = ipList.length();
        nCount = 0;
        bCon = false;

        if (ipList == null || ipList.length() == 0 || ipList.charAt(0) != '*')
           return false;

        for (int i = 0; i < size; i++) {
            char c = ipList.charAt(i);

            // A line feed is neither counted nor checked. It only arms bCon, so the next character
            // that is not a line feed ends the scan with false.
            if (c == '\n') {
                if (c == '\n' && !bCon)
                  bCon = true;
                continue;
            } // End of If

            // Spaces and carriage returns are skipped so that "* " or "*\r" still count as a lone
            // wildcard. The leading '*' itself brings nCount to 1.
            if (c != ' ' && c != '\r')
              nCount++;

            // A second significant character, or any non-line-feed character right after a line
            // feed, means this is not a lone wildcard.
            if (bCon || nCount > 1) {
               bFound = false;
               break;
            } // End If

            bCon = false;
        } // End for loop

      return bFound;
    } // End IsValidWildcardsIPAddress method

    /**
     * A null or empty list counts as blank, as does one made only of spaces and line feeds. A
     * carriage return or a tab makes the list non-blank.
     */
    public boolean IsBlankIPAddress (String ipList) {
        int size = 0;

        if (ipList == null || ipList.length() == 0)
            return true;

        size = ipList.length();

        for (int i = 0; i < size; i++) {
            char c = ipList.charAt(i);
            if (c != '\n' && c != ' ')
                return false;
        } // End of for loop

        return true;
    } // End IsBlankIPAddress method

    /**
     * Collapses each run of line feeds into a single one, so "a\n\n\nb" becomes "a\nb". Carriage
     * returns are kept and break a run, so "\r\n\r\n" stays unchanged. Expects a non-null list.
     */
    public String stripLineFeed (String ipList) {
        int size;
        StringBuffer endString = new StringBuffer();
        boolean bCon = false;

        size = ipList.length();

        for (int i = 0; i < size; i++) {
            char c = ipList.charAt(i);

            if (c != '\n') {
                endString.append(c);
                bCon = false;
                continue;
            } // End If Statement

            // Only the first line feed of a run is kept. bCon stays set until a character other
            // than a line feed appears.
            if (c == '\n' && !bCon) {
                endString.append(c);
                bCon = true;
            } // End If Statement
        } // End For Loop

        return endString.toString();
    } // End stripLineFeed method

   /**
    * Validates both ranges with one parser, so discard entries are removed from what the accept
    * range added. Writes an error script to out and returns false at the first problem. A lone '*'
    * accept range is never parsed, and the final empty-range check is skipped for it.
    */
   private boolean checkIPRanges (JspWriter out) {
      String[] acceptRangeErrorMsg = new String[2];
      String[] discardRangeErrorMsg = new String[2];
      String message = null;
      String acceptRangeStr = acceptIPRange.trim ();
      String discardRangeStr = discardIPRange.trim ();
      String acceptRangeCopy = null;
      String discardRangeCopy = null;

      ParseIpRanges parse = new ParseIpRanges (loginBean.getLocale());

      // Parse IP list option

		String IPListEnable = GlobalSettings.getProperty(
                                                  "IP_range_file_list_enabled", IS_CHECKED); 

      // When the setting is missing, file input defaults to enabled.
      parse.setFileInputEnabled (IPListEnable.equalsIgnoreCase(IS_CHECKED));

      // Add Accept IP Range
      if (acceptRangeStr != null) {
         acceptRangeCopy = new String(acceptRangeStr);
         // collapse repeated line feeds
         acceptRangeStr = stripLineFeed(acceptRangeCopy);
      } // End If Statement

     // The blank check and the parse of the accept list only run when the accept list is not a
     // lone wildcard.
     if (!IsValidWildcardsIPAddress(acceptRangeStr)) {

          // A blank accept list is rejected outright rather than treated as an empty range.
          if( IsBlankIPAddress(acceptRangeStr)) {
              try {
                  MxErrorDisplay.dumpScript (out, 
								getResString("MSG_ACCEPT_IP_RANGE_BLANK_MESSAGE"), 
								getResString("MSG_ACCEPT_IP_RANGE_BLANK_ROOT"), 
								getResString("MSG_ACCEPT_IP_RANGE_BLANK_CORRECTIVEACTION"), 
								loginBean.getLocale(), MxErrorDisplay.INCLUDE_TAGS);
              } catch (IOException e) {
                        // If the formatted error page cannot be written, a plain script alert with
                        // the message text is sent instead.
                        alert(out, getResString("MSG_ACCEPT_IP_RANGE_BLANK_MESSAGE"));
                         }
              return false;
          } // End If 


         // Entries are separated by ';'. Line feeds left after stripLineFeed are passed to the
         // parser as they are.
         if (acceptRangeStr != null && acceptRangeStr.length() > 0 &&
            !parse.add(acceptRangeStr, ';')) {

            acceptRangeErrorMsg[0] = parse.getErrorMessageString ();
            acceptRangeErrorMsg[1] = parse.getErrorRangeString ();

            // The message pattern receives the parser's error text as {0} and the failing range as
            // {1}.
            message = MessageFormat.format (
                getResString("MSG_ACCEPT_IP_RANGE_BAD_MESSAGE"), 
                (Object[]) acceptRangeErrorMsg);

            try {
                MxErrorDisplay.dumpScript (out, message, getResString("MSG_ACCEPT_IP_RANGE_BAD_ROOT"), 
                                           getResString("MSG_ACCEPT_IP_RANGE_BAD_CORRECTIVEACTION"), 
                                           loginBean.getLocale(), MxErrorDisplay.INCLUDE_TAGS);
                } catch (IOException e) {
                  alert(out, getResString("MSG_ACCEPT_IP_RANGE_BAD_MESSAGE"));
                }
            return false;
         } // End If Statement
     } // End If Statement 

      // Add Discard IP Range

      if (discardRangeStr != null) {
         discardRangeCopy = new String(discardRangeStr);
         // collapse repeated line feeds
         discardRangeStr = stripLineFeed(discardRangeCopy);
      } // End If Statement

      // The discard list runs even when the accept list is a wildcard. An empty discard list is
      // skipped.
      if (discardRangeStr != null && discardRangeStr.length() > 0 &&
         !parse.delete(discardRangeStr, ';')) {

         discardRangeErrorMsg[0] = parse.getErrorMessageString ();
         discardRangeErrorMsg[1] = parse.getErrorRangeString ();

         message = MessageFormat.format (
             getResString("MSG_DISCARD_IP_RANGE_BAD_MESSAGE"), 
             (Object[]) discardRangeErrorMsg);

         try {
            MxErrorDisplay.dumpScript (out, message, getResString("MSG_DISCARD_IP_RANGE_BAD_ROOT"), 
                                       getResString("MSG_DISCARD_IP_RANGE_BAD_CORRECTIVEACTION"), 
                                       loginBean.getLocale(), MxErrorDisplay.INCLUDE_TAGS);
            } catch (IOException e) {
                   alert(out, getResString("MSG_DISCARD_IP_RANGE_BAD_MESSAGE"));
                   }
         return false;
      } // End If Statement

                    
       // If we don't have any valid IP ranges, return an alert message and return.
       if (!IsValidWildcardsIPAddress(acceptRangeStr)) {
          // After the discards, a non-wildcard accept list must still cover at least one address.
          // If everything was discarded, the duplicate-range messages are shown.
          long myAddressCount = parse.getTotalAddressCount ();
          if (myAddressCount == 0) {
              try {
                MxErrorDisplay.dumpScript (out, getResString("MSG_DISCARD_IP_RANGE_DUP_MESSAGE"), 
                                           getResString("MSG_DISCARD_IP_RANGE_DUP_ROOT"), 
                                           getResString("MSG_DISCARD_IP_RANGE_DUP_CORRECTIVEACTION"), 
                                           loginBean.getLocale(), MxErrorDisplay.INCLUDE_TAGS);
                } catch (IOException e) {
                     alert(out, getResString("MSG_DISCARD_IP_RANGE_DUP_MESSAGE") + 
                     getResString("MSG_DISCARD_IP_RANGE_DUP_ROOT"));
                }
              return false;
          } // End If
       } // End If Statement

      // The parsed ranges are only needed for validation here; the stored settings keep the raw
      // strings.
      parse.removeAllItems ();
      parse = null;
      return true;
   } // End checkIPRanges method

    /** -- ***************************************************************************
    *  --
    *  -- Method: clearFlags
    *  --
    *  -- ***************************************************************************
    */

   public void clearFlags () {
      // Accept known events
      acceptKnownEvents = NOT_CHECKED;

      // Accept unknown events
      acceptUnknownEvents = NOT_CHECKED;

      // Accept known warning events
      acceptKnownWarning = NOT_CHECKED;

      // Accept known minor events
      acceptKnownMinor = NOT_CHECKED;

      // Accept known major events
      acceptKnownMajor = NOT_CHECKED;

      // Accept known informational events
      acceptKnownInformational = NOT_CHECKED;

      // Accept known critical events
      acceptKnownCritical = NOT_CHECKED;
   } // End clearFlags method

        /**
         * Trims both ranges and validates them before any property is written, so a rejected range
         * leaves every stored setting unchanged. Returns false if validation fails or any write
         * throws. Writes made before a failure stay in place.
         */
        public boolean updateSettings(JspWriter out) {
            
            // A null range throws on trim and is stored as an empty string.
            try {
                //
                // Accept IP Range
                //
                acceptIPRange = acceptIPRange.trim();
            } catch (Exception e) {
                acceptIPRange = "";
            } // End Try-Catch Statement
        
            try {
                //
                // Discard IP Range
                //
                discardIPRange = discardIPRange.trim ();
            } catch (Exception e) {
                discardIPRange = "";
            } // End Try-Catch Statement
        
            // This must come before the writes below, since checkIPRanges reads the trimmed
            // fields.
            if (!checkIPRanges(out)) {
               return false;
            } // End If Statement
            // Each form flag maps "on", in any case, to "checked" and anything else to "NOT". A
            // null flag throws, and the catch below turns that into false.
            try {
                //
                // Accept Known Events
                //
                if ( acceptKnownEvents.equalsIgnoreCase(CHECKBOX_ON) ) {
                    GlobalSettings.setProperty("accept_known_check_state", IS_CHECKED);
                } else {
                        GlobalSettings.setProperty ("accept_known_check_state", NOT_CHECKED);
                } // End If Statement

                //
                // Accept Unknown Events
                //
                if ( acceptUnknownEvents.equalsIgnoreCase(CHECKBOX_ON) ) {
                    GlobalSettings.setProperty ("accept_unknown_check_state", IS_CHECKED);
                } else {
                    GlobalSettings.setProperty ("accept_unknown_check_state", NOT_CHECKED);
                } // End If Statement

                //
                // E-mail server and sender, as the e-mail action on events reads them
                //
                GlobalSettings.setProperty ("EmailHostName", emailHostName == null ? "" : emailHostName.trim());
                GlobalSettings.setProperty ("EmailFromAddress", emailFromAddress == null ? "" : emailFromAddress.trim());

                //
                // Accept Range
                //
             GlobalSettings.setProperty ("accept_range_string", acceptIPRange);

             //
             // Reject Range
             //
             GlobalSettings.setProperty ("discard_range_string", discardIPRange);

             //
             // Accept known critical events
             //
             if (acceptKnownCritical.equalsIgnoreCase(CHECKBOX_ON)) {
                  GlobalSettings.setProperty ("severity_critical_check_state", IS_CHECKED);
                  } else {
                      GlobalSettings.setProperty ("severity_critical_check_state", NOT_CHECKED);
                     } // End if

             //
             // Accept known informational events
             //
             if (acceptKnownInformational.equalsIgnoreCase(CHECKBOX_ON)) {
                 GlobalSettings.setProperty ("severity_informational_check_state", IS_CHECKED);
             } else {
                 GlobalSettings.setProperty ("severity_informational_check_state", NOT_CHECKED);
                } // End if

             //
             // Accept known major events
             //
             if (acceptKnownMajor.equalsIgnoreCase(CHECKBOX_ON)) {
                  GlobalSettings.setProperty ("severity_major_check_state", IS_CHECKED);
                  } else {
                      GlobalSettings.setProperty ("severity_major_check_state", NOT_CHECKED);
                     } // End if

             //
             // Accept known minor events
             //
             if (acceptKnownMinor.equalsIgnoreCase(CHECKBOX_ON)) {
                 GlobalSettings.setProperty ("severity_minor_check_state", IS_CHECKED);
                 } else {
                     GlobalSettings.setProperty ("severity_minor_check_state", NOT_CHECKED);
                    } // End if

             //
             // Accept known warning events
             //
                                      
             if (acceptKnownWarning.equalsIgnoreCase(CHECKBOX_ON)) {
                  GlobalSettings.setProperty ("severity_warning_check_state", IS_CHECKED);
                  } else {
                     GlobalSettings.setProperty ("severity_warning_check_state", NOT_CHECKED);
                      } // End if

          return true;
       } catch (Throwable t) {
              return false;
       } // End Try-Catch Statement          
    } // End updateSettings method

   /**
    * Converts the stored "checked"/"NOT" values back into the form's "on"/"off". Ranges and the
    * e-mail server and sender are copied unchanged, and a missing one becomes "".
    */
   public boolean getSettings () {
      String accept_known_check_state = 
          GlobalSettings.getProperty("accept_known_check_state", "");

      // A missing property reads as "", so the flag comes back off.
      if (accept_known_check_state.equalsIgnoreCase(IS_CHECKED)) {
          acceptKnownEvents = CHECKBOX_ON;
      } else {
          acceptKnownEvents = CHECKBOX_OFF;
      } // End If Statement

      String accept_unknown_check_state = 
          GlobalSettings.getProperty("accept_unknown_check_state", "");

      if (accept_unknown_check_state.equalsIgnoreCase (IS_CHECKED)) {
          acceptUnknownEvents = CHECKBOX_ON;
      } else {
          acceptUnknownEvents = CHECKBOX_OFF;
      } // End If Statement

      emailHostName = GlobalSettings.getProperty("EmailHostName", "");
      emailFromAddress = GlobalSettings.getProperty("EmailFromAddress", "");

      String accept_range_string = 
          GlobalSettings.getProperty("accept_range_string", "");

      acceptIPRange = accept_range_string;

      String discard_range_string = 
          GlobalSettings.getProperty("discard_range_string", "");

      discardIPRange = discard_range_string;

      String severity_critical_check_state = 
          GlobalSettings.getProperty("severity_critical_check_state", "");

      if (severity_critical_check_state.equalsIgnoreCase(IS_CHECKED)) {
          acceptKnownCritical = CHECKBOX_ON;
      } else {
          acceptKnownCritical = CHECKBOX_OFF;
      } // End If Statement

      String severity_informational_check_state =
             GlobalSettings.getProperty("severity_informational_check_state", "");

      if (severity_informational_check_state.equalsIgnoreCase(IS_CHECKED)) {
          acceptKnownInformational = CHECKBOX_ON;
      } else {
          acceptKnownInformational = CHECKBOX_OFF;
      } // End If Statement

      String severity_major_check_state = 
          GlobalSettings.getProperty("severity_major_check_state", "");

      if (severity_major_check_state.equalsIgnoreCase(IS_CHECKED)) {
          acceptKnownMajor = CHECKBOX_ON;
      } else {
          acceptKnownMajor = CHECKBOX_OFF;
      } // End If Statement

      // Accept known minor events
      String severity_minor_check_state = 
          GlobalSettings.getProperty("severity_minor_check_state", "");

      if (severity_minor_check_state.equalsIgnoreCase(IS_CHECKED)) {
         acceptKnownMinor = CHECKBOX_ON;
      } else {
         acceptKnownMinor = CHECKBOX_OFF;
      } // End If Statement

      // Accept known warning events
      String severity_warning_check_state = 
          GlobalSettings.getProperty("severity_warning_check_state", IS_CHECKED);
      // Unlike the other flags, warning defaults to "checked" when the property is missing, so it
      // reads as on.
      if (severity_warning_check_state.equalsIgnoreCase(IS_CHECKED)) {
          acceptKnownWarning = CHECKBOX_ON;
      } else {
          acceptKnownWarning = CHECKBOX_OFF;
      } // End If Statement

      return true;
   } // End getSettings method

    /** -- ***************************************************************************
    *  --
    *  -- Method: updateEmailPassword
    *  --
    *  -- ***************************************************************************
    */

    /** Update/Add the Email Password in the password store */
    public void updateEmailPassword(String password) throws Exception {
        // A failed removal is only logged, so adding still goes ahead when no old password is
        // stored. A failure to add is logged and rethrown to the caller.
        try {
            MxPassword myPassword = new MxPassword();
            // remove old property first
            try {
                myPassword.removeProperty("MxSMTPPassword");
            } catch (Exception ex) {
                myDebug.exception(ex);
            } // End Try-Catch Statement
            // add new property
            myPassword.addProperty("MxSMTPPassword", password);

        } catch (Exception ex) {
            myDebug.exception(ex);
            throw ex;
        } // End Try-Catch Statement
    } // End updateEmailPassword method

    /** -- ***************************************************************************
    *  --
    *  -- Method: removeEmailPassword
    *  --
    *  -- ***************************************************************************
    */

    /** Remove the Email Password from the password store */
    public boolean removeEmailPassword() {

        // Returns false instead of throwing when the store cannot be opened or the entry cannot be
        // removed.
        try {
            MxPassword myPassword = new MxPassword();
            myPassword.removeProperty("MxSMTPPassword");
            return true;
        } catch (Exception ex) {
            myDebug.exception(ex);
            return false;
        } // End Try-Catch Statement
    } // End removeEmailPassword method

    /** -- *************************************************************************
    *  -- Method : printResString
    *  -- Parameters: string identifier, jspWriter
    *  -- Returns: none
    *  -- Does: prints the string pointed to by the identifier
    *  -- *************************************************************************
    */

    public void printResString(String ident, JspWriter out) {

        String text = null;

        text = getResString(ident);

        // Write errors are only printed to the console and are not passed to the caller.
        try {
            out.print(text);
        } catch (Throwable e) {
            System.out.println(this.getClass().getName() + ".printResString error: " + e);
        } // End Try-Catch Statement 

    } // End Of printResString method

    /** -- *************************************************************************
    *  -- Method : showDoc
    *  -- Parameters: JspWriter, URL
    *  -- Returns: boolean (if nothing went wrong)
    *  -- Does: navigates to the html document specified by URL
    *  -- *************************************************************************
    */

    public boolean showDoc(JspWriter out, String url) {
        try {
            // The URL is escaped so that quotes or "</script>" inside it cannot end the script
            // string or the tag early.
            out.print("<script>window.navigate('" + escapeScriptString(url) + "');</script>");
            return true;
        } catch (Exception e) {
            return false;
        } // End Try-Catch Statement 
    } // End Of showDoc method

    /** -- *************************************************************************
    *  -- Method : replaceLocation
    *  -- Parameters: JspWriter, URL
    *  -- Returns: boolean (if nothing went wrong)
    *  -- Does: replaces document location with one specified by URL
    *  -- *************************************************************************
    */

    public boolean replaceLocation(JspWriter out, String url) {
        try {
            out.print("<script>location.replace('" + escapeScriptString(url) + "');</script>");
            return true;
        } catch (Exception e) {
            return false;
        } // End Try-Catch Statement 
    } // End Of replaceLocation method

    /** -- *************************************************************************
    *  -- Method : replaceParentLocation
    *  -- Parameters: JspWriter, URL
    *  -- Returns: boolean (if nothing went wrong)
    *  -- Does: replaces parent document location with one specified by URL
    *  -- *************************************************************************
    */

    public boolean replaceParentLocation(JspWriter out, String url) {
        try {
            out.print("<script>parent.document.location.replace('" + escapeScriptString(url) + "');</script>");
            return true;
        } catch (Exception e) {
            return false;
        } // End Try-Catch Statement 
    } // End Of replaceParentLocation method

    /** -- *************************************************************************
    *  -- Method : alert
    *  -- Parameters: JspWriter, message
    *  -- Returns: boolean (if nothing went wrong)
    *  -- Does: shows the message in a script alert box
    *  -- *************************************************************************
    */

    public boolean alert(JspWriter out, String message) {
        try {
            out.print("<script>alert('" + escapeScriptString(message) + "');</script>");
            return true;
        } catch (Exception e) {
            return false;
        } // End Try-Catch Statement 
    } // End Of alert method

    // Escapes a value for use inside a single-quoted script string
    private static String escapeScriptString(String value) {
        // A null value stays null, and the script then contains the text "null".
        if (value == null)
            return null;

        StringBuilder escaped = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': escaped.append("\\\\"); break;
                // Quotes and backslashes are escaped so the value stays inside the single-quoted
                // literal.
                case '\'': escaped.append("\\'"); break;
                case '"': escaped.append("\\\""); break;
                // Raw line breaks would end the script string literal, so they are written as
                // escape sequences.
                case '\n': escaped.append("\\n"); break;
                case '\r': escaped.append("\\r"); break;
                // Writing '<' as \x3C stops a "</script>" sequence in the value from closing the
                // enclosing script element.
                case '<': escaped.append("\\x3C"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    } // End Of escapeScriptString method

} // End Of ConfigNotificationSettings class
