<%-- The task wizard's schedule step: the task's name and when it runs (once at a date and time, periodically,
     or only when run by hand), the form MxTaskWizardInstance fills back after a round trip
     (dumpSelectedScheduleTypeRadioButton, dumpCheckBoxSelections); "Schedule" saves the task, "Run Now" runs
     the tool at once (executeTask.jsp). The time filters (MxTimeFilters, its instance under the wizard's time
     stamp, the select page) are offered to limit the hours the task runs in ("useTimeFilter", "timeFilter"). --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.ui.MxDateAndTime, com.hp.mx.portal.taskandjob.MxTaskWizardInstance, com.hp.mx.portal.taskandjob.MxTimeFiltersInstance" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="taskWizard" class="com.hp.mx.portal.taskandjob.MxTaskWizard" scope="session"/>
<jsp:useBean id="timeFilters" class="com.hp.mx.portal.taskandjob.MxTimeFilters" scope="session"/>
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
    MxDateAndTime now = new MxDateAndTime(loginBean.getLocalePreferred(), loginBean.getTimeZone());
    String[] params = request.getParameterValues("mxParam");
    MxTimeFiltersInstance filters = timeFilters.initializeNewInstance(loginBean, timeStamp);
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<script type="text/javascript" src="/mxportal/taskandjob/taskWizard.js"></script>
<script type="text/javascript"><% inst.dumpTaskWizardPageArray(out); %>
function displayMorePeriodical() {
    document.getElementById('periodical').style.display = document.getElementById('runPeriodicallyBtn').checked ? '' : 'none';
}
</script>
</head>
<body>
<h3><%= inst.getToolName() %>: <%= inst.getRB().getString("SCHEDULE") %></h3>
<form name="wizard" method="post" action="/mxportal/taskandjob/executeTask.jsp">
<input type="hidden" name="timeStamp" value="<%= timeStamp %>">
<% for (int i = 0; params != null && i < params.length; i++) { %><input type="hidden" name="mxParam" value="<%= com.hp.mx.html.core.MxHtmlUtil.encodeHtmlEntities(params[i]) %>"><% } %>
<p><%= inst.getRB().getString("NAME") %>: <input type="text" name="taskName" value="<%= com.hp.mx.html.core.MxHtmlUtil.encodeHtmlEntities(inst.getUniqueTaskName()) %>"></p>
<p><input type="radio" name="scheduleType" id="runOnceBtn" value="once" onclick="displayMorePeriodical()"> <%= inst.getRB().getString("RUN_ONCE") %>
<input type="text" id="runOnceDate" name="intervalDate" value="<%= now.getDateString() %>">
<input type="text" id="runOnceTime" name="intervalTime" value="<%= now.getTimeString() %>"></p>
<p><input type="radio" name="scheduleType" id="runPeriodicallyBtn" value="periodical" onclick="displayMorePeriodical()"> <%= inst.getRB().getString("PERIODIC") %>
<span id="periodical" style="display:none"><input type="text" id="interval" name="interval" size="3" value="1">
<select id="intervalType" name="intervalType"><option value="0"><%= inst.getRB().getString("MINUTES") %></option><option value="1"><%= inst.getRB().getString("HOURS") %></option><option value="2">days</option>
<option value="3">weeks</option><option value="4">months</option></select></span></p>
<p><input type="radio" name="scheduleType" id="manualBtn" value="manual" onclick="displayMorePeriodical()"> Manually</p>
<p><input type="checkbox" id="useTimeFilter" name="useTimeFilter"> <%= inst.getRB().getString("FILTERED_BY") %>
<select name="timeFilter"><% filters.dumpTimeFilterList(out, null, MxTimeFiltersInstance.SELECT_PAGE); %></select></p>
<p><input type="checkbox" id="runOnStartup" name="runOnStartup"> Run at server start
<input type="checkbox" id="disableTask" name="disableTask"> <%= inst.getRB().getString("TASK_DISABLED") %></p>
<input type="button" value="<%= inst.getRB().getString("PREV_BUTTON") %>" onclick="MxTaskWizardGo(this.form, -1)">
<input type="submit" name="schedule" value="<%= inst.getRB().getString("SCHEDULE") %>">
<input type="submit" name="runNow" value="Run Now">
</form>
<script type="text/javascript">
<% inst.dumpSelectedScheduleTypeRadioButton(request, out); inst.dumpCheckBoxSelections(request, out); %>
</script>
</body>
</html>
