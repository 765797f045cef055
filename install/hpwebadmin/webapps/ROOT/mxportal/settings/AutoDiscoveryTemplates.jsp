<%-- Discovery templates (AutoDiscoveryTemplateBean): the files of DISCOVERY/templates in a table whose checked rows
     ("row") are the bean's selection; "delete" deletes them, "newTemplate" and "edit" open the editor (getFileName,
     getFileContents: a new template's example or the selected file). The editor's multipart post is the bean's
     (processDetailsPost: the fields fileName and fileContents, "newOrEdit" and "loadNow" in the address as it
     reads them): it checks the name and the address ranges and saves the file; "uploadFile" with "loadNow" shows
     a file of the browser in the editor. A discovery task uses a template as "@name" among its ranges. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="autoDiscoveryTemplateBean" class="com.hp.mx.portal.discovery.AutoDiscoveryTemplateBean" scope="session"/>
<jsp:useBean id="templateSelection" class="com.hp.mx.html.table.MxDefaultTableSelectionModel" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    autoDiscoveryTemplateBean.initialize(loginBean, templateSelection);
    autoDiscoveryTemplateBean.clearAllErrorMessages();
    autoDiscoveryTemplateBean.setFileList();
    String[] rows = request.getParameterValues("row");
    if (rows != null)
    {
        templateSelection.setAllIndicesSelected(false);
        for (int i = 0; i < rows.length; i++)
        {
            templateSelection.setSelectedIndex(Integer.parseInt(rows[i]), true);
        }
    }
    String newOrEdit = request.getParameter("newOrEdit");
    boolean posted = newOrEdit != null && "POST".equals(request.getMethod());
    if (posted)
    {
        autoDiscoveryTemplateBean.processDetailsPost(request, out);
        autoDiscoveryTemplateBean.setFileList();
    }
    else if (request.getParameter("delete") != null && autoDiscoveryTemplateBean.deleteSelectedFile())
    {
        templateSelection.setAllIndicesSelected(false);
        autoDiscoveryTemplateBean.setFileList();
    }
    if (request.getParameter("newTemplate") != null)
    {
        newOrEdit = "new";
    }
    else if (request.getParameter("edit") != null && templateSelection.getSelectedIndices().length == 1)
    {
        newOrEdit = "edit";
    }
    boolean editing = newOrEdit != null
        && (!posted || request.getParameter("loadNow") != null || autoDiscoveryTemplateBean.hasErrorMessages());
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3>Discovery Templates</h3>
<% autoDiscoveryTemplateBean.displayErrorMessagesInHtml(out); %>
<form method="get" action="/mxportal/settings/AutoDiscoveryTemplates.jsp">
<table id="ID_TEMPLATES" class="mxtable">
<tr><th class="mxtable-header"></th><th class="mxtable-header"><%= autoDiscoveryTemplateBean.getTableModel().getColumnName(0) %></th></tr>
<% for (int r = 0; r < autoDiscoveryTemplateBean.getTableModel().getRowCount(); r++) { %>
<tr><td class="mxtable-content"><input type="checkbox" name="row" value="<%= r %>"<%= templateSelection.isSelectedIndex(r) ? " checked" : "" %>></td>
<td class="mxtable-content"><%= MxHtmlUtil.encodeHtmlEntities((String) autoDiscoveryTemplateBean.getTableModel().getValueAt(r, 0)) %></td></tr>
<% } %>
</table>
<input type="submit" name="newTemplate" value="New">
<input type="submit" name="edit" value="Edit">
<input type="submit" name="delete" value="Delete">
</form>
<% if (editing) { %>
<form method="post" enctype="multipart/form-data" action="/mxportal/settings/AutoDiscoveryTemplates.jsp?newOrEdit=<%= newOrEdit %>">
<p>Name: <input type="text" name="fileName" value="<%= MxHtmlUtil.encodeHtmlEntities(autoDiscoveryTemplateBean.getFileName(request)) %>"<%= "edit".equals(newOrEdit) ? " readonly" : "" %>></p>
<textarea name="fileContents" rows="12" cols="60"><% autoDiscoveryTemplateBean.getFileContents(request, out); %></textarea>
<p><input type="submit" name="save" value="Save"></p>
</form>
<form method="post" enctype="multipart/form-data" action="/mxportal/settings/AutoDiscoveryTemplates.jsp?newOrEdit=<%= newOrEdit %>&amp;loadNow=1&amp;uploadFile=1">
<input type="hidden" name="fileName" value="<%= MxHtmlUtil.encodeHtmlEntities(autoDiscoveryTemplateBean.getFileName(request)) %>">
<input type="file" name="uploadedFile"> <input type="submit" value="Load from file">
</form>
<% } %>
</body>
</html>
