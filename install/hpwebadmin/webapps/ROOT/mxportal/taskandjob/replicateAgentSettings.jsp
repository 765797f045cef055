<%-- The replicate agent settings steps of a task wizard (GroupCfgBean, bundle ReplicateAgentSettings; the task
     parameters of the wizard's instance under "timeStamp" are its GCTaskModel): the source system, typed
     ("nameMethod=entry", "sourceSystemName") or one of the systems with management agents ("nameMethod=list",
     "row"), checked by the bean (its script calls loadWizardNextStep or loadWizardCurrentStep); then the agent
     settings the source's agents give ("setting": the rows of their tree) to replicate, after which the wizard
     goes on to its next step. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.taskandjob.MxTaskWizardInstance, com.hp.mx.core.tools.groupconfiguration.GCTaskModel, com.hp.mx.html.table.MxDefaultTableSelectionModel, com.hp.mx.html.core.MxHtmlUtil, javax.swing.table.AbstractTableModel, javax.swing.tree.*, java.util.*" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="taskWizard" class="com.hp.mx.portal.taskandjob.MxTaskWizard" scope="session"/>
<jsp:useBean id="groupCfg" class="com.hp.mx.portal.taskandjob.GroupCfgBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    String timeStamp = request.getParameter("timeStamp");
    MxTaskWizardInstance inst = (MxTaskWizardInstance) taskWizard.getInstance(timeStamp);
    if (inst == null)
    {
        pageContext.forward("/mxportal/home/MxNotPrivileged.jsp");
        return;
    }
    String step = request.getParameter("gcStep");
    if (step == null)
    {
        groupCfg.initialize(loginBean, inst.getTaskUserParameters() instanceof GCTaskModel ? (GCTaskModel) inst.getTaskUserParameters() : null);
    }
    AbstractTableModel sources = groupCfg.getGcDevsTableModel();
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<script type="text/javascript" src="/mxportal/taskandjob/taskWizard.js"></script>
<script type="text/javascript"><% inst.dumpTaskWizardPageArray(out); %>
function loadWizardNextStep() {}
function loadWizardCurrentStep() {}
</script>
</head>
<body>
<h3><%= inst.getToolName() %></h3>
<%
    if ("source".equals(step))
    {
        MxDefaultTableSelectionModel selection = new MxDefaultTableSelectionModel();
        if (request.getParameter("row") != null)
        {
            selection.setSelectedIndex(Integer.parseInt(request.getParameter("row")), true);
        }
        groupCfg.processPost(request, out, selection, sources);
        session.setAttribute("replicateAgentSettings" + timeStamp, groupCfg.isDataValid() ? groupCfg.getXmlTreeForNode() : null);
    }
    DefaultMutableTreeNode tree = (DefaultMutableTreeNode) session.getAttribute("replicateAgentSettings" + timeStamp);
    List rows = new ArrayList();
    for (Enumeration e = tree == null ? null : tree.preorderEnumeration(); e != null && e.hasMoreElements();)
    {
        Object node = e.nextElement();
        if (node != tree)
        {
            rows.add(node);
        }
    }
    boolean next = false;
    if ("settings".equals(step))
    {
        String[] chosen = request.getParameterValues("setting");
        TreePath[] paths = new TreePath[chosen == null ? 0 : chosen.length];
        for (int i = 0; i < paths.length; i++)
        {
            paths[i] = new TreePath(((DefaultMutableTreeNode) rows.get(Integer.parseInt(chosen[i]))).getPath());
        }
        groupCfg.clearAllErrorMessages();
        if (groupCfg.setParamSelectionFromUiTree(paths))
        {
            inst.setTaskUserParameters(groupCfg.getGcTaskModel());
            next = true;
        }
    }
    groupCfg.displayErrorMessagesInHtml(out);
%>
<form name="wizard" method="post" action="/mxportal/taskandjob/replicateAgentSettings.jsp">
<input type="hidden" name="timeStamp" value="<%= timeStamp %>">
<% if (rows.isEmpty()) { %>
<input type="hidden" name="gcStep" value="source">
<input type="hidden" name="updateTable" value="false">
<p><input type="radio" name="nameMethod" value="entry" checked> <input type="text" name="sourceSystemName" value="<%= groupCfg.getSourceSystemName() == null ? "" : groupCfg.getSourceSystemName() %>"></p>
<p><input type="radio" name="nameMethod" value="list"></p>
<table id="ID_SOURCE_SYSTEMS">
<tr><th></th><% for (int c = 0; c < sources.getColumnCount(); c++) { %><th><%= sources.getColumnName(c) %></th><% } %></tr>
<% for (int r = 0; r < sources.getRowCount(); r++) { %>
<tr><td><input type="radio" name="row" value="<%= r %>"></td>
<% for (int c = 0; c < sources.getColumnCount(); c++) { %><td><%= MxHtmlUtil.encodeCellText(String.valueOf(sources.getValueAt(r, c))) %></td><% } %></tr>
<% } %>
</table>
<% } else { %>
<input type="hidden" name="gcStep" value="settings">
<p><%= groupCfg.getSourceSystemName() %></p>
<% for (int i = 0; i < rows.size(); i++) { DefaultMutableTreeNode node = (DefaultMutableTreeNode) rows.get(i); %>
<div style="padding-left:<%= 16 * (node.getLevel() - 1) %>px"><input type="checkbox" name="setting" value="<%= i %>"> <%= MxHtmlUtil.encodeHtmlEntities(String.valueOf(node.getUserObject())) %></div>
<% } %>
<% } %>
<input type="button" value="<%= inst.getRB().getString("PREV_BUTTON") %>" onclick="MxTaskWizardGo(this.form, -1)">
<input type="submit" value="<%= inst.getRB().getString("NEXT_BUTTON") %>">
</form>
<% if (next) { %><script type="text/javascript">MxTaskWizardGo(document.forms['wizard'], 1);</script><% } %>
</body>
</html>
