<%-- The tree views of XeHdr.jsp: PageName viewContentsCollectionTree, a collection ("collectionLUID") with its
     collections, queries and systems (MxCollectionTreeModel); viewContentsListTree, the systems of the query
     "viewid" in their containers (MxTreeDataModel). The tree's actions (expand, select) come back to this page
     and are answered by its controller; a selected system joins the selection. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.html.tree.*, com.hp.mx.html.core.*, javax.swing.tree.DefaultMutableTreeNode" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="collectionTreeModel" class="com.hp.mx.portal.tree.MxCollectionTreeModel" scope="session"/>
<jsp:useBean id="treeDataModel" class="com.hp.mx.portal.tree.MxTreeDataModel" scope="session"/>
<jsp:useBean id="collectionTreeController" class="com.hp.mx.html.tree.MxTreeController" scope="session"/>
<jsp:useBean id="collectionTreeView" class="com.hp.mx.html.tree.MxTreeView" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    // a node checked or cleared in the tree joins or leaves the selection (its tag's mx_name is its GUID)
    String szSelect = request.getParameter(MxTreeController.PARAM_SELECT);
    DefaultMutableTreeNode selected = szSelect == null || collectionTreeController.getTreeModel() == null ? null
            : (DefaultMutableTreeNode) MxTreeUtil.getNodeFromId(collectionTreeController.getTreeModel(), szSelect);
    if (selected != null && "COLLECTION_TREE".equals(request.getParameter(MxTreeController.PARAM_TREE)))
    {
        String szGuid = ((MxTag) selected.getUserObject()).getAttr("mx_name");
        if ("true".equals(request.getParameter(MxTreeController.PARAM_SELECTED)))
        {
            loginBean.getSelectionBean().addByGuid(loginBean, szGuid);
        }
        else
        {
            loginBean.getSelectionBean().removeByGuid(loginBean, szGuid);
        }
    }
    if (collectionTreeController.checkUrlForControllerMessages(request, out))
    {
        return;
    }
    boolean bListTree = "viewContentsListTree".equals(request.getParameter("PageName"));
    MxTreeSelectionModel selection = new MxTreeSelectionModel();
    collectionTreeView.setId("COLLECTION_TREE");
    collectionTreeView.setUrlHandler(request.getRequestURI());
    collectionTreeController.setLocale(loginBean.getLocale());
    collectionTreeController.setTreeView(collectionTreeView);
    collectionTreeController.setExpansionModel(new MxDefaultTreeExpansionModel());
    collectionTreeController.setSelectionModel(selection);
    if (bListTree)
    {
        treeDataModel.setExpansionModel(collectionTreeController.getExpansionModel());
        treeDataModel.setSelectionModel(selection);
        treeDataModel.setTreeView(collectionTreeView);
        treeDataModel.initDataTree(loginBean, request.getParameter("viewid"));
        treeDataModel.loadSelectionsFromGlobalSelections();
        collectionTreeController.setTreeModel(treeDataModel.getTree());
    }
    else
    {
        collectionTreeModel.clearSets();
        collectionTreeModel.setCollectionLUID(request.getParameter("collectionLUID"));
        collectionTreeModel.setExpansionModel(collectionTreeController.getExpansionModel());
        collectionTreeModel.setSelectionModel(selection);
        collectionTreeModel.setTreeView(collectionTreeView);
        collectionTreeModel.initTree(loginBean);
        collectionTreeModel.loadSelectionsFromGlobalSelections();
        collectionTreeController.setTreeModel(collectionTreeModel.getTreeModel());
    }
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<script type="text/javascript" src="/mxportal/js/MxPortalApi.js"></script>
<% collectionTreeView.dumpHeadContent(out); %>
</head>
<body>
<% collectionTreeView.dumpExpansionButtons(out); %>
<% collectionTreeView.dumpTree(out); %>
</body>
</html>
