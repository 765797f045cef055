<%-- System groups tab of the users and authorizations pages (MxAuthTabModel, shown at MxAuthTableModel's debug
     level 20): the chosen group's systems and authorizations, and the form that adds a group (MxGroupUI). --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.portal.settings.MxAuthTabModel,
            com.hp.mx.portal.settings.MxGroupUI, com.hp.mx.html.core.MxHtmlUtil, com.hp.mx.html.table.MxTableController,
            com.hp.mx.html.table.MxTableView2" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="authTabs" class="com.hp.mx.portal.settings.MxAuthTabModel" scope="session"/>
<jsp:useBean id="authTableModel" class="com.hp.mx.portal.settings.MxAuthTableModel" scope="session"/>
<jsp:useBean id="groupUI" class="com.hp.mx.portal.settings.MxGroupUI" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "Authorizations");
    authTabs.load(rb);
    authTabs.setMxTagSelectionId(MxAuthTabModel.MX_GROUPS_ID);
    String message = null;
    String error = null;
    if ("POST".equals(request.getMethod()))
    {
        if (!loginBean.checkUrlToken(pageContext))
        {
            return;
        }
        int result = groupUI.DoAddGroup(loginBean, request, rb.getBundle());
        if (result == 0)
        {
            message = rb.getString("group.added");
        }
        else
        {
            error = groupUI.getAddErrorMessageByCode(result, rb) + " " + groupUI.getErrorMessage(false);
        }
    }
    groupUI.resetBean();
    String selected = request.getParameter("group");
    authTableModel.setAddUrlHref(false);
    authTableModel.loadNodeGroupAuths(selected, loginBean, rb);
    MxTableController tableController = new MxTableController();
    MxTableView2 tableView = new MxTableView2();
    tableView.setId("ID_GROUP_AUTHORIZATIONS");
    tableView.setEmptyString(rb.getString("auth.empty"));
    tableController.setLocale(loginBean.getLocale());
    tableController.setTableModel(authTableModel);
    tableController.setTableView(tableView);
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% MxAuthTabModel.dumpHeadContent(out); MxTableView2.dumpStaticHeadContent(out); %>
</head>
<body>
<% authTabs.dumpTabs(out); %>
<% if (error != null) { %><p id="ID_ERROR" class="signInError"><%= MxHtmlUtil.encodeHtmlEntities(error) %></p><% } %>
<% if (message != null) { %><p id="ID_MESSAGE"><%= MxHtmlUtil.encodeHtmlEntities(message) %></p><% } %>
<form method="get" action="GroupStart.jsp">
<select name="group" onchange="this.form.submit()">
<% groupUI.ListGroups(loginBean, out, selected, "yes", rb.getBundle(), MxGroupUI.LIST_MODE_OPTIONS); %>
</select>
</form>
<pre id="ID_GROUP_MEMBERS"><% groupUI.listNodeGroupMembers(loginBean, out, "none".equals(selected) ? null : selected); %></pre>
<% tableView.dumpWholeTable(out); %>
<form method="post" action="GroupStart.jsp">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<input type="hidden" name="copy_group_opt" value="list">
<table>
<tr><td><%= rb.getString("group.name") %></td><td><input type="text" name="name"></td></tr>
<tr><td><%= rb.getString("group.description") %></td><td><input type="text" name="description"></td></tr>
<tr><td><%= rb.getString("group.members") %></td><td><input type="text" name="nodeAddList"></td></tr>
</table>
<input type="submit" value="<%= rb.getString("group.add") %>">
</form>
</body>
</html>
