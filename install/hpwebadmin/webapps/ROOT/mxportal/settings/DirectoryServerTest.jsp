<%-- Directory server test (DirectoryServerTestBean): a test connection to an LDAP server with the given name, port,
     SSL and account, and its result. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="directoryTest" class="com.hp.mx.portal.settings.DirectoryServerTestBean" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "DirectoryServerConfig");
    directoryTest.initBean(loginBean);
    if ("POST".equals(request.getMethod()))
    {
        if (!loginBean.checkUrlToken(pageContext))
        {
            return;
        }
        directoryTest.initConnect(request.getParameter("serverName"), request.getParameter("serverPort"),
            request.getParameter("useSSL") != null, request.getParameter("userName"), request.getParameter("password"));
        directoryTest.doConnect();
    }
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3><%= rb.getString("dsConfig.title") %></h3>
<% if (directoryTest.hasConnectResult()) { %>
<p id="ID_RESULT"><%= MxHtmlUtil.encodeHtmlEntities(directoryTest.getConnectResultMsg()) %></p>
<% if (directoryTest.hasResultDetails()) { %><pre><%= MxHtmlUtil.encodeHtmlEntities(directoryTest.getConnectResultDetails()) %></pre><% } %>
<% } %>
<form method="post" action="DirectoryServerTest.jsp">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<table>
<tr><td><%= rb.getString("dsConfig.server") %></td><td><input type="text" name="serverName"></td></tr>
<tr><td><%= rb.getString("dsConfig.port") %></td><td><input type="text" name="serverPort" value="636"></td></tr>
<tr><td><%= rb.getString("dsConfig.ssl") %></td><td><input type="checkbox" name="useSSL" checked></td></tr>
<tr><td><%= rb.getString("dsConfig.user") %></td><td><input type="text" name="userName"></td></tr>
<tr><td><%= rb.getString("dsConfig.password") %></td><td><input type="password" name="password"></td></tr>
</table>
<input type="submit" value="<%= rb.getString("dsConfig.test") %>">
</form>
</body>
</html>
