<%-- The licence manager (LmLicenseManager over the licence manager lmBean): the licensed products with the licences
     used and held; without any, the page says that no licence is granted. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="javax.swing.table.DefaultTableModel, com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.lm.lmBean,
            com.hp.mx.html.table.MxTableController, com.hp.mx.html.table.MxTableView2" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="licenseManager" class="com.hp.mx.portal.lm.LmLicenseManager" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    lmBean lm = new lmBean();
    licenseManager.setLmBean(lm);
    DefaultTableModel products = new DefaultTableModel();
    licenseManager.getLicenseManagerColumnNames(products);
    licenseManager.refreshLicenseManager(products);
    MxTableController tableController = new MxTableController();
    MxTableView2 tableView = new MxTableView2();
    tableView.setId("ID_PRODUCTS");
    tableView.setEmptyString(lm.getResString("TXT_NO_LICENSES", "No license is granted."));
    tableController.setLocale(loginBean.getLocale());
    tableController.setTableModel(products);
    tableController.setTableView(tableView);
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% MxTableView2.dumpStaticHeadContent(out); %>
</head>
<body>
<h3><%= lm.getResString("TXT_TITLE", "License Manager") %></h3>
<% tableView.dumpWholeTable(out); %>
</body>
</html>
