<%-- The banner of the portal (the "banner" page of MxPortal.xml, included in the frame): the masthead with the
     user and the banner links, and the status lists the user chose for the banner (MxBannerSettings). --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.hp.mx.portal.ui.MxPortalRender, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="bannerSettings" class="com.hp.mx.portal.custom.MxBannerSettings" scope="session"/>
<%
    MxPortalRender.dumpBannerHtml(loginBean, out);
    bannerSettings.initialize(loginBean);
%>
<table id="ID_BANNER_STATUS" class="banner-status"><tr>
<% if (bannerSettings.getShowStatus1()) { %>
<td><%= bannerSettings.getStatus1Label() %>: <%= MxHtmlUtil.encodeHtmlEntities(bannerSettings.getStatus1ListName()) %></td>
<% } %>
<% if (bannerSettings.getShowStatus2()) { %>
<td><%= bannerSettings.getStatus2Label() %>: <%= MxHtmlUtil.encodeHtmlEntities(bannerSettings.getStatus2ListName()) %></td>
<% } %>
<% if (bannerSettings.getShowAlarm()) { %>
<td><%= bannerSettings.getAlarmLabel() %>: <%= MxHtmlUtil.encodeHtmlEntities(bannerSettings.getAlarmListName()) %></td>
<% } %>
</tr></table>
