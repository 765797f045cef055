<%-- The directory groups step of a task wizard (MxDirectoryGroupsBean): the distinguished names of the directory
     groups and whether their subtrees are searched, the task's DirectoryGroupsDataModel (the task parameters of
     the wizard's instance under "timeStamp"); "save" keeps the rows up to the last one filled in
     ("numDirectoryGroupsShown", "groupDN1", "cbSearchSubtree1"...), then the wizard goes on to its next step. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.portal.taskandjob.MxTaskWizardInstance, com.hp.mx.portal.taskandjob.MxDirectoryGroupsBean, com.hp.mx.core.tools.directoryservice.DirectoryGroupsDataModel, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="taskWizard" class="com.hp.mx.portal.taskandjob.MxTaskWizard" scope="session"/>
<jsp:useBean id="directoryGroups" class="com.hp.mx.portal.taskandjob.MxDirectoryGroupsBean" scope="page"/>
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
    directoryGroups.initialize(loginBean, new MxResourceBean(loginBean.getLocale(), "MxBean"));
    DirectoryGroupsDataModel model = inst.getTaskUserParameters() instanceof DirectoryGroupsDataModel
        ? (DirectoryGroupsDataModel) inst.getTaskUserParameters() : new DirectoryGroupsDataModel();
    directoryGroups.setConfigObj(model);
    boolean next = false;
    if (request.getParameter("save") != null)
    {
        directoryGroups.setPostSent(request.getParameter("save"));
        directoryGroups.processDynamicGroups(request);
        if (directoryGroups.updateConfigObj())
        {
            inst.setTaskUserParameters(model);
            next = true;
        }
    }
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<script type="text/javascript" src="/mxportal/taskandjob/taskWizard.js"></script>
<script type="text/javascript"><% inst.dumpTaskWizardPageArray(out); %>
function countGroups(oForm) {
    var n = 0;
    for (var i = 1; i <= <%= MxDirectoryGroupsBean.MAX_NUM_DIRECTORYGROUPS %>; i++) if (oForm.elements['groupDN' + i].value != '') n = i;
    oForm.numDirectoryGroupsShown.value = n;
}
</script>
</head>
<body<% if (next) { %> onload="MxTaskWizardGo(document.forms['wizard'], 1)"<% } %>>
<h3><%= inst.getToolName() %>: Directory Groups</h3>
<%= directoryGroups.getPropertyStatusMsg() %>
<% directoryGroups.displayErrorMessagesInHtml(out); %>
<form name="wizard" method="post" action="/mxportal/taskandjob/directoryGroups.jsp" onsubmit="countGroups(this)">
<input type="hidden" name="timeStamp" value="<%= timeStamp %>">
<input type="hidden" name="numDirectoryGroupsShown" value="<%= directoryGroups.getGroupCount() %>">
<table>
<tr><th>Group (distinguished name)</th><th>Search its subtree</th></tr>
<% for (int i = 1; i <= MxDirectoryGroupsBean.MAX_NUM_DIRECTORYGROUPS; i++) { %>
<tr><td><input type="text" name="groupDN<%= i %>" size="60" value="<%= MxHtmlUtil.encodeHtmlEntities(directoryGroups.getGroupDNForHTML(i)) %>"></td>
<td><input type="checkbox" name="cbSearchSubtree<%= i %>" <%= directoryGroups.getSearchSubtreeForHTML(i) %>></td></tr>
<% } %>
</table>
<input type="button" value="<%= inst.getRB().getString("PREV_BUTTON") %>" onclick="MxTaskWizardGo(this.form, -1)">
<input type="submit" name="save" value="<%= inst.getRB().getString("NEXT_BUTTON") %>">
</form>
</body>
</html>
