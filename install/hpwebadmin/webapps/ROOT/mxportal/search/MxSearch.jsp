<%-- Search (MxSystemSearchUI, or MxEventSearchUI with "type=events"): the advanced search's criteria rows, from
     the criteria lists of the query manager; a search by the request's rows (crit0, comp0, val0, incl0, ...; or
     "isAll") or, for systems, the basic search of the search panel ("search" and "type" name or attrs) runs a
     dynamic query and shows its list. With "collQueryId" (Save As of a list of search results) the query is
     saved as "newCollName" in the collection "selectedCollection". A query the query manager refuses, or a
     name the bean refuses, shows the search bean's message. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="java.util.ResourceBundle, com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.search.MxSearchUI, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="systemSearch" class="com.hp.mx.portal.search.MxSystemSearchUI" scope="session"/>
<jsp:useBean id="eventSearch" class="com.hp.mx.portal.search.MxEventSearchUI" scope="session"/>
<jsp:useBean id="customizeBean" class="com.hp.mx.portal.monitor.MxCustomizeBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    boolean bEvents = "events".equals(request.getParameter("type"));
    MxSearchUI search = bEvents ? (MxSearchUI) eventSearch : systemSearch;
    ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.portal.res.Search", loginBean.getLocale());
    if (search.isFirstTime())
    {
        // the event bean takes its criteria from the coalesced list (filtered), where each has its object
        search.init(loginBean, rb, bEvents ? 1 : 0);
    }
    int queryId = -1;
    if (!bEvents && request.getParameter("search") != null)
    {
        queryId = systemSearch.runBasicSystemSearch(request);
    }
    else if (request.getParameter("newCollName") != null)
    {
        queryId = search.copySearch(request);
    }
    else if (request.getParameter("crit0") != null || request.getParameter("isAll") != null)
    {
        search.loadSearchCriteria(request);
        queryId = search.runSearch();
    }
    if (queryId > 0)
    {
        response.sendRedirect("/ui/jsp/XeHdr.jsp?PageName=" + (bEvents ? "viewContentsEvents&ViewType=EventViews" : "viewContentsDevices&ViewType=DeviceViews")
                + "&viewid=" + queryId + "&viewSearchResults=1");
        return;
    }
%>
<html>
<head>
<title><%= rb.getString(bEvents ? "title.events" : "title.systems") %></title>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<script type="text/javascript" src="/mxportal/js/MxPortalApi.js"></script>
<script type="text/javascript" src="/mxportal/js/MxSearch.js"></script>
<script type="text/javascript">
var StringValHTML = "<input type='text' id='value' name='value'>";
var NumericValHTML = StringValHTML;
var DaysValHTML = StringValHTML;
var IPValHTML = StringValHTML;
var TimeValHTML = StringValHTML;
var NumericRangeValHTML = StringValHTML;
var IPRangeValHTML = StringValHTML;
var TimeRangeValHTML = StringValHTML;
<%
    search.loadScriptFunctions(out);
    search.dumpCompSelectionBoxHTMLVariables(out);
    search.dumpValueSelectionBoxHTMLVariables(out);
%>
</script>
</head>
<body>
<h3><%= rb.getString(bEvents ? "title.events" : "title.systems") %></h3>
<% if (queryId == 0) { %>
<div id="ID_SEARCH_ERROR" class="signInError"><%= MxHtmlUtil.encodeHtmlEntities(search.getInvalidValueErrMsg()) %></div>
<% search.clearExceptionMsg(); } else if (queryId < 0 && request.getParameter("search") != null) { %>
<div id="ID_SEARCH_ERROR" class="signInError"><%= rb.getString("error.search") %></div>
<% } %>
<% if (request.getParameter("collQueryId") != null) {
       customizeBean.initBean(loginBean); %>
<form id="ID_SAVE_FORM" method="post" action="MxSearch.jsp" onsubmit="var o = this.elements['collection']; this.elements['selectedCollection'].value = o.value.split(';')[0].split('=')[1]; return true;">
<input type="hidden" name="type" value="<%= bEvents ? "events" : "systems" %>">
<input type="hidden" name="collQueryId" value="<%= MxHtmlUtil.encodeHtmlEntities(request.getParameter("collQueryId")) %>">
<input type="hidden" name="selectedCollection">
<%= rb.getString("save.name") %> <input type="text" name="newCollName">
<%= rb.getString("save.parent") %> <select name="collection"><% customizeBean.dumpCollectionsOnlyInOptionBox(out, null, bEvents ? "evbranch" : "sysbranch"); %></select>
<input type="submit" id="ID_SAVE_BUTTON" value="<%= rb.getString("button.save") %>">
</form>
<% } else { %>
<form id="ID_SEARCH_FORM" method="post" action="MxSearch.jsp" onsubmit="return searchSubmit(this)">
<input type="hidden" name="type" value="<%= bEvents ? "events" : "systems" %>">
<p><%= rb.getString("criteria") %></p>
<table id="ID_CRITERIA_TABLE"><tbody><tr><td></td><td><% search.dumpInitCriteriaListBox(out); %></td><td><% search.dumpInitCompListBox(out); %></td><td><% search.dumpInitValueListBox(out); %></td></tr></tbody></table>
<input type="submit" id="ID_SEARCH_BUTTON" value="<%= rb.getString("button.search") %>">
</form>
<% } %>
</body>
</html>
