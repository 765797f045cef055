<%-- System type manager (SysTypMgrUI): the rules that give a system its type from its SNMP or DMI answers
     (?productType=N for one type, all at first). A rule chosen by its row is edited (POST action=edit shows its
     type, subtype, priority and link, action=save saves them) or deleted (action=delete). --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="java.util.Iterator, javax.swing.table.DefaultTableModel, com.hp.mx.portal.ui.MxBean, com.hp.mx.html.core.MxHtmlUtil,
            com.hp.mx.html.table.MxTableController, com.hp.mx.html.table.MxTableView2, com.hp.mx.core.nodemanager.NodeTypeMapper,
            com.hp.mx.core.nodemanager.NodeSubTypeMapper, com.hp.mx.utilities.simenum.MxDisplayableEnum" %>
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
    String action = null;
    int row = -1;
    String result = null;
    if ("POST".equals(request.getMethod()))
    {
        if (!loginBean.checkUrlToken(pageContext))
        {
            return;
        }
        action = request.getParameter("action");
        row = Integer.parseInt(request.getParameter("row"));
        sysTypMgr.getRules(productType);
        if ("save".equals(action) && sysTypMgr.readRule(row))
        {
%><jsp:setProperty name="sysTypMgr" property="*"/><%
            result = sysTypMgr.modifyRule(out, row, loginBean) ? "MSG_RULE_SAVED" : null;
        }
        else if ("delete".equals(action))
        {
            result = sysTypMgr.deleteRule(out, row, loginBean) ? "MSG_RULE_DELETED" : null;
        }
        else if ("edit".equals(action) && !sysTypMgr.readRule(row))
        {
            action = null;
            result = "ERR_RULE_NOT_FOUND.Error";
        }
    }
    DefaultTableModel rules = new DefaultTableModel();
    sysTypMgr.getColumnNames(rules);
    if (!"edit".equals(action))
    {
        sysTypMgr.refreshRules(productType, rules, loginBean);
    }
    MxTableController tableController = new MxTableController();
    MxTableView2 tableView = new MxTableView2();
    tableView.setId("ID_RULES");
    tableController.setLocale(loginBean.getLocale());
    tableController.setTableModel(rules);
    tableController.setTableView(tableView);
    String szAction = "SystemTypeManager.jsp?productType=" + productType;
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% MxTableView2.dumpStaticHeadContent(out); %>
</head>
<body>
<h3><% sysTypMgr.printResString("TITLE", out); %></h3>
<% if (result != null) { %><p id="ID_RESULT"><% sysTypMgr.printResString(result, out); %></p><% } %>
<% if ("edit".equals(action)) { %>
<form method="post" action="<%= szAction %>">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<input type="hidden" name="row" value="<%= row %>">
<input type="hidden" name="action" value="save">
<p><b><%= MxHtmlUtil.encodeHtmlEntities(sysTypMgr.getDevName()) %></b></p>
<table>
<tr><td><% sysTypMgr.printResString("HEADER_LABEL_PRODUCT_TYPE", out); %></td><td><select name="devType">
<%  for (Iterator i = NodeTypeMapper.getDefaultMapper().getLocalizedList(loginBean.getLocale()).iterator(); i.hasNext();)
    {
        MxDisplayableEnum type = (MxDisplayableEnum) i.next(); %>
<option value="<%= type.getOrdinal() %>" <%= String.valueOf(type.getOrdinal()).equals(sysTypMgr.getDevType()) ? "selected" : "" %>><%= MxHtmlUtil.encodeHtmlEntities(type.getDisplayStrValue()) %></option>
<%  } %></select></td></tr>
<tr><td><% sysTypMgr.printResString("HEADER_LABEL_PRODUCT_SUB_TYPE", out); %></td><td><select name="devSubType">
<%  for (Iterator i = NodeSubTypeMapper.getDefaultMapper().getLocalizedList(loginBean.getLocale()).iterator(); i.hasNext();)
    {
        MxDisplayableEnum type = (MxDisplayableEnum) i.next(); %>
<option value="<%= type.getOrdinal() %>" <%= String.valueOf(type.getOrdinal()).equals(sysTypMgr.getDevSubType()) ? "selected" : "" %>><%= MxHtmlUtil.encodeHtmlEntities(type.getDisplayStrValue()) %></option>
<%  } %></select></td></tr>
<tr><td><% sysTypMgr.printResString("HEADER_LABEL_PRIORITY", out); %></td>
<td><input type="text" name="rulePriority" value="<%= MxHtmlUtil.encodeHtmlEntities(sysTypMgr.getRulePriority()) %>"></td></tr>
<tr><td><% sysTypMgr.printResString("LBL_STM_URL", out); %></td>
<td><input type="text" name="url" value="<%= MxHtmlUtil.encodeHtmlEntities(sysTypMgr.getUrl()) %>"></td></tr>
<tr><td><% sysTypMgr.printResString("LBL_STM_URL_DESC", out); %></td>
<td><input type="text" name="url_desc" value="<%= MxHtmlUtil.encodeHtmlEntities(sysTypMgr.getUrl_desc()) %>"></td></tr>
</table>
<input type="submit" value="<% sysTypMgr.printResString("BTN_SAVE", out); %>">
</form>
<% } else { %>
<% tableView.dumpWholeTable(out); %>
<form method="post" action="<%= szAction %>">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<select name="row">
<%  for (int i = 0; i < rules.getRowCount(); i++) { %><option value="<%= i %>"><%= MxHtmlUtil.encodeHtmlEntities(sysTypMgr.getProductModel(i)) %></option>
<%  } %></select>
<button type="submit" name="action" value="edit"><% sysTypMgr.printResString("BTN_EDIT", out); %></button>
<button type="submit" name="action" value="delete"><% sysTypMgr.printResString("BTN_DELETE", out); %></button>
</form>
<% } %>
</body>
</html>
