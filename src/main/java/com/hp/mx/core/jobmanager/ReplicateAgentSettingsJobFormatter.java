package com.hp.mx.core.jobmanager;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.controllers.MxAuthController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.core.MxDrillDown;
import com.hp.mx.security.SsoManager;
import com.hp.mx.security.SsoSteSupport;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

public class ReplicateAgentSettingsJobFormatter extends MxBaseJobFormatter
{
    /**
     * Shared by all instances; the code logs at level 2 for failures and level 10 for per-device
     * tracing.
     */
    private final static DebugSubsystem myDebug = new DebugSubsystem(ReplicateAgentSettingsJobFormatter.class, "Debug setting for the Replicate Agent Settings Results formatter");

    public ReplicateAgentSettingsJobFormatter()
    {
    }

    /**
     * Passes the caller's msgType through unchanged, so the same HTML path serves both 1 and 2.
     */
    @Override
    public void getHTML(MxJob theJob, Writer w, Locale locale, TimeZone tz, MxUser user, int msgType)
    {
        super.getHTML(theJob, w, locale, tz, user, msgType);
        displayTaskResults(theJob, w, locale, tz, user, msgType);
    }

    @Override
    public void getFormattedText(MxJob theJob, Writer w, Locale locale, TimeZone tz, MxUser user)
    {
        // Fixes msgType at 3, the tab-padded text form used by displayTableHeaders and the row
        // helpers.
        super.getFormattedText(theJob, w, locale, tz, user);
        displayTaskResults(theJob, w, locale, tz, user, 3);
    }

    @Override
    public void getPagingText(MxJob theJob, Writer writer, int maxLength, Locale locale, TimeZone tz, MxUser user)
    {
        // msgType 4 matches none of the table branches, so paging output gets only the summary
        // line, plus the no-devices message when the job has no result rows.
        super.getPagingText(theJob, writer, maxLength, locale, tz, user);
        displayTaskResults(theJob, writer, locale, tz, user, 4);
    }

    /**
     * Builds the full addition in memory and writes it once, so a failed query still writes
     * whatever the other section produced.
     */
    private void displayTaskResults(MxJob theJob, Writer w, Locale locale, TimeZone tz, MxUser user, int msgType)
    {
        StringBuffer				sbHtml;
        ResourceBundle				rbTranslatedText;


        // Initialize resource bundle...
        rbTranslatedText = null;
        try
        {
            // If the bundle is missing, rbTranslatedText stays null and the error is only logged;
            // displayTaskTargetDetails is the only helper here that checks for null.
            rbTranslatedText = ResourceBundle.getBundle("com.hp.mx.portal.res.ReplicateAgentSettings", locale);
        }
        catch (MissingResourceException mre)
        {
            myDebug.error("\n[ReplicateAgentSettingsJobFormatter] Error initializing resourc bundle\n" + mre);
        }

        sbHtml = new StringBuffer(4000);
        // The stylesheet from the base class is only needed by the two HTML forms.
        if ((msgType == 1) || (msgType == 2))
        {
            generateStyleSheet(sbHtml);
            sbHtml.append("<BR>");
        }
        sbHtml.append("\n");

        if (msgType == 1)
        {
            // Only msgType 1 gets this script, because displaySystemLink writes
            // javascript:MxPortalWorkspaceCreateUrl links only for msgType 1.
            sbHtml.append("<script src=\"/mxportal/js/MxPortalApi.js\" language=\"JavaScript\" type=\"text/javascript\"></script>\n");
        }

        // The order of these two calls is the order in the output: counts first, then the table.
        displayTaskResultSummary(theJob, user, sbHtml, rbTranslatedText, msgType);
        displayTaskTargetResults(theJob, user, sbHtml, rbTranslatedText, locale, msgType);

        try
        {
            w.write(sbHtml.toString());
        }
        catch (IOException e)
        {
            // Write failures are logged and dropped; the caller is not told.
            myDebug.log(2, "[ReplicateAgentSettingsJobFormatter] ! Error writing buffer in getHTML()");
            myDebug.exception(e);
        }
    }

    /**
     * Counts devices, not result rows: each authorized device adds one to the success or the
     * failure count.
     */
    private void displayTaskResultSummary(MxJob theJob, MxUser user, StringBuffer sbHtml, ResourceBundle rbTranslatedText, int msgType)
    {
        int							noErrorCnt;
        int							errorCnt;

        Connection 					c; 
        ResultSet 					rs;
        PreparedStatement 			f; 
        int							prevDeviceKey;
        int 						curDevKey;
        boolean						prevDeviceFailed = false;


        noErrorCnt = 0;
        errorCnt = 0;
        prevDeviceKey = -1;

        c  = null; 
        rs = null;
        f  = null; 
        try 
        {
            c = DatabaseManager.getDefaultDatabase().getConnection("gctaskresultsov");

            // The ORDER BY on deviceKey is what the prevDeviceKey comparison below depends on,
            // because it keeps all rows of one device next to each other.
            f = c.prepareStatement("select GC_TaskResults.deviceKey, severity from GC_TaskResults,devices where " +
                                "GC_TaskResults.devicekey=devices.devicekey " +
                                "and JobID=? " +
                                "order by devices.deviceKey");
            // The job ID is bound as a string even though the statement is prepared with a
            // parameter.
            f.setString(1, String.valueOf(theJob.getJobID()));
            rs = f.executeQuery();

            while (rs.next()) 
            {
                int				curSev;

                curDevKey = rs.getInt(1);
                curSev = rs.getInt(2);
                // The NoEx controller is used so that a lookup failure does not abort the loop; a
                // null node makes userAuthorizedForNode return false.
                MxNode curDevice = MxNodeController.getDefaultControllerNoEx().getNodeByKey(new Integer(curDevKey));
                // Rows come sorted by device key, so comparing with the previous key counts each
                // device once, as a failure if any of its rows failed. A device the user may not
                // see leaves prevDeviceKey unchanged, so its later rows are tested again and
                // skipped again.
                if ((curDevKey != prevDeviceKey) && (userAuthorizedForNode(user, curDevice)))
                {
                    prevDeviceKey = curDevKey;
                    // Remembers whether the device has failed so far, so the else-if branch can
                    // move it from success to failure at most once.
                    prevDeviceFailed = (curSev != AlertSeverity.OK.getNoticeSeverity());

                    if (curSev != AlertSeverity.OK.getNoticeSeverity())
                        errorCnt++;
                    else
                        noErrorCnt++;
                }
                else if ((curDevKey == prevDeviceKey) && !prevDeviceFailed && (curSev != AlertSeverity.OK.getNoticeSeverity()))
                {
                    prevDeviceFailed = true;
                    noErrorCnt--;
                    errorCnt++;
                }
            }

            // Closing and nulling here keeps the finally block from closing the same objects a
            // second time.
            rs.close();
            rs = null;
            f.close();
            f  = null;
        }
        catch (SQLException sqle)
        {
        }
        catch(Exception ex) 
        {
            myDebug.error("[ReplicateAgentSettingsJobFormatter] displayTaskResultSummary() got exception... "+ex);
            myDebug.exception(ex);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
                if (f != null)
                {
                    f.close();
                }				
            }
            catch (SQLException sqle)
            {
                // do nothing
            }
            try
            {
                if (c != null)
                {
                    // The connection goes back to the default database on every path, including
                    // after an exception.
                    DatabaseManager.getDefaultDatabase().releaseConnection(c);
                }				
            }
            catch (SQLException sqle)
            {
                // do nothing
            }	
        }

        if ((msgType == 1) || (msgType == 2))
        {
            sbHtml.append("<b>");
        }
        // With 3 successes and 1 failure this yields "<successes label>: 3; <failures label>: 1",
        // bolded only in the HTML forms.
        sbHtml.append(rbTranslatedText.getString("GcEventTable.label.successes") + ": " + noErrorCnt + "; " + 
                rbTranslatedText.getString("GcEventTable.label.failures") + ": " + errorCnt);
        if ((msgType == 1) || (msgType == 2))
        {
            sbHtml.append("</b>");
        }
        sbHtml.append("\n");
    }

    /**
     * displayTableHeaders
     *    Displays the column headers for the text or html table of email notifications.
     *    This method should only be called once, before the first detail line of the table.
     */ 
    private void displayTableHeaders(int msgType, ResourceBundle rbTranslatedText, StringBuffer sbHtml)
    {
        // Setup Column Headers...
        if ((msgType == 1) || (msgType == 2))
        {

            // The div and table opened here are closed by displayTaskTargetResults, which does so
            // whenever at least one row was read, and that is the only case in which this method
            // is called.
            sbHtml.append("<div style=\"width:100%; height:400; overflow:auto;\">\n");
            sbHtml.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n");

            // The four header cells are in the same order that displayTaskTargetResults writes its
            // cells: system link, status icon, agent name, details.
            sbHtml.append("<tr class=\"mxtable-sel-0\" valign=\"top\">\n");
            sbHtml.append("    <td class=\"mxtable-header\">" + rbTranslatedText.getString("GCEventTitle.colHeading.system") + "</td>\n");
            sbHtml.append("    <td class=\"mxtable-header\">" + rbTranslatedText.getString("GCEventTitle.colHeading.result") + "</td>\n");
            sbHtml.append("    <td class=\"mxtable-header\">" + rbTranslatedText.getString("GCEventTitle.colHeading.webAgent") + "</td>\n");
            sbHtml.append("    <td class=\"mxtable-header-last\">" + rbTranslatedText.getString("GCEventTitle.colHeading.details") + "</td>\n");
            sbHtml.append("</tr>\n");
        }
        else if (msgType == 3)
        {
            String 				c1hdr;
            String 				c2hdr;
            String 				c3hdr;
            String 				c4hdr;

            // Setup Column Headers...
            c1hdr = rbTranslatedText.getString("GCEventTitle.colHeading.system");
            sbHtml.append(c1hdr);
            // The tab counts 3, 2 and 4 match those that displaySystemLink, displayStatusIcon and
            // displayHmmoName pass to getEmailTabs for the same columns.
            sbHtml.append(getEmailTabs(c1hdr, 3));

            c2hdr = rbTranslatedText.getString("GCEventTitle.colHeading.result");
            sbHtml.append(c2hdr);
            sbHtml.append(getEmailTabs(c2hdr, 2));

            c3hdr = rbTranslatedText.getString("GCEventTitle.colHeading.webAgent");
            sbHtml.append(c3hdr);
            sbHtml.append(getEmailTabs(c3hdr, 4));

            c4hdr = rbTranslatedText.getString("GCEventTitle.colHeading.details");
            sbHtml.append(c4hdr);
            sbHtml.append("\n");

            // Each underline has exactly as many dashes as its header has characters, followed by
            // the same padding as the header.
            for (int i=0; i < c1hdr.length(); i++)
                sbHtml.append("-");
            sbHtml.append(getEmailTabs(c1hdr, 3));

            for (int i=0; i < c2hdr.length(); i++)
                sbHtml.append("-");
            sbHtml.append(getEmailTabs(c2hdr, 2));

            for (int i=0; i < c3hdr.length(); i++)
                sbHtml.append("-");	
            sbHtml.append(getEmailTabs(c3hdr, 4));

            for (int i=0; i < c4hdr.length(); i++)
                sbHtml.append("-");	
            sbHtml.append("\n");
        }
    }  

    /**
     * Writes one table entry per result row that passes the filters, with device and agent names
     * made readable through the node controller and NodeUrlTypeManager.
     */
    private void displayTaskTargetResults(MxJob theJob, MxUser user, StringBuffer sbHtml, ResourceBundle rbTranslatedText, Locale locale, int msgType)
    {
        Connection 					c; 
        ResultSet 					rs;
        PreparedStatement 			f; 
        int							prevDeviceKey;
        boolean						atLeastOne;

        c = null; 
        rs = null;
        f = null;
        atLeastOne = false;

        try 
        {
            c = DatabaseManager.getDefaultDatabase().getConnection("gcTaskResults");

            // RTRIM strips trailing blanks from the text columns; the rows are sorted by device
            // name, then time, then hmmoId, so one device's rows stay together.
            f = c.prepareStatement("select GC_TaskResults.deviceKey, RTRIM(hmmoId), severity, RTRIM(statusStringId),RTRIM(otherText) from GC_TaskResults,devices where " +
                                "GC_TaskResults.devicekey=devices.devicekey " +
                                "and JobID=? " +
                                "order by devices.name, GC_TaskResults.timeStamp, hmmoId");
            f.setString(1, String.valueOf(theJob.getJobID()));
            rs = f.executeQuery();

            prevDeviceKey=-1;
            int targetCount = 0;
            while (rs.next()) 
            {
                atLeastOne = true;
                targetCount++;
                // Headers go out on the first row read, before that row's device is checked, so a
                // job whose devices are all filtered out still shows an empty table.
                if (targetCount == 1)
                {
                    // First row so display table headers
                    displayTableHeaders(msgType, rbTranslatedText, sbHtml);
                }
                // The key is read by column name and the other fields by position, so the select
                // list order must stay as written.
                int devKey = rs.getInt("deviceKey");
                String hmmoId = rs.getString(2);
                int sev = rs.getInt(3);
                String primaryStatus = rs.getString(4);
                String secondaryStatus = rs.getString(5);

                new Vector<MxObjectID>();
                MxNode curDevice = MxNodeController.getDefaultControllerNoEx().getNodeByKey(new Integer(devKey));
                // Rows for unknown, deleted or unauthorized devices are dropped, but they have
                // already set atLeastOne, so they suppress the no-devices message.
                if (( curDevice!= null) && (!curDevice.isDeviceDeleted()) && (userAuthorizedForNode(user, curDevice)))
                {
                    myDebug.log(10, "[ReplicateAgentSettingsJobFormatter] populateTaskResultsTable(): Adding results for " + curDevice.getDeviceName());
                    if ((msgType == 1) || (msgType == 2))
                    {
                        // Only start a row for a new system
                        if (prevDeviceKey != devKey)
                        {
                            // An HTML row is made of exactly four cells, one from each helper
                            // below, in header order.
                            sbHtml.append("<tr class=\"mxtable-sel-0\" valign=\"top\">\n");
                            // Display Link for System
                            displaySystemLink(curDevice, prevDeviceKey, msgType, sbHtml, rbTranslatedText);

                            // Display Status Icon
                            displayStatusIcon(sbHtml, msgType, sev, locale);

                            // Display HMMO Name
                            displayHmmoName(hmmoId, msgType, sbHtml, locale,rbTranslatedText);

                            // Display Task Target Informaton
                            displayTaskTargetDetails(msgType, primaryStatus, secondaryStatus, rbTranslatedText, sbHtml);

                            sbHtml.append("</tr>\n");
                        }
                    }
                    else if (msgType == 3)
                    {
                        // Display Link for System
                        displaySystemLink(curDevice, prevDeviceKey, msgType, sbHtml, rbTranslatedText);

                        // Display Status Icon
                        displayStatusIcon(sbHtml, msgType, sev, locale);

                        // Display HMMO Name
                        displayHmmoName(hmmoId, msgType, sbHtml, locale,rbTranslatedText);

                        // Display Task Target Informaton
                        displayTaskTargetDetails(msgType, primaryStatus, secondaryStatus, rbTranslatedText, sbHtml);
                    }  
                }
            }

            // Closing and nulling here keeps the finally block from closing these objects again.
            rs.close();
            rs = null;
            f.close();
            f  = null;

            // Add closing tags of table.
            if (atLeastOne)
            {
                // The text form has no closing markup; each of its rows already ended with the
                // newline from displayTaskTargetDetails.
                if ((msgType == 1) || (msgType == 2))
                {
                    sbHtml.append("</table>\n");
                    sbHtml.append("</div>\n");
                }	
            }
            else
            {
                // Tell user there were no device configurations...
                if ((msgType == 1) || (msgType == 2))
                {
                    sbHtml.append("<BR><BR>");
                }
                sbHtml.append("\n");
                // Reached only when the query returned no rows at all, for every msgType including
                // paging.
                sbHtml.append(rbTranslatedText.getString("GCNoDevicesCfg"));
            } 
        }
        catch (SQLException sqle)
        {
            // SQL errors are logged, and whatever was appended before the failure stays in the
            // buffer.
            myDebug.exception(sqle);
        }
        catch(Exception ex) 
        {
            myDebug.error("[GroupConfigResultsBean]populateTaskResultsTable() got an exception..."+ex);
            myDebug.exception(ex);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
                if (f != null)
                {
                    f.close();
                }				
            }
            catch(SQLException sqle)
            {
                // do nothing
            }
            try
            {
                if (c != null)
                {
                    DatabaseManager.getDefaultDatabase().releaseConnection(c);
                }				
            }
            catch(SQLException sqle)
            {
                // do nothing
            }
        }
    }

    /**
     * Returns false for a null device, for a device that cannot be resolved to a node, and when
     * the authorization check throws MxException.
     */
    private boolean userAuthorizedForNode(MxUser user, MxNode candidateDevice)
    {
        boolean retVal;

        retVal = false;
        MxNode candidateNode = getMxNodeFromDevice(candidateDevice);
        if (candidateNode != null)
        {
            // Only include system if user has associated permission
            MxCoreTransaction transaction = new MxCoreTransaction(user.getObjectID());
            try
            {
                // Authorization is decided only by whether this call throws; its return value is
                // not used, and a normal return counts as authorized.
                MxAuthController.getDefaultController().isUserAuthorizedForNode(transaction, candidateNode);	
                retVal = true;
            }
            catch(MxException ex)
            {
            }
        }

        return retVal;
    }

    /**
     * Fetches the node again by the device's GUID through the throwing controller; any failure is
     * logged and gives null, which callers treat as "not authorized".
     */
    private MxNode getMxNodeFromDevice(MxNode candidateDevice)
    {
        final String	METHOD_NAME = "[ReplicateAgentSettingsJobFormatter] getMxNodeFromDevice()";
        myDebug.enter(METHOD_NAME);
        MxNode			candidateNode;


        candidateNode = null;
        if (candidateDevice != null)
        {
            myDebug.log(10, METHOD_NAME + ": candidateDevice = " + (candidateDevice.getDeviceName()));	

            try
            {
                // MxObjectPersistenceException and MxUndefinedNodeException are logged as
                // conversion errors, and anything else as a general error.
                candidateNode = MxNodeController.getDefaultController().getNode(new MxObjectID(candidateDevice.getGUID()));
            }
            catch (MxObjectPersistenceException ex1)
            {
                myDebug.log(2, METHOD_NAME + ": Exception converting device to node: " + (candidateDevice.getDeviceName()));
                myDebug.exception(ex1);
            }
            catch (MxUndefinedNodeException ex1)
            {
                myDebug.log(2, METHOD_NAME + ": Exception converting device to node: " + (candidateDevice.getDeviceName()));
                myDebug.exception(ex1);
            }
            catch (Exception ex1)
            {
                myDebug.log(2, METHOD_NAME + ": General Exception converting device to node: " + (candidateDevice.getDeviceName()));
                myDebug.exception(ex1);
            }

        }

        myDebug.exit(METHOD_NAME);

        return candidateNode;
    }

    /**
     * Writes the system column for one row: a linked name cell in HTML, or the trimmed name
     * followed by padding in text.
     */
    private void displaySystemLink(MxNode curDevice, int prevDeviceKey, int msgType, StringBuffer sbHtml, ResourceBundle rbTranslatedText)
    {
        int							devKey;

        // A null device writes nothing, which would leave the row one column short.
        if (curDevice == null)
        {
            myDebug.error("displaySystemLink() received a NULL pointer");
            return;
        }

        devKey = curDevice.getDeviceKey();
        // If this is a new subsytem,
        if (prevDeviceKey != devKey)
        {
            // Display Link for System
            String targetLink = "target=\"MY_GC_TARGET\"";
            String devLink = "";
            // For msgType 1, the link choice goes in this order: an SSO URL when getSsoSupport()
            // is 1, then https when SSL is enabled, then plain http on port 2301, and last a
            // portal drill-down.
            if (msgType == 1)
            {
                if (curDevice.getSsoSupport() == 1)
                {
                    // The https link uses the SSL port that mapSslPort gives for 2301, and
                    // SsoManager wraps it together with the device key.
                    String sslLink = new String("https://" + curDevice.getDeviceLinkName() + SsoSteSupport.mapSslPort(2301));
                    devLink = SsoManager.createXePageSsoUrl(sslLink, curDevice.getDeviceKey());
                }
                else if (curDevice.getSslEnabled())
                    devLink = new String("https://" + curDevice.getDeviceLinkName() + SsoSteSupport.mapSslPort(2301));
                else
                {
                    if (curDevice.getIsProtocolSupported(MgmtProtoType_t.HTTP_PROTO))
                        devLink = new String("http://" + curDevice.getDeviceLinkName() + ":2301");
                    else
                    {
                        // Fall back to a portal drill-down link opened through MxPortalWorkspaceCreateUrl()
                        StringBuffer				myHref;

                        // For device "web 01" with key 42 this builds
                        // javascript:MxPortalWorkspaceCreateUrl('web 01',
                        // '/mxportal/drilldown/MxDrillDown.jsp?deviceId=42&drillDownType='
                        // followed by the MxDrillDown constant and ');.
                        myHref = new StringBuffer("javascript:MxPortalWorkspaceCreateUrl('");
                        myHref.append(escapeJsString(curDevice.getDeviceName()));
                        myHref.append("', '");
                        myHref.append("/mxportal");
                        myHref.append("/drilldown/MxDrillDown.jsp?deviceId=");
                        myHref.append(devKey);
                        myHref.append("&drillDownType=");
                        myHref.append(MxDrillDown.DEVICE_NAME_DRILL_DOWN);
                        myHref.append("');");
                        devLink = myHref.toString();
                        // With an empty target the anchor has no target attribute, so the
                        // javascript: link runs in the page that holds the portal script.
                        targetLink  = "";
                    }
                }

                buildSystemLink(curDevice, sbHtml, rbTranslatedText, targetLink, devLink);
            }	

            else if(msgType == 2)
            {
                // msgType 2 uses neither SSO nor the javascript fallback; it always gives a direct
                // https or http link.
                if (curDevice.getSslEnabled())
                {
                    devLink = new String("https://" + curDevice.getDeviceLinkName() + SsoSteSupport.mapSslPort(2301));
                }
                else
                {
                    devLink = new String("http://" + curDevice.getDeviceLinkName() + ":2301");
                }

                buildSystemLink(curDevice, sbHtml, rbTranslatedText, targetLink, devLink);
            }
            else 
            {			
                // The name is trimmed, but getEmailTabs gets the untrimmed name, so the padding is
                // computed from the original length.
                sbHtml.append(curDevice.getDeviceName().trim());
                sbHtml.append(getEmailTabs(curDevice.getDeviceName(), 3));
            }
            prevDeviceKey = devKey;
        }
        else
        {
            if ((msgType == 2) || (msgType == 1))
            {
                // In the HTML forms a blank cell stands in for the system column when the device
                // key equals prevDeviceKey; in text the name is repeated.
                sbHtml.append("    <td class=\"mxtable-content\">&nbsp;</td>\n");
            }		
            else
            {
                sbHtml.append(curDevice.getDeviceName().trim());
                sbHtml.append(getEmailTabs(curDevice.getDeviceName(), 3));
            }
        }
    }

    /**
     * Writes the result column: the severity name in text, a localized tooltip with an icon for
     * msgType 1, and the severity name in a cell otherwise.
     */
    private void displayStatusIcon(StringBuffer sbHtml, int msgType, int sev, Locale locale)
    {
        StringBuffer				myHref;
        AlertSeverity				sevObj;


        // The integer from the severity column is turned into an AlertSeverity, which supplies the
        // label and the icon.
        sevObj = AlertSeverity.getSeverity(sev);

        // Display Status Icon
        if (msgType == 3)
        {
            sbHtml.append(sevObj.getNoticeSeverityStr().trim());
            sbHtml.append(getEmailTabs(sevObj.getNoticeSeverityStr(), 2));
        }
        else if (msgType == 1)
        {
            myHref = new StringBuffer();
            myHref.append("    <td class=\"mxtable-content\" style='text-align:center'>");
            myHref.append("<span title=\"");
            // Only msgType 1 uses the locale-specific severity string; the other branches use
            // getNoticeSeverityStr() with no argument.
            myHref.append(sevObj.getNoticeSeverityStr(locale));
            myHref.append("\">");
            myHref.append("<img src='");
            myHref.append(sevObj.getIcon());
            myHref.append("' align='absmiddle'>");
            myHref.append("</span>");	
            myHref.append("</td>\n");
            sbHtml.append(myHref.toString());
        }
        else
        {
            sbHtml.append("    <td class=\"mxtable-content\" style='text-align:center'>" + sevObj.getNoticeSeverityStr().trim() + "</td>\n");
        }
    }

    /**
     * Writes the agent column, using the locale's description of the "compaq.hmmo."+hmmoId URL
     * type when one is registered, and the raw hmmoId otherwise.
     */
    private void displayHmmoName(String hmmoId, int msgType, StringBuffer sbHtml, Locale locale, ResourceBundle rbTranslatedText)
    {
        DeviceUrlType dut;
        String friendlyHmmoDisplayName;


        // Get the translated (localized) hmmo drilldown name
        if ((hmmoId != null) && (hmmoId.length() > 0))
        {
            dut = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName("compaq.hmmo." + hmmoId);
            friendlyHmmoDisplayName = hmmoId;
            if (dut != null)
            {
                // A registered type whose description for this language is null falls through to
                // the NoAgents message; an unregistered type keeps the raw hmmoId.
                friendlyHmmoDisplayName = dut.getUrlDescription(locale.getLanguage());
            }
            if (friendlyHmmoDisplayName == null)
            {
                if (msgType == 3)
                {
                    sbHtml.append(rbTranslatedText.getString("GCSourceError.NoAgents"));
                    sbHtml.append(getEmailTabs(rbTranslatedText.getString("GCSourceError.NoAgents"), 4));
                }
                else
                {
                    sbHtml.append("<td>" + rbTranslatedText.getString("GCSourceError.NoAgents") + "</td><td>");
                }
            }
            else
            {
                if (msgType == 3)
                {
                    sbHtml.append(friendlyHmmoDisplayName);
                    sbHtml.append(getEmailTabs(friendlyHmmoDisplayName, 4));
                }
                else
                {
                    sbHtml.append("    <td class=\"mxtable-content\">" + escapeHtml(friendlyHmmoDisplayName) + "</td>\n");
                }
            }
        }
        else
        {
            if (msgType == 3)
            {
                // An empty hmmoId still gets padding in text, so the details column stays where it
                // is.
                sbHtml.append(getEmailTabs("", 4));
            }
            else
            {
                sbHtml.append("    <td class=\"mxtable-content\">&nbsp;</td>\n");
            }
        }
    }

    /**
     * Writes the details column: the translated primary status followed directly by the secondary
     * text, with no separator between them.
     */
    private void displayTaskTargetDetails(int msgType, String primaryStatus, String secondaryStatus,
            ResourceBundle rbTranslatedText, StringBuffer sbHtml)
    {
        StringBuffer			detailInfo;


        // Format Details
        detailInfo = new StringBuffer();
        if (primaryStatus != null && primaryStatus.trim().length() > 0)
        {
            String statusDisplayStr = primaryStatus;
            if (rbTranslatedText != null)
            {
                // The primary status is treated as a resource key. An unknown key leaves
                // statusDisplayStr null, so the "Error" fallback below is used.
                try
                {
                    // A primary status is only shown as-is when there is no bundle; with a bundle
                    // it must be a key in that bundle.
                    statusDisplayStr  = rbTranslatedText.getString(primaryStatus.trim());
                }
                catch (MissingResourceException mre)
                {
                    statusDisplayStr = null;
                }
            }
            if (statusDisplayStr != null)
            {
                detailInfo.append(statusDisplayStr);
            }
            else
            {
                // For a primary status "ABC" that is missing from the bundle, the cell reads
                // "Error ABC", HTML-escaped in the HTML forms.
                detailInfo.append("Error " + (((msgType == 1) || (msgType == 2)) ? escapeHtml(primaryStatus) : primaryStatus));	
            }	
        }
        // A null secondary adds nothing; a non-null one is escaped only in the HTML forms.
        if (secondaryStatus != null)
        {
            if ((msgType == 1) || (msgType == 2))
            {
                detailInfo.append(escapeHtml(secondaryStatus));
            }
            else
            {
                detailInfo.append(secondaryStatus);
            }
        }
        if ((msgType == 1) || (msgType == 2))
        {
            sbHtml.append("    <td class=\"mxtable-content\">" + detailInfo.toString() + "</td>\n");	
        }
        else 
        {
            // This newline ends the text row, because details is the last column.
            sbHtml.append(detailInfo.toString() + "\n");	
        }
    }

    /**
     * Emits the system cell as an anchor with an escaped href, a translated tooltip and an
     * optional target attribute.
     */
    private void buildSystemLink(MxNode curDevice, StringBuffer sbHtml, ResourceBundle rbTranslatedText, String targetLink, String devLink)
    {
        sbHtml.append("    <td class=\"mxtable-content\">");
            sbHtml.append("<a href=\"");
                sbHtml.append(escapeHtml(devLink));
                sbHtml.append("\" ");
                sbHtml.append("title=\"");
                    sbHtml.append(rbTranslatedText.getString("GcEventTable.deviceCol.system.tooltip"));
                sbHtml.append("\" ");
                sbHtml.append(targetLink);
            sbHtml.append(">");
                sbHtml.append(escapeHtml(curDevice.getDeviceName()));
        sbHtml.append("</a></td>\n");
    }

    /**
     * Replaces the five HTML-special characters with entities, for example a<b becomes a&lt;b;
     * null input returns null.
     */
    private static String escapeHtml(String s)
    {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char ch = s.charAt(i);
            switch (ch)
            {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    private static String escapeJsString(String s)
    {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char ch = s.charAt(i);
            if (Character.isLetterOrDigit(ch) || ch == ' ' || ch == '.' || ch == '-' || ch == '_')
            {
                sb.append(ch);
            }
            else
            {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }
}
