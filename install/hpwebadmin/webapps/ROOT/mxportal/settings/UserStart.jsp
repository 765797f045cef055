<%-- Users tab of the users and authorizations pages (MxAuthTabModel): the users of the server and the form that
     adds one with its rights; a name the user manager refuses shows the refusal. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="java.util.Iterator, com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean,
            com.hp.mx.portal.settings.MxAuthTabModel, com.hp.mx.html.core.MxHtmlUtil, com.hp.mx.exceptions.MxException,
            com.hp.mx.core.subjects.MxSubjectPrivilege, com.hp.mx.core.subjects.usermanager.*" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="authTabs" class="com.hp.mx.portal.settings.MxAuthTabModel" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "Authorizations");
    authTabs.load(rb);
    authTabs.setMxTagSelectionId(MxAuthTabModel.MX_USERS_ID);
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
            String rights = request.getParameter("rights");
            MxSubjectPrivilege privilege = "full".equals(rights) ? MxSubjectPrivilege.FULL_RIGHTS
                : "none".equals(rights) ? MxSubjectPrivilege.NO_RIGHTS : MxSubjectPrivilege.LIMITED_RIGHTS;
            loginBean.getUserClient().addUser(new MxUser(new MxUserName(request.getParameter("name")),
                request.getParameter("description"), privilege));
            message = rb.getString("user.added");
        }
        catch (MxException e)
        {
            e.setLocale(loginBean.getLocale());
            error = e.getLocalizedMessage();
        }
    }
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% MxAuthTabModel.dumpHeadContent(out); %>
</head>
<body>
<% authTabs.dumpTabs(out); %>
<% if (error != null) { %><p id="ID_ERROR" class="signInError"><%= MxHtmlUtil.encodeHtmlEntities(error) %></p><% } %>
<% if (message != null) { %><p id="ID_MESSAGE"><%= MxHtmlUtil.encodeHtmlEntities(message) %></p><% } %>
<table id="ID_USERS" class="mxtable">
<tr><th class="mxtable-header"><%= rb.getString("user.col.name") %></th><th class="mxtable-header"><%= rb.getString("user.col.rights") %></th>
<th class="mxtable-header"><%= rb.getString("user.col.description") %></th></tr>
<%
    for (Iterator i = loginBean.getUserClient().getUsers(false).iterator(); i.hasNext();)
    {
        MxUser user = (MxUser) i.next();
%>
<tr><td class="mxtable-content"><%= MxHtmlUtil.encodeHtmlEntities(user.getNameString()) %></td>
<td class="mxtable-content"><%= rb.getString(user.hasFullRights() ? "user.rights.full" : user.hasLimitedRights() ? "user.rights.limited" : "user.rights.none") %></td>
<td class="mxtable-content"><%= MxHtmlUtil.encodeHtmlEntities(user.getDescription()) %></td></tr>
<% } %>
</table>
<form method="post" action="UserStart.jsp">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<table>
<tr><td><%= rb.getString("user.name") %></td><td><input type="text" name="name"></td></tr>
<tr><td><%= rb.getString("user.description") %></td><td><input type="text" name="description"></td></tr>
<tr><td><%= rb.getString("user.rights") %></td><td><select name="rights">
<option value="full"><%= rb.getString("user.rights.full") %></option>
<option value="limited" selected><%= rb.getString("user.rights.limited") %></option>
<option value="none"><%= rb.getString("user.rights.none") %></option></select></td></tr>
</table>
<input type="submit" value="<%= rb.getString("user.add") %>">
</form>
</body>
</html>
