package com.hp.mx.core.tools.datacollection.plugin;

import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/** This class merges a DC_attribute.xml file. It is likely the most complicated of the
 *  merge classes.
 *  
 *  For structure, see the comments in this section of the data dictionary.
 *  
 */
public class DcXmlMergeDcAttributes extends DcXmlMerger {

	private boolean mergeStatus = true;

	public DcXmlMergeDcAttributes(Document doc) {
		super(doc);
		workingName = fullPath("DC_attribute.xml");
		// Unlike the collector merge, this constructor expects the file to exist; merge() uses
		// workingDoc without a null check.
		workingDoc = loadXmlFile(workingName);
	}

	/** Merge the data contained in a new DC Attribute file into an existing DC Attribute file
	 *  This requires a version check -- always ok if identical, and the merge can be done
	 *  if the current file is earlier than the input file, but if the current file is later
	 *  than the input file, this is a plugin error. In that case, for now, an exception is
	 *  thrown, and the plugin is not per spec.
	 *  <p>If there are matching elements, record by record merge will take place.
	 *  Otherwise the new data will just be added to the existing file.
	 *  <p>The addInDoc object is the only place this version is available.
	 * @see Merger#merge()
	 * @throws IllegalArgumentException
	 *  If the version is lower than the current attribute file, this is a plugin/core mismatch
	 *  
	 */
	@Override
	public boolean merge() {
		dbg.enter("DcXmlMergeDcAttributes.merge()");

		Element wRoot = workingDoc.getRootElement();		// root for the current attribute file 
		Element root = addinDoc.getRootElement();
		
		// check the versions, error if current file is later than the plugin
		// only allow merge if current version is earlier or the same as plugin
		if (!checkVersions()) {
			// Thrown before any change is made to the working document.
			throw new IllegalArgumentException("Incompatible DC_attribute file versions");
		}
		
		@SuppressWarnings("unchecked")
		List<Element> children = root.getChildren("topCategory"); // iterate over topCategories
		Iterator<Element> iter = children.iterator();
		while (iter.hasNext()) {
			Element child = iter.next();
			String nameValue = child.getAttributeValue("topCatName");	// get topCategory name
			// Matching is done on the topCatName attribute; top categories without a match are
			// appended whole.
			Element found = findElementWithAttribute(wRoot, "topCategory", "topCatName", nameValue);
			if (found != null) {
				// if found, then update the topCategory element
				mergeTopCategory(child, found);
			} else {
				// not found, so just add another topCategory element
				Element newOne = (Element)child.clone();
				wRoot.addContent(newOne);
			}
		}

		dbg.exit("DcXmlMergeDcAttributes.merge()");
		return mergeStatus;
	}

	/** To merge one top category, match the input categories and if found merge 
	 *  the categories. Otherwise, add a new category element.
	 * @param addin 
	 * @param current
	 */
	private void mergeTopCategory(Element addin, Element current) {
		
		@SuppressWarnings("unchecked")
		List<Element> children = addin.getChildren("category"); // iterate over categories
		Iterator<Element> iter = children.iterator();
		while (iter.hasNext()) {
			Element child = iter.next();
			String nameValue = child.getAttributeValue("CatName");	// get category name
			// Categories are looked up only inside the matched top category, so the same CatName
			// under another top category is a separate entry.
			Element found = findElementWithAttribute(current, "category", "CatName", nameValue);
			if (found != null) {
				// if found, then update the category element
				mergeCategory(child, found);
			} else {
				// not found, so just add another category element
				Element newOne = (Element)child.clone();
				current.addContent(newOne);
			}
		}
	}

	/** Merge two categories: their attributes and their sets.
	 * @param addin the category element in the merge input
	 * @param current the category element in the current DC Attribute file root
	 */
	private void mergeCategory(Element addin, Element current) {

		// do attributes
		@SuppressWarnings("unchecked")
		List<Element> children = addin.getChildren("attribute"); // iterate over attributes
		Iterator<Element> iter = children.iterator();
		while (iter.hasNext()) {
			Element child = iter.next();
			String nameValue = child.getAttributeValue("attribName");	// get attribute name
			Element found = findElementWithAttribute(current, "attribute", "attribName", nameValue);
			if (found != null) {
				// if found, then update the attribute element
				mergeAttribute(child, found);
			} else {
				// not found, so just add another attribute element
				Element newOne = (Element)child.clone();
				// New attributes are inserted by addContentInSequence rather than appended, unlike
				// new sets, which are added at the end.
				addContentInSequence(newOne, current);
			}
		}

		// do sets
		@SuppressWarnings("unchecked")
		List<Element> children2 = addin.getChildren("set"); // iterate over sets
		iter = children2.iterator();
		while (iter.hasNext()) {
			Element child = iter.next();
			String nameValue = child.getAttributeValue("setName");	// get set name
			Element found = findElementWithAttribute(current, "set", "setName", nameValue);
			if (found != null) {
				// if found, then update the set element
				mergeSet(child, found);
			} else {
				// not found, so just add another set element
				Element newOne = (Element)child.clone();
				current.addContent(newOne);
			}
		}
	}

	/** Merge two attributes.
	 * @param addin the attribute element from the merge input
	 * @param current the attribute element in the current DC Attribute file
	 */
	private void mergeAttribute(Element addin, Element current) {

		// some of the entries are optional -- for those, check for presence and copy
		moveAttribute("KeyData", 		addin, current);
		// Per the comment above, these optional attributes are copied only when present in the
		// plugin.
		moveAttribute("Historical",	addin, current);
		moveAttribute("pollId", 		addin, current);
		moveAttribute("hpuxdmi", 		addin, current);
		moveAttribute("preferredProtocol", 		addin, current);

		// possible memberOfs
		@SuppressWarnings("unchecked")
		List<Element> children = addin.getChildren("memberOf"); // iterate over memberOfs
		Iterator<Element> iter = children.iterator();
		while (iter.hasNext()) {
			Element child = iter.next();
			String nameValue = child.getAttributeValue("topCatName");	// get memberOf name
			// Matching uses a containment lookup on topCatName rather than an exact comparison, so
			// a memberOf only needs a containing match to count as present.
			Element found = findElementWithAttributeContaining(current, "memberOf", "topCatName", nameValue);
			if (found != null) {
				// if found, then no update needed
			} else {
				// not found, so just add another memberOf element
				Element newOne = (Element)child.clone();
				// An existing memberOf is left as it is; only missing ones are added.
				addContentInSequence(newOne, current);
			}
		}

		// possible CIMOMs
		@SuppressWarnings("unchecked")
		List<Element> children2 = addin.getChildren("CIMOM"); // iterate over CIMOMs
		iter = children2.iterator();
		while (iter.hasNext()) {
			Element child = iter.next();
			String nameValue = child.getAttributeValue("type");	// get CIMOM name
			// CIMOM entries are matched by type with the same containment lookup; a match has its
			// ostype lists merged.
			Element found = findElementWithAttributeContaining(current, "CIMOM", "type", nameValue);
			if (found != null) {
				// if found, then update the CIMOM
				mergeCIMOM(child, found);
			} else {
				// not found, so just add another CIMOM element
				Element newOne = (Element)child.clone();
				addContentInSequence(newOne, current);
			}
		}

		// possible cimtables
		@SuppressWarnings("unchecked")
		List<Element> children3 = addin.getChildren("cimtable"); // iterate over cimtables
		iter = children3.iterator();
		while (iter.hasNext()) {
			Element child = iter.next();
			String nameValue = child.getAttributeValue("ctabName");	// get cimtable name
			Element found = findElementWithAttribute(current, "cimtable", "ctabName", nameValue);
			if (found != null) {
				// if found, then update the cimtable element
				mergeCimtable(child, found);
			} else {
				// not found, so just add another cimtable element
				Element newOne = (Element)child.clone();
				addContentInSequence(newOne, current);
			}
		}

		// possible update objects
		@SuppressWarnings("unchecked")
		List<Element> children4 = addin.getChildren("updateObj"); // iterate over updateObjs
		iter = children4.iterator();
		while (iter.hasNext()) {
			Element child = iter.next();
			String nameValue = child.getAttributeValue("objName");	// get updateObj name
			Element found = findElementWithAttribute(current, "updateObj", "objName", nameValue);
			if (found != null) {
				// if found, then update the updateObj element
				mergeUpdateObj(child, found);
			} else {
				// not found, so just add another updateObj element
				Element newOne = (Element)child.clone();
				addContentInSequence(newOne, current);
			}
		}
	}

	/** Merge two set elements; because the essential attributes and children are
	 *  (with a couple exceptions) identical to those of an "attribute" element, just
	 *  call mergeAttribute first. Then pick up the ingredients.
	 * @param addin the set attribute element from the merge file
	 * @param current the set attribute element in the current DC Attribute file
	 */
	private void mergeSet(Element addin, Element current) {
		// Sets reuse the attribute merge for their common parts before their ingredients are
		// handled.
		mergeAttribute(addin, current);	// merge the basic parts
		
		// now do ingredient merge
		@SuppressWarnings("unchecked")
		List<Element> children = addin.getChildren("ingredientAttrib"); // iterate over ingredients
		Iterator<Element> iter = children.iterator();
		while (iter.hasNext()) {
			Element child = iter.next();
			String nameValue = child.getAttributeValue("attribName");	// get ingredient name
			Element found = findElementWithAttribute(current, "ingredientAttrib", "attribName", nameValue);
			if (found != null) {
				// if found, then update the ingredient
				mergeIngredientAttrib(child, found);
			} else {
				// not found, so just add another ingredientAttrib element
				Element newOne = (Element)child.clone();
				addContentInSequence(newOne, current);
			}
		}

	}

	/** Merge two CIMOM attribute elements: the ostype entries of the plugin that are
	 *  not yet in the current ostype list are appended to it.
	 * 
	 * @param addin CIMOM element in the DC Attribute plugin
	 * @param current CIMOM element in the current DC Attribute file
	 */
	private void mergeCIMOM(Element addin, Element current) {
		
		String addinOstype = addin.getAttributeValue("ostype");
		// An empty plugin ostype leaves the current value unchanged.
		if (addinOstype == null || addinOstype.equals(""))
			return;
		
		String currentOstype = current.getAttributeValue("ostype");
		String mergedOstype = currentOstype; // merged list will be essentially the same list

		if (mergedOstype == null || mergedOstype.equals("")) {
			mergedOstype = addinOstype;
		} else
		{
			String[] parts = addinOstype.split(","); // assume unique entries
			// check to see if the entry is already there
			for (int i = 0; i < parts.length; i++)
			{
				// Substring test: an entry already contained in a longer name is treated as
				// present. For example, with current value "HP-UX,Linux" and plugin entry "UX",
				// nothing is added.
				if (mergedOstype.indexOf(parts[i]) == -1)
				{
					// not already present
					mergedOstype += "," + parts[i]; // concat the attribute.
				}
			}
		}
		current.setAttribute("ostype", mergedOstype);
	}

	/** Merge one cimtable attribute.
	 * current entry takes precedence
	 * @param addin
	 * @param current
	 */
	private void mergeCimtable(Element addin, Element current) {
		// there are three attributes that can go here, if not present in current file
		moveAttribute("cimAttrib", addin, current);
		moveAttribute("handler", addin, current);
		moveAttribute("operation", addin, current);
	}
	
	/** Merge one update object, much like cimtable.
	 * 
	 * @param addin
	 * @param current
	 */
	private void mergeUpdateObj(Element addin, Element current) {
		// there are four attributes that can go here, if not present in current file
		moveAttribute("objAttrib", addin, current);
		moveAttribute("objMethod", addin, current);
		moveAttribute("handler", addin, current);
		moveAttribute("operation", addin, current);
	}
		
	/** Merge one ingredient, similar to merging cimtable.
	 * 
	 * @param addin
	 * @param current
	 */
	private void mergeIngredientAttrib(Element addin, Element current) {
	
		// there are three attributes that can go here, if not present in current file
		moveAttribute("KeyData", addin, current);
		moveAttribute("handler", addin, current);
		moveAttribute("operation", addin, current);
	}
		

}
