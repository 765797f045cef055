<%-- All tasks (MxTaskAndJob, instance MxTaskAndJobInstance under "taskAndJobTimeStamp"): the tasks' table, its
     selection and sorting (the table's URL handler), the selected task's details and jobs; ?taskID= opens with
     that task selected; "runNow", "delete" and "edit" (the task wizard) act on the selected task; a task's time
     filter opens the time filters. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.taskandjob.MxTaskAndJobInstance, com.hp.mx.portal.taskandjob.MxTaskAndJobMessages, com.hp.mx.html.table.MxTableView2" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="taskAndJob" class="com.hp.mx.portal.taskandjob.MxTaskAndJob" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    String timeStamp = request.getParameter("taskAndJobTimeStamp");
    MxTaskAndJobInstance inst = timeStamp == null ? null : (MxTaskAndJobInstance) taskAndJob.getInstance(timeStamp);
    if (inst == null)
    {
        timeStamp = taskAndJob.getNewTimeStamp();
        String taskID = request.getParameter("taskID");
        inst = taskAndJob.initializeAllTasks(loginBean, "".equals(taskID) ? null : taskID, timeStamp);
    }
    else if (inst.getTasksTableController().checkUrlForControllerMessages(request, out))
    {
        return;
    }
    inst.checkTimers();
    inst.selectTask();
    boolean[] buttons = inst.getButtonStateForSelectedTask();
    if (request.getParameter("edit") != null && buttons[1])
    {
        response.sendRedirect("/mxportal/taskandjob/taskWizard.jsp?taskID=" + inst.getSelectedTaskID());
        return;
    }
    if (request.getParameter("delete") != null && buttons[2])
    {
        inst.deleteTask();
        inst.selectTask();
    }
    else if (request.getParameter("runNow") != null && buttons[0])
    {
        inst.runTaskNow();
    }
    buttons = inst.getButtonStateForSelectedTask();
    MxTaskAndJobMessages messages = inst.getMessages();
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% MxTableView2.dumpStaticHeadContent(out); %>
<script type="text/javascript">
function displayPopupTimeFilter(szName) {
    window.open('/mxportal/taskandjob/timeFilters.jsp', 'timeFilters');
}
function mySelectionChanged(szId) {
    location.replace('/mxportal/taskandjob/allTasks.jsp?taskAndJobTimeStamp=<%= timeStamp %>');
}
</script>
</head>
<body>
<h3>All Tasks</h3>
<% for (int i = 0; i < messages.getNumMessages(); i++) { %><div class="error"><%= messages.getMessage(i) %></div><% } %>
<div id="ID_TASKS"><% inst.getTasksTableView().dumpWholeTable(out); %></div>
<form method="post" action="/mxportal/taskandjob/allTasks.jsp">
<input type="hidden" name="taskAndJobTimeStamp" value="<%= timeStamp %>">
<input type="submit" name="runNow" value="Run Now"<%= buttons[0] ? "" : " disabled" %>>
<input type="submit" name="edit" value="Edit"<%= buttons[1] ? "" : " disabled" %>>
<input type="submit" name="delete" value="Delete"<%= buttons[2] ? "" : " disabled" %>>
</form>
<div id="ID_TASK_DETAILS"><% inst.dumpTaskResultInfo(out); %></div>
<div id="ID_TASK_JOBS"><% inst.getJobsTableView().dumpWholeTable(out); %></div>
</body>
</html>
