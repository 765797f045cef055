<%-- The system and event lists (the lists' page of the navigation tree, menus and tabs): PageName
     viewContentsDevices, viewContentsClusters or viewContentsEvents with the query in "viewid", or a collection
     in "collectionLUID"; with "tabsEnabled" the Systems and Events tabs (MxListTabModel). The table comes from
     ViewsLoader.jsp, which MxSystemsListRenderer includes; the buttons run their actions through
     MxTableViewActions.jsp in the page's hidden action frame. The tree views of a collection or a query go to
     MxCollectionTree.jsp, the page of a system ("pageDeviceUrls", the links of the event details) to its
     drill-down. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.list.MxSystemsListRenderer, com.hp.mx.html.core.MxHtmlUtil, com.hp.mx.html.core.MxButton, com.hp.mx.html.core.MxTabs2, com.hp.mx.html.table.MxTableView2" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="listTabModel" class="com.hp.mx.portal.list.MxListTabModel" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    String szPageName = String.valueOf(request.getParameter("PageName"));
    if (szPageName.equals("viewContentsCollectionTree") || szPageName.equals("viewContentsListTree"))
    {
%><jsp:forward page="MxCollectionTree.jsp"/><%
        return;
    }
    if (szPageName.equals("pageDeviceUrls"))
    {
        response.sendRedirect("/mxportal/drilldown/MxDrillDown.jsp?deviceId=" + Integer.parseInt(request.getParameter("devId"))
                + "&drillDownType=DrillDownType-DeviceName");
        return;
    }
    boolean bEvents = szPageName.equals("viewContentsEvents");
    MxSystemsListRenderer renderer = new MxSystemsListRenderer(request, response, loginBean, out, bEvents);
    if (request.getParameter("viewid") != null)
    {
        renderer.setViewId(Integer.valueOf(request.getParameter("viewid")));
    }
    if (request.getParameter("collectionLUID") != null)
    {
        renderer.setCollectionLUID(request.getParameter("collectionLUID"));
    }
    String szActions = "/ui/jsp/MxTableViewActions.jsp?" + MxHtmlUtil.URL_TOKEN_PARAM + "=" + MxHtmlUtil.getUrlToken(request)
            + "&viewid=" + request.getParameter("viewid") + "&systemListTimeStamp=";
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<script type="text/javascript" src="/mxportal/js/MxPortalApi.js"></script>
<% MxButton.dumpHeadContent(out); MxTableView2.dumpStaticHeadContent(out); MxTabs2.dumpHeadContent(out); %>
<script type="text/javascript">
var szActions = '<%= MxHtmlUtil.encodeJScriptEntities(szActions) %>';
function listAction(szParams) {
    MxIframeLoad(szActions + szSystemListTimeStamp + '&' + szParams);
}
function mySystemListSelectionChanged(szId) {
    var bAny = false;
    for (var i = 0; document.getElementById(szId + '_SEL_' + i) != null; i++) {
        if (document.getElementById(szId + '_SEL_' + i).checked) bAny = true;
    }
    var szButtons = ['<%= MxSystemsListRenderer.ID_DELETE_BUTTON %>', '<%= MxSystemsListRenderer.ID_CLEAR_BUTTON %>',
        '<%= MxSystemsListRenderer.ID_ASSIGN_TO_BUTTON %>', '<%= MxSystemsListRenderer.ID_ENTER_COMMENT %>'];
    for (var j = 0; j < szButtons.length; j++) {
        var oButton = document.getElementById(szButtons[j]);
        if (oButton) { oButton.disabled = !bAny; oButton.className = bAny ? 'mxbutton' : 'mxbutton-disabled'; }
    }
}
function mySystemListAutoUpdate(szId) { listAction('table=' + szId + '&autoUpdate=1'); }
function myOnLoad() {
    mySystemListSelectionChanged('<%= com.hp.mx.portal.list.MxSystemsListInstance.ID_SYSTEM_LIST_TABLE %>');
    var aButtons = ['<%= MxSystemsListRenderer.ID_PRINT_BUTTON %>', '<%= MxSystemsListRenderer.ID_SAVE_AS_BUTTON %>'];
    for (var i = 0; i < aButtons.length; i++) {
        var oButton = document.getElementById(aButtons[i]);
        if (oButton) { oButton.disabled = false; oButton.className = 'mxbutton'; }
    }
}
function MyDrillDown(szType, szKey) {
    window.location.href = '/mxportal/drilldown/MxDrillDown.jsp?deviceId=' + szKey + '&drillDownType=' + encodeURIComponent(szType);
}
function MyDrillDownEx(szType, szKey, szMemberKey) {
    MyDrillDown(szType, szKey + '&memberDeviceId=' + szMemberKey);
}
function MyDrillDownTool(szTools, szKey) {
    window.location.href = '/mxportal/drilldown/MxDrillDown.jsp?deviceId=' + szKey + '&drillDownTools=' + encodeURIComponent(szTools);
}
function doEventTypeDrillDown(szNoticeId) {
    var oFrame = document.getElementById('<%= MxSystemsListRenderer.ID_RESULT_SPACE %>');
    oFrame.height = 300;
    oFrame.src = 'MxEventDetails.jsp?noticeId=' + szNoticeId;
}
function myOnResize() { }
function myOnUnload() { }
function viewAsDropDownClicked() { }
function changeFilterAndRefresh() {
    var szValue = document.getElementById('<%= MxSystemsListRenderer.ID_COLLECTION_DROP_DOWN %>').value;
    listAction('filter=' + encodeURIComponent(szValue));
}
function selectQuery() {
    listAction('selectQuery=' + document.getElementById('<%= MxSystemsListRenderer.ID_SELECT_QUERY %>').checked);
}
function selectDevice(iKey) {
    listAction('selectDevice=' + iKey + '&selected=' + document.getElementById('<%= MxSystemsListRenderer.ID_SELECT_QUERY %>').checked);
}
function saveSelectionButtonClicked() {
    window.location.href = '/mxportal/search/MxSearch.jsp?collQueryId=<%= request.getParameter("viewid") %>'
        + '&type=<%= bEvents ? "events" : "systems" %>';
}
function printButtonClicked() { window.open(szActions + szSystemListTimeStamp + '&print=1'); }
function deleteButtonClicked() { if (confirm('Delete the selected systems?')) listAction('action=deleteSystems'); }
function clearEvents() { listAction('action=clear'); }
function deleteEvents() { if (confirm('Delete the selected events?')) listAction('action=delete'); }
function assignEvents() {
    var szName = prompt('Assign to', '');
    if (szName != null) listAction('action=assign&text=' + encodeURIComponent(szName));
}
function enterEventComments() {
    var szText = prompt('Comments', '');
    if (szText != null) listAction('action=comment&text=' + encodeURIComponent(szText));
}
</script>
</head>
<%
    if (request.getParameter("tabsEnabled") != null)
    {
        listTabModel.load(loginBean, renderer.m_ResourceBean, request);
        renderer.dumpWholeSystemsListPage(listTabModel);
    }
    else
    {
        renderer.dumpWholeSystemsListPage();
    }
%>
</body>
</html>
