<%-- The overview: the systems and the uncleared events by status and kind of system (OverviewBean). A count's link
     (loadList of js/MxPortalApi.js) comes back here with its list's type, kind of system and status: the page adds
     the dynamic query of the count (MxQueryClient.createOverviewHotLinkQuery) and goes on to its list. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.core.client.MxQueryClient, com.hp.mx.core.querymanager.Query, com.hp.mx.portal.monitor.MxMonitorCommon" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="overviewBean" class="com.hp.mx.portal.monitor.OverviewBean" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    String szListType = request.getParameter("listType");
    if (szListType != null)
    {
        MxQueryClient queryClient = loginBean.getQueryClient();
        int id = queryClient.createOverviewHotLinkQuery(Integer.parseInt(request.getParameter("status")),
            Integer.parseInt(request.getParameter("code")), szListType.equals("DeviceViews"));
        Query query = queryClient.getQuery(id);
        response.sendRedirect(new MxMonitorCommon(loginBean).getQueryUrl(String.valueOf(id), szListType, "tableview",
            null, null, query.getObjectID().getGUID().toString()));
        return;
    }
    overviewBean.initialize(loginBean);
    String[] headers = { "status", "servers", "clusters", "clients", "networking", "printers", "other", "total" };
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3><%= overviewBean.getResourceString("systemTable.title") %></h3>
<table id="ID_SYSTEM_OVERVIEW" class="mxtable">
<tr><% for (int i = 0; i < headers.length; i++) { %><th class="mxtable-header"><%= overviewBean.getResourceString("table.header." + headers[i]) %></th><% } %></tr>
<% overviewBean.displayDvcOverviewTable(out); %>
</table>
<h3><%= overviewBean.getResourceString("eventTable.title") %></h3>
<table id="ID_EVENT_OVERVIEW" class="mxtable">
<tr><% for (int i = 0; i < headers.length; i++) { %><th class="mxtable-header"><%= overviewBean.getResourceString("table.header." + headers[i]) %></th><% } %></tr>
<% overviewBean.displayEvntOverviewTable(out); %>
</table>
</body>
</html>
