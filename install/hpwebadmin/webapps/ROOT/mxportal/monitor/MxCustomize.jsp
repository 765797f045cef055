<%-- Customize the system and event collections of the navigation tree: the collection tree of the branch
     "branch" (sysbranch or evbranch) from MxCustomizeBean and MxCustomizeTreeTableRender, its buttons, and the
     collection operations that MxCustomizePostUI carries out for a posted "command" (addnewcoll with
     newCollName and parentCollObj, delcol with selColId, ...); its message, when it fails, is shown. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.html.tree.*, com.hp.mx.html.core.MxHtmlUtil, com.hp.mx.html.core.MxButton" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="customizeBean" class="com.hp.mx.portal.monitor.MxCustomizeBean" scope="session"/>
<jsp:useBean id="customizePostUI" class="com.hp.mx.portal.monitor.MxCustomizePostUI" scope="session"/>
<jsp:useBean id="customizeTreeController" class="com.hp.mx.html.tree.MxTreeController" scope="session"/>
<jsp:useBean id="customizeTreeView" class="com.hp.mx.html.tree.MxTreeView" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    customizeBean.initBean(loginBean);
    customizePostUI.initBean(loginBean);
    if (customizeTreeController.checkUrlForControllerMessages(request, out))
    {
        return;
    }
    String szMessage = "";
    if (request.getParameter("command") != null)
    {
        if (!loginBean.checkUrlToken(pageContext))
        {
            return;
        }
        try
        {
            szMessage = customizePostUI.doDBOperation(request);
        }
        catch (Exception e)
        {
            szMessage = e.getMessage();
        }
        customizeBean.refreshAll();
    }
    if (request.getParameter("branch") != null)
    {
        customizeBean.setBranchType(request.getParameter("branch"));
        customizeBean.refreshBranch();
    }
    customizeTreeView.setId("CUSTOMIZE_TREE");
    customizeTreeView.setUrlHandler(request.getRequestURI());
    customizeTreeController.setLocale(loginBean.getLocale());
    customizeTreeController.setTreeView(customizeTreeView);
    customizeTreeController.setExpansionModel(customizeBean.getExpansionModel());
    customizeTreeController.setSelectionModel(customizeBean.getSelectionModel());
    customizeTreeController.setTreeModel(customizeBean.getCollectionTreeModel());
    MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "MxMonitor");
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<script type="text/javascript" src="/mxportal/js/MxPortalApi.js"></script>
<% customizeTreeView.dumpHeadContent(out); MxButton.dumpHeadContent(out); %>
<script type="text/javascript">
function p_MxCustomizeShow(szId) {
    var aForms = ['ID_NEW_FORM', 'ID_DELETE_FORM'];
    for (var i = 0; i < aForms.length; i++) document.getElementById(aForms[i]).style.display = aForms[i] == szId ? 'block' : 'none';
}
function loadNewPage() { p_MxCustomizeShow('ID_NEW_FORM'); }
function confirmDeletion() { p_MxCustomizeShow('ID_DELETE_FORM'); }
function loadEditPage() { p_MxCustomizeShow(''); }
function loadCopyPage() { p_MxCustomizeShow(''); }
function loadMovePage() { p_MxCustomizeShow(''); }
function loadSetPropertiesPage() { p_MxCustomizeShow(''); }
// the collection GUID out of an option value "collectionID=GUID;..."
function p_MxCustomizeDelete(oForm) {
    var oBox = oForm.elements['collection'];
    oForm.elements['selColId'].value = oBox.value.split(';')[0].split('=')[1];
    return confirm('<%= MxHtmlUtil.encodeJScriptEntities(rb.getString("customize.deletebtn")) %>?');
}
</script>
</head>
<body>
<% if (szMessage != null && szMessage.length() > 0) { %>
<div id="ID_CUSTOMIZE_ERROR" class="signInError"><%= MxHtmlUtil.encodeHtmlEntities(szMessage) %></div>
<% } %>
<a href="MxCustomize.jsp?branch=sysbranch"><%= rb.getString("customize.systems") %></a> | <a href="MxCustomize.jsp?branch=evbranch"><%= rb.getString("customize.events") %></a>
<table><tr><td valign="top">
<% customizeTreeView.dumpExpansionButtons(out); customizeTreeView.dumpTree(out); %>
</td><td valign="top">
<% customizeBean.dumpDefCustomizeBtns(out); %>
</td></tr></table>
<form id="ID_NEW_FORM" method="post" action="MxCustomize.jsp" style="display:none">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<input type="hidden" name="command" value="addnewcoll">
<input type="text" name="newCollName">
<select name="parentCollObj"><% customizeBean.dumpCollectionsOnlyInOptionBox(out, null, customizeBean.getBranchType()); %></select>
<input type="submit" value="<%= rb.getString("customize.newbtn") %>">
</form>
<form id="ID_DELETE_FORM" method="post" action="MxCustomize.jsp" style="display:none" onsubmit="return p_MxCustomizeDelete(this)">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<input type="hidden" name="command" value="delcol">
<input type="hidden" name="selColId">
<select name="collection"><% customizeBean.dumpCollectionsOnlyInOptionBox(out, null, customizeBean.getBranchType()); %></select>
<input type="submit" value="<%= rb.getString("customize.deletebtn") %>">
</form>
</body>
</html>
