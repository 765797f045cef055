<%-- The automatic event handling tasks (ActionOnEventsManageBean): the tasks' table with their actions, the
     jobs of the chosen task ("row") with the results of the chosen job ("jobRow"); "delete", "enableDisable",
     "copy" (as "newName") act on the chosen task, "new" and "edit" open ActionOnEvents.jsp. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.actiononevents.ActionOnEventsTableModel" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="aoeManageBean" class="com.hp.mx.portal.actiononevents.ActionOnEventsManageBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    aoeManageBean.initBean(out, loginBean);
    ActionOnEventsTableModel tasks = new ActionOnEventsTableModel();
    aoeManageBean.getColumnNames(tasks);
    aoeManageBean.refreshTasks(out, tasks);
    int row = request.getParameter("row") != null ? Integer.parseInt(request.getParameter("row")) : -1;
    if (row >= 0 && row < tasks.getRowCount())
    {
        if (request.getParameter("edit") != null)
        {
            response.sendRedirect("/mxportal/actiononevents/ActionOnEvents.jsp?reqType=edit&taskGuid=" + aoeManageBean.getTaskObjectId(row).getGUID());
            return;
        }
        boolean changed = false;
        if (request.getParameter("delete") != null)
        {
            changed = aoeManageBean.deleteActionOnEventsTask(row, out);
        }
        else if (request.getParameter("enableDisable") != null)
        {
            changed = aoeManageBean.enableDisableActionOnEventsTask(row, out);
        }
        else if (request.getParameter("copy") != null)
        {
            changed = aoeManageBean.copyActionOnEventsTask(row, request.getParameter("newName"), out);
        }
        if (changed)
        {
            aoeManageBean.refreshTasks(out, tasks);
            row = -1;
        }
    }
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3>Automatic Event Handling</h3>
<form method="post" action="/mxportal/actiononevents/ManageActionOnEvents.jsp">
<table id="ID_AOE_TASKS" class="mxtable">
<tr><th class="mxtable-header"></th><% for (int c = 0; c < tasks.getColumnCount(); c++) { %><th class="mxtable-header"><%= tasks.getColumnName(c) %></th><% } %></tr>
<% for (int r = 0; r < tasks.getRowCount(); r++) { %>
<tr><td class="mxtable-content"><input type="radio" name="row" value="<%= r %>"<%= r == row ? " checked" : "" %>></td>
<% for (int c = 0; c < tasks.getColumnCount(); c++) { %><td class="mxtable-content"><%= tasks.getValueAt(r, c) %></td><% } %></tr>
<% } %>
</table>
<input type="submit" name="show" value="Show Jobs">
<input type="submit" name="edit" value="Edit">
<input type="submit" name="enableDisable" value="Enable / Disable">
<input type="submit" name="delete" value="Delete">
<input type="text" name="newName"> <input type="submit" name="copy" value="Copy">
<input type="button" value="New" onclick="location.href='/mxportal/actiononevents/ActionOnEvents.jsp?reqType=new'">
</form>
<% if (row >= 0 && row < tasks.getRowCount()) {
       ActionOnEventsTableModel jobs = new ActionOnEventsTableModel();
       aoeManageBean.getJobsTableColumnNames(jobs);
       aoeManageBean.refreshJobs(out, row, jobs); %>
<table id="ID_AOE_JOBS" class="mxtable">
<tr><% for (int c = 0; c < jobs.getColumnCount(); c++) { %><th class="mxtable-header"><%= jobs.getColumnName(c) %></th><% } %></tr>
<% for (int r = 0; r < jobs.getRowCount(); r++) { %>
<tr><% for (int c = 0; c < jobs.getColumnCount(); c++) { %><td class="mxtable-content"><%= jobs.getValueAt(r, c) %></td><% } %></tr>
<% } %>
</table>
<% } %>
</body>
</html>
