/*
 * Reads an XML conversion configuration and builds it into a tree of categories, groups,
 * attributes and dependencies for the reporting handlers. The constructor only parses the file
 * with JDOM and keeps the document and its root. Nothing is built until a caller passes an element
 * and a list to parseAndBuild. That method creates a category for each matching child and descends
 * through buildGroups, buildAttributes and buildDependencies, each attaching its objects to the
 * parent made one level up.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.DOMBuilder;
import org.jdom.input.SAXBuilder;
import org.jdom.output.DOMOutputter;

public class MxRDataConvParser {
    public static DebugSubsystem Reports = DebugOutput.getDebugSubsystem("Reports");
    /**
     * Element and attribute names used for every lookup. JDOM returns no children or a null value
     * for a name that does not match, so a mismatch silently yields empty or null fields.
     */
    public static final String CATEGORIES = "Categories";
    public static final String CATEGORY = "Category";
    public static final String VIEWNAME = "ViewName";
    public static final String INTERNAL = "Internal";
    public static final String GROUP = "Group";
    public static final String GROUPNAME = "GroupName";
    public static final String GROUPHANDLER = "GroupHandler";
    public static final String ATTRIB = "Attribute";
    public static final String TOATTRIB = "ToAttrib";
    public static final String FROMATTRIB = "FromAttrib";
    public static final String TOCLASS = "ToClass";
    public static final String FROMCLASS = "FromClass";
    public static final String MAPTBL = "MapTable";
    public static final String DEPENDENCE = "dependence";
    public static final String DEPCLASS = "DepClass";
    public static final String DEPATTRIB = "DepAttrib";
    public static final String DEPMAP = "DepMap";
    Document m_Doc = null;
    Element m_rootElement = null;
    DOMOutputter m_domOutputter = null;
    /**
     * Created empty by the constructor and exposed by getCategories. Within this class it fills
     * only when that list is passed to parseAndBuild as parentList.
     */
    List m_categories = null;
    /*
         * constructor
         */
    public MxRDataConvParser(File configFileName) {
        DebugOutput.log(Reports, 20, "MxRDataConvParser");
        m_categories = new ArrayList();

        Element jdomElement = null;
        SAXBuilder saxBuilder = new SAXBuilder();
        DOMBuilder domBuilder = new DOMBuilder();
        try {
            // On a malformed file or an I/O error the exception is only logged. The document and
            // root element then stay null, so a caller must check getRootElement before parsing.
            m_Doc = saxBuilder.build(configFileName);
            m_domOutputter = new DOMOutputter();
            m_rootElement = m_Doc.getRootElement();
        } catch (JDOMException e) {
            DebugOutput.log(Reports, 20,
                            "MxRDataConvParser:" + configFileName
                            + " is not a well formed XML document.");
            DebugOutput.log(Reports, 5, "MxRDataConvParser:" + e);
        } catch (IOException e) {
            DebugOutput.log(Reports, 20,
                            "MxRDataConvParser:" + configFileName
                            + " IO Exception.");
            DebugOutput.log(Reports, 5, "MxRDataConvParser:" + e);
        }

    }

    /**
     * parseAndBuild
     *
     * @param     curElement
     * @param     parsename
     * @param     parentList
     */
    public void parseAndBuild(Element curElement, String parsename, List parentList) {
        // Each matching child needs a numeric Internal attribute. Integer.parseInt throws
        // NumberFormatException on a missing or non-numeric value, which is not caught here and
        // stops the walk with earlier categories already added.
        Iterator itr = curElement.getChildren(parsename).iterator();
        while (itr.hasNext()) {
            Element catElmt = (Element)itr.next();
            String vname = catElmt.getAttributeValue(VIEWNAME);
            String str = catElmt.getAttributeValue(INTERNAL);
            int internal = Integer.parseInt(str);
            MxRCategory catObj = new MxRCategory(vname, internal);
            // The category is added to the parent list before its groups are built, so the list
            // already holds it if group building throws.
            parentList.add(catObj);
            DebugOutput.log(Reports, 30,
                            "MxRDataConvParser:parseAndBuild Category vname="
                            + vname + "; internal=" + internal);
            buildGroups(catElmt.getChildren(GROUP), catObj);
        }
    }

    /**
     * buildGroups
     *
     * @param     grpList
     * @param     curElmt
     */
    public void buildGroups(List grpList, MxRCategory curElmt) {
        // Each Group element becomes a group named by GroupName with the handler from
        // GroupHandler, attached to the category before its attributes are built. A missing
        // attribute is passed on as null.
        Iterator it = grpList.iterator();
        while (it.hasNext()) {
            Element grpElmt = (Element)it.next();
            String grpHandler = grpElmt.getAttributeValue(GROUPHANDLER);
            String grpName = grpElmt.getAttributeValue(GROUPNAME);
            MxRGroup grpObj = new MxRGroup(grpName, grpHandler);
            curElmt.addGroup(grpObj);
            DebugOutput.log(Reports, 30,
                            "MxRDataConvParser:buildGroups name=" + grpName
                            + "; handler=" + grpHandler);
            buildAttributes(grpElmt.getChildren(ATTRIB), grpObj);
        }
    }

    /**
     * buildAttributes
     *
     * @param     grpList
     * @param     curElmt
     */
    public void buildAttributes(List grpList, MxRGroup curElmt) {
        Iterator it = grpList.iterator();
        while (it.hasNext()) {
            Element attribElmt = (Element)it.next();
            // Any of these seven values may be null when absent. DepAttrib goes into the
            // constructor while MapTable and DepMap are set afterwards, and the dependence
            // children are built only after the attribute is added to its group.
            String fromCls = attribElmt.getAttributeValue(FROMCLASS);
            String toCls = attribElmt.getAttributeValue(TOCLASS);
            String fromAttrib = attribElmt.getAttributeValue(FROMATTRIB);
            String toAttrib = attribElmt.getAttributeValue(TOATTRIB);
            String mapTbl = attribElmt.getAttributeValue(MAPTBL);
            String depAttrib = attribElmt.getAttributeValue(DEPATTRIB);
            String depMap = attribElmt.getAttributeValue(DEPMAP);
            MxRAttrib attribObj = new MxRAttrib(fromCls, toCls, fromAttrib,
                                            toAttrib, depAttrib);
            attribObj.setMapTbl(mapTbl);
            attribObj.setDepMap(depMap);
            DebugOutput.log(Reports, 30,
                            "MxRDataConvParser:buildAttributes fc=" + fromCls
                            + "; tocl=" + toCls + "fa=" + fromAttrib + "; toa="
                            + toAttrib + "; da=" + depAttrib);
            curElmt.addAttrib(attribObj);
            buildDependencies(attribElmt.getChildren(DEPENDENCE), attribObj);

        }
    }

    /**
     * Each dependence element becomes a dependence with its class, attribute and map table, added
     * to the attribute in document order. An attribute with no such children gets none.
     */
    public void buildDependencies(List grpList, MxRAttrib curElmt) {
        Iterator it = grpList.iterator();
        while (it.hasNext()) {
            Element depElmt = (Element)it.next();
            String depCls = depElmt.getAttributeValue(DEPCLASS);
            String depAttrib = depElmt.getAttributeValue(DEPATTRIB);
            String mapTbl = depElmt.getAttributeValue(MAPTBL);

            MxRDependence attribObj = new MxRDependence(depCls, depAttrib);
            attribObj.setMapTbl(mapTbl);

            DebugOutput.log(Reports, 30,
                            "MxRDataConvParser:buildDependencies dc=" + depCls
                            + ";da=" + depAttrib);
            curElmt.addDependence(attribObj);
        }
    }

    /**
     * Getter for property rootElement.
     *
     * @return    Value of property rootElement.
     */
    public Element getRootElement() {
        return m_rootElement;
    }

    /**
     * Getter for property categories.
     *
     * @return    Value of property categories.
     */
    public List getCategories() {
        return m_categories;
    }

    /**
     * Getter for property doc.
     *
     * @return    Value of property doc.
     */
    public Document getDoc() {
        return m_Doc;
    }

    public void dump() {
    }
}
