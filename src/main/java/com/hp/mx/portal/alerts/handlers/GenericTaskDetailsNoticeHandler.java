/*
 * Adds a per-device results section to generic task event output, after the parent handler has
 * written its own output. getHTML and getEmailText each fill one StringBuffer by calling
 * getOverallCount and then getAssociatedTaskInformation, and write the buffer to the Writer once
 * at the end. getPagingText uses only the count. Both helpers run their own query against
 * noticeDetails joined to notices and devices for the notice id, on a connection from the default
 * database that they release in finally. The msgType argument picks the format: 1 and 2 build HTML
 * table rows, with 1 also adding sign-on links and severity images, and 3 builds tab-padded plain
 * text. deleteNotices removes the detail rows after the parent's cleanup.
 */
package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.DatabaseUtils;
import com.hp.mx.security.SsoManager;
import com.hp.mx.security.SsoSteSupport;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Handler for Generic Task event details.
 * The details are read from noticeDetails, where column 1 is the device key, column 2 is the severity, column 3 is the resource id
 * and column 4 is the details.
 */
public class GenericTaskDetailsNoticeHandler extends GenericTaskNoticeHandler {

    /**
     * Get the HTML for the table of the task that ran
     */
    public void getHTML(AlertObject notice, Writer output, Locale locale, TimeZone tz, MxUser user, int msgType) throws NullPointerException {

        ResourceBundle rbTranslatedText = null;
        // The parent writes straight to output, so its content comes before the table that is
        // buffered below.
        super.getHTML(notice, output, locale, tz, user, msgType);

        // build HTML and output it
        StringBuffer sTaskText = new StringBuffer(2000);
        try {
            // Supplies the column titles, the "NothingRan" text and translations of resource id
            // codes.
            rbTranslatedText = ResourceBundle.getBundle("www.ui.jsp.resources.TaskDetails", locale);
        } catch (MissingResourceException mre) {
            myDebug.error("\nERROR IN generic task event Show event - Could not get ResourceBundle containing translated text! \n"+mre);
        }
        
        String title = "Task Details";
        AlertTypeObject theAlertType;
        
        try {
        	// If the alert type can't be loaded, the method returns here, and the output holds
        	// only what the parent wrote.
        	theAlertType = AlertController.getDefaultController().getAlertType(notice.getType(), locale);	                                // base on the Type (event description)
        } catch (Exception ex) {
        	return;
        }
        
        sTaskText.append("<br><br>\n");
        sTaskText.append("<b>" + theAlertType.getShortDescription() + "</b>\n");
        
        sTaskText.append("<br><br>\n");
        // The table has three columns: device, severity and details. Each detail row below fills
        // all three.
        sTaskText.append("<table class=\"dataTable\">\n");
        sTaskText.append("      <thead>\n");
        sTaskText.append("          <tr class='captionRow'>");
        sTaskText.append("              <th> "+rbTranslatedText.getString("DeviceTitle")+ "</th>\n");
        sTaskText.append("              <th> "+rbTranslatedText.getString("SeverityTitle")+"</th>\n");
        sTaskText.append("              <th> "+rbTranslatedText.getString("DetailsTitle")+"</th>\n");
        sTaskText.append("          </tr>\n");
        sTaskText.append("      </thead>\n");
        sTaskText.append("      <tbody>\n");

        // get the overallAmount run data for the job included in this event
        sTaskText.append("           <tr class=\"altRowColor\">\n");
        // getOverallCount writes a "N Succeeded, M Failed" summary into this single cell, which
        // spans all three columns.
        sTaskText.append("               <td class=\"propertyValue\" colspan=3>");        
        getOverallCount(notice,sTaskText,rbTranslatedText,msgType);
        sTaskText.append("               </td>\n");
        sTaskText.append("           </tr>\n");

         // get the actual data for each task with details
        getAssociatedTaskInformation(notice.getId(),sTaskText,rbTranslatedText,locale,msgType);

        // hidden placeholder row for a table without data
        sTaskText.append("          <tr style='display:none' class='noDataRow'>\n");
        // This row is hidden and is written even when data rows exist.
        sTaskText.append("              <td colspan='3'> NO DATA </td>\n");
        sTaskText.append("          </tr>\n");
        
        
        sTaskText.append("      </tbody>\n");
        sTaskText.append("</table>\n");
        
        try {
            // The whole table is written in one call, so a failure above leaves no partial table.
            // A write failure is only logged.
            output.write(sTaskText.toString());
        } catch (IOException e) {
            myDebug.exception(e);
        }
    }

    /**
     * returns data for the passed in notice id
     */
    public void getAssociatedTaskInformation(int noticeId,StringBuffer sTaskText, ResourceBundle rbTranslatedText,Locale locale, int msgType) {
        Connection connection = null;
        ResultSet resultSet = null;
        Statement statement = null;
        // hadOne is set for every fetched row, including rows skipped for deleted devices. So
        // "NothingRan" appears only when the query returns no rows at all.
        boolean hadOne = false;
        boolean altBkground = false;
        try {
            connection = DatabaseManager.getDefaultDatabase().getConnection("genericTaskDetails");
            statement = connection.createStatement();
            // Gets one row per detail record of this notice: device key, severity number, resource
            // id code and right-trimmed details text, sorted by device name.
            resultSet = statement.executeQuery("select notices.devicekey, status, resourceId, RTRIM(details) from noticeDetails, devices, notices where notices.devicekey=devices.devicekey and notices.noticeId=jobNoticeId and noticeDetails.noticeid="+noticeId+ " order by devices.name");
            // With -1 as the starting value, the first row shows its device name.
            int prevDeviceKey = -1;
            while (resultSet.next()) {
                hadOne = true;
                // ID of device
                int devKey = resultSet.getInt(1);
                // Severity
                int sev = resultSet.getInt(2);
                // resourceId
                String statCodeStr = resultSet.getString(3);
                // details
                String statStr = resultSet.getString(4);

                // get name of device from key
                MxNode curDevice = MxNodeController.getDefaultControllerNoEx().getNodeByKey(new Integer(devKey));
                // was null if delete the device after the event was received
                if(curDevice == null || curDevice.isDeviceDeleted()) {
                    // A skipped row does not toggle the shading or update prevDeviceKey, so the
                    // next shown row is shaded as if the skipped row had not existed.
                    continue;
                }

                // build up data table
                AlertSeverity sevObj = AlertSeverity.getSeverity(sev);

                // The flag is flipped before it is tested. The first shown row gets the plain "<tr
                // class>" row, the second gets altRowColor, and so on.
                altBkground = !altBkground;

                // Any msgType other than 1 or 2, as with 3 from getEmailText, begins each record
                // on a new text line instead of opening a table row.
                if(msgType != 1 && msgType != 2) {
                    // plain text: start a new line
                    sTaskText.append("\n");
                } else {
                    // alternate the row background colors
                    if (!altBkground) {
                        sTaskText.append("      <tr class=\"altRowColor\">\n");
                    } else {
                        sTaskText.append("      <tr class>\n");
                    }
                }
                // don't repeat the same device name for second job record for that device
                if (prevDeviceKey != devKey) {
                    String devLink ="";
                    // The link choice goes in order of preference. A device with SSO support 1
                    // gets an SSO URL wrapping its https link. Next comes a plain https link on
                    // the mapped port, then http on port 2301 if HTTP is supported, and otherwise
                    // a relative device URL page keyed by devId.
                    if(msgType == 1) {
                        if (curDevice.getSsoSupport() == 1) {
                            String sslLink = new String("https://" + curDevice.getDeviceLinkName() + SsoSteSupport.mapSslPort(2301));
                            devLink = SsoManager.createXePageSsoUrl(sslLink, curDevice.getDeviceKey());
                        } else if (curDevice.getSslEnabled()) {
                            devLink = new String("https://" + curDevice.getDeviceLinkName() + SsoSteSupport.mapSslPort(2301));
                        } else if(curDevice.getIsProtocolSupported(MgmtProtoType_t.HTTP_PROTO)) {
                            devLink = new String("http://" + curDevice.getDeviceLinkName() + ":2301");
                        } else {
                            devLink = new String("XeHdr.jsp?PageName=pageDeviceUrls&devId="+devKey);
                        }
                        // Both the link and the device name are escaped, because they go into an
                        // attribute and element text.
                        sTaskText.append("          <td class=\"propertyValue\" nowrap><a href=\""+escapeHtml(devLink)+"\">" + escapeHtml(curDevice.getDeviceName()) + "</a></td>\n");
                    } else if(msgType == 2) {
                        // For msgType 2 the link is always absolute, https when SSL is enabled and
                        // http on port 2301 otherwise. There is no SSO or relative page.
                        if (curDevice.getSslEnabled()) {
                            devLink = new String("https://" + curDevice.getDeviceLinkName() + SsoSteSupport.mapSslPort(2301));
                        } else {
                            devLink = new String("http://" + curDevice.getDeviceLinkName() + ":2301");
                        }
                        sTaskText.append("          <td class=\"propertyValue\" nowrap><a href=\""+escapeHtml(devLink)+"\">" + escapeHtml(curDevice.getDeviceName()) + "</a></td>\n");
                    } else {
                        // plain text: device name padded with tabs
                        sTaskText.append(curDevice.getDeviceName().trim());
                        sTaskText.append(getEmailTabs(curDevice.getDeviceName(),3));
                    }
                    // Rows for one device only merge when they come one after another, which
                    // depends on the name ordering of the query.
                    prevDeviceKey = devKey;
                } else {
                    // if this is the second job record for a device. Split this into two records to match format of other records
                    if (msgType == 2 || msgType == 1) {
                        // An empty cell keeps the three columns aligned for a repeated device.
                        sTaskText.append("          <td class=\"propertyValue\" nowrap>&nbsp;</td>\n");
                    } else {
                        // Plain text repeats the device name on every line, so each line can be
                        // read on its own.
                        sTaskText.append(curDevice.getDeviceName().trim());
                        sTaskText.append(getEmailTabs(curDevice.getDeviceName(),3));
                    }
                }
                // The image is only filled in for msgType 1. For msgType 2 the cell gets only the
                // severity text.
                String imageLoc="";
                // getNoticeSeverityStr
                if (sevObj != null) {
                    // Plain text trims the severity text and pads it with tabs, which lines it up
                    // under the header that getEmailText writes.
                    if(msgType == 3) {
                        sTaskText.append(sevObj.getNoticeSeverityStr(locale).trim());
                        sTaskText.append(getEmailTabs(sevObj.getNoticeSeverityStr(locale),2));
                    } else {
                        if(msgType == 1) {
                            // The image name is built from the raw severity number. For example,
                            // sev 3 gives /ui/img/c1/st3.gif.
                            imageLoc = "<img src='/ui/img/c1/st"+sev+".gif' align='absmiddle'>";
                        }
                        sTaskText.append("          <td class=\"propertyValue\">" + imageLoc + "&nbsp;" + sevObj.getNoticeSeverityStr(locale) + "</td>\n");
                    }
                } else {
                    // An unknown severity number still produces an empty cell or padding, so the
                    // details column keeps its place.
                    if(msgType != 3) {
                        sTaskText.append("<td class=\"propertyValue\">&nbsp;</td>\n");
                    } else {
                        // only padding for plain text if severity is null
                        sTaskText.append(getEmailTabs("",2));
                    }
                }
                // This opens the details cell for HTML. It is closed at the end of the row.
                if(msgType != 3) sTaskText.append("<td class=\"propertyValue\">");

                // if there is a STATUS code decipher it before displaying
                if (statCodeStr != null && statCodeStr.trim().length()>0) {
                    // The escaped default is used if there is no bundle or the bundle has no
                    // entry for the code.
                    String statusDisplayStr = (msgType != 3) ? escapeHtml(statCodeStr) : statCodeStr;
                    // then get the stringified version of the code from the Resources
                    if (rbTranslatedText != null) {
                        try {
                            // The trimmed code is the bundle key. Bundle text is appended as it
                            // is, without escaping, and it replaces the escaped code.
                            statusDisplayStr = rbTranslatedText.getString(statCodeStr.trim());
                        } catch (MissingResourceException mre) {
                            // keep the escaped default
                        }
                    }
                    if (statusDisplayStr != null) {
                        sTaskText.append(statusDisplayStr);
                    } else {
                        sTaskText.append("Error " + ((msgType != 3) ? escapeHtml(statCodeStr) : statCodeStr));
                    }
                }
                if (statStr != null) {
                    // The details text follows the status text directly, with no separator.
                    sTaskText.append((msgType != 3) ? escapeHtml(statStr) : statStr);
                }
                if(msgType != 3) sTaskText.append("</td></tr>\n");
            } // end while more data

            // didn't run anything
            if (!hadOne) {
                // Uses the same bundle lookup as the headers, in a single-cell row for HTML or as
                // bare text for plain output.
                if(msgType != 3) {
                    sTaskText.append("        <tr class>\n");
                    sTaskText.append("            <td class=\"propertyValue\">"+rbTranslatedText.getString("NothingRan")+ "</td>\n");
                    sTaskText.append("        </tr>\n");
                } else {
                    sTaskText.append(rbTranslatedText.getString("NothingRan"));
                }
            }

            // Each handle is set to null after closing, so the finally block does not close it a
            // second time.
            resultSet.close();
            resultSet = null;
            statement.close();
            statement = null;

        } catch (SQLException sqle) {
            // if no details for this event then that's ok
        } catch (Exception ex) {
            // Any other error is logged, and whatever rows were already appended stay in the
            // buffer.
            myDebug.error("Got exception " + ex);
            myDebug.exception(ex);
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException sqle) {
                //ignore
            }
            try{
                // The connection is handed back even after a query failure.
                if(connection!=null) DatabaseManager.getDefaultDatabase().releaseConnection(connection);
            } catch (SQLException sqle) {
                //ignore
            }
        }
    }

    /**
     * Replaces the five characters that are special in HTML text and quoted attributes; null
     * passes through as null. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        // The extra 16 characters of capacity leave room for a few entities before the buffer
        // grows.
        StringBuffer sb = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * generates the high level data of the selected run
     *
     */
    public void getOverallCount(AlertObject notice, StringBuffer sTaskText, ResourceBundle rbTranslatedText,int msgType) {
        // Each device is counted once, by the severity of the first row returned for it. For
        // example, rows (A, OK), (A, failed), (B, failed) give "1 Succeeded, 1 Failed". Here,
        // unlike the detail table, rows of deleted devices are counted.
        int noErrorCnt = 0;
        int errorCnt = 0;
        Connection connection = null;
        ResultSet resultSet = null;
        Statement statement = null;
        String sStatusQuery = "";
        try {

            connection = DatabaseManager.getDefaultDatabase().getConnection("genericTaskresultsov");
            statement = connection.createStatement();
            // This is the same join and ordering as the detail query, restricted to device key and
            // status, so the device grouping matches the table rows.
            sStatusQuery = "select notices.devicekey, status  from noticeDetails, devices, notices where notices.devicekey=devices.devicekey and notices.noticeId=jobNoticeId and noticeDetails.noticeid="+notice.getId()+ " order by devices.name";
            resultSet = statement.executeQuery(sStatusQuery);
            int prevDeviceKey = -1;
            while (resultSet.next()) {
                int curDevKey = resultSet.getInt(1);
                int curSev = resultSet.getInt(2);
                // for the job count the non-repeated number of severities per device (ok is success)
                if (curDevKey != prevDeviceKey) {
                    prevDeviceKey = curDevKey;
                    // Any severity other than OK, including unknown numbers, counts as a failure.
                    if (curSev != AlertSeverity.OK.getNoticeSeverity()) {
                        errorCnt++;
                    } else {
                        noErrorCnt++;
                    }
                }
            }
            resultSet.close();
            resultSet = null;
            statement.close();
            statement = null;
        } catch (SQLException sqle) {
            // no records for that device
        } catch (Exception ex) {
            myDebug.error("Got exception " + ex);
            myDebug.exception(ex);
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException sqle) {
                //ignore
            }
            try {
                if(connection != null)DatabaseManager.getDefaultDatabase().releaseConnection(connection);
            } catch (SQLException sqle) {
                // ignore
            }
        }
        // The counts are appended even after a query error, so a failed query gives "0 Succeeded,
        // 0 Failed". The wording is fixed English rather than taken from the bundle.
        sTaskText.append(noErrorCnt);        
        sTaskText.append(" Succeeded, ");    
        sTaskText.append(errorCnt);
        sTaskText.append(" Failed");         


    }
    /**
     * Override getEmailText
     */
    public void getEmailText(AlertObject notice, Writer output, Locale locale, MxUser user) {

        // As in getHTML, the parent's text is written before this buffered section.
        super.getEmailText(notice, output, locale, user);
        
        ResourceBundle rbTranslatedText = null;

        StringBuffer sTaskText = new StringBuffer(8000);
        try {
            rbTranslatedText = ResourceBundle.getBundle("www.ui.jsp.resources.TaskDetails", locale);
        } catch (MissingResourceException mre) {
            myDebug.error("\nERROR IN generic task event Show event - Could not get ResourceBundle containing translated text! \n"+mre);
        }
        String title = "Task Details";
        AlertTypeObject alertType;
        
        try {
        	// If the lookup fails, the method returns, and only the parent's text remains.
        	alertType = AlertController.getDefaultController().getAlertType(notice.getType(), locale);	
        } catch (Exception ex) {
        	return;
        }        
        sTaskText.append("\n");
        
        sTaskText.append(alertType.getShortDescription());
        
        sTaskText.append("\n");
        // overall count 
        getOverallCount(notice,sTaskText,rbTranslatedText, 3);

        sTaskText.append("\n\n");
        // create header lines 
        String c1hdr = rbTranslatedText.getString("DeviceTitle");
        sTaskText.append(c1hdr);
        sTaskText.append(getEmailTabs(c1hdr,3));
        String c2hdr = rbTranslatedText.getString("SeverityTitle");
        sTaskText.append(c2hdr);
        sTaskText.append(getEmailTabs(c2hdr,2));
        String c3hdr = rbTranslatedText.getString("DetailsTitle");
        sTaskText.append(c3hdr);
        sTaskText.append("\n");

        // Each header is underlined with as many dashes as it has characters, padded the same way
        // as its title.
        for (int i=0;i<c1hdr.length(); i++) {
            sTaskText.append("-");
        }
        sTaskText.append(getEmailTabs(c1hdr,3));
        for (int i=0;i<c2hdr.length(); i++) {
            sTaskText.append("-");
        }
        sTaskText.append(getEmailTabs(c2hdr,2));
        for (int i=0;i<c3hdr.length(); i++) {
            sTaskText.append("-");
        }
        // No newline follows the dash line, because with msgType 3 each detail record starts its
        // own line.
        getAssociatedTaskInformation(notice.getId(),sTaskText,rbTranslatedText,locale,3);
        
        try {
            output.write(sTaskText.toString());
        } catch (IOException e) {
            myDebug.exception(e);
        }

    }

    /**
     * Build CSV string
     * adds severity and the succeeded/failed counts to the end
     */
    public void getPagingText(AlertObject notice, Writer output, int maxLength, Locale locale, MxUser user) {
        ResourceBundle rbTranslatedText = null;
        StringBuffer sTaskText = new StringBuffer(400);
        // The leading comma separates this part from the parent's paging text, which is written
        // directly to output first.
        sTaskText.append(",");
        super.getPagingText(notice, output, maxLength, locale, user);
        // The appended comma makes sv at least one character long. The string is left out only
        // when it is longer than maxLength. For example, an 8-character severity plus the comma is
        // dropped when maxLength is 5.
        String sv = notice.getSeverity().getNoticeSeverityStr(locale)+",";
        if (sv.length() != 0 && sv.length() <= maxLength) {
            sTaskText.append(sv);
        }

        try {
            rbTranslatedText = ResourceBundle.getBundle("www.ui.jsp.resources.TaskDetails", locale);
        } catch (MissingResourceException mre) {
            myDebug.warning("\nERROR IN gen task pager event - Could not get ResourceBundle containing translated text! \n"+mre);
            myDebug.exception(mre);
        }
        // get job status (count of failed/success)
        getOverallCount(notice,sTaskText,rbTranslatedText, 4);
        try {
            output.write(sTaskText.toString());
        } catch (IOException e) {
            myDebug.exception(e);
        }
    }

    /**
     * Get a hashtable of the raw data
     * @param notice - notice to read
     * @param raw    - Hashtable of raw data
     */
    public void getRaw(AlertObject notice, Hashtable raw) {
        // No extra raw fields are added for this notice type.
        super.getRaw(notice, raw);
    }

    /**
     * Incoming notices of this type need to delete associated generic  notices data
     *
     * @param noticeId      The noticeId that is the key between the generic notice handler and the specialized one
     */
    public void deleteNotices(int noticeId) {
        // The parent's cleanup runs first, and then the detail rows keyed by this notice id are
        // deleted.
        super.deleteNotices(noticeId);
        try {
            // A failed delete is logged and not rethrown, so the parent's cleanup stands either
            // way.
            DatabaseUtils.executeUpdate("delete from noticeDetails where noticeid="+noticeId);
        } catch (Exception ex) {
            myDebug.error("Error deleting additional event info for GC on "+noticeId);
            myDebug.exception(ex);
        }

    }
}
