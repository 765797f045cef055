<%-- The web agent options page of a system (WebAgentTrustCfgBean), the window the system trust list opens for
     "deviceId": the agent's page opens through the server's single sign-on URL. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.hp.mx.portal.ui.MxBean, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="webAgentTrustCfg" class="com.hp.mx.portal.taskandjob.WebAgentTrustCfgBean" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    webAgentTrustCfg.initialize(loginBean);
    String url = webAgentTrustCfg.getSsoLink(Integer.parseInt(request.getParameter("deviceId")));
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<% webAgentTrustCfg.displayErrorMessagesInHtml(out); %>
<a id="ID_AGENT_URL" href="<%= MxHtmlUtil.encodeHtmlEntities(url) %>"><%= MxHtmlUtil.encodeHtmlEntities(url) %></a>
<% if (url.length() > 0) { %><script type="text/javascript">location.replace(document.getElementById('ID_AGENT_URL').href);</script><% } %>
</body>
</html>
