package com.hp.mx.core.jobmanager;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.receivers.SWComponentEventHandler;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.DeviceUrl;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.tools.swmaintenance.SWDeploymentDataModel;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.security.SsoManager;
import com.hp.mx.security.SsoSteSupport;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class build the HTML for the Update System Software Task Result page. Display informations includes
 * task summary and detail task status information. The detail task status is displayed on each device and
 * its software components.
 */
public class UpdateSystemSoftwareJobFormatter extends MxBaseJobFormatter {
	/** Debug subsystem. */
	static DebugSubsystem viewDebug = new DebugSubsystem( UpdateSystemSoftwareJobFormatter.class );
	/**
	 * These constants are not referenced in this class; the counts are filled from status report
	 * values in getTaskInformation.
	 */
	private static final int INVALID = 0;
	private static final int INPROGRESS = 1;
	private static final int INQUEUE = 2;
	private static final int PASSED = 3;
	private static final int MINOR = 4;
	private static final int MAJOR = 5;
	private ResourceBundle rbTranslatedText = null;
	private Vector taskInfo = new Vector();
	private TaskStatCounts counts = new TaskStatCounts();
	
  /**
	 *  Locale-sensitive version of job status formatter.
	 *  @param theJob             job record to format
	 * 	@param output             Directed resulting text to this writer
	 *  @param locale             Locale identifier.
	 *  @param tz				  TimeZone for converting server time values
	 *  @param user               MxUser object describing the user requesting the start times
	 *  @param msgType            Display type
   */
  public void getHTML (MxJob theJob, Writer output, Locale locale,
                       TimeZone tz, MxUser user, int msgType) {

		/** First build task information table */
		getTaskInformation(theJob, taskInfo, counts);
    StringBuffer sTaskText = new StringBuffer(2000);
		DebugOutput.log(viewDebug, 5, "UpdateSystemSoftwareJobFormatter. Total "+
					taskInfo.size() + " devices in task " + theJob.getJobID());

    super.getHTML(theJob, output, locale, tz, user, msgType);
    // Types 1 and 2 get the style sheet, the same types that later get HTML table output.
    if (msgType == 1 ||
			msgType == 2) {
      generateStyleSheet(sTaskText);
      sTaskText.append("<BR>");
    }

   	sTaskText.append("\n");
		setResourceBundler(locale);
		// The result of this lookup is not used.
		getMyString("SWDeploymentTitle", "Software Deployment Task Details");

		// Append System software deployment specific data to the display.
    getAssociatedTaskInformation(theJob, sTaskText, msgType, rbTranslatedText, locale, user);

    try {
      output.write (sTaskText.toString());
    } catch (IOException e) {
      viewDebug.exception(e);
    }
		DebugOutput.log(viewDebug, 20, "UpdateSystemSoftwareJobFormatter."+
			" Build task info completed on task "+theJob.getJobID());
  } // getHTML()

  /**
    * Formats the job status to a Writer object
    * @param theJob      job record to format
    * @param output      Directed resulting text to this writer
    * @param locale      Locale identifier.
    * @param tz				   TimeZone for converting server time values
    * @param user        current user record
    */
   public void getFormattedText( MxJob theJob, Writer output,
                                 Locale locale, TimeZone tz,
                                 MxUser user) {
		getTaskInformation(theJob, taskInfo, counts);
		DebugOutput.log(viewDebug, 5, "UpdateSystemSoftwareJobFormatter.EmailText Total "+
					taskInfo.size() + " devices in task " + theJob.getJobID());
    super.getFormattedText(theJob, output, locale, tz, user);
    StringBuffer sTaskText = new StringBuffer(4000);
		setResourceBundler(locale);

		sTaskText.append("\n"+getMyString("SWDeploymentTitle",
				"Software Deployment Task Details")+"\n\n");
		
		getAssociatedTaskEmailInfo(theJob, sTaskText, rbTranslatedText, locale, user);
    try {
      output.write (sTaskText.toString());
    } catch (IOException e) {
      viewDebug.exception(e);
    }
	} // getFormattedText()

	/**
	 *   Formats the job status to a Writer object, for paging notification
	 *   @param theJob         job record to format
	 *   @param output         Directed resulting text to this writer
	 *   @param locale         Locale identifier.
	 *   @param tz				   TimeZone for converting server time values
	 *   @param maxLength      The maximum length the output should be
	 *   @param user           current user record
	 * 
	 */
	public void getPagingText( MxJob theJob, Writer output, int maxLength, 
			Locale locale, TimeZone tz, MxUser user ) {
		getTaskInformation(theJob, taskInfo, counts);
		DebugOutput.log(viewDebug, 5, "UpdateSystemSoftwareJobFormatter.PagelText Total "+
					taskInfo.size() + " devices in task " + theJob.getJobID());
    super.getPagingText(theJob, output, maxLength, locale, tz, user);
    StringBuffer sTaskText = new StringBuffer(4000);
		setResourceBundler(locale);

		sTaskText.append(",");
		sTaskText.append("Severity:");
		sTaskText.append(theJob.getStateStr());
		sTaskText.append(",");
		sTaskText.append(getMyString("TotalDevices", "Total Systems")+":"+counts.total);
		if (counts.pass > 0)
		{
			sTaskText.append("," +
					getStatusString(1)+":"+counts.pass);
		}
		if (counts.minor > 0)
		{
			sTaskText.append(","+
					getStatusString(97)+":"+counts.minor);
		}
		if (counts.major > 0)
		{
			sTaskText.append(","+
					getStatusString(0)+":"+counts.major);
		}
		if (counts.inprogress > 0)
		{
			sTaskText.append(","+
					getMyString("Inprogress","In progress")+":"+counts.inprogress);
		}
		
		// The paging text is cut to maxLength, which may split a label or number in the middle.
		if (sTaskText.length() > maxLength) {
			sTaskText.setLength(maxLength);
		}
    try {
      output.write (sTaskText.toString());
    } catch (IOException e) {
      viewDebug.exception(e);
    }
	} // getPagingText()
  
	/**
	 * Function to read the task's device records from the database and count their status
	 * @param theJob     object defines task
	 * @param taskInfo   vector contains device information for this task
	 * @param count      task status counts
	 */
	private void getTaskInformation(MxJob theJob, Vector taskInfo, TaskStatCounts count) {
		// The instance Vector and counts are reused across calls, so they are cleared first;
		// otherwise a second render would double every device row and count.
		taskInfo.removeAllElements();
		count.reSet();

		Connection con = null;
		PreparedStatement stmt = null;
	  ResultSet rset = null;
		try {
			con = DatabaseManager.getDefaultDatabase().getConnection("SWComponentsNoticeHandler.getTaskInformation");
			stmt = con.prepareStatement("select deviceKey, statusValue, logUrl, xmlContent from "+
				"SWComponentEvents where jobId=?");
			DebugOutput.log(viewDebug, 5, "UpdateSystemSoftwareJobFormatter. Get "+
					"task:"+theJob.getJobID()+" information");
			stmt.setString(1, String.valueOf(theJob.getJobID()));
			rset = stmt.executeQuery();
			int xmlSize = 0;
			byte[] xmlBytes = null;

			while (rset.next()) {
				int  deviceKey = rset.getInt("deviceKey");
				int  deviceStat = rset.getInt("statusValue");
				String logUrl = rset.getString("logUrl");

				// A NegativeArraySizeException from the driver while reading the XML column is
				// treated like a missing value, so the device still gets listed with no component
				// details.
				try {
					xmlBytes = rset.getBytes("XMLContent");
					// A SQL NULL column also yields null bytes, which marks the device as having
					// no component XML.
					if (rset.wasNull()) xmlBytes = null;
				} catch (NegativeArraySizeException naes) {
					xmlBytes = null;
				}
				DeviceSWCInfo devInfo = new DeviceSWCInfo(deviceKey, deviceStat, logUrl, xmlBytes);
				DebugOutput.log(viewDebug, 10, "UpdateSystemSoftwareJobFormatter."+
																								"Devices "+deviceKey+". Stat "+deviceStat+
																								" XML data size "+xmlSize);
				taskInfo.addElement(devInfo);
				count.total++;
				// Counts are keyed on the status report value, not the raw statusValue; report
				// values 1 and 2 both count as a pass, 97 as minor, 0 as major, 3 in progress and
				// 98 queued, and any other value goes to invalid.
				switch(SWComponentEventHandler.getStatusReportValue(deviceStat)) {
					case SWComponentEventHandler.SUCCESS:
					case SWComponentEventHandler.REBOOT_SUCCESS:
						count.pass++;
						break;
					case SWComponentEventHandler.MINOR_ERROR:
						count.minor++;
						break;
					case SWComponentEventHandler.ERROR:
						count.major++;
						break;
					case SWComponentEventHandler.INPROGRESS:
						count.inprogress++;
						break;
					case SWComponentEventHandler.IN_QUEUE:
						count.inQueue++;
						break;
					default:
						count.invalid++;
				} // switch
		  } // while loop
			// These closes run on the normal path, and the finally block repeats them on every
			// path.
			rset.close();
		  stmt.close();
		} catch( SQLException sqle ) {
			viewDebug.error("UpdateSystemSoftwareJobFormatter. Read task info error :"+sqle);
		} finally { 
			try {
				if(rset != null) rset.close();
				if(stmt != null) stmt.close();
				// The connection goes back through the database manager instead of being closed,
				// and only when one was actually obtained.
				if(con != null) DatabaseManager.getDefaultDatabase().releaseConnection(con);
			} catch (SQLException sqle) {
				viewDebug.exception(sqle);
			}
		}
  	return;
	} // getTaskInformation

	/**
	 * Function to set the resource bundler name and locale. If the bundler cannot be loaded the string
	 * loading function falls back to the English string.
	 * @param locale    The locale identifier.
	 */
	private void setResourceBundler(Locale locale) {
		try {
			rbTranslatedText = ResourceBundle.getBundle("com.hp.mx.portal.res.SWDeploymentTaskHandler", locale);
		} catch (MissingResourceException mre) {
			viewDebug.error("\nERROR UpdateSystemSoftwareJobFormatter - Could not get ResourceBundle file\n" + mre);
		}

	} // setResourceBundler()

	/**
	 * Function to load translated string. If failed to find translated string then return English string.
	 * @param label        The string label in the language resource file (properties file)
	 * @param defaultStr   The defult string (English)
	 * @return             The loaded string
	 */
	private String getMyString(String label, String defaultStr) {
		String retStr = null;

		try {
		    if(rbTranslatedText != null) retStr = rbTranslatedText.getString(label);
		} catch (Exception e) {
			viewDebug.warning("Get message "+label+" error: "+e);
		}
		// A missing bundle, a missing key or a lookup error all yield the default, which is then
		// trimmed; a null default would throw here.
		if (retStr == null) retStr = defaultStr;
		return retStr.trim();
	} // getMyString

	/**
	 * Function to load software component status message
	 * @param msgId        The message is in string format, it passed from software component agent
	 * @return             The loaded message string
	 */
	private String getMsgStr(String msgId) {
		String retStr = "";
		String message = "";

		try {
			// A non-numeric id throws here, so retStr stays empty and the id is shown after the
			// generic "logged message" prefix.
			int msgValue = new Integer(msgId).intValue();
			message = "msg" + msgValue;
			retStr = getMyString(message, "");
		} catch (Exception e) {
			viewDebug.error("Error Invalid message ID value "+msgId+". "+e);
		}

		// An id with no translation falls back to the same prefix followed by the raw id.
		if (retStr.length() == 0) retStr = getMyString("LogMessage",
				"Agent logged message:")+msgId;
		return retStr;
	} // getMsgStr()

	// Get icon name for software component event messages
	private static String getSeverityIcon(String severity)
	{
		String retStr = "\"/ui/img/c1/invisi.gif\"";
		try {
			int severityValue = Integer.parseInt(severity);
			// Severity 2 is shifted to 3 before the status lookup; getSeverityStr applies the same
			// shift, so both stay in step when mapping agent severities.
			if (severityValue == 2) severityValue++;
			retStr = "\""+DeviceStatusType.getStatusTypeByVal(severityValue).getIcon()+"\"";
		} catch (Exception e) {
			viewDebug.error("Error Invalid serverity value "+severity+". "+e);
		}
		retStr = "<IMG border=0 height=13 width=13 SRC="+retStr+">&nbsp;";
		return retStr;
	} // getSeverityIcon()

	// Get translated string for status report messages
	private String getSeverityStr(String severityStr, Locale locale)
	{
		AlertSeverity severity = null;
    try {
			int severityValue = Integer.parseInt(severityStr);
      // This is the same 2-to-3 shift as getSeverityIcon, so icon and text agree for one entry.
      if (severityValue == 2) severityValue++;
      severity = AlertSeverity.getSeverity(severityValue);
    } catch (Exception e) {
      // The variable logged here is the resolved severity, which is still null when parsing fails,
      // not the raw input string.
      viewDebug.error("Error Invalid serverity value "+severity+". "+e);
			severity = null;
    }
		// Severity 0 is the fallback when the value is not numeric or has no mapping, so a string
		// is always returned.
		if (severity == null) severity = AlertSeverity.getSeverity(0);
    return severity.getNoticeSeverityStr(locale);
	} // getSeverityStr()


	// Get icon name to represent device status
	private static String getStatusIcon(int status) {
		String retStr = "\"/ui/img/c1/invisi.gif\"";
		// Raw statuses are mapped through the report value first; 0 and the switch failures 200 to
		// 202 show the major icon, 1 to 3 and 97 the normal one, and the rest show the invisible
		// placeholder image.
		switch(SWComponentEventHandler.getStatusReportValue(status)) {
			case SWComponentEventHandler.ERROR:
			case SWComponentEventHandler.SWITCH_TOO_MANY_COMPONENTS:
			case SWComponentEventHandler.SWITCH_NOT_SWITCH_COMPONENT:
			case SWComponentEventHandler.SWITCH_ERROR_RETRIEVING_COMPONENT:
				retStr = "\"" + DeviceStatusType.MAJOR.getIcon() + "\"";
		    break;
			case SWComponentEventHandler.SUCCESS:
			case SWComponentEventHandler.REBOOT_SUCCESS:
			case SWComponentEventHandler.INPROGRESS:
    		retStr = "\"" + DeviceStatusType.NORMAL.getIcon() + "\"";
		    break;
			case SWComponentEventHandler.MINOR_ERROR:
			  retStr = "\"" + DeviceStatusType.NORMAL.getIcon() + "\"";
		    break;
			default:
		} // switch

		// retStr always holds a quoted path at this point, so the IMG tag is always produced.
		if (retStr.length() > 0 ) retStr = "<IMG border=0 height=13 width=13 SRC="+
				retStr+">&nbsp;";
		return retStr;
	} // getStatusIcon()

	// Get translated string to represent device status
	private String getStatusString(int status) {
		String retStr = "";
		switch(status) {
			case SWComponentEventHandler.ERROR:
				retStr = getMyString("Failed", "Failed");
		    break;
			case SWComponentEventHandler.BUSY_REJECT:
			case SWComponentEventHandler.MINOR_ERROR:
				retStr = getMyString("MinorError", "Minor Error");
		    break;
			case SWComponentEventHandler.INPROGRESS:
				retStr = getMyString("Inprogress", "In progress");
		    break;
			case SWComponentEventHandler.SUCCESS:
				retStr = getMyString("Successed", "Succeeded");
		    break;
			case SWComponentEventHandler.REBOOT_SUCCESS:
				retStr = getMyString("RebootRequired", "Succeeded (Required reboot)");
		    break;

			case SWComponentEventHandler.TASK_CANCELLED:
				retStr = getMyString("TaskCancell", "Task Cancelled");
		    break;
			case SWComponentEventHandler.FAILED_WAKEUP:
				retStr = getMyString("FaileWakeup", "Failed to power up system");
		    break;
				
			case SWComponentEventHandler.TIMEOUT_ERROR:
				retStr = getMyString("Timeout", "Process timeout");
		    break;	
			case SWComponentEventHandler.AGENT_NOT_ON_DEVICE:
				retStr = getMyString("AgentError", "Version Control Agent is not available");
		    break;

			case SWComponentEventHandler.HTTP_NOT_ON_AGENT:
				retStr = getMyString("ClientHTTPDisable", "HTTP is disabled on the target system");
		    break;
			case SWComponentEventHandler.HTTP_DISABLED:
				retStr = getMyString("ServerHTTPDisable", "HTTP is disabled in HP Systems Insight Manager");
		    break;
			case SWComponentEventHandler.NO_DEVICE_ADDRESS:
				retStr = getMyString("noAddress", "IP address is not configured on the device");
		    break;
			case SWComponentEventHandler.DEVICE_REMOVED:
				retStr = getMyString("deviceRemoved", "System has been deleted from database");
		    break;
			case SWComponentEventHandler.SIM_RESTARTED:
				retStr = getMyString("simRestarted", "Systems Insight Manager restarted before target completed");
				break;

			///  Update failed strings for switch firmware
			case SWComponentEventHandler.SWITCH_TOO_MANY_COMPONENTS:
				retStr = getMyString("switchOneComponent", "Failed to install - too many components selected");
			  break;
			case SWComponentEventHandler.SWITCH_NOT_SWITCH_COMPONENT:
				retStr = getMyString("switchNotSwitchComponent", "Failed to install - component not switch firmware");
			  break;
			case SWComponentEventHandler.SWITCH_ERROR_RETRIEVING_COMPONENT:
				retStr = getMyString("switchErrorRetrievingComponent", "Failed to install - error retrieving component from repository");
			  break;

			default:
			 	// Values from 1000 up carry an HTTP status code offset by 1000
			 	if (status >= 1000 ) {
					int err = status - 1000;
					retStr = getMyString("HTTPERR"+err, "");
					if (retStr.length() < 1) retStr = getMyString("HTTPERR",
						"HTTP Request Status code:")+err;
				} else {
					// Any other unknown value below 1000 shows the general internal error text.
					retStr = getMyString("HTTPERR1000", "General internal error");
				}
		} // switch
		
		return retStr.trim();
	} // getStatusString()

	/// Tooltip for easy access device level agent information. Only some
	/// status values generate this information.
	private String getToolTipInfo(int status) {
		String retStr = null;
		switch(status) {
			case SWComponentEventHandler.INPROGRESS:
					retStr = getMyString("InprogressTT", "Current request is in progress");
		    break;
			case SWComponentEventHandler.HTTP_DISABLED:
					retStr = getMyString("ServerHTTPDisableTT", "Check CIM7 Setting page for HTTP protocol");
		    break;

				case SWComponentEventHandler.TIMEOUT_ERROR:
					retStr = getMyString("TimeoutTT", "Cannot comunicate with the system");
		    break;
			case SWComponentEventHandler.TASK_CANCELLED:
					retStr = getMyString("TaskCancellToolTip", "Task was cancelled");
		    break;
				case SWComponentEventHandler.AGENT_NOT_ON_DEVICE:
				retStr = getMyString("AgentErrorTT", "Version Control agent is not available");
		    break;
			case SWComponentEventHandler.FAILED_WAKEUP:
				retStr = getMyString("FaileWakeupTT", "Cannot wake system up");
		    break;
			default:
			 // The bound here is strictly greater than 1000, unlike getStatusString, so a status
			 // of exactly 1000 gets no tooltip.
			 if (status > 1000 ) {
					int err = status - 1000;
					retStr = getMyString("HTTPERRTT"+err, "");
					if (retStr.length() < 1) retStr = getMyString("HTTPERRTT",
							"Received HTTP Error Status");
				}
		}
		// Null means no tooltip; callers only add a title attribute when a string comes back.
		return retStr;
	} // getToolTipInfo()

	/**
	 * Function to create devices agent link if the full URL data fails to load.
	 * @param curDevice  device information
	 * @return string  the agent link
	 */
	private String newCreateDevLink(MxNode curDevice) {
		// Returns null when the device has neither an HMMO URL nor a port-80 web server URL, and
		// callers must then show the name without a link.
		String u = null;
		boolean baseWebServer = false;
		boolean hasElmHmmo = false;

		// determine if there was a corresponding URL in the device_url table
		NodeUrlManager ourNodeUrlManager = NodeUrlManager.getDefaultManager();
		// The named proxy URL type is checked first; only if it is absent are all of the node's
		// URLs scanned.
		DeviceUrlType urlType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName("compaq.hmmo.Proxy");
		if (urlType != null) {
			DeviceUrl mgmtUrl = ourNodeUrlManager.getDeviceUrl(curDevice.getDeviceKey(), urlType);
			if (mgmtUrl != null) {
				hasElmHmmo = true;
			}
		}
	
		// otherwise look through all URLs of the node for an HMMO probe or a base web server
		if (!hasElmHmmo) { // check to see if there are any HMMO probes
			List allUrls = ourNodeUrlManager.getAllUrlsForANode(curDevice.getDeviceKey());
			// The scan stops as soon as an HMMO URL is found, because HMMO beats the base web
			// server. A web server match does not stop the loop.
			for (Iterator i = allUrls.iterator(); i.hasNext() && !hasElmHmmo;) {
				DeviceUrl du = (DeviceUrl) i.next();
				if (du.getUrlName().toLowerCase().startsWith("compaq.hmmo")) {
					hasElmHmmo = true;
				} else if (du.getUrlName().equalsIgnoreCase("compaq.webserver.80")
						|| du.getUrlName().toLowerCase().startsWith("compaq.webserver.80.")){
					baseWebServer = true;
				}			
			}
		}
		
	  if (hasElmHmmo) {
	  	// For HMMO, port 2301 is used over HTTP, and port 2381 replaces it when the device has SSL
	  	// enabled.
	  	u = "http://" + curDevice.getDeviceLinkName() + ":2301/";
			if ( curDevice.getSslEnabled() ) {
	  		u = "https://" + curDevice.getDeviceLinkName() + ":2381/";
			}
		} else if (baseWebServer) {
			u = "http://" + curDevice.getDeviceLinkName() + ":80/";
		}
		return u;
	} // newCreateDevLink()

	/**
	 * Function to create devices management link to access their agent information 
	 * @param curDevice  device information
	 * @param user       user information
	 * @param buildWithImage  True is create HTML format otherwise create URL only
	 * @return string  the agent link
	 */
	private String createDevLink(MxNode curDevice, MxUser user, boolean buildWithImage) {
	  String devLink = null;
		if (buildWithImage) {
			// Only the HTML view (buildWithImage) checks single sign-on support; a value of 1
			// wraps the SSL agent URL in an SSO page URL for this device.
			switch ( curDevice.getSsoSupport() ) {
				case 1:	{
			    String sslLink = new String("https://" + curDevice.getDeviceLinkName() +
			                                SsoSteSupport.mapSslPort(2301));
			    devLink = SsoManager.createXePageSsoUrl(sslLink, curDevice.getDeviceKey());
					break;
				} // end of single sign-on case
				default: {
					//   Determine if this device has https support or no at all.  Build an appropriate URL.
			    if ( curDevice.getSslEnabled() ) {
			      devLink = new String("https://" + curDevice.getDeviceLinkName() +
					                           SsoSteSupport.mapSslPort(2301) + "/");
			    }  else if ( curDevice.getIsProtocolSupported(MgmtProtoType_t.HTTP_PROTO) ) {
					  devLink = new String("http://" + curDevice.getDeviceLinkName() + ":2301/");
					} else {
						// Devices with neither SSL nor HTTP management support fall back to the
						// URL table lookup, which may return null.
						devLink = newCreateDevLink(curDevice);
					}
				} // end of default case
			}  // end of switch stat			
		} else {
			// Non-image output skips the plain HTTP 2301 branch and goes straight from SSL to the
			// URL table fallback.
			if ( curDevice.getSslEnabled() ) {
		      devLink = new String("https://" + curDevice.getDeviceLinkName() +
					                           SsoSteSupport.mapSslPort(2301));
		  }  else {
				devLink = newCreateDevLink(curDevice);
			}
		} // end of HTML build checking
	  return devLink;
	} // createDevLink()

	/**
	 * Construct the task information in HTML formatted.
	 * @param theJob     object defines task
	 * @param sTaskText  output string buffer
	 * @param msgType    Type of message to format
	 * @param rbText     resource bundler for string display
	 * @param locale     user locale id
	 * @param user       user object
	 */
	public void getAssociatedTaskInformation(MxJob theJob, StringBuffer sTaskText,
				int msgType, ResourceBundle rbText, Locale locale, MxUser user ) {
    String defaultBg = "#EEEEEE";
    String grayBg = "#D0D0D0";
		String bground;
		boolean buildWithImage = true;
    // Only message type 1 gets icons, links, tooltips and the toggle script; every other type gets
    // plain text cells.
    if (msgType != 1) buildWithImage = false;

		// Add summary information for construct multiple tables
		sTaskText.append(getMyString("StatusSummary", "Status Summary")+"</b>&nbsp;&nbsp;");
		if (counts.pass > 0)
		{
			if (buildWithImage)
			{
				sTaskText.append("&nbsp;&nbsp;"+ 
						getStatusIcon(1)+counts.pass);
			} else {
				sTaskText.append("&nbsp;&nbsp;"+
						getStatusString(1)+":"+counts.pass);
			}
		}
		if (counts.minor > 0)
		{
			if (buildWithImage)
			{
				sTaskText.append("&nbsp;&nbsp;"+ getStatusIcon(97)+counts.minor);
			} else {
				sTaskText.append("&nbsp;&nbsp;"+getStatusString(97)+":"+counts.minor);
			}
		}
		if (counts.major > 0)
		{
			if (buildWithImage)
			{
				sTaskText.append("&nbsp;&nbsp;"+ getStatusIcon(0)+counts.major);
			} else {
				sTaskText.append("&nbsp;&nbsp;"+getStatusString(0)+":"+counts.major);
			}
		}
		if (counts.inprogress > 0)
		{
				sTaskText.append("&nbsp;&nbsp;"+getMyString("Inprogress", "In progress")+":"+counts.inprogress);
		}
		sTaskText.append("&nbsp;&nbsp;&nbsp;&nbsp;"+getMyString("TotalDevices", 
				"Total Systems") + ":"+counts.total+"<br><br>");

		// Constructed the main device display table
    sTaskText.append("<div id=\"srcParamTree\" style=\"width:100%; overflow:auto;height:525; " +
				"border-width:0px; border-style:solid; border-color:#000000;\">");
    sTaskText.append("<table width=\"100%\" border=0 cellspacing=0 cellpadding=0 bordercolor='#000000'>\n");

    sTaskText.append("        <tr class=groupBoxSubHeader style='padding:4'>\n");
		sTaskText.append("          <td width=\"50%\" class=\"mxtable-header\">");
		
		if (buildWithImage)
		{
			if (taskInfo.size() > 0)
			{
		 		sTaskText.append(" <IMG id=allDevices onclick=toggleAllDevInfo(this) border=0" +
							" height=11 width=11 SRC=\"/ui/img/t_expandable.gif\" ALT=\"" +
			  		getMyString("ECDeviceList", "Expand/Collapse listed systems") + "\">&nbsp;&nbsp;");
				}
		} // end of detail display checking

		sTaskText.append(getMyString("Device", "System")+"</td>\n");
		sTaskText.append("          <td class=\"mxtable-header\">"+
				getMyString("Status", "Status"));		
		if (buildWithImage)
		{
				sTaskText.append("<span class=note>&nbsp;&nbsp;"+
						getMyString("OpenTooltip", "Open tooltip for detail message")+"</span>");
		}
		sTaskText.append("</td></tr>\n");

    for (int dev = 0; dev < taskInfo.size(); dev++) {
				// Rows alternate between the two backgrounds by position; for example rows 0 and 2
				// get #EEEEEE and row 1 gets #D0D0D0.
				if ((dev%2) == 0) {
      		bground = defaultBg;
				} else {
      		bground = grayBg;
				}
				DeviceSWCInfo devInfo = (DeviceSWCInfo) taskInfo.elementAt(dev);
				MxNode curDevice = MxNodeController.getDefaultControllerNoEx().getNodeByKey(new Integer(devInfo.getDeviceKey()));
				// Devices no longer found by key are skipped entirely, yet they stay in the
				// totals, so the summary can count more systems than the rows shown.
				if (curDevice != null) {
					String devName = htmlEncode(curDevice.getDeviceName());
					DebugOutput.log(viewDebug, 5, "UpdateSystemSoftwareJobFormatter. Process device "+
										curDevice.getDeviceName() + ". Stat "+devInfo.getStatus());
					sTaskText.append("      <tr class=groupBoxData style='padding:2;background:"+bground+"'>\n");
					byte[] xmlData = devInfo.getStatusInfo();
					String devLink = createDevLink(curDevice, user, buildWithImage);
					String productType = curDevice.getDeviceType();
					String devLogUrl = devInfo.getLogHref();

						/// Display device level errors with device tooltip
				  if (xmlData == null) {
		    		sTaskText.append("         <td valign=\"TOP\" nowrap class=\"mxtable-content\">&nbsp;\n");
						if (buildWithImage)
						{
      				// Each device gets an image with id "image" plus its index, even when it has
      				// no details; the script below relies on every index from 0 to devCount-1
      				// existing.
      				sTaskText.append("           <IMG id=image");
      				sTaskText.append(dev);
      				sTaskText.append(" border=0 height=11 width=11 ");
      				// The invisible image marks a device with no component list; toggleAllDevInfo
      				// skips images whose src contains invisi.gif.
      				sTaskText.append("SRC=\"/ui/img/c1/invisi.gif\">&nbsp;\n");
							if (devLink != null)
							{
								sTaskText.append("           <A href=\"");
								sTaskText.append(htmlEncode(devLink) + "\"");
								sTaskText.append(" title=\"" +
										getMyString("ttViewAgentEventLog", "View Agent Event Log")+ "\"");
								sTaskText.append("target=\"MY_USS_TARGET\">");
								sTaskText.append(devName);
								sTaskText.append("</A></td>\n");
							} else {
								sTaskText.append(devName );
							}
							sTaskText.append("<td valign=\"TOP\" nowrap");
							String toolTip = getToolTipInfo(devInfo.getStatus());
							if(toolTip != null) {
	    					sTaskText.append(" title=\"" + toolTip + "\"");
							}
							                                  
							if (productType.equals("Switch"))
							{
		    				// A switch log link is only rendered when the stored value parses as a
		    				// URL with a known protocol; otherwise the status is shown as plain
		    				// text.
		    				if (devLogUrl != null && isParsableUrl(devLogUrl)) {
	    						sTaskText.append(" class=\"mxtable-content\"> <A href=\"" + htmlEncode(devLogUrl) + 
											"\" title=\""+
											  getMyString("ttViewSwitchLog", "View Switch Install Log")+ "\"" +
												"target=\"MY_USS_TARGET\">" + getStatusIcon(devInfo.getStatus())+
										  	getStatusString(devInfo.getStatus())+ "</A></td></tr>\n");
									} else {
		    					sTaskText.append(" class=\"mxtable-content\">\n           "+
					  				getStatusIcon(devInfo.getStatus())+
                getStatusString(devInfo.getStatus())+ "</td></tr>\n");
									}
							} else {
		    				sTaskText.append(" class=\"mxtable-content\">\n           "+
					  				getStatusIcon(devInfo.getStatus())+
									getStatusString(devInfo.getStatus())+ "</td></tr>\n");
							}
						} else {
							sTaskText.append("           " + devName +
									"</td>\n         <td valign=\"TOP\" nowrap class=\"mxtable-content\">\n");
      				sTaskText.append("           " + getStatusString(devInfo.getStatus())+"</td></tr>\n");
						}
				  } else { /** Processed software component details */
							sTaskText.append("         <td valign=\"TOP\" nowrap>&nbsp;\n");
							if (buildWithImage)
							{
      				sTaskText.append("           <IMG id=image");
      				sTaskText.append(dev);
      				sTaskText.append(" onclick=toggleDevInfo(this," );
      				sTaskText.append(dev);
      				sTaskText.append(") border=0 height=11 width=11 ");
      				sTaskText.append("SRC=\"/ui/img/t_expandable.gif\" ALT=\"");
      				sTaskText.append(getMyString("ECSWList", 
								"Expand/Collapse software component list"));
      				sTaskText.append("\" class=\"mxtable-content\">&nbsp;\n");
      				// A device with no agent link shows its name without a link.
      				if (devLink != null) {
      				sTaskText.append("           <A href=\"" + htmlEncode(devLink + "vcagent") + 
										"\" title=\""+
										getMyString("ttViewAgent", "View Agent") + "\" ");
      				sTaskText.append("target=\"MY_USS_TARGET\">");
      				sTaskText.append(devName);
      				sTaskText.append("</A></td>\n");
      				} else {
      					sTaskText.append(devName + "</td>\n");
      				}

							if (devLogUrl == null) {
	    					sTaskText.append("         <td valign=\"TOP\" nowrap ");
								String toolTip = getToolTipInfo(devInfo.getStatus());
								if(toolTip != null) {
	    						sTaskText.append(" title=\"" + toolTip + "\"");
								}
	    					sTaskText.append(" class=\"mxtable-content\">" +
									getStatusIcon(devInfo.getStatus())+
									getStatusString(devInfo.getStatus())+ "</td></tr>\n");
							} else {
								URL url = null;
								try {
									url = new URL(devLogUrl);
								} catch (Exception e) {
									viewDebug.exception(e);
								}
								if (url != null) { 
									// Only the path of the stored log URL is kept; it is rebuilt
									// against the device link name on port 2381 and then wrapped
									// for SSO. If parsing fails, the raw stored value is wrapped
									// instead.
									devLogUrl = "https://" + curDevice.getDeviceLinkName() + 
											":2381" + url.getFile();
								}
								devLogUrl = SsoManager.createXePageSsoUrl(devLogUrl, devInfo.getDeviceKey());

	    					sTaskText.append("         <td valign=\"TOP\" nowrap class=\"mxtable-content\"><A href=\"" + htmlEncode(devLogUrl) + 
										"\" title=\""+
										getMyString("ttViewAgentEventLog", "View Agent Event Log")+ "\"" +
											 "target=\"MY_USS_TARGET\">" + getStatusIcon(devInfo.getStatus())+
										 getStatusString(devInfo.getStatus())+ "</A></td></tr>\n");
							} // end of url checking
							} else {  /// End of image building checking
									sTaskText.append(devName + "</td>\n");
      						sTaskText.append("         <td valign=\"TOP\">" +
										getStatusString(devInfo.getStatus())+ "</td></tr>\n");
							} // End of simple task report when buildWidthImage false

							///// Options for detail information for build task results
      				sTaskText.append("      <tr class=sizeTen  style='padding:0;background:"+bground+
										"'><td colspan=2 class=\"mxtable-content-last\">\n");
							if (buildWithImage)
							{
      					// The SPAN id "device" plus index pairs with image ids of the same index,
      					// so toggleDevInfo can show or hide the right component list.
      					sTaskText.append("         <SPAN id=device" + dev + " style='display:none'>\n");
							}

      				sTaskText.append("         <table width=\"100%\" border=0 cellspacing=0 cellpadding=0 align=right>\n");
      				getDeviceSoftwareComponents(xmlData, sTaskText, msgType, locale, user);
      				sTaskText.append("         </table>\n");
      				// The closing SPAN tag is written even when buildWithImage is false and no
      				// opening SPAN was written.
      				sTaskText.append("         </SPAN></td></tr>\n");
				  } // end of building components details 
				} // end of processed device checking
	  } // end of processing devices
    sTaskText.append("</div>");
		/// Build a series of javascripts for display button
    if (buildWithImage) {
		  sTaskText.append("<script language=\"JavaScript1.2\">\n");
			// devCount covers every task row; a device skipped because its node is missing leaves
			// a gap, and the loops below pass over an index whose image is not found.
			sTaskText.append("  var devCount = " + taskInfo.size() + ";\n");
		  sTaskText.append("  function toggleDevInfo(image, deviceNumber){\n");
			sTaskText.append("     var src; var unMatched = false;");
			sTaskText.append("     var element = document.getElementById(\"device\"+deviceNumber);\n");
			sTaskText.append("     if (image.src.indexOf(\"t_collapsible\") != -1){\n");
			sTaskText.append("        src = \"/ui/img/t_expandable.gif\";\n");
			sTaskText.append("        element.style.display=\"none\";}\n");
			sTaskText.append("     else {\n");
			sTaskText.append("        src = \"/ui/img/t_collapsible.gif\";\n");
			sTaskText.append("        element.style.display=\"block\";}\n");
			sTaskText.append("     image.src=src;\n");
			// After toggling one device, the loop checks whether every device image now shows the
			// same icon; only then does the "all devices" icon follow, otherwise it goes back to
			// expandable.
			sTaskText.append("     for (i=0; i<devCount; i++){\n");
			sTaskText.append("       element = document.getElementById(\"image\"+i);\n");
			sTaskText.append("       if (element != null && element.src.indexOf(src) == -1){\n");
			sTaskText.append("         unMatched = true; break;}}\n");
			sTaskText.append("     element = document.getElementById(\"allDevices\");\n");
			sTaskText.append("     if (unMatched == false) {\n");
			sTaskText.append("        if(element.src.indexOf(src) == -1)\n");
			sTaskText.append("            element.src=src;}\n");
			sTaskText.append("     else\n");
			sTaskText.append("        element.src=\"/ui/img/t_expandable.gif\";\n");
			sTaskText.append("  };\n");
			sTaskText.append("  function toggleAllDevInfo(image){\n");
			sTaskText.append("     var devId; var element;var src;\n");
			sTaskText.append("     if (image.src.indexOf(\"t_collapsible\") != -1){\n");
			sTaskText.append("        src = \"/ui/img/t_expandable.gif\";\n");
			sTaskText.append("        display=\"none\";}\n");
			sTaskText.append("     else {\n");
			sTaskText.append("        src = \"/ui/img/t_collapsible.gif\";\n");
			sTaskText.append("        display=\"block\";}\n");
			sTaskText.append("     image.src=src;\n");
			sTaskText.append("     for (i=0; i<devCount; i++){\n");
			// Devices without component details, marked by the invisible image, are left alone
			// when all devices are expanded or collapsed.
			sTaskText.append("        if (document.getElementById(\"image\"+i) != null && document.getElementById(\"image\"+i).src.indexOf(\"invisi.gif\") == -1){\n");
			sTaskText.append("           document.getElementById(\"image\"+i).src=src;\n");
			sTaskText.append("           document.getElementById(\"device\"+i).style.display=display;}}\n");
			sTaskText.append("   }\n");
		  sTaskText.append("</script>");
		} // end of detail information build
	} // end getAssociatedTaskInformation()

	/**
	 * Construct the task information in email format.
	 * @param theJob     object defines task
	 * @param sTaskText  output string buffer
	 * @param rbText     resource bundler for string display
	 * @param locale     user locale id
	 * @param user       user object
	 */
  public void getAssociatedTaskEmailInfo(MxJob theJob, StringBuffer sTaskText,
 		     ResourceBundle rbText, Locale locale, MxUser user) {

		 	sTaskText.append(getMyString("StatusSummary", "Status Summary")+" -- ");
			if (counts.pass > 0)
				sTaskText.append(getStatusString(1)+":"+counts.pass);

			if (counts.minor > 0)
				sTaskText.append("  "+getStatusString(97)+":"+counts.minor);

			if (counts.major > 0)
				sTaskText.append("  "+getStatusString(0)+":"+counts.major);

			if (counts.inprogress > 0)
				sTaskText.append("  "+getMyString("Inprogress", "In progress")+":"+counts.inprogress);

			sTaskText.append("     "+getMyString("TotalDevices", "Total Systems") + ":"+counts.total);
			sTaskText.append("\n\n");
			sTaskText.append(addColText(getMyString("Device", "System")));
			sTaskText.append(getMyString("Status", "Status")+"\n");
			sTaskText.append(addColText("----------"));
			sTaskText.append("-----------\n");

    for (int dev = 0; dev < taskInfo.size(); dev++) {
				  DeviceSWCInfo devInfo = (DeviceSWCInfo) taskInfo.elementAt(dev);
				  MxNode curDevice = MxNodeController.getDefaultControllerNoEx().getNodeByKey(
																new Integer(devInfo.getDeviceKey()));
				  if (curDevice != null) {
							String devName = curDevice.getDeviceName();
							DebugOutput.log(viewDebug, 5, "UpdateSystemSoftwareJobFormatter. Process device "+
													devName + ". Stat "+devInfo.getStatus());
							sTaskText.append(addColText(devName));
							sTaskText.append(getStatusString(devInfo.getStatus())+"\n");
							byte[] xmlData = devInfo.getStatusInfo();
				  		if (xmlData != null) {
								// List the software components as plain text
								getDeviceSoftwareComponents(xmlData, sTaskText, 3, locale, user);
							}
						}
			}

	} // getAssociatedTaskEmailInfo

	// Encode plain text for inclusion in HTML content or attribute values
	private static String htmlEncode(String text) {
		if (text == null) return "";
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	} // htmlEncode()

	// Check that a link value is a URL with a known protocol
	private static boolean isParsableUrl(String url) {
		try {
			new URL(url);
			return true;
		} catch (MalformedURLException e) {
			return false;
		}
	} // isParsableUrl()

	private String blankStr = "                                              ";
	private String addColText(String text)
	{
		int maxLength = 40;
		String retStr;
		text = text.trim();
		// Pads to a 40-character column; names of 40 or more characters are not cut, so their
		// status lines up after them. For example "abc" gets 37 spaces.
		if (text.length() < maxLength) {
			// blankStr has 46 spaces, which covers any pad up to the 40 columns needed here.
			retStr = text+blankStr.substring(0, maxLength-text.length());
		} else {
			retStr =text;
		}
		return retStr;
	} // addColText()

	/**
	 * function to build software component event message into display string
	 * @param XMLData    device information include all components
	 * @param sTaskText  output string buffer
	 * @param msgType    Type of message to format
	 * @param locale     user locale id
	 * @param user       user object
	 */
  private void getDeviceSoftwareComponents(byte[] XMLData, StringBuffer sTaskText, int msgType, Locale locale, MxUser user) {

	DebugOutput.log(viewDebug, 15, "UpdateSystemSoftwareJobFormatter.Process DeviceSoftwareComponents");
  	try {
			// Get XML document builder
	    DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
	    // External entities and external DTD loading are turned off, so the parse only uses the
	    // XML bytes from the database.
	    docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
  	
	    ByteArrayInputStream xmlStream = new ByteArrayInputStream( XMLData );
	
	    // Parse the xml data
	    Document doc = docBuilder.parse( xmlStream );

	    Element eventElem = doc.getDocumentElement();
  		Vector nameVect = new Vector();	
  		Vector msgIdVect = new Vector();	
  		Vector msgVect = new Vector();	
  		Vector severVect = new Vector();	
			String msgStr = "";
			String msgIdStr = null;
			String severityStr = "";
			String taskDataStr = "";
			String name;
			String white = "white";
			String gray = "#EEEEEE";
			String bground;

	    // Read in all entry tags
	    NodeList nodeList = eventElem.getElementsByTagName("entry");
			DebugOutput.log(viewDebug, 15, "UpdateSystemSoftwareJobFormatter.Number of software component entries "+ 
												nodeList.getLength());
	    for(int i = 0; i < nodeList.getLength(); i++ ) {
		      Element tmpElement = (Element)nodeList.item(i);
					msgStr = getKeyValue(tmpElement, "message");
					msgIdStr = getKeyValue(tmpElement, "msgid");	
					severityStr = getKeyValue(tmpElement, "severity");	
					// Task data is lowercased before the filename is pulled out, so component
					// names are matched and shown in lowercase.
					taskDataStr = getKeyValue(tmpElement, "taskData").toLowerCase();

					DebugOutput.log(viewDebug, 20, "UpdateSystemSoftwareJobFormatter.Entry"+ i +
													"\n\tMessageID "+msgIdStr+"\n\tMessage "+msgStr+"\n\tTaskData "+
																								taskDataStr+".");
					
					if (taskDataStr != null && taskDataStr.length() != 0) {
						name = null;
						String nameToken = "filename=\"";
						// The component name is the text between filename=" and the next double
						// quote; entries without it or with an empty name are dropped.
						int nameIdx = taskDataStr.indexOf(nameToken);
						if (nameIdx != -1)
						{
							int idx;
							nameIdx+=nameToken.length();
							idx = taskDataStr.indexOf('"', nameIdx);
							if (idx != -1)
							{
								name = taskDataStr.substring(nameIdx, idx).trim();
								DebugOutput.log(viewDebug, 20, "UpdateSystemSoftwareJobFormatter."+
																"getDeviceSoftwareComponents.Component Name: "+name);
							}
						}
						if (name != null && name.length() > 0)
						{
							// A later entry for the same filename overwrites the earlier message,
							// id and severity, so each component shows only its last reported
							// event.
							int entry = nameVect.indexOf(name);
							if (entry >= 0)
							{
								msgIdVect.setElementAt(msgIdStr, entry);	
								msgVect.setElementAt(msgStr, entry);	
								severVect.setElementAt(severityStr, entry);	
							} else {
  							nameVect.addElement(name);	
  							msgIdVect.addElement(msgIdStr);	
  							msgVect.addElement(msgStr);	
  							severVect.addElement(severityStr);	
							}
						} // end of addition switch component
						
					} // end of task data checking;
	    } // end of process entries


			//  Change file name into long descriptions
Vector compDescription = SWDeploymentDataModel.getLongNamesFromPkgNames(nameVect, user);

			// This indexes the parallel vectors by the position in the description list, which
			// assumes one description per name and in the same order.
			for (int i = 0; i < compDescription.size(); i++){
				DebugOutput.log(viewDebug, 20, "UpdateSystemSoftwareJobFormatter.Message ID:"+
													msgIdVect.elementAt(i) + ". Message:"+msgVect.elementAt(i)+
													". Severity:"+severVect.elementAt(i));

				if (msgType == 3) {
					//  Generated text output message for e-mail displays
					String tmpStr = "   "+((String)compDescription.elementAt(i)).trim();
					sTaskText.append(tmpStr);
					// Descriptions of 40 or more characters (including the 3-space indent) move
					// the severity to a new line indented by 40 spaces, keeping the column
					// aligned.
					if (tmpStr.length() >= 40)
						sTaskText.append("\n"+blankStr.substring(0, 40));
					sTaskText.append(getSeverityStr((String)severVect.elementAt(i), locale)+": ");
					sTaskText.append(getMsgStr((String)msgIdVect.elementAt(i)));
					sTaskText.append("\n");
				} else {
						//  Generated software component display output message in table layout 

					bground = ((i%2) == 0) ? white : gray;
					sTaskText.append("        <tr class=sizeTen style='padding-left:4;padding-right:5;padding-top:2;background:");
					sTaskText.append(bground+"'>\n");
					//  Popup message as <td> title attribute
					//  Status detailed description
					sTaskText.append("          <td width=\"50%\" style='padding-left:32'>&nbsp;" + htmlEncode(String.valueOf(compDescription.elementAt(i)))+"</td>\n");
					sTaskText.append("          <td valign=\"TOP\" style='padding-left:20' nowrap title=\"" + htmlEncode(String.valueOf(msgVect.elementAt(i))) + "\">\n");
					if (msgType == 2) {
						//  Plain text version (printable friendly)
						sTaskText.append(getSeverityStr((String)severVect.elementAt(i), locale)+":&nbsp;");
					} else {
						//  Icon version (more grapical)
						sTaskText.append(getSeverityIcon((String)severVect.elementAt(i))+"&nbsp;");
					}
					sTaskText.append(htmlEncode(getMsgStr((String)msgIdVect.elementAt(i)))+"</td></tr>\n");
				} // end of web/email build checking

			} // end of generate XML to HTML components

			} catch (Exception e) {
				viewDebug.exception(e);
				viewDebug.error("XML parser error "+e);
				if (viewDebug.check(20))
					viewDebug.fine("*** XML Data\n"+XMLData);
			}
	} // getDeviceSoftwareComponents

	private String getKeyValue(Element curElement, String key)
	{
		String keyValString = null;
		NodeList keyValue = curElement.getElementsByTagName(key);
		if (keyValue != null)
       if (keyValue.getLength() > 0)
       {
       	// An empty first matching element has no child node and yields an empty string.
       	Node valNode = keyValue.item(0).getFirstChild();
      	keyValString = (valNode == null) ? "" : valNode.getNodeValue();
      	if (keyValString != null) keyValString = keyValString.trim();
      	else
      	{
       		// When the first child has no value (for example a nested element), the first child
       		// with a non-null value is used instead.
       		NodeList nodes = valNode.getParentNode().getChildNodes();
       		if (nodes!= null) 
      		for (int i = 0; i < nodes.getLength(); i++)
       		{
      			keyValString = nodes.item(i).getNodeValue();
       			if (keyValString != null)
       			{
      				keyValString = keyValString.trim();
       				break;
      			}
       		}
      	} // end of value checking
      } // Find value
		// Missing keys come back as an empty string, never null, so callers can call methods on
		// the result.
		if (keyValString == null)	keyValString = "";
		return keyValString;
	} // end of getKeyValue()

	/** Internal classes start here */
	/**---------------------------------------------------------------------------------
	 *                          Class TaskStatCounts
	 *---------------------------------------------------------------------------------*/
	class TaskStatCounts {
		/** In progress device count */
		public int inprogress;

    	/** In queue device count */
		public int inQueue;

		/** Major error count */
		public int major;

		/** Minor error count */
		public int minor;

		/** Success count */
		public int pass;

		/** Invalid device count */
		public int invalid;

		/** Total device count */
		public int total;

		public TaskStatCounts() {
				inprogress = 0;
				inQueue = 0;
				major = 0;
				minor = 0;
				pass = 0;
				invalid = 0;
				total = 0;
		} // constructor()

		public void reSet() {
				inprogress = 0;
				inQueue = 0;
				major = 0;
				minor = 0;
				pass = 0;
				invalid = 0;
				total = 0;
		} // reSet()

		/**
		 * Return total errors
		 * @return  major and minor errors
		 */
		public int getErrors() {
				// Only major and minor count as errors; invalid and queued devices are not
				// included.
				return  major+minor;
		} // getError()

		/**
		 * Return total success
		 * @return  pass counts
		 */
		public int getSuccess() {
				return pass;
		} // getSuccess
	} // end of internal class TaskStatCounts

	/**---------------------------------------------------------------------------------
	 *                          Class DeviceSWCInfo
	 *---------------------------------------------------------------------------------*/
	/**  Class description for software component information */
	class DeviceSWCInfo {
		/** Device object information */
		int deviceKey;
		/** Communication failure status */
		int statValue;
		/** http port link for device agent */
		String logHref;
		/** Detailed status string for failure task */
		byte[] statusInfo;

		public DeviceSWCInfo(int dev, int stat, String logUrl, byte[] statInfo) {
			deviceKey = dev;
			statValue = stat;
			logHref = logUrl;
			// A zero-length XML array is stored as null, so callers only need one test: a null
			// status info means no component details to parse.
			if ((statInfo != null) && (statInfo.length < 1)) {
				statusInfo = null;
			} else {
				statusInfo = statInfo;
			}
		} // constructor

		public int getDeviceKey() {
			return deviceKey;
		} // getDeviceKey

		public int getStatus() {
			return statValue;
		} // getStatus

		public String getLogHref() {
			return logHref;
		} // getLogHref

		public byte[] getStatusInfo() {
			return statusInfo;
		} // getStatusInfo
	} // End of internal class DeviceSWCInfo
} // end of UpdateSystemSoftwareJobFormatter class
