/*
 * Renders the per-device results of a group configuration task notice in four forms: a browser
 * HTML table, an HTML e-mail table, a tab-aligned plain-text e-mail, and a short paging line.
 * getHTML and getEmailText take their headings from the GroupConfigEvent resource bundle, falling
 * back to English when the bundle is missing, and then call getAssociatedTaskInformation. That
 * method reads the GC_TaskResults rows joined with devices for the notice and writes one output
 * row per result. getOverallCount counts each device once, by its first row's severity, to build
 * the "Succeeded/Failed" summary used by the e-mail and paging text. Each public method collects
 * its text in a StringBuffer and writes it to the Writer in one call.
 */
package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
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
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class GroupConfigTaskNoticeHandler extends GenericTaskNoticeHandler  {
	private int operationId;
	private int overallStatus;
	private float percentComplete;
	private Timestamp whenStarted;
	private Timestamp      whenCompleted;
	private int       errorCount;
	private int       successCount;
	private String      executingUser;

	@Override
	public void getHTML(AlertObject notice, Writer output, Locale locale, TimeZone tz, MxUser user, int msgType)	throws NullPointerException {

		ResourceBundle rbTranslatedText = null;
		// The base handler runs first; the task table is written to output only after it returns,
		// at the end of this method.
		super.getHTML(notice, output, locale, tz, user, msgType);
		StringBuffer sTaskText = new StringBuffer(4000);

		try {
			// getBundle throws MissingResourceException when no bundle matches the locale;
			// rbTranslatedText then stays null and the English literals below are used.
			rbTranslatedText = ResourceBundle.getBundle("www.ui.jsp.resources.GroupConfigEvent", locale);
		} catch (MissingResourceException mre) {
			System.out.println("\nERROR IN Groupconfig Show event - Could not get ResourceBundle containing translated text! \n"+mre);
		}

		String title = "Group Configuration Task Details";
		if (rbTranslatedText != null) {
			title = rbTranslatedText.getString("GCEventTitle");
		}
		sTaskText.append("<br><br>\n");
		sTaskText.append("<b>"+title+"</b>\n");

		// Write several rows for each device the init config executed on
		sTaskText.append("<table class=\"dataTable\">\n");
		sTaskText.append("      <thead>\n");
		sTaskText.append("          <tr class='captionRow'>");
		// Like the title above, the headers fall back to English text when the bundle is missing.
		sTaskText.append("              <th> "+(rbTranslatedText != null ? rbTranslatedText.getString("DeviceTitle") : "Device")+"</th>\n");
		sTaskText.append("              <th> "+(rbTranslatedText != null ? rbTranslatedText.getString("ResultTitle") : "Result")+"</th>\n");
		sTaskText.append("              <th> "+(rbTranslatedText != null ? rbTranslatedText.getString("AgentTitle") : "Agent")+"</th>\n");
		sTaskText.append("              <th> "+(rbTranslatedText != null ? rbTranslatedText.getString("DetailsTitle") : "Details")+"</th>\n");
		sTaskText.append("          </tr>\n");
		sTaskText.append("      </thead>\n");

		sTaskText.append("      <tbody>\n");
		// The body rows, or the "no devices" row, come from getAssociatedTaskInformation, which
		// must append complete tr elements between the tbody tags opened and closed here.
		getAssociatedTaskInformation(notice.getId(), sTaskText, rbTranslatedText,locale,msgType);
		sTaskText.append("      </tbody>\n");
		sTaskText.append("</table>\n");
		
		

		try {
			// The whole page fragment is written in one call; an IOException is only printed, so
			// the caller sees no failure.
			output.write(sTaskText.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	// Upper level routine, query complete list of status from GC_TaskResults keyed by noticeid,
	// with each listing providing info on its status for a given device.
	// Use simple fetch loop routine to fetch and format data.
	// msgType: 1 = browser HTML, 2 = HTML e-mail, 3 = plain text e-mail.
	public void getAssociatedTaskInformation(int noticeId, StringBuffer sTaskText, ResourceBundle rbTranslatedText, Locale locale, int msgType ) {

		Connection connection = null;
		ResultSet rs = null;
		Statement statement = null;

		// Set for any returned row, even one later skipped because its device is unknown or
		// deleted, so the "no devices" message appears only when the query returns nothing.
		boolean hadOne = false;
		// Flipped each time a new device starts, so all rows of one device share a background; the
		// first device gets "tr class" and the second "altRowColor".
		boolean altBkground = false;

		try {
			connection = DatabaseManager.getDefaultDatabase().getConnection("gctaskresults");
			statement = connection.createStatement();

			// Ordering by device name keeps a device's rows next to each other, which the
			// prevDeviceKey checks below rely on to print each name once.
			rs = statement.executeQuery("select GC_TaskResults.deviceKey, RTRIM(hmmoId), severity, RTRIM(statusStringId),RTRIM(otherText) from GC_TaskResults,devices where GC_TaskResults.devicekey=devices.devicekey and noticeid="+noticeId+" order by devices.name, GC_TaskResults.timeStamp, hmmoId");

			// -1 serves as "no device yet", so the first row always counts as a new device.
			int prevDeviceKey = -1;
			while (rs.next()) {

				hadOne = true;
				int devKey = rs.getInt("deviceKey");
				String hmmoId = rs.getString(2);
				int sev = rs.getInt(3);
				String statCodeStr = rs.getString(4);
				String statStr2 = rs.getString(5);

				// Rows whose device is not found or is marked deleted produce no output and leave
				// prevDeviceKey unchanged.
				MxNode curDevice = MxNodeController.getDefaultControllerNoEx().getNodeByKey(new Integer(devKey));

				if ((curDevice != null) && ! curDevice.isDeviceDeleted()){
					// Write Device Name to list
					AlertSeverity sevObj = AlertSeverity.getSeverity(sev);

					// Example: device keys 5, 5, 9 give altBkground true, true, false, so the rows
					// open with "tr class", "tr class", then "altRowColor".
					if (prevDeviceKey != devKey) {
						altBkground = !altBkground;
					}

					// Plain-text rows (msgType 3) begin with a newline instead of a tr element.
					if(msgType == 1 || msgType == 2){
						if (altBkground == false){
							sTaskText.append("      <tr class=\"altRowColor\">\n");
						}else{
							sTaskText.append("      <tr class>\n");
						}
					}else{sTaskText.append("\n");}



					// Only a device's first row shows its name; later HTML rows get a blank cell,
					// while plain-text rows repeat the name so each line stands alone.
					if (prevDeviceKey != devKey) {
						String devLink = "";
						// Browser link choice, in order: an SSO URL when getSsoSupport() is 1,
						// then https when SSL is enabled, then http on port 2301 when HTTP is
						// supported, else the relative XeHdr.jsp device URLs page.
						if(msgType == 1){
							if (curDevice.getSsoSupport() == 1) {
								String sslLink = new String("https://" + curDevice.getDeviceLinkName() + SsoSteSupport.mapSslPort(2301));
								devLink = SsoManager.createXePageSsoUrl(sslLink, curDevice.getDeviceKey());
							} else if (curDevice.getSslEnabled()) {
								devLink = new String("https://" + curDevice.getDeviceLinkName() + SsoSteSupport.mapSslPort(2301));
							} else  if (curDevice.getIsProtocolSupported(MgmtProtoType_t.HTTP_PROTO)) {
								devLink = new String("http://" + curDevice.getDeviceLinkName() + ":2301");
							} else {
								devLink = new String("XeHdr.jsp?PageName=pageDeviceUrls&devId=" + devKey);
							}
							sTaskText.append("          <td class=\"propertyValue\" nowrap><a href=\"" + escapeHtml(devLink) +"\">" + escapeHtml(curDevice.getDeviceName()) + "</a></td>\n");
						}else if(msgType == 2){
							if (curDevice.getSslEnabled()) {
								devLink = new String("https://" + curDevice.getDeviceLinkName() + SsoSteSupport.mapSslPort(2301));
							} else  {
								devLink = new String("http://" + curDevice.getDeviceLinkName() + ":2301");
							}
							sTaskText.append("          <td class=\"propertyValue\" nowrap><a href=\"" + escapeHtml(devLink) +"\">" + escapeHtml(curDevice.getDeviceName()) + "</a></td>\n");
						}else{
							// Plain-text cells are followed by getEmailTabs padding with the same
							// width argument (3, 2, 4) as the matching header in getEmailText, so
							// columns line up.
							sTaskText.append(curDevice.getDeviceName().trim());
							sTaskText.append(this.getEmailTabs(curDevice.getDeviceName(),3));
						}
						// Updated only on a device's first written row; the else branch below
						// leaves it as is.
						prevDeviceKey = devKey;

					}else{
						
						if(msgType == 1 || msgType == 2){
							sTaskText.append("          <td class=\"propertyValue\" nowrap>&nbsp;</td>\n");
						}else{
							sTaskText.append(curDevice.getDeviceName().trim());
							sTaskText.append(this.getEmailTabs(curDevice.getDeviceName(),3));
						}
					}

					String imageLoc = "";
					// Plain text gets the trimmed severity text and padding; browser HTML adds the
					// severity icon; HTML e-mail gets the text with no icon.
					if(msgType == 3){
						sTaskText.append(sevObj.getNoticeSeverityStr(locale).trim());
						sTaskText.append(this.getEmailTabs(sevObj.getNoticeSeverityStr(locale),2));
					}else{
						if(msgType == 1){
							imageLoc = "<img src='" + sevObj.getIcon() + "' align='absmiddle'>";
						}
						sTaskText.append("          <td class=\"propertyValue\">" + imageLoc  + "&nbsp;" + sevObj.getNoticeSeverityStr(locale) + "</td>\n");
					}
					
					// Write Agent display name if on list
					if (hmmoId != null && hmmoId.length()>0) {
						// The agent name is looked up as URL type "compaq.hmmo." + hmmoId. When no
						// type exists, the raw hmmoId is shown; when the type has no description
						// for the locale's language, the name becomes null and GCNotAgentError is
						// shown.
						DeviceUrlType dut = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName("compaq.hmmo."+hmmoId);
						String friendlyHmmoDisplayName = hmmoId;
						if(dut != null){
							friendlyHmmoDisplayName = dut.getUrlDescription(locale.getLanguage());
						}
						
						if (friendlyHmmoDisplayName== null) {
							if (msgType == 3) {
								sTaskText.append(rbTranslatedText.getString("GCNotAgentError"));
								sTaskText.append(this.getEmailTabs(rbTranslatedText.getString("GCNotAgentError"),4));
							} else {
								// Each HTML branch here also opens the Details cell, which the
								// status text below fills and which is closed after the details
								// are appended.
								sTaskText.append("<td class=\"propertyValue\">"+rbTranslatedText.getString("GCNotAgentError")+"</td><td class=\"propertyValue\">");
							}
						} else {
							if (msgType == 3) {
								sTaskText.append(friendlyHmmoDisplayName);
								sTaskText.append(this.getEmailTabs(friendlyHmmoDisplayName,4));
							}else{
								sTaskText.append("<td class=\"propertyValue\">"+escapeHtml(friendlyHmmoDisplayName)+"</td><td class=\"propertyValue\">");
							}
						}
					} else{
						
						// A row with no agent id still keeps the column layout: four-column
						// padding in plain text, or an empty agent cell plus an opened Details
						// cell in HTML.
						if (msgType == 3) {
							sTaskText.append(this.getEmailTabs("",4));
						}else{
							sTaskText.append("<td>&nbsp;</td><td>");
						}
					}

					// Write Details column
					if ((statCodeStr != null) && (statCodeStr.trim().length()>0)) {
						String statusDisplayStr = statCodeStr;
						if (rbTranslatedText != null) {
							// ResourceBundle.getString throws MissingResourceException for an
							// unknown key rather than returning null; it is mapped to null so the
							// "Error" text below is shown.
							try {
								statusDisplayStr = rbTranslatedText.getString(statCodeStr.trim());
							} catch (MissingResourceException mre) {
								statusDisplayStr = null;
							}
						}
						if (statusDisplayStr != null) {
							sTaskText.append(statusDisplayStr);
						} else {
							sTaskText.append("Error "+statCodeStr);
						}
					}
					// otherText follows the status text directly and is HTML-escaped except in
					// plain text.
					if (statStr2 != null) {
						sTaskText.append(msgType == 3 ? statStr2 : escapeHtml(statStr2));
					}

					if(msgType == 1 || msgType == 2){
						sTaskText.append("</td></tr>\n");
					}
				}
			} // while rs
			// When the query returned no rows, a single GCNoDevicesCfg line or table row stands in
			// for the results.
			if (! hadOne) {
				if (msgType == 3) {
					sTaskText.append(rbTranslatedText.getString("GCNoDevicesCfg"));
				}else{
					sTaskText.append("<tr class=\"altRowColor\">\n");
					sTaskText.append("  <td class=\"propertyValue\">"+rbTranslatedText.getString("GCNoDevicesCfg")+"</td>\n");
					sTaskText.append("</tr>\n");
				}
			}
			if(msgType == 3){
				sTaskText.append("\n");
			}
			// Closing and nulling here keeps the finally block from closing them a second time.
			rs.close();
			rs = null;
			statement.close();
			statement = null;

		} catch (SQLException sqle ) {
			// SQL errors are silently ignored
		} catch (Exception ex) {
			System.out.println("Got exception "+ex);
			ex.printStackTrace();
		} finally{
			try{
				if(rs!=null){rs.close();}
				if(statement!=null){statement.close();}
			}catch (SQLException sqle ) {
			}
			// The connection is returned to the default database's pool whether or not the query
			// succeeded.
			try{
				if (connection != null){
					DatabaseManager.getDefaultDatabase().releaseConnection(connection);
				}
			}catch (SQLException sqle ) {
			}
		}
	} // getAssociatedTaskInformation



	/**
	 * Counts devices rather than result rows; the bundle and msgType arguments play no part in the
	 * text, which is fixed English.
	 */
	public void getOverallCount(AlertObject notice, StringBuffer sTaskText, ResourceBundle rbTranslatedText,int msgType) {
		int noErrorCnt = 0;
		int errorCnt = 0;
		Connection connection = null;
		ResultSet rs = null;
		Statement statement = null;


		try {
			connection = DatabaseManager.getDefaultDatabase().getConnection("gctaskresultsov");
			statement = connection.createStatement();

			// Ordering by deviceKey makes each device's rows adjacent, so comparing against the
			// previous key finds the first row of each device.
			rs = statement.executeQuery("select GC_TaskResults.deviceKey, severity from GC_TaskResults,devices where GC_TaskResults.devicekey=devices.devicekey and noticeid="+notice.getId()+" order by devices.deviceKey");

			int prevDeviceKey = -1;
			while (rs.next()) {

				int curDevKey = rs.getInt(1);
				int curSev = rs.getInt(2);

				// Only the first result row of each device is counted
				if (curDevKey != prevDeviceKey) {
					prevDeviceKey = curDevKey;
					// Any severity other than OK counts as a failure. Example: if device 3's first
					// row is OK and device 7's first row is Critical, the text is "1 Succeeded, 1
					// Failed".
					if (curSev != AlertSeverity.OK.getNoticeSeverity()) {
						errorCnt += 1;
					} else {
						noErrorCnt += 1;
					}
				} // if
			} // while

			rs.close();
			rs = null;
			statement.close();
			statement = null;

		} catch (SQLException sqle ) {
			// SQL errors are silently ignored
		} catch (Exception ex) {
			System.out.println("Got exception "+ex);
			ex.printStackTrace();
		} finally{
			try{
				if(rs!=null){rs.close();}
				if(statement!=null){statement.close();}
			}catch (SQLException sqle ) {
			}
			try{
				if (connection != null){
					DatabaseManager.getDefaultDatabase().releaseConnection(connection);
				}
			}catch (SQLException sqle ) {
			}
		}

		// Appended even when the query failed, which then yields "0 Succeeded, 0 Failed".
		sTaskText.append(noErrorCnt);
		sTaskText.append(" Succeeded, ");
		sTaskText.append(errorCnt);
		sTaskText.append(" Failed");

	}


	@Override
	public void getEmailText(AlertObject notice, Writer output, Locale locale, MxUser user) {
		super.getEmailText(notice, output, locale, user);

		StringBuffer sTaskText = new StringBuffer(4000);

		ResourceBundle rbTranslatedText = null;
		try {
			rbTranslatedText = ResourceBundle.getBundle("www.ui.jsp.resources.GroupConfigEvent", locale);
		} catch (MissingResourceException mre) {
			System.out.println("\nERROR IN Groupconfig Show event - Could not get ResourceBundle containing translated text! \n"+mre);
		}

		String title = "Group Configuration Task Details";
		if (rbTranslatedText != null) {
			title = rbTranslatedText.getString("GCEventTitle");
		}
		sTaskText.append("\n");
		sTaskText.append(title);
		sTaskText.append("\n");



		// The success/failure summary comes right after the title line and before the column
		// headers.
		getOverallCount(notice, sTaskText, rbTranslatedText,3);

		sTaskText.append("\n\n");


		// Header padding uses widths 3, 2 and 4, matching the padding that
		// getAssociatedTaskInformation puts after each plain-text column.
		String c1hdr = rbTranslatedText != null ? rbTranslatedText.getString("DeviceTitle") : "Device";
		sTaskText.append(c1hdr);
		sTaskText.append(this.getEmailTabs(c1hdr,3));

		String c2hdr = rbTranslatedText != null ? rbTranslatedText.getString("ResultTitle") : "Result";
		sTaskText.append(c2hdr);
		sTaskText.append(this.getEmailTabs(c2hdr,2));

		String c3hdr = rbTranslatedText != null ? rbTranslatedText.getString("AgentTitle") : "Agent";
		sTaskText.append(c3hdr);
		sTaskText.append(this.getEmailTabs(c3hdr,4));

		String c4hdr = rbTranslatedText != null ? rbTranslatedText.getString("DetailsTitle") : "Details";
		sTaskText.append(c4hdr);

		// Each header is underlined with dashes of the same length and the same padding; for
		// example, "Device" gets six dashes.
		sTaskText.append("\n");
		for(int i=0;i<c1hdr.length();i++){
			sTaskText.append("-");
		}
		sTaskText.append(this.getEmailTabs(c1hdr,3));
		for(int i=0;i<c2hdr.length();i++){
			sTaskText.append("-");
		}
		sTaskText.append(this.getEmailTabs(c2hdr,2));
		for(int i=0;i<c3hdr.length();i++){
			sTaskText.append("-");
		}
		sTaskText.append(this.getEmailTabs(c3hdr,4));
		for(int i=0;i<c4hdr.length();i++){
			sTaskText.append("-");
		}

		// Each result line starts with its own newline, so the rows follow the dash line directly.
		getAssociatedTaskInformation(notice.getId(), sTaskText, rbTranslatedText,locale,3);

		try {
			output.write(sTaskText.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the severity and the overall success/failure count to the paging text.
	 */
	@Override
	public void getPagingText(AlertObject notice, Writer output, int maxLength, Locale locale, MxUser user){
		ResourceBundle rbTranslatedText = null;
		StringBuffer sTaskText = new StringBuffer(400);

		super.getPagingText(notice, output, maxLength, locale, user);

		try {
			rbTranslatedText = ResourceBundle.getBundle("www.ui.jsp.resources.GroupConfigEvent", locale);
		} catch (MissingResourceException mre) {
			System.out.println("\nERROR IN Groupconfig Show event - Could not get ResourceBundle containing translated text! \n"+mre);
		}

		// Builds ",Severity,<severity>," and then the counts, for example ",Severity,Critical,2
		// Succeeded, 1 Failed".
		sTaskText.append(",");
		sTaskText.append("Severity");
		sTaskText.append(",");
		sTaskText.append(notice.getSeverity().getNoticeSeverityStr(locale));
		sTaskText.append(",");

		getOverallCount(notice, sTaskText, rbTranslatedText,4);

		// maxLength is applied only to the text built here, not to whatever the base handler
		// wrote.
		if(sTaskText.length() > maxLength){
			sTaskText.setLength(maxLength);
		}
		try {
			output.write(sTaskText.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Adds nothing to the raw values the base handler provides.
	 */
	@Override
	public void getRaw(AlertObject notice, Hashtable raw) {
		super.getRaw(notice,raw);
	}


	/**
	 * Replaces the five HTML-special characters with entities, and returns null for null input;
	 * for example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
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


	/** Also deletes the group configuration task results stored for the notice.
	 */
	@Override
	public void deleteNotices(int noticeId) {
		// The base notice is deleted first; a failure while deleting the task rows is only logged
		// with the notice id and not rethrown.
		super.deleteNotices(noticeId);
		try {
			DatabaseUtils.executeUpdate("delete from GC_TaskResults where noticeid="+noticeId);
		} catch (Exception ex) {
			System.out.println("Error deleting additional event info for GC on "+noticeId);
		}
	}

}
