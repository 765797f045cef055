<%-- The task wizard's target selection step (MxTaskWizardInstance): the systems the user may choose ("guid"
     adds them to the wizard's selection), the collections whose tree (displayGroupContents.jsp) gives targets
     ("addTree") or filters ("addFilter"), the targets and filters chosen so far (the node and filter
     buckets) and the buttons to the other steps; "Next" without a target stays here with the bucket's message. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.taskandjob.MxTaskWizardInstance, com.hp.mx.core.nodemanager.MxNode, java.util.*" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="selectionBean" class="com.hp.mx.portal.core.MxObjSelections" scope="session"/>
<jsp:useBean id="taskWizard" class="com.hp.mx.portal.taskandjob.MxTaskWizard" scope="session"/>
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
    if (inst.isFirstTime())
    {
        taskWizard.initTargetSelection(selectionBean, loginBean, true, timeStamp, inst.getMaxTargets(), request.getParameter("snapoff"));
    }
    String[] guids = request.getParameterValues("guid");
    if (guids != null)
    {
        for (int i = 0; i < guids.length; i++)
        {
            inst.getSelectionBean().addByGuid(loginBean, guids[i]);
        }
        inst.saveSelectedNodes();
    }
    if (request.getParameter("addTree") != null || request.getParameter("addFilter") != null)
    {
        inst.setTargetingFilters(request.getParameter("addFilter") != null);
        inst.saveSelectedTreeViewItems();
        if (inst.getTargetingFilters())
        {
            inst.saveSelectedFilters();
        }
        else
        {
            inst.saveSelectedNodes();
        }
    }
    String listType = request.getParameter("listType") == null ? "" : request.getParameter("listType");
    String tree = "/mxportal/taskandjob/displayGroupContents.jsp?timeStamp=" + timeStamp + "&listType=" + listType
        + "&selectionType=" + (request.getParameter("selectionType") == null ? "" : request.getParameter("selectionType"));
    boolean next = request.getParameter("next") != null && inst.getNumNodesSelected() > 0;
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<script type="text/javascript" src="/mxportal/taskandjob/taskWizard.js"></script>
<script type="text/javascript"><% inst.dumpTaskWizardPageArray(out); %></script>
</head>
<body<% if (next) { %> onload="MxTaskWizardGo(document.forms['wizard'], 1)"<% } %>>
<h3><%= inst.getToolName() %>: <%= inst.getRB().getString("TARGET_SELECT") %></h3>
<p><%= inst.getRB().getString("TARGET_SELECT_0") %></p>
<form name="wizard" method="post" action="/mxportal/taskandjob/targetSelection.jsp">
<input type="hidden" name="timeStamp" value="<%= timeStamp %>">
<select name="guid" multiple size="8">
<%
    List nodes = loginBean.getNodeClient().getNodesForSessionUser();
    for (int i = 0; i < nodes.size(); i++)
    {
        MxNode node = (MxNode) nodes.get(i);
%><option value="<%= node.getObjectID().getGUID() %>"><%= com.hp.mx.html.core.MxHtmlUtil.encodeHtmlEntities(node.getNameString()) %></option>
<%  } %>
</select>
<input type="submit" name="add" value="<%= inst.getText("addTargetText", request) %>">
<p><select name="collection" onchange="document.getElementById('groupContents').src = '<%= tree %>&collection=' + encodeURIComponent(this.value)">
<option value=""></option><% inst.dumpCollectionList(out, listType, "target"); %></select>
<select name="filterCollection" onchange="document.getElementById('groupContents').src = '<%= tree %>&filter=1&collection=' + encodeURIComponent(this.value)">
<option value=""></option><% inst.dumpCollectionList(out, listType, "filter"); %></select></p>
<iframe id="groupContents" name="groupContents" src="<%= tree %>" style="width:100%; height:200"></iframe>
<input type="submit" name="addTree" value="<%= inst.getRB().getString("ADD_TARGETS") %>">
<input type="submit" name="addFilter" value="<%= inst.getRB().getString("FILTERED_BY") %>">
<% inst.displayBucket(out); %>
<input type="submit" name="next" value="<%= inst.getRB().getString("NEXT_BUTTON") %>">
</form>
</body>
</html>
