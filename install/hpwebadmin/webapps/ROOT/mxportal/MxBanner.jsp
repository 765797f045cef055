<%-- The banner of the portal (the "banner" page of MxPortal.xml, included in the frame): the masthead with the
     user and the banner links, and the status lists the user chose for the banner (MxBannerSettings) with their
     counts (MxQueryClient.runBannerQuery of the list: type 1 its systems by status, 2 its uncleared events by
     severity). --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxLoginBean, com.hp.mx.portal.ui.MxPortalRender, com.hp.mx.html.core.MxHtmlUtil, com.hp.mx.html.core.MxStatusIcon, java.util.Iterator, java.util.Map, java.util.TreeMap" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="bannerSettings" class="com.hp.mx.portal.custom.MxBannerSettings" scope="session"/>
<%!
    // the counts of a list, each after the icon of its status or severity
    static String counts(MxLoginBean loginBean, String type, String list) throws Exception
    {
        int iType = Integer.parseInt(type);
        Map counts = new TreeMap(loginBean.getQueryClient().runBannerQuery(iType, Long.parseLong(list)));
        String s = "";
        for (Iterator i = counts.keySet().iterator(); i.hasNext();)
        {
            Integer status = (Integer) i.next();
            MxStatusIcon icon = iType == 1 ? MxStatusIcon.mapFromNodeStatus(status) : MxStatusIcon.mapFromAlertStatus(status);
            s += " <img src='" + icon.getIcon() + "' title='" + icon.getLabel(loginBean.getLocale()) + "'>" + counts.get(status);
        }
        return s;
    }
%>
<%
    MxPortalRender.dumpBannerHtml(loginBean, out);
    bannerSettings.initialize(loginBean);
%>
<table id="ID_BANNER_STATUS" class="banner-status"><tr>
<% if (bannerSettings.getShowStatus1()) { %>
<td><%= bannerSettings.getStatus1Label() %>: <%= MxHtmlUtil.encodeHtmlEntities(bannerSettings.getStatus1ListName()) %>
<%= counts(loginBean, bannerSettings.getStatus1Type(), bannerSettings.getStatus1List()) %></td>
<% } %>
<% if (bannerSettings.getShowStatus2()) { %>
<td><%= bannerSettings.getStatus2Label() %>: <%= MxHtmlUtil.encodeHtmlEntities(bannerSettings.getStatus2ListName()) %>
<%= counts(loginBean, bannerSettings.getStatus2Type(), bannerSettings.getStatus2List()) %></td>
<% } %>
<% if (bannerSettings.getShowAlarm()) { %>
<td><%= bannerSettings.getAlarmLabel() %>: <%= MxHtmlUtil.encodeHtmlEntities(bannerSettings.getAlarmListName()) %></td>
<% } %>
</tr></table>
