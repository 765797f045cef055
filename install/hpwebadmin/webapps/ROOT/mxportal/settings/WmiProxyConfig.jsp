<%-- WMI mapper proxies (WmiProxyConfigManageBean): the proxies through which Windows systems are reached over WBEM,
     and the form that adds one (name or address, port). --%>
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
    String result = null;
    if ("POST".equals(request.getMethod()))
    {
        if (!loginBean.checkUrlToken(pageContext))
        {
            return;
        }
        int code = wmiProxyConfig.DoAddWmiProxy(loginBean, request,
            new MxResourceBean(loginBean.getLocale(), "WmiProxyConfigUI").getBundle());
        result = wmiProxyConfig.getResString("wmi.add.result." + code);
    }
    WmiProxyConfigTableModel tableModel = new WmiProxyConfigTableModel();
    wmiProxyConfig.getColumnNames(tableModel);
    wmiProxyConfig.refreshWmiProxy(tableModel);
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
<% tableView.dumpWholeTable(out); %>
<form method="post" action="WmiProxyConfig.jsp">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<% wmiProxyConfig.printResString("wmi.col.name", out); %> <input type="text" name="wmiName">
<% wmiProxyConfig.printResString("wmi.col.port", out); %> <input type="text" name="wmiPort" value="5989">
<input type="submit" value="<% wmiProxyConfig.printResString("wmi.add", out); %>">
</form>
</body>
</html>
