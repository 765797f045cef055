<%-- The sign-in page of container login (web.xml form-login-page; with "failed" its error page). The script
     hands the realm the user name (domain\user where a domain is asked for) and "address;password", and keeps
     the chosen time zone in the cookie MxSessionI18n reads. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.ui.MxLoginPage, com.hp.mx.portal.res.MxResourceBean" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="loginPage" class="com.hp.mx.portal.ui.MxLoginPage" scope="page"/>
<%
    MxBean.jspInit(request, response);
    loginBean.setLocale(request);
    loginPage.setLocale(loginBean.getLocale());
    MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "MxPortal");
%>
<html>
<head>
<title><%= rb.get("global.product") %> - <%= rb.get("login.title") %></title>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<script type="text/javascript">
function MxLoginPageInit() {
    if (!navigator.cookieEnabled) document.getElementById('<%= MxLoginPage.ID_COOKIE_WARNING %>').style.display = 'block';
    document.getElementById('<%= MxLoginPage.DOM_USERNAME %>').focus();
}
function MxLoginPageSubmit(szAddress) {
    var oDomain = document.getElementById('<%= MxLoginPage.DOM_DOMAIN %>');
    var szUser = document.getElementById('<%= MxLoginPage.DOM_USERNAME %>').value;
    if (oDomain != null && oDomain.value.length > 0) szUser = oDomain.value + '\\' + szUser;
    document.getElementById('<%= MxLoginPage.DOM_J_USERNAME %>').value = szUser;
    document.getElementById('<%= MxLoginPage.DOM_J_PASSWORD %>').value = szAddress + ';'
        + document.getElementById('<%= MxLoginPage.DOM_PASSWORD %>').value;
    document.cookie = '<%= MxLoginPage.COOKIE_ZONE %>=' + document.getElementById('<%= MxLoginPage.ID_ZONE_SELECTOR %>').value + '; path=/';
    document.getElementById('<%= MxLoginPage.DOM_LOGIN %>').style.cursor = '<%= MxLoginPage.CURSOR_HOURGLASS %>';
    return true;
}
</script>
</head>
<body onload="MxLoginPageInit()">
<% loginBean.dumpNoLinksBanner(out); %>
<h2><%= rb.get("login.title") %></h2>
<% if (request.getParameter("failed") != null) { %>
<div id="ID_LOGIN_FAILED" class="signInError"><%= rb.get("login.failed") %></div>
<% } %>
<form method="post" action="/mxportal/j_security_check"
      onsubmit="return MxLoginPageSubmit('<%= request.getRemoteAddr() %>')">
<table>
<% if (loginBean.showDomainName()) { %>
<tr><td><%= rb.get("login.domain") %></td>
<td><input type="text" id="<%= MxLoginPage.DOM_DOMAIN %>" maxlength="<%= MxLoginPage.MAXLENGTH_DOMAIN %>"></td></tr>
<% } %>
<tr><td><%= rb.get("login.user") %></td>
<td><input type="text" id="<%= MxLoginPage.DOM_USERNAME %>" maxlength="<%= MxLoginPage.MAXLENGTH_USERNAME %>"></td></tr>
<tr><td><%= rb.get("login.password") %></td>
<td><input type="password" id="<%= MxLoginPage.DOM_PASSWORD %>" maxlength="<%= MxLoginPage.MAXLENGTH_PASSWORD %>"></td></tr>
<tr><td><%= rb.get("login.zone") %></td><td><% MxLoginPage.dumpTimeZoneSelector(out, loginBean.getLocale()); %></td></tr>
</table>
<input type="hidden" name="j_username" id="<%= MxLoginPage.DOM_J_USERNAME %>">
<input type="hidden" name="j_password" id="<%= MxLoginPage.DOM_J_PASSWORD %>">
<input type="submit" id="<%= MxLoginPage.DOM_LOGIN %>" value="<%= rb.get("login.button") %>">
</form>
<% loginPage.dumpWarningBlocks(out, request); %>
</body>
</html>
