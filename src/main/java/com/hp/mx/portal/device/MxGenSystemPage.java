/*
 * Renders HTML fragments for a device's system page into a JSP writer: a collapsible table of
 * property groups read from XML elements, a status table, and a one-line notice about the last
 * data collection. The status table holds hardware, software, management-processor, plug-in and
 * status-source entries, followed by related-tool links. The public dump methods each write their
 * own fragment and can be called independently; they share only the image paths and the debug
 * logger. Drilldown and data-collection links are written only when the tool client of the
 * logged-in session lists the tool for this node. Text placed inside javascript: links goes
 * through escapeJsString.
 */
package com.hp.mx.portal.device;

import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.controllers.MpoController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.core.tools.datacollection.DataCollectorComponent;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.portal.applet.utilities.resources.UIBundle;
import com.hp.mx.portal.core.MxAction;
import com.hp.mx.portal.core.MxActionList;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.ApiUtility;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.jsp.JspWriter;

import org.jdom.Element;

public class MxGenSystemPage
{
    /**
     * The image paths are built from the HTML base URL. EXPAND_IMG points at the contract button
     * and COLLAPSE_IMG at the expand button, so an open group shows the contract icon.
     */
    String IMG_DIR = MxHtmlUtil.URL_BASE + "/images";
    String EXPAND_IMG = IMG_DIR + "/button_tree_contract.gif";
    String COLLAPSE_IMG = IMG_DIR + "/button_tree_expand.gif";

    /**
     * One logger shared by all instances, used by the dump methods to record failures they catch
     * and swallow.
     */
    private final static DebugSubsystem myDebug = new DebugSubsystem(MxGenSystemPage.class,"This debug is for Identity");

    /**
     * Writes two buttons that call ManageAllGroups with 1 or 0. Then, for each entry i, it writes
     * a header row in cell ID_GROUP<i> and an empty cell GROUP<i>_CONTENT; the same index i is
     * passed to groupSelectToggle. Each list entry must be a JDOM Element with a name child and an
     * id attribute, or the cast or getChild calls fail.
     */
    public void dumpGroups(List groupList,
			   String groupToOpen,
			   Locale myLocale,
			   JspWriter out)
	throws IOException
    {
	// Note: add 'Expand All' and 'Collapse All' buttons
        out.println("<p></p>");
	out.println("<table cellpadding='0' cellspacing='0' width='100%'>");

        out.println("<tr><td>");
        out.println("<div class='buttonSet buttonsAreLeftAligned' style='margin-top:3px;margin-right:0px;margin-bottom:0px;margin-left:-11px;'>");
        out.println("<div class='bWrapperUp'><div><div><button type='button' class='hpButtonVerySmall' onClick='javascript:ManageAllGroups(1)'>+&nbsp;+</button></div></div></div>");
        out.println("<div class='bWrapperUp'><div><div><button type='button' class='hpButtonVerySmall' onClick='javascript:ManageAllGroups(0)'>&ndash;&nbsp;&ndash;</button></div></div></div>");
        out.println("</div><div class='clearFloats'></div>");
        out.println("</td></tr>");
        out.println("<tr><td>&nbsp;</td></tr><tr></tr>");

	for (int i = 0; i < groupList.size(); i++) {
	    Element oneGroup = (Element) groupList.get(i);
	    out.println("<tr>");
	    out.println("<td id='ID_GROUP" + i + "' colspan='2'><b>");
	    // getText returns only the direct text of the name element. When that is blank, a
	    // localized child is used. Locale.US takes the trimmed en_US child, Locale.JAPANESE tries
	    // ja and falls back to en_US, and anything else takes en_US untrimmed. Locale.JAPANESE
	    // carries only the language, so a ja_JP locale does not equal it and takes the en_US
	    // branch.
	    String groupName = oneGroup.getChild("name").getText();
	    if ( groupName.trim().equals("") ) {
		if ( myLocale.equals(Locale.US) ) {
		    groupName = oneGroup.getChild("name").getChild("en_US").getTextTrim();
		}
		else if ( myLocale.equals(Locale.JAPANESE) ) {
		    groupName = oneGroup.getChild("name").getChildTextTrim("ja");
		    // getChildTextTrim gives null when there is no ja child, and an empty string when that
		    // child is blank; both cases fall back to en_US.
		    if ( groupName == null || groupName.length() == 0 )
			groupName = oneGroup.getChild("name").getChild("en_US").getText();
		}
		else {
		    groupName = oneGroup.getChild("name").getChild("en_US").getText();
		}
	    }
	    String groupId = oneGroup.getAttributeValue("id");
	    // The first group is always drawn open, and so is any group whose id matches groupToOpen,
	    // ignoring case. With a null groupToOpen, only the first group opens. Every other group
	    // gets the closed icon.
	    if (i == 0 ||
		(groupToOpen != null && groupToOpen.equalsIgnoreCase(groupId)) ) {
		// Open the folder
		out.println("<a href='javascript:groupSelectToggle(\"ID_GROUP" + i + "\", " + i + ")'>"
			    + "<img src='" + EXPAND_IMG +"' border='0'></a>&nbsp;"
			    + MxHtmlUtil.encodeHtmlEntities(groupName) + "</b></td>");
	    }
	    else {
		// Same markup as the open branch except for the icon.
		out.println("<a href='javascript:groupSelectToggle(\"ID_GROUP" + i + "\", " + i + ")'>"
			    + "<img src='" + COLLAPSE_IMG +"' border='0'></a>&nbsp;"
			    + MxHtmlUtil.encodeHtmlEntities(groupName) + "</b></td>");
	    }
	    out.println("</tr>");
	    out.println("<tr>");
	    out.println("<td id='GROUP" + i + "_CONTENT'></td></tr>");
	}
	out.println("</table>");
    }

    /**
     * Writes the status table in a fixed order: heading, snooze notice, hardware, software,
     * management processor, plug-ins 1 to 4, status sources, then related links. Each plug-in row
     * appears only when its installed flag is set.
     */
    public void dumpStatusInfo(MxDeviceBean deviceBean,
                               MxResourceBean deviceBundle,
                               JspWriter out,
                               MxLoginBean loginBean,
                               MxActionList actionList)
        throws IOException
    {

        out.println("<table>");
        out.println("<tr></tr>");
        // dump status info
        out.println("<tr>");
        out.println("<td><b>" + deviceBundle.getString("STATUS_INFO") + "</b></td></tr>");
        if ( deviceBean.isSnooze() ) {
            out.println("<tr></tr>");
            // A null snooze time marks polling as suspended with no end date and uses the
            // suspend-info class. Otherwise the time is printed as the bean returns it.
            if ( deviceBean.getSnoozeTime() == null ) {
                out.println("<tr><td class='suspend-info'>" + deviceBundle.getString("SNOOZE_NEVER_POLL") + "</td></tr>" );
            } else {
                out.println("<tr><td>" + deviceBundle.getString("SNOOZE_MODE") + "</td></tr>");
                out.println("<tr><td >" + deviceBean.getSnoozeTime() + "</td></tr>" );
            }

        }
        out.println("</tr><tr></tr>");
        if (deviceBean.getHWStatus() != null) {
            out.println("<tr>");
            // The hardware icon is always shown; it is wrapped in a link only when the bean
            // reports a status URL for this login.
            if (deviceBean.isThereHWStatusUrl(loginBean)) {
		out.println("<td class='status_link'><img src=" + deviceBean.getHWStatus() +">&nbsp;"
		            +"<a href='" + deviceBean.getHWStatusUrl(loginBean) +"' target='hs_window'>"
                + deviceBundle.getString("HW_STATUS") + "</a></td></tr>");
            }
            else {
		out.println("<td class='status_link'><img src=" + deviceBean.getHWStatus() +">&nbsp;"
		            + deviceBundle.getString("HW_STATUS") + "</td></tr>");
            }
        }
        //display sw status even if the sw status link is empty
        if (deviceBean.getSWStatus() != null) {
            out.println("<tr>");
            // Software status follows the same pattern, but the link choice depends only on
            // whether the URL is null.
            if (deviceBean.getSWStatusUrl() != null) {
                out.println("<td class='status_link'><img src=" + deviceBean.getSWStatus()
                    +">&nbsp;<a href=" + deviceBean.getSWStatusUrl() + " target='sw_window'>"
                    + deviceBundle.getString("SW_STATUS") + "</a></td></tr>");
            }
            else {
                out.println("<td class='status_link'><img src=" + deviceBean.getSWStatus()
                    +">&nbsp;" + deviceBundle.getString("SW_STATUS") + "</td></tr>");
            }
        }

        // Display MP Status when web agent is deployed.
        if ( deviceBean.hasMPRelation() && (! deviceBean.isMP()) ) {

            // Only the first key of the management-processor list is used. The array is indexed
            // without a length check, so a device with an MP relation needs at least one key.
            int mpKey = (deviceBean.getMPDeviceKeyList())[0];
            if( deviceBean.getMPStatus(mpKey) != null){
                out.println("<tr>");
                if( deviceBean.getMPUrl(mpKey) != null){
                    out.println("<td class='status_link'><img src="+deviceBean.getMPStatus(mpKey)
                        +">&nbsp;<a href=" + deviceBean.getMPUrl(mpKey) + " target='new_window'>"
                        + deviceBundle.getString("MP_STATUS") + "</a></td></tr>" );
                }else{
                    out.println("<td class='status_link'><img src="+deviceBean.getMPStatus(mpKey)
                        +">&nbsp;" + deviceBundle.getString("MP_STATUS") + "</td></tr>" );
                }
            }
        }

		// display Performance Status and link only when the Performance component is installed
		String PerfComponentExistStr = GlobalSettings.getProperty("PerformanceModuleInstalled","no");
		// Each plug-in flag is read from GlobalSettings, defaults to "no" when absent, and is
		// compared to YES ignoring case. Status index 1 is performance and carries no link.
		if (PerfComponentExistStr.equalsIgnoreCase("YES")) {
	       out.println("<tr>");
	       // plug-in application index 1: performance
	       if (deviceBean.getPlugInApplicationStatus(1) != null) {
		       out.println("<td class='status_link'><img src="+deviceBean.getPlugInApplicationStatus(1)
			     +">&nbsp;" + deviceBundle.getString("PERF_STATUS") + "</td></tr>" );
	       }
        }
		String LDComponentExistStr = GlobalSettings.getProperty("LockdownModuleInstalled","no");
		// Lockdown status, index 2, additionally requires MxCMS.isWindows to be true. It links to
		// its status URL in the anh_window frame.
		if (LDComponentExistStr.equalsIgnoreCase("YES")&& (MxCMS.isWindows())) {
			out.println("<tr>");
			// plug-in application index 2: lockdown
			if (deviceBean.getPlugInApplicationStatus(2) != null) {
				out.println("<td class='status_link'><img src="+deviceBean.getPlugInApplicationStatus(2)
					+">&nbsp;<a href=" + deviceBean.getPlugInApplicationStatusUrl(2) + " target='anh_window'>"
					+ deviceBundle.getString("LOCKDOWN_STATUS") + "</a></td></tr>" );
			}
        }

		// VMM status is index 3 and needs only its installed flag.
		String VMMComponentExistStr = GlobalSettings.getProperty("VMMInstalled","no");
		if (VMMComponentExistStr.equalsIgnoreCase("YES")) {
			out.println("<tr>");
			// plug-in application index 3: VMM
			if (deviceBean.getPlugInApplicationStatus(3) != null) {
				out.println("<td class='status_link'><img src="+deviceBean.getPlugInApplicationStatus(3)
					+">&nbsp;<a href=" + deviceBean.getPlugInApplicationStatusUrl(3) + " target='anh_window'>"
					+ deviceBundle.getString("VMM_STATUS") + "</a></td></tr>" );
			}
        }
        
		String AMComponentExistStr = GlobalSettings.getProperty("AMInstalled","no");
		// AM status is index 4 and, like lockdown, also needs MxCMS.isWindows.
		if (AMComponentExistStr.equalsIgnoreCase("YES") && (MxCMS.isWindows())) {
			out.println("<tr>");
			// plug-in application index 4: AM
			if (deviceBean.getPlugInApplicationStatus(4) != null) 
			{
				// The AM link does not go to a separate URL. It reopens this node's system page in
				// a new workspace with selection=ID_PRP. The subtitle "name (type)" is escaped so
				// quotes in the system name cannot break the script string.
				String amfrag = "MxPortalWorkspaceCreateUrlEx(\"System Page\",\""
                        		+ escapeJsString(deviceBean.getSystemName() + " (" + deviceBean.getSystemType() 
                        		+ ")") + "\"," + "\"/mxportal/DevicePage/devicepage.jsp?&nodeId=" 
					    + deviceBean.getNodeId().toString() + "&selection=ID_PRP\")";
				String jumpURL = "'javascript:" + amfrag + "'";
				out.println("<td class='status_link'><img src="+deviceBean.getPlugInApplicationStatus(4)
                        		+">&nbsp;" + "<a href=" + jumpURL+ ">"
                        		+ deviceBundle.getString("AM_STATUS") + "</a></td></tr>" );
            }
        }

        // Every status source registered with the default manager is examined. Only those whose
        // showStatus text contains "SystemPage" produce a row.
        NodeStatusSourceManager nodeSSMgr = NodeStatusSourceManager.getDefaultManager();
        Collection listSSName = nodeSSMgr.getStatusSources();
        
        ArrayList nodeList = new ArrayList();
        // The list holds just this node, so the tool client returns the tools the session user may
        // run against this one device.
        nodeList.add(new MxObjectID(deviceBean.getNodeId()));
        
        // loop over status sources whose showStatus contains "SystemPage"
        String jumpURL=null;
	    Iterator iter = listSSName.iterator();
        while(iter.hasNext())
        {
            DeviceStatusSource oneStatusSource = (DeviceStatusSource)iter.next();
            
            if (oneStatusSource.getShowStatus() == null || oneStatusSource.getShowStatus().indexOf("SystemPage") == -1 )
                continue;

            // get status source name
            String ssName = oneStatusSource.getName();
            // get status description
	        UIBundle rb = ApiUtility.getResourceBundle("tableHeader", loginBean.getXeUserSession().getLanguage());
	        // The description is looked up in the tableHeader bundle by source name in the
	        // session's language. The icon comes from the bean using the source's DBV table and
	        // column.
	        String statusDesp = rb.getString("tableHeader", ssName, "description");
            // get dbv_table, dbv_column
            String dbvTable = oneStatusSource.getDBVTable();
            String dbvColumn = oneStatusSource.getDBVColumn();
            String statusIcon = deviceBean.getGenPlugInApplicationStatus(dbvTable,dbvColumn);
	        // get list of tools
	        String  ddTools = oneStatusSource.getDrilldown();
            // for each tool, check if they are in the list of tools associated with node
	        String[] szToolList = ddTools.split(";");
            MxToolName toolName = null;
	        MxToolClient myToolClient = loginBean.getToolClient();
	        boolean foundTool = false;
	        MxTool myTool = null;
            try {
	            for ( int j = 0; j<szToolList.length; j++ )
	            {
	                toolName = new MxToolName(szToolList[j]);
		            MxObjectID myObjectID = new MxObjectID(toolName);
		            myTool = myToolClient.getTool(myObjectID);
		            List toolList =	myToolClient.getToolsForSessionUserAndNodes(nodeList);
                    if (toolList.contains(myTool))
                    {
                        foundTool=true;
                        break;
                    }
	            }
            } catch (Throwable e) {
                // Any failure while resolving tools drops the link for this source only; the loop
                // carries on with the next source.
                foundTool = false;
                jumpURL = null;
                myDebug.error("MxGenSystemPage::dumpStatus -- "+e.getLocalizedMessage());
            }
            // if not found, dump nothing, otherwise dump with a link
	        if (foundTool)
	        {
                // The drilldown URL carries both the tool GUID and the node GUID. When there is no
                // icon, six spaces stand in for it so the text keeps roughly the same indent.
                jumpURL = "/mxportal/drilldown/MxLaunchDrilldownTool.jsp?toolGUID=" + myTool.getGUID().toString() +
                         "&nodeGUID=" + deviceBean.getNodeId().toString();
                if (myTool.getClientAttribute("target-frame") == null) {
                    if (statusIcon != null)
			            out.println("<tr><td class='status_link'><img src="+statusIcon
				            +">&nbsp;"+ "<a href="+ jumpURL+ ">" + statusDesp + "</a></td></tr>");
		            else
                        out.println("<tr><td class='status_link'>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+ "<a href="+ jumpURL+ ">" + statusDesp + "</a></td></tr>");
                }
                else {
                    // When the tool has a target-frame client attribute, the link opens in that
                    // named frame.
                    if (statusIcon != null)
                        out.println("<tr><td class='status_link'><img src="+statusIcon
                            +">&nbsp;"+ "<a href="+ jumpURL + " target='"+ myTool.getClientAttribute("target-frame") +"'>" + statusDesp + "</a></td></tr>");
                    else
                        out.println("<tr><td class='status_link'>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+ "<a href="+ jumpURL+ " target='"+ myTool.getClientAttribute("target-frame") +"'>" + statusDesp + "</a></td></tr>");
		        }
	        }
        }
        out.println("</div>");
        
        out.println("<tr></tr><tr></tr><tr></tr>");
        // Any failure in the related-links section is logged, and the method returns before
        // writing the closing rows and the table end tag.
        try {
	    // Display the related links for a module
	    ArrayList listLink = deviceBean.buildMoreInfoLinks(loginBean,
							       actionList,
							       deviceBundle);
	    // The heading and links are written only when the list has two or more entries.
	    if (listLink.size()-1 > 0) { // having link
		out.println("<tr><td colspan='2'><b>" + deviceBundle.getString("MORE_INFO") + "</b></td></tr>");
		out.println("<tr></tr>");
		MxToolClient myToolClient = loginBean.getToolClient();
		MxToolName sysPageToolName = new MxToolName("System Page");
            	MxObjectID myObjectID = new MxObjectID(sysPageToolName);
		MxTool sysPageTool = myToolClient.getTool(myObjectID);
		// The System Page tool's GUID is looked up so the page does not link to itself.
		MxGUID sysPageGUID = sysPageTool.getGUID();
		for (int i = 0; i < listLink.size(); ++i)  {
		    MxTool myTool = (MxTool)listLink.get(i);
		    if ( myTool.getGUID().equals(sysPageGUID) )
			continue;
		    out.println("<tr>");
		    String frameName = myTool.getClientAttribute("target-frame");
		    // A tool with a target-frame attribute opens LaunchLinks.jsp, by a relative path, in
		    // that frame. Any other tool opens in a new workspace titled with the tool name, with
		    // the subtitle "name (type)".
		    if (frameName != null) {
			out.println("<td class='status_link'><a href='LaunchLinks.jsp?toolGUID=" +
				    myTool.getGUID().toString()+ "' target='" + frameName + "'>" +
				    deviceBean.getDisplayToolName(myTool) + "</a></td></tr>");
		    }
		    else {
			String szLaunch = "/mxportal//DevicePage/LaunchLinks.jsp?toolGUID=" +
			    myTool.getGUID().toString();
			String szToolName = myTool.getNameString();
                	String szSubTitle = deviceBean.getSystemName() + " (" + deviceBean.getSystemType()
			    + ")";
			String szDrilldown = "javascript:MxPortalWorkspaceCreateUrlEx(\"" +
			    szToolName + "\", \"" + escapeJsString(szSubTitle) + "\"," + "\"" +
			    szLaunch + "\")";
			out.println("<td class='status_link'><a href='" + szDrilldown +
				    "'>"+ deviceBean.getDisplayToolName(myTool) +"</a></td></tr>");
		    }
		}
	    }
	}
	catch (Throwable e) {
	    myDebug.error("MxGenSystemPage::dumpStatus " + e.getLocalizedMessage());
	    return;
	}
	out.println("<tr></tr><tr></tr><tr></tr>");
        out.println("</table>");
    }

    
    /**
     * A device counts as collectable in three cases: it is an SMI device; it has an IP address and
     * a type other than "Unmanaged"; or it has no IP address but at least one management path
     * manages it. Persistence and undefined-node errors return false.
     */
    private boolean isCollectable(MxDeviceBean deviceBean) {
        
        if ( deviceBean.isDeviceSMI() )
            return true;
        
        try {
            MxNode mx = deviceBean.getMxNode();
        
            if ( deviceBean.getIPAddress() != null ) {
                // We directly manage this device..
                String type = mx.getDeviceType();
                // compareTo is case-sensitive, so only the exact string "Unmanaged" excludes a
                // directly managed device.
                if (type.compareTo("Unmanaged")!=0)
                    return true;
             
                // Otherwise..
                return false;
            }
        
            // Otherwise..  this is being managed by a remote node
        
            // we are assuming that we have already tested for isSMI node
            // see if any managers for this device
            // If mpos exist for this device, then we show update info
            MpoController mpo = MpoController.getDefaultController();
            MxCoreTransaction tx = new MxCoreTransaction();
            // The management paths are looked up by the node's GUID within a new core transaction.
            List existingMros   = mpo.getListofManagementPathsManaging(tx,mx.getGUID());

            if ( existingMros.size() > 0 ) {
                return true;
            }
        } catch (MxObjectPersistenceException e) {
            return false;
        } catch (MxUndefinedNodeException e) {
            return false;
        }
        return false;
    }
    
    /**
     * Writes nothing when the device is not collectable or has never been collected. Otherwise it
     * picks a three-argument format that includes the rounded time, or a two-argument format when
     * there is no usable completion time.
     */
    public void dumpDataCollectionLine(
            MxDeviceBean deviceBean,
            MxResourceBean resourceBean,
            MxLoginBean loginBean,
            JspWriter out)
    {
        
        if ( ! isCollectable(deviceBean) )
            return;
        
        try {
        
            MxNode node = deviceBean.getMxNode();
        
            // Get the date.
            Date lastCollectionStarted = DataCollectorComponent.getDeviceLastCollectedTime(node);
            // a system whose data was never collected has no line
            if ( lastCollectionStarted == null )
                return;
            // Example: a start at 10:00 with a completion at 09:00 means a newer run has not
            // finished. The completion time is then dropped, delta comes back null, and
            // UPDATE_FORMAT_NOLASTUPDATE is used.
            Date lastCollectionComplete = DataCollectorComponent.getDeviceLastCollectedTimeCompleted(node);
            int state = DataCollectorComponent.getDeviceCollectedState(node);
            // state 2: collection complete; otherwise, or if the complete time is stale, ignore the complete time
            if ( state != 2 || lastCollectionComplete == null ||lastCollectionStarted.getTime() > lastCollectionComplete.getTime() ) {
                lastCollectionComplete = null;
            }
            
        
            // The rounded text measures the span from the start of the last collection to its
            // completion, not the time from then until now.
            String deltaString = getRoundedDeltaString(lastCollectionStarted, lastCollectionComplete, resourceBean);
        
            // Dump a line like...
            // Updated <hyperlink if collectable> 16/Aug/2004 4:31pm GMT (approximately 2 hours ago)
            
            MxDateAndTime date = new MxDateAndTime(new Locale("en", "US"), lastCollectionStarted);
        
            if ( deltaString != null )
                out.println(MessageFormat.format(
                        resourceBean.getString("UPDATE_FORMAT"),
                        getUpdateHyperlink(deviceBean, resourceBean,loginBean),
                        date.getDateTimeStringSIMFormat(),
                        deltaString));
            else
                out.println(MessageFormat.format(
                        resourceBean.getString("UPDATE_FORMAT_NOLASTUPDATE"),
                        getUpdateHyperlink(deviceBean, resourceBean,loginBean),
                        date.getDateTimeStringSIMFormat()));
        } catch (IOException e) {
            // A write failure is printed to standard error and swallowed, so the caller never sees
            // it.
            e.printStackTrace();
        }
        
        return;
    }

    
    /**
     * Returns null when either date is missing. Because the caller drops a completion earlier than
     * the start, the difference is never negative here. Milliseconds are truncated to whole
     * seconds.
     */
    private String getRoundedDeltaString(Date lastCollectionStarted, Date lastCollectionComplete, MxResourceBean resourceBean) {
        
        if ( lastCollectionStarted != null && lastCollectionComplete != null ) {
            long delta = lastCollectionComplete.getTime() - lastCollectionStarted.getTime();
            long seconds = delta / 1000;
        
            return getRoundedDeltaString(seconds,resourceBean);
        }
        
        return null;
    }
    
    /**
     * Splits the seconds into minutes and hours and rounds to the nearest unit, with a half unit
     * rounding up. For example, 59 s gives UPDATE_LT_MIN and 89 s gives UPDATE_MIN. 90 s gives 2
     * minutes, 3700 s gives UPDATE_HOUR, and 5400 s is 1 hour 30 minutes, so it becomes 2 hours.
     */
    private String getRoundedDeltaString(long seconds,MxResourceBean resourceBean) {
        long secondsRemainder = seconds % 60;
        long minutes = seconds / 60;
        long minutesRemainder = minutes % 60;
        long hours = minutes / 60;
        if (minutes == 0) {
            // < 1 minute
            return resourceBean.getString("UPDATE_LT_MIN");
        }
        
        if ( (hours ) > 0 ) {
            // 1 hour or more
            if ( hours == 1L && minutesRemainder < 30L) {
                return resourceBean.getString("UPDATE_HOUR");
            }
            
            // round to the nearest hour
            if ( minutesRemainder >= 30L ) {
                hours = hours+1;
            }
            
            // Hours are passed as a String, so MessageFormat inserts the digits without number
            // formatting or grouping.
            return MessageFormat.format(resourceBean.getString("UPDATE_HOURS"),""+hours);
        }
        
        // more than 1 minute, but less than 60
        if ( minutes == 1 && secondsRemainder < 30L ) {
            return resourceBean.getString("UPDATE_MIN");
        }
        
        // Example: 3599 s is 59 minutes and 59 seconds, which rounds to 60 and is shown through
        // UPDATE_MINS rather than as an hour.
        if ( secondsRemainder >= 30L ) {
            minutes = minutes + 1;
        }
        return MessageFormat.format(resourceBean.getString("UPDATE_MINS"),""+minutes);
    }
    
    /**
     * Without a destination, the plain link text is returned so the sentence still reads the same.
     * With one, the text becomes a link with a tooltip.
     */
    private String getUpdateHyperlink(MxDeviceBean deviceBean, MxResourceBean resourceBean,MxLoginBean loginBean) {
        String linkDestination = getDataCollectionLinkDestination(deviceBean,loginBean);
        if ( linkDestination != null ) {
            return "<a href='" + getDataCollectionLinkDestination(deviceBean,loginBean) +
               "' title=\"" +
                resourceBean.getString("UPDATE_TOOLTIP") +
                "\">" + resourceBean.getString("UPDATE_LINK") +
                "</a>";
        }
        
        return resourceBean.getString("UPDATE_LINK");
    }
    
    /**
     * Returns a javascript: workspace link only when the Data Collection tool appears in the
     * session user's tools for this node. Matching is done by GUID, and null is returned when the
     * tool is absent or any lookup fails.
     */
    private String getDataCollectionLinkDestination(MxDeviceBean deviceBean, MxLoginBean loginBean) {
        // check if the Data Collection tool is in the list of tools associated with node

        ArrayList nodeList = new ArrayList();
        nodeList.add(new MxObjectID(deviceBean.getNodeId()));

        MxToolClient myToolClient = loginBean.getToolClient();

        try {
	        List sessionToolList = myToolClient.getToolsForSessionUserAndNodes(nodeList);
	        MxToolName toolName = new MxToolName("Data Collection");
            MxObjectID myObjectID = new MxObjectID(toolName);
            MxTool myTool = myToolClient.getTool(myObjectID);

            for ( int j=0; j<sessionToolList.size(); j++ ) {
                MxTool tempTool = (MxTool)sessionToolList.get(j);
                if ( tempTool.getGUID().compareTo(myTool.getGUID()) == 0 ) {
                
                    // The workspace title and main URL come from the device's "Data Collection"
                    // action, looked up by name.
                    MxAction action = deviceBean.getActionList().getByName("Data Collection");
                
                    return  "javascript:MxPortalWorkspaceCreateUrlEx(\"" +
                        action.getTitleForWorkspace(loginBean) +
                        "\", \""+
                         escapeJsString(deviceBean.getSystemName())+
                         "\","+
                         "\""+
                        action.getUrlMain(loginBean)+
                        "\")";
                }
	        }
        }
        catch (Throwable e) {
	    myDebug.error(e.getLocalizedMessage());
            return null;
	}

        return null;
    }

    // Encodes text for a double-quoted JavaScript string inside a quoted javascript: link attribute.
    private static String escapeJsString(String s) {
        // String.valueOf turns a null argument into the text "null" rather than failing.
        String text = String.valueOf(s);
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int k = hex.length(); k < 4; k++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }
    
}
