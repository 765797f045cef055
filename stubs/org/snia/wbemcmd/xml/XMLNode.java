// Stand-in for org.snia.wbemcmd.xml.XMLNode of the SNIA WBEM client library (no registry serves it).
package org.snia.wbemcmd.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of a parsed CIM-XML document: name, attributes, child elements and text.
 */
public class XMLNode {

    private final String myName;
    private final Map myAttributes = new LinkedHashMap();
    private final List myChildren = new ArrayList();
    private final StringBuffer myText = new StringBuffer();

    public XMLNode(String name) {
        myName = name;
    }

    public String getName() {
        return myName;
    }

    /** The attribute's value, or null if the element lacks it. */
    public String getAttribute(String name) {
        return (String) myAttributes.get(name);
    }

    public void setAttribute(String name, String value) {
        myAttributes.put(name, value);
    }

    /** The child elements in document order. */
    public List getChildren() {
        return myChildren;
    }

    /** The child elements of that name. */
    public List getChildren(String name) {
        List found = new ArrayList();
        for (int i = 0; i < myChildren.size(); i++) {
            if (((XMLNode) myChildren.get(i)).getName().equals(name)) {
                found.add(myChildren.get(i));
            }
        }
        return found;
    }

    /** The first child element of that name, or null. */
    public XMLNode getChild(String name) {
        List found = getChildren(name);
        return found.isEmpty() ? null : (XMLNode) found.get(0);
    }

    public void addChild(XMLNode child) {
        myChildren.add(child);
    }

    /** The element's own text (not that of its children). */
    public String getText() {
        return myText.toString();
    }

    public void appendText(String text) {
        myText.append(text);
    }

    @Override
    public String toString() {
        return "<" + myName + " " + myAttributes + ">";
    }
}
