<%-- The targets of a job (the job formatter of MxTaskAndJobInstance under "taskAndJobTimeStamp"): their
     table, its selection (the table's URL handler), and the selected target's results in the frame beside. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.taskandjob.MxTaskAndJobInstance, com.hp.mx.core.jobmanager.MxDefaultJobFormatter, com.hp.mx.html.table.MxTableView2" %>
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
    if (inst == null || !(inst.getJobFormatter() instanceof MxDefaultJobFormatter))
    {
        pageContext.forward("/mxportal/home/MxNotPrivileged.jsp");
        return;
    }
    MxDefaultJobFormatter formatter = (MxDefaultJobFormatter) inst.getJobFormatter();
    if (formatter.getJobTargetTableController().checkUrlForControllerMessages(request, out))
    {
        return;
    }
    boolean selected = formatter.selectTarget();
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% MxTableView2.dumpStaticHeadContent(out); %>
<script type="text/javascript">
function mySelectionChanged(szId) {
    location.replace(location.href);
}
</script>
</head>
<body>
<% formatter.getJobTargetTableView().dumpWholeTable(out); %>
<% if (selected) { %>
<script type="text/javascript">
if (parent.frames['targetResults']) parent.frames['targetResults'].location.replace('/mxportal/taskandjob/targetResults.jsp?tab=<%= formatter.getSelectedTab() %>&taskAndJobTimeStamp=<%= timeStamp %>');
</script>
<% } %>
</body>
</html>
