package com.hp.mx.utilities.xml;

import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;

/**
 *	This class is used to serialize query results
 *	to an XML document.
 *
 *	@see MxXMLObjectBinder
 */
public class MxXMLQueryResultBinder extends MxXMLObjectBinder
{
	// static debug STATIC DATA MEMBERS  ////////////////
	private static final DebugSubsystem m_debug = new DebugSubsystem(
			MxXMLQueryResultBinder.class);

	/**
	 * Name of the DTD that the base binder is given together with the root tag for documents built
	 * here.
	 */
	static final String DTD_FILE_NAME = "queryresult.dtd";

	static final String ROOT_ELEMENT_TAG = "query-result";

	static final String NODE_ELEMENT_NAME = "node";

	static final String EVENT_ELEMENT_NAME = "event";

	static final String ATTRIBUTE_ELEMENT_TAG = "attribute";

	protected Locale myLocale;

	List m_columnHeadings;

	String m_queryName;

	/**
	 * Defaults to a device query. It changes only in setColumnHeadings, when the headings contain
	 * an EventState column.
	 */
	String m_queryType = QueryType.DEVICE.toString();

	/**
	 * Position of the DeviceName column in each row. It stays -1 until setColumnHeadings finds
	 * that heading in a non-event query.
	 */
	int nodeNameIndex = -1;

	/**
	 * Creates a binder for the named query and locale.
	 */
	public MxXMLQueryResultBinder(String queryName,
			Locale aLocale) {
		//	call the super:
		super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);

		// The locale is used later to choose labels for status and type values.
		myLocale = aLocale;
		m_queryName = queryName;
	}

	/**
	 * Creates a JDOM element from one result row.
	 * Rows of an event query become event elements; other rows become
	 * node elements named after the DeviceName column.
	 */
	protected Element createObjectElement(Object theObject) {
		String METHOD_NAME = "MxXMLQueryResultBinder : createObjectElement(Object)";
		m_debug.enter(METHOD_NAME);

		//cast the object into the desired type
		List RightColumnDataList = (List) theObject;
		//get the number of column values in the row
		int RightColumnDataListSize = RightColumnDataList.size();

		m_debug.fine("Node Elements Attribute Size is "
				+ RightColumnDataListSize);

		// Event rows become plain event elements. Node rows also get a name attribute taken from
		// the DeviceName column.
		Element element = null;
		//create the Node element with the name for the node as value for the name attribute
		if (m_queryType.equals(QueryType.EVENT.toString()))
		//if event is the query type, create the event element
		{
			element = new Element(EVENT_ELEMENT_NAME);
		} else //if not, its the node query type, create the Node element
		{
			// A node query needs a DeviceName heading. Otherwise nodeNameIndex is still -1 and the
			// get below is called with that index.
			element = new Element(NODE_ELEMENT_NAME);
			//get the Node Name
			String deviceName = (String) RightColumnDataList
					.get(nodeNameIndex);
			//set the NodeName as value for the NodeNmae attribute
			element.setAttribute("name", deviceName);
		}
		// The loop runs over the row's own size, so m_columnHeadings must have at least as many
		// entries as each row. Every value must be a String.
		for (int j = 0; j < RightColumnDataListSize; j++) {
			//get column heading
			String columnLabel = (String) m_columnHeadings.get(j);
			//get the device value
			String columnData = (String) RightColumnDataList.get(j);

			//if the data is a status type try to convert the integer value to a string
			if (columnLabel.contains("Status")) {
				// "Status" is checked before "Type", so a heading containing both words is
				// converted as a status.
				m_debug.fine("Trying to covert integer value of "
						+ columnLabel);
				columnData = convertStatusToString(columnLabel,
						columnData);
			}
			//if the data is a type try to convert the integer value to a string
			else if (columnLabel.contains("Type")) {
				m_debug.fine("Trying to covert integer value of "
						+ columnLabel);
				columnData = convertTypeToString(columnLabel, columnData);

			}
			//create an attribute Element
			Element attributeElement = new Element(ATTRIBUTE_ELEMENT_TAG);
			// An attribute that fails is logged and left out, and the rest of the row is still
			// added. The element is returned even if some attributes are missing.
			try {
				m_debug.finest("Adding Attribute with Name" + columnLabel);
				//set the attribute name
				attributeElement.setAttribute("name", columnLabel);

				m_debug.finest("Adding Attribute with Value" + columnData);
				//set the attribute value
				attributeElement.setText(columnData);
				//add the attribute element to the Node Element
				element.addContent(attributeElement);
			} catch (Exception e) {
				m_debug.warning("*** WARNING ***");
				m_debug
						.warning("Value for node attribute '"
								+ columnData
								+ "' may contain invalid JDOM chars.");
				m_debug.exception(e.toString());
			}
		}

		//Return Element
		m_debug.exit(METHOD_NAME);
		// The caller adds this element under the query-result root.
		return element;
	}

	/**
	 * Build and return a JDOM Document from the given Java types.
	 *
	 * @param resultObjects The column headings followed by the result rows.
	 */
	public Document marshal(List resultObjects) {
		// resultObjects must not be empty. Item 0 holds the headings and is read without a size
		// check.
		String METHOD_NAME = "MxXMLQueryResultBinder: marshal(List)";
		m_debug.enter(METHOD_NAME);

		//create the results object and its attributes
		Element root = new Element(ROOT_ELEMENT_TAG);
		//Set query unique name as the value of the name attribute 
		root.setAttribute("name", m_queryName);
		//set the one element result as root of the document
		Document document = new Document(root);

		//get the records size
		int listSize = resultObjects.size();

		// This count includes the heading row, so a result with only headings gives a root with no
		// children.
		m_debug.fine("Result size of query execution result= " + listSize);

		//get the column headers Text
		List LeftColumnLabelTextList = (List) resultObjects.get(0);
		//determine if the elements into Node or Events
		setColumnHeadings(LeftColumnLabelTextList);

		// The loop starts at 1 because item 0 is the heading list. A result of size 3 therefore
		// gives 2 child elements.
		for (int i = 1; i < listSize; i++) {

			//get the node element
			Element objectElement = createObjectElement(resultObjects
					.get(i));
			//add the element and its attributes to the result parent 
			root.addContent(objectElement);

		}
		m_debug.exit(METHOD_NAME);
		return document;
	}

	/**
	 * This must run before any rows are turned into elements. It sets the headings, the query type
	 * and the DeviceName index.
	 */
	public void setColumnHeadings(List aNames) {
		if (aNames == null) {
			m_debug.error("Column Heading List is null");
			return;
		}

		int size = aNames.size();

		m_debug.fine("Number of Columns= " + size);

		// Entries are added at positions 0, 1, 2 and so on in order, so each add(i, ...) also
		// appends and the list keeps the same positions as the input.
		m_columnHeadings = new ArrayList(size);

		// A null first heading is replaced by "NoticeID". Later null headings become
		// "UNKNOWNATTRIBUTE" in the loop below.
		Object noticeId = aNames.get(0);
		if (noticeId == null)
			noticeId = "NoticeID";

		m_columnHeadings.add(0, noticeId);

		// An EventState column marks the whole query as an event query. The query type is only
		// ever set to event here, never set back.
		int eventIndex = aNames.indexOf("EventState");

		m_debug.finest("Checking for event" + eventIndex);

		if (eventIndex != -1)
		{
			m_debug.finest("Setting type to Event Query");
			m_debug.finest("QueryTYPE" + QueryType.EVENT.toString());
			m_queryType = QueryType.EVENT.toString();
		}
		//else Nodes Query
		else {
			// This returns -1 when the headings have no DeviceName column.
			nodeNameIndex = aNames.indexOf("DeviceName");
		}
		for (int i = 1; i < size; i++) {
			Object val = aNames.get(i);
			//evaluate for null 
			if (val == null)
				m_columnHeadings.add(i, "UNKNOWNATTRIBUTE");
			else
				m_columnHeadings.add(i, val);
		}
	}

	/**
	 * Unmarshalling is not supported; always returns null.
	 */
	protected Object unmarshalObject(
			org.jdom.Element theXmlObjectElement)
			throws MxException {
		return null;
	}

	/**
	 * Returns the value unchanged if it is not an integer, if the query is an event query, or if
	 * no status type matches.
	 */
	public String convertStatusToString(String statusKey, String typeVal) {
		String retVal = typeVal;
		try {
			// The value is parsed before the event check, so a value that is not numeric goes
			// straight to the catch below.
			int type = Integer.parseInt(typeVal);
			//Only convert device status values if data is not being pulled from the Events Table
			if (!m_queryType.equals(QueryType.EVENT.toString())) {
				DeviceStatusType st = DeviceStatusType
						.getStatusTypeByVal(type);

				if (st != null) {
					m_debug.finest("Device Status Type is not null"
							+ st.toString());

					retVal = st.getLabel(this.myLocale);
				} else {
					m_debug.finest("Device Status Type is null");
				}

			}
		} catch (Exception e) {
			//type was not numeric
		}

		return retVal;
	}

	/**
	 * Empty, blank or null values are returned as they are. Event queries never convert type
	 * values.
	 */
	public String convertTypeToString(String typeKey, String typeVal) {
		String retVal = typeVal;

		//Only convert device type values if data is not being pulled from the Events Table
		if (!m_queryType.equals(QueryType.EVENT.toString())) {

			// A value that is not numeric, or not a known node type ordinal, is returned unchanged.
			if (typeVal != null && typeVal.trim().length() > 0) {
				m_debug.finest("Trying to convert Device  Type "
						+ typeVal + " into a String");

				//get NODE_TYPE String
				String value = null;
				try {
					value = NodeTypeMapper.getDefaultMapper()
							.getByOrdinal(Integer.parseInt(typeVal))
							.toString();
				} catch (Exception e) {
					//type was not a node type ordinal
				}

				if (value != null && value.trim().length() > 0) {
					m_debug.finest("Device  Type String Found" + value);

					// The value returned by getByOrdinal is passed in as the key when asking for
					// the localized display string.
					retVal = NodeTypeMapper.getDefaultMapper()
							.getLocalizedDisplayString(value,
									this.myLocale);

				} else
					m_debug.finest("Device  Type String Not Found");

			}

		}

		return retVal;
	}
}
