<%-- The reports (ReportsManageBean): their table with the systems each reports on; "run" opens the chosen
     report ("row") in ReportsResult.jsp, "edit" in ReportsConfig.jsp, "delete" removes it, "copy" copies it as
     "newRptName"; "new" opens ReportsConfig.jsp for a new report. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.reporting.ReportsManageTableModel, java.net.URLEncoder" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="reportsManageBean" class="com.hp.mx.portal.reporting.ReportsManageBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    reportsManageBean.initBean(out, loginBean);
    ReportsManageTableModel reports = new ReportsManageTableModel();
    reportsManageBean.getColumnNames(reports);
    reportsManageBean.refreshTableModel(reports);
    int row = request.getParameter("row") != null ? Integer.parseInt(request.getParameter("row")) : -1;
    if (row >= 0 && row < reports.getRowCount())
    {
        if (request.getParameter("run") != null)
        {
            response.sendRedirect("/mxportal/reporting/ReportsResult.jsp?rName=" + URLEncoder.encode(reportsManageBean.getReportName(row), "UTF-8")
                + "&qG=" + URLEncoder.encode(reportsManageBean.getQueryGUID(row), "UTF-8") + "&qT=" + reportsManageBean.getQueryType(row));
            return;
        }
        if (request.getParameter("edit") != null)
        {
            response.sendRedirect("/mxportal/reporting/ReportsConfig.jsp?rName=" + URLEncoder.encode(reportsManageBean.getReportName(row), "UTF-8"));
            return;
        }
        if (request.getParameter("delete") != null)
        {
            reportsManageBean.deleteSelectedReport(row);
            reportsManageBean.refreshTableModel(reports);
        }
        else if (request.getParameter("copy") != null && reportsManageBean.copySelectedReport(row, request.getParameter("newRptName"), out))
        {
            reportsManageBean.refreshTableModel(reports);
        }
    }
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3>Reports</h3>
<form method="post" action="/mxportal/reporting/ReportsManage.jsp">
<table id="ID_REPORTS" class="mxtable">
<tr><th class="mxtable-header"></th><% for (int c = 0; c < reports.getColumnCount(); c++) { %><th class="mxtable-header"><%= reports.getColumnName(c) %></th><% } %></tr>
<% for (int r = 0; r < reports.getRowCount(); r++) { %>
<tr><td class="mxtable-content"><input type="radio" name="row" value="<%= r %>"></td>
<% for (int c = 0; c < reports.getColumnCount(); c++) { %><td class="mxtable-content"><%= reports.getValueAt(r, c) == null ? "" : reports.getValueAt(r, c) %></td><% } %></tr>
<% } %>
</table>
<input type="submit" name="run" value="Run">
<input type="submit" name="edit" value="Edit">
<input type="button" value="New" onclick="location.href='/mxportal/reporting/ReportsConfig.jsp'">
<input type="submit" name="delete" value="Delete">
<input type="text" name="newRptName"> <input type="submit" name="copy" value="Copy">
</form>
</body>
</html>
