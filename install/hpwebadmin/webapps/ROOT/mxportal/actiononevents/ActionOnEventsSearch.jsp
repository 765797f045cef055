<%-- The events of an automatic event handling task by criteria (MxActionOnEventSearchUI), the search step of
     ActionOnEvents.jsp: the criteria rows of the event and system criteria of the action on events list; the posted
     rows (crit0, comp0, val0, incl0, ...) are saved as a hidden event query, which becomes the task's event list
     (criteria mode), and the task's page is shown again. A query the query manager refuses shows its message. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="java.util.ResourceBundle, com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.actiononevents.ActionOnEventsUIBean,
            com.hp.mx.core.querymanager.QueryType, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="aoeBean" class="com.hp.mx.portal.actiononevents.ActionOnEventsUIBean" scope="session"/>
<jsp:useBean id="aoeSearch" class="com.hp.mx.portal.search.MxActionOnEventSearchUI" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.portal.res.Search", loginBean.getLocale());
    if (aoeSearch.isFirstTime())
    {
        // the system criteria from the coalesced list (filtered), where each has its object
        aoeSearch.init(loginBean, rb, 1);
    }
    int queryId = -1;
    if (request.getParameter("crit0") != null)
    {
        aoeSearch.loadSearchCriteria(request);
        queryId = aoeSearch.saveActionOnEventsSearch(QueryType.EVENT);
    }
    if (queryId > 0)
    {
        aoeBean.setEventQueryID(queryId);
        aoeBean.setEventWizardMode(ActionOnEventsUIBean.WIZARD_MODE_CRITERIA);
        response.sendRedirect("/mxportal/actiononevents/ActionOnEvents.jsp");
        return;
    }
%>
<html>
<head>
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
    aoeSearch.loadScriptFunctions(out);
    aoeSearch.dumpCompSelectionBoxHTMLVariables(out);
    aoeSearch.dumpValueSelectionBoxHTMLVariables(out);
%>
</script>
</head>
<body>
<h3><%= aoeBean.getResString("SELECT_EVENTS_LABEL") %></h3>
<% if (queryId == 0) { %>
<div id="ID_SEARCH_ERROR" class="signInError"><%= MxHtmlUtil.encodeHtmlEntities(aoeSearch.getInvalidValueErrMsg()) %></div>
<% aoeSearch.clearExceptionMsg(); } %>
<form id="ID_SEARCH_FORM" method="post" action="ActionOnEventsSearch.jsp" onsubmit="return searchSubmit(this)">
<input type="hidden" name="inframe" value="events">
<p><%= rb.getString("criteria") %></p>
<table id="ID_CRITERIA_TABLE"><tbody><tr><td></td><td><% aoeSearch.dumpInitCriteriaListBox(out); %></td><td><% aoeSearch.dumpInitCompListBox(out); %></td><td><% aoeSearch.dumpInitValueListBox(out); %></td></tr></tbody></table>
<input type="submit" id="ID_SEARCH_BUTTON" value="<%= rb.getString("button.save") %>">
</form>
</body>
</html>
