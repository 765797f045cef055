<%-- System type manager (SysTypMgrUI): the rules that give a system its type from its SNMP or DMI answers
     (?productType=N for one type, all at first). --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="javax.swing.table.DefaultTableModel, com.hp.mx.portal.ui.MxBean, com.hp.mx.html.table.MxTableController,
            com.hp.mx.html.table.MxTableView2" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="sysTypMgr" class="com.hp.mx.portal.settings.SysTypMgrUI" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    sysTypMgr.initBean(out, loginBean);
    sysTypMgr.clearData();
    int productType = 999;
    try
    {
        productType = Integer.parseInt(request.getParameter("productType"));
    }
    catch (NumberFormatException e)
    {
        // all rules
    }
    DefaultTableModel rules = new DefaultTableModel();
    sysTypMgr.getColumnNames(rules);
    sysTypMgr.refreshRules(productType, rules, loginBean);
    MxTableController tableController = new MxTableController();
    MxTableView2 tableView = new MxTableView2();
    tableView.setId("ID_RULES");
    tableController.setLocale(loginBean.getLocale());
    tableController.setTableModel(rules);
    tableController.setTableView(tableView);
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% MxTableView2.dumpStaticHeadContent(out); %>
</head>
<body>
<h3><% sysTypMgr.printResString("TITLE", out); %></h3>
<% tableView.dumpWholeTable(out); %>
</body>
</html>
