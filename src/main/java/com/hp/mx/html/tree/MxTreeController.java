/*
 * Keeps one tree model together with its expansion model, selection model, view and load-on-demand
 * handler. Each setter hands the current models to the view, so the setters can be called in any
 * order. Action urls written by the view arrive at checkUrlForControllerMessages. It changes the
 * expansion or selection state and writes a small HTML page for the hidden frame. In that page a
 * div carries any new HTML, and a script copies that HTML into the parent page or reloads the
 * parent.
 */
package com.hp.mx.html.tree;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxTreeUtil;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Ties an html tree together: the tree model, the expansion and selection models, the view
 * and the handler that loads branches on demand. The page at the view's url handler passes
 * each request to checkUrlForControllerMessages, which carries out the view's actions
 * (expand or collapse a branch, select a node, expand or collapse all, show more children)
 * and answers with the script that updates the page.
 */
public class MxTreeController
{
    private static final MxTracer DEBUG = new MxTracer(MxTreeController.class);

    /**
     * These parameter names are shared with MxTreeView, which builds the action urls from them.
     * Renaming one here changes both sides.
     */
    public static final String PARAM_TREE = "tree";
    public static final String PARAM_EXPAND = "expand";
    public static final String PARAM_EXPANDED = "expanded";
    public static final String PARAM_SELECT = "select";
    public static final String PARAM_SELECTED = "selected";
    public static final String PARAM_EXPAND_ALL = "expandAll";
    public static final String PARAM_MORE = "more";
    public static final String PARAM_FROM = "from";

    private TreeModel myTreeModel = null;
    private MxTreeView myView = null;
    /**
     * A fresh controller can expand nodes without a model being set first. The view receives it
     * once setTreeView is called.
     */
    private MxTreeExpansionModel myExpansionModel = new MxDefaultTreeExpansionModel();
    private TreeSelectionModel mySelectionModel = null;
    private MxTreeLoadOnDemandHandler myLoadOnDemandHandler = null;
    private Locale myLocale = Locale.getDefault();

    /**
     * A null locale falls back to the platform default. The view receives the same value, so both
     * format text alike.
     */
    public void setLocale(Locale locale)
    {
        myLocale = locale == null ? Locale.getDefault() : locale;
        updateView();
    }

    public void setTreeModel(TreeModel model)
    {
        myTreeModel = model;
        updateView();
    }

    public TreeModel getTreeModel()
    {
        return myTreeModel;
    }

    public void setTreeView(MxTreeView view)
    {
        myView = view;
        updateView();
    }

    public void setExpansionModel(MxTreeExpansionModel model)
    {
        myExpansionModel = model;
        updateView();
    }

    public MxTreeExpansionModel getExpansionModel()
    {
        return myExpansionModel;
    }

    public void setSelectionModel(TreeSelectionModel model)
    {
        mySelectionModel = model;
        updateView();
    }

    public TreeSelectionModel getSelectionModel()
    {
        return mySelectionModel;
    }

    /**
     * The handler is kept here alone. Only handleExpand uses it, and the view never needs it.
     */
    public void setLoadOnDemandHandler(MxTreeLoadOnDemandHandler handler)
    {
        myLoadOnDemandHandler = handler;
    }

    /**
     * Until a view is set, the models are only stored. Setting the view later pushes all four at
     * once.
     */
    private void updateView()
    {
        if (myView != null)
            myView.setModels(myTreeModel, myExpansionModel, mySelectionModel, myLocale);
    }

    /** Expands every ancestor of the node with the given id, so that the node shows. */
    public void expandPathUpToId(String szId)
    {
        // Only the ancestors are expanded, up to and including the root, and the node itself is
        // left as it was. An unknown id or a missing expansion model changes nothing.
        TreeNode node = MxTreeUtil.getNodeFromId(myTreeModel, szId);
        if (node == null || myExpansionModel == null)
            return;
        for (TreeNode parent = node.getParent(); parent != null; parent = parent.getParent())
            myExpansionModel.setExpanded(MxTreeUtil.getNodeIdForNode(parent), true);
    }

    /**
     * Carries out an action of this controller's view: the request must name the view's
     * tree. Writes the answering HTML and script to out and returns true when the request
     * was one.
     */
    public boolean checkUrlForControllerMessages(ServletRequest request, Writer out) throws IOException
    {
        // A request for another tree, or any request made before both a view and a model are set,
        // returns false. This lets several controllers on one page each inspect the same request.
        if (myView == null || myTreeModel == null || !myView.getId().equals(request.getParameter(PARAM_TREE)))
            return false;
        DEBUG.enter("checkUrlForControllerMessages");
        String szExpand = request.getParameter(PARAM_EXPAND);
        String szSelect = request.getParameter(PARAM_SELECT);
        String szExpandAll = request.getParameter(PARAM_EXPAND_ALL);
        String szMore = request.getParameter(PARAM_MORE);
        // Only one action runs per request, checked in this order: expand, select, expand all,
        // more. A request that names this tree but carries none of them still returns true and
        // writes nothing.
        if (szExpand != null)
            handleExpand(szExpand, !"false".equals(request.getParameter(PARAM_EXPANDED)), out);
        else if (szSelect != null)
            handleSelect(szSelect, "true".equals(request.getParameter(PARAM_SELECTED)), out);
        else if (szExpandAll != null)
        {
            // Any value other than "true", such as "false" or "yes", collapses everything.
            boolean bExpand = "true".equals(szExpandAll);
            if (!bExpand)
                myExpansionModel.clearExpansion();
            else if (myTreeModel.getRoot() instanceof DefaultMutableTreeNode)
            {
                // The breadth-first walk includes the root, so the root's id is marked expanded
                // too. Expand all only works when the root is a DefaultMutableTreeNode.
                Enumeration e = ((DefaultMutableTreeNode) myTreeModel.getRoot()).breadthFirstEnumeration();
                while (e.hasMoreElements())
                {
                    TreeNode node = (TreeNode) e.nextElement();
                    // A leaf here means a node with no children yet. A load-on-demand branch that
                    // is still empty is therefore not expanded, and its children are not loaded.
                    if (!node.isLeaf())
                        myExpansionModel.setExpanded(MxTreeUtil.getNodeIdForNode(node), true);
                }
            }
            // Many branches change at once, so the parent page is reloaded. It is then drawn again
            // from the updated expansion model.
            writeScript(out, "parent.location.href = parent.location.href;");
        }
        else if (szMore != null)
            handleMore(szMore, request.getParameter(PARAM_FROM), out);
        DEBUG.exit("checkUrlForControllerMessages");
        return true;
    }

    /**
     * A collapse only records the state. The page's MxTreeToggle has already hidden the loaded
     * children, so nothing is written back.
     */
    private void handleExpand(String szId, boolean bExpand, Writer out) throws IOException
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) MxTreeUtil.getNodeFromId(myTreeModel, szId);
        if (node == null)
            return;
        // The expanded state is recorded before the children are loaded. Even when loading finds
        // nothing, the branch is remembered as open.
        myExpansionModel.setExpanded(szId, bExpand);
        if (!bExpand)
            return;
        Object obj = node.getUserObject();
        boolean bOnDemand = obj instanceof com.hp.mx.html.core.MxTag
                && MxHtmlUtil.isTagFlagSet((com.hp.mx.html.core.MxTag) obj, "load_on_demand");
        // Children are loaded only the first time: the node must be flagged, still have no
        // children, and have a handler set. Once loaded children exist, later expands just redraw
        // them.
        if (bOnDemand && node.getChildCount() == 0 && myLoadOnDemandHandler != null)
        {
            DefaultMutableTreeNode loaded = myLoadOnDemandHandler.getChildTreeForTreeNode(szId, node);
            if (loaded != null)
            {
                // DefaultMutableTreeNode.add first removes a child from its old parent. Adding
                // while enumerating loaded would therefore change the list being walked, so the
                // children are copied into a list first.
                List children = new ArrayList();
                for (Enumeration e = loaded.children(); e.hasMoreElements();)
                    children.add(e.nextElement());
                for (int i = 0; i < children.size(); i++)
                    node.add((DefaultMutableTreeNode) children.get(i));
            }
        }
        StringWriter html = new StringWriter();
        // Top-level rows are drawn at depth 0 for tree level 1, so a node at level L has its
        // children drawn at depth L. For example, a node at level 2 has its children indented 2 ×
        // 16 = 32 px.
        myView.dumpChildren(node.getLevel(), node, 0, html);
        // The script finds the parent page's children div and expander by the ids MxTreeView gives
        // them. It copies in the HTML written just before, marks the div as loaded so later
        // toggles stay on the client, shows it, and sets the down arrow.
        writeResponse(out, html.toString(), "var oDiv = parent.document.getElementById('MXTREE_" + js(szId) + "');\n"
                + "if (oDiv) { oDiv.innerHTML = document.getElementById('MXTREE_RESPONSE').innerHTML;"
                + " oDiv.setAttribute('mxloaded', 'true'); oDiv.style.display = 'block'; }\n"
                + "var oExp = parent.document.getElementById('MXTREE_EXP_" + js(szId) + "');\n"
                + "if (oExp) oExp.innerHTML = '&#9660;';");
    }

    private void handleSelect(String szId, boolean bSelected, Writer out) throws IOException
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) MxTreeUtil.getNodeFromId(myTreeModel, szId);
        if (node == null || mySelectionModel == null)
            return;
        // The path runs from the root down to the node, matching the paths that MxTreeView checks
        // through isPathSelected.
        TreePath path = new TreePath(node.getPath());
        if (bSelected)
            mySelectionModel.addSelectionPath(path);
        else
            mySelectionModel.removeSelectionPath(path);

        StringBuffer script = new StringBuffer();
        // In single selection the page only moves the highlight to the new label. The server-side
        // state is already updated above.
        if (mySelectionModel.getSelectionMode() == TreeSelectionModel.SINGLE_TREE_SELECTION)
            script.append("if (parent.MxTreeMark) parent.MxTreeMark('").append(js(myView.getId())).append("', '")
                  .append(js(szId)).append("');\n");
        else if (mySelectionModel instanceof MxTreeSelectionModel)
        {
            MxTreeSelectionModel model = (MxTreeSelectionModel) mySelectionModel;
            // Sends the state of the node and of each ancestor, but not the root, since the root
            // has no row. A change below a branch can turn that branch's box partial ("2" or "3")
            // in complex mode.
            for (TreeNode n = node; n != null && n.getParent() != null; n = n.getParent())
                script.append("if (parent.MxTreeState) parent.MxTreeState('").append(js(MxTreeUtil.getNodeIdForNode(n)))
                      .append("', '").append(model.getSelectionState(n)).append("');\n");
        }
        // The page function named by the view is called only if it exists in the parent, and it
        // receives the tree id.
        String szOnChange = myView.getOnChange();
        if (szOnChange != null)
            script.append("if (parent.").append(szOnChange).append(") parent.").append(szOnChange).append("('")
                  .append(js(myView.getId())).append("');\n");
        writeScript(out, script.toString());
    }

    private void handleMore(String szId, String szFrom, Writer out) throws IOException
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) MxTreeUtil.getNodeFromId(myTreeModel, szId);
        if (node == null)
            return;
        // A missing or non-numeric "from" is logged and treated as 0, so the first page is drawn
        // again.
        int iFrom = 0;
        try
        {
            iFrom = Integer.parseInt(szFrom);
        }
        catch (NumberFormatException e)
        {
            DEBUG.exception(e);
        }
        StringWriter html = new StringWriter();
        myView.dumpChildren(node.getLevel(), node, iFrom, html);
        // The new rows are inserted where the old "more" link was, and the old link is removed. If
        // children still remain, the inserted HTML carries its own "more" link.
        writeResponse(out, html.toString(), "var oMore = parent.document.getElementById('MXTREE_MORE_" + js(szId) + "');\n"
                + "if (oMore) { oMore.insertAdjacentHTML('beforebegin', document.getElementById('MXTREE_RESPONSE').innerHTML);"
                + " oMore.parentNode.removeChild(oMore); }");
    }

    /**
     * The div id MXTREE_RESPONSE is fixed. The scripts of handleExpand and handleMore read it from
     * the document the frame has loaded.
     */
    private static void writeResponse(Writer out, String szHtml, String szScript) throws IOException
    {
        out.write("<div id='MXTREE_RESPONSE'>\n");
        out.write(szHtml);
        out.write("</div>\n");
        writeScript(out, szScript);
    }

    private static void writeScript(Writer out, String szScript) throws IOException
    {
        out.write("<script type='text/javascript' language='JavaScript'>\n");
        out.write(szScript);
        out.write("\n</script>\n");
    }

    /**
     * Ids are placed inside single-quoted script strings, so they pass through this before being
     * written.
     */
    private static String js(String sz)
    {
        return MxHtmlUtil.encodeJScriptEntities(sz);
    }
}
