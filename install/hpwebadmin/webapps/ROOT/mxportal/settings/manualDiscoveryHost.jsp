<%-- Manual discovery from hosts files (ManualDiscoveryHostsBean): the files of DISCOVERY/hosts in a table whose
     checked rows ("row") are the bean's selection; "addSystems" discovers the systems of the selected file
     (addSystemsFromHostsFile: each line "address  DNS name  alias", "#$IMXE" lines give type and protocols),
     "delete" deletes the selected files, "newTemplate" and "edit" open the editor (getFileName, getFileContents).
     The editor's multipart post is the bean's (processDetailsPost: the fields fileName and fileContents,
     "newOrEdit", "saveIt" and "loadNow" in the address as it reads them): it checks the name and the hosts format
     and saves the file; with "loadNow", "loadFromCMS" fills the editor with the server's systems (sorted by
     "cmsSort") and "uploadFile" with a file of the browser ("radioSource" client). --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="manualDiscoveryHostsBean" class="com.hp.mx.portal.discovery.ManualDiscoveryHostsBean" scope="session"/>
<jsp:useBean id="hostsSelection" class="com.hp.mx.html.table.MxDefaultTableSelectionModel" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    manualDiscoveryHostsBean.initialize(loginBean, hostsSelection);
    manualDiscoveryHostsBean.clearAllErrorMessages();
    manualDiscoveryHostsBean.setFileList();
    String[] rows = request.getParameterValues("row");
    if (rows != null)
    {
        hostsSelection.setAllIndicesSelected(false);
        for (int i = 0; i < rows.length; i++)
        {
            hostsSelection.setSelectedIndex(Integer.parseInt(rows[i]), true);
        }
    }
    String newOrEdit = request.getParameter("newOrEdit");
    boolean posted = newOrEdit != null && "POST".equals(request.getMethod());
    if (posted)
    {
        manualDiscoveryHostsBean.processDetailsPost(request, out);
        manualDiscoveryHostsBean.setFileList();
    }
    else if (request.getParameter("delete") != null)
    {
        manualDiscoveryHostsBean.deleteFile(request, out);
        hostsSelection.setAllIndicesSelected(false);
        manualDiscoveryHostsBean.setFileList();
    }
    else if (request.getParameter("addSystems") != null)
    {
        manualDiscoveryHostsBean.addSystemsFromHostsFile();
    }
    if (request.getParameter("newTemplate") != null)
    {
        newOrEdit = "new";
    }
    else if (request.getParameter("edit") != null && hostsSelection.getSelectedIndices().length == 1)
    {
        newOrEdit = "edit";
    }
    boolean editing = newOrEdit != null
        && (!posted || request.getParameter("loadNow") != null || manualDiscoveryHostsBean.hasErrorMessages());
    String fileName = MxHtmlUtil.encodeHtmlEntities(editing ? manualDiscoveryHostsBean.getFileName(request) : "");
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3>Manual Discovery</h3>
<% manualDiscoveryHostsBean.displayErrorMessages(out); %>
<form method="get" action="/mxportal/settings/manualDiscoveryHost.jsp">
<table id="ID_HOSTS_FILES" class="mxtable">
<tr><th class="mxtable-header"></th><th class="mxtable-header"><%= manualDiscoveryHostsBean.getTableModel().getColumnName(0) %></th></tr>
<% for (int r = 0; r < manualDiscoveryHostsBean.getTableModel().getRowCount(); r++) { %>
<tr><td class="mxtable-content"><input type="checkbox" name="row" value="<%= r %>"<%= hostsSelection.isSelectedIndex(r) ? " checked" : "" %>></td>
<td class="mxtable-content"><%= MxHtmlUtil.encodeHtmlEntities((String) manualDiscoveryHostsBean.getTableModel().getValueAt(r, 0)) %></td></tr>
<% } %>
</table>
<input type="submit" name="addSystems" value="Add Systems">
<input type="submit" name="newTemplate" value="New">
<input type="submit" name="edit" value="Edit">
<input type="submit" name="delete" value="Delete">
</form>
<% if (editing) { %>
<form method="post" enctype="multipart/form-data" action="/mxportal/settings/manualDiscoveryHost.jsp?newOrEdit=<%= newOrEdit %>&amp;saveIt=1">
<p>Name: <input type="text" name="fileName" value="<%= fileName %>"<%= "edit".equals(newOrEdit) ? " readonly" : "" %>></p>
<textarea name="fileContents" rows="12" cols="70"><% manualDiscoveryHostsBean.getFileContents(request, response, out); %></textarea>
<p><input type="submit" name="save" value="Save"></p>
</form>
<form method="post" enctype="multipart/form-data" action="/mxportal/settings/manualDiscoveryHost.jsp?newOrEdit=<%= newOrEdit %>&amp;loadNow=1&amp;loadFromCMS=1">
<input type="hidden" name="fileName" value="<%= fileName %>">
<select name="cmsSort"><option value="sortByName">by name</option><option value="sortByIp">by IP address</option>
<option value="sortByTypeAndName">by type and name</option><option value="sortByTypeAndIp">by type and IP address</option></select>
<input type="submit" value="Load the server's systems">
</form>
<form method="post" enctype="multipart/form-data" action="/mxportal/settings/manualDiscoveryHost.jsp?newOrEdit=<%= newOrEdit %>&amp;loadNow=1&amp;uploadFile=1">
<input type="hidden" name="fileName" value="<%= fileName %>">
<input type="hidden" name="radioSource" value="client">
<input type="file" name="uploadedFile"> <input type="submit" value="Load from file">
</form>
<% } %>
</body>
</html>
