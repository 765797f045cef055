<%-- Overview tab of the users and authorizations pages (MxAuthTabModel): the authorizations of the chosen user
     (MxAuthTableModel.loadUserAuths). --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="java.util.Iterator, com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean,
            com.hp.mx.portal.settings.MxAuthTabModel, com.hp.mx.html.core.MxHtmlUtil, com.hp.mx.html.table.MxTableController,
            com.hp.mx.html.table.MxTableView2, com.hp.mx.core.subjects.usermanager.MxUser" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="authTabs" class="com.hp.mx.portal.settings.MxAuthTabModel" scope="session"/>
<jsp:useBean id="authTableModel" class="com.hp.mx.portal.settings.MxAuthTableModel" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "Authorizations");
    authTabs.load(rb);
    authTabs.setMxTagSelectionId(MxAuthTabModel.MX_OVERVIEW_ID);
    String selected = request.getParameter("user");
    authTableModel.setAddUrlHref(false);
    authTableModel.loadUserAuths(selected, loginBean, rb);
    MxTableController tableController = new MxTableController();
    MxTableView2 tableView = new MxTableView2();
    tableView.setId("ID_USER_AUTHORIZATIONS");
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
<form method="get" action="AuthOverview.jsp">
<%= rb.getString("auth.col.user") %> <select name="user" onchange="this.form.submit()">
<option value="none"><%= rb.getString("none") %></option>
<%
    for (Iterator i = loginBean.getUserClient().getUsers(false).iterator(); i.hasNext();)
    {
        MxUser user = (MxUser) i.next();
        String guid = user.getGUID().toString();
%><option value="<%= guid %>"<%= guid.equals(selected) ? " selected" : "" %>><%= MxHtmlUtil.encodeHtmlEntities(user.getNameString()) %></option>
<% } %></select>
</form>
<% if (authTableModel.getErrorMessage() != null) { %><p id="ID_ERROR" class="signInError"><%= MxHtmlUtil.encodeHtmlEntities(authTableModel.getErrorMessage()) %></p><% } %>
<% tableView.dumpWholeTable(out); %>
</body>
</html>
