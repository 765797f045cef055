<%-- The task wizard's step for the parameters of a tool (MxTaskWizardInstance: its prompts, required
     fields and private ones); the values go on as "mxParam" to the next step and the run. --%>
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
<script type="text/javascript"><% inst.dumpTaskWizardPageArray(out); inst.dumpReqParamString(out); %></script>
</head>
<body>
<h3><%= inst.getToolName() %></h3>
<form name="wizard" method="post" action="/mxportal/taskandjob/executeTask.jsp">
<input type="hidden" name="timeStamp" value="<%= timeStamp %>">
<table>
<% for (int i = 0; i < inst.getParameterLen(); i++) { %>
<tr><td><%= inst.getPrompt(i) %><%= inst.getReqField(i) ? " *" : "" %></td>
<td><input type="<%= inst.isPrivateParam(i) ? "password" : "text" %>" name="mxParam"></td></tr>
<% } %>
</table>
<input type="button" value="<%= inst.getRB().getString("PREV_BUTTON") %>" onclick="MxTaskWizardGo(this.form, -1)">
<% if (inst.isToolSchedulable()) { %><input type="button" value="<%= inst.getRB().getString("NEXT_BUTTON") %>" onclick="MxTaskWizardGo(this.form, 1)"><% } %>
<input type="submit" name="runNow" value="Run Now">
</form>
</body>
</html>
