<%-- Customize the system and event collections of the navigation tree: the collection tree of the branch
     "branch" (sysbranch or evbranch) from MxCustomizeBean and MxCustomizeTreeTableRender, its buttons, and the
     collection operations that MxCustomizePostUI carries out for a posted "command" (addnewcoll with
     newCollName and parentCollObj, delcol with selColId, copycol and movecol with collId, collParentId and
     parentCollObj, modifycol with selColId, selParentId, selDefaultView, selStatusFlag, selVisibleFlag (true
     hides) and selColType, editcoll with colId, oldColName, newColName and the members as selectedOption);
     its message, when it fails, is shown. The forms take the collection selected in the tree; "editColl" (the
     collection's GUID) opens the members of a collection for editing, beside the members of the collection or
     list "source" offered to add. --%>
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
    String szEdit = request.getParameter("editColl");
    if (szEdit != null)
    {
        customizeBean.setSelectedId(szEdit);
        customizeBean.setSelectedItems(request.getParameterValues("selectedOption"));
        // an option of dumpCollectionsInOptionBox: "collectionID=G;...;type=COLLECTION;..." or "queryID=N;queryName=L;...;type=QUERY;..."
        java.util.Map source = new java.util.HashMap();
        String[] aPairs = String.valueOf(request.getParameter("source")).split(";");
        for (int i = 0; i < aPairs.length; i++)
        {
            String[] aPair = aPairs[i].split("=", 2);
            source.put(aPair[0], aPair.length > 1 ? aPair[1] : null);
        }
        customizeBean.setAvailableItems((String) source.get("collectionID"), (String) source.get("type"), (String) source.get("queryName"));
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
var aForms = ['ID_NEW_FORM', 'ID_DELETE_FORM', 'ID_COPY_FORM', 'ID_MOVE_FORM', 'ID_PROPERTIES_FORM'];
// the element of the collection selected in the tree, which holds its attributes (MxCustomizeTreeTableRender)
function p_MxCustomizeSelected() {
    var aLabels = document.getElementById('CUSTOMIZE_TREE').getElementsByTagName('span');
    for (var i = 0; i < aLabels.length; i++) {
        if (aLabels[i].className != 'mxtree-label-selected') continue;
        for (var o = aLabels[i]; o != null && o.getAttribute; o = o.parentNode) if (o.getAttribute('collID') != null) return o;
    }
    return null;
}
// shows a form, its fields with an attribute "mxattr" set from that attribute of the selected collection
function p_MxCustomizeShow(szId) {
    var oSelected = p_MxCustomizeSelected();
    for (var i = 0; i < aForms.length; i++) {
        var oForm = document.getElementById(aForms[i]);
        oForm.style.display = aForms[i] == szId && (oSelected != null || i < 2) ? 'block' : 'none';
        for (var j = 0; oSelected != null && j < oForm.elements.length; j++) {
            var oField = oForm.elements[j], szAttr = oField.getAttribute('mxattr');
            if (szAttr == null) continue;
            var szValue = oSelected.getAttribute(szAttr);
            if (oField.tagName != 'SELECT') oField.value = szValue;
            else for (var k = 0; k < oField.options.length; k++) if (oField.options[k].value == szValue || oField.options[k].text == szValue) oField.selectedIndex = k;
        }
    }
}
function loadNewPage() { p_MxCustomizeShow('ID_NEW_FORM'); }
function confirmDeletion() { p_MxCustomizeShow('ID_DELETE_FORM'); }
function loadCopyPage() { p_MxCustomizeShow('ID_COPY_FORM'); }
function loadMovePage() { p_MxCustomizeShow('ID_MOVE_FORM'); }
function loadSetPropertiesPage() { p_MxCustomizeShow('ID_PROPERTIES_FORM'); }
function loadEditPage() {
    var o = p_MxCustomizeSelected();
    if (o != null && o.getAttribute('collType') == 'COLLECTION') {
        location.href = 'MxCustomize.jsp?editColl=' + o.getAttribute('collMemID') + '&collName=' + encodeURIComponent(o.getAttribute('collName'));
    }
}
// the collection GUID out of an option value "collectionID=GUID;..."
function p_MxCustomizeDelete(oForm) {
    var oBox = oForm.elements['collection'];
    oForm.elements['selColId'].value = oBox.value.split(';')[0].split('=')[1];
    return confirm('<%= MxHtmlUtil.encodeJScriptEntities(rb.getString("customize.deletebtn")) %>?');
}
// the member lists of the edit form (MxCustomizeBean.dumpAvailableItems, dumpSelectedItems)
function clearSelection(oBox) { oBox.selectedIndex = -1; }
function configBtnsForAvailableOption(oBox) { }
function configBtnsForSelectedOption(oBox) { }
function p_MxCustomizeMoveOptions(szFrom, szTo) {
    var oFrom = document.getElementById(szFrom), oTo = document.getElementById(szTo);
    for (var i = oFrom.options.length - 1; i >= 0; i--) if (oFrom.options[i].selected) oTo.appendChild(oFrom.options[i]);
}
// every member of the selected list goes as a field "selectedOption", as editcoll and a reload read them
function p_MxCustomizeMembers(oForm) {
    var oBox = document.getElementById('selectedOptions');
    for (var i = 0; i < oBox.options.length; i++) {
        var oInput = document.createElement('input');
        oInput.type = 'hidden';
        oInput.name = 'selectedOption';
        oInput.value = oBox.options[i].value;
        oForm.appendChild(oInput);
    }
    oBox.disabled = true;
    return true;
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
<form id="ID_COPY_FORM" method="post" action="MxCustomize.jsp" style="display:none">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<input type="hidden" name="command" value="copycol">
<input type="hidden" name="collId" mxattr="collMemID">
<input type="text" name="newCollName">
<select name="parentCollObj"><% customizeBean.dumpCollectionsOnlyInOptionBox(out, null, customizeBean.getBranchType()); %></select>
<input type="submit" value="<%= rb.getString("customize.copybtn") %>">
</form>
<form id="ID_MOVE_FORM" method="post" action="MxCustomize.jsp" style="display:none">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<input type="hidden" name="command" value="movecol">
<input type="hidden" name="collId" mxattr="collMemID">
<input type="hidden" name="collParentId" mxattr="collParentID">
<select name="parentCollObj"><% customizeBean.dumpCollectionsOnlyInOptionBox(out, null, customizeBean.getBranchType()); %></select>
<input type="submit" value="<%= rb.getString("customize.movebtn") %>">
</form>
<form id="ID_PROPERTIES_FORM" method="post" action="MxCustomize.jsp" style="display:none">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<input type="hidden" name="command" value="modifycol">
<input type="hidden" name="selColId" mxattr="collMemID">
<input type="hidden" name="selParentId" mxattr="collParentID">
<input type="hidden" name="selColType" mxattr="collType">
<select name="selDefaultView" mxattr="collDefaultView"><% customizeBean.dumpDefaultViewOptions(null, out, ""); %><option value="none">-</option></select>
<select name="selVisibleFlag" mxattr="collVisibleFlag"><option value="false"><%= rb.getString("YES") %></option><option value="true"><%= rb.getString("NO") %></option></select>
<select name="selStatusFlag" mxattr="collDisplayFlag"><option value="1"><%= rb.getString("YES") %></option><option value="0"><%= rb.getString("NO") %></option><option value="-1">-</option></select>
<input type="submit" value="<%= rb.getString("customize.setpropertiesbtn") %>">
</form>
<% if (szEdit != null) { %>
<form id="ID_EDIT_FORM" method="post" action="MxCustomize.jsp" onsubmit="return p_MxCustomizeMembers(this)">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<input type="hidden" name="editColl" value="<%= MxHtmlUtil.encodeHtmlEntities(szEdit) %>">
<input type="hidden" name="colId" value="<%= MxHtmlUtil.encodeHtmlEntities(szEdit) %>">
<input type="hidden" name="collName" value="<%= MxHtmlUtil.encodeHtmlEntities(request.getParameter("collName")) %>">
<input type="hidden" name="oldColName" value="<%= MxHtmlUtil.encodeHtmlEntities(request.getParameter("collName")) %>">
<input type="text" name="newColName" value="<%= MxHtmlUtil.encodeHtmlEntities(request.getParameter("newColName") == null ? request.getParameter("collName") : request.getParameter("newColName")) %>">
<table><tr><td>
<select name="source"><% customizeBean.dumpCollectionsInOptionBox(out, null, customizeBean.getBranchType()); %></select>
<input type="submit" value="&gt;"><br>
<% customizeBean.dumpAvailableItems(out); %>
</td><td>
<button type="button" onclick="p_MxCustomizeMoveOptions('availableOptions', 'selectedOptions')">&gt;&gt;</button><br>
<button type="button" onclick="p_MxCustomizeMoveOptions('selectedOptions', 'availableOptions')">&lt;&lt;</button>
</td><td>
<% customizeBean.dumpSelectedItems(out); %>
</td></tr></table>
<button type="submit" name="command" value="editcoll"><%= rb.getString("customize.editbtn") %></button>
</form>
<% } %>
</body>
</html>
