<%-- Custom tools (MyToolsUIBean, bundle MyTools): the user's tools of the "Custom Tools" group, a command run on
     the server (ssa), a web page (wl) or an application launched on the browser's system (cc); "new" adds one from
     the form, "edit" fills the form with the checked row's tool, "update" saves it, "delete" removes the checked
     rows' tools. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.portal.taskandjob.MyToolsTableModel, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="myTools" class="com.hp.mx.portal.taskandjob.MyToolsUIBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "MyTools");
    myTools.initialize(loginBean, rb);
    myTools.clearAllErrorMessages();
    String guid = request.getParameter("guid");
    String[] rows = request.getParameterValues("row");
    if (request.getParameter("new") != null)
    {
        myTools.createNewTool(request);
    }
    else if (request.getParameter("update") != null && guid != null)
    {
        myTools.updateTool(request, guid);
        guid = null;
    }
    else if (request.getParameter("edit") != null && rows != null)
    {
        myTools.clearAllInputFields();
        guid = myTools.getToolId(Integer.parseInt(rows[0])).toString();
        myTools.editTool(guid);
    }
    else if (request.getParameter("delete") != null && rows != null)
    {
        int[] selected = new int[rows.length];
        for (int i = 0; i < rows.length; i++)
        {
            selected[i] = Integer.parseInt(rows[i]);
        }
        myTools.deleteTool(selected);
    }
    MyToolsTableModel table = myTools.getMyToolsTableModel();
    String type = myTools.getToolType() == null ? "ssa" : myTools.getToolType();
    String account = myTools.getUserAccount();
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3><%= rb.getString("myTools.manage.title") %></h3>
<% myTools.displayErrorMessagesInHtml(out); %>
<form method="post" action="/mxportal/taskandjob/customTools.jsp">
<table id="ID_CUSTOM_TOOLS">
<tr><th></th><% for (int c = 0; c < table.getColumnCount(); c++) { %><th><%= table.getColumnName(c) %></th><% } %></tr>
<% for (int r = 0; r < table.getRowCount(); r++) { %>
<tr><td><input type="checkbox" name="row" value="<%= r %>"></td>
<% for (int c = 0; c < table.getColumnCount(); c++) { %><td><%= MxHtmlUtil.encodeHtmlEntities(String.valueOf(table.getValueAt(r, c))) %></td><% } %></tr>
<% } %>
</table>
<input type="submit" name="edit" value="<%= rb.getString("myTools.manage.edit") %>">
<input type="submit" name="delete" value="<%= rb.getString("myTools.manage.delete") %>">
</form>
<form method="post" action="/mxportal/taskandjob/customTools.jsp"
    onsubmit="this.numCopyFilesShown.value = this.copyFilesSrcTxt1.value || this.copyFilesDestTxt1.value ? 1 : 0">
<% if (guid != null) { %><input type="hidden" name="guid" value="<%= guid %>"><% } %>
<input type="hidden" name="numEnvVarsShown" value="1">
<input type="hidden" name="numCopyFilesShown" value="0">
<input type="hidden" name="numParametersShown" value="1">
<table>
<tr><td><%= rb.getString("myTools.new.toolType") %></td><td>
<input type="radio" name="toolType" value="ssa"<%= "ssa".equals(type) ? " checked" : "" %>> <%= rb.getString("myTools.new.typeSsa") %>
<input type="radio" name="toolType" value="wl"<%= "wl".equals(type) ? " checked" : "" %>> <%= rb.getString("myTools.new.typeWl") %>
<input type="radio" name="toolType" value="cc"<%= "cc".equals(type) ? " checked" : "" %>> <%= rb.getString("myTools.new.typeCc") %></td></tr>
<tr><td><%= rb.getString("myTools.new.name") %></td><td><input type="text" name="toolName" value="<%= MxHtmlUtil.encodeHtmlEntities(myTools.getToolName()) %>"></td></tr>
<tr><td><%= rb.getString("myTools.new.description") %></td><td><input type="text" name="description" value="<%= MxHtmlUtil.encodeHtmlEntities(myTools.getDescription()) %>"></td></tr>
<tr><td><%= rb.getString("myTools.new.comments") %></td><td><input type="text" name="comments" value="<%= MxHtmlUtil.encodeHtmlEntities(myTools.getComments()) %>"></td></tr>
<tr><td><%= rb.getString("myTools.new.menuPlacement") %></td><td><input type="text" name="menuPlacement" value="<%= MxHtmlUtil.encodeHtmlEntities(myTools.getMenuPlacement() == null ? "" : myTools.getMenuPlacement()) %>"></td></tr>
<tr><td><%= rb.getString("myTools.new.command") %></td><td><input type="text" name="command" size="60" value="<%= MxHtmlUtil.encodeHtmlEntities(myTools.getCommand()) %>">
<input type="checkbox" name="radioCommandType" value="typeXwindow"<%= "x-window".equals(myTools.getCommandType()) ? " checked" : "" %>> <%= rb.getString("myTools.new.xwindow") %></td></tr>
<tr><td><%= rb.getString("myTools.new.webMainUrl") %></td><td><input type="text" name="webMainUrl" size="60" value="<%= MxHtmlUtil.encodeHtmlEntities(myTools.getWebMainUrl() == null ? "" : myTools.getWebMainUrl()) %>"></td></tr>
<tr><td><%= rb.getString("myTools.new.webTargetFormat") %></td><td><input type="text" name="webTargetFormat" value="<%= MxHtmlUtil.encodeHtmlEntities(myTools.getWebTargetFormat() == null ? "" : myTools.getWebTargetFormat()) %>"></td></tr>
<tr><td><%= rb.getString("myTools.new.schedulable") %></td><td><input type="checkbox" name="schedulable"<%= myTools.isSchedulable() ? " checked" : "" %>></td></tr>
<tr><td></td><td>
<input type="radio" name="radioUserAccount" value="typeLoggedinUser"<%= account == null || "".equals(account) ? " checked" : "" %>> <%= rb.getString("myTools.new2.User1") %>
<input type="radio" name="radioUserAccount" value="typeSpecialUser"<%= "<root-admin/>".equals(account) ? " checked" : "" %>> <%= rb.getString("myTools.new2.User2") %>
<input type="radio" name="radioUserAccount" value="typeSpecificUser"<%= account != null && !"".equals(account) && !"<root-admin/>".equals(account) ? " checked" : "" %>> <%= rb.getString("myTools.new2.User3") %>
<input type="text" name="specificUserTextField" value="<%= MxHtmlUtil.encodeHtmlEntities(myTools.getSpecificUser() == null ? "" : myTools.getSpecificUser()) %>"></td></tr>
<tr><td><%= rb.getString("myTools.new.targets") %></td><td>
<input type="radio" name="radioMaxTargets" value="maxNone"<%= myTools.getMaxTargets() == -1 ? " checked" : "" %>> <%= rb.getString("myTools.new.maxNone") %>
<input type="radio" name="radioMaxTargets" value="maxOne"<%= myTools.getMaxTargets() == 1 ? " checked" : "" %>> <%= rb.getString("myTools.new.maxOne") %>
<input type="radio" name="radioMaxTargets" value="maxUnlimited"<%= myTools.getMaxTargets() == 0 ? " checked" : "" %>> <%= rb.getString("myTools.new.maxUnlimited") %></td></tr>
<tr><td><%= rb.getString("myTools.new.envVar") %></td><td><input type="text" name="envVarsName1" value="<%= MxHtmlUtil.encodeHtmlEntities(myTools.getEnvVarNameFromList(0)) %>">
<input type="text" name="envVarsValue1" value="<%= MxHtmlUtil.encodeHtmlEntities(myTools.getEnvVarValueFromList(0)) %>"></td></tr>
<tr><td><%= rb.getString("myTools.new.copyFile") %></td><td><input type="text" name="copyFilesSrcTxt1" value="<%= MxHtmlUtil.encodeHtmlEntities(myTools.getCopyFileSourceFromList(0)) %>">
<input type="text" name="copyFilesDestTxt1" value="<%= MxHtmlUtil.encodeHtmlEntities(myTools.getCopyFileDestinationFromList(0)) %>"></td></tr>
<tr><td><%= rb.getString("myTools.new.parameter") %></td><td><input type="text" name="parameters1" value="<%= MxHtmlUtil.encodeHtmlEntities(myTools.getParameterPromptFromList(0)) %>">
<input type="checkbox" name="required1" <%= myTools.getParameterRequiredFromList(0) %>> <input type="checkbox" name="private1" <%= myTools.getParameterPrivateFromList(0) %>></td></tr>
</table>
<% if (guid != null) { %>
<input type="submit" name="update" value="<%= rb.getString("myTools.manage.save") %>">
<% } else { %>
<input type="submit" name="new" value="<%= rb.getString("myTools.manage.new") %>">
<% } %>
</form>
</body>
</html>
