/*
 * Builds a tree of debug subsystems from a Hashtable and writes it into a JSP page as nested HTML
 * tables, each row with an expand toggle image, an enable checkbox and a level text box. dumpView
 * calls getTree, which places each subsystem under a chain of label nodes from getInsertionPath
 * and addNodeFromPath, then marks branches that hold enabled subsystems through colorizeNode.
 * generateRow then recursively emits each node's sorted children. Every node except the root keeps
 * a Hashtable user object keyed by the DATA_FIELDNAME constants, read and written by the static
 * accessors. Expanded state comes from setExpandedNodes, matched against composeNodePath, and
 * generateRow reads resources, so setResources must be called before rendering.
 */
package com.hp.mx.utilities;

import com.hp.mx.portal.res.MxResourceBean;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.jsp.JspWriter;
import javax.swing.tree.DefaultMutableTreeNode;

public class DebugTreeTableView {

    /**
     * Paths of the images for the toggle: CONTRACT is shown when the node's path is in the
     * expanded set, EXPAND otherwise, and the blank LEAF image is shown for nodes without
     * children.
     */
    public static final String MXHTML_EXPAND_IMAGE = new String("/mxhtml/images/button_tree_expand.gif");
    public static final String MXHTML_LEAF_IMAGE = new String("/mxportal/images/blank_11.gif");
    public static final String MXHTML_CONTRACT_IMAGE = new String("/mxhtml/images/button_tree_contract.gif");

    /**
     * Keys of each node's Hashtable: label holds the displayed token, selected holds "true" once
     * colorizeNode marks the node, and data holds the DebugSubsystem, which is present only on the
     * node for the last token of an insertion path.
     */
    public static final String DATA_FIELDNAME_LABEL = new String("label");
    public static final String DATA_FIELDNAME_SELECTED = new String("selected");
    public static final String DATA_FIELDNAME_DATA = new String("data");

    /**
     * Acts as a set of expanded dot-joined label paths; the value "1" is a placeholder and only
     * key presence is tested.
     */
    private Hashtable expandedNodePaths = new Hashtable();
    /**
     * CSS height of the scrolling div that dumpView wraps around the rows; an empty string leaves
     * the div out.
     */
    private String scrollHeight = new String("80%");
    private MxResourceBean resources = null;

    public DebugTreeTableView() {

    }

    /**
     * Does nothing when the user object is not a Hashtable, as with the root node, whose user
     * object is the String "root".
     */
    public static void setNodeData(DefaultMutableTreeNode treeNode, String stringName, Object valueObject) {
        Object userObject = treeNode.getUserObject();
        if (userObject != null) {
            if (userObject instanceof Hashtable) {
                Hashtable data = (Hashtable) userObject;
                data.put(stringName, valueObject);
            }
        }
    }

    /**
     * Returns "" instead of null when the node has no Hashtable or lacks the key, so callers can
     * call length, equals or equalsIgnoreCase on the result directly.
     */
    public static String getNodeString(DefaultMutableTreeNode treeNode, String stringName) {
        Object userObject = treeNode.getUserObject();
        if (userObject != null) {
            if (userObject instanceof Hashtable) {
                Hashtable data = (Hashtable) userObject;
                String str = (String) data.get(stringName);
                if (str == null) {
                    return "";
                }
                return str;
            }
        }

        return "";
    }

    public static String getNodeLabel(DefaultMutableTreeNode treeNode) {
        return getNodeString(treeNode, DebugTreeTableView.DATA_FIELDNAME_LABEL);
    }

    /**
     * Returns null for intermediate path nodes and for the root, which callers use to tell branch
     * rows from subsystem rows.
     */
    public static DebugSubsystem getNodeData(DefaultMutableTreeNode treeNode) {
        Object userObject = treeNode.getUserObject();
        if (userObject != null) {
            if (userObject instanceof Hashtable) {
                Hashtable data = (Hashtable) userObject;
                return (DebugSubsystem) data.get(DebugTreeTableView.DATA_FIELDNAME_DATA);
            }
        }

        return null;
    }

    /**
     * Orders nodes with children before leaves, then by label ignoring case.
     */
    class TreeNodeComparer implements ObjectArraySorter.SorterCompare {
        /**
         * Null nodes sort before any non-null node.
         */
        public int compare(Object o1, Object o2) {
            DefaultMutableTreeNode n1 = (DefaultMutableTreeNode) o1;
            DefaultMutableTreeNode n2 = (DefaultMutableTreeNode) o2;
            if (n1 == null && n2 == null) {
                return 0;
            }

            if (n1 == null) {
                return -1;
            }

            if (n2 == null) {
                return +1;
            }

            // A node with children sorts before a leaf whatever the labels, e.g. a branch "net"
            // comes before a leaf "Alpha"; only nodes of the same kind fall through to the
            // case-insensitive label order.
            if (n1.getChildCount() > 0 && n2.getChildCount() == 0) {
                return -1;
            } else if (n2.getChildCount() > 0 && n1.getChildCount() == 0) {
                return +1;
            }

            String s1 = DebugTreeTableView.getNodeLabel(n1);
            String s2 = DebugTreeTableView.getNodeLabel(n2);
            return s1.compareToIgnoreCase(s2);
        }
    }

    /**
     * Sorts the children into display order for generateRow by passing them through
     * ObjectArraySorter with TreeNodeComparer.
     */
    public Enumeration sortChildren(Enumeration unsorted) {
        TreeNodeComparer comparer = new TreeNodeComparer();
        ObjectArraySorter sorter = new ObjectArraySorter(unsorted, comparer);
        sorter.quickSort();
        return sorter.getSortedElements();
    }

    public void setScrollHeight(String height) {
        scrollHeight = height;
    }

    /**
     * Splits the string on ';' and adds each part as a key, e.g. "a;a.b;" adds "a" and "a.b",
     * since split drops trailing empty strings; with replaceExisting false the new paths are
     * merged into the old ones.
     */
    public void setExpandedNodes(String expandedNodePaths, boolean replaceExisting) {
        if (replaceExisting) {
            this.expandedNodePaths.clear();
        }
        String nodePaths[] = expandedNodePaths.split(";");
        for (int i = 0; i < nodePaths.length; i++) {
            this.expandedNodePaths.put(nodePaths[i], "1");
        }
    }

    public boolean isNodeExpanded(String nodePath) {
        return expandedNodePaths.containsKey(nodePath);
    }

    /**
     * Returns the labels from the top-level node down to the subsystem's node. With package
     * "com.x.Foo" and description "bar" the result is ["com", "x", "Foo: bar"]. With no package it
     * is a single token, the name, followed by ": description" if the description is non-empty.
     * With a package containing a space it is a single token "name: description", with ": "
     * appended even when the description is empty.
     */
    public String[] getInsertionPath(DebugSubsystem debugSubsystem) {
        String tokens[] = new String[1];
        String objectPath = debugSubsystem.getPackageName();
        if (objectPath == null || objectPath.length() == 0) {
            StringBuffer buffer = new StringBuffer(debugSubsystem.getName());
            if (debugSubsystem.getDescription().length() > 0) {
                buffer.append(": ").append(debugSubsystem.getDescription());
            }
            tokens[0] = buffer.toString();
        } else {
            if (objectPath.indexOf(" ") != -1) {
                StringBuffer buffer = new StringBuffer(debugSubsystem.getName());
                buffer.append(": ").append(debugSubsystem.getDescription());
                tokens[0] = buffer.toString();
            } else {
                tokens = objectPath.split("\\.");

                if (debugSubsystem.getDescription().length() > 0) {
                    StringBuffer buffer = new StringBuffer(tokens[tokens.length - 1]);
                    buffer.append(": ").append(debugSubsystem.getDescription());
                    tokens[tokens.length - 1] = buffer.toString();
                }
            }
        }

        return tokens;
    }

    /**
     * Scans the direct children in order and returns the first whose label equals the given label
     * exactly, case-sensitively; returns null if none match.
     */
    public DefaultMutableTreeNode findChild(DefaultMutableTreeNode parent, String label) {
        Enumeration children = parent.children();
        while (children.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
            String dataLabel = getNodeLabel(child);
            if (dataLabel.equals(label)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Walks the tokens one level at a time, reusing an existing child with the same label and
     * creating only the missing nodes. An existing node is reused unchanged, so the subsystem is
     * attached only when the last token's node is newly created. For example, inserting "a.b" and
     * then "a.b.c" gives b its data; in the reverse order, b already exists when "a.b" arrives and
     * gets none.
     */
    public void addNodeFromPath(DefaultMutableTreeNode parent, DebugSubsystem debugSubsystem) {
        DefaultMutableTreeNode currentParent = parent;
        String tokens[] = getInsertionPath(debugSubsystem);
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            DefaultMutableTreeNode node = findChild(currentParent, token);
            if (node == null) {
                Hashtable data = new Hashtable();
                data.put(DebugTreeTableView.DATA_FIELDNAME_LABEL, token);
                if (i == tokens.length - 1) {
                    data.put(DebugTreeTableView.DATA_FIELDNAME_DATA, debugSubsystem);
                }
                node = new DefaultMutableTreeNode(data);
                currentParent.add(node);
            }
            currentParent = node;
        }
    }

    /**
     * Marks the node as selected if it or any descendant is enabled.
     */
    public boolean colorizeNode(DefaultMutableTreeNode treeNode) {
        // A node already marked "true" is reported as selected without looking at its subtree
        // again.
        String flag = getNodeString(treeNode, DATA_FIELDNAME_SELECTED);
        if (flag.equalsIgnoreCase(Boolean.toString(true))) {
            return true;
        }

        // A node whose own subsystem is enabled marks itself and returns without visiting its
        // children.
        DebugSubsystem debugSubsystem = getNodeData(treeNode);
        if (debugSubsystem != null) {
            if (debugSubsystem.getEnabled()) {
                getNodeLabel(treeNode);
                setNodeData(treeNode, DATA_FIELDNAME_SELECTED, Boolean.toString(true));
                return true;
            }
        }

        // Visits every child with no early exit, so each enabled subtree below gets marked. A
        // branch node never marks itself; the loop in its parent's call marks it here when the
        // recursive call returns true.
        boolean atLeastOneChildEnabled = false;
        Enumeration children = treeNode.children();
        while (children.hasMoreElements()) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) children.nextElement();
            boolean needColorize = colorizeNode(childNode);
            if (needColorize) {
                atLeastOneChildEnabled = true;
                setNodeData(childNode, DATA_FIELDNAME_SELECTED, Boolean.toString(true));
            }
        }

        return atLeastOneChildEnabled;
    }

    /**
     * Builds the tree from every value of the table, ignoring its keys. The root's user object is
     * a plain String, so its label reads as "", which composeNodePath relies on to stop.
     */
    public DefaultMutableTreeNode getTree(Hashtable subsystems) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");

        Enumeration e = subsystems.elements();
        while (e.hasMoreElements()) {
            DebugSubsystem debugSubsystem = (DebugSubsystem) e.nextElement();
            // Four subsystems defined in DebugOutput are matched with equals and are never placed
            // in the tree.
            if (debugSubsystem.equals(DebugOutput.FILE_WRITER_DEBUG) ||
                    debugSubsystem.equals(DebugOutput.GLOBAL_ENABLE_DBG) ||
                    debugSubsystem.equals(DebugOutput.TIME_STAMP_DEBUG) ||
                    debugSubsystem.equals(DebugOutput.UNIQUE_LOG_FILE_DBG)) {
                    /** skip hidden nodes */
            } else {
                addNodeFromPath(root, debugSubsystem);
            }
        }

        // Starts marking at each top-level node, so the root itself is never passed to
        // colorizeNode.
        Enumeration children = root.children();
        while (children.hasMoreElements()) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) children.nextElement();
            colorizeNode(treeNode);
        }

        return root;
    }

    /**
     * A borderless, zero-spacing table at full width; rows are built from these nested inside each
     * other.
     */
    public static HTMLTag TABLE() {
        HTMLTag tableTag = HTMLTag.TABLE();
        tableTag.setAttr("border", 0).setAttr("cellspacing", 0).setAttr("cellpadding", 0).setAttr("width", "100%");
        return tableTag;
    }

    public static HTMLTag NODE_TABLE() {
        HTMLTag tableTag = TABLE();
        tableTag.setAttr("style", "border-bottom:1 solid grey");
        return tableTag;
    }

    /**
     * Each nesting level sits in its own table, so this leading cell indents every level below the
     * root by 20px; the top level gets a zero-width cell.
     */
    public static String INDENT(boolean isRoot) {
        if (isRoot) {
            return "<td width='0px'></td>";
        } else {
            return "<td width='20px'>&nbsp;</td>";
        }
    }

    /**
     * The element id is prefix plus "_" plus id, e.g. HIDDEN("nodepath", "node_0_1", "a.b") gives
     * id "nodepath_node_0_1" with value "a.b".
     */
    public static String HIDDEN(String prefix, String id, String value) {
        HTMLTag hiddenTag = HTMLTag.INPUT("hidden");
        hiddenTag.setAttr("value", value).setId(prefix + "_" + id);
        return hiddenTag.toString();
    }

    /**
     * Builds the dot-separated label path from the top-level node down to this node.
     */
    public String composeNodePath(DefaultMutableTreeNode treeNode) {
        StringBuffer pathBuffer = new StringBuffer();
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) treeNode.getParent();
        // Prepends ancestor labels until it reaches one with an empty label, which is the root.
        // For node c under root, a and b, the buffer becomes "a.b" and then "a.b.c" once the
        // node's own label is appended.
        while (parent != null) {
            String label = getNodeLabel(parent);
            if (label.length() == 0) {
                break;
            }

            if (pathBuffer.length() > 0) {
                pathBuffer.insert(0, ".");
            }
            pathBuffer.insert(0, label);
            parent = (DefaultMutableTreeNode) parent.getParent();
        }
        String nodeLabel = getNodeLabel(treeNode);
        if (nodeLabel.length() > 0) {
            if (pathBuffer.length() > 0) {
                pathBuffer.append(".");
            }
            pathBuffer.append(nodeLabel);
        }

        return pathBuffer.toString();
    }

    /**
     * Renders the children of the given node, recursing into each child.
     */
    public String generateRow(String divIdPrefix, boolean isRoot, DefaultMutableTreeNode treeNode, boolean useColor) {
        StringBuffer generated = new StringBuffer();
        // Child ids extend the parent's id with the child's index, e.g. the second child of the
        // first top-level node is "node_0_1". The img_, chk_ and edt_ elements and the collapsible
        // span all share this id for the page scripts.
        StringBuffer divIdBuffer = new StringBuffer(divIdPrefix);
        Enumeration children = sortChildren(treeNode.children());
        int index = 0;

        while (children.hasMoreElements()) {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) children.nextElement();
            String nodePath = composeNodePath(childNode);
            boolean isExpanded = isNodeExpanded(nodePath);

            StringBuffer childIdBuffer = new StringBuffer(divIdBuffer.toString());
            childIdBuffer.append("_").append(index);
            index++;
            String childIdString = childIdBuffer.toString();
            String bgColor = "";
            // Row shading alternates: useColor flips after each sibling, and a child's rows start
            // with the opposite of their parent row's setting.
            if (useColor) {
                bgColor = "class='altRowColor'";
            }
            generated.append(TABLE().toString()).
                    append(INDENT(isRoot)).
                    append("<td>").
                    append(NODE_TABLE().toString()).
                    append("        <tr ").
                    append(bgColor).
                    append(">").
                    append("             <td>&nbsp;");
            HTMLTag imgTag = HTMLTag.IMG();
            imgTag.setId("img_" + childIdString);
            // Only nodes with children get a clickable toggle, whose image reflects whether their
            // path is in the expanded set.
            if (childNode.getChildCount() > 0) {
                imgTag.setAttr("onclick", "doExpand('" + childIdString + "')").
                        setAttr("src", (isExpanded == true ? DebugTreeTableView.MXHTML_CONTRACT_IMAGE : DebugTreeTableView.MXHTML_EXPAND_IMAGE));
            } else {
                imgTag.setAttr("src", DebugTreeTableView.MXHTML_LEAF_IMAGE);
            }
            generated.append(imgTag.toString()).
                    append("&nbsp;");
            HTMLTag chkboxTag = HTMLTag.CHECKBOX();
            chkboxTag.setId("chk_" + childIdString).
                    setAttr("onclick", "doCheckBox(this)");
            DebugSubsystem subsystem = getNodeData(childNode);
            String subsystemId = null;
            // Only nodes that carry a subsystem get form names, "<identifier>_enabled" for the
            // checkbox and "<identifier>_level" for the text box, so branch inputs are not
            // submitted by name.
            if (subsystem != null) {
                subsystemId = subsystem.getIdentifier();
                chkboxTag.setName(subsystemId + "_enabled").setChecked(subsystem.getEnabled());
            }
            generated.append(chkboxTag.toString()).append("&nbsp;");
            StringBuffer classNameBuffer = new StringBuffer();
            // The CSS class combines node or leaf with Selected or Normal, e.g. "leafSelected" for
            // a subsystem row marked by colorizeNode.
            classNameBuffer.append((subsystem == null ? "node" : "leaf"));
            classNameBuffer.append((getNodeString(childNode, DATA_FIELDNAME_SELECTED).equalsIgnoreCase(Boolean.toString(true)) ? "Selected" : "Normal"));
            HTMLTag labelTag = HTMLTag.SPAN();
            labelTag.setAttr("class", classNameBuffer.toString());
            generated.append(labelTag.toString(getNodeLabel(childNode)));
            // Looks up an optional description by the node's dotted path; this dereferences
            // resources, so setResources must have been called.
            String resourceString = resources.getString(nodePath, null);
            if (resourceString != null && resourceString.length() > 0) {
                generated.append(": ").append("<i>").append(resourceString).append("</i>");
            }
            generated.append("</td>").
                    append("<td align='right'>");

            HTMLTag textTag = HTMLTag.INPUT("text");
            textTag.setId("edt_" + childIdString).
                    setAttr("onkeyup", "doEditBox(this)");
            if (subsystem != null) {
                textTag.setName(subsystemId + "_level").setAttr("value", subsystem.getLevel());
            }
            generated.append(textTag.toString()).
                    append("</td>").
                    append("</tr>\n").
                    append("</table>");
            HTMLTag spanTag = HTMLTag.SPAN();
            spanTag.setId(childIdString).
                    setAttr("style", (isExpanded ? "width:100%;display:" : "width:100%;display:none"));
            // Recursion puts the child's own rows inside its span, after a hidden input carrying
            // the child's node path, so toggling the span shows or hides the whole subtree.
            generated.append(spanTag.toString(HIDDEN("nodepath", childIdString, nodePath) + generateRow(childIdString, false, childNode, !useColor))).
                    append("           </td>").
                    append("       </tr>\n").
                    append("   </table>");
            useColor = !useColor;
        }
        return generated.toString();
    }

    /**
     * Writes a header with expand-all and collapse-all buttons, then the rows from the root with
     * id prefix "node", no root indent and shading off, inside the scroll div when scrollHeight is
     * non-empty.
     */
    public void dumpView(Hashtable subsystems, JspWriter out) throws IOException {
        DefaultMutableTreeNode treeNode = getTree(subsystems);

        out.println("");
        out.println("<table fgcolor='white' bgcolor='gray' style='width:100%' cols='50px,*,20px'>");
        out.println("    <tr>");
        out.println("        <td align='left'>");
        out.println("            <button type='button' class='hpButtonVerySmall' onClick='doExpandAll(true)'>+&nbsp;+</button>");
        out.println("            &nbsp;");
        out.println("            <button type='button' class='hpButtonVerySmall' onClick='doExpandAll(false)'>-&nbsp;-</button>");
        out.println("        </td>");
        out.println("        <td align='left'><font color='white'><b>Debug Settings</b></font></td>");
        out.println("        <td align='center'><font color='white'><b>Level</b></font></td>");
        out.println("    </tr>");
        out.println("</table>");
        if (scrollHeight.length() > 0) {
            out.print("<div style='overflow:auto;width:100%;height:");
            out.print(scrollHeight);
            out.println("'>");
        }
        out.println(generateRow("node", true, treeNode, false));
        if (scrollHeight.length() > 0) {
            out.println("</div>");
        }
    }

    public void setResources(MxResourceBean res) {
        resources = res;
    }
}
