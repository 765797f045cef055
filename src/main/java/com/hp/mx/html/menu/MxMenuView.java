/*
 * Writes an HTML menu from a tree model. Call dumpHeadContent once in the page head, then dumpMenu
 * in the body; dumpMenu walks the root's children through dumpOneMenu, which recurses into each
 * cascade one level deeper. A cascade is written as a clickable header div followed by a hidden
 * div of its children. The toggle script finds that div as "MXMENU_" plus the cascade id and the
 * arrow span as "IMXMENU_" plus the cascade id, so those prefixes must match in both the Java and
 * the script.
 */
package com.hp.mx.html.menu;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxTag;

import java.io.IOException;
import java.io.Writer;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

/**
 * Writes a menu given as a tree of MxTags (as MxActionList.getTreeModel builds it): a node
 * with children is a cascade that opens and closes in place, a leaf is a menu item linking
 * to its "url" (in its "target" frame), a tag with "separator" set is a separator line.
 * Items with "disabled" set show without a link.
 */
public class MxMenuView
{
    private TreeModel myTreeModel = null;
    /**
     * Id of the outer menu div and the prefix of generated cascade ids; it is HTML-encoded
     * wherever it is written.
     */
    private String myId = "MXMENU";

    public void setTreeModel(TreeModel model)
    {
        myTreeModel = model;
    }

    public TreeModel getTreeModel()
    {
        return myTreeModel;
    }

    public void setId(String szId)
    {
        myId = szId;
    }

    public static void dumpHeadContent(Writer out) throws IOException
    {
        out.write("<link type='text/css' rel='stylesheet' href='" + MxHtmlUtil.URL_BASE + "/css/MxMenu.css'>\n");
        out.write("<script type='text/javascript' language='JavaScript'>\n");
        out.write("function MxMenuViewToggle(szId) {\n");
        out.write("  var oDiv = document.getElementById('MXMENU_' + szId);\n");
        out.write("  if (oDiv == null) return;\n");
        // A hidden div is opened and a shown one is hidden, and the arrow glyph is swapped to
        // match; a missing div makes the click do nothing.
        out.write("  var bOpen = oDiv.className == 'mxmenu-hide';\n");
        out.write("  oDiv.className = bOpen ? 'mxmenu-show' : 'mxmenu-hide';\n");
        out.write("  var oImg = document.getElementById('IMXMENU_' + szId);\n");
        out.write("  if (oImg) oImg.innerHTML = bOpen ? '&#9660;' : '&#9658;';\n");
        out.write("}\n");
        out.write("</script>\n");
    }

    public void dumpMenu(Writer out) throws IOException
    {
        out.write("<div id='" + MxHtmlUtil.encodeHtmlEntities(myId) + "' class='mxmenu'>\n");
        // With no model, or a root that is not a DefaultMutableTreeNode, only the empty outer div
        // is written.
        if (myTreeModel != null && myTreeModel.getRoot() instanceof DefaultMutableTreeNode)
        {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) myTreeModel.getRoot();
            // The root itself is never written; its children are the top-level entries at depth 0.
            for (int i = 0; i < root.getChildCount(); i++)
                dumpOneMenu(0, (DefaultMutableTreeNode) root.getChildAt(i), out);
        }
        out.write("</div>\n");
    }

    protected void dumpOneMenu(int iDepth, DefaultMutableTreeNode node, Writer out) throws IOException
    {
        // A node whose user object is not an MxTag is skipped together with its whole subtree.
        if (!(node.getUserObject() instanceof MxTag))
            return;
        MxTag tag = (MxTag) node.getUserObject();
        // The separator check comes before the hidden check, so a tag with both flags still writes
        // a separator line.
        if (MxHtmlUtil.isTagFlagSet(tag, "separator"))
        {
            out.write("<div class='mxmenu-separator'></div>\n");
            return;
        }
        if (MxHtmlUtil.isTagFlagSet(tag, "hidden"))
            return;
        String szIndent = "";
        // Each depth level adds three non-breaking spaces, so depth 2 indents by six.
        for (int i = 0; i < iDepth; i++)
            szIndent += "&nbsp;&nbsp;&nbsp;";
        String szLabel = MxHtmlUtil.getLabelHtml(tag);

        if (node.getChildCount() > 0)
        {
            String szId = tag.getAttr("id");
            // Without an "id" attribute the id is built from the menu id and the node's identity
            // hash, such as "MXMENU_12345". Ids therefore change whenever the tree is rebuilt.
            if (szId == null)
                szId = myId + "_" + System.identityHashCode(node);
            String szIdHtml = MxHtmlUtil.encodeHtmlEntities(szId);
            // The id is first escaped for a JavaScript string, then the whole call is HTML-encoded
            // because it sits inside a single-quoted onclick attribute.
            out.write("<div class='mxmenu-cascade' id='" + szIdHtml + "' onclick='"
                    + MxHtmlUtil.encodeHtmlEntities("MxMenuViewToggle(\"" + MxHtmlUtil.encodeJScriptEntities(szId) + "\")")
                    + "'>" + szIndent + "<span id='IMXMENU_" + szIdHtml + "'>&#9658;</span>&nbsp;" + szLabel + "</div>\n");
            // Children start hidden, matching the closed arrow written above. A cascade ignores
            // its own "url" and "disabled" attributes.
            out.write("<div class='mxmenu-hide' id='MXMENU_" + szIdHtml + "'>\n");
            for (int i = 0; i < node.getChildCount(); i++)
                dumpOneMenu(iDepth + 1, (DefaultMutableTreeNode) node.getChildAt(i), out);
            out.write("</div>\n");
            return;
        }

        // A disabled leaf gets no href, so it cannot be clicked, but it still gets its target and
        // title. An enabled leaf without a "url" links to "#".
        boolean bDisabled = MxHtmlUtil.isTagFlagSet(tag, "disabled");
        StringBuffer buf = new StringBuffer("<div>").append(szIndent);
        buf.append("<a class='").append(bDisabled ? "mxmenu-link-disabled" : "mxmenu-link").append('\'');
        String szUrl = tag.getAttr("url");
        if (!bDisabled)
            buf.append(" href='").append(MxHtmlUtil.encodeHtmlEntities(szUrl == null ? "#" : szUrl)).append('\'');
        String szTarget = tag.getAttr("target");
        if (szTarget != null)
            buf.append(" target='").append(MxHtmlUtil.encodeHtmlEntities(szTarget)).append('\'');
        String szTitle = tag.getAttr("title");
        if (szTitle != null)
            buf.append(" title='").append(MxHtmlUtil.encodeHtmlEntities(szTitle)).append('\'');
        buf.append(">&raquo;&nbsp;").append(szLabel).append("</a></div>\n");
        out.write(buf.toString());
    }
}
