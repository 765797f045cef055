<%-- Automatic event handling, a task of the "Action on Events" tool (ActionOnEventsUIBean): "reqType" new, edit,
     copy or show-summary (with "taskGuid") sets the bean up; the form's fields are the bean's properties (its
     name, the event list and system list it acts on, the actions: e-mail, page, assign, forward, clear, log, and
     the time filter); "create" makes the task, "modify" changes the task being edited; "eventCriteria" goes to the
     search step (ActionOnEventsSearch.jsp), after which the event list is the criteria found there. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.actiononevents.ActionOnEventsUIBean, com.hp.mx.portal.actiononevents.ActionOnEventsUtil, com.hp.mx.html.core.MxHtmlUtil, com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.core.objectmodel.MxGUID" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="aoeBean" class="com.hp.mx.portal.actiononevents.ActionOnEventsUIBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    String reqType = request.getParameter("reqType");
    if (reqType != null)
    {
        if (request.getParameter("taskGuid") != null)
        {
            aoeBean.setTaskID(new MxObjectID(new MxGUID(request.getParameter("taskGuid"))));
        }
        aoeBean.initBean(out, loginBean, reqType);
    }
%>
<jsp:setProperty name="aoeBean" property="*"/>
<%
    if (request.getParameter("eventCriteria") != null)
    {
        response.sendRedirect("/mxportal/actiononevents/ActionOnEventsSearch.jsp");
        return;
    }
    boolean done = false;
    if (request.getParameter("create") != null)
    {
        done = aoeBean.createActionOnEventsTask(out);
    }
    else if (request.getParameter("modify") != null)
    {
        done = aoeBean.modifyActionOnEventsTask(out) == 0;
    }
    String on = aoeBean.getResString("CHECKBOX_STATE_ON");
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<script type="text/javascript">
// the query or collection of a list's option (MxCollectionSelectionBoxListener: "queryID=N&..." or "collectionID=G&...")
function setList(oSelect, szQueryField, szCollectionField) {
    var szValue = oSelect.options[oSelect.selectedIndex].value, oForm = oSelect.form;
    var aQuery = /queryID=(\d+)/.exec(szValue), aColl = /collectionID=([0-9a-fA-F]+)/.exec(szValue);
    oForm.elements[szQueryField].value = aQuery ? aQuery[1] : '0';
    if (szCollectionField) oForm.elements[szCollectionField].value = aColl ? aColl[1] : '';
}
</script>
</head>
<body>
<% if (done) { %>
<p id="ID_AOE_DONE"><%= MxHtmlUtil.encodeHtmlEntities(aoeBean.getTaskName()) %></p>
<script type="text/javascript">location.replace('/mxportal/actiononevents/ManageActionOnEvents.jsp');</script>
<% } else { %>
<form method="post" action="/mxportal/actiononevents/ActionOnEvents.jsp">
<p><%= aoeBean.getResString("SELECT_NAME_LABEL") %>: <input type="text" name="taskName" value="<%= MxHtmlUtil.encodeHtmlEntities(aoeBean.getTaskName()) %>"></p>
<p><%= aoeBean.getResString("SELECT_EVENTS_LABEL") %>:
<input type="hidden" name="eventQueryID" value="<%= aoeBean.getEventQueryID() %>">
<% if (aoeBean.getEventWizardMode() == ActionOnEventsUIBean.WIZARD_MODE_CRITERIA) { %>
<span id="ID_AOE_EVENT_CRITERIA"><% aoeBean.printList(loginBean, aoeBean.getEventQueryID(), com.hp.mx.core.querymanager.QueryType.EVENT, out); %></span>
<% } else { %>
<select name="eventList" onchange="setList(this, 'eventQueryID', null)">
<% ActionOnEventsUtil.getEventList(out, loginBean, aoeBean.getEventQueryID(), aoeBean.getEventCollectionID()); %>
</select>
<% } %>
<input type="submit" name="eventCriteria" value="<%= java.util.ResourceBundle.getBundle("com.hp.mx.portal.res.Search", loginBean.getLocale()).getString("advanced") %>"></p>
<p><%= aoeBean.getResString("SELECT_SYSTEMS_LABEL") %>:
<select name="systemWizardMode">
<option value="<%= ActionOnEventsUIBean.WIZARD_MODE_NONE %>"<%= aoeBean.getSystemWizardMode() == ActionOnEventsUIBean.WIZARD_MODE_NONE ? " selected" : "" %>>any system</option>
<option value="<%= ActionOnEventsUIBean.WIZARD_MODE_QUERY %>"<%= aoeBean.getSystemWizardMode() == ActionOnEventsUIBean.WIZARD_MODE_QUERY ? " selected" : "" %>>the systems of</option>
</select>
<input type="hidden" name="systemQueryID" value="<%= aoeBean.getSystemQueryID() %>">
<select name="systemList" onchange="setList(this, 'systemQueryID', null)">
<% ActionOnEventsUtil.getSystemList(out, loginBean, aoeBean.getSystemQueryID(), aoeBean.getSystemCollectionID()); %>
</select></p>
<p><%= aoeBean.getResString("SELECT_ACTIONS_LABEL") %>:</p>
<p><input type="checkbox" name="sendMail" value="<%= on %>"<%= on.equals(aoeBean.getSendMail()) ? " checked" : "" %>> E-mail
to <input type="text" name="mailTo" value="<%= MxHtmlUtil.encodeHtmlEntities(aoeBean.getMailTo()) %>">
cc <input type="text" name="mailCC" value="<%= MxHtmlUtil.encodeHtmlEntities(aoeBean.getMailCC()) %>">
subject <input type="text" name="mailSubject" value="<%= MxHtmlUtil.encodeHtmlEntities(aoeBean.getMailSubject()) %>">
<select name="mailFormat">
<% String[] formats = { "MAIL_FORMAT_STD_LABEL", "MAIL_FORMAT_PGR_LABEL", "MAIL_FORMAT_HTML_LABEL" };
   for (int i = 0; i < formats.length; i++) { String f = aoeBean.getResString(formats[i]); %>
<option<%= f.equals(aoeBean.getMailFormat()) ? " selected" : "" %>><%= f %></option>
<% } %>
</select></p>
<p><input type="checkbox" name="assignEvent" value="<%= on %>"<%= on.equals(aoeBean.getAssignEvent()) ? " checked" : "" %>> Assign to
<select name="assignee"><% aoeBean.getUserList(out, loginBean, false); %></select></p>
<p><input type="checkbox" name="clearEvent" value="<%= on %>"<%= on.equals(aoeBean.getClearEvent()) ? " checked" : "" %>> Clear the event
<input type="checkbox" name="logEvent" value="<%= on %>"<%= on.equals(aoeBean.getLogEvent()) ? " checked" : "" %>> Log the event</p>
<p><%= aoeBean.getResString("SELECT_TIME_FILTER_LABEL") %>: <input type="text" name="timeFilter" value="<%= MxHtmlUtil.encodeHtmlEntities(aoeBean.getTimeFilter()) %>"></p>
<input type="submit" name="<%= "edit".equals(reqType) ? "modify" : "create" %>" value="Done">
</form>
<script type="text/javascript">
if (document.forms[0].eventList) setList(document.forms[0].eventList, 'eventQueryID', null);
setList(document.forms[0].systemList, 'systemQueryID', null);
</script>
<% } %>
</body>
</html>
