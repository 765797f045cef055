<%-- The portal's menu in a frame of its own, for Internet Explorer (MxPortalRender.dumpManageMenu). --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.hp.mx.portal.ui.MxBean, com.hp.mx.html.menu.MxMenuView" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="portalBean" class="com.hp.mx.portal.ui.MxPortalBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
%>
<html>
<head>
<% MxMenuView.dumpHeadContent(out); %>
<script type="text/javascript" src="js/MxPortalApi.js"></script>
</head>
<body>
<% portalBean.getManageMenu().dumpMenu(out); %>
</body>
</html>
