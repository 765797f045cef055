<%-- The trusted certificates (TrustedCertificateBean): the certificates of the server's trust store, and the form
     that imports one (a file upload, POST ?action=import). --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.security.TrustedCertificateTableModel, com.hp.mx.html.core.MxHtmlUtil,
            com.hp.mx.html.table.MxTableController, com.hp.mx.html.table.MxTableView2, com.hp.mx.exceptions.MxException" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="trustedCertBean" class="com.hp.mx.portal.security.TrustedCertificateBean" scope="page"/>
<jsp:useBean id="trustedCertSelection" class="com.hp.mx.html.table.MxDefaultTableSelectionModel" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    trustedCertBean.initBean(out, loginBean, trustedCertSelection);
    String error = null;
    boolean imported = false;
    if ("POST".equals(request.getMethod()) && "import".equals(request.getParameter("action")))
    {
        if (!loginBean.checkUrlToken(pageContext))
        {
            return;
        }
        try
        {
            imported = trustedCertBean.processDetailsPost(request, out) == 0;
            if (!imported)
            {
                error = trustedCertBean.getResString("tcert.error.upload");
            }
        }
        catch (MxException e)
        {
            e.setLocale(loginBean.getLocale());
            error = e.getLocalizedMessage();
        }
    }
    TrustedCertificateTableModel tableModel = trustedCertBean.getTableModel();
    trustedCertBean.getColumnNames(tableModel);
    trustedCertBean.refreshTableModel(tableModel);
    MxTableController tableController = new MxTableController();
    MxTableView2 tableView = new MxTableView2();
    tableView.setId("ID_TRUSTED_CERTIFICATES");
    tableView.setEmptyString(trustedCertBean.getResString("tcert.table.empty"));
    tableController.setLocale(loginBean.getLocale());
    tableController.setTableModel(tableModel);
    tableController.setTableView(tableView);
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% MxTableView2.dumpStaticHeadContent(out); %>
</head>
<body>
<h3><% trustedCertBean.printResString("tcert.title", out); %></h3>
<% if (error != null) { %><p id="ID_ERROR" class="signInError"><%= MxHtmlUtil.encodeHtmlEntities(error) %></p><% } %>
<% if (imported) { %><p id="ID_MESSAGE"><% trustedCertBean.printResString("tcert.imported", out); %></p><% } %>
<% tableView.dumpWholeTable(out); %>
<form method="post" enctype="multipart/form-data"
      action="TrustedCertificates.jsp?action=import&amp;<%= MxHtmlUtil.URL_TOKEN_PARAM %>=<%= MxHtmlUtil.getUrlToken(request) %>">
<% trustedCertBean.printResString("tcert.import", out); %> <input type="file" name="filetoimport">
<input type="submit" value="<% trustedCertBean.printResString("tcert.import.button", out); %>">
</form>
</body>
</html>
