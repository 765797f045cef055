<%-- Snapshot comparison (SnapshotComparisonBean, ShowNodeSnapshots): "guid" chooses the systems to compare
     (setCompareNodes); their snapshots are listed, one system's in a table whose selection is kept by its
     controller (the table's URL handler), several systems' one list each ("diff<system>"); "compare" compares
     the chosen snapshots in the chosen categories ("category", e.g. Software) with the first as the baseline
     (startSnapshot on a difference report) and shows the result (displayResult). --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.core.MxObj, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.core.nodemanager.MxNode, com.hp.mx.core.objectmodel.MxGUID, com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.core.tools.comparison.MxDiffReport, com.hp.mx.core.tools.comparison.MxDiffCategory, com.hp.mx.html.table.MxTableView2, com.hp.mx.html.core.MxHtmlUtil, java.util.*" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="snapshotComparisonBean" class="com.hp.mx.portal.reporting.SnapshotComparisonBean" scope="session"/>
<jsp:useBean id="showNodeSnapshots" class="com.hp.mx.portal.reporting.ShowNodeSnapshots" scope="session"/>
<jsp:useBean id="snapshotTable" class="com.hp.mx.html.core.MxSnapshotTable" scope="session"/>
<jsp:useBean id="snapshotTableView" class="com.hp.mx.html.table.MxTableView2" scope="session"/>
<jsp:useBean id="snapshotTableController" class="com.hp.mx.html.table.MxTableController" scope="session"/>
<jsp:useBean id="snapshotSelectionModel" class="com.hp.mx.html.table.MxDefaultTableSelectionModel" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    if (snapshotTableController.checkUrlForControllerMessages(request, out))
    {
        return;
    }
    snapshotComparisonBean.initBean(out, loginBean);
    snapshotComparisonBean.initialize(loginBean);
    String[] guids = request.getParameterValues("guid");
    if (guids != null)
    {
        List nodes = new ArrayList();
        for (int i = 0; i < guids.length; i++)
        {
            MxObj obj = new MxObj();
            if (obj.initFromGuid(loginBean, guids[i]))
            {
                nodes.add(obj);
            }
        }
        snapshotComparisonBean.setCompareNodes(nodes);
    }
    showNodeSnapshots.setLoginBean(loginBean);
    showNodeSnapshots.setJspWriter(out);
    showNodeSnapshots.setRequest(request);
    showNodeSnapshots.setResourceBundle(new MxResourceBean(loginBean.getLocale(), "SnapshotComparison"));
    showNodeSnapshots.setSnapshotTable(snapshotTable);
    showNodeSnapshots.setTableView(snapshotTableView);
    showNodeSnapshots.setTableController(snapshotTableController);
    showNodeSnapshots.setSelectionModel(snapshotSelectionModel);
    showNodeSnapshots.setSnapshotComparisonBean(snapshotComparisonBean);
    showNodeSnapshots.initialize();
    showNodeSnapshots.setPrev(request.getParameter("compare") != null);
    List nodes = snapshotComparisonBean.getNodeList();
    MxDiffReport diffReport = null;
    if (request.getParameter("compare") != null && !nodes.isEmpty())
    {
        snapshotComparisonBean.setSnapshotClear();
        if (nodes.size() == 1)
        {
            int[] rows = snapshotSelectionModel.getSelectedIndices();
            MxObj node = (MxObj) nodes.get(0);
            for (int i = 0; i < rows.length; i++)
            {
                snapshotComparisonBean.setNodesSnapshot(node.getHostName(), node.getMxNode().getDeviceKey(),
                    String.valueOf(snapshotTable.getSnapshot(rows[i]).getSnapshotID()));
            }
        }
        else
        {
            for (int i = 0; i < nodes.size(); i++)
            {
                MxObj node = (MxObj) nodes.get(i);
                String id = request.getParameter("diff" + node.getHostName());
                if (id != null)
                {
                    snapshotComparisonBean.setNodesSnapshot(node.getHostName(), node.getMxNode().getDeviceKey(), id);
                }
            }
        }
        String[] categories = request.getParameterValues("category");
        snapshotComparisonBean.setCompareCategories(categories == null ? new ArrayList() : Arrays.asList(categories));
        diffReport = MxDiffReport.getDiffReport();
        snapshotComparisonBean.startSnapshot(diffReport);
        diffReport.join(60000);
    }
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% MxTableView2.dumpStaticHeadContent(out); %>
<script type="text/javascript">
function singleSnapshotChanged(szId) {
}
</script>
</head>
<body>
<h3>Snapshot Comparison</h3>
<% if (diffReport != null) { %>
<div id="ID_COMPARISON_RESULT">
<% if (diffReport.isDone()) { snapshotComparisonBean.displayResult(out, diffReport); } else { %><%= MxHtmlUtil.encodeHtmlEntities(diffReport.getReportStatus()) %><% } %>
</div>
<% } else if (nodes.isEmpty()) { %>
<form method="post" action="/mxportal/reporting/SnapshotComparison.jsp">
<select name="guid" multiple size="8">
<%
    List all = loginBean.getNodeClient().getNodesForSessionUser();
    for (int i = 0; i < all.size(); i++)
    {
        MxNode node = (MxNode) all.get(i);
%><option value="<%= node.getObjectID().getGUID() %>"><%= MxHtmlUtil.encodeHtmlEntities(node.getNameString()) %></option>
<%  } %>
</select>
<input type="submit" value="Next">
</form>
<% } else { %>
<form method="post" action="/mxportal/reporting/SnapshotComparison.jsp">
<div id="ID_SNAPSHOTS"><% showNodeSnapshots.dumpSnapshots_fromBean(); %></div>
<select name="category" multiple size="6">
<% Vector categories = MxDiffCategory.getKnownCategories(snapshotComparisonBean.getOSName());
   for (int i = 0; i < categories.size(); i++) { %><option><%= categories.get(i) %></option><% } %>
</select>
<input type="submit" name="compare" value="Compare">
</form>
<% } %>
</body>
</html>
