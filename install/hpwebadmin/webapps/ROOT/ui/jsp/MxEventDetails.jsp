<%-- The details of the event "noticeId" (the event list's result frame): the HTML that the handler of the
     event's type writes (alerts/handlers), with its links for the browser. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.core.alertmanager.*, com.hp.mx.portal.alerts.handlers.GenericNoticeHandler" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    AlertObject alert = loginBean.getAlertClient().getAlert(Integer.parseInt(request.getParameter("noticeId")));
    AlertTypeObject type = loginBean.getAlertClient().getAlertType(alert.getType());
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<script type="text/javascript" src="/mxportal/js/MxPortalApi.js"></script>
</head>
<body>
<div id="ID_EVENT_DETAILS">
<% type.getHandlerClass().getHTML(alert, out, loginBean.getLocale(), loginBean.getTimeZone(), loginBean.getMxUser(),
       GenericNoticeHandler.HTML_MSG_BROWSER_LINKS); %>
</div>
</body>
</html>
