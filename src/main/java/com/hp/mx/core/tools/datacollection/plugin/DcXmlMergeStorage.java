package com.hp.mx.core.tools.datacollection.plugin;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Merged Storage Data Collector implementation of DcXmlMergeIfc. It supports the merge
 * of many different formats of collectors, including "Common Storage Data", "Switch Profile Data", 
 * and "Array Data". An instance of this class should be used to merge with or create a collector 
 * in the Data Collections "active" directory.
 *
 */
public class DcXmlMergeStorage extends DcXmlMerger {

    private boolean mergeStatus;
    
    /**
     * The addin document must already be set here, because getCollectorName reads its Name tag
     * before the working file is located.
     */
    public DcXmlMergeStorage(Document doc) {
        super(doc);
        this.mergeStatus = true; // default is success
        
        String tmpName = getCollectorName();
        
        // An unrecognized Name yields an empty collector name, so the path resolves to the active
        // directory itself rather than a collector file.
        this.workingName = fullPath(tmpName);
        
        File workingFile = new File(workingName);
        // If the file does not exist, the addin document becomes the new collector on merge.
        if (workingFile.exists() ) {
            // If loadXmlFile logs an error and returns null for an unreadable file, merge treats
            // it like a missing file and replaces it with the addin.
            workingDoc = loadXmlFile(workingName);
        } else {
            workingDoc = null;
        }
            

    }
    
    /**
     * Merge the addin XML Element or Document into the currently active collector file
     * named in the Name tag. If that file does not exist, then make the addin object 
     * the complete active file.
     * Note that this "Merge Storage" implementation does not support the 
     * ability to remove existing tags and attributes.
     * @return if true then the merge was successful and the active Collector can be
     * used as-is.
     */
    @Override
    public boolean merge() {
        dbg.enter("DcXmlMergeStorage.merge()");
        // With no working document the addin becomes the collector as-is, so no version check or
        // element merge takes place.
        if (workingDoc == null) {
            return createNewCollectorFile();
        }
        
        Element wRoot = workingDoc.getRootElement();
        Element root = addinDoc.getRootElement();
        
        // versions must match or we cant proceed
        if (!checkVersions()) {
            throw new IllegalArgumentException("Incompatible WBEMCollection file versions");
        }
        
        // Take care of Profile list...
        Element profileList = root.getChild("ProfileList");
        if (profileList != null) {
            // When the working root has no ProfileList yet, an empty one is added so that the
            // loop below copies every addin profile into it.
            Element wProfileList = wRoot.getChild("ProfileList");
            if (wProfileList == null) {
                wProfileList = new Element("ProfileList");
                addContentInSequence(wProfileList, wRoot, null, "InputClass");
            }
            List profiles = profileList.getChildren("Profile");
            Iterator iter = profiles.iterator();
            while (iter.hasNext()) {
                Element profile = (Element) iter.next();
                String nameValue = profile.getAttributeValue("name");

                // find profile with that name in wProfileList
                Element found = findElementWithAttribute(wProfileList, "Profile", "name",nameValue);
                if (found != null) {
                    // A matching profile only has its version attribute overwritten; other
                    // attributes and children of the working profile stay as they are.
                    moveAttribute("version", profile, found);
                } else {
                    // The addin element is cloned because a JDOM element can belong to only one
                    // parent, and the addin document must stay intact.
                    wProfileList.addContent((Element) profile.clone());
                }
            }
        } // end of Profile list processing
                    
        // Handle InputClass
        String inputClass = root.getChildTextTrim("InputClass");
        // if provided and not empty, set this into the working doc InputClass
        if (inputClass != null && !inputClass.equals("")) {
            // A non-empty addin InputClass replaces the text of the working InputClass, never
            // appended; a missing element is copied from the addin.
            Element wInputClass = wRoot.getChild("InputClass");
            if (wInputClass == null) {
                addContentInSequence((Element) root.getChild("InputClass").clone(), wRoot, null, "InputDescr");
            } else {
                wInputClass.setText(inputClass);
            }
        }
        
        // Handle InputDescr
        String inputDescr = root.getChildTextTrim("InputDescr");
        // if provided and not empty, set this into the working doc InputDescr
        if (inputDescr != null && !inputDescr.equals("")) {
            // The same rule as InputClass applies: a missing InputDescr element is copied
            // from the addin.
            Element wInputDescr = wRoot.getChild("InputDescr");
            if (wInputDescr == null) {
                addContentInSequence((Element) root.getChild("InputDescr").clone(), wRoot, "InputClass", null);
            } else {
                wInputDescr.setText(inputDescr);
            }
        }
        
        // Handle Derived Property Handler List
        // don't need to do anything with versions of these, these never change once they
        // are active.
        List children = root.getChildren("DerivedPropertyHandler");
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            Element child = (Element) iter.next();
            String nameVal = child.getAttributeValue("name");
            
            // try to find this one in wRoot
            Element found = findElementWithAttribute(wRoot, "DerivedPropertyHandler","name",nameVal);
            // Existing handlers are never updated, so a changed handler definition in the addin
            // has no effect on an active collector.
            if (found != null) {
                continue;
            }
            // insert after the InputDescr...
            addContentInSequence((Element) child.clone(), wRoot, "InputDescr", null);
        }
               
        // handle ClassPropList, if any. Add "key" indicator if "name" is indicated and
        // "key" is "true"
        Element classPropList = root.getChild("ClassPropList");
        Element wClassPropList = wRoot.getChild("ClassPropList");
        if (classPropList != null) {
            // if class prop list exists already, then add any needed property names and update any 
            // key indicators necessary
            if (wClassPropList != null) {
                children = classPropList.getChildren("Prop");
                iter = children.iterator();
                while (iter.hasNext()) {
                    Element prop = (Element) iter.next();
                    String nameValue = prop.getAttributeValue("name");
                    
                    // find in working
                    Element found = findElementWithAttribute(wClassPropList,"Prop", "name", nameValue);
                    if (found != null) {
                        // Only the key attribute is carried over, and only when non-empty, so a
                        // key cannot be cleared by a merge.
                        moveAttribute("key", prop, found);
                    } else {
                        wClassPropList.addContent((Element) prop.clone());
                    }
                }
            } else {
                // add the entire ClassPropList and its children, if any, into the working doc,
                // placed just before the first Traversal
                addContentInSequence((Element) classPropList.clone(),wRoot, null, "Traversal");
            }
        }
         
        // handle Traversal children -- must search for Traversal children of
        // addin that have the given AssocName, and update that one if it exists,
        // else add the whole Traversal to working
        children = root.getChildren("Traversal");
        iter = children.iterator();
        while (iter.hasNext()) {
            Element child = (Element) iter.next();
            String nameValue = child.getChildTextTrim("AssocName");
            
            // find the traversal in the working doc
            Element found = findElement (wRoot, "Traversal", "AssocName", nameValue);
            // if found, recurse to merge this in
            if (found != null) {
                mergeTraversal(child, found);
            } else {
                // this traversal was not found, so add in the whole thing
                Element newOne = (Element) child.clone();
                // Unmatched top-level traversals are appended at the end of the root, after any
                // existing traversal.
                wRoot.addContent(newOne);
            }
        } // end of traversal handling for each child
               
        dbg.exit("DcXmlMergeStorage.merge()");
        // mergeStatus is set only in the constructor, so a merge that returns normally always
        // reports true; problems show up as exceptions.
        return this.mergeStatus;
    }
    
    /**
     * Merge the addin Traversal or hidden Traversal into the already-found current one.
     * The last step is to recurse to an unknown level on hidden Traversal elements.
     * @param addin the traversal with the info to merge in
     * @param current the traversal to merge into
     */
    private void mergeTraversal(Element addin, Element current) {
        // based on traversal found, find/add the AssocPropList for this traversal
        // to the current Traversal
        Element assocPropList = addin.getChild("AssocPropList");
        Element wAssocPropList = current.getChild("AssocPropList");
        // in all cases, we will be doing things below this element in addin.
        if (assocPropList != null) {
            // A missing AssocPropList is appended at the end of the traversal rather than placed
            // in sequence.
            if (wAssocPropList == null) {
                // simple case, need to add

                current.addContent((Element) assocPropList.clone());                
            } else {
                // handle where current has one but addin has an instance of
                // same -- add in what is not there, and change keys if old matches
                List children = assocPropList.getChildren("Prop");
                Iterator iter = children.iterator();
                while (iter.hasNext()) {
                    Element prop = (Element) iter.next();
                    String nameValue = prop.getAttributeValue("name");
                    
                    // find in working
                    Element found = findElementWithAttribute(wAssocPropList,"Prop", "name", nameValue);
                    if (found != null) {
                        // found, now need to change any attributes that must be changed
                        moveAttribute("key",prop, found);
                    } else {
                        wAssocPropList.addContent((Element) prop.clone());
                    }
                }
            }
        }
        // ok, next we will check for a ClassName, ThisRole, and ThatRole specification
        String className = addin.getChildTextTrim("ClassName");
        // if provided and not empty, set this into the current doc ClassName
        if (className != null && !className.equals("")) {
            // A non-empty addin ClassName requires the current traversal to have a ClassName
            // element already.
            Element wClassName = current.getChild("ClassName");
            wClassName.setText(className);
        }

        // ThisRole can be there or not from either addin or current.
        String thisRole = addin.getChildTextTrim("ThisRole");
        if (thisRole != null && !thisRole.equals("")) {
            Element child = current.getChild("ThisRole");
            if (child != null) {
                child.setText(thisRole);
            } else {
                // The clone copies the addin element as written, untrimmed, while the setText
                // branch stores the trimmed text.
                current.addContent((Element) addin.getChild("ThisRole").clone());
            }
        }
        
        String thatRole = addin.getChildTextTrim("ThatRole");
        if (thatRole != null && !thatRole.equals("")) {
            Element child = current.getChild("ThatRole");
            if (child != null) {
                child.setText(thatRole);
            } else {
                current.addContent((Element) addin.getChild("ThatRole").clone());
            }
        }
        
        // next, we should pick up ClassPropList names
        Element classPropList = addin.getChild("ClassPropList");
        Element wClassPropList = current.getChild("ClassPropList");
        if (classPropList != null) {
            if (wClassPropList == null) {
                // current has none yet, add the whole list
                current.addContent((Element) classPropList.clone());
            } else {
                List children = classPropList.getChildren("Prop");
                Iterator iter = children.iterator();
                while (iter.hasNext()) {
                    Element prop = (Element) iter.next();
                    String nameValue = prop.getAttributeValue("name");
                    
                    // find in current
                    Element found = findElementWithAttribute(wClassPropList,"Prop", "name", nameValue);
                    if (found != null) {
                        moveAttribute("key", prop, found);
                    } else {
                        wClassPropList.addContent((Element) prop.clone());
                    }
                }
            }
        }
            
        // handle Stitched Prop elements -- pick up all attributes, or add new.
        List children = addin.getChildren("Stitch");
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            Element child = (Element) iter.next();
            String sideValue = child.getAttributeValue("side");
            
            // need to see if this side exists in the "current" object
            Element found = findElementWithAttribute(current,"Stitch", "side", sideValue);
            if (found != null) {
                // we found the old one, adjust its attributes
                moveAttribute("prop", child, found);

                moveAttribute("assoc", child, found);
                
                moveAttribute("role", child, found);            
            } else {
                // new one, add it in...
                Element newOne = (Element) child.clone();
                // A new Stitch goes after the last Stitch, else after ClassPropList, else at the
                // end of the traversal.
                addContentInSequence(newOne, current, "ClassPropList", null);
            }                
        }
 
            
        // handle Traversal children -- must search for Traversal children of
        // addin that have the given AssocName, and update that one if it exists,
        // else add the whole Traversal to working
        children = addin.getChildren("Traversal");
        iter = children.iterator();
        while (iter.hasNext()) {
            Element child = (Element) iter.next();
            String nameValue = child.getChildTextTrim("AssocName");
            
            // find the traversal first
            Element found = findElement (current, "Traversal", "AssocName", nameValue);
            // if found, recurse to merge this in
            if (found != null) {
                mergeTraversal(child, found);
            } else {
                // this traversal was not found, so add in the whole thing
                Element newOne = (Element) child.clone();
                current.addContent(newOne);
            }
        } // end of traversal handling for each child
    }
    
    /**
     * Create a new Collector file. In this implementation, we simply use the 
     * addin Document as the working document.
     * @return always true
     */
    private boolean createNewCollectorFile() {
        // take the addin Document and place it at the correct path for subsequent merges.
        workingDoc = addinDoc;
        return true;
    }
    
    
    /** 
     * Determine the correct collector name to be appended to the path to access the "collector"	
     * @return the name of the target collector implied by this object's addin document, 
     * the value in the Name tag
     */
    private String getCollectorName() {
        // Unknown Name values fall through and return this empty string instead of failing.
        String collectorName = "";
        // The IllegalArgumentException for a missing Name is caught below as well, so callers
        // always see a DcPluginException.
        try {
            Element root = addinDoc.getRootElement();
            String collectorType = root.getChildTextTrim("Name");
            if (collectorType == null) {
                dbg.severe("DcXmlMergeStorage -- required Name tag missing");
                throw new IllegalArgumentException("Name tag required");
            }
            
            // The Name text is trimmed and matched exactly, with case sensitivity.
            if ("Common Storage Data".equals(collectorType)) {
                collectorName = "SmiCommon.xml";
            } else if ("Switch Profile Data".equals(collectorType)) {
                collectorName = "SmiSwitch.xml";
            } else if ("Array Data".equals(collectorType)) {
                collectorName = "SmiArray.xml";
            } else if ("HBA Profile Data".equals(collectorType)) {
                collectorName = "SmiFcHba.xml";
            } else if ("Storage Library Data".equals(collectorType)) {
                collectorName = "SmiStorageLibrary.xml";
            }

        } catch (Exception e) {
            throw new DcPluginException("DcXmlMergeCollector.getCollectorName(): incorrect file format. ", e);
        }
        return collectorName;
    }
    
} // end of class definition
