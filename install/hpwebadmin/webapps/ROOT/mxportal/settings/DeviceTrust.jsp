<%-- System trust (DeviceTrustTable): the systems with their status, product, trust of the server and management
     agents. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.settings.DeviceTrustTable, com.hp.mx.portal.res.MxResourceBean,
            com.hp.mx.html.table.MxTableController, com.hp.mx.html.table.MxTableView2" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "WebAgentTrustCfgBean");
    DeviceTrustTable trustTable = new DeviceTrustTable(loginBean);
    trustTable.populateDeviceTrustTable(loginBean.getNodeClient().getNodesForSessionUser());
    MxTableController tableController = new MxTableController();
    MxTableView2 tableView = new MxTableView2();
    tableView.setId("ID_SYSTEM_TRUST");
    tableController.setLocale(loginBean.getLocale());
    tableController.setTableModel(trustTable.getTrustedDevsTableModel());
    tableController.setTableView(tableView);
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% MxTableView2.dumpStaticHeadContent(out); %>
</head>
<body>
<h3><%= rb.getString("trustTable.title") %></h3>
<% tableView.dumpWholeTable(out); %>
</body>
</html>
