<%-- WMI mapper proxies (WmiProxyConfigManageBean): the proxies through which Windows systems are reached over WBEM,
     and the form that adds one (name or address, port). A proxy chosen by its row is edited (POST action=edit shows
     its name and port, action=save saves them) or deleted with the others chosen (action=delete). --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.portal.wmiproxyconfig.WmiProxyConfigTableModel,
            com.hp.mx.html.core.MxHtmlUtil, com.hp.mx.html.table.MxTableController, com.hp.mx.html.table.MxTableView2" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="wmiProxyConfig" class="com.hp.mx.portal.wmiproxyconfig.WmiProxyConfigManageBean" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    wmiProxyConfig.initBean(out, loginBean);
    WmiProxyConfigTableModel tableModel = new WmiProxyConfigTableModel();
    wmiProxyConfig.getColumnNames(tableModel);
    String result = null;
    String action = request.getParameter("action");
    int[] rows = new int[0];
    if ("POST".equals(request.getMethod()))
    {
        if (!loginBean.checkUrlToken(pageContext))
        {
            return;
        }
        String[] szRows = request.getParameterValues("row");
        if (szRows != null)
        {
            rows = new int[szRows.length];
            for (int i = 0; i < rows.length; i++)
            {
                rows[i] = Integer.parseInt(szRows[i]);
            }
        }
        // the proxies as the rows were chosen from them
        wmiProxyConfig.refreshWmiProxy(tableModel);
        if (action == null)
        {
            int code = wmiProxyConfig.DoAddWmiProxy(loginBean, request,
                new MxResourceBean(loginBean.getLocale(), "WmiProxyConfigUI").getBundle());
            result = wmiProxyConfig.getResString("wmi.add.result." + code);
        }
        else if ("save".equals(action) && rows.length == 1)
        {
%><jsp:setProperty name="wmiProxyConfig" property="wmiName"/><%
            result = wmiProxyConfig.getResString("wmi.edit.result." + wmiProxyConfig.DoEditWmiProxy(request, rows[0]));
        }
        else if ("delete".equals(action))
        {
            result = wmiProxyConfig.getResString("wmi.delete.result." + wmiProxyConfig.DoDeleteWmiProxies(rows));
        }
        else if ("edit".equals(action))
        {
            wmiProxyConfig.setSelectedProxies(rows);
        }
    }
    if (!"edit".equals(action) || rows.length != 1)
    {
        action = null;
        wmiProxyConfig.refreshWmiProxy(tableModel);
    }
    MxTableController tableController = new MxTableController();
    MxTableView2 tableView = new MxTableView2();
    tableView.setId("ID_WMI_PROXIES");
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
<h3><% wmiProxyConfig.printResString("wmi.title", out); %></h3>
<% if (result != null) { %><p id="ID_RESULT"><%= MxHtmlUtil.encodeHtmlEntities(result) %></p><% } %>
<% if (action != null) { %>
<form method="post" action="WmiProxyConfig.jsp">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<input type="hidden" name="action" value="save">
<input type="hidden" name="row" value="<%= rows[0] %>">
<% wmiProxyConfig.printResString("wmi.col.name", out); %> <input type="text" name="wmiName" value="<%= MxHtmlUtil.encodeHtmlEntities(wmiProxyConfig.getWmiName()) %>">
<% wmiProxyConfig.printResString("wmi.col.port", out); %> <input type="text" name="wmiPort" value="<%= wmiProxyConfig.getWmiPort() %>">
<input type="submit" value="<% wmiProxyConfig.printResString("wmi.save", out); %>">
</form>
<% } else { %>
<% tableView.dumpWholeTable(out); %>
<form method="post" action="WmiProxyConfig.jsp">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<select name="row" multiple>
<%  for (int i = 0; i < tableModel.getRowCount(); i++) { %><option value="<%= i %>"><%= MxHtmlUtil.encodeHtmlEntities(wmiProxyConfig.getWmiProxyName(i)) %></option>
<%  } %></select>
<button type="submit" name="action" value="edit"><% wmiProxyConfig.printResString("wmi.edit", out); %></button>
<button type="submit" name="action" value="delete"><% wmiProxyConfig.printResString("wmi.delete", out); %></button>
</form>
<form method="post" action="WmiProxyConfig.jsp">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<% wmiProxyConfig.printResString("wmi.col.name", out); %> <input type="text" name="wmiName">
<% wmiProxyConfig.printResString("wmi.col.port", out); %> <input type="text" name="wmiPort" value="5989">
<input type="submit" value="<% wmiProxyConfig.printResString("wmi.add", out); %>">
</form>
<% } %>
</body>
</html>
