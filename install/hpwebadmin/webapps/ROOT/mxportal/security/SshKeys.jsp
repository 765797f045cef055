<%-- SSH host keys (SshKeysBean): what the server does with the key of a host it does not know yet, the known host
     keys, and the form that imports a file of them (a file upload, POST ?action=import). --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.security.SshKeysTableModel, com.hp.mx.html.core.MxHtmlUtil,
            com.hp.mx.html.table.MxTableController, com.hp.mx.html.table.MxTableView2" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="sshKeysBean" class="com.hp.mx.portal.security.SshKeysBean" scope="page"/>
<jsp:useBean id="sshKeysSelection" class="com.hp.mx.html.table.MxDefaultTableSelectionModel" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    sshKeysBean.initBean(out, loginBean, sshKeysSelection);
    String result = null;
    if ("POST".equals(request.getMethod()))
    {
        if (!loginBean.checkUrlToken(pageContext))
        {
            return;
        }
        if ("import".equals(request.getParameter("action")))
        {
            result = sshKeysBean.getResString("ssh.imported") + " " + sshKeysBean.processDetailsPost(request, out);
        }
        else
        {
            sshKeysBean.setSshKeysBehavior(request.getParameter("behavior"));
        }
    }
    SshKeysTableModel tableModel = sshKeysBean.getTableModel();
    sshKeysBean.getColumnNames(tableModel);
    sshKeysBean.refreshTableModel(tableModel);
    MxTableController tableController = new MxTableController();
    MxTableView2 tableView = new MxTableView2();
    tableView.setId("ID_SSH_KEYS");
    tableController.setLocale(loginBean.getLocale());
    tableController.setTableModel(tableModel);
    tableController.setTableView(tableView);
    String behavior = sshKeysBean.getSshKeysBehavior();
    String token = MxHtmlUtil.getUrlToken(request);
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% MxTableView2.dumpStaticHeadContent(out); %>
</head>
<body>
<h3><% sshKeysBean.printResString("ssh.title", out); %></h3>
<% if (result != null) { %><p id="ID_RESULT"><%= MxHtmlUtil.encodeHtmlEntities(result) %></p><% } %>
<form method="post" action="SshKeys.jsp">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= token %>">
<% for (int i = 0; i < 3; i++) { %>
<input type="radio" name="behavior" value="<%= i %>"<%= behavior.equals(String.valueOf(i)) ? " checked" : "" %>> <% sshKeysBean.printResString("ssh.behavior." + i, out); %><br>
<% } %>
<input type="submit" value="<% sshKeysBean.printResString("ssh.save", out); %>">
</form>
<% tableView.dumpWholeTable(out); %>
<form method="post" enctype="multipart/form-data"
      action="SshKeys.jsp?action=import&amp;<%= MxHtmlUtil.URL_TOKEN_PARAM %>=<%= token %>">
<% sshKeysBean.printResString("ssh.import", out); %> <input type="file" name="keys">
<input type="submit" value="<% sshKeysBean.printResString("ssh.import.button", out); %>">
</form>
</body>
</html>
