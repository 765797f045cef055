<%-- The task wizard (action TASK_WIZARD): ?id=<tool GUID> starts a new task of the tool (the tools menu),
     ?taskID=<task GUID> edits a task; MxTaskWizard keeps the wizard's instance under a new time stamp, whose
     page list (dumpTaskWizardPageArray) gives the first step. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.core.MxObjSelections, com.hp.mx.portal.taskandjob.MxTaskWizardInstance" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="actionList" class="com.hp.mx.portal.core.MxActionList" scope="session"/>
<jsp:useBean id="selectionBean" class="com.hp.mx.portal.core.MxObjSelections" scope="session"/>
<jsp:useBean id="taskWizard" class="com.hp.mx.portal.taskandjob.MxTaskWizard" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    String timeStamp = taskWizard.getNewTimeStamp(request.getParameter("timeStamp"));
    boolean ok = request.getParameter("taskID") != null
        ? taskWizard.initializeEditTask(loginBean, selectionBean, new MxObjSelections(), request, timeStamp)
        : taskWizard.initializeNewTask(loginBean, actionList, selectionBean, new MxObjSelections(), request, timeStamp);
    MxTaskWizardInstance inst = (MxTaskWizardInstance) taskWizard.getInstance(timeStamp);
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<script type="text/javascript" src="/mxportal/taskandjob/taskWizard.js"></script>
</head>
<body>
<% if (!ok) { %>
<div id="ID_TOOL_ERROR" class="error"><%= inst.getToolError() %></div>
<% } else { %>
<div id="ID_TIME_STAMP" style="display:none"><%= timeStamp %></div>
<script type="text/javascript">
<% inst.dumpTaskWizardPageArray(out); %>
MxTaskWizardStart('<%= timeStamp %>');
</script>
<% } %>
</body>
</html>
