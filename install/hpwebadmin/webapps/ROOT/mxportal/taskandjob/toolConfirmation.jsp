<%-- The task wizard's confirmation of a command tool without parameters: what the tool runs and where
     (MxTaskWizardInstance), then the next step or the run. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.taskandjob.MxTaskWizardInstance" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="taskWizard" class="com.hp.mx.portal.taskandjob.MxTaskWizard" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    String timeStamp = request.getParameter("timeStamp");
    MxTaskWizardInstance inst = (MxTaskWizardInstance) taskWizard.getInstance(timeStamp);
    if (inst == null)
    {
        pageContext.forward("/mxportal/home/MxNotPrivileged.jsp");
        return;
    }
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<script type="text/javascript" src="/mxportal/taskandjob/taskWizard.js"></script>
<script type="text/javascript"><% inst.dumpTaskWizardPageArray(out); %></script>
</head>
<body>
<h3><%= inst.getToolName() %></h3>
<p><%= inst.getToolDescription() %></p>
<table>
<tr><td><%= inst.getRB().getString("TARGETS") %>:</td><td><%= inst.getSelectedNodesString() %></td></tr>
<tr><td><%= inst.getRB().getString("COMMAND") %>:</td><td><%= inst.getToolCommand() %></td></tr>
<% if (inst.haveStdout()) { %><tr><td colspan="2"><%= inst.getStdout() %></td></tr><% } %>
</table>
<form name="wizard" method="post" action="/mxportal/taskandjob/executeTask.jsp">
<input type="hidden" name="timeStamp" value="<%= timeStamp %>">
<input type="button" value="<%= inst.getRB().getString("PREV_BUTTON") %>" onclick="MxTaskWizardGo(this.form, -1)">
<% if (inst.isToolSchedulable()) { %><input type="button" value="<%= inst.getRB().getString("NEXT_BUTTON") %>" onclick="MxTaskWizardGo(this.form, 1)"><% } %>
<input type="submit" name="runNow" value="Run Now">
</form>
</body>
</html>
