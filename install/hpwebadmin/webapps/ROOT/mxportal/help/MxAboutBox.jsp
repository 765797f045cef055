<%-- About (MxAboutBox): the product, its version and build from MxVersion.props, the server's host and operating
     system, the installed patches and the versions of the plug-ins among the tools. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.html.core.MxHtmlUtil,
            com.hp.mx.html.table.MxTableView2" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="aboutBox" class="com.hp.mx.portal.help.MxAboutBox" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    aboutBox.initialize(loginBean, new MxResourceBean(loginBean.getLocale(), "MyAboutBox"));
    MxTableView2 tableView = new MxTableView2();
    tableView.setId("ID_PLUGINS");
    aboutBox.getTableController().setLocale(loginBean.getLocale());
    aboutBox.getTableController().setTableModel(aboutBox.getMxAboutBoxModel());
    aboutBox.getTableController().setTableView(tableView);
%>
<html>
<head>
<title><%= MxHtmlUtil.encodeHtmlEntities(aboutBox.getTitle()) %></title>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% MxTableView2.dumpStaticHeadContent(out); %>
</head>
<body>
<h3><%= MxHtmlUtil.encodeHtmlEntities(aboutBox.getProduct()) %></h3>
<table id="ID_ABOUT">
<tr><td><%= MxHtmlUtil.encodeHtmlEntities(aboutBox.getVersionNumber()) %></td><td id="ID_VERSION"><%= MxHtmlUtil.encodeHtmlEntities(aboutBox.getDisplayVersion()) %></td></tr>
<tr><td><%= MxHtmlUtil.encodeHtmlEntities(aboutBox.getDistribution()) %></td><td id="ID_BUILD"><%= MxHtmlUtil.encodeHtmlEntities(aboutBox.getBuildVersion()) %> (<%= MxHtmlUtil.encodeHtmlEntities(aboutBox.getBuildDate()) %>)</td></tr>
<tr><td></td><td><%= MxHtmlUtil.encodeHtmlEntities(aboutBox.getHostname()) %>, <%= MxHtmlUtil.encodeHtmlEntities(aboutBox.getOSname()) %> <%= MxHtmlUtil.encodeHtmlEntities(aboutBox.getOsversion()) %></td></tr>
<tr><td></td><td><%= MxHtmlUtil.encodeHtmlEntities(aboutBox.getUserName()) %></td></tr>
</table>
<%= aboutBox.getPatches() %>
<% if (!aboutBox.isEmpty()) { tableView.dumpWholeTable(out); } %>
<p><%= MxHtmlUtil.encodeHtmlEntities(aboutBox.getCopyright()) %> <%= MxHtmlUtil.encodeHtmlEntities(aboutBox.getRights()) %></p>
</body>
</html>
