<%-- The disk threshold step of a task wizard (DiskThreshBean, bundle DiskThresholds): the thresholds and poll
     interval of the task's DiskThresholdDataModel (the task parameters of the wizard's instance under
     "timeStamp"); "save" checks and keeps them, then the wizard goes on to its next step. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.portal.taskandjob.MxTaskWizardInstance, com.hp.mx.core.tools.diskthresh.DiskThresholdDataModel, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="taskWizard" class="com.hp.mx.portal.taskandjob.MxTaskWizard" scope="session"/>
<jsp:useBean id="diskThresh" class="com.hp.mx.portal.taskandjob.DiskThreshBean" scope="page"/>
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
    MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "DiskThresholds");
    diskThresh.initialize(loginBean, rb);
    DiskThresholdDataModel model = inst.getTaskUserParameters() instanceof DiskThresholdDataModel
        ? (DiskThresholdDataModel) inst.getTaskUserParameters() : new DiskThresholdDataModel();
    diskThresh.setConfigObj(model);
    boolean next = false;
    if (request.getParameter("save") != null)
    {
        diskThresh.setPostSent(request.getParameter("save"));
        diskThresh.setCritical(request.getParameter("critical"));
        diskThresh.setCriticalReset(request.getParameter("criticalReset"));
        diskThresh.setWarning(request.getParameter("warning"));
        diskThresh.setWarningReset(request.getParameter("warningReset"));
        diskThresh.setAgentPollInterval(request.getParameter("interval"));
        if (diskThresh.updateConfigObj())
        {
            inst.setTaskUserParameters(model);
            next = true;
        }
    }
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<script type="text/javascript" src="/mxportal/taskandjob/taskWizard.js"></script>
<script type="text/javascript"><% inst.dumpTaskWizardPageArray(out); %></script>
</head>
<body<% if (next) { %> onload="MxTaskWizardGo(document.forms['wizard'], 1)"<% } %>>
<h3><%= inst.getToolName() %>: <%= rb.getString("title") %></h3>
<%= diskThresh.getPropertyStatusMsg() %>
<% diskThresh.displayErrorMessagesInHtml(out); %>
<form name="wizard" method="post" action="/mxportal/taskandjob/diskThresholds.jsp">
<input type="hidden" name="timeStamp" value="<%= timeStamp %>">
<table>
<tr><td><%= rb.getString("critical") %></td><td><input type="text" name="critical" value="<%= MxHtmlUtil.encodeHtmlEntities(diskThresh.getCritical()) %>"></td></tr>
<tr><td><%= rb.getString("criticalReset") %></td><td><input type="text" name="criticalReset" value="<%= MxHtmlUtil.encodeHtmlEntities(diskThresh.getCriticalReset()) %>"></td></tr>
<tr><td><%= rb.getString("warning") %></td><td><input type="text" name="warning" value="<%= MxHtmlUtil.encodeHtmlEntities(diskThresh.getWarning()) %>"></td></tr>
<tr><td><%= rb.getString("warningReset") %></td><td><input type="text" name="warningReset" value="<%= MxHtmlUtil.encodeHtmlEntities(diskThresh.getWarningReset()) %>"></td></tr>
<tr><td><%= rb.getString("interval") %></td><td><input type="text" name="interval" value="<%= MxHtmlUtil.encodeHtmlEntities(diskThresh.getAgentPollInterval()) %>"></td></tr>
</table>
<input type="button" value="<%= inst.getRB().getString("PREV_BUTTON") %>" onclick="MxTaskWizardGo(this.form, -1)">
<input type="submit" name="save" value="<%= inst.getRB().getString("NEXT_BUTTON") %>">
</form>
</body>
</html>
