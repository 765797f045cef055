<%-- The search panel of the portal's left side (the "search-panel" of MxPortal.xml, included by MxPortalRender):
     a system name or attribute value searched by MxSearch.jsp in the workspace, the names of the systems that
     begin with what is typed (QuickSearch.jsp) as links to their drill-down, and the advanced search. --%>
<%@ page contentType="text/html; charset=UTF-8" import="java.util.ResourceBundle" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<% ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.portal.res.Search", loginBean.getLocale()); %>
<script type="text/javascript">
function MxSearchPanelSubmit() {
    var szSearch = document.getElementById('ID_SEARCH_TEXT').value;
    var szType = document.getElementById('ID_SEARCH_BY_ATTRS').checked ? 'attrs' : 'name';
    MxPortalWorkspaceCreateUrl('<%= rb.getString("results") %>',
        '/mxportal/search/MxSearch.jsp?search=' + encodeURIComponent(szSearch) + '&type=' + szType);
    return false;
}
function MxSearchPanelSuggest() {
    var oRequest = new XMLHttpRequest();
    oRequest.open('GET', '/mxportal/search/QuickSearch.jsp?prefix=' + encodeURIComponent(document.getElementById('ID_SEARCH_TEXT').value));
    oRequest.onload = function () {
        var aSystems = oRequest.responseXML == null ? [] : oRequest.responseXML.getElementsByTagName('system');
        var szHtml = '';
        for (var i = 0; i < aSystems.length; i++) {
            var szName = aSystems[i].getAttribute('name');
            szHtml += "<div><a href='javascript:MxPortalWorkspaceCreateUrl(\"" + szName + "\", \"/mxportal/drilldown/MxDrillDown.jsp?deviceId="
                + aSystems[i].getAttribute('deviceKey') + "&drillDownType=DrillDownType-DeviceName\")'>" + szName + "</a></div>";
        }
        document.getElementById('ID_SEARCH_SUGGESTIONS').innerHTML = szHtml;
    };
    oRequest.send();
}
</script>
<form id="ID_SEARCH_PANEL_FORM" onsubmit="return MxSearchPanelSubmit()">
<input type="text" id="ID_SEARCH_TEXT" onkeyup="MxSearchPanelSuggest()">
<input type="submit" value="<%= rb.getString("button.search") %>"><br>
<input type="radio" name="searchType" id="ID_SEARCH_BY_NAME" checked><%= rb.getString("byName") %>
<input type="radio" name="searchType" id="ID_SEARCH_BY_ATTRS"><%= rb.getString("byAttrs") %>
</form>
<div id="ID_SEARCH_SUGGESTIONS"></div>
<a href="javascript:MxPortalWorkspaceCreateUrl('<%= rb.getString("title.systems") %>', '/mxportal/search/MxSearch.jsp')"><%= rb.getString("advanced") %></a>
