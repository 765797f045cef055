<%-- The Essentials tab of the system page for the system "devId" (MerchandisingBean): the products that fit the
     system, with their description and link. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.hp.mx.portal.ui.MxBean, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="merchandisingBean" class="com.hp.mx.portal.device.MerchandisingBean" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    merchandisingBean.init(loginBean, Integer.parseInt(request.getParameter("devId")));
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<% merchandisingBean.displayErrorMessagesInHtml(out); %>
<table id="ID_ESSENTIALS">
<% for (int i = 0; i < merchandisingBean.getNumEssentialProducts(); i++) { %>
<tr>
<td><a href="<%= MxHtmlUtil.encodeHtmlEntities(merchandisingBean.getEssentialURL(i)) %>" target="_blank"><%= MxHtmlUtil.encodeHtmlEntities(merchandisingBean.getEssentialName(i)) %></a>
<br><%= MxHtmlUtil.encodeHtmlEntities(merchandisingBean.getEssentialDescription(i)) %></td>
</tr>
<% } %>
</table>
</body>
</html>
