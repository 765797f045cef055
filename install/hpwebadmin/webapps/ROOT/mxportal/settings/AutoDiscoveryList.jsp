<%-- Discovery: the discovery tasks (AutoDiscoveryList and its AutoDiscoveryTaskListMgr: the table, its selection
     and sorting as the table's URL handler), "mode" acting on the selected task (delete, toggleEnable,
     toggleRun: run it now or stop its job, refresh); "new" and "edit" open a task's settings (AutoDiscoveryBean:
     its name, the address ranges to ping, its schedule), which "save" stores (AutoDiscoveryBean.processPost,
     "mode" new or edit) and "saveAndRun" stores and runs. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.discovery.AutoDiscoveryList, com.hp.mx.portal.discovery.AutoDiscoveryTaskListMgr, com.hp.mx.html.table.MxTableView2, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="autoDiscoveryList" class="com.hp.mx.portal.discovery.AutoDiscoveryList" scope="session"/>
<jsp:useBean id="autoDiscoveryBean" class="com.hp.mx.portal.discovery.AutoDiscoveryBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    autoDiscoveryList.initialize(loginBean);
    autoDiscoveryList.clearAllErrorMessages();
    autoDiscoveryBean.clearAllErrorMessages();
    boolean save = request.getParameter("save") != null || request.getParameter("saveAndRun") != null;
    boolean saved = save && autoDiscoveryBean.processPost(request);
    if (saved && request.getParameter("saveAndRun") != null)
    {
        autoDiscoveryBean.runTaskNow();
    }
    AutoDiscoveryTaskListMgr manager = autoDiscoveryList.initializeAllTasks(request.getParameter("taskID"));
    if (saved)
    {
        autoDiscoveryList.refreshNow();
        manager.selectTask(autoDiscoveryBean.getDiscoveryObjectId());
    }
    if (manager.getTasksTableController().checkUrlForControllerMessages(request, out))
    {
        return;
    }
    manager.checkTimers();
    manager.selectTask();
    String mode = save ? null : request.getParameter("mode");
    boolean selected = manager.getSelectedTaskID().length() > 0;
    if (selected && AutoDiscoveryList.MODE_DELETE.equals(mode))
    {
        autoDiscoveryList.deleteDiscoveryTask();
        manager.selectTask();
    }
    else if (selected && AutoDiscoveryList.MODE_TOGGLE_ENABLE.equals(mode))
    {
        autoDiscoveryList.enableDisableDiscoveryTask(out);
    }
    else if (selected && AutoDiscoveryList.MODE_TOGGLE_RUN.equals(mode))
    {
        if (autoDiscoveryList.isTaskRunning())
        {
            autoDiscoveryBean.initialize(manager.getSelectedTaskID(), loginBean);
            autoDiscoveryBean.stopTaskJob(false);
        }
        else
        {
            autoDiscoveryList.runTaskNow();
        }
    }
    else if (AutoDiscoveryList.MODE_REFRESH.equals(mode))
    {
        autoDiscoveryList.refreshNow();
    }
    boolean editing = request.getParameter("new") != null || (selected && request.getParameter("edit") != null);
    if (editing)
    {
        autoDiscoveryBean.initialize(request.getParameter("new") != null ? null : manager.getSelectedTaskID(), loginBean);
    }
    editing = editing || (save && !saved);
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% MxTableView2.dumpStaticHeadContent(out); %>
<script type="text/javascript">
function mySelectionChanged(szId) {
    location.replace('/mxportal/settings/AutoDiscoveryList.jsp');
}
</script>
</head>
<body>
<h3>Discovery</h3>
<% autoDiscoveryList.displayErrorMessagesInHtml(out); autoDiscoveryBean.displayErrorMessagesInHtml(out); %>
<div id="ID_DISCOVERY_TASKS"><% manager.getTasksTableView().dumpWholeTable(out); %></div>
<form method="post" action="/mxportal/settings/AutoDiscoveryList.jsp">
<input type="hidden" name="mode" value="">
<input type="button" value="Run Now / Stop" onclick="this.form.mode.value='<%= AutoDiscoveryList.MODE_TOGGLE_RUN %>'; this.form.submit()"<%= selected ? "" : " disabled" %>>
<input type="button" value="Enable / Disable" onclick="this.form.mode.value='<%= AutoDiscoveryList.MODE_TOGGLE_ENABLE %>'; this.form.submit()"<%= selected ? "" : " disabled" %>>
<input type="button" value="Delete" onclick="this.form.mode.value='<%= AutoDiscoveryList.MODE_DELETE %>'; this.form.submit()"<%= selected ? "" : " disabled" %>>
<input type="submit" name="edit" value="Edit"<%= selected ? "" : " disabled" %>>
<input type="submit" name="new" value="New">
</form>
<% if (editing) { %>
<form method="post" action="/mxportal/settings/AutoDiscoveryList.jsp">
<input type="hidden" name="mode" value="<%= request.getParameter("new") != null || "new".equals(request.getParameter("mode")) ? "new" : "edit" %>">
<p>Name: <input type="text" name="discoveryName" maxlength="<%= autoDiscoveryList.MAX_DISCOVERY_NAME_LENGTH %>" value="<%= MxHtmlUtil.encodeHtmlEntities(autoDiscoveryBean.getDiscoveryName()) %>"></p>
<p><input type="checkbox" name="ipCheckbox" <%= autoDiscoveryBean.IPPingEnabledCBStr() %>> Ping the addresses of these ranges:<br>
<textarea name="inclusionTextBox" rows="5" cols="50"><%= MxHtmlUtil.encodeHtmlEntities(autoDiscoveryBean.getIpInclusionRangeStr()) %></textarea></p>
<p><input type="checkbox" name="discoveryEnabledCheckBox" <%= autoDiscoveryBean.getTaskCheckStr() %>> Run every
<input type="text" name="interval" size="3" value="<%= autoDiscoveryBean.getInterval() %>">
<select name="intervalType">
<option value="1" <%= autoDiscoveryBean.getIsIntervalTypeSelected(1) %>>minutes</option>
<option value="2" <%= autoDiscoveryBean.getIsIntervalTypeSelected(2) %>>hours</option>
<option value="3" <%= autoDiscoveryBean.getIsIntervalTypeSelected(3) %>>days</option>
</select> at <input type="text" name="intervalTime" size="8" value="<%= autoDiscoveryBean.getIntervalTimeStr() == null ? "" : MxHtmlUtil.encodeHtmlEntities(autoDiscoveryBean.getIntervalTimeStr()) %>">
<select name="intervalAMPM"><option value="AM" <%= autoDiscoveryBean.getIsAmChecked() %>>AM</option><option value="PM" <%= autoDiscoveryBean.getIsPmChecked() %>>PM</option></select></p>
<input type="submit" name="save" value="Save">
<input type="submit" name="saveAndRun" value="Save and Run Now">
</form>
<% } %>
</body>
</html>
