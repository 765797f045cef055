<%-- The navigation tree of the system and event collections (MxMonitorTree): the overview link, the "All
     Systems" and "All Events" shortcuts and the collection tree. The tree's actions (expand, select, more) come
     back to this page and are answered by its controller; "autoRefresh" redraws the tree into the page. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.hp.mx.portal.ui.MxBean" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="monitorTree" class="com.hp.mx.portal.monitor.MxMonitorTree" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    monitorTree.initBean(loginBean, request);
    if (monitorTree.checkUrlForControllerMessages(request, out))
    {
        return;
    }
    if (request.getParameter("autoRefresh") != null)
    {
        monitorTree.dumpTree(out, true);
        return;
    }
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<script type="text/javascript" src="/mxportal/js/MxPortalApi.js"></script>
<% monitorTree.dumpHeadContent(out); %>
</head>
<body>
<% monitorTree.dumpNavPanelHtmlTags(out); %>
<% monitorTree.dumpExpansionButtons(out); %>
<% monitorTree.dumpTree(out, false); %>
</body>
</html>
