package com.hp.mx.core.tools.datacollection.plugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/** This merges the information present in the defaultvalues.xml file.
 *  This will need to be rethought as we look into storage deployment,
 *  but for now, I'll follow the structure in the data dictionary.
 *  
 *  Uses two levels of iterators (tabledefaults and protocols). Table defaults
 *  have one attribute/value information; protocol section current implemented
 *  similar to attribute edit in DC Attributes file.
 */
public class DcXmlMergeDefaultValues extends DcXmlMerger {

	private boolean mergeStatus = true;

	public DcXmlMergeDefaultValues(Document doc) {
		super(doc);
		workingName = fullPath("defaultvalues.xml");
		// The defaultvalues file must already exist; merge() dereferences workingDoc without a
		// check.
		workingDoc = loadXmlFile(workingName);
	}

	/** Merge the data contained in a new default value file into an existing default value file.
	 *  <p>If there are matching elements, record by record merge will take place.
	 *  Otherwise the new data will just be added to the existing file.
	 *  <p>The addInDoc object is the only place this version is available.
	 * @see Merger#merge()
	 *  
	 */
	@Override
	public boolean merge() {
		dbg.enter("DcXmlMergeDefaultvalues.merge()");

		Element wRoot = workingDoc.getRootElement(); // root for the current default values file
		Element root = addinDoc.getRootElement();
		
		// check the versions, error if current file is later than the plugin
		// only allow merge if current version is earlier or the same as plugin
		if (!checkVersions()) {
			throw new IllegalArgumentException("Incompatible defaultvalues file versions");
		}
		
		@SuppressWarnings("unchecked")
		List<Element> children = root.getChildren("tabledefaults"); // iterate over tables. There
		// is no "table" element!
		Iterator<Element> iter = children.iterator();
		while (iter.hasNext()) {
			Element child = iter.next();
			String nameValue = child.getChildTextTrim("name"); // get table name
			// Tables are matched by the trimmed text of their name child.
			Element found = findElement(wRoot, "tabledefaults", "name", nameValue);
			if (found != null) {
				// if found, then update the tabledefaults element
				mergeTabledefault(child, found);
			} else {
				// not found, so just add another tabledefaults element
				Element newOne = (Element) child.clone();
				wRoot.addContent(newOne);
			}
		}
		
		dbg.exit("DcXmlMergeDefaultvalues.merge()");
		return mergeStatus;
	}

	/** Merge one table's defaultvalues element. This has an optional luid, and 
	 *  multiple defaultValues elements, which have attributes. There are also multiple
	 *  protocol elements, which are merged after the defaultValues elements.
	 * @param addin the TabledDefaults element from the defaultvalues plugin
	 * @param current the TabledDefaults element from the current defaultvalues file
	 */
	private void mergeTabledefault(Element addin, Element current) {
		// is there a 'luid' child in the input?
		Element luid = addin.getChild("luid");
		if (luid != null) {
			Element wLuid = current.getChild("luid");
			// A luid that exists only in the plugin is not added to an existing table; only an
			// existing luid is overwritten.
			if (wLuid != null) {
				wLuid.setText(luid.getTextTrim());
			}			
		}
		
		// iterate over the defaultValues elements
		@SuppressWarnings("unchecked")
		List<Element> dvals = addin.getChildren("defaultValues");
		Iterator<Element> iter = dvals.iterator();
		while (iter.hasNext()) {
			Element dvItem = iter.next();
			// populate the attribute -- look for the same "defaultValues" element and column name
			String colName = dvItem.getAttributeValue("columnName");
			Element wdvItem = findElementWithAttribute(current, "defaultValues", "columnName", colName);
			if (wdvItem != null) {
				// Existing columns keep their own values according to the moveAttribute comment;
				// unmatched columns are cloned in whole.
				moveAttribute("columnValue", dvItem, wdvItem); // takes the columnValue if not already present
			} else {
				current.addContent((Element) dvItem.clone());		
			}			
		}

		@SuppressWarnings("unchecked")
		List<Element> protos = addin.getChildren("protocol");
		Iterator<Element> iter1 = protos.iterator();
		while (iter1.hasNext()) {
			Element proto = iter1.next();
			// find matching protocol element in current by its type
			String typeValue = proto.getChildTextTrim("type");
			// Protocols are matched by the trimmed text of the type child; unmatched protocols are
			// cloned whole and not merged further.
			Element found = findElement(current, "protocol", "type", typeValue);
			if (found != null) {
				// if found, then merge selected protocol element from addin into it.
				mergeProtocol(proto, found);
			} else {
				// can just be added and processed.
				current.addContent((Element) proto.clone());
			}						
		}
	}	
	
	/** Merge two protocol elements. Currently just targeting two entries: setValues and loadValues.
	 * @param addin Addin protocol element
	 * @param current Existing protocol element
	 */
	private void mergeProtocol(Element addin, Element current) {
		
		// iterate over the setValues elements
		@SuppressWarnings("unchecked")
		List<Element> children = addin.getChildren("setValues");
		Iterator<Element> iter = children.iterator();
		while (iter.hasNext()) {
			Element child = iter.next();
			// populate the attribute -- look for the same element and column name
			String columnNameVal = child.getAttributeValue("columnName");
			Element wsvItem = findElementWithAttribute(current, "setValues", "columnName", columnNameVal);
			if (wsvItem != null) {
				moveAttribute("columnValue", child, wsvItem); // takes the columnValue if not already present
			} else {
				current.addContent((Element) child.clone());		
			}
		}
		
		// process loadValues. This is easy since it is one text value.
		// if the value does not already exist, then add it.
		List<String> values = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		List<Element> children1 = current.getChildren("loadValues");
		iter = children1.iterator();
		while (iter.hasNext()) {
			Element child = iter.next();
			values.add(child.getTextTrim());
		}
		
		@SuppressWarnings("unchecked")
		List<Element> children2 = addin.getChildren("loadValues");
		iter = children2.iterator();
		while (iter.hasNext()) {
			Element child = iter.next();
			String value = child.getTextTrim();
			// Comparison is on trimmed text and is exact and case-sensitive.
			if (!values.contains(value)) {
				Element newOne = (Element)child.clone();
				current.addContent(newOne);
			}
		}	
	}	
}
