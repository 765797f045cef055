/*
 * Turns a tree model into nested HTML and writes the page script that drives it. dumpHeadContent
 * must be written into the page head before dumpTree, because the rows call its MxTreeToggle,
 * MxTreeSelect, MxIframeLoad, MxTreeMark and MxTreeState functions. The models arrive from
 * MxTreeController through setModels. Rows are written by dumpChildren and dumpNode, which recurse
 * into expanded branches, and by dumpNodeLine for each row's content. The element ids written
 * here, MXTREE_<id>, MXTREE_EXP_<id>, MXTREE_MORE_<id>, MXTREE_LABEL_<id> and MXTREE_SEL_<id>, are
 * the ids the controller's answer scripts look up in the parent page.
 */
package com.hp.mx.html.tree;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxStatusIcon;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.core.MxTreeUtil;
import com.hp.mx.portal.res.MxResourceBean;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Writes a tree of MxTag nodes as nested HTML divs. A branch is a div with the node's id
 * holding its line and a div "MXTREE_&lt;id&gt;" with its children (written once the branch is
 * expanded); a leaf is a div "OUTER_DIV_&lt;id&gt;". A node's tag gives "label" (HTML when
 * "html" is set), "url", "target", "title", "img", "bold", "hidden", "disabled",
 * "disabled_branch", "is_branch", "load_on_demand", and the node status "mx_status_value"
 * shown as an icon unless "status_hidden" is set. Expanding, selecting and paging load
 * action urls (the url handler plus "tree=&lt;id&gt;" and the action) into a hidden frame; the
 * page at the url handler passes them to the MxTreeController, which answers with the script
 * that updates the page. A branch shows pageSize children and a link for the next ones.
 */
public class MxTreeView
{
    /**
     * Resource bundle for the "expand all", "collapse all" and "more" texts. It is read in the
     * view's locale.
     */
    protected static final String BUNDLE = "com.hp.mx.html.core.MxHtmlResources";

    /** Indent of each tree level, in pixels. */
    public static final int INDENT = 16;

    /**
     * The id is written as the outer div's id and sent as "tree" in every action url. Two trees on
     * one page need different ids, or each controller would take the other's requests.
     */
    protected String m_szId = "MX_TREE";
    /**
     * An empty handler gives urls that start with "?tree=". These resolve against the current
     * page.
     */
    protected String m_szUrlHandler = "";
    protected String m_szOnChange = null;
    /**
     * A page size of zero or less set through setPageSize becomes Integer.MAX_VALUE, meaning no
     * paging.
     */
    protected int m_iPageSize = 100;
    protected TreeModel m_treeModel = null;
    protected MxTreeExpansionModel m_expansionModel = null;
    protected TreeSelectionModel m_selectionModel = null;
    protected Locale m_locale = Locale.getDefault();

    public void setId(String szId)
    {
        m_szId = szId;
    }

    public String getId()
    {
        return m_szId;
    }

    public void setUrlHandler(String szUrl)
    {
        m_szUrlHandler = szUrl == null ? "" : szUrl;
    }

    /** Name of a page script function called with the tree id after the selection changed. */
    public void setOnChange(String szFunction)
    {
        m_szOnChange = szFunction;
    }

    public String getOnChange()
    {
        return m_szOnChange;
    }

    /** Number of children a branch shows before its "more" link. */
    public void setPageSize(int iSize)
    {
        m_iPageSize = iSize > 0 ? iSize : Integer.MAX_VALUE;
    }

    public int getPageSize()
    {
        return m_iPageSize;
    }

    /**
     * Package-private. Only MxTreeController.updateView calls it, and it replaces all four at
     * once.
     */
    void setModels(TreeModel model, MxTreeExpansionModel expansion, TreeSelectionModel selection, Locale locale)
    {
        m_treeModel = model;
        m_expansionModel = expansion;
        m_selectionModel = selection;
        m_locale = locale == null ? Locale.getDefault() : locale;
    }

    // ===========================================================================
    // Page parts
    // ===========================================================================

    public void dumpHeadContent(Writer out) throws IOException
    {
        // The stylesheet and script functions go into the page head.
        out.write("<link type='text/css' rel='stylesheet' href='" + MxHtmlUtil.URL_BASE + "/css/MxTree.css'>\n");
        out.write("<script type='text/javascript' language='JavaScript'>\n");
        // The guard lets another component define MxIframeLoad first. Without the action frame,
        // the action url loads in the whole window instead.
        out.write("if (typeof MxIframeLoad == 'undefined') {\n");
        out.write("  window.MxIframeLoad = function(szUrl) {\n");
        out.write("    var oFrame = document.getElementById('" + MxHtmlUtil.ID_ACTION_FRAME + "');\n");
        out.write("    if (oFrame) oFrame.src = szUrl; else window.location.href = szUrl;\n");
        out.write("  };\n");
        out.write("}\n");
        out.write("function MxTreeToggle(szUrl, szId) {\n");
        out.write("  var oDiv = document.getElementById('MXTREE_' + szId);\n");
        out.write("  var oExp = document.getElementById('MXTREE_EXP_' + szId);\n");
        // With no children div, or a hidden one, the click means expand.
        out.write("  var bExpand = (oDiv == null) || (oDiv.style.display == 'none');\n");
        // Children that are already loaded are shown or hidden at once on the client. The request
        // is still sent so that the server's expansion model follows.
        out.write("  if (oDiv != null && oDiv.getAttribute('mxloaded') == 'true') {\n");
        out.write("    oDiv.style.display = bExpand ? 'block' : 'none';\n");
        out.write("    if (oExp) oExp.innerHTML = bExpand ? '&#9660;' : '&#9658;';\n");
        out.write("  }\n");
        out.write("  MxIframeLoad(szUrl + '&expanded=' + (bExpand ? 'true' : 'false'));\n");
        out.write("}\n");
        out.write("function MxTreeSelect(szUrl, bSelected) {\n");
        out.write("  MxIframeLoad(szUrl + '&selected=' + (bSelected ? 'true' : 'false'));\n");
        out.write("}\n");
        out.write("function MxTreeMark(szTree, szId) {\n");
        out.write("  var oTree = document.getElementById(szTree);\n");
        out.write("  if (oTree == null) return;\n");
        // Clears the old highlight among the tree's labels before marking the new one. This keeps
        // a single highlighted label in single-selection mode.
        out.write("  var oLabels = oTree.getElementsByTagName('span');\n");
        out.write("  for (var i = 0; i < oLabels.length; i++)\n");
        out.write("    if (oLabels[i].className == 'mxtree-label-selected') oLabels[i].className = 'mxtree-label';\n");
        out.write("  var oLabel = document.getElementById('MXTREE_LABEL_' + szId);\n");
        out.write("  if (oLabel) oLabel.className = 'mxtree-label-selected';\n");
        out.write("}\n");
        out.write("function MxTreeState(szId, szState) {\n");
        out.write("  var oBox = document.getElementById('MXTREE_SEL_' + szId);\n");
        out.write("  if (oBox == null) return;\n");
        // State "1" or "3" checks the box, and "2" or "3" adds the partial style. For example, "2"
        // gives an unchecked box with the partial style.
        out.write("  oBox.checked = (szState == '1' || szState == '3');\n");
        out.write("  oBox.className = (szState == '2' || szState == '3') ? 'mxtree-partial' : 'mxtree-box';\n");
        out.write("}\n");
        out.write("</script>\n");
    }

    /** Writes the whole tree (the children of the root), then the hidden action frame. */
    public void dumpTree(Writer out) throws IOException
    {
        out.write("<div id='" + m_szId + "' class='mxtree'>\n");
        dumpTreeContent(out);
        out.write("</div>\n");
        out.write("<script type='text/javascript' language='JavaScript'>\n");
        // The hidden action frame is written only if the page has none yet, so several trees share
        // one frame.
        out.write("if (!document.getElementById('" + MxHtmlUtil.ID_ACTION_FRAME + "')) document.write(\"<iframe id='"
                + MxHtmlUtil.ID_ACTION_FRAME + "' name='" + MxHtmlUtil.ID_ACTION_FRAME
                + "' style='display:none' width='0' height='0' frameborder='0'></iframe>\");\n");
        out.write("</script>\n");
    }

    /**
     * Writes the tree for a page loaded in a hidden frame: the script at its end copies the
     * tree into the tree of the same id in the parent page.
     */
    public void dumpTreeForCopying(Writer out) throws IOException
    {
        // The copy div takes a "_COPY" suffix so its id differs from the tree it replaces in the
        // parent page.
        out.write("<div id='" + m_szId + "_COPY'>\n");
        dumpTreeContent(out);
        out.write("</div>\n");
        out.write("<script type='text/javascript' language='JavaScript'>\n");
        out.write("var oTree = parent.document.getElementById('" + m_szId + "');\n");
        out.write("if (oTree) oTree.innerHTML = document.getElementById('" + m_szId + "_COPY').innerHTML;\n");
        out.write("</script>\n");
    }

    private void dumpTreeContent(Writer out) throws IOException
    {
        // Only a DefaultMutableTreeNode root is drawn. Otherwise the tree div stays empty.
        if (m_treeModel == null || !(m_treeModel.getRoot() instanceof DefaultMutableTreeNode))
            return;
        // The root itself gets no row; its children start at depth 0.
        dumpChildren(0, (DefaultMutableTreeNode) m_treeModel.getRoot(), 0, out);
    }

    /** Writes the "expand all" and "collapse all" links. */
    public void dumpExpansionButtons(Writer out) throws IOException
    {
        MxResourceBean rb = new MxResourceBean(m_locale, BUNDLE);
        out.write("<div class='mxtree-buttons'>");
        // The url is HTML-encoded because it sits inside a single-quoted href attribute.
        out.write("<a class='mxtree-anchor' href='javascript:MxIframeLoad(\""
                + MxHtmlUtil.encodeHtmlEntities(getActionUrl(MxTreeController.PARAM_EXPAND_ALL + "=true")) + "\")'>"
                + MxHtmlUtil.encodeHtmlEntities(rb.getString("tree.expandAll", "")) + "</a>&nbsp;|&nbsp;");
        out.write("<a class='mxtree-anchor' href='javascript:MxIframeLoad(\""
                + MxHtmlUtil.encodeHtmlEntities(getActionUrl(MxTreeController.PARAM_EXPAND_ALL + "=false")) + "\")'>"
                + MxHtmlUtil.encodeHtmlEntities(rb.getString("tree.collapseAll", "")) + "</a>");
        out.write("</div>\n");
    }

    // ===========================================================================
    // Nodes
    // ===========================================================================

    /** Writes a node, and the branch below it as far as it is expanded, at a depth (0 = top). */
    public void dumpHtmlForBranchNode(String szDepth, DefaultMutableTreeNode node, Writer out) throws IOException
    {
        // When the given depth is not a number, level − 1 is used, which matches the depths of a
        // full draw. For example, a node at level 3 is drawn at depth 2.
        int iDepth = 0;
        try
        {
            iDepth = Integer.parseInt(szDepth);
        }
        catch (NumberFormatException e)
        {
            iDepth = node.getLevel() - 1;
        }
        dumpNode(iDepth, node, out);
    }

    /** Writes the children of a node from index iFrom, one page of them and a "more" link. */
    protected void dumpChildren(int iDepth, DefaultMutableTreeNode node, int iFrom, Writer out) throws IOException
    {
        int n = node.getChildCount();
        // The sum is done in long because iFrom plus Integer.MAX_VALUE, the unpaged size, would
        // overflow int. For example, with 250 children, a page size of 100 and iFrom 100, rows 100
        // to 199 are written and iEnd is 200.
        int iEnd = (int) Math.min((long) n, (long) iFrom + m_iPageSize);
        for (int i = iFrom; i < iEnd; i++)
            dumpNode(iDepth, (DefaultMutableTreeNode) node.getChildAt(i), out);
        // Remaining children get a "more" link. Continuing the example, the link asks for from=200
        // and the text is given the count 250 − 200 = 50.
        if (iEnd < n)
        {
            String szId = MxTreeUtil.getNodeIdForNode(node);
            MxResourceBean rb = new MxResourceBean(m_locale, BUNDLE);
            // The id MXTREE_MORE_<id> is the element handleMore's script replaces. The link is
            // indented one level deeper than the rows above it.
            out.write("<div id='MXTREE_MORE_" + MxHtmlUtil.encodeHtmlEntities(szId) + "' class='mxtree-more' style='padding-left:"
                    + (iDepth * INDENT + INDENT) + "px'><a class='mxtree-anchor' href='javascript:MxIframeLoad(\""
                    + MxHtmlUtil.encodeHtmlEntities(getActionUrl(MxTreeController.PARAM_MORE + "=" + urlEncode(szId)
                            + "&" + MxTreeController.PARAM_FROM + "=" + iEnd)) + "\")'>"
                    + MxHtmlUtil.encodeHtmlEntities(rb.getPlusOne("tree.more", String.valueOf(n - iEnd))) + "</a></div>\n");
        }
    }

    protected void dumpNode(int iDepth, DefaultMutableTreeNode node, Writer out) throws IOException
    {
        Object obj = node.getUserObject();
        MxTag tag = (obj instanceof MxTag) ? (MxTag) obj : null;
        // A hidden node writes nothing, not even its branch. It still takes a place in
        // dumpChildren's index range, so a page can show fewer rows than the page size.
        if (tag != null && MxHtmlUtil.isTagFlagSet(tag, "hidden"))
            return;
        String szId = MxTreeUtil.getNodeIdForNode(node);
        String szIdHtml = MxHtmlUtil.encodeHtmlEntities(szId);
        // The "is_branch" flag gives a node with no children an expander, so it can be expanded
        // and loaded on demand.
        boolean bBranch = !node.isLeaf() || (tag != null && MxHtmlUtil.isTagFlagSet(tag, "is_branch"));
        String szDom = tag == null ? "" : MxHtmlUtil.getDomAttrHtml(tag);
        int iPad = iDepth * INDENT;

        if (!bBranch)
        {
            out.write("<div id='OUTER_DIV_" + szIdHtml + "' class='mxtree-leaf' style='white-space:nowrap;padding-left:"
                    + iPad + "px'" + szDom + "><span class='mxtree-expander'>&nbsp;&nbsp;&nbsp;</span>");
            dumpNodeLine(szId, node, tag, out);
            out.write("</div>\n");
            return;
        }

        boolean bExpanded = m_expansionModel != null && m_expansionModel.isExpanded(szId);
        // An expanded branch with no children yet is written as not loaded. A later toggle then
        // does not just show an empty div but waits for the server's answer.
        boolean bLoaded = bExpanded && node.getChildCount() > 0;
        out.write("<div id='" + szIdHtml + "' class='mxtree-cascade'" + szDom + ">");
        out.write("<div class='mxtree-line' style='white-space:nowrap;padding-left:" + iPad + "px'>");
        // The url and id are first encoded for a script string and then for the single-quoted href
        // that holds the script.
        out.write("<a id='MXTREE_EXP_" + szIdHtml + "' class='mxtree-expander' href='javascript:MxTreeToggle(\""
                + MxHtmlUtil.encodeHtmlEntities(MxHtmlUtil.encodeJScriptEntities(
                        getActionUrl(MxTreeController.PARAM_EXPAND + "=" + urlEncode(szId))))
                + "\", \"" + MxHtmlUtil.encodeHtmlEntities(MxHtmlUtil.encodeJScriptEntities(szId)) + "\")'>"
                + (bExpanded ? "&#9660;" : "&#9658;") + "</a>&nbsp;");
        dumpNodeLine(szId, node, tag, out);
        out.write("</div>\n");
        // Collapsed or empty branches get an empty, hidden children div. The controller's expand
        // script fills this div later.
        out.write("<div id='MXTREE_" + szIdHtml + "' class='mxtree-children' mxloaded='" + bLoaded
                + "' style='display:" + (bExpanded ? "block" : "none") + "'>\n");
        // Children are written only for loaded branches, so collapsed subtrees add no HTML to the
        // page.
        if (bLoaded)
            dumpChildren(iDepth + 1, node, 0, out);
        out.write("</div></div>\n");
    }

    /** Writes the selection box, status icon, image and label of a node. */
    protected void dumpNodeLine(String szId, DefaultMutableTreeNode node, MxTag tag, Writer out) throws IOException
    {
        String szIdHtml = MxHtmlUtil.encodeHtmlEntities(szId);
        String szSelectUrl = getActionUrl(MxTreeController.PARAM_SELECT + "=" + urlEncode(szId));
        boolean bDisabled = tag != null && MxHtmlUtil.isTagFlagSet(tag, "disabled");
        // "disabled_branch" only blocks selection. A plain "disabled" node also loses its link and
        // gets the disabled label style.
        boolean bNoSelect = bDisabled || (tag != null && MxHtmlUtil.isTagFlagSet(tag, "disabled_branch"));
        boolean bSingle = m_selectionModel != null
                && m_selectionModel.getSelectionMode() == TreeSelectionModel.SINGLE_TREE_SELECTION;
        String szState = getSelectionState(node);
        StringBuffer buf = new StringBuffer();

        // Checkboxes appear only with a selection model that is not single selection. Single
        // selection marks the label instead.
        if (m_selectionModel != null && !bSingle)
        {
            buf.append("<input type='checkbox' id='MXTREE_SEL_").append(szIdHtml).append("' class='")
               .append("2".equals(szState) || "3".equals(szState) ? "mxtree-partial" : "mxtree-box").append('\'');
            if ("1".equals(szState) || "3".equals(szState))
                buf.append(" checked");
            if (bNoSelect)
                buf.append(" disabled");
            else
                buf.append(" onclick='").append(MxHtmlUtil.encodeHtmlEntities("MxTreeSelect(\""
                        + MxHtmlUtil.encodeJScriptEntities(szSelectUrl) + "\", this.checked)")).append('\'');
            buf.append(">");
        }

        if (tag != null)
        {
            String szStatus = tag.getAttr("mx_status_value");
            if (szStatus != null)
            {
                // The status image is written whenever the attribute exists, so MXTREE_STATUS_<id>
                // is present. It is hidden when the value is not a number, when it maps to no
                // icon, or when "status_hidden" is set.
                String szIcon = MxStatusIcon.NONE.getIcon();
                try
                {
                    szIcon = MxStatusIcon.mapFromNodeStatus(Integer.parseInt(szStatus.trim())).getIcon();
                }
                catch (NumberFormatException e)
                {
                    // not a status number: no icon
                }
                boolean bHidden = MxHtmlUtil.isTagFlagSet(tag, "status_hidden") || szIcon.equals(MxStatusIcon.NONE.getIcon());
                buf.append("<img id='MXTREE_STATUS_").append(szIdHtml).append("' src='").append(szIcon)
                   .append("' border='0' align='middle'").append(bHidden ? " style='display:none'" : "").append(">&nbsp;");
            }
            String szImg = tag.getAttr("img");
            if (szImg != null)
                buf.append("<img src='").append(MxHtmlUtil.encodeHtmlEntities(szImg)).append("' border='0' align='middle'>&nbsp;");
        }

        // A user object that is not an MxTag is shown as encoded text from String.valueOf. A null
        // user object therefore shows as "null".
        String szLabel = tag != null ? MxHtmlUtil.getLabelHtml(tag)
                : MxHtmlUtil.encodeHtmlEntities(String.valueOf(node.getUserObject()));
        if (tag != null && MxHtmlUtil.isTagFlagSet(tag, "bold"))
            szLabel = "<b>" + szLabel + "</b>";
        String szTitle = tag == null ? null : tag.getAttr("title");
        String szTitleAttr = szTitle == null ? "" : " title='" + MxHtmlUtil.encodeHtmlEntities(szTitle) + "'";
        // The selected style is used only in single-selection mode. In multi-selection mode the
        // checkbox shows the state.
        String szClass = bDisabled ? "mxtree-label-disabled"
                : (bSingle && "1".equals(szState) ? "mxtree-label-selected" : "mxtree-label");
        buf.append("<span id='MXTREE_LABEL_").append(szIdHtml).append("' class='").append(szClass).append('\'')
           .append(szTitleAttr).append('>');
        String szUrl = tag == null ? null : tag.getAttr("url");
        // A disabled node or an empty url gives no navigation link. In single mode the link's
        // onclick also selects the node.
        if (!bDisabled && szUrl != null && szUrl.length() > 0)
        {
            buf.append("<a href='").append(MxHtmlUtil.encodeHtmlEntities(szUrl)).append('\'');
            String szTarget = tag.getAttr("target");
            if (szTarget != null)
                buf.append(" target='").append(MxHtmlUtil.encodeHtmlEntities(szTarget)).append('\'');
            if (bSingle && !bNoSelect)
                buf.append(" onclick='").append(MxHtmlUtil.encodeHtmlEntities("MxTreeSelect(\""
                        + MxHtmlUtil.encodeJScriptEntities(szSelectUrl) + "\", true)")).append('\'');
            buf.append('>').append(szLabel).append("</a>");
        }
        else if (bSingle && !bNoSelect)
            buf.append("<a href='javascript:MxTreeSelect(\"")
               .append(MxHtmlUtil.encodeHtmlEntities(MxHtmlUtil.encodeJScriptEntities(szSelectUrl)))
               .append("\", true)'>").append(szLabel).append("</a>");
        else
            buf.append(szLabel);
        buf.append("</span>");
        out.write(buf.toString());
    }

    /**
     * A plain TreeSelectionModel can only give "0" or "1". Partial states come only from
     * MxTreeSelectionModel.
     */
    protected String getSelectionState(DefaultMutableTreeNode node)
    {
        if (m_selectionModel instanceof MxTreeSelectionModel)
            return ((MxTreeSelectionModel) m_selectionModel).getSelectionState(node);
        if (m_selectionModel != null && m_selectionModel.isPathSelected(MxTreeUtil.getPathFromNode(node)))
            return "1";
        return "0";
    }

    /** The url handler with this tree's id and the given action parameters. */
    protected String getActionUrl(String szParams)
    {
        // When the handler already has a query, the tree parameters are joined with "&". For
        // example, "page.jsp?a=1" with id "MX_TREE" and "expand=x" gives
        // "page.jsp?a=1&tree=MX_TREE&expand=x".
        return m_szUrlHandler + (m_szUrlHandler.indexOf('?') >= 0 ? "&" : "?")
                + MxTreeController.PARAM_TREE + "=" + urlEncode(m_szId) + "&" + szParams;
    }

    static String urlEncode(String sz)
    {
        try
        {
            // Every Java platform must support UTF-8, so the catch exists only because the
            // exception is checked.
            return java.net.URLEncoder.encode(sz, "UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            return sz;
        }
    }
}
