<%-- E-mail and event settings (ConfigNotificationSettings): the SMTP server, sender and password the e-mail
     action on events uses, and which SNMP traps are accepted (known/unknown, severities, address ranges). --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.hp.mx.portal.ui.MxBean, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="notificationSettings" class="com.hp.mx.portal.settings.ConfigNotificationSettings" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    notificationSettings.initBean(out, loginBean);
    boolean saved = false;
    if ("POST".equals(request.getMethod()))
    {
        if (!loginBean.checkUrlToken(pageContext))
        {
            return;
        }
        notificationSettings.clearFlags();
%><jsp:setProperty name="notificationSettings" property="*"/><%
        saved = notificationSettings.updateSettings(out);
        String password = request.getParameter("emailPassword");
        if (saved && password != null && password.length() > 0)
        {
            notificationSettings.updateEmailPassword(password);
        }
    }
    if (!saved)
    {
        notificationSettings.getSettings();
    }
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
</head>
<body>
<h3><% notificationSettings.printResString("TITLE", out); %></h3>
<% if (saved) { %><p id="ID_MESSAGE"><% notificationSettings.printResString("MSG_SAVED", out); %></p><% } %>
<form method="post" action="ConfigNotificationSettings.jsp">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<table>
<tr><td><% notificationSettings.printResString("LABEL_EMAIL_HOST", out); %></td>
<td><input type="text" name="emailHostName" value="<%= MxHtmlUtil.encodeHtmlEntities(notificationSettings.getEmailHostName()) %>"></td></tr>
<tr><td><% notificationSettings.printResString("LABEL_EMAIL_FROM", out); %></td>
<td><input type="text" name="emailFromAddress" value="<%= MxHtmlUtil.encodeHtmlEntities(notificationSettings.getEmailFromAddress()) %>"></td></tr>
<tr><td><% notificationSettings.printResString("LABEL_EMAIL_PASSWORD", out); %></td><td><input type="password" name="emailPassword"></td></tr>
<%
    String[][] flags = {
        { "acceptKnownEvents", notificationSettings.getAcceptKnownEvents(), "LABEL_ACCEPT_KNOWN" },
        { "acceptKnownCritical", notificationSettings.getAcceptKnownCritical(), "LABEL_CRITICAL" },
        { "acceptKnownMajor", notificationSettings.getAcceptKnownMajor(), "LABEL_MAJOR" },
        { "acceptKnownMinor", notificationSettings.getAcceptKnownMinor(), "LABEL_MINOR" },
        { "acceptKnownWarning", notificationSettings.getAcceptKnownWarning(), "LABEL_WARNING" },
        { "acceptKnownInformational", notificationSettings.getAcceptKnownInformational(), "LABEL_INFORMATIONAL" },
        { "acceptUnknownEvents", notificationSettings.getAcceptUnknownEvents(), "LABEL_ACCEPT_UNKNOWN" } };
    for (int i = 0; i < flags.length; i++)
    {
%><tr><td><% notificationSettings.printResString(flags[i][2], out); %></td>
<td><input type="checkbox" name="<%= flags[i][0] %>"<%= "on".equals(flags[i][1]) ? " checked" : "" %>></td></tr>
<% } %>
<tr><td><% notificationSettings.printResString("LABEL_ACCEPT_RANGE", out); %></td>
<td><textarea name="acceptIPRange"><%= MxHtmlUtil.encodeHtmlEntities(notificationSettings.getAcceptIPRange()) %></textarea></td></tr>
<tr><td><% notificationSettings.printResString("LABEL_DISCARD_RANGE", out); %></td>
<td><textarea name="discardIPRange"><%= MxHtmlUtil.encodeHtmlEntities(notificationSettings.getDiscardIPRange()) %></textarea></td></tr>
</table>
<input type="submit" value="<% notificationSettings.printResString("BUTTON_OK", out); %>">
</form>
</body>
</html>
