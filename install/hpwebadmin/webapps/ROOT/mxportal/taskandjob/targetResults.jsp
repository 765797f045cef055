<%-- The results of a job's selected target (the job formatter of MxTaskAndJobInstance under
     "taskAndJobTimeStamp"): its name, status and exit code, and the output of the tab asked for ("tab":
     STDOUT, STDERR or FILESCOPIED), a page of lines at a time ("page"). --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.taskandjob.MxTaskAndJobInstance, com.hp.mx.core.jobmanager.MxDefaultJobFormatter" %>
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
    if (request.getParameter("tab") != null)
    {
        formatter.selectTab(request.getParameter("tab"));
    }
    if (request.getParameter("page") != null)
    {
        formatter.setPageNum(Integer.parseInt(request.getParameter("page")));
    }
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<table>
<tr><td><%= formatter.getRB().getString("TARGET_NAME") %>:</td><td><%= formatter.getSelectedTargetName() %></td></tr>
<tr><td><%= formatter.getRB().getString("STATUS") %>:</td><td><%= formatter.getSelectedTargetStatus() %></td></tr>
<tr><td><%= formatter.getRB().getString("EXIT_CODE") %>:</td><td><%= formatter.getSelectedTargetExitCode() %></td></tr>
</table>
<% formatter.dumpTargetOutputPagingNumbers(out); %>
<div id="ID_TARGET_OUTPUT"><% formatter.dumpSelectedOutput(out); %></div>
</body>
</html>
