<%-- The page of an action whose start failed (MxAction.getUrlMain): the failure the action manager keeps. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.exceptions.MxErrorDisplay" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="actionMgr" class="com.hp.mx.portal.core.MxActionMgr" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<p class="signInError"><%= new MxResourceBean(loginBean.getLocale(), "MxPortal").get("page.tool-exception") %></p>
<% MxErrorDisplay.dumpHtml(out, actionMgr.getException(), loginBean.getLocale()); %>
</body>
</html>
