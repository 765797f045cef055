<%-- One panel of the portal's body (MxPortalInner.jsp?panel=N, the frames that MxPortalFrames.jsp?inner sets). --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.ui.MxPortalRender, com.hp.mx.html.core.MxLink, com.hp.mx.html.menu.MxMenuView" %>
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
<% MxPortalRender.dumpHeadContent(out); MxLink.dumpHeadContent(out); MxMenuView.dumpHeadContent(out); %>
<script type="text/javascript" src="js/MxPortalApi.js"></script>
</head>
<body>
<% portalBean.dumpHtmlPanel(Integer.parseInt(request.getParameter("panel")), loginBean, request, response, out); %>
</body>
</html>
