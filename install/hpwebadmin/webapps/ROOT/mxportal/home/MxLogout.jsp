<%-- Sign-out: the security event of the sign-out, then the end of the HTTP session, and with it of the core
     sessions of the login bean; pages forward here too when the core session has ended
     (MxLoginBean.checkLogoutConditionForWebPage), showing why it did. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxLoginBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.exceptions.MxErrorDisplay,
    com.hp.mx.security.MxOsAuthenticate" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<%
    Throwable failure = loginBean.getLoginException();
    if (request.getRemoteUser() != null)
    {
        new MxOsAuthenticate().createLogoutNotice(request.getRemoteUser(), request.getRemoteAddr());
    }
    loginBean.logoff(session);
    MxLoginBean.resetSsoCookies(response);
    MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "MxPortal");
%>
<html>
<head>
<title><%= rb.get("global.product") %></title>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
</head>
<body>
<% loginBean.dumpNoLinksBanner(out); %>
<% if (failure != null) { MxErrorDisplay.dumpHtml(out, failure, loginBean.getLocale()); } %>
<p id="ID_SIGNED_OUT"><%= rb.get("logout.done") %></p>
<a href="/mxportal/" target="_top"><%= rb.get("logout.again") %></a>
</body>
</html>
