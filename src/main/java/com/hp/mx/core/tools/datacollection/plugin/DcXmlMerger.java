package com.hp.mx.core.tools.datacollection.plugin;

import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.ProcessingInstruction;
import org.jdom.filter.ContentFilter;
import org.jdom.filter.Filter;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Base implementation of DcXmlMergeIfc. Holds the addin and working documents and
 * provides the helpers shared by the merge implementations.
 *
 */
public class DcXmlMerger implements DcXmlMergeIfc {
    protected Document workingDoc;
    protected Document addinDoc;
    protected String workingName;
    /**
     * A single static debug channel is shared by every merger instance.
     */
    protected static DebugSubsystem dbg = new DebugSubsystem("DeviceDataCollection","Core data collection");
    
    /**
     * Basic constructor with XML Document object passed to it.
     */
    public DcXmlMerger(Document doc) { 
        addinDoc = doc;
    }
    
    /**
     * This should only be called on  a class derived from this, that must implement its own merge.
     * @return status of the merge
     */
    public boolean merge() {
        // merge must be overridden, because this base class has no knowledge of how a collector
        // format is laid out.
        throw new IllegalStateException("DcXmlMerger.merge() must be overridden!");
    }

    /**
     * Write the workingDoc to the indicated filename. Errors are logged and the
     * function does not throw an exception.
     * @param fileName path.filename to use to write.
     * @return true for success, false for file problem
     */
    
    public boolean writeXML(String fileName) {
        try {		
            // On failure the stream is left open, because close is reached only on the success
            // path.
            OutputStream os = new FileOutputStream(fileName);
            Format f = Format.getPrettyFormat();
            // The pretty format is used with four-space indentation, so the written file is laid
            // out again and does not keep the original whitespace.
            f.setIndent("    ");
            XMLOutputter xo = new XMLOutputter(f);
            xo.output(workingDoc, os);
            os.close();
            return true;
        } catch (IOException ioe) {
            dbg.error("DcXmlMerger.writeXML IO error: " + fileName + ": " + ioe);
            return false;
        } catch (Exception e) {
            dbg.error("DcXmlMerger.writeXML Exception on " + fileName + ": " + e);
            return false;
        }
    }
    
    /**
     * @return the fully qualified name of the active collector
     */
    public String getName() {
        return this.workingName;
    }
    
    /**
     * Setting a new addin leaves workingName and workingDoc unchanged, because those are derived
     * only in subclass constructors.
     */
    public void setAddin (Document doc) {
        addinDoc = doc;
    }


    /**
     * Load an XML file. Errors are logged and null is returned.
     * @param fileName path and name of the file to load.
     * @return the entire Document representation, or null on error.
     */
    protected Document loadXmlFile(String fileName) {
        Document doc = null;
        try {
            SAXBuilder builder = new SAXBuilder();
            // do not resolve external entities
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            File inputFile = new File(fileName);
            doc = builder.build(inputFile);
        } catch (JDOMException e) {
            dbg.error("DcPluginSupport.loadXmlFile: JDOM error loading "
                                + fileName + ": " + e);
        } catch (Exception e) {
            dbg.error("DcPluginSupport.loadXmlFile: error loading "
                                + fileName + ": " + e);
        }
        // Null means the file could not be parsed; callers must treat it like a missing file.
        return doc;
    } // end of loadXmlFile
 	
    /**
     * Returns the path to the given file in the active directory.
     * @param name file name to have path added to
     * @return fully qualified path to the file
     */
    protected String fullPath(String name) {
        File datacol = MxPathProperty.getExpandedPath("DATACOL");
        File active = new File(datacol, "active");

        // add in the path to the file itself		
        File dst = new File(active, name);

        return dst.getAbsolutePath();
    }
    
    /**
     * Find the first direct child of the given parent element that is a match for the given
     * "elementName" and whose subelement named subElementName has the given subElementValue.
     * If no matching element is found, return null
     * @param parent the element whose children are searched
     */
    protected Element findElement(Element parent, String elementName, String subElementName, String subElementValue) {
        List children = parent.getChildren(elementName);
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            Element child = (Element) iter.next();
            String text = child.getChildTextTrim(subElementName);
            // If subElementValue is null, nothing ever matches, because null is never equal to the
            // text.
            if (text != null && text.equals(subElementValue)) {
                return child;
            }
        }
        return null;
    }
    
    /**
     * Find the first direct child of the "parent" Element named by elementName that has an
     * attribute "attribName" equal to "attribValue". If attribValue is null, and the attribute
     * is missing in the child, then match.
     * If no matching element is found, return null
     * @param parent the element whose children are considered.
     * @param elementName the element name to match against
     * @param attribName the attribute name to match
     * @param attribValue the exact string value of the attribute bound to that element name to compare
     * @return the matching element if any
     */
    protected Element findElementWithAttribute(Element parent, String elementName, String attribName, String attribValue) {
        List children = parent.getChildren(elementName);
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            Element child = (Element) iter.next();
            String atVal = child.getAttributeValue(attribName);
            // A null attribValue matches the first child that lacks the attribute, so elements
            // without a name merge into one another.
            if ( (attribValue != null && attribValue.equals(atVal)) || 
                    (attribValue == null && atVal == null)) {
                return child;
            }
        }
        return null;
    }
    
    /**
     * Find the first direct child of the "parent" Element named by elementName that has an
     * attribute "attribName" that contains (not equals) "attribValue". 
     * If attribValue is null, and the attribute is missing in the child, then match.
     * @param parent the element whose children are considered.
     * @param elementName the element name to match against
     * @param attribName the attribute name to match
     * @param attribValue the substring value to find within the bound attribute
     * @return the matching element if any
     */
    protected Element findElementWithAttributeContaining(Element parent, String elementName, 
                                                            String attribName, String attribValue) {
        List children = parent.getChildren(elementName);
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            Element child = (Element) iter.next();
            String atVal = child.getAttributeValue(attribName);
            // An empty attribValue matches any child that has the attribute, since indexOf of the
            // empty string is 0.
            if ((attribValue != null && atVal != null && atVal.indexOf(attribValue) > -1) || 
                (attribValue == null && atVal == null)) {
                return child;
            }
        }
        return null;
    }
    
    /**
     * Move the attribute value of the indicated parameter's attrib name, if it exists,
     * from the source to the destination. Ignore if attribute does not exist or is empty.
     * @param attribName the name of the attribute to move
     * @param src the element with the named attribute that should be moved
     * @param dst the element to move that attribute value to
     */
    protected void moveAttribute(String attribName, Element src, Element dst) {
        String attribValue = src.getAttributeValue(attribName);
        // Empty values are skipped, so a merge can never blank out an existing attribute.
        if (attribValue != null && !attribValue.equals("")) {
            dst.setAttribute(attribName, attribValue);
        }                           
    }
    
    /**
     * Add a new element to the content of "current", right after the last existing element
     * with the same name, or at the end if there is none.
     * @param newOne new element to add
     * @param current the element to add newOne into
     */
    protected void addContentInSequence(Element newOne, Element current) {
        addContentInSequence(newOne, current, null, null);
    }
    
    
    /**
     * Add a new element to the content of "current", in a place other than at the end
     * of its child list, which is what addContent does. It goes right after the last existing
     * element with the same name. If there is none, it goes right after the last element named
     * by preTag; failing that, right before the first element named by postTag. If none of these
     * is found, it is added at the end of the given "current" element. Either or both of the
     * preTag and postTag parameters may be null.
     * @param newOne new element to add
     * @param current the element to add newOne into
     * @param preTag a tag Element to add this one immediately after, null if does not exist
     * @param postTag a tag Element to add this one immediately before, null if does not exist
     */
    protected void addContentInSequence(Element newOne, Element current, String preTag, String postTag) {

        // The indexes point into the mixed content list, which includes text and comments, not
        // into the child elements alone.
        int lastIndex = -1;
        int preIndex = -1;
        int postIndex = -1;
        
        List contentList = current.getContent();
        ListIterator iter = contentList.listIterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            if (o instanceof Element) {
                Element el = (Element) o;
                String thisName = el.getName();
                if (thisName.equals(newOne.getName())) {
                    // nextIndex is the position just after this element, so inserting there puts
                    // the new element directly after it.
                    lastIndex = iter.nextIndex();
                }
                if (thisName.equals(preTag)) {
                    preIndex = iter.nextIndex();
                }
                // Only the first postTag is recorded; previousIndex is this element's own
                // position, so inserting there puts the new element before it.
                if (thisName.equals(postTag) && postIndex == -1) {
                    // position of the first postTag element, so the new one lands just before it
                    postIndex = iter.previousIndex();
                }
            }
        }
        
        // The precedence is: after the last element of the same name, then after the last preTag,
        // then before the first postTag, then at the end.
        if (lastIndex > -1) {
            contentList.add(lastIndex, newOne);
        } else if (preIndex > -1) {
            contentList.add(preIndex, newOne);
        } else if (postIndex > -1) {
            contentList.add(postIndex, newOne);
        } else {
            current.addContent(newOne);
        }
        
        
    }
    
    /**
     * Validate that the addin and the base file are of the same version or not -- if not, log an error 
     * and return false, else return true
     */
    protected boolean checkVersions() {
        String addinVersion = "";
        String workingVersion = "";

        // JDOM 1.x names the processing-instruction filter constant PI; it has no PROCESSINGINSTRUCTION.
        Filter filter = new ContentFilter(ContentFilter.PI);
        // If several hp-sim instructions are present, the last one decides the version.
        List addins = addinDoc.getContent(filter);
        Iterator iter = addins.iterator();
        while (iter.hasNext()) {
            ProcessingInstruction pi = (ProcessingInstruction) iter.next();
            // found it, process it
            if (pi.getTarget().equals("hp-sim")) {
                // A missing version pseudo-attribute can give null, and the equals calls below are
                // made on the left-hand strings.
                addinVersion = pi.getPseudoAttributeValue("version");
            }
        }

        List works = workingDoc.getContent(filter);
        iter = works.iterator();
        while (iter.hasNext()) {
            ProcessingInstruction pi = (ProcessingInstruction) iter.next();
            // found it, process it
            if (pi.getTarget().equals("hp-sim")) {
                workingVersion = pi.getPseudoAttributeValue("version");
            }
        }
        
        
        if (addinVersion.equals("5.0.0.0") && workingVersion.equals("5.0.0.0") ||
                addinVersion.equals("5.1.0.0") && workingVersion.equals("5.1.0.0")) {
            // be silent
        } else {
            dbg.error("DcXmlMerger.checkVersions: XML format version mismatch");
            return false;
        }
        return true;
    }
}
