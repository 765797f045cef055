/*
 * Turns an alert's event XML into an HTML detail table, email lines, pager text or raw name/value
 * entries. processXMLData parses the root's child elements into two instance maps: xmlValues holds
 * the text of each element whose lang fits the locale, and xmlTypes holds each element's type
 * attribute. getMyString resolves a key from xmlValues, then the resource bundle, then a default.
 * getHTML and getEmailText load rbTranslatedText before parsing; getPagingText reuses whatever
 * bundle an earlier call left. Each call overwrites this shared state, so concurrent calls on one
 * instance would see each other's values.
 */
package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.security.SsoManager;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Uses the event XML to localize and display SE integration alerts.
 */
public class SEIntAlertDisplayHandler extends AlertWithXMLBaseHandler 
{

	/**
	 * Static, so one debug channel serves every instance.
	 */
	public static DebugSubsystem viewDebug = new DebugSubsystem(SEIntAlertDisplayHandler.class, "SE specific alert handler");	

	/**
	 * Stays null when the first lookup fails, and getMyString then skips the bundle step; a later
	 * failed lookup keeps the bundle loaded before it.
	 */
	private ResourceBundle rbTranslatedText = null;

	/**
	 * Element name to text, filled only for elements with no lang attribute or a lang equal to the
	 * locale's language.
	 */
	private HashMap xmlValues = new HashMap();

	/**
	 * Element name to type attribute, recorded even when the element's lang does not match, so a
	 * type can exist without a value.
	 */
	private HashMap xmlTypes = new HashMap();

	public SEIntAlertDisplayHandler()
	{
	}

	/**
	 * getHTML - takes the information out of the alert object and generates an
	 * html fragment that describes the alert. Outputs the fragment to an output
	 * stream
	 *  
	 */
	@Override
	public void getHTML(	AlertObject notice, 
							Writer output, 
							Locale locale, 
							TimeZone tz,
							MxUser user, 
							int msgType ) throws NullPointerException {

		StringBuffer sTaskText = new StringBuffer(2000);

		super.getHTML(notice, output, locale, tz, user, msgType);

		// Get the resource bundle
		try {
			rbTranslatedText = ResourceBundle.getBundle(	"com.hp.mx.portal.alerts.handlers.SEIntAlertDisplayHandler", 
															locale);
		} catch (MissingResourceException mre) {
			viewDebug.error("\nERROR SEIntAlertDisplayHandler - Could not get ResourceBundle file\n" + mre);
			viewDebug.exception(mre);
		}

		// Cleared here as well, so a null xmlData cannot leave rows from a previously shown alert.
		xmlValues.clear();
		xmlTypes.clear();
		byte[] xmlData = getEventInformation(notice.getId());
		if (xmlData != null) processXMLData(xmlData, locale);

		// Get a title if one is defined
		String title = getMyString("sysTitle", null);

		if (null == title) {
			title = getMyString("labelTitle", "Alert Details");
		}

		// Format for table block
		sTaskText.append("<br><br>\n");
		sTaskText.append("<b>" + escapeHtml(title) + "</b>\n");
		sTaskText.append("<table class=\"dataTable\">\n");
		sTaskText.append("      <tbody>\n");

		// Only missing data gives the error row; XML that fails to parse leaves the maps empty and
		// yields an empty table.
		if (xmlData == null) {
			sTaskText.append("<tr class=\"altRowColor\">\n");
			sTaskText.append("  <td class=\"propertyValue\">" + getMyString("XMLError", "Failed to read event XML content") + "</td>");
			sTaskText.append("</tr>\n");
		} else {
			writeEventDetails(sTaskText);
		}

		sTaskText.append("      </tbody>\n");
		sTaskText.append("</table>");

		try	{
			output.write(sTaskText.toString());
		} catch (IOException e)	{
			viewDebug.exception(e);
		}

	}

	/**
	 * getRaw - Adds the text value of each element of the event XML to the
	 * raw table, keyed by element name.
	 */
	@Override
	public void getRaw(AlertObject notice, Hashtable raw) {
		byte[] xmlData = null;

		super.getRaw(notice, raw);

		xmlData = getEventInformation(notice.getId());
		if (xmlData != null) {
			try	{
				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
				// Do not resolve external entities or DTDs
				docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder docBuilder = null;
				ByteArrayInputStream xmlStream = new ByteArrayInputStream(xmlData);


				// Parse the XML
				docBuilder = docFactory.newDocumentBuilder();
				Document doc = docBuilder.parse(xmlStream);

				// Reads the children of the document's first child node, the root element in
				// ordinary event XML.
				NodeList nl = doc.getChildNodes().item(0).getChildNodes();
				viewDebug.finest("Nodelist length = " + Integer.toString(nl.getLength()));

				for (int i=0; i<nl.getLength(); i++){
					Node pNode = nl.item(i);
					viewDebug.finest("Node Type = " + getNodeTypeString(pNode));
					viewDebug.finest("Node Name: " + nl.item(i).getNodeName());

					viewDebug.finest("Get Element text..");
					// Element Node types should always have one Text Node child containing the value
					if (pNode.getNodeType()== Node.ELEMENT_NODE){
						// Only the first child is checked, so an element that is empty or starts
						// with a child element adds no raw entry.
						Node text = pNode.getFirstChild();
						if (text != null && text.getNodeType()== Node.TEXT_NODE)
							raw.put(pNode.getNodeName(), text.getNodeValue());
						else
							viewDebug.finest("This element doesn't have a text value! - " + pNode.getNodeName());                   
					}
				}
			} catch (ParserConfigurationException e) {
				viewDebug.exception(e);
			} catch (IOException e) {
				viewDebug.exception(e);
			} catch (SAXException e) {
				viewDebug.exception(e);
			} catch (Exception e) {
				viewDebug.exception(e);
			}
		}

	}


	/**
	 * Rows follow HashMap key order, so their order is unspecified. Row classes alternate,
	 * starting with the plain class.
	 */
	private void writeEventDetails(StringBuffer sTaskText) {

		String SYS_PREFIX = "sys";
		String LABEL_PREFIX = "label";
		String sysName = null;
		String sysValue = null;
		String sysType = null;
		String labelName = null;
		String labelValue = null;
		boolean odd = true;

		Iterator it = xmlValues.keySet().iterator();
		String name;
		String url;
		while (it.hasNext()) {
			name = (String)it.next();
			url = null;

			// all labels should be accounted for
			if (name.equals("sysTitle") || name.equals("lableTitle") || name.startsWith(LABEL_PREFIX)) {
				continue;
			}

			// sysName is the full key in both branches; they differ only in the label key, e.g.
			// "sysHost" gives "labelHost" and "Host" gives "labelHost" too.
			if (name.startsWith(SYS_PREFIX)) {
				sysName = name;
				sysType = (String)xmlTypes.get(name);
				labelName = LABEL_PREFIX + name.substring(SYS_PREFIX.length(), name.length());
			} else {
				// If we don't pick up a sys or a label then we use the value name as the local name and get the type
				sysName = name;
				sysType = (String)xmlTypes.get(name);				
				labelName = LABEL_PREFIX + name;
			}

			if (odd) {
				sTaskText.append("<tr class>\n");				
			} else {
				sTaskText.append("<tr class=\"altRowColor\">\n"); 
			}

			odd = !odd;

			// handle the display based on the type of local value
			if ("SSOURL".equalsIgnoreCase(sysType) || (null != sysName && sysName.indexOf("SSO") > -1)) {				
				url = SsoManager.createCmsPageSsoUrl(getMyString(sysName, null), 2, "appiq");
			} else if ("URL".equalsIgnoreCase(sysType)) {
				url = getMyString(sysName, null);
				// A URL value that fails isWebUrl is shown as plain text instead of a link.
				if (url != null && !isWebUrl(url)) {
					url = null;
				}
			}

			// When no label text exists, the header falls back to the label key minus its prefix,
			// e.g. "labelHost" becomes "Host".
			sTaskText.append("  <th class=\"propertyName\">" + escapeHtml(getMyString(labelName, labelName.substring(LABEL_PREFIX.length(), labelName.length()))) + "</th>\n");

			if (url == null) {
				sTaskText.append("  <td class=\"propertyValue\" style=\"padding-left:18\">" + escapeHtml(getMyString(sysName, "")) + "</td>\n");
			} else {
				// Both the href and the link text are escaped, so quotes in a value cannot close
				// the attribute.
				sTaskText.append("  <td class=\"propertyValue\"><IMG border=0 SRC=\"/ui/img/c1/invisi.gif\">&nbsp;<A TARGET=\"_blank\" HREF=\"" + escapeHtml(url) + "\">" + escapeHtml(getMyString(sysName, "")) + "</a></td>\n");		
			}

			sTaskText.append("</tr>\n");
		}
	}

	/*
	 * 
	 * Prepare for outputing e-mail text.
	 * 
	 */
	@Override
	public void getEmailText(	AlertObject notice, 
								Writer output, 
								Locale locale, 
								MxUser user ) {

		// The default locale is used for both the bundle and the lang filter; the locale argument
		// reaches only tokenizeEmailEvent.
		try {			
			rbTranslatedText = ResourceBundle.getBundle(	"com.hp.mx.portal.alerts.handlers.SEIntAlertDisplayHandler", 
					Locale.getDefault());
			
		} catch (MissingResourceException mre) {
			viewDebug.error("\nERROR SEIntAlertDisplayHandler - Could not get ResourceBundle file\n" + mre);
		}

		StringBuffer emailText = tokenizeEmailEvent(notice, locale, user);
		if (emailText != null) {
			byte[] xmlData = getEventInformation(notice.getAlertId());
			if (xmlData != null) {
				processXMLData(xmlData, Locale.getDefault());

				Iterator it = xmlValues.keySet().iterator();
				String key = null;
				while (it.hasNext()) {
					key = (String)it.next();
					// Keys typed "hidden" and label keys are left out, while sysTitle is listed
					// like any other key. Example: sysHost="srv1" with a bundle entry
					// labelHost="Host name" adds "Host name: srv1"; without that entry the line
					// reads "sysHost: srv1".
					if (!key.startsWith("label") && !"hidden".equals((String)xmlTypes.get(key))) {
						String labelName = null;
						if (key.startsWith("sys")) {
							labelName = "label" + key.substring("sys".length(), key.length());
						} else {
							// If we don't pick up a sys or a label then we assume the key value
							// plus my translated label
							labelName = "label" + key;
						}

						String value = getMyString(key, null);
						if (value != null) {
							emailText.append(getMyString(labelName, key));
							emailText.append(": ");
							emailText.append(value);
							emailText.append("\n");
						}
					}

				}				
			}
		}

		try {
			// Set the text in the output stream
			output.write(emailText.toString());
		} catch (Exception ex) {
			viewDebug.error("in SEIntAlertDisplayHandler - error outputing email string");
			viewDebug.exception(ex);
		}
	}

	/*
	 *  
	 * Prepare for outputing paging text.
	 * 
	 */
	@Override
	public void getPagingText(	AlertObject notice, 
								Writer output, 
								int maxLength, 
								Locale locale, 
								MxUser user ) {
		// maxLength is passed only to tokenizePagerEvent; values appended below are not cut to it.
		StringBuffer pgrText = tokenizePagerEvent(notice, maxLength, locale, user);
		byte[] xmlData = getEventInformation(notice.getAlertId());

		if (pgrText != null && xmlData != null) {
			// The bundle is not reloaded here, but since keys come from xmlValues, getMyString
			// never reaches it in this loop.
			processXMLData(xmlData, Locale.getDefault());

			Iterator it = xmlValues.keySet().iterator();
			String key = null;
			while (it.hasNext()) {
				key = (String)it.next();
				if (!key.startsWith("label") && !"hidden".equals((String)xmlTypes.get(key))) {
					String value = getMyString(key, null);
					if (value != null) {
						// Each value is followed by a colon, e.g. "srv1" and "down" append
						// "srv1:down:".
						pgrText.append(value);
						pgrText.append(":");
					}
				}
			}				
		}		

		try {			
			// Set the text in the output stream
			output.write(pgrText.toString());
		} catch (Exception ex) {
			viewDebug.exception(ex);
		}
		
		}

	/**
	 * Escapes the five HTML-special characters, e.g. "a<b" becomes "a&lt;b"; null becomes an empty
	 * string.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return "";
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

	private static boolean isWebUrl(String url) {
		String u = url.trim();
		for (int i = 0; i < u.length(); i++) {
			char c = u.charAt(i);
			if (c == '/' || c == '?' || c == '#') {
				return true;
			}
			if (c == ':') {
				String scheme = u.substring(0, i);
				return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
			}
		}
		return true;
	}

	/**
	 * Lookup order is XML value, then bundle, then defaultStr. ResourceBundle.getString throws for
	 * an absent key, so each bundle miss is logged as an error before the default is returned,
	 * e.g. getMyString("labelTitle", "Alert Details").
	 */
	private String getMyString(String label, String defaultStr) {
		String retStr = null;
		try {			
			retStr = (String) xmlValues.get(label);

			if (retStr == null && rbTranslatedText != null) {
				retStr = rbTranslatedText.getString(label);
			}
		} catch (Exception e) {
			viewDebug.error("Get message " + label + " error: " + e);
			viewDebug.exception(e);
		}
		if (retStr == null) {
			retStr = defaultStr;
		}
		return retStr;
	}


	/**
	 * Used only to label debug output.
	 */
	private String getNodeTypeString(Node nodeItem) {
		String retStr = null;

		switch (nodeItem.getNodeType()) {
		case Node.ELEMENT_NODE:
			retStr = "Element Node";
			break;

		case Node.ATTRIBUTE_NODE:
			retStr = "Attribute Node";
			break;

		case Node.TEXT_NODE:
			retStr = "Text Node";
			break;

		case Node.CDATA_SECTION_NODE:
			retStr = "Cdata Section Node";
			break;

		case Node.ENTITY_REFERENCE_NODE:
			retStr = "Entity Reference Node";
			break;

		case Node.ENTITY_NODE:
			retStr = "Entity Node";
			break;

		case Node.PROCESSING_INSTRUCTION_NODE:
			retStr = "Processing Instruction Node";
			break;

		case Node.COMMENT_NODE:
			retStr = "Comment Node";
			break;

		case Node.DOCUMENT_NODE:
			retStr = "Document Node";
			break;

		case Node.DOCUMENT_TYPE_NODE:
			retStr = "Document Type Node";
			break;

		case Node.DOCUMENT_FRAGMENT_NODE:
			retStr = "Document Fragment Node";
			break;

		case Node.NOTATION_NODE:
			retStr = "Notation Node";
			break;

		default:
			retStr = "unknown Node type";
		break;
		}

		return retStr;
	}

	private void processXMLData(byte[] message, Locale loc) {
		xmlValues.clear();
		xmlTypes.clear();
		try {			
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder docBuilder = null;
			ByteArrayInputStream xmlStream = new ByteArrayInputStream(message);

			// Parse the XML
			docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(xmlStream);

			// Whitespace text nodes between elements have no attributes and no children, so they
			// add nothing to either map.
			NodeList nl = doc.getChildNodes().item(0).getChildNodes();
			boolean matchesLocale = false;
			for (int i=0; i<nl.getLength(); i++){
				String name = null;
				String value = null;
				String type = null;

				Node n = nl.item(i);
				name = n.getNodeName();

				// Reset per node, so an element without a lang attribute matches any locale.
				matchesLocale = true;
				if (n.getAttributes() != null && n.getAttributes().getLength() > 0) {
					NamedNodeMap atts = n.getAttributes();					
					for (int j=0; j < n.getAttributes().getLength(); j++) {
						if (atts.item(j).getNodeName().equalsIgnoreCase("lang")) {
							// Example: with an English locale, <sysMsg lang="fr"
							// type="text">x</sysMsg> stores its type but no value. Among repeated
							// elements with the same name, the last one with a value or type wins
							// for that map.
							matchesLocale = atts.item(j).getNodeValue().equalsIgnoreCase(loc.getLanguage());
						} else if (atts.item(j).getNodeName().equalsIgnoreCase("type")) {
							type = atts.item(j).getNodeValue();
						}
					}
				}

				if (matchesLocale && n.getChildNodes().item(0) != null) {
					// Takes only the first child's value; an element whose first child is another
					// element has a null node value and is not stored.
					value = n.getChildNodes().item(0).getNodeValue();
				}

				if (type != null){
					xmlTypes.put(name, type);
				}

				if (value != null){
					xmlValues.put(name, value);
				}
			}
		} catch (ParserConfigurationException e) {
			viewDebug.exception(e);
		} catch (IOException e) {
			viewDebug.exception(e);
		} catch (SAXException e) {
			viewDebug.exception(e);
		} catch (Exception e) {
			// On any failure, the maps keep the entries added before it.
			viewDebug.exception(e);
		}
	}

}
