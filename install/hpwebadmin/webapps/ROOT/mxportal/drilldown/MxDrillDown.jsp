<%-- The drill-down from a system in a list or page (MxDrillDown): the system "deviceId" (or "deviceGUID", and
     the member "memberDeviceId" of a container), the kind "drillDownType" or the status source tools
     "drillDownTools"; with "globalselection" the system becomes the selection. Goes to the best tool's
     address, or the system's own page when no tool fits; a tool with a target frame opens in a window. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="drillDown" class="com.hp.mx.portal.core.MxDrillDown" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    int deviceId = request.getParameter("deviceId") != null ? Integer.parseInt(request.getParameter("deviceId"))
            : drillDown.getDeviceKeyForGUID(loginBean, request.getParameter("deviceGUID"));
    if (!drillDown.isNodeAuthorized(loginBean, deviceId))
    {
%><jsp:forward page="/mxportal/home/MxNotAuthorized.jsp"/><%
        return;
    }
    if ("true".equals(request.getParameter("globalselection")))
    {
        drillDown.setSelection(loginBean, deviceId);
    }
    if (request.getParameter("drillDownTools") != null)
    {
        drillDown.setStatusSourceDrillDownTool(loginBean, request.getParameter("drillDownTools"), deviceId);
    }
    else
    {
        int memberId = request.getParameter("memberDeviceId") != null ? Integer.parseInt(request.getParameter("memberDeviceId")) : -1;
        drillDown.searchForDrillDownTool(loginBean, deviceId, memberId, request.getParameter("drillDownType"));
    }
    String szUrl = drillDown.getTheDrillDownURL();
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<% if (szUrl == null) { %>
<div id="ID_DRILLDOWN_NONE"><%= new MxResourceBean(loginBean.getLocale(), "SystemPage").getString("DRILLDOWN_NONE") %></div>
<% } else if (drillDown.launchInSeparateWindow()) { %>
<script type="text/javascript">window.open('<%= MxHtmlUtil.encodeJScriptEntities(szUrl) %>'); history.back();</script>
<% } else { %>
<script type="text/javascript">window.location.replace('<%= MxHtmlUtil.encodeJScriptEntities(szUrl) %>');</script>
<a id="ID_DRILLDOWN_URL" href="<%= MxHtmlUtil.encodeHtmlEntities(szUrl) %>"><%= MxHtmlUtil.encodeHtmlEntities(szUrl) %></a>
<% } %>
</body>
</html>
