<%-- The home page (action STARTUP_PAGE): the home page settings' "did you know" billboard and the overview. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.hp.mx.portal.ui.MxBean" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="homePageBean" class="com.hp.mx.portal.settings.HomePageBean" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    homePageBean.initialize(loginBean);
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<script type="text/javascript" src="/mxportal/js/MxPortalApi.js"></script>
</head>
<body>
<% if (homePageBean.showDyk()) { %>
<div id="ID_DID_YOU_KNOW"><%= homePageBean.displayRandomDykImage() %></div>
<% } %>
<jsp:include page="/mxportal/monitor/overview.jsp"/>
</body>
</html>
