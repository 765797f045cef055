<%-- All jobs (MxTaskAndJob, instance MxTaskAndJobInstance under "taskAndJobTimeStamp"): the jobs' table, its
     selection and sorting (the table's URL handler), and the selected job's results (dumpJobFormatter);
     ?jobID= opens with that job selected; "delete" and "stop" act on the selected job. --%>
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
        String jobID = request.getParameter("jobID");
        inst = taskAndJob.initializeAllJobs(loginBean, "".equals(jobID) ? null : jobID, timeStamp);
    }
    else if (inst.getJobsTableController().checkUrlForControllerMessages(request, out))
    {
        return;
    }
    inst.checkTimers();
    inst.selectJob();
    boolean[] buttons = inst.getButtonStateForSelectedJob();
    if (request.getParameter("delete") != null && buttons[1])
    {
        inst.deleteJob();
    }
    else if (request.getParameter("stop") != null && buttons[0])
    {
        inst.stopJob(request.getParameter("kill") != null);
    }
    MxTaskAndJobMessages messages = inst.getMessages();
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% MxTableView2.dumpStaticHeadContent(out); %>
<script type="text/javascript">
function mySelectionChanged(szId) {
    location.replace('/mxportal/taskandjob/allJobs.jsp?taskAndJobTimeStamp=<%= timeStamp %>');
}
</script>
</head>
<body>
<h3>All Jobs</h3>
<% for (int i = 0; i < messages.getNumMessages(); i++) { %><div class="error"><%= messages.getMessage(i) %></div><% } %>
<% inst.getJobsTableView().dumpWholeTable(out); %>
<form method="post" action="/mxportal/taskandjob/allJobs.jsp">
<input type="hidden" name="taskAndJobTimeStamp" value="<%= timeStamp %>">
<input type="submit" name="stop" value="Stop"<%= inst.getButtonStateForSelectedJob()[0] ? "" : " disabled" %>>
<input type="submit" name="delete" value="Delete"<%= inst.getButtonStateForSelectedJob()[1] ? "" : " disabled" %>>
</form>
<div id="ID_JOB_RESULTS"><% inst.dumpJobFormatter(out); %></div>
</body>
</html>
