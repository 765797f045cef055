<%-- A report run (the report client of MxLoginBean): the report "rName" (or "title") over the systems of the
     query "qG" of type "qT" (and the events of "qEG", "qET"), else over the report's own query, in the format
     "rF" (the page format by default), sorted by the columns "sC" in the orders "s" (the column headers of
     the result link back here with a new sort). --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.core.reportmanager.MxReport, com.hp.mx.core.tools.reporting.format.formatFactory, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    String name = request.getParameter("rName") != null ? request.getParameter("rName") : request.getParameter("title");
    String query = request.getParameter("qG");
    MxReport report = (query == null || query.length() == 0)
        ? loginBean.getReportClient().getReportByName(name)
        : loginBean.getReportClient().getMxReportFromReport(query, Integer.parseInt(request.getParameter("qT")),
            request.getParameter("qEG"), request.getParameter("qET") == null || request.getParameter("qET").length() == 0 ? 0 : Integer.parseInt(request.getParameter("qET")),
            loginBean.getLocale(), name);
    int format = request.getParameter("rF") != null ? Integer.parseInt(request.getParameter("rF")) : formatFactory.FORMAT_JSP;
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3><%= MxHtmlUtil.encodeHtmlEntities(name) %></h3>
<div id="ID_REPORT_RESULT">
<% loginBean.getReportClient().runReport(report, format, loginBean.getTimeZone(), request.getParameter("sC"), request.getParameter("s"), out); %>
</div>
</body>
</html>
