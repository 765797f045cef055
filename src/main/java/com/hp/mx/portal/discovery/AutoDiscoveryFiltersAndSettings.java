/*
 * Loads the discovery global settings (the IP exclusion ranges, the per-source discovery flags and
 * the device-type filter) from GlobalSettings, renders them as checkbox HTML and JavaScript for
 * the page, takes a submitted form back into the same fields and writes them out again. initialize
 * must run first, because myAllDevTypes is assigned only there and every rendering method and
 * processPost iterates it. A save is then processPost followed by saveGlobalDiscoverySettings. The
 * fields are the shared state. mySelDevTypes holds a comma-separated mix of device type names and
 * the OnlyHp/OnlyMgmt markers, and getCurrentSelections parses it for the rendering and
 * radio-button methods.
 */
package com.hp.mx.portal.discovery;

import com.hp.mx.core.client.DiscoveryClient;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxLoginBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class AutoDiscoveryFiltersAndSettings extends MxBean {

    private static final com.hp.mx.utilities.DebugSubsystem myDebug =
        new com.hp.mx.utilities.DebugSubsystem(AutoDiscoveryFiltersAndSettings.class,
            "Debug level for the Discovery global settings and filters");
    private DiscoveryClient myDiscoveryClient = null;
    /**
     * Target number of table columns for the device type checkboxes; getCbDispString derives the
     * items per column from it.
     */
    private static final int NUM_DEV_TYPE_COLS = 3;
    /**
     * Localized list of MxDisplayableEnum device types, filled in initialize from the default
     * NodeTypeMapper for the login locale.
     */
    private List            myAllDevTypes;
    private boolean         myDiscOnEventEnableState = false;
    private boolean         myDiscOnILOEnableState = false;
    /**
     * OBA and HPVM discovery start out enabled, so they read as on until initialize or processPost
     * sets them.
     */
    private boolean         myDiscOnOBAEnableState = true;
    private boolean         myDiscOnHPVMEnableState = true;
    private boolean         myDiscFilterEnableState = true;
    private String          myExclStr = "";
    /**
     * Comma-separated selection, for example "server,printer,OnlyHp"; type names and the
     * management marker share one string.
     */
    private String          mySelDevTypes = "";

  /*--------------------------------------------------------------------------------------------------------*
    Public methods
   *--------------------------------------------------------------------------------------------------------*/
    public void initialize(MxLoginBean loginBean)
    {
        final String METHOD_NAME = "initialize()";
        myDebug.enter(METHOD_NAME);

        // Runs the inherited setup before the clients and settings are read, so the inherited
        // fields such as myLoginBean are set up first.
        super.initialize(loginBean, "Discovery");

        try
        {
            if (myDiscoveryClient == null)
            {
                // Only fetched when absent, so a repeated initialize keeps the client it already
                // has.
                myDiscoveryClient = loginBean.getDiscoveryClient();
            }

            myExclStr = GlobalSettings.getProperty("exclusion_range_string", "");
            // Event discovery counts as on for any stored value except "NOT", in any case. The
            // ILO, OBA and HPVM flags below are on only when the stored value is "checked". With
            // nothing stored, event and ILO come out false and OBA and HPVM true.
            myDiscOnEventEnableState = GlobalSettings.getProperty("snmpTrapDisc_enabled_state", "NOT").equalsIgnoreCase("NOT") ? false:true;
            myDiscOnILOEnableState = GlobalSettings.getProperty("iloDisc_enabled_state", "NOT").equalsIgnoreCase("checked") ? true:false;
            myDiscOnOBAEnableState = GlobalSettings.getProperty("obaDisc_enabled_state", "checked").equalsIgnoreCase("checked") ? true:false;
            myDiscOnHPVMEnableState = GlobalSettings.getProperty("hpvmDisc_enabled_state", "checked").equalsIgnoreCase("checked") ? true:false;

            // The filter is on only for the stored word "enabled"; a missing value defaults to
            // "disabled".
            myDiscFilterEnableState = GlobalSettings.getProperty("DiscFilterState", "disabled").equalsIgnoreCase("enabled") ? true : false;
            myAllDevTypes           = com.hp.mx.core.nodemanager.NodeTypeMapper.getDefaultMapper().getLocalizedList(loginBean.getLocale());
            // With no stored selection, the servers, printers and clusters are preselected.
            mySelDevTypes           = GlobalSettings.getProperty("DiscFilterTypes", "server,printer,cluster");

        }
        catch (Throwable e)
        {
            // Failures are only logged. Fields assigned before the failing step keep their new
            // values, and the rest keep their defaults or earlier values.
            myDebug.exception("Failed to get all Controllers/Clients");
            myDebug.exception(e);
        }
    }
        /**
         *
         * @param curType
         * @return whether this type shouldn't be filtered out for the dev discovery filter
         */
        private static boolean checkShouldNotFilter(com.hp.mx.utilities.simenum.MxDisplayableEnum curType)
         {

                // For now, don't allow users to filter out these node types
                // or Complex Types
                return (
                           (curType.getOrdinal() == 14) ||
                           (curType.getOrdinal() == 13) ||
                           (curType.getOrdinal() == 6)
                           ||
           curType.toString().equals(
           com.hp.mx.core.nodemanager.NodeTypeMapper.COMPLEX_TYPE.toString()));
        }

        /**
      *
      * @param flag
      * @return Returns the code to turn on/off all the device type checkboxes
      */
         public String getEnableAllCbScriptStr(boolean flag)
         {
                // Emits one JavaScript assignment per filterable type that sets its checkbox's
                // disabled property to !flag, so flag=true enables the boxes. Types that
                // checkShouldNotFilter excludes are skipped because getCbDispString renders no
                // checkbox for them.
                StringBuffer sb = new StringBuffer();

                // Find the total number of items to display
                Iterator iter = myAllDevTypes.iterator();

                while (iter.hasNext())
                {
                    com.hp.mx.utilities.simenum.MxDisplayableEnum curType = (com.hp.mx.utilities.simenum.MxDisplayableEnum)
                                     iter.next();

                    if (checkShouldNotFilter(curType))
                    {
                        continue;
                    }

                    sb.append("              document.ConfigForm.devType_");
                    sb.append(curType.toString());
                    sb.append(".disabled = "+(!flag)+";\n");
                }

                return sb.toString();
         }

        /**
         * Builds a JavaScript condition that is true when at least one filterable type checkbox is
         * ticked. With no filterable types the result is an empty string.
         */
        public String getCbValidateStr()
         {
                StringBuffer sb = new StringBuffer();

                // Need to check if any of the device types are checked
                Iterator iter = myAllDevTypes.iterator();
                int i=0;

                while (iter.hasNext())
                {
                    com.hp.mx.utilities.simenum.MxDisplayableEnum curType = (com.hp.mx.utilities.simenum.MxDisplayableEnum)
                                      iter.next();

                    if (checkShouldNotFilter(curType))
                    {
                        continue;
                    }

                    // i counts the terms already written, so " || " goes only between terms: three
                    // types give "a.checked == true || b.checked == true || c.checked == true".
                    if (i > 0)
                    {
                        sb.append(" || \n");
                    }

                    i++;

                    sb.append("                       document.ConfigForm.devType_");
                    sb.append(curType.toString());
                    sb.append(".checked == true ");
                }

                return sb.toString();
         }

        /**
      * @return The string to display the checkboxes
      */
         public String getCbDispString()
         {
                // Makes two passes over myAllDevTypes. The first counts the excluded types in
                // countAdj so that the column height depends only on the types actually shown. The
                // second emits a checkbox and label per filterable type and closes a table cell
                // whenever the column is full.
                StringBuffer sb = new StringBuffer();
                //We need to get the current selections parsed into a List
                List curSelections = getCurrentSelections();

                // Find the total number of items to display
                Iterator iter = myAllDevTypes.iterator();

                // will display all the types and structure them into a table format
                sb.append("<table  border=0 cellspacing=0 cellpadding=10>\n");
                sb.append("<tr valign='top'>\n");
                sb.append("<td>\n");

                int countAdj=0;
                while (iter.hasNext())
                {
                    com.hp.mx.utilities.simenum.MxDisplayableEnum curType = (com.hp.mx.utilities.simenum.MxDisplayableEnum)
                         iter.next();

                    if (checkShouldNotFilter(curType))
                    {
                        // Note, we need to account for the types of we're not displaying when we compute
                        // the number of items to display per column.
                        countAdj++;
                    }
                }

                // Now that we've accounted for the number to exclude we can
                // calculate the actual number of items to display in each column
                iter = myAllDevTypes.iterator();
                int i=0;
                while (iter.hasNext())
                {
                    com.hp.mx.utilities.simenum.MxDisplayableEnum curType = (com.hp.mx.utilities.simenum.MxDisplayableEnum)
                        iter.next();

                    // get the tooltip description for this choice
                    String descLabel = curType.toString().toLowerCase().trim()+".tooltip";
                    // The key is the lowercased, trimmed type name plus ".tooltip". A result equal
                    // to that key is taken to mean that no localized text exists, and the display
                    // name is used instead.
                    String curTypeDescription = getResourceString(descLabel);

                    // if no description add one
                    if (curTypeDescription.equalsIgnoreCase(descLabel))
                    {
                        curTypeDescription = curType.getDisplayStrValue();
                    }


                    if (checkShouldNotFilter(curType))
                    {
                        // Don't display the types that can't be filtered out
                        continue;
                    }

                    sb.append("    <input type='checkbox'   ");
                    sb.append(" name='devType_" + curType.toString()+"' ");
                    sb.append(" id='devType_" + curType.toString()+"' ");
                    sb.append(" value='devType_" + curType.toString()+"' ");
                    // Every checkbox is rendered disabled; the assignments from
                    // getEnableAllCbScriptStr can clear that on the page.
                    sb.append("\tdisabled");
                    // Ticked only when the type name is an exact token of mySelDevTypes; otherwise
                    // the word "unchecked" is written as the attribute.
                    sb.append(curSelections.contains(""+curType.toString())?" checked> ":" unchecked> ");
                    sb.append(" <LABEL for='devType_");

                    sb.append(curType.toString());

                    // The tooltip uses the localized <type>.tooltip resource if it is
                    // available, else the default display name

                    sb.append("' title='");
                    sb.append(curTypeDescription );
                    sb.append("'>");

                    sb.append(curType.getDisplayStrValue());
                    sb.append("</LABEL><br>\n");
                    i++;

                    // Items per column = (shown + 1) / 3 + 1 in integer arithmetic. For 20 types
                    // with 4 excluded that is 17 / 3 + 1 = 6, so cells close after items 6 and 12,
                    // giving columns of 6, 6 and 4.
                    if ((i > 0) && ((i % ((myAllDevTypes.size()-countAdj+
                                          1)/NUM_DEV_TYPE_COLS+1)) ==0))
                    {
                        sb.append("</td><td>");
                    }
                }

                sb.append("</td>\n");
                sb.append("</tr>\n");
                sb.append("</table>\n\n");

                return sb.toString();
    }

        /**
         * Splits mySelDevTypes on commas into a new list on each call. StringTokenizer drops empty
         * tokens, so "" gives an empty list and "a,,b" gives two entries. Tokens are not trimmed,
         * so the exact-match lookups in the callers are whitespace-sensitive.
         */
        public List getCurrentSelections()
        {
                List curSelections = new ArrayList();
                StringTokenizer devTypeParser = new StringTokenizer(mySelDevTypes, ",");

                while (devTypeParser.hasMoreTokens())
                {
                    String stringValue = devTypeParser.nextToken();
                    curSelections.add(stringValue);
                }
                return curSelections;
        }

         /**
          * Returns " checked" for the HP-only radio button when the OnlyHp marker is present,
          * otherwise a single space, so the caller can append the result to the tag either way.
          */
         public String getDiscFilterHPMgmtCBStr()
         {
                List curSelections = getCurrentSelections();

                if (curSelections.contains("OnlyHp"))
                {
                    return " checked";
                }

                return " ";
         }

         /**
          * The "any" radio button is checked whenever neither "OnlyMgmt" nor "OnlyHp" is
          * present.
          */
         public String getDiscFilterAnyCBStr()
        {
                List curSelections = getCurrentSelections();

                if (!curSelections.contains("OnlyMgmt") && !curSelections.contains("OnlyHp"))
                {
                    return " checked";
                }

                return " ";
         }

         /**
          * Same pattern for the management-processor-only radio button and the OnlyMgmt marker.
          */
         public String getDiscFilterMgmtCBStr()
        {
                List curSelections = getCurrentSelections();

                if (curSelections.contains("OnlyMgmt"))
                {
                    return " checked";
                }

                return " ";
         }


         public boolean validateIpRange(String theRangeStr)
        {
                // A null input is reported valid without parsing. Otherwise carriage returns and
                // spaces are stripped, and an empty result is also valid. A non-empty string is
                // handed to ParseIpRanges as ';'-separated ranges, with file-list input allowed
                // unless IP_range_file_list_enabled says otherwise. If the add fails, a localized
                // error with the parser's message and the offending range is added and false is
                // returned. The parser is used only to check; its items are removed before
                // returning.
                boolean valid = true;
                if (theRangeStr != null)
                {
                    String rangeStr = com.hp.mx.utilities.MxStringFormatter.stripCarReturnAndSpace(theRangeStr);
                    String errMsg = null;
                    com.hp.mx.core.tools.discovery.components.ParseIpRanges parse =
                         new com.hp.mx.core.tools.discovery.components.ParseIpRanges(myLoginBean.getLocale());
                    String IPListEnable =
                           com.hp.mx.database.GlobalSettings.getProperty("IP_range_file_list_enabled", "checked");
                    // File-list input is allowed only for the value "checked", which is also the
                    // default when the setting is missing.
                    parse.setFileInputEnabled(IPListEnable.equalsIgnoreCase("checked"));

                    //Make sure that the add was successful..
                    if ((rangeStr != null) && (rangeStr.length() > 0) && (!parse.add(rangeStr, ';')))
                    {
                        errMsg = parse.getErrorMessageString() + " : " + parse.getErrorRangeString();
                        // now that we added the error messgae to the bean we need to send it to the JSP as well
                        addErrorMessage(myResourceBean.get("auto.page.error.exclusion.general")
                               + ": " + errMsg);
                        valid = false;

                    }

                    //now that the value has been copied remove this value from the list....
                    parse.removeAllItems();
                    parse = null;
                }
    return valid;
    }

    /*
     * Method to process all the input from a POST (i.e. form submission)
     */
    public boolean processPost(javax.servlet.http.HttpServletRequest request)
    {
        // Unticked checkboxes are absent from the request, so each flag is true exactly when its
        // parameter exists with any value. The return value reflects only the exclusion range
        // check.
        boolean retVal = true;
        myDiscOnEventEnableState = request.getParameter("CBTrapDisc") != null;
        myDiscOnILOEnableState = request.getParameter("CBILODisc") != null;
        myDiscOnOBAEnableState = request.getParameter("CBOBADisc") != null;
        myDiscOnHPVMEnableState = request.getParameter("CBHPVMDisc") != null;
        // The raw text is kept in myExclStr whether or not it passes validation; only the returned
        // flag tells the caller that it failed.
        myExclStr = request.getParameter("exclusionTextBox");
        retVal = validateIpRange(myExclStr);

        myDiscFilterEnableState = request.getParameter("cbDiscoverFilter") != null;

        if (myDiscFilterEnableState)
        {
            StringBuffer selDevTypes = new StringBuffer();
            com.hp.mx.utilities.simenum.MxDisplayableEnum curType;

            // Walks all of myAllDevTypes in list order, including the types that have no rendered
            // checkbox, and picks each type whose devType_<name> parameter was submitted.
            Iterator iter = myAllDevTypes.iterator();
            while (iter.hasNext())
            {
                curType = (com.hp.mx.utilities.simenum.MxDisplayableEnum) iter.next();

                if (request.getParameter("devType_"+curType.toString()) != null)
                {
                    if (selDevTypes.length() > 0)
                    {
                        selDevTypes.append(",");
                    }

                    selDevTypes.append(curType.toString());
                }
            }

            // Only "OnlyHp" or "OnlyMgmt" add a marker. Any other value, such as the "any" choice,
            // adds none, so getDiscFilterAnyCBStr reports "any" checked on the next render.
            String mgmtSel = request.getParameter("MgmtSel");
            if (mgmtSel != null)
            {
                 if (mgmtSel.equals("OnlyHp"))
                 {
                     // this sets up the values so that only HP Management processors
                     // are discovered
                     if (selDevTypes.length() > 0)
                     {
                         selDevTypes.append(",");
                     }

                     selDevTypes.append("OnlyHp");
                 }

                 if (mgmtSel.equals("OnlyMgmt"))
                 {
                     // this sets up the values so that only management processors are
                     // discovered
                     if (selDevTypes.length() > 0)
                     {
                        selDevTypes.append(",");
                     }

                    selDevTypes.append("OnlyMgmt");
                 }
            }

            // Replaces the whole previous selection, so types that are not ticked in this request
            // are dropped.
            mySelDevTypes = selDevTypes.toString();
        }
        // if the device filter is not enabled, the selected types are left unchanged

        return retVal;
    }
    /**
     * Writes every field back using the same encodings initialize reads: "checked"/"NOT" for the
     * discovery flags and "enabled"/"disabled" for the filter.
     */
    public void saveGlobalDiscoverySettings()
    {
        com.hp.mx.database.GlobalSettings.setProperty("exclusion_range_string", myExclStr);
        com.hp.mx.database.GlobalSettings.setProperty("snmpTrapDisc_enabled_state", myDiscOnEventEnableState ? "checked" : "NOT");
        com.hp.mx.database.GlobalSettings.setProperty("iloDisc_enabled_state", myDiscOnILOEnableState ? "checked" : "NOT");
        com.hp.mx.database.GlobalSettings.setProperty("obaDisc_enabled_state", myDiscOnOBAEnableState ? "checked" : "NOT");
        com.hp.mx.database.GlobalSettings.setProperty("hpvmDisc_enabled_state", myDiscOnHPVMEnableState ? "checked" : "NOT");

        com.hp.mx.database.GlobalSettings.setProperty("DiscFilterState", (myDiscFilterEnableState? "enabled" : "disabled"));
        // Stored as-is, including any OnlyHp or OnlyMgmt marker, which is the form
        // getCurrentSelections later parses.
        com.hp.mx.database.GlobalSettings.setProperty("DiscFilterTypes", mySelDevTypes);

        // Called last, after every property has been written.
        com.hp.mx.core.controllers.DiscoveryController.resetGlobalSettings();
    }

    public String getIpExclusionRangeStr()
    {
        return myExclStr;
    }

    public boolean getDiscFilterEnabledState()
    {
        return myDiscFilterEnableState;
    }

    public boolean isMyDiscOnEventEnableState()
    {
        return myDiscOnEventEnableState;
    }

    public boolean isMyDiscOnILOEnableState()
    {
        return myDiscOnILOEnableState;
    }

    public boolean isMyDiscOnOBAEnableState()
    {
        return myDiscOnOBAEnableState;
    }

    public boolean isMyDiscOnHPVMEnableState()
    {
        return myDiscOnHPVMEnableState;
    }

}
