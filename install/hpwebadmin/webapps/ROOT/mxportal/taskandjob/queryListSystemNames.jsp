<%-- The systems of a collection a task targets, the window the task wizard's bucket opens for a collection
     (MxListToSystemNames): "queryID" is the collection's object ID; the collection's query runs now. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.taskandjob.MxListToSystemNames, com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.core.objectmodel.MxGUID, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxListToSystemNames names = new MxListToSystemNames(loginBean, new MxObjectID(new MxGUID(request.getParameter("queryID"))));
    names.executeQuery();
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3><%= MxHtmlUtil.encodeHtmlEntities(names.getQueryName()) %></h3>
<table id="ID_SYSTEM_NAMES">
<% names.dumpSystemNames(out); %>
</table>
</body>
</html>
