/*
 * Turns alert notices into output for people and for other systems. It builds an HTML detail table
 * for browser or email use, keyword-driven email and paging text, a flat key/value dump of the raw
 * fields, and an app-launch table. It can also send an alert as an SNMP trap to a list of
 * destinations. The keyword email text feeds both the app-launch table and the trap payload. The
 * instance keeps two pieces of state: the first locale it receives, which is used for the received
 * time in HTML, and a label bundle that getHTML loads before getServiceEventDetails reads it.
 */
package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.protocol.snmp.trap.TrapInfo;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.tools.actiononevents.TrapForwarder;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxStatusIcon;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Default notice handler. Each output method reads only the AlertObject it is given, plus global
 * settings and controller singletons. The locale and bundle fields belong to the instance and are
 * overwritten as calls arrive.
 */
public class GenericNoticeHandler implements NoticeHandlerInterfaceEx {
	/**
	 * Debug channel for fine-level messages about related events and for the trap forwarding logs.
	 */
	protected static DebugSubsystem myDebug = new DebugSubsystem(
			GenericNoticeHandler.class, "NoticeHandler");

	public static String NOTICE_EVENT_DESCR = "EVENT DESCRIPTION:";

	public static String NOTICE_EVENT_SHORT_DESCR = "EVENT:";

	public static String NOTICE_EVENT_ID = "EVENT IDENTIFICATION:";

	public static String NOTICE_EVENT_DETAILS = "EVENT DETAILS:";

	/**
	 * Resolved once when the class loads, from the default source manager. getHTML uses it both to
	 * request the device status and as the key that picks the value out of the returned status
	 * map.
	 */
	public static DeviceStatusSource StatusSourceOverall = NodeStatusSourceManager
			.getDefaultManager().getDeviceStatusSource(
					"compaq.hmma.OverallStatus");

	// For getHTML we use an integer to determine if the links whould be
	// jscript (for browser display of the HTML) or a static
	// string (for HTML email)
	public static final int HTML_MSG_BROWSER_LINKS = 1;

	public static final int HTML_MSG_EMAIL_LINKS = 2;

	// For getEmailText we will use an integer to determine the fields that
	// are used to populate or create the email message.
	public static final int MSG_STD_EMAIL = 3; // Size limit in params is
												// ignored
												// in standard email

	protected Locale myLocalePreferred = null;

	// For getPagingText
	public static final int MSG_STD_PAGER = 4;

	/**
	 * setRB reloads this on every getHTML call, and getServiceEventDetails reads it. That method
	 * therefore depends on getHTML having run first; the field stays null if no bundle has ever
	 * loaded.
	 */
	private ResourceBundle rb = null;

	/**
	 * Placed between non-empty keyword results in the paging text.
	 */
	public static final String PAGER_DELIM = ",";

	/**
	 * Fills appData with string entries for the notice and its device. Lists are flattened into
	 * indexed keys with a count: two IP addresses give DEVICEIPADDRESSCOUNT "2" plus
	 * DEVICEIPADDRESS0 and DEVICEIPADDRESS1. MAC addresses follow the same pattern.
	 */
	public void getAppLaunchHashTable(AlertObject notice, Hashtable appData,
			Locale locale, MxUser theUser) {
		// Only the first locale seen is kept; later calls with other locales leave it alone unless
		// setLocalePreferred is called.
		if (myLocalePreferred == null) {
			myLocalePreferred = locale;
		}

		// get plain text message
		StringWriter writer = new StringWriter();
		// Calls the Locale overload of getEmailText, so the plain-text entry is the keyword-driven
		// email body.
		getEmailText(notice, writer, locale, theUser);
		appData.put("NOTICEPLAINTEXT", writer.toString());
		// Concatenating with "" turns a null value into the text "null", so these entries always
		// hold a string.
		appData.put("NOTICESTATE", "" + notice.getState());
		appData.put("NOTICECOMMENTS", "" + notice.getComments());
		appData.put("NOTICEASSIGNEDTO", "" + notice.getAssignedTo());
		appData.put("NOTICESEVERITY", ""
				+ notice.getSeverity().getNoticeSeverity());
		appData.put("NOTICESEVERITYSTR", notice.getSeverity().toString());
		appData.put("NOTICERAWDATA", getNoticeRawData(notice));

		// set device info
		appData.put("DEVICENAME", notice.getDevice().getDeviceName());
		appData.put("DEVICEIPADDRESSCOUNT", ""
				+ notice.getDevice().getIPAddressCount());

		// Keys are numbered from 0 to count minus one, in the node's own address order.
		for (int i = 0; i < notice.getDevice().getIPAddressCount(); i++) {
			appData.put("DEVICEIPADDRESS" + i, notice.getDevice()
					.getIPAddress(i));
		}

		// MAC addresses come from the node controller rather than from the node object; i numbers
		// them from 0 in list order.
		List macAddrs = MxNodeController.getDefaultControllerNoEx()
				.getMACAddresses(notice.getDevice());
		appData.put("DEVICEMACADDRESSCOUNT", "" + macAddrs.size());
		Iterator iter = macAddrs.iterator();
		int i = 0;
		while (iter.hasNext()) {
			appData.put("DEVICEMACADDRESS" + i, iter.next());
			i++;
		}
	}

	/**
	 * Central Point for mapping the source name, for translation
	 */
	public String getSource(AlertObject notice, String language) {
		// The language argument is not used here; the source is always the device name.
		return notice.getDevice().getDeviceName();
	}

	/**
	 * Central Point for mapping the Associated Device
	 */
	public MxNode getAssociatedDevice(AlertObject notice) {
		return notice.getDevice();
	}

	/**
	 * Returns the spaces that pad text out to column maxTabs*8, counting a tab as eight spaces and
	 * measuring the trimmed text. For example, "Device" (length 6) with maxTabs 3 gives tabCnt 2
	 * and spcCnt 2, so 18 spaces, ending at column 24. Null counts as length zero.
	 */
	public String getEmailTabs(String text, int maxTabs) {
		int txtLen = 0;
		if (text != null) {
			txtLen = text.trim().length();
		}
		// tabCnt is the number of whole 8-space blocks still needed; spcCnt fills the rest of the
		// current 8-column cell and is always from 1 to 8. When tabCnt drops below one, only those
		// spaces remain: length 20 with maxTabs 3 gets 4 spaces, and length 30 gets 2 spaces,
		// reaching 32.
		int tabCnt = maxTabs - 1 - txtLen / 8;
		int spcCnt = 8 - txtLen % 8;
		if (tabCnt < 1) {
			if (spcCnt == 0) {
				spcCnt = 1;
			}
			tabCnt = 0;
		}
		StringBuffer tabs = new StringBuffer(36);
		for (int c = 0; c < tabCnt; c++) {
			tabs.append("        ");
		}
		for (int c = 0; c < spcCnt; c++) {
			tabs.append(" ");
		}
		return tabs.toString();
	}

	/**
	 * Loads the bundle with the translated text for the given locale.
	 */
	private void setRB(Locale locale) {
		// The base name is this class's own name, so the bundle of that name for the given locale
		// supplies every label in the HTML table.
		try {
			rb = ResourceBundle
					.getBundle(
							"com.hp.mx.portal.alerts.handlers.GenericNoticeHandler",
							locale);
		} catch (MissingResourceException mre) {
			// On failure the error is printed and rb keeps its previous value, which is null if no
			// bundle has loaded yet.
			System.out
					.println("\nERROR In GenericNoticeHandler - Could not get "
							+ "ResourceBundle containing translated text! \n"
							+ mre);
		}
	}

	/**
	 * Formats the event information like Severity, Associated Device and its
	 * status, received time, description, assignee and comments as an HTML
	 * table and writes it to the output.
	 */
	public void getHTML(AlertObject notice, Writer output, Locale locale,
			TimeZone tz, MxUser user, int msgType)
			throws NullPointerException {
		// Lazily stored locale, used below only for the received time; all other text uses the
		// locale argument.
		if (myLocalePreferred == null) {
			myLocalePreferred = locale;
		}
		// Reloaded on each call so the labels follow this call's locale.
		setRB(locale);
		String eventSeverity = notice.getSeverity().getNoticeSeverityStr(
				locale);
		int eventSeverityOrd = notice.getSeverity().getNoticeSeverity();
		String eventSource = getSource(notice, locale.getLanguage());
		MxNode assocDevObj = getAssociatedDevice(notice);
		String associatedDevice = assocDevObj.getDeviceName();
		NodeStatus overallStatus = null;
		try {
			// If the status can't be read, the method returns before anything is written to
			// output.
			overallStatus = NodeStatusManager.getDefaultManager()
					.getNodeStatus(assocDevObj.getDeviceKey(),
							StatusSourceOverall);
		} catch (NodeStatusPersistenceException nspe) {
			return;
		}
		AlertTypeObject alType = null;
		String description = "";

		try {
			// Any failure in the type lookup, including a null alType, makes the description the
			// numeric type id.
			alType = AlertController.getDefaultController().getAlertType(
					notice.getType(), locale);
			description = alType.getLongDescription();
		} catch (Exception ex) {
			description = notice.getType() + "";
		}

		// The status map is keyed by the same overall source used in the lookup; its label and
		// ordinal feed the device status row.
		DeviceStatusType overallStatusType = (DeviceStatusType) overallStatus
				.getStatusValues().get(StatusSourceOverall);
		String associatedDeviceStatus = overallStatusType.getLabel(locale);
		int associatedDeviceStatusOrd = overallStatusType.getStatusValue();
		// The time is formatted with myLocalePreferred and the given time zone, which may differ
		// from this call's locale.
		String receivedDateAndTime = new MxDateAndTime(myLocalePreferred, tz,
				notice.getGenerated().getTime())
				.getDateTimeStringSIMFormatWithSeconds();
		String assignedTo = notice.getAssignedTo();
		String comments = notice.getComments();
		// Starts as the active-state text; only an exact match on the cleared or in-progress state
		// id replaces it.
		String clearedStatus = AlertState.ACTIVE
				.getAlertStateStr(locale);

		if (notice.getState() == AlertState.CLEARED
				.getEventStateId()) {
			clearedStatus = AlertState.CLEARED
					.getAlertStateStr(locale);
		} else if (notice.getState() == AlertState.INPROGRESS
				.getEventStateId()) {
			clearedStatus = AlertState.INPROGRESS
					.getAlertStateStr(locale);
		}

		// Now get the data in the format
		StringBuffer sEventText = new StringBuffer();
		sEventText.append("<b>" + rb.getString("EventIdentificationandDetails")
				+ "</b>\n");
		sEventText.append("<br><br>\n");
		sEventText.append("<table class=\"dataTable\">\n");
		sEventText.append("     <tbody>\n");
		sEventText.append("         <tr class=\"altRowColor\">\n");
		sEventText.append("             <th class=\"propertyName\">"
				+ rb.getString("EventSeverity") + "</th>\n");

		// Only browser mode adds status icons; email mode writes a plain cell with no image
		// reference.
		if (msgType == HTML_MSG_BROWSER_LINKS) {
			// The icon is chosen from the severity ordinal.
			MxStatusIcon stat = MxStatusIcon.mapFromAlertStatus(eventSeverityOrd);
			sEventText
					.append("         <td class=\"propertyValue\"><img src=\""
							+ stat.getIcon()
							+ "\" border=0 align=\"absmiddle\" >\n");
		} else {
			sEventText.append("         <td class=\"propertyValue\">\n");
		}

		sEventText.append("&nbsp;" + eventSeverity + "</td>\n");
		sEventText.append("        </tr>\n");
		sEventText.append("        <tr class>\n");
		sEventText.append("             <th class=\"propertyName\">"
				+ rb.getString("ClearedStatus") + "</th>\n");
		sEventText.append("             <td class=\"propertyValue\">"
				+ clearedStatus + "</td>\n");
		sEventText.append("        </tr>\n");

		sEventText.append("        <tr class=\"altRowColor\">\n");
		sEventText.append("             <th class=\"propertyName\">"
				+ rb.getString("EventSource") + "</th>\n");
		// Device-derived and user-entered values are HTML-encoded; localized labels and state
		// texts are inserted as they are.
		sEventText.append("             <td class=\"propertyValue\">"
				+ MxHtmlUtil.encodeHtmlEntities(eventSource) + "</td>\n");
		sEventText.append("        </tr>");
		sEventText.append("        <tr class>\n");
		sEventText.append("             <th class=\"propertyName\">"
				+ rb.getString("AssociatedDevice") + "</th>\n");
		sEventText.append("             <td class=\"propertyValue\">"
				+ MxHtmlUtil.encodeHtmlEntities(associatedDevice) + "</td>\n");
		sEventText.append("         </tr>\n");
		sEventText.append("        <tr class=\"altRowColor\">\n");
		sEventText.append("             <th class=\"propertyName\">"
				+ rb.getString("AssociatedDeviceStatus") + "</th>\n");

		if (msgType == HTML_MSG_BROWSER_LINKS) {
			// The icon is chosen from the node status ordinal, using a different mapping from the
			// severity icon above.
			MxStatusIcon stat = MxStatusIcon.mapFromNodeStatus(associatedDeviceStatusOrd);
			sEventText
					.append("         <td class=\"propertyValue\"><img src=\""
							+ stat.getIcon() + "\" border=0 alt=\"\">\n");
		} else {
			sEventText.append("         <td class=\"propertyValue\">\n");
		}

		sEventText.append("                &nbsp;" + associatedDeviceStatus
				+ "</td>\n");
		sEventText.append("        </tr>\n");
		sEventText.append("         <tr class>\n");
		sEventText.append("             <th class=\"propertyName\">"
				+ rb.getString("Received") + "</th>\n");
		sEventText.append("             <td class=\"propertyValue\">"
				+ receivedDateAndTime + "</td>\n");
		sEventText.append("         </tr>\n");
		sEventText.append("         <tr class=\"altRowColor\">\n");
		sEventText.append("             <th class=\"propertyName\">"
				+ rb.getString("Description") + "</th>\n");
		sEventText.append("             <td class=\"propertyValue\">"
				+ MxHtmlUtil.encodeHtmlEntities(description) + "</td>\n");
		sEventText.append("         </tr>\n");
		sEventText.append("         <tr class>\n");
		sEventText.append("             <th class=\"propertyName\">"
				+ rb.getString("Assignee") + "</th>\n");
		sEventText.append("             <td class=\"propertyValue\">\n");
		// A null or empty assignee becomes two spaces so the cell still has content; comments
		// below get the same treatment.
		if (assignedTo == null || assignedTo.length() == 0) {
			assignedTo = "  ";
		}
		sEventText.append(MxHtmlUtil.encodeHtmlEntities(assignedTo));
		sEventText.append("             </td>\n");
		sEventText.append("        </tr>\n");
		sEventText.append("         <tr class=\"altRowColor\">\n");
		sEventText.append("             <th class=\"propertyName\">"
				+ rb.getString("Comments") + "</th>\n");
		sEventText.append("             <td class=\"propertyValue\">\n");
		if (comments == null || comments.length() == 0) {
			comments = "  ";
		}
		sEventText.append(MxHtmlUtil.encodeHtmlEntities(comments));
		sEventText.append("             </td>\n");
		sEventText.append("         </tr>\n");

		// Form specific event details gets added to the table If Any
		getServiceEventDetails(notice, sEventText, locale);

		sEventText.append("     </tbody>\n");
		sEventText.append("</table>\n");

		try {
			// The whole table is written in a single call; if it throws IOException, the stack
			// trace is printed and the caller is not told.
			output.write(sEventText.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds remote-event rows to the table only when the notice has a non-empty remote status:
	 * service status, remote id, remote source, and a link to the related event. It reads labels
	 * from rb, so setRB must already have run, as getHTML arranges.
	 */
	public void getServiceEventDetails(AlertObject notice,
			StringBuffer sEventText, Locale locale) {
		String serviceStatus = notice.getRemoteStatus();
		if (serviceStatus != null && serviceStatus.length() > 0) {
			sEventText.append("         <tr class=\"altRowColor\">\n");
			sEventText.append("             <th class=\"propertyName\">"
					+ rb.getString("ServiceStatus") + "</th>\n");
			sEventText.append("             <td class=\"propertyValue\">\n");
			sEventText.append(MxHtmlUtil.encodeHtmlEntities(serviceStatus));
			sEventText.append("             </td>\n");
			sEventText.append("         </tr>\n");

			sEventText.append("         <tr class=\"altRowColor\">\n");
			sEventText.append("             <th class=\"propertyName\">"
					+ rb.getString("RemoteEventId") + "</th>\n");
			sEventText.append("             <td class=\"propertyValue\">\n");
			String remoteEventId = notice.getRemoteIdentifier();
			// Missing remote id and remote source become two spaces, as in the main table.
			if (remoteEventId == null || remoteEventId.length() == 0) {
				remoteEventId = "  ";
			}
			sEventText.append(MxHtmlUtil.encodeHtmlEntities(remoteEventId));
			sEventText.append("             </td>\n");
			sEventText.append("         </tr>\n");

			sEventText.append("         <tr class=\"altRowColor\">\n");
			sEventText.append("             <th class=\"propertyName\">"
					+ rb.getString("RemoteSource") + "</th>\n");
			sEventText.append("             <td class=\"propertyValue\">\n");
			String remoteSource = notice.getRemoteSource();
			if (remoteSource == null || remoteSource.length() == 0) {
				remoteSource = "  ";
			}
			sEventText.append(MxHtmlUtil.encodeHtmlEntities(remoteSource));
			sEventText.append("             </td>\n");
			sEventText.append("         </tr>\n");
			int relatedSIMId = notice.getRelatedSIMAlertId();
			// The id is an int, so it goes into the script handler without encoding.
			String jsString = "onClick='javascript:doNestedDrillDown("
					+ relatedSIMId + ")'";
			
			// The link row needs a positive id and an alert that the controller can still load.
			if (relatedSIMId > 0) {
				try {
					// Only link the related event if it can still be found
					AlertController.getDefaultController()
							.getAlert(relatedSIMId);
					sEventText.append("         <tr class=\"altRowColor\">\n");
					sEventText.append("             <th class=\"propertyName\">"
							+ rb.getString("RelatedHPSIMEventId") + "</th>\n");
					sEventText
							.append("             <td class=\"propertyValue\">\n");
					sEventText.append("<a href='#'");
					sEventText.append(jsString);
					sEventText.append(" >");
					sEventText.append(relatedSIMId);
					sEventText.append("</a></td>\n");
					sEventText.append("         </tr>\n");
				} catch (Exception e) {
					myDebug.fine("Alert object could not be found"
							+ relatedSIMId);
				}
			} else {
				myDebug.fine("There is no related sim event");
			}
		} else {
			serviceStatus = "&nbsp;";
		}
	}

	/**
	 * Hook that ignores its argument.
	 */
	public void setTrapEventText(String txt) {
		;// Do nothing in the default version
	}

	/**
	 * Parses the global paging keywords and generates the paging text,
	 * appending parts only while the text is within the total length of the
	 * paging message.
	 */
	protected StringBuffer tokenizePagerEvent(AlertObject notice,
			int maxLength, Locale locale, MxUser user) {
		// retrieve keywords preference
		// initialize tokenizer for keywords in the Pager setting
		String globalPagingKeywords = GlobalSettings.getProperty(
				"PagingKeywords", "");
		// Keywords come from the PagingKeywords global setting. Each token is parsed against the
		// notice and locale, and null or empty results add nothing.
		MsgTokenizer tokens = new MsgTokenizer(globalPagingKeywords, null);
		StringBuffer pgrText = new StringBuffer(1024);
		while (tokens.hasMoreTokens()) {
			String temp = tokens.nextToken();
			if (temp != null) {
				MsgParser parsedToken = new MsgParser();
				String s = parsedToken.parseToken(temp, notice, null, locale);
				// get rid of the null filed tags
				if (s != null) {
					if (s.length() != 0) {
						// The limit is checked before appending, so a whole piece is added
						// whenever the current length is at most maxLength. With maxLength 10 and
						// pieces "abcdefgh" and "xyz": length 8, then the delimiter makes 9, then
						// "xyz" brings it to 12.
						if (pgrText.length() <= maxLength) {
							pgrText.append(s);
						}
					}
					if (s.length() != 0) {
						if (pgrText.length() <= maxLength) {
							// A delimiter follows a non-empty piece only while more tokens remain
							// and the length is still within maxLength.
							if (tokens.hasMoreTokens() == true) {
								pgrText.append(PAGER_DELIM);
							}
						}
					}
				}
			}
		}
		return pgrText;
	}

	/**
	 * Final and writes nothing; paging text comes only from the Locale overload, and subclasses
	 * cannot override this String-language variant.
	 */
	public final void getPagingText(AlertObject notice, Writer output,
			int maxLength, String language, MxUser user) {
		return;
	}

	/**
	 * Final and writes nothing; email text comes only from the Locale overload below.
	 */
	public final void getEmailText(AlertObject notice, Writer output,
			int theSizeLimit, String language, MxUser user) {
		return;
	}

	/**
	 * Returns paging text of the event
	 */
	public void getPagingText(AlertObject notice, Writer output,
			int theSizeLimit, Locale locale, MxUser user) {
		// Delegates to tokenizePagerEvent with the size limit; a write failure makes the method
		// return silently.
		StringBuffer pgrText = tokenizePagerEvent(notice, theSizeLimit, locale,
				user);
		// Convert the StringBuffer paging message in to
		// a String and write to Writer
		try {
			output.write(pgrText.toString());
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * Retrieve all notice data
	 */
	public void getRaw(AlertObject notice, Hashtable raw) {
		// Uses a formatter built with no arguments, so these times don't follow any caller's
		// locale or time zone.
		MxDateAndTime timeFormatter = new MxDateAndTime();
		Calendar timeObject;
		// Values are of mixed types (ids, Integers, strings); getNoticeRawData flattens them with
		// toString.
		raw.put("NOTICE_ID", notice.getAlertId());
		raw.put("NOTICE_STATE", new Integer(notice.getState()));
		raw.put("NOTICE_TYPE", new Integer(notice.getType()));
		raw.put("NOTICE_TYPE_STR", notice.getAlertTypeObj());
		raw.put("NOTICE_SEVERITY", notice.getSeverity().getNoticeSeverityId());
		timeObject = notice.getGenerated();
		if (timeObject != null) {
			raw.put("GENERATED", timeFormatter
					.getDateTimeStringSIMFormatWithSeconds(timeObject.getTime()));
		}
		// The cleared time is stored under FIXED. Each time key is present only when its Calendar
		// is non-null.
		timeObject = notice.getClearedTime();
		if (timeObject != null) {
			raw.put("FIXED", timeFormatter
					.getDateTimeStringSIMFormatWithSeconds(timeObject.getTime()));
		}
		timeObject = notice.getCompleted();
		if (timeObject != null) {
			raw.put("COMPLETED", timeFormatter
					.getDateTimeStringSIMFormatWithSeconds(timeObject.getTime()));
		}
		// Assignee and comments are added only when non-empty, so a key is missing rather than
		// blank.
		if (notice.getAssignedTo() != null
				&& notice.getAssignedTo().length() > 0) {
			raw.put("ASSIGNED_TO", notice.getAssignedTo());
		}
		if (notice.getComments() != null && notice.getComments().length() > 0) {
			raw.put("COMMENTS", notice.getComments());
		}

		// Device name and key are added only when the notice has a device.
		MxNode d = notice.getDevice();
		if (d != null) {
			raw.put("DEVICE", d.getNetworkName());
			raw.put("DEVICE_KEY", new Integer(d.getGUID().getKey()));
		}
	}

	/**
	 * Joins the getRaw entries as KEY=value separated by "|", with a double quote written before
	 * the first entry. Order follows Hashtable key enumeration, which is unspecified. An empty
	 * table gives an empty string.
	 */
	public String getNoticeRawData(AlertObject notice) {
		Hashtable h = new Hashtable();
		getRaw(notice, h);
		StringBuffer sb = new StringBuffer();
		Object o = null;
		String hashKey;
		for (Enumeration e = h.keys(); e.hasMoreElements();) {

			hashKey = ((String) e.nextElement());
			o = h.get(hashKey);
			// The buffer is empty only before the first entry, which is what picks the quote
			// instead of the separator.
			if (sb.length() > 0) {
				sb.append("|");
			} else {
				sb.append("\"");
			}
			sb.append(hashKey);
			sb.append("=");
			sb.append(o.toString());
		}
		return sb.toString();
	}

	/**
	 * Return the specific trap ID for this notice; null by default.
	 * 
	 * @param notice
	 * @return specific trap ID
	 */
	public String getSpecificTrapId(AlertObject notice) {
		return null;
	}

	/**
	 * Return the generic trap ID for this notice; null by default.
	 * 
	 * @param notice
	 * @return generic trap ID
	 */
	public String getGenericTrapId(AlertObject notice) {
		return null;
	}

	/**
	 * Tells whether the alert can be removed; alerts in progress cannot.
	 * 
	 * @param notice
	 * @return true/false if alert can be removed
	 */

	public boolean canAlertBeRemoved(AlertObject notice) {

		if (notice.getState() == AlertState.INPROGRESS.getEventStateId()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Delete a notice; nothing to do in the default version.
	 * 
	 * @param noticeId
	 *            notice to delete.
	 */
	public void deleteNotices(int noticeId) {
		return;
	}

	/**
	 * Insert extra data for alert; nothing to do in the default version.
	 */
	public void insertAlertExtraData(AlertObject alert) {
		return;
	}

	/*
	 * Load additional data not part of alert table data; nothing to do in the
	 * default version.
	 */
	public void loadAlertExtraData(AlertObject alert) {
		return;
	}

	/**
	 * Modify extra data for alert; nothing to do in the default version.
	 */
	public void modifyAlertExtraData(AlertObject alert) {
		return;
	}

	/**
	 * Forward alert data as trap to each destination in the list
	 */
	public boolean forwardAlertAsTrap(AlertObject alert, List destinationList,
			Locale locale, MxUser user) {
		// Lazily stores the first locale, as the other entry points do.
		if (myLocalePreferred == null) {
			myLocalePreferred = locale;
		}

		// Any exception while building or queueing the trap is logged and reported as false.
		try {
			TrapInfo trapInfo = new TrapInfo();

			String ovSeverity = "";
			// Severity ordinals are compared against the five known severities and mapped to fixed
			// words; anything else becomes "Unknown".
			if (AlertSeverity.CRITICAL.getNoticeSeverity() == alert.getSeverity()
					.getNoticeSeverity()) {
				ovSeverity = "Critical";
			} else if (AlertSeverity.MAJOR.getNoticeSeverity() == alert.getSeverity()
					.getNoticeSeverity()) {
				ovSeverity = "Major";
			} else if (AlertSeverity.MINOR.getNoticeSeverity() == alert
					.getSeverity().getNoticeSeverity()) {
				ovSeverity = "Minor";
			} else if (AlertSeverity.WARNING.getNoticeSeverity() == alert.getSeverity()
					.getNoticeSeverity()) {
				ovSeverity = "Warning";
			} else if (AlertSeverity.OK.getNoticeSeverity() == alert.getSeverity()
					.getNoticeSeverity()) {
				ovSeverity = "Normal";
			} else {
				ovSeverity = "Unknown";
			}

			StringWriter ovStr = new StringWriter();

			// The text comes from the handler registered for the alert's type, which may be a
			// different handler from this one, through its Locale email overload.
			alert.getAlertTypeObj().getHandlerClass().getEmailText(alert,
					ovStr, locale, user);

			String ovData = ovStr.toString();
			String ovSource = alert.getDevice().getDeviceName();

			// The community string comes from the SnmpCommunityString global setting, with
			// "public" when it is unset.
			trapInfo.setTrapCommunity(GlobalSettings.getProperty(
					"SnmpCommunityString", "public"));
			trapInfo.setTrapEnterprise("1.3.6.1.4.1.11.2.17.1");
			trapInfo.setTrapGenericId("6");
			trapInfo.setTrapSpecificId("58916872");
			// Four varbinds, indexed 0 to 3: a fixed integer value, then the device name, the
			// email text, and the severity word.
			trapInfo.setTrapVarbindCount(4);
			trapInfo.setTrapVarbindName("1.3.6.1.4.1.11.2.17.2.1.0", 0);
			trapInfo.setTrapVarbindType("ASN_INTEGER", 0);
			trapInfo.setTrapVarbindValue("14", 0);
			trapInfo.setTrapVarbindName("1.3.6.1.4.1.11.2.17.2.2.0", 1);
			trapInfo.setTrapVarbindType("ASN_OCTETSTRING", 1);
			trapInfo.setTrapVarbindValue(ovSource, 1);
			trapInfo.setTrapVarbindName("1.3.6.1.4.1.11.2.17.2.4.0", 2);
			trapInfo.setTrapVarbindType("ASN_OCTETSTRING", 2);
			trapInfo.setTrapVarbindValue(ovData, 2);
			trapInfo.setTrapVarbindName("1.3.6.1.4.1.11.2.17.2.5.0", 3);
			trapInfo.setTrapVarbindType("ASN_OCTETSTRING", 3);
			trapInfo.setTrapVarbindValue(ovSeverity, 3);
			// The trap time is the current clock in milliseconds as text, not the alert's
			// generated time.
			trapInfo.setTrapTime(Long.toString(System.currentTimeMillis()));

			if (trapInfo.getTrapStackAddress() == null) {
				trapInfo.setTrapStackAddress(alert.getDevice().getIPAddress(0));
			}
			if (trapInfo.getTrapStackAddress() == null) {
				trapInfo.setTrapStackAddress("0.0.0.0");
			} else if (trapInfo.getTrapStackAddress().equals("0.0.0.0")
					|| trapInfo.getTrapStackAddress().equals("127.0.0.1")
					|| trapInfo.getTrapStackAddress().equals("")) {
				trapInfo.setTrapStackAddress(alert.getDevice().getIPAddress(0));
			}

			String dest;
			// The update clause logs after each loop body that doesn't return, which is after each
			// accepted enqueue. An empty list returns true and queues nothing.
			for (ListIterator iter = destinationList.listIterator(); iter
					.hasNext(); DebugOutput.log(myDebug, 5,
					"forwarded trap to " + dest)) {
				dest = (String) iter.next();
				synchronized (trapInfo) {
					trapInfo.setTrapAddress(dest);
					trapInfo.notify();
				}
				// The first rejected enqueue returns false at once; later destinations are not
				// tried, and earlier ones stay queued.
				if (!TrapForwarder.getForwarder().enqueue(trapInfo)) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			myDebug.exception(e);
			DebugOutput.log(myDebug, 5, "forward trap failed: "
					+ e);
			return false;
		}

	}

	// This is a generic method to parse the global email keywords. It creates
	// the email text to be put in the message body, one parsed keyword per
	// line.
	protected StringBuffer tokenizeEmailEvent(AlertObject notice,
			Locale locale, MxUser user) {
		// retrieve keywords preference
		String globalEmailKeywords = GlobalSettings.getProperty(
				"EmailKeywords", "need email keywords");
		// initialize tokenizer for keywords in the Email setting
		MsgTokenizer tokens = new MsgTokenizer(globalEmailKeywords, null);
		// Keywords come from the EmailKeywords global setting. Each non-empty parsed result
		// becomes its own line ending in a newline, with no length limit.
		StringBuffer emailText = new StringBuffer(1024);
		while (tokens.hasMoreTokens()) {
			String temp = tokens.nextToken();
			if (temp != null) {
				MsgParser parsedToken = new MsgParser();
				String s = parsedToken.parseToken(temp, notice, null, locale);
				// get rid of the null filed tags
				if (s != null) {
					// Empty results are skipped so they don't leave blank lines.
					if (s.length() == 0) {
						continue;
					}
					emailText.append(s);
					emailText.append("\n");
				}
			}
		}
		return emailText;
	}

	/**
	 * Returns email text of the event
	 */
	public void getEmailText(AlertObject notice, Writer output, Locale locale,
			MxUser user) {
		// Writes the keyword body in one call; a write failure is printed and swallowed.
		StringBuffer emailText = tokenizeEmailEvent(notice, locale, user);
		// Convert the StringBuffer email message in to
		// a String and write to Writer
		try {
			output.write(emailText.toString());
		} catch (Exception ex) {
			System.out
					.println("in GenericNoticeHandler - error outputing email string");
			ex.printStackTrace();
			return;
		}
	}

	protected TaskClient myTaskClient = null;

	public void setTaskClient(TaskClient theTaskClient) {
		myTaskClient = theTaskClient;
	}

	/**
	 * Returns an extended object for the alert data (i.e. remote event information).
	 */
	public String getExtendedObjectXML(AlertObject notice, Locale locale,
			MxUser theUser) {
		// Apart from lazily storing the locale, returns the same fixed element for every notice.
		if (myLocalePreferred == null) {
			myLocalePreferred = locale;
		}

		return "<extendedxml>" + "notimplemented" + "</extendedxml>";
	}

	/**
	 * Loads an extended object for the alert data (i.e. remote event information).
	 */
	public void setExtendedObjectXML(String xmlString, AlertObject notice,
			Locale locale, MxUser theUser) {
		// The only effect is lazily storing the locale; xmlString is ignored.
		if (myLocalePreferred == null) {
			myLocalePreferred = locale;
		}

		return;
	}

	/**
	 * Set the Locale for this AlertHandler instance.
	 */
	public void setLocalePreferred(Locale localePreferred) {
		// Replaces the locale kept from the first call, which changes the received-time formatting
		// in later getHTML calls.
		this.myLocalePreferred = localePreferred;
	}

}
