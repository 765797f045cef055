<%-- Toolboxes tab of the users and authorizations pages (MxAuthTabModel): the toolboxes and the authorizations
     of the chosen one (MxAuthTableModel.loadToolBoxAuths). --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="java.util.Iterator, com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean,
            com.hp.mx.portal.settings.MxAuthTabModel, com.hp.mx.html.core.MxHtmlUtil, com.hp.mx.html.table.MxTableController,
            com.hp.mx.html.table.MxTableView2, com.hp.mx.core.toolboxmanager.MxToolBox" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="authTabs" class="com.hp.mx.portal.settings.MxAuthTabModel" scope="session"/>
<jsp:useBean id="authTableModel" class="com.hp.mx.portal.settings.MxAuthTableModel" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "Authorizations");
    authTabs.load(rb);
    authTabs.setMxTagSelectionId(MxAuthTabModel.MX_TOOLBOXES_ID);
    String selected = request.getParameter("toolbox");
    authTableModel.setAddUrlHref(false);
    authTableModel.loadToolBoxAuths(selected, loginBean, rb);
    MxTableController tableController = new MxTableController();
    MxTableView2 tableView = new MxTableView2();
    tableView.setId("ID_TOOLBOX_AUTHORIZATIONS");
    tableView.setEmptyString(rb.getString("auth.empty"));
    tableController.setLocale(loginBean.getLocale());
    tableController.setTableModel(authTableModel);
    tableController.setTableView(tableView);
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% MxAuthTabModel.dumpHeadContent(out); MxTableView2.dumpStaticHeadContent(out); %>
</head>
<body>
<% authTabs.dumpTabs(out); %>
<table id="ID_TOOLBOXES" class="mxtable">
<tr><th class="mxtable-header"><%= rb.getString("toolbox.col.name") %></th><th class="mxtable-header"><%= rb.getString("toolbox.col.description") %></th></tr>
<%
    for (Iterator i = loginBean.getToolBoxClient().getToolBoxList().iterator(); i.hasNext();)
    {
        MxToolBox toolbox = (MxToolBox) i.next();
%>
<tr><td class="mxtable-content"><a href="ToolboxStart.jsp?toolbox=<%= toolbox.getGUID() %>"><%= MxHtmlUtil.encodeHtmlEntities(toolbox.getNameString()) %></a></td>
<td class="mxtable-content"><%= MxHtmlUtil.encodeHtmlEntities(toolbox.getDescription()) %></td></tr>
<% } %>
</table>
<% if (authTableModel.getErrorMessage() != null) { %><p id="ID_ERROR" class="signInError"><%= MxHtmlUtil.encodeHtmlEntities(authTableModel.getErrorMessage()) %></p><% } %>
<% tableView.dumpWholeTable(out); %>
</body>
</html>
