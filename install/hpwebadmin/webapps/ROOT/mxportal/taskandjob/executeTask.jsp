<%-- The task wizard's last step: the schedule, time filter and parameters of the earlier steps (MxTaskScheduleParams);
     "schedule" saves the task (MxTaskWizardInstance.saveTask) and opens it under all tasks, otherwise the tool
     runs at once (executeTask) and its job opens under all jobs; a refusal shows the wizard's messages. A tool
     without a target step runs on its default target; a web launch tool is launched (MxWebLauncher through its
     action) and the page gives its URL and the script that turns the portal's workspace over to it. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.taskandjob.MxTaskWizardInstance, com.hp.mx.portal.taskandjob.MxTaskScheduleParams, com.hp.mx.portal.taskandjob.MxTaskAndJobMessages, com.hp.mx.portal.taskandjob.MxTimeFiltersInstance, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="taskWizard" class="com.hp.mx.portal.taskandjob.MxTaskWizard" scope="session"/>
<jsp:useBean id="actionList" class="com.hp.mx.portal.core.MxActionList" scope="session"/>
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
    MxTaskScheduleParams params = new MxTaskScheduleParams(loginBean);
    String taskName = request.getParameter("taskName") != null ? request.getParameter("taskName") : inst.getUniqueTaskName();
    if (taskName != null)
    {
        params.setTaskName(taskName);
    }
    params.setScheduleType(request.getParameter("scheduleType"));
    if ("once".equals(request.getParameter("scheduleType")))
    {
        // the last of the interval types the schedule step offers (MxTaskScheduleParams.setIntervalType): once
        params.setIntervalType("5");
        params.setIntervalTime(request.getParameter("intervalDate"), request.getParameter("intervalTime"), request.getParameter("intervalAM"));
    }
    else if ("periodical".equals(request.getParameter("scheduleType")))
    {
        params.setInterval(request.getParameter("interval"));
        params.setIntervalType(request.getParameter("intervalType"));
    }
    MxTimeFiltersInstance filters = (MxTimeFiltersInstance) timeFilters.getInstance(timeStamp);
    if (request.getParameter("useTimeFilter") != null && filters != null)
    {
        filters.selectTimeFilter(request.getParameter("timeFilter"), String.valueOf(MxTimeFiltersInstance.SELECT_PAGE));
        params.setFilterName(filters.getSelectedTimeFilterName(MxTimeFiltersInstance.SELECT_PAGE));
    }
    params.setStartWithCMS(request.getParameter("runOnStartup") != null);
    params.setTaskDisabled(request.getParameter("disableTask") != null);
    params.setMxParameterStrings(request.getParameterValues("mxParam"));
    boolean schedule = request.getParameter("schedule") != null;
    if (!inst.toolAcceptsTargets())
    {
        inst.saveSelectedNodes();
    }
    int error = schedule ? inst.saveTask(params) : inst.executeTask(params);
    if (error == 0 && !schedule && inst.getToolType() == 5)
    {
        taskWizard.removeInstance(timeStamp);
        String url = actionList.getById(inst.getToolObject().getObjectID().toString()).getUrlMain(loginBean);
%>
<html>
<head>
<script type="text/javascript" src="/mxportal/js/MxPortalApi.js"></script>
<script type="text/javascript" src="/mxportal/taskandjob/taskWizard.js"></script>
</head>
<body>
<h3><%= inst.getToolName() %></h3>
<a id="ID_WEB_LAUNCH_URL" href="<%= MxHtmlUtil.encodeHtmlEntities(url) %>"><%= MxHtmlUtil.encodeHtmlEntities(url) %></a>
<script type="text/javascript"><%= inst.getWebLaunchScriptToLaunch() %></script>
</body>
</html>
<%
        return;
    }
    if (error == 0)
    {
        taskWizard.removeInstance(timeStamp);
        timeFilters.removeInstance(timeStamp);
        response.sendRedirect(schedule ? "/mxportal/taskandjob/allTasks.jsp?taskID=" + inst.getNewTaskID()
            : "/mxportal/taskandjob/allJobs.jsp?jobID=" + inst.getNewJobID());
        return;
    }
    MxTaskAndJobMessages messages = inst.getMessages();
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3><%= inst.getToolName() %></h3>
<div id="ID_TASK_ERROR" class="error">
<% for (int i = 0; i < messages.getNumMessages(); i++) { %><p><%= messages.getMessage(i) %></p><% } %>
</div>
<a href="javascript:history.back()">&lt; Previous</a>
</body>
</html>
