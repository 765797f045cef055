<%-- A workspace window snapped off the portal into a browser window of its own (the snap-off script of
     MxPortalBean, MxSnapOffInit of js/MxPortalApi.js): the window's title bar with its help button
     (MxPortalRender.dumpTitleHtml, the help given or the help mapper's) over the window's page. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.ui.MxPortalRender, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
%>
<html>
<head>
<title><%= MxHtmlUtil.encodeHtmlEntities(request.getParameter("title")) %></title>
<% MxPortalRender.dumpHeadContent(out); %>
<script type="text/javascript" src="js/MxPortalApi.js"></script>
</head>
<body>
<% MxPortalRender.dumpTitleHtml(request.getParameter("title"), request.getParameter("subtitle"), out); %>
<% if (request.getParameter("help") != null) { %>
<script type="text/javascript">MxSnapOffSetHelpUrl('<%= MxHtmlUtil.encodeJScriptEntities(request.getParameter("help")) %>');</script>
<% } %>
<iframe id="ID_SNAP_OFF_WORKSPACE" src="<%= MxHtmlUtil.encodeHtmlEntities(request.getParameter("url")) %>"
    width="100%" height="90%" frameborder="0"></iframe>
</body>
</html>
