<%-- A report definition (ReportsConfigBean, the one of the server): a new report, or the report "rName" to change
     (setReportObject): its name ("newReportName"), the system list it reports on ("query", a query's GUID: the
     current selection, of type 1) and the items of the report categories it shows ("item", their ids; the tree of
     ReportItemTreeBuilder at the user's privilege); "save" adds the report (reportAdd) or changes it
     (reportUpdate) and goes back to the reports; the bean writes its errors into the page. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.reporting.ReportsConfigBean, com.hp.mx.core.tools.reporting.ReportItemTreeBuilder, com.hp.mx.core.querymanager.Query, com.hp.mx.core.objectmodel.MxGUID, com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.html.core.MxTag, com.hp.mx.html.core.MxHtmlUtil, javax.swing.tree.DefaultMutableTreeNode, java.util.*" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    ReportsConfigBean reportsConfig = ReportsConfigBean.instance();
    reportsConfig.setLoginBean(loginBean);
    String rName = request.getParameter("rName");
    if (request.getParameter("save") == null)
    {
        reportsConfig.init(loginBean.getLocale());
        if (rName != null)
        {
            reportsConfig.setReportObject(loginBean.getReportClient().getReportByName(rName));
        }
    }
    else
    {
        StringBuffer items = new StringBuffer();
        String[] checked = request.getParameterValues("item");
        for (int i = 0; checked != null && i < checked.length; i++)
        {
            items.append(i == 0 ? "" : ",").append(checked[i]);
        }
        reportsConfig.setItemList(items.toString());
        reportsConfig.setCurrentSelectionType(1);
        reportsConfig.setCurrentSelectionID(new MxObjectID(new MxGUID(request.getParameter("query"))));
        boolean saved;
        if (rName != null)
        {
            reportsConfig.setReportName(rName);
            saved = reportsConfig.reportUpdate(out);
        }
        else
        {
            reportsConfig.setNewReportName(request.getParameter("newReportName"));
            saved = reportsConfig.reportAdd(out) > 0;
        }
        if (saved)
        {
            response.sendRedirect("/mxportal/reporting/ReportsManage.jsp");
            return;
        }
    }
    reportsConfig.setupPrivilege();
    Set chosen = new HashSet(Arrays.asList(reportsConfig.getItemList() == null ? new String[0] : reportsConfig.getItemList().split(",")));
    String target = reportsConfig.getSelectionID() == null ? "" : reportsConfig.getSelectionID().toString();
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3><%= rName == null ? "New Report" : MxHtmlUtil.encodeHtmlEntities(rName) %></h3>
<form method="post" action="/mxportal/reporting/ReportsConfig.jsp">
<% if (rName == null) { %>
<p>Name: <input type="text" name="newReportName" value="<%= MxHtmlUtil.encodeHtmlEntities(request.getParameter("newReportName")) %>"></p>
<% } else { %>
<input type="hidden" name="rName" value="<%= MxHtmlUtil.encodeHtmlEntities(rName) %>">
<% } %>
<p>Systems: <select name="query">
<%
    List queries = loginBean.getQueryClient().getQueryList();
    for (int i = 0; i < queries.size(); i++)
    {
        Query query = (Query) queries.get(i);
        if ("DeviceViews".equals(query.getQueryType()) && !query.isHidden() && !query.isDynamic())
        {
            String guid = query.getObjectID().getGUID().toString();
%><option value="<%= guid %>"<%= guid.equals(target) ? " selected" : "" %>><%= MxHtmlUtil.encodeHtmlEntities(query.getName()) %></option>
<%      }
    } %>
</select></p>
<ul>
<%
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) new ReportItemTreeBuilder().buildTree(
        reportsConfig.getViewDataPriv() ? 1024 : 0, loginBean.getLocale()).getRoot();
    for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();)
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
        if (node.isLeaf() && !node.getAllowsChildren())
        {
            MxTag tag = (MxTag) node.getUserObject();
            String id = tag.getAttr("id");
            String category = ((MxTag) ((DefaultMutableTreeNode) node.getParent()).getUserObject()).getAttr("label");
%><li><input type="checkbox" name="item" value="<%= id %>"<%= chosen.contains(id) ? " checked" : "" %>> <%= MxHtmlUtil.encodeHtmlEntities(category + ": " + tag.getAttr("label")) %></li>
<%      }
    } %>
</ul>
<input type="submit" name="save" value="Save">
</form>
</body>
</html>
