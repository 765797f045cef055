package com.hp.mx.core.tools.datacollection.plugin;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/** This class merges a collector file. It is one of the most complex of the
 *  merge classes.
 *  
 *  For structure, see the comments in this section of the data dictionary.
 *  
 */
public class DcXmlMergeCollector extends DcXmlMerger {

	/**
	 * Returned unchanged by merge(); nothing in this class sets it to false, so a completed merge
	 * always reports success.
	 */
	private boolean mergeStatus = true;

	// the class assumes that WBEM is the default
	private static final String WBEM_COLLECTOR = "WBEM";
	private static final String WMI_COLLECTOR = "WMI";
	private static final String DMI_COLLECTOR = "DMI";
	/**
	 * Set only in getCollectorName(), which the constructor calls; it ends up DMI only for the
	 * DMI-HP-UX combination, otherwise WBEM.
	 */
	private String collectorType = WBEM_COLLECTOR;
	
	// Constructor: the provided document has the information, so the plugin is already
	// loaded into memory. However, we need to re-open the working copy to make sure
	// it is the latest in case there have been previous updates
	// if the file doesn't exist we will create one
	public DcXmlMergeCollector(Document doc) {
		super(doc);
		// Must run after super(doc), because getCollectorName() reads addinDoc and also sets
		// collectorType as a side effect.
		String tmpName = getCollectorName();
		workingName = fullPath(tmpName);
		File workingFile = new File(workingName);
		if (workingFile.exists()) {
			workingDoc = loadXmlFile(workingName);
		} else {
			// A null workingDoc is the signal merge() uses to adopt the plugin document as the new
			// collector file.
			workingDoc = null;
		}
	}

	/** Merge the data contained in a new collector file into an existing collector file
	 *  This requires a version check.
	 *  If there are matching elements, record by record merge will take place.
	 *  Otherwise the new data will just be added to the existing file.
	 *  <p>The addInDoc object is the only place this version is available.
	 * @see Merger#merge()
	 * @throws IllegalArgumentException
	 *  If the version is lower than the current collector file, this is a plugin/core mismatch
	 *  
	 */
	@Override
	public boolean merge() {
		dbg.enter("DcXmlMergeCollector.merge()");

		// check whether you need to create a collector file
		if (workingDoc == null) {
			// Returns before the version check, since there is no current file to compare against.
			return createNewCollectorFile();
		}
		
		Element wRoot = workingDoc.getRootElement();	// root for the current collector file		
		Element root = addinDoc.getRootElement();
		
		// check the versions, error if current file is later than the plugin
		// only allow merge if current version is earlier or the same as plugin
		if (!checkVersions()) {
			// The check runs before any attribute is touched, so a version mismatch leaves the
			// working document unmodified.
			throw new IllegalArgumentException("Incompatible collector file versions");
		}
		
		@SuppressWarnings("unchecked")
		List<Element> children = root.getChildren("attribute"); // iterate over attributes
		Iterator<Element> iter = children.iterator();
		while (iter.hasNext()) {
			Element child = iter.next();
			String nameValue = child.getChildTextTrim("name");
			// Attributes are matched by the trimmed text of their name child; an attribute with no
			// name child passes null as the key.
			Element found = findElement(wRoot, "attribute", "name", nameValue);
			if (found != null) {
				// if found, then update the datasource element
				mergeAttribute(child, found);
			} else {
				// not found, so just add another attribute element
				Element newOne = (Element)child.clone();
				// The clone is detached from the plugin document; JDOM refuses to add an element
				// that already has a parent.
				wRoot.addContent(newOne);
			}
		}
		
		dbg.exit("DcXmlMergeCollector.merge()");
		return mergeStatus;
	}

	/** Merge an attribute element into an existing attribute. This will overlay the
	 *  datasource information over the current attribute's datasource.
	 *  <p>Note: not currently checking the WMI fields because they are always the same -- need to
	 *  verify this assumption.
	 * @param addin  the attribute element from the plugin
	 * @param current the attribute element in the current collector file
	 */
	private void mergeAttribute(Element addin, Element current) {
		Element addDatasource = addin.getChild("datasource");
		Element currentDatasource = current.getChild("datasource");
		
		// A plugin attribute without a datasource changes nothing in the matched current
		// attribute.
		if (addDatasource == null)
			return; // we might want to handle this better
		
		// Reference comparison works here because collectorType is only ever assigned one of the
		// constants; an equal string built some other way would fall into the DMI branch.
		if (collectorType == WBEM_COLLECTOR) {
			mergeWbemAttribute(addDatasource, currentDatasource);
		} else {
			// Every non-WBEM type, including DMI, goes through the DMI field names.
			mergeDmiAttribute(addDatasource, currentDatasource);
		} // we won't bother doing anything with WMI
	}

	/**
	 * Each plugin field present overwrites the current text; the matching current child is assumed
	 * to exist, so a missing one throws NullPointerException.
	 */
	private void mergeWbemAttribute(Element addDatasource, Element currentDatasource) {
		Element addNamespace = addDatasource.getChild("namespace");
		if (addNamespace != null) {
			Element currentNamespace = currentDatasource.getChild("namespace");
			// Plugin value wins: the current text is replaced, not combined.
			currentNamespace.setText(addNamespace.getTextTrim());
		}
		
		Element addClassname = addDatasource.getChild("classname");
		if (addClassname != null) {
			Element currentClassname = currentDatasource.getChild("classname");
			currentClassname.setText(addClassname.getTextTrim());
		}

		Element addProperty = addDatasource.getChild("property");
		if (addProperty != null) {
			Element currentProperty = currentDatasource.getChild("property");
			currentProperty.setText(addProperty.getTextTrim());
		}
	}

	/**
	 * Same overwrite rule as the WBEM case, applied to the component, group and id fields.
	 */
	private void mergeDmiAttribute(Element addDatasource, Element currentDatasource) {
		Element addComponent = addDatasource.getChild("component");
		if (addComponent != null) {
			Element currentComponent = currentDatasource.getChild("component");
			currentComponent.setText(addComponent.getTextTrim());
		}
		
		Element addGroup = addDatasource.getChild("group");
		if (addGroup != null) {
			Element currentGroup = currentDatasource.getChild("group");
			currentGroup.setText(addGroup.getTextTrim());
		}

		Element addId = addDatasource.getChild("id");
		if (addId != null) {
			Element currentId = currentDatasource.getChild("id");
			currentId.setText(addId.getTextTrim());
		}
	}
	
	/** This is just a terminal case which happens if the current collector file
	 *  does not exist.
	 *   
	 *  @return always true
	 */
	private boolean createNewCollectorFile() {
		// instead of at the input, I start writing to the working file here
		workingDoc = addinDoc;	// note: this assumes the name is right
		// The plugin document itself becomes the working document, so later changes to it are also
		// changes to workingDoc.
		return true;
	}
	
	/** This routine will construct the collector plugin file name
	 *  based on type and OS. The type will be WBEM, WMI, or DMI; the
	 *  collector file name can be derived from the OS as well.
	 *  
	 *  @return the expected collector file name
	 */
	private String getCollectorName() {
		String collectorName = "";
		
		try {
			Element root = addinDoc.getRootElement();
			Element info = root.getChild("info");
			// Any missing info element or document structure failure ends up in the catch below as
			// a DcPluginException.
			collectorType = info.getChildTextTrim("collectortype");
			
			// combine type and OS to construct collector file name
			String OS = info.getChildTextTrim("OS");
			String combo = collectorType;
			if (OS != null && !OS.equals("")) {
				// Example: collectortype WBEM with OS HP-UX gives the combination WBEM-HP-UX; an
				// empty or absent OS leaves just the type.
				combo = combo + "-" + OS;
			}
			// what's the default? -- just use combo and hope there's a file
			collectorType = WBEM_COLLECTOR; // default is wbem
			if ("WMI-Windows".equals(combo)) {
				collectorName = "collector-wmi.xml";
				// default collectorType is WBEM
			} else if ("WBEM-Linux".equalsIgnoreCase(combo)) {
				collectorName = "collector-linwbem.xml";
			} else if ("WBEM-HP-UX".equals(combo)) {
				collectorName = "collector-uxwbem.xml";
			} else if ("WBEM-HPNSK".equals(combo)) {
				collectorName = "collector-nskwbem.xml";
			} else if ("DMI-HP-UX".equals(combo)) {
				collectorType = DMI_COLLECTOR;
				collectorName = "collector-uxdmi.xml";
			} else {
				// Unknown combinations fall back to a generic name, for example DMI-Linux gives
				// collector-DMI-Linux.xml.
				collectorName = "collector-" + combo + ".xml";
			}
			return collectorName;
		} catch (Exception e) {
			throw new DcPluginException("DcXmlMergeCollector.getCollectorName(): incorrect file format. ", e);
		}
	}
}
