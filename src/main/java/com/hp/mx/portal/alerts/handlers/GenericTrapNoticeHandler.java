package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.protocol.snmp.trap.TrapInfo;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.tools.actiononevents.TrapForwarder;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.DatabaseManagerInfo;
import com.hp.mx.database.DatabaseUtils;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.partner.services.ServiceNoticeInfo;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxGetHostName;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Notice handler for SNMP trap notices. It renders trap data from the trapData and trapVarbindData
 * tables as HTML, e-mail, paging text and key/value tables, and forwards notices as traps.
 */
public class GenericTrapNoticeHandler extends GenericNoticeHandler
{
	public static String pagingTokenLineTerminator = "\n";
	public static String pagingTokenSeparator = ",";
	public static String emailTokenSeparator = "\n";
	public static String emailTokenLineTerminator = "\n";

	protected String strServiceEnable = "";
	protected String strServiceStatus = "";
	protected String strServiceID = "";
	protected int serviceEnable = 0;

	protected ServiceNoticeInfo SNInfo = null;
	protected String strMode = "";
	protected TrapDisplayObject displayObj;
	protected String globalEmailKeywords;
	private ResourceBundle rb = null;

	/**
	 * Gets ResourceBundle with translated text. The bundle is always loaded
	 * for the default locale.
	 * 
	 * @param locale
	 *            Locale
	 */
	private void setRB(Locale locale)
	{

		// If the bundle is missing, rb keeps its previous value, which is null on first use.
		try
		{
			rb = ResourceBundle.getBundle("com.hp.mx.portal.alerts.handlers.GenericTrapNoticeHandler",
					Locale.getDefault());
		}
		catch (MissingResourceException mre)
		{
			TrapDisplayObject.snmpTrapDebug
					.panic("ERROR In GenericTrapNoticeHandler - Could not get " +
							"ResourceBundle containing translated text! \n" + mre);
		}
	}

	/**
	 * This method sets the size of the column which displays the Value of MIB
	 * variable binding information in the tabular format.
	 * 
	 * @return Size of the value column.
	 */
	public int getValueDispSizePct()
	{
		return 40;
	}

	/**
	 * This method returns the trap details of a notice as a string. This string
	 * can be the HTML page or partial HTML depending on the trap type. Trap
	 * details include information contained in notice tables "trapData" and
	 * "trapVarbindData". It also adds the hyperlink information.
	 * 
	 * @param notice
	 *            Notice to be displayed.
	 * @param locale
	 *            Locale to display the notice details in.
	 * @return trapDetails Notice details retrieved from database.
	 */
	public String getTrapDetails(AlertObject notice, Locale locale)
	{
		// Note: rb has already been setup previously before calling getTrapDetails(...)

		StringBuffer trapDetails = new StringBuffer(1024);
		TrapDisplayObject TDO = new TrapDisplayObject(notice);
		boolean TrapObjectOk = TDO.initDbValues();

		// When the trap data cannot be loaded, an empty string is returned and no table is
		// produced.
		if (TrapObjectOk)
		{
			int iTotalVarBinds = TDO.getTrapVbCount();
			int iInstanceTableOffset = 0;
			int valWidth = getValueDispSizePct();

			trapDetails.append("<br><br>\n");
			trapDetails.append("<table class=\"dataTable\">\n");

			// Start table column 'header' row
			//
			trapDetails.append("    <thead>\n");
			trapDetails.append("        <tr class='captionRow'>");
			// rb must already be loaded: getHTML loads it, and addTrapServiceInfo loads it only
			// when it is still null.
			trapDetails.append("            <th> " +
					rb.getString("VariableDescription") + "</th>\n");
			trapDetails.append("            <th width='");
			trapDetails.append(valWidth);
			trapDetails.append("%'> " + rb.getString("Value") + "</th>\n");
			trapDetails.append("        </tr>\n");
			trapDetails.append("    </thead>\n");
			//
			// End table column 'header' row

			// Start table body
			//
			trapDetails.append("    <tbody>\n");
			trapDetails.append("        <tr style='display:none' class='noDataRow'>\n");
			trapDetails.append("            <td colspan='7'> NO DATA </td>\n");
			trapDetails.append("        </tr>\n");

			// Add the trap varbind information to the html data
			//
			int vbCount = processVarBindHtmlOutput(iInstanceTableOffset,
					iTotalVarBinds,
					trapDetails,
					TDO);

			// Closing row with the MIB information: the MIB file and MIB name
			// corresponding to this trap.
			//
			if (vbCount % 2 == 0)
			{
				trapDetails.append("        <tr class=\"altRowColor\">\n");
			}
			else
			{
				trapDetails.append("        <tr class>\n");
			}

			trapDetails.append("            <td class=\"propertyValue\" colspan=2> <br>"
					+ rb.getString("MibInformation")
					+ "<br>"
					+ rb.getString("TheAssociated1"));
			trapDetails.append(" " + TDO.getMibFileName());
			trapDetails.append(" " + rb.getString("TheAssociated2") + " ");
			trapDetails.append(TDO.getMibName());
			trapDetails.append("            </td>\n");
			trapDetails.append("        </tr>\n");

			// End generation of table rows
			trapDetails.append("    </tbody>\n");
			trapDetails.append("</table>\n");
			//
			// End table body
		}

		return trapDetails.toString();
	}

	// Traverse and process the varbind table data
	//
	protected int processVarBindHtmlOutput(int iInstanceTableOffset,
			int iTotalVarBinds,
			StringBuffer trapDetails,
			TrapDisplayObject TDO)
	{
		int iNdx = 0;
		for (iNdx = 0; iNdx < iTotalVarBinds; iNdx++) // Varbind
		{
			// Get HTML -formatted fields
			//
			String sVarBindDescription = TDO.getTrapVbDesc(iNdx);
			String sVarBindValue = TDO.getTrapVbValue(iNdx);
			outputVbValue(trapDetails, iNdx, sVarBindDescription, sVarBindValue);
			Integer IVbInstanceCount = TDO.getVbInstanceCount(iNdx);
			int iVbInstanceCount = IVbInstanceCount.intValue();

			// From 0 to number of instance object counts
			for (int iNdx2 = 0; iNdx2 < iVbInstanceCount; iNdx2++)
			{
				TrapDisplayObject.TrapInstanceObject TDOIO;
				TDOIO = TDO.getVbInstanceObject(iNdx2 + iInstanceTableOffset);
				String sVarBindInstanceDescription = TDOIO.getDescription();

				if (sVarBindInstanceDescription != null)
				{
					String sVarBindInstanceValue = TDOIO.getValue();
					// Add instance rows
					if (((iNdx + iNdx2) % 2) == 0)
					{
						trapDetails.append("        <tr class>\n");
					}
					else
					{
						trapDetails.append("        <tr class=\"altRowColor\">\n");
					}
					trapDetails.append("                <td class=\"propertyValue\">" +
							sVarBindInstanceDescription + "</td>\n");
					trapDetails.append("                <td class=\"propertyValue\" " +
							"width='40%' align='center'>" +
							escapeHtml(sVarBindInstanceValue) + "</td>\n");
					trapDetails.append("            </tr>\n");
				}
			}
			iInstanceTableOffset += iVbInstanceCount;
		}
		return iNdx;
	}

	// Add a row of varbind name and value to the output stringbuffer
	//
	protected void outputVbValue(StringBuffer trapDetails,
			int iNdx,
			String sVarBindDescription,
			String sVarBindValue)
	{
		if ((iNdx % 2) == 0)
		{
			trapDetails.append("        <tr class=\"altRowColor\">\n");
		}
		else
		{
			trapDetails.append("        <tr class>\n");
		}

		boolean valueIsALink = false;
		// Values starting with http: or https:, in any letter case, become anchors. The escaped
		// value is used for both the href and the link text.
		if (sVarBindValue != null)
		{
			if (sVarBindValue.toLowerCase().startsWith("http:") ||
					sVarBindValue.toLowerCase().startsWith("https:"))
			{
				valueIsALink = true;
			}
		}

		trapDetails.append("            <td class=\"propertyValue\">" +
				sVarBindDescription + "</td>\n");
		trapDetails.append("            <td class=\"propertyValue\" width='40%'>");
		// A null value stays null here and is appended as the text "null".
		String sEscapedValue = escapeHtml(sVarBindValue);
		if (valueIsALink)
		{
			trapDetails.append("<a href='");
			trapDetails.append(sEscapedValue);
			trapDetails.append("' target='_new'>");
		}
		trapDetails.append(sEscapedValue);
		if (valueIsALink)
		{
			trapDetails.append("</a>");
		}
		trapDetails.append("\n");
		trapDetails.append("    </td>\n");
		trapDetails.append("</tr>\n");
	}

	// Encode a plain text value for inclusion in HTML content or attributes
	//
	private static String escapeHtml(String value)
	{
		if (value == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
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

	/*
	 * This method builds the trap information that is appended at the end of a
	 * generic notice display.
	 * 
	 * @param notice Notice to be displayed.
	 * 
	 * @param locale Locale to display in.
	 * 
	 * @return StringBuffer with HTML containing Trap Information.
	 */
	protected StringBuffer addTrapServiceInfo(AlertObject notice, Locale locale)
	{
		StringBuffer sTrapText = new StringBuffer();

		// The bundle is loaded only once per instance, so callers other than getHTML get the
		// bundle from the first load.
		if (rb == null)
		{
			setRB(locale);
		}

		sTrapText.append("<br><br>\n");
		sTrapText.append("<b>" + rb.getString("TrapDetails") + "</b>\n");
		sTrapText.append(getTrapDetails(notice, locale));
		return sTrapText;
	}

	protected void buildNoticeBase(AlertObject notice, Writer output, Locale locale,
			TimeZone tz, MxUser user, int msgType) throws NullPointerException
	{
		super.getHTML(notice, output, locale, tz, user, msgType);
	}

	/**
	 * This is the HTML retrieval method for SNMP Trap Notice. It has
	 * additional method calls to retrieve Trap information.
	 * 
	 * @param notice
	 *            Notice to be displayed.
	 * @param output
	 *            Outputstream to which the notice has to be written.
	 * @param locale
	 *            Locale definition for display.
	 * @param tz
	 *            TimeZone in which the time has to be displayed.
	 */
	@Override
	public void getHTML(AlertObject notice, Writer output, Locale locale, TimeZone tz,
			MxUser user, int msgType) throws NullPointerException
	{
		// The bundle is reloaded on every call, before the base notice is written.
		setRB(locale);
		buildNoticeBase(notice, output, locale, tz, user, msgType);
		StringBuffer sTrapText = addTrapServiceInfo(notice, locale);

		// Write the text we've created to the stream returned by the CMS
		try
		{
			output.write(sTrapText.toString());
		}
		catch (IOException e)
		{
			TrapDisplayObject.snmpTrapDebug.exception(e);
		}
	}

	/**
	 * This method forms the string containing the email keywords.
	 * 
	 * @param notice
	 *            Notice for which email information has to be retrieved.
	 * @param mibKeywords
	 *            Keywords defined in mib.
	 * @param output
	 *            Writer to which the keywords string has to be written.
	 * @return String with email keywords.
	 */
	protected String getEmailTrapText(AlertObject notice, String mibKeywords,
			Writer output, Locale locale, MxUser user)
	{
		// Create a string to hold the whole formatted trap
		String sTrapText = "\n";
		// This depends on displayObj and globalEmailKeywords, which getEmailText sets before
		// calling here. Every token that parses to a non-empty string is kept, followed by a
		// separator, so the text starts with a newline and ends with the separator.
		displayObj.removeRedundantData();
		MsgTokenizer tokens = new MsgTokenizer(globalEmailKeywords, mibKeywords);
		String temp = "";

		try
		{
			while (tokens.hasMoreTokens())
			{
				temp = tokens.nextToken();

				if (temp == null)
					continue;

				MsgParser parsedToken = new MsgParser();
				String s = parsedToken.parseToken(temp,
						notice,
						displayObj,
						locale);

				if (s == null || s.length() == 0)
					continue;

				// don't bother checking max length for e-mail
				sTrapText = sTrapText + s + emailTokenSeparator;
			}
		}
		catch (Exception ex)
		{
			TrapDisplayObject.snmpTrapDebug.error("Exception parsing token " + temp + " "
					+ ex);
			TrapDisplayObject.snmpTrapDebug.exception(ex);
		}

		return sTrapText;
	}

	/**
	 * This is the email text retrieval method of SNMP Trap Notice. It forms the
	 * string to be sent via e-mail.
	 * 
	 * @param notice
	 *            <code>AlertObject</code> notice to be translated.
	 * @param output
	 *            Stream to which write the data to.
	 * @param locale
	 *            Desired locale (Spanish, French, etc.) of the notice.
	 */
	@Override
	public void getEmailText(AlertObject notice, Writer output, Locale locale, MxUser user)
	{
		// Get the display object with trap information
		displayObj = new TrapDisplayObject(notice);
		boolean trapObjectOK = displayObj.initDbValues();
		globalEmailKeywords = GlobalSettings.getProperty("EmailKeywords", "");
		//
		// Get the mib keywords
		String mibKeywords = "";
		// A missing alert type or formatting string leaves the MIB keywords empty, so only the
		// global keywords are used.
		try
		{
			AlertTypeObject alType =
					AlertController.getDefaultController().getAlertType(notice.getType(),
							locale);
			mibKeywords = alType.getFormattingString();
		}
		catch (Exception ex)
		{
			mibKeywords = "";
		}

		// When the trap data cannot be loaded, nothing is written to the output.
		if (trapObjectOK)
		{
			String sTrapText = getEmailTrapText(notice, mibKeywords, output, locale, user);

			TrapDisplayObject.snmpTrapDebug.fine("Assembled trap email message " +
					sTrapText);

			// Write the text we've created to the
			// stream returned by the CMS
			try
			{
				output.write(sTrapText);
			}
			catch (IOException e)
			{
				TrapDisplayObject.snmpTrapDebug.exception(e);
			}
		}
	}

	/**
	 * This is the paging text retrieval method of SNMP Trap Notices. It forms the
	 * string to be sent via Paging Device.
	 * 
	 * @param notice
	 *            <code>AlertObject</code> notice to be translated.
	 * @param output
	 *            Stream to which write the data to.
	 * @param maxLength
	 *            Max length of text that the pager will accept.
	 * @param locale
	 *            Desired locale (Spanish, French, etc.) of the notice.
	 */
	@Override
	public void getPagingText(AlertObject notice, Writer output, int maxLength,
			Locale locale, MxUser user)
	{
		String sTrapText = "";

		// Get the paging line terminator, defaulting to a newline.
		pagingTokenLineTerminator = GlobalSettings.getProperty("PagingLineTerminator", "");

		if (pagingTokenLineTerminator == null || pagingTokenLineTerminator.length() == 0)
			pagingTokenLineTerminator = "\n";

		// Get the paging line separator placed between tokens. Use the comma
		// character if no other has been specified
		pagingTokenSeparator = GlobalSettings.getProperty("PagingLineSeparator", "");

		if (pagingTokenSeparator == null || pagingTokenSeparator.length() == 0)
			pagingTokenSeparator = ",";

		// Get the Trap information
		TrapDisplayObject displayObj = new TrapDisplayObject(notice);
		boolean trapObjectOK = displayObj.initDbValues();

		String globalPagingKeywords = GlobalSettings.getProperty("PagingKeywords", "");

		// Get the mib keywords
		String mibKeywords = "";
		try
		{
			AlertTypeObject alType =
					AlertController.getDefaultController().getAlertType(notice.getType(),
							locale);
			mibKeywords = alType.getFormattingString();
		}
		catch (Exception ex)
		{
			mibKeywords = "";
		}

		// Parse global and trap specific paging keywords
		if (trapObjectOK)
		{
			// The full length of all tokens will be checked so as to fit the maxLength.
			// Remove all redundant data in the varbind table before the process.
			displayObj.removeRedundantData();

			MsgTokenizer tokens = new MsgTokenizer(globalPagingKeywords, mibKeywords);
			String temp = "";

			try
			{
				while (tokens.hasMoreTokens())
				{
					temp = tokens.nextToken();

					if (temp == null)
						continue;

					MsgParser parsedToken = new MsgParser();
					String s = parsedToken.parseToken(temp,
							notice,
							displayObj,
							locale);

					if (s == null || s.length() == 0)
						continue;

					// Test total length in order to not exceed the max allowable size of
					// the receiving device. Total length is total length message plus the
					// last entry length plus the ending separator length
					//
					if (s.length() + sTrapText.length() + 1 > maxLength)
						continue;

					sTrapText = sTrapText + s + pagingTokenSeparator;
				}

				// Only the final trailing separator is removed, so the text never ends with one.
				if (sTrapText.endsWith(pagingTokenSeparator))
				{
					sTrapText = sTrapText.substring(0, sTrapText.length() - pagingTokenSeparator.length());
				}
			}
			catch (Exception ex)
			{
				TrapDisplayObject.snmpTrapDebug.error("Exception parsing token " + temp +
						" " +
						ex);
				TrapDisplayObject.snmpTrapDebug.exception(ex);
			}
		}

		// Write the text we've created to the stream returned by the CMS
		try
		{
			output.write(sTrapText);
		}
		catch (IOException e)
		{
			TrapDisplayObject.snmpTrapDebug.exception(e);
		}
	}

	/**
	 * Returns the specific trap id of the notice.
	 * 
	 * @param notice
	 *            Notice for which specific trap id is requested.
	 * @return Specific trap id
	 */
	@Override
	public String getSpecificTrapId(AlertObject notice)
	{
		// Get the Trap information
		TrapDisplayObject displayObj = new TrapDisplayObject(notice);
		boolean trapObjectOK = displayObj.initDbValues();
		// Null when the trap rows cannot be loaded.
		if (trapObjectOK)
			return displayObj.getTrapSpecificId();
		return null;
	}

	/**
	 * Returns the generic trap id of the notice.
	 * 
	 * @param notice
	 *            Notice for which generic trap id is requested.
	 * @return Generic trap id
	 */
	@Override
	public String getGenericTrapId(AlertObject notice)
	{
		// Get the Trap information
		TrapDisplayObject displayObj = new TrapDisplayObject(notice);
		boolean trapObjectOK = displayObj.initDbValues();
		if (trapObjectOK)
			return displayObj.getTrapGenericId();
		return null;
	}

	/**
	 * Fills a hashtable with a notice's formatted data for generic processing. The
	 * trap parameters can be accessed by their varbind OIDs.
	 * 
	 * @param notice
	 *            Notice for which information has to be retrieved.
	 * @param raw
	 *            Hashtable which will contain formatted notice data.
	 */
	@Override
	public void getRaw(AlertObject notice, Hashtable raw)
	{
		super.getRaw(notice, raw);

		// Get the Trap information
		TrapDisplayObject displayObj = new TrapDisplayObject(notice);
		boolean trapObjectOK = displayObj.initDbValues();

		if (trapObjectOK)
		{
			int iTotalVarBinds = displayObj.getTrapVbCount();
			raw.put("TRAP_ENT_OID", displayObj.getEnterpriseOid());
			raw.put("TRAP_GENERIC_ID", displayObj.getTrapGenericId());
			raw.put("TRAP_SPECIFIC_ID", displayObj.getTrapSpecificId());

			// Add all the varbind OID's and values
			//
			int iInstanceTableOffset = 0;
			int iNdx = 0;

			String sVarBindOid = "";
			String sVarBindValue = "";

			for (iNdx = 0; iNdx < iTotalVarBinds; iNdx++) // Varbind
			{
				sVarBindOid = displayObj.getTrapVbOid(iNdx);
				sVarBindValue = displayObj.getTrapVbValue(iNdx);

				// Hashtable rejects null keys and values, so pairs with a null side are skipped.
				// Values are trimmed, and a later entry with the same OID replaces an earlier one.
				if (sVarBindOid != null && sVarBindValue != null)
					raw.put(sVarBindOid.trim(), sVarBindValue.trim());

				// Walk through all accompanying instances
				//
				int iVbInstanceCount = displayObj.getVbInstanceCount(iNdx);

				// From 0 to number of instance object counts
				for (int iNdx2 = 0; iNdx2 < iVbInstanceCount; iNdx2++)
				{
					TrapDisplayObject.TrapInstanceObject TDOIO =
							displayObj.getVbInstanceObject(iNdx2 + iInstanceTableOffset);

					sVarBindOid = TDOIO.getVarbindOid();

					// If the instance OID exists
					//
					if (sVarBindOid != null)
					{
						sVarBindValue = TDOIO.getValue();

						// Add instance row data
						//
						if (sVarBindValue != null)
							raw.put(sVarBindOid.trim(), sVarBindValue.trim());
					}
				}
				iInstanceTableOffset += iVbInstanceCount;
			}
		}
	}

	@Override
	public void getAppLaunchHashTable(AlertObject notice, Hashtable appData, Locale locale,
			MxUser theUser)
	{
		// The trap entries are added after the base entries, so a key present in both takes the
		// trap value.
		super.getAppLaunchHashTable(notice, appData, locale, theUser);

		// now add the trap parameters
		getRaw(notice, appData);
	}

	/**
	 * When notices are dismissed, this method cleans up database space.
	 * 
	 * @param noticeId
	 *            ID of the notice to be deleted. Uses the main notices table ID.
	 */
	@Override
	public void deleteNotices(int noticeId)
	{
		String deleteUpdate = "DELETE from trapVarbindData WHERE trap_rec_id in ( SELECT rec_id from trapData WHERE notice_id = "
				+ noticeId + ")";

		// execute the SQL update.
		DatabaseUtils.executeUpdate(deleteUpdate);

		/* now delete from the main trap table */

		deleteUpdate = "DELETE from trapData WHERE notice_id = " + noticeId;

		// execute the SQL update.
		DatabaseUtils.executeUpdate(deleteUpdate);
	}

	/**
	 * Given an alert and a list of destination addresses, it queues the alert
	 * as a trap to each destination.
	 * 
	 * @param alert
	 *            AlertObject to be forwarded to the desired destinations.
	 * @param destinationList
	 *            List of destinations (trap receivers) to get the alerts.
	 * @param locale
	 *            Locale to be used when forwarding the notice.
	 * @param user
	 *            User forwarded the alert.
	 */
	@Override
	public boolean forwardAlertAsTrap(AlertObject alert, List destinationList,
			Locale locale, MxUser user)
	{
		ResultSet rs = null;
		Statement queryStmt = null;
		TrapInfo trapInfo = null;
		Connection con = null;
		try
		{
			// create a connection to the database
			con = DatabaseManager.getDefaultDatabase()
					.getConnection("protocol.snmp.trap.GenericTrapNoticeHandler:forwardAlertAsTrap()");

			queryStmt = con.createStatement();

			// find the XML-encoded trap info
			String queryRequest = "SELECT origTrapInfo from trapData WHERE notice_id = " +
					alert.getAlertId();

			rs = queryStmt.executeQuery(queryRequest);

			// convert xml-encoded data back into a trapInfo object
			while (rs.next())
			{
				// Read the BLOB
				byte[] xmlBytes = null;
				if (!MxCMS.isOracle())
				{
					xmlBytes = rs.getBytes("origTrapInfo");
				}
				else
				{
					Clob c = rs.getClob(1);
					InputStream in = c.getAsciiStream();
					Long l = new Long(c.length());
					xmlBytes = new byte[l.intValue()];
					int off = 0;
					int n;
					// A single read may return fewer bytes than asked for, so reading repeats
					// until the array is full or the stream ends. The array size comes from the
					// CLOB length, so the CLOB is expected to hold single-byte characters.
					while (off < xmlBytes.length &&
							(n = in.read(xmlBytes, off, xmlBytes.length - off)) > 0)
					{
						off += n;
					}
				}

				if (xmlBytes != null)
				{
					XMLDecoder decoder =
							new XMLDecoder(new ByteArrayInputStream(xmlBytes));
					trapInfo = (TrapInfo) decoder.readObject();
					decoder.close();
				}
			}
			rs.close();
			rs = null;
			queryStmt.close();
			queryStmt = null;

			// if there was no trap info, build it from the alert
			if (null == trapInfo)
			{
				trapInfo = new TrapInfo();

				// Get the Trap information
				TrapDisplayObject tdo = new TrapDisplayObject(alert);
				tdo.initDbValues();

				trapInfo.setTrapCommunity(
						GlobalSettings.getProperty("SnmpCommunityString", "public"));
				trapInfo.setTrapEnterprise(tdo.getEnterpriseOid());
				trapInfo.setTrapGenericId(tdo.getTrapGenericId());
				trapInfo.setTrapSpecificId(tdo.getTrapSpecificId());

				// for each varbind in the db, add it to
				// the trapInfo we will eventually put
				// on the queue
				trapInfo.setTrapVarbindCount(tdo.getTrapVbCount());
				for (int i = 0; i < tdo.getTrapVbCount(); i++)
				{
					trapInfo.setTrapVarbindName(tdo.getTrapVbOid(i), i);
					trapInfo.setTrapVarbindValue(tdo.getTrapVbValue(i), i);
				}
			}

			// set trapInfo address and stack address
			if (null != trapInfo.getTrapStackAddress() &&
					null != trapInfo.getTrapAddress())
			{
				// if any bogus stack address values are here, ignore
				// them and use the device IP address
				if (trapInfo.getTrapStackAddress().trim().equals("0.0.0.0") ||
						trapInfo.getTrapStackAddress().trim().equals("127.0.0.1") ||
						trapInfo.getTrapStackAddress().trim().equals("0") ||
						trapInfo.getTrapStackAddress().trim().equals(""))
				{
					trapInfo.setTrapStackAddress(alert.getDevice().getIPAddress(0));
				}

				// Is this trap from the CMS?
				String[] cmsips = MxGetHostName.getAllIPs();

				boolean stackAddrIsCMS = false;
				boolean trapAddrIsCMS = false;
				for (int i = 0; cmsips != null && i < cmsips.length; i++)
				{
					if ((trapInfo.getTrapAddress()).trim().equals(cmsips[i]))
					{
						trapAddrIsCMS = true;
					}
					if ((trapInfo.getTrapStackAddress()).trim().equals(cmsips[i]))
					{
						stackAddrIsCMS = true;
					}
				}

				// if the stack is the CMS
				if (stackAddrIsCMS)
				{
					// but so is the trap, then use the
					// device IP from the alert object
					if (trapAddrIsCMS)
					{
						trapInfo.setTrapStackAddress(alert.getDevice()
								.getIPAddress(0));
					}
					else
					{
						// if the stack is the CMS and the
						// trap is not, use the trap
						// address for the stack address
						trapInfo.setTrapStackAddress(trapInfo.getTrapAddress());
					}
				}
			}
			else if (null != trapInfo.getTrapAddress())
			{
				// if we have a trap address but not a stack
				// address, use the trap address
				trapInfo.setTrapStackAddress(trapInfo.getTrapAddress());
			}
			else
			{
				trapInfo.setTrapStackAddress(alert.getDevice().getIPAddress(0));
			}

			// now send the trap to all the destinations
			for (ListIterator iter = destinationList.listIterator(); iter.hasNext();)
			{
				String dest = (String) iter.next();

				synchronized (trapInfo)
				{
					trapInfo.setTrapAddress(dest);
					trapInfo.notify();
				}
				if (TrapForwarder.getForwarder()
						.enqueue(trapInfo))
				{
					TrapDisplayObject.snmpTrapDebug.fine("forwarded trap to " + dest);
				}
				else
				{
					// The first failed enqueue ends the method, so later destinations are not
					// tried. An empty list returns true without sending anything.
					return false;
				}
			}

			// return true if everything succeeded
			return true;
		}
		catch (SQLException e)
		{
			TrapDisplayObject.snmpTrapDebug.exception(e);
			/* catch SQL exceptions */
			try
			{
				if (rs != null)
				{
					try
					{
						rs.close();
					}
					catch (Exception err)
					{
						DebugOutput.log(TrapDisplayObject.snmpTrapDebug,
								5, "sql error on result set close: " +
										err.getMessage());
					}
				}

				if (queryStmt != null)
				{
					try
					{
						queryStmt.close();
					}
					catch (Exception err)
					{
						DebugOutput.log(TrapDisplayObject.snmpTrapDebug,
								5, "sql error on stmt close: " +
										err.getMessage());
					}
				}

				// release the database connection
				//
				if (null != con)
				{
					DatabaseManager.getDefaultDatabase()
							.releaseConnection(con);
				}
			}
			catch (Exception err)
			{
				DebugOutput.log(TrapDisplayObject.snmpTrapDebug, 5,
						"sql error on connection release: " + err.getMessage());
			}

			TrapDisplayObject.snmpTrapDebug.exception(e);

			DebugOutput.log(TrapDisplayObject.snmpTrapDebug, 5,
					"Find rec ID sql error " + e.getMessage());
			return false;
		}
		catch (Exception e)
		{
			try
			{
				if (rs != null)
				{
					try
					{
						rs.close();
					}
					catch (Exception err)
					{
						DebugOutput.log(TrapDisplayObject.snmpTrapDebug,
								5, "sql error on result set close: " +
										err.getMessage());
					}
				}

				if (queryStmt != null)
				{
					try
					{
						queryStmt.close();
					}
					catch (Exception err)
					{
						DebugOutput.log(TrapDisplayObject.snmpTrapDebug,
								5, "sql error on stmt close: " +
										err.getMessage());
					}

				}

				// release the database connection
				//
				if (null != con)
				{
					DatabaseManager.getDefaultDatabase()
							.releaseConnection(con);
				}
			}
			catch (Exception err)
			{
				DebugOutput.log(TrapDisplayObject.snmpTrapDebug, 5,
						"sql error on connection release: " + err.getMessage());
			}

			TrapDisplayObject.snmpTrapDebug.exception(e);

			DebugOutput.log(TrapDisplayObject.snmpTrapDebug, 5,
					"Find rec ID error " + e.getMessage());
			return false;
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception err)
				{
					DebugOutput.log(TrapDisplayObject.snmpTrapDebug, 5,
							"sql error on result set close: " + err.getMessage());
				}
			}

			if (queryStmt != null)
			{
				try
				{
					queryStmt.close();
				}
				catch (Exception err)
				{
					DebugOutput.log(TrapDisplayObject.snmpTrapDebug, 5,
							"sql error on stmt close: " + err.getMessage());
				}
			}

			try
			{
				// release the database connection
				//
				if (null != con)
				{
					DatabaseManager.getDefaultDatabase()
							.releaseConnection(con);
				}
			}
			catch (Exception err)
			{
				DebugOutput.log(TrapDisplayObject.snmpTrapDebug, 5,
						"sql error on connection release: " + err.getMessage());
			}
		}
	}

	/**
	 * Given an alert object, this method returns the xml string associated with the
	 * alert.
	 * 
	 * @param alert
	 *            AlertObject which represents the alert.
	 * @param locale
	 *            Locale to be used for the notice.
	 * @param theUser
	 *            User forwarded the alert.
	 * @return XML version of trap information.
	 */
	@Override
	public String getExtendedObjectXML(AlertObject alert, Locale locale, MxUser theUser)
	{
		ResultSet rs = null;
		Statement queryStmt = null;
		Connection con = null;
		String retStr = "";
		DatabaseManagerInfo dBInfo = null;
		String charSet = null;

		try{
		dBInfo = DatabaseManager.getDefaultDatabase().getDbManagerInfo();
		charSet = dBInfo.getCharSet();
		}catch(Exception ex){
			// When the database info cannot be read, UTF-8 is assumed.
			charSet = "UTF-8";
		}

		try
		{
			// create a connection to the database
			con = DatabaseManager.getDefaultDatabase()
					.getConnection("protocol.snmp.trap.GenericTrapNoticeHandler:forwardAlertAsTrap()");

			queryStmt = con.createStatement();

			// find the XML-encoded trap info
			String queryRequest = "SELECT origTrapInfo from trapData WHERE notice_id = " +
					alert.getAlertId();

			rs = queryStmt.executeQuery(queryRequest);

			// read the xml-encoded trap info
			if (rs.next())
			{
				// Read the BLOB
				String xmlBytes = null;
				xmlBytes = rs.getString("origTrapInfo");

				if (xmlBytes != null)
				{
					// On MS SQL with a UTF-8 database charset, the string is encoded with the
					// platform default charset and then decoded as UTF-8. On any other database it
					// is returned unchanged.
					if (MxCMS.isMsSQL() && charSet.equals("UTF-8") ){
						try {
							retStr =  new String(xmlBytes.getBytes(), "UTF-8");
						}
						catch (UnsupportedEncodingException uee)
						{
							//ignore
						}
					}
					else
					{
						retStr = xmlBytes;
					}
				}
				else
				{
					retStr = xmlBytes;
				}

			}
			rs.close();
			rs = null;
			queryStmt.close();
			queryStmt = null;
		}
		catch (Exception e)
		{
			/* catch SQL exceptions */
			TrapDisplayObject.snmpTrapDebug.exception(e);
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception err)
				{
					DebugOutput.log(TrapDisplayObject.snmpTrapDebug, 5,
							"sql error on result set close: " + err.getMessage());
				}
			}

			if (queryStmt != null)
			{
				try
				{
					queryStmt.close();
				}
				catch (Exception err)
				{
					DebugOutput.log(TrapDisplayObject.snmpTrapDebug, 5,
							"sql error on stmt close: " + err.getMessage());
				}
			}

			// release the database connection
			try
			{
				if (null != con)
				{
					DatabaseManager.getDefaultDatabase()
							.releaseConnection(con);
				}
			}
			catch (Exception err)
			{
				DebugOutput.log(TrapDisplayObject.snmpTrapDebug, 5,
						"sql error on result set close: " + err.getMessage());
			}
		}

		return retStr;
	}
}
