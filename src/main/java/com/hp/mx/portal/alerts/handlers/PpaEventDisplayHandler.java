/*
 * Renders the details of a performance event alert as an HTML table, as plain email text and as a
 * short pager line. All three are built from XML that getEventInformation fetches by alert id.
 * Each output method first calls setVarsFromXML, which parses that XML into instance fields: the
 * subsystem name, three mapped status values and the explanation. The output code then reads those
 * fields. Label text comes from getMyString, which reads the resource bundle that getHTML loads
 * for its locale; until getHTML has run on this instance, the bundle is null and the built-in
 * English defaults are used.
 */
package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.receivers.CpqEvent;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PpaEventDisplayHandler extends AlertWithXMLBaseHandler
{
	/**
	 * Debug channel for this handler; check(40) gates the full XML dump, and exception() records
	 * parse and write failures.
	 */
	public static DebugSubsystem viewDebug = new DebugSubsystem(PpaEventDisplayHandler.class, "PPAHTTPEvent");

	/**
	 * Set by getHTML for each call's locale and kept afterwards, so getEmailText and getPagingText
	 * reuse the bundle from the last getHTML call, or have none.
	 */
	private ResourceBundle rbTranslatedText = null;

	/**
	 * Filled by setVarsFromXML and read by the output methods. A field is overwritten only when
	 * its element is reached and parsed, so after a parse failure or a missing value it keeps
	 * whatever an earlier event on the same instance left there.
	 */
	private int  prevStatInt = 0;
	private int  currStatInt = 0;
	private String  currentStatus = "";
	private int  overallStatInt = 0;
	private String  prevStatus = "";
	private String  overallStatus = "";
	private String  explanation = "";
	private String descriptionStr = "";
	private String  subsysName = "";

	public void getHTML (AlertObject notice, Writer output,
	        Locale locale, TimeZone tz, MxUser user, int msgType) throws NullPointerException
	{
	    StringBuffer sTaskText = new StringBuffer(2000);

	    // The base handler writes its common alert content to output first; the event table
	    // written below follows it.
	    super.getHTML(notice, output, locale, tz, user, msgType);

	    /*
	     * First, set up the resource bundle file of text to be translated.
	     */
	    try {
			// Reloaded on every call so labels follow the caller's locale; if the bundle is
			// missing, the field keeps its previous value and getMyString may fall back to the
			// defaults.
			rbTranslatedText = ResourceBundle.
			     getBundle("com.hp.mx.portal.alerts.handlers.ppaEventDisplayHandler",
			               locale);
		} catch(MissingResourceException mre) {
		     System.out.println("\nERROR ppaEventDisplayHandler - Could not get ResourceBundle file\n"+mre);
		} /* end catch() */

	    String title = getMyString("PPAEventTitle", "HP Performance Event Details");

	    sTaskText.append("<br><br>\n");
	    sTaskText.append ("<b>"+title+"</b>\n");
	    sTaskText.append("<table class=\"dataTable\">\n");
	    sTaskText.append("      <tbody>\n");

	    // Only rows are added here; the table tags around this call keep the markup well formed
	    // even when just the error row is produced.
	    getEventDetails (notice.getId(), sTaskText, rbTranslatedText, locale, msgType);

	    sTaskText.append("      </tbody>\n");
	    sTaskText.append("</table>");

	    try {
	        // The whole fragment goes out in one write; an IOException is logged and not reported
	        // to the caller.
	        output.write(sTaskText.toString());
	    } catch(IOException e) {
	        viewDebug.exception(e);
	    }
	}

	/**
	 *
	 * DEVNOTE: Takes a byte array of xml data and sets all appropriate class variables
	 * with the parsed data.
	 *
	 */
	private void setVarsFromXML(byte[] xmlData, java.util.Locale locale)
	{
		Integer tmpInteger = null;

        // Any exception in this block, including a NumberFormatException from a non-numeric
        // status, stops parsing at that point and is only logged. Fields set before it hold new
        // values and the rest keep their old ones.
        try {
         DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
         // keep external entities and DTDs out of the event XML
         docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

		 // Decodes as UTF-8, then re-encodes as UTF-8 for the parser.
		 String xmlDataStr = new String(xmlData, "UTF-8");

		 xmlDataStr = xmlDataStr.trim();
		 if (xmlDataStr == null)
		 {
		 	viewDebug.finest("xmlDataStr is null ");
		 	return;
		 }

		// Level 40 gates logging of the whole XML text.
		if (viewDebug.check(40))
		{
			viewDebug.finest("xmlDataStr= "+xmlDataStr);
		}

		 ByteArrayInputStream xmlStream = new ByteArrayInputStream(xmlDataStr.getBytes("UTF-8"));

		 Document doc = docBuilder.parse(xmlStream);

      Element eventElem = doc.getDocumentElement();
      // Text lookups pass the locale's language code so CpqEvent can return a translated value.
      descriptionStr = CpqEvent.getKeyXlatedValue(eventElem, "description", locale.getLanguage ());

      subsysName = CpqEvent.getAttribute(eventElem, "subsystem",0,"name");

	  String tmpStr;

      tmpStr = CpqEvent.getKeyXlatedValue(eventElem, "severity", locale.getLanguage ());
	  if (tmpStr != null) {
	  	tmpInteger = new Integer(tmpStr);
	  	if (tmpInteger != null) {
			currStatInt= tmpInteger.intValue();
			// Raw codes of 2 and above are shifted up by one before the AlertSeverity lookup,
			// while 0 and 1 map directly: 0 stays 0, 2 becomes 3, 3 becomes 4. The shifted number
			// is also the n in the st<n>.gif image chosen in getEventDetails.
			if (currStatInt >= 2) {
				currStatInt++;
		  	}

			// Only the current status gets the informational-to-unknown remap; previous and
			// overall statuses show the severity exactly as looked up.
			AlertSeverity noticeSeverity =  AlertSeverity.getSeverity(currStatInt);
			if (noticeSeverity != null) {
				//weird case where severity is informational, but need to return a display value of unknown
				if (noticeSeverity == AlertSeverity.INFORMATIONAL) {
					noticeSeverity = AlertSeverity.UNKNOWN;
				}
				currentStatus = noticeSeverity.getNoticeSeverityStr(locale);
			}
	  	}
	  }

	  //prev_status
	  tmpStr = CpqEvent.getKeyXlatedValue(eventElem, "prev_status", locale.getLanguage ());
	  // Same shift-and-lookup as severity; if getSeverity returns null, prevStatus keeps its old
	  // text although prevStatInt already holds the new number.
	  if (tmpStr != null) {
	  	tmpInteger = new Integer(tmpStr);
	  	if (tmpInteger != null) {
			prevStatInt = tmpInteger.intValue();
			if (prevStatInt >= 2) {
		  		prevStatInt++;
			}

			AlertSeverity noticeSeverity =  AlertSeverity.getSeverity(prevStatInt);
			if (noticeSeverity != null) {
				prevStatus = noticeSeverity.getNoticeSeverityStr(locale);
			}
	  	}
	  }

	  //overall_status
	  tmpStr = CpqEvent.getKeyXlatedValue(eventElem, "overall_status", locale.getLanguage ());
	  if (tmpStr != null) {
	  	tmpInteger = new Integer(tmpStr);
	  	if (tmpInteger != null) {
			overallStatInt = tmpInteger.intValue();
			if (overallStatInt >= 2) {
		  		overallStatInt++;
			}

			AlertSeverity noticeSeverity =  AlertSeverity.getSeverity(overallStatInt);
			if (noticeSeverity != null) {
				overallStatus = noticeSeverity.getNoticeSeverityStr(locale);
			}
	  	}
	  }

      // Stored as returned; it is HTML-escaped only when written into the table.
      explanation = CpqEvent.getKeyXlatedValue(eventElem, "explanation", locale.getLanguage ());
    } catch(Exception e) {
        /*
         There was a problem parsing the data.
         */
        viewDebug.finest("PPAEventDisplayHandler: XML Parser error in setting data from exception");
        viewDebug.exception(e);
    }
	}

	/**
	 * Parses the event's XML, then appends one table row per non-null field, alternating the
	 * altRowColor class with a bare class attribute. With msgType 1 each value cell gets an image:
	 * a spacer for text rows, and st<n>.gif for status rows, so overallStatInt 4 gives st4.gif. If
	 * getEventInformation returns null, only an error row is added and nothing is parsed.
	 */
	private void getEventDetails (int noticeId, StringBuffer sTaskText, ResourceBundle rbText, java.util.Locale locale, int msgType)
	{
		byte[] xmlData = null;

		locale.getLanguage ();

		xmlData = getEventInformation(noticeId);
		if (xmlData == null) {
			sTaskText.append("<tr class=\"altRowColor\">\n");
			sTaskText.append(
			    "  <td class=\"propertyValue\">"+getMyString("XMLError", "Failed to read event XML content")+"</td>\n");
			sTaskText.append ("</tr>\n");
			return;
		}

		setVarsFromXML(xmlData, locale);

		if (subsysName != null)
		{
			sTaskText.append("<tr class=\"altRowColor\">\n");
			sTaskText.append("  <th class=\"propertyName\">"+getMyString("SubsystemName", "Subsystem Name:")+"</th>\n");
			sTaskText.append("  <td class=\"propertyValue\">");
						if (msgType == 1) {
				sTaskText.append("<IMG border=0 SRC=\"/ui/img/c1/invisi.gif\">&nbsp;");
			}
			// Subsystem name and explanation come from the event XML and are escaped; the status
			// strings come from AlertSeverity and are appended without escaping.
			sTaskText.append(escapeHtml(subsysName));
			sTaskText.append("  </td>\n");
			sTaskText.append ("</tr>\n");
		}

		if (currentStatus != null) {
			sTaskText.append("<tr class>\n");
			sTaskText.append("  <th class=\"propertyName\">"+getMyString("CurrSubsysStatus", "Current Subsystem Status:")+"</th>\n");
			sTaskText.append(" <td class=\"propertyValue\" align=left>");
				if (msgType == 1) {
					sTaskText.append("<img src=\"../img/c1/st");
					sTaskText.append(currStatInt);
					sTaskText.append(".gif\" border=0 alt=\"\">");
				}
				sTaskText.append(currentStatus);
			sTaskText.append("  </td>\n");
			sTaskText.append ("</tr>\n");
		}


		if (prevStatus != null) {
			sTaskText.append("<tr class=\"altRowColor\">\n");
			sTaskText.append("  <th class=\"propertyName\">"+getMyString("PrevSubsysStatus", "Previous Subsystem Status:")+"</th>\n");
			sTaskText.append(" <td class=\"propertyValue\" align=left>");
				if (msgType == 1) {
					sTaskText.append("<img src=\"../img/c1/st");
					sTaskText.append(prevStatInt);
					sTaskText.append(".gif\" border=0 alt=\"\">");
				}
				sTaskText.append(prevStatus);
			sTaskText.append("  </td>\n");
			sTaskText.append ("</tr>\n");
		}

		if (overallStatus != null) {
			sTaskText.append("<tr class>\n");
			sTaskText.append("  <th class=\"propertyName\">"+getMyString("OverallPerfStatus", "Overall Performance Status:")+"</th>\n");
			sTaskText.append("  <td class=\"propertyValue\" align=left>");
				if (msgType == 1) {
					sTaskText.append("<img src=\"../img/c1/st");
					sTaskText.append(overallStatInt);
					sTaskText.append(".gif\" border=0 alt=\"\">");
				}
				sTaskText.append(overallStatus);
			sTaskText.append("  </td>\n");
			sTaskText.append ("</tr>\n");
		}

		if (explanation != null)
		{
			sTaskText.append("<tr class=\"altRowColor\">\n");
			sTaskText.append("  <th class=\"propertyName\">"+getMyString("Explanation", "Explanation:")+"</th>\n");
			sTaskText.append("  <td class=\"propertyValue\">");
						if (msgType == 1) {
				sTaskText.append("<IMG border=0 SRC=\"/ui/img/c1/invisi.gif\">&nbsp;");
			}
			sTaskText.append(escapeHtml(explanation));
			sTaskText.append("  </td>\n");
			sTaskText.append ("</tr>\n");
		}
	}

	/**
	 * Appends labelled lines for subsystem, previous status, overall status and explanation to the
	 * tokenized email body; the current status is not included. Without XML, the body stays as
	 * tokenizeEmailEvent built it.
	 */
	public void getEmailText (AlertObject notice,
                              Writer output, Locale locale, MxUser user)
	{
	 	StringBuffer emailText = null;

	 	emailText = tokenizeEmailEvent(notice, locale, user);
	 	if (null != emailText)
	 	{
			byte[] xmlData = getEventInformation(notice.getAlertId());

			if (null != xmlData) {
				setVarsFromXML(xmlData, locale);

				//subsystem name
				emailText.append(getMyString("SubsystemName", "Subsystem Name: "));
				// StringBuffer.append writes the word null when a field is null.
				emailText.append(subsysName);
				emailText.append("\n");

				//previous subsystem status
				emailText.append(getMyString("PrevSubsysStatus", "Previous Subsystem Status: "));
				emailText.append(prevStatus);
				emailText.append("\n");

				//overall performance status
				emailText.append(getMyString("OverallPerfStatus", "Overall Performance Status: "));
				emailText.append(overallStatus);
				emailText.append("\n");

				//explanation
				emailText.append(getMyString("Explanation", "Explanation: "));
				emailText.append(explanation);
				emailText.append("\n");
			}
	 	}

		try {
			// Write failures are printed to standard output rather than thrown.
			output.write(emailText.toString());
		} catch (Exception ex) {
			System.out.println("in ppaEventDisplayHandler - error outputing email string");
			ex.printStackTrace();
		}

		return;
	}

	/**
	 * Builds the pager line as the tokens followed by -subsystem:severity,Overall Perf:overall
	 * status. The severity here comes from the notice itself, not from the event XML.
	 */
	public void getPagingText (AlertObject notice,
                               		     String operationName,
		                             Writer output,
		                             int maxLength, java.util.Locale locale,
		                             MxUser user)
	{
		String severity = notice.getSeverity().getNoticeSeverityStr();

		StringBuffer pgrText = tokenizePagerEvent(notice, maxLength, locale, user);

		byte[] xmlData = getEventInformation(notice.getAlertId());

		// Nothing from the XML is added unless both the token text and the XML are present.
		if (null != pgrText && null != xmlData)
		{
			setVarsFromXML(xmlData, locale);

			pgrText.append ("-");
			pgrText.append(subsysName);
			pgrText.append (":");
			pgrText.append(severity);

			pgrText.append(",");
			pgrText.append(getMyString("OverallPerfShort", "Overall Perf:"));
			pgrText.append(overallStatus);
		}

		// Any exception from building or writing the output is discarded.
		try {
			output.write(pgrText.toString());
		} catch (Exception ex){
		}
		return;
	}

	/**
	 * Returns the bundle text for label, or defaultStr when no bundle is loaded or the lookup
	 * throws, as ResourceBundle.getString does for a missing key.
	 */
	private String getMyString( String label, String defaultStr)
	{
	   String retStr = null;

	   try {
		   if (rbTranslatedText != null) {
		       retStr = rbTranslatedText.getString(label);
		   }
	   } catch (Exception e) {
		   System.out.println("Get message "+label+" error: "+e);
	   }
       if (retStr == null) {
           retStr = defaultStr;
       }

	   return retStr;
	}

	/**
	 * Replaces the five HTML-special characters with entities, so a<b becomes a&lt;b, and copies
	 * all other characters unchanged; text must not be null.
	 */
	private static String escapeHtml(String text)
	{
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
