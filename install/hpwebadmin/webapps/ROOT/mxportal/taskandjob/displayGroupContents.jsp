<%-- The tree of a collection's members a task wizard step chooses its targets (or, with "filter", its filters)
     from (MxTaskWizardInstance's tree under "timeStamp", built by MxTreeBuilder): "collection" names the
     collection as the collection list of the step gives it ("collectionID=GUID;..."); the tree's selecting and
     expanding (its URL handler) come back here. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.taskandjob.MxTaskWizardInstance, com.hp.mx.portal.taskandjob.MxTreeBuilder" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="taskWizard" class="com.hp.mx.portal.taskandjob.MxTaskWizard" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxTaskWizardInstance inst = (MxTaskWizardInstance) taskWizard.getInstance(request.getParameter("timeStamp"));
    if (inst == null)
    {
        pageContext.forward("/mxportal/home/MxNotPrivileged.jsp");
        return;
    }
    if (inst.getTreeViewController().checkUrlForControllerMessages(request, out))
    {
        return;
    }
    String collection = request.getParameter("collection");
    if (collection != null && collection.startsWith("collectionID="))
    {
        String guid = collection.substring("collectionID=".length()).split(";")[0];
        boolean filter = request.getParameter("filter") != null;
        inst.setTargetingFilters(filter);
        MxTreeBuilder builder = inst.getTreeBuilder();
        builder.clearSets();
        builder.setIsFilter(filter);
        builder.setListType(request.getParameter("listType"));
        builder.setSelectionType(request.getParameter("selectionType"));
        builder.setCollectionGUID(guid);
        builder.buildTree(false);
        inst.getTreeViewSelections().clearSelection();
        inst.getTreeViewController().setTreeModel(builder.getTreeModel());
    }
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% inst.getTreeView().dumpHeadContent(out); %>
</head>
<body>
<% if (inst.getTreeViewController().getTreeModel() != null) { inst.getTreeView().dumpTree(out); } %>
</body>
</html>
