<%-- Authorizations tab of the users and authorizations pages (MxAuthTabModel): every authorization the user may
     see (MxAuthTableModel), the systems of a group whose name is clicked (showGroupMembers), and the form that
     authorizes a user for a toolbox on a system group (the groups listed by MxGroupUI). --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="java.util.Iterator, com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean,
            com.hp.mx.portal.settings.MxAuthTabModel, com.hp.mx.portal.settings.MxGroupUI, com.hp.mx.html.core.MxHtmlUtil,
            com.hp.mx.html.table.MxTableController, com.hp.mx.html.table.MxTableView2, com.hp.mx.exceptions.MxException,
            com.hp.mx.core.objectmodel.MxGUID, com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.core.subjects.usermanager.MxUser,
            com.hp.mx.core.toolboxmanager.MxToolBox, com.hp.mx.core.authorizationmanager.*" %>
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
    authTabs.setMxTagSelectionId(MxAuthTabModel.MX_AUTHORIZATIONS_ID);
    String message = null;
    String error = null;
    if ("POST".equals(request.getMethod()))
    {
        if (!loginBean.checkUrlToken(pageContext))
        {
            return;
        }
        try
        {
            MxAuthorization auth = new MxNodeGroupAuthorization(new MxObjectID(new MxGUID(request.getParameter("user"))),
                new MxObjectID(new MxGUID(request.getParameter("toolbox"))), new MxObjectID(new MxGUID(request.getParameter("group"))));
            auth.setCreatedBy(loginBean.getUser());
            loginBean.getAuthClient().addAuthorizations(new MxAuthorization[] { auth });
            message = rb.getString("auth.added");
        }
        catch (MxException e)
        {
            e.setLocale(loginBean.getLocale());
            error = e.getLocalizedMessage();
        }
    }
    if (!authTableModel.loadAllAuths(loginBean, rb))
    {
        error = authTableModel.getErrorMessage();
    }
    MxTableController tableController = new MxTableController();
    MxTableView2 tableView = new MxTableView2();
    tableView.setId("ID_AUTHORIZATIONS");
    tableView.setEmptyString(rb.getString("auth.empty"));
    tableController.setLocale(loginBean.getLocale());
    tableController.setTableModel(authTableModel);
    tableController.setTableView(tableView);
    groupUI.resetBean();
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% MxAuthTabModel.dumpHeadContent(out); MxTableView2.dumpStaticHeadContent(out); %>
<script type="text/javascript">
function showGroupMembers(szGuid) {
    window.location.href = 'AuthStart.jsp?members=' + szGuid;
}
</script>
</head>
<body>
<% authTabs.dumpTabs(out); %>
<% if (error != null) { %><p id="ID_ERROR" class="signInError"><%= MxHtmlUtil.encodeHtmlEntities(error) %></p><% } %>
<% if (message != null) { %><p id="ID_MESSAGE"><%= MxHtmlUtil.encodeHtmlEntities(message) %></p><% } %>
<% tableView.dumpWholeTable(out); %>
<% if (request.getParameter("members") != null) { %>
<pre id="ID_GROUP_MEMBERS"><% groupUI.listNodeGroupMembers(loginBean, out, request.getParameter("members")); %></pre>
<% } %>
<form method="post" action="AuthStart.jsp">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<table>
<tr><td><%= rb.getString("auth.col.user") %></td><td><select name="user">
<%
    for (Iterator i = loginBean.getUserClient().getUsers(false).iterator(); i.hasNext();)
    {
        MxUser user = (MxUser) i.next();
%><option value="<%= user.getGUID() %>"><%= MxHtmlUtil.encodeHtmlEntities(user.getNameString()) %></option>
<% } %></select></td></tr>
<tr><td><%= rb.getString("auth.col.toolbox") %></td><td><select name="toolbox">
<%
    for (Iterator i = loginBean.getToolBoxClient().getToolBoxList().iterator(); i.hasNext();)
    {
        MxToolBox toolbox = (MxToolBox) i.next();
%><option value="<%= toolbox.getGUID() %>"><%= MxHtmlUtil.encodeHtmlEntities(toolbox.getNameString()) %></option>
<% } %></select></td></tr>
<tr><td><%= rb.getString("auth.col.nodeornodegroup") %></td><td><select name="group">
<% groupUI.ListGroups(loginBean, out, null, "no", rb.getBundle(), MxGroupUI.LIST_MODE_OPTIONS); %>
</select></td></tr>
</table>
<input type="submit" value="<%= rb.getString("auth.add") %>">
</form>
</body>
</html>
