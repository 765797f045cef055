<%-- The Tools & Links tab of the system page for the system "nodeId" (MxSysLinkBean): the system's management
     and web application links and the tools of the user on it, by link group. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="actionMgr" class="com.hp.mx.portal.core.MxActionMgr" scope="session"/>
<jsp:useBean id="deviceBean" class="com.hp.mx.portal.device.MxDeviceBean" scope="page"/>
<jsp:useBean id="sysLinkBean" class="com.hp.mx.portal.device.MxSysLinkBean" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxResourceBean deviceBundle = new MxResourceBean(loginBean.getLocale(), "SystemPage");
    int rc = deviceBean.initialize(request.getParameter("nodeId"), loginBean);
    if (rc != 0)
    {
        out.println("<div class='signInError'>" + deviceBundle.getString("error." + rc) + "</div>");
        return;
    }
    sysLinkBean.init(loginBean, request.getParameter("nodeId"), deviceBean, actionMgr);
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<script type="text/javascript" src="/mxportal/js/MxPortalApi.js"></script>
</head>
<body>
<table id="ID_SYSTEM_LINKS"><tr>
<%
    sysLinkBean.dumpSystemManageLinks(deviceBean, deviceBundle, out);
    sysLinkBean.dumpSystemWebAppLinks(deviceBean, deviceBundle, out);
    for (int i = 0; i < sysLinkBean.getLinkGroupSize(); i++)
    {
        sysLinkBean.dumpActionToolLinks(deviceBean, out, i);
    }
%>
</tr></table>
</body>
</html>
