/*
 * Supports the event search page: it loads the event criteria and their value trees, writes the
 * criteria drop-down as HTML, and turns the include and exclude event-type tree selections into
 * search criteria. The drop-down, getEventTypeTree and loadSearchCriteria read the lists and maps
 * that loadCriteriaLists fills. The page supplies the tree models through the two setters.
 * setEventTypeTags turns the event-type tree's nodes into MxTag objects, whose ids
 * setCriteriaValuesFromTree reads. setEventTypeTreeSelections turns stored tag ids back into
 * selections. eventsForNodeSearch builds a separate one-criterion dynamic query for a single named
 * node.
 */
package com.hp.mx.portal.search;

import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.CriteriaTag;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.core.MxTreeUtil;
import com.hp.mx.html.tree.MxTreeExpansionModel;
import com.hp.mx.html.tree.MxTreeSelectionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class MxEventSearchUI extends MxSearchUI
{
    protected Map    m_CritDBNameForSysNameMap = null;
    /**
     * Selection models for the include and exclude event-type trees. Either may stay null, and
     * each use of them in this class checks for null first, except setCriteriaValuesFromTree,
     * which receives its model as an argument.
     */
    protected MxTreeSelectionModel  m_includeEventTypeSelTree = null;
    protected MxTreeSelectionModel  m_excludeEventTypeSelTree = null;
    /**
     * Expansion models for the same two trees; this class only clears them.
     */
    protected MxTreeExpansionModel  m_includeEventTypeExpTree = null;
    protected MxTreeExpansionModel  m_excludeEventTypeExpTree = null;

    public MxEventSearchUI()
    {
        // Marks every search built through this object as an EVENT query.
        super.setQueryType(QueryType.EVENT);
    }

    public void setSelectionTreeModel( String szType ,MxTreeSelectionModel model )
    {
        // Any type other than exactly "include" stores the model in the exclude slot.
        if(szType.equals("include"))
        {
            m_includeEventTypeSelTree = model;
        }
        else
        {
            m_excludeEventTypeSelTree = model;
        }
    }

    public void setExpansionTreeModel( String szType ,MxTreeExpansionModel model )
    {
        // Same include/else split as setSelectionTreeModel.
        if(szType.equals("include"))
        {
            m_includeEventTypeExpTree = model;
        }
        else
        {
            m_excludeEventTypeExpTree = model;
        }
    }

    public void dumpInitCriteriaListBox( JspWriter out )
    {


        try
        {
            Iterator criteriaIter = m_InitCriteriaNameList.iterator();
            // i counts only the options actually written, so option values run without gaps even
            // when a name is skipped. Example: names A, B, C where B has no DB name give A the
            // value 0 and C the value 1.
            int i = 0;

            out.print( "<select id='criteria' " +
                "onClick='javascript:storeClickedCriteria(this);' onChange='updateCompBox(this)'>" );

            while(criteriaIter.hasNext())
            {

                Object oCritName = criteriaIter.next();

                Object oCritDBName = m_CritDBNameForNameMap.get(oCritName);

                // Names with no DB name get no option at all.
                if(oCritDBName != null)
                {
                    out.print( "<option value='" + i + "' name='" + oCritDBName +
                            "' id='" + oCritDBName + "'" );

                    // Event severity is preselected as the default criterion.
                    if (oCritDBName.equals("CriteriaByEventSeverity"))
                        out.print(" SELECTED");

                    out.print(">" + oCritName + "</option>");
                    i++;
                }
            }

            out.print( "</select>" );

        }
        catch(Throwable e)
        {

            // Errors are only printed to standard output, and whatever HTML was already written
            // stays in the page.
            System.out.println("dump criteria list error: " + e);
        }
    }

    protected void loadCriteriaLists( int filtered )
    {

        try
        {
            CriteriaDataObjectFactory criteriaFactory =
                m_queryCtrlr.getCriteriaFactory();

            List criteriaList = null;

            // A filtered value of 0 takes the full EVENT criteria list; any other value takes the
            // filtered list from the coalesced criteria.
            if(filtered == 0)
                criteriaList =  criteriaFactory.getCriteriaNameListByType(
                    QueryType.EVENT.getOrdinal());
            else
                criteriaList =  criteriaFactory.getFilteredNameListByTypeFromCoalesced(
                    QueryType.EVENT.getOrdinal());
            // Maps each localized title to its DB name. The loop below also inverts it into
            // m_CritNameForDBNameMap.
            m_CritDBNameForNameMap = m_queryCtrlr.getCriteriaTitleTable(criteriaList, m_locale);

            int i = 0;
            Iterator criteriaIter = m_CritDBNameForNameMap.keySet().iterator();

            // Fresh collections on each call, so reloading does not pile up entries from an
            // earlier load.
            m_InitCriteriaDBNameList = new ArrayList();
            m_InitCriteriaNameList = new ArrayList();
            m_CritNameForDBNameMap = new HashMap();
            m_CritCoalObjForDBNameMap = new HashMap();
            m_CritObjForDBNameMap = new HashMap();
            m_TextCriteriaList = new ArrayList();
            m_NumericCriteriaList = new ArrayList();

            while(criteriaIter.hasNext())
            {

                Object oCrit = criteriaIter.next();
                Object oCritDB = m_CritDBNameForNameMap.get(oCrit);

                m_InitCriteriaNameList.add(oCrit);
                m_InitCriteriaDBNameList.add(oCritDB);
                m_CritNameForDBNameMap.put(oCritDB,oCrit);

                // Two objects are kept per criterion, each with its value selection tree built.
                // loadSearchCriteria clones the coalesced one, and getEventTypeTree reads the
                // plain one.
                CriteriaDataObject oCriteria = criteriaFactory.getObjectFromCoalesced(oCritDB.toString());
                oCriteria = m_queryCtrlr.setCriteriaValueSelectionTree(oCriteria, m_locale);
                m_CritCoalObjForDBNameMap.put(oCritDB, oCriteria);

                oCriteria = criteriaFactory.getObject(oCritDB.toString());
                oCriteria = m_queryCtrlr.setCriteriaValueSelectionTree(oCriteria, m_locale);
                m_CritObjForDBNameMap.put(oCritDB, oCriteria);

                // Comparators are loaded for every criterion before the pruning check, including
                // ones removed just after.
                getComparatorsForCriteria(oCritDB.toString());

                // oCriteria here is the plain object. A flat, listable criterion that offers no
                // values is removed from every list and map filled above, so the drop-down never
                // shows it. The loop walks m_CritDBNameForNameMap, which is left untouched, so
                // these removals do not disturb the iteration.
                if(!oCriteria.isHierarchical() && oCriteria.isListable() &&
                    getValuesForCriteria(oCritDB.toString()).size() == 0)
                {
                    m_InitCriteriaNameList.remove(oCrit);
                    m_InitCriteriaDBNameList.remove(oCritDB);
                    m_CritNameForDBNameMap.remove(oCritDB);
                    m_CritCoalObjForDBNameMap.remove(oCritDB);
                    m_CritObjForDBNameMap.remove(oCritDB);
                }
            }
        }
        catch(Throwable e)
        {
            // A failure midway leaves the collections partly filled for the criteria handled so
            // far.
            System.out.println("load criteria error: " + e);
        }
    }

    public void clearEventTypeTrees()
    {
        if(m_includeEventTypeSelTree != null)
           m_includeEventTypeSelTree.clearSelection();
        if(m_includeEventTypeExpTree != null)
           m_includeEventTypeExpTree.clearExpansion();

        if(m_excludeEventTypeSelTree != null)
           m_excludeEventTypeSelTree.clearSelection();
        if(m_excludeEventTypeExpTree != null)
           m_excludeEventTypeExpTree.clearExpansion();
    }
    public void loadSearchCriteria( HttpServletRequest request )
    {
        // The base criteria load first, and the event-type tree criteria are added on top.
        super.loadSearchCriteria(request);

        if(m_includeEventTypeSelTree != null)
        {
            // A tree counts only when the page posted its parameter and something in it is
            // selected.
            if(request.getParameter("EventTypeIncludeTree") != null &&
                m_includeEventTypeSelTree.isSelectionEmpty() == false)
            {
                // Builds the criterion from a clone of the coalesced "CriteriaByEventType" entry,
                // which must be in the map. The value list is emptied, so only values from this
                // tree end up in it.
                CriteriaDataObject oDummyCriteria = (CriteriaDataObject)
                    ((CriteriaDataObject)
                    m_CritCoalObjForDBNameMap.get("CriteriaByEventType")).clone();
                oDummyCriteria.clearCriteriaDataValueList();
                oDummyCriteria.setIncludeCriteriaFlag();

                setCriteriaValuesFromTree(m_includeEventTypeSelTree,oDummyCriteria);

                m_LoadedCriteriaList.add(oDummyCriteria);
            }
        }

        if(m_excludeEventTypeSelTree != null)
        {
            if(request.getParameter("EventTypeExcludeTree") != null &&
                m_excludeEventTypeSelTree.isSelectionEmpty() == false)
            {
                // Mirrors the include case, but flags the criterion as an exclusion.
                CriteriaDataObject oDummyCriteria = (CriteriaDataObject)
                    ((CriteriaDataObject)
                    m_CritCoalObjForDBNameMap.get("CriteriaByEventType")).clone();
                oDummyCriteria.clearCriteriaDataValueList();
                oDummyCriteria.setExcludeCriteriaFlag();

                setCriteriaValuesFromTree(m_excludeEventTypeSelTree,oDummyCriteria);

                m_LoadedCriteriaList.add(oDummyCriteria);
            }
        }
    }

    public void setCriteriaValuesFromTree(MxTreeSelectionModel model, CriteriaDataObject oCriteria)
    {

        // An empty selection adds nothing.
        if(model.isSelectionEmpty())
            return;

        List selectedParents = new ArrayList();
        TreePath [] paths = model.getSelectionPaths();
        for(int i=0;i<paths.length;i++)
        {
            TreePath path = paths[i];
            TreeNode selectedNode = (TreeNode)path.getLastPathComponent();

            TreeNode parentNode = selectedNode.getParent();
            // Parents already recorded are skipped, so a fully selected parent contributes its id
            // once, however many of its children were selected.
            if(!selectedParents.contains(parentNode))
            {
                // Example: parent P has children A and B. If only A is selected, A's id is added.
                // If both are selected, P's id is added once in place of A and B.
                if(!model.areAllChildrenSelected(parentNode))
                {
                    Object oUserObject =
                        ((DefaultMutableTreeNode)selectedNode).getUserObject();

                    MxTag tag = null;

                    String tagId = "";

                    // A node with no user object adds an empty id; otherwise the user object must
                    // be an MxTag, as setEventTypeTags leaves it.
                    if(oUserObject != null)
                    {
                         tag = (MxTag) oUserObject;
                         tagId = tag.getAttr("id");
                    }

                    oCriteria.addCriteriaValue(tagId);
                }
                else
                {
                    selectedParents.add(parentNode);
                    Object oUserObject =
                        ((DefaultMutableTreeNode)parentNode).getUserObject();

                    MxTag tag = null;

                    String tagId = "";

                    if(oUserObject != null)
                    {
                         tag = (MxTag) oUserObject;
                         tagId = tag.getAttr("id");
                    }

                    oCriteria.addCriteriaValue(tagId);
                }
            }
        }
    }

    public void setEventTypeTreeSelections(TreeModel treeModel, boolean bIsInclude)
    {
        // The include branch needs the flag, a model and a non-empty tag list. The exclude branch
        // below runs whenever those are not all met, which includes bIsInclude being true with an
        // empty include list.
        if(bIsInclude == true &&
            m_includeEventTypeSelTree != null &&
            m_includeEventTypeTagList.isEmpty() == false)
        {

            Iterator tagIter = m_includeEventTypeTagList.iterator();
            String szTagId = "";
            TreeNode node = null;
            TreePath path = null;

            while(tagIter.hasNext())
            {
                szTagId = (tagIter.next()).toString();

                // Each stored id is expected to exist in treeModel, since the returned path is
                // used without a check.
                path = MxTreeUtil.getPathFromId(treeModel, szTagId);

                node = (TreeNode)path.getLastPathComponent();

                // Undoes setCriteriaValuesFromTree's shortening: a stored parent id stands for all
                // its children, so the parent gets state "1" and every child path is selected. A
                // leaf id selects only its own path.
                if(node.getChildCount() > 0)
                {
                    m_includeEventTypeSelTree.setSelectionState(node, "1");

                    TreePath childPath = null;
                    for(int i=0; i < node.getChildCount(); i++)
                    {
                        childPath = MxTreeUtil.getPathFromNode(node.getChildAt(i));
                        m_includeEventTypeSelTree.addSelectionPath(childPath);
                    }
                }
                else
                {
                    m_includeEventTypeSelTree.addSelectionPath(path);
                }
            }
         }
        else if(m_excludeEventTypeSelTree != null &&
                m_excludeEventTypeTagList.isEmpty() == false)
        {
            Iterator tagIter = m_excludeEventTypeTagList.iterator();
            String szTagId = "";
            TreePath path = null;
            TreeNode node = null;

            while(tagIter.hasNext())
            {
                szTagId = (tagIter.next()).toString();

                path = MxTreeUtil.getPathFromId(treeModel, szTagId);

                node = (TreeNode)path.getLastPathComponent();

                // Same parent/leaf expansion for the exclude tree.
                if(node.getChildCount() > 0)
                {
                    m_excludeEventTypeSelTree.setSelectionState(node, "1");

                    TreePath childPath = null;
                    for(int i=0; i < node.getChildCount(); i++)
                    {
                        childPath = MxTreeUtil.getPathFromNode(node.getChildAt(i));
                        m_excludeEventTypeSelTree.addSelectionPath(childPath);
                    }
                }
                else
                {
                    m_excludeEventTypeSelTree.addSelectionPath(path);
                }
            }

        }
    }

    public int eventsForNodeSearch(HttpServletRequest request)
    {
        // Returns the new query id. It returns 0 when the query is rejected as invalid, and stays
        // -1 on any other failure.
        int queryId = -1;
        try
        {
            String sNodeName = request.getParameter("nodeName");
            String sCriteria = "CriteriaByName";

            CriteriaDataObjectFactory criteriaFactory =
                m_queryCtrlr.getCriteriaFactory();

            CriteriaDataObject oCriteria = criteriaFactory.getObject(sCriteria);

            // The value selection tree is set up before the node name is added as a value.
            oCriteria.setCriteriaValueSelectionTree(m_locale);

            oCriteria.addCriteriaValue(sNodeName);

            // A dynamic EVENT query with the node name as its single criterion.
            Query newQuery = new Query("Dynamic", QueryType.EVENT.toString());

            newQuery.setDynamic(true);

            newQuery.addCriteriaObject(oCriteria, m_locale);
            try
            {
                queryId = m_queryCtrlr.addQuery(newQuery, m_locale);
            }
            catch(InvalidQueryException e)
            {
                System.out.println("save search error: " + e);
                // The rejected value is kept in m_InvalidValueMsg so the page can report it.
                m_InvalidValueMsg = e.getValue();
                return 0;
            }
        }
        catch(Throwable e)
        {
            System.out.println("Output error: " + e);
        }

         return queryId;
    }

    public TreeNode getEventTypeTree()
    {
        // Returns null until loadCriteriaLists has filled the object map.
        if(m_CritObjForDBNameMap == null)
            return null;

        DefaultMutableTreeNode eventTypeTreeRoot = new DefaultMutableTreeNode();

        // Needs the "CriteriaByEventType" entry. It reads the plain object, not the coalesced one.
        CriteriaDataObject oEventTypeCriteria =
            (CriteriaDataObject)m_CritObjForDBNameMap.get("CriteriaByEventType");
        oEventTypeCriteria.setCriteriaValueSelectionTree(m_locale);

        // The sort runs on the tree under the new root, not directly on the criterion's own tree.
        MxTreeUtil.cloneTree(oEventTypeCriteria.getCriteriaValueSelectionTree(),
            eventTypeTreeRoot);

        MxTreeUtil.sortTree(eventTypeTreeRoot,m_locale);

        return eventTypeTreeRoot;
    }

    public void setEventTypeTags(DefaultMutableTreeNode node)
    {
        // Every node's user object must be a CriteriaTag. It is replaced by an MxDefaultTag with
        // the same label and id, which is the form setCriteriaValuesFromTree and
        // setEventTypeTreeSelections work with.
        CriteriaTag critTag = (CriteriaTag) node.getUserObject();
        String szId = critTag.getID();
        String szLabel = critTag.getLabel();
        MxTag tag = new MxDefaultTag();
        tag.setAttr("label",szLabel);
        tag.setAttr("id",szId);
        node.setUserObject(tag);

        // Recurses depth-first, so every descendant is converted.
        for(int i=0; i < node.getChildCount(); i++)
            setEventTypeTags((DefaultMutableTreeNode) node.getChildAt(i));

    }
}
