<%-- The systems whose names begin with "prefix" (QuickSearchBean), at most "max" (10) of the systems the user may
     see, as XML for the search panel; "wildcards" lets * and ? stand for any characters. --%>
<%@ page contentType="text/xml; charset=UTF-8" trimDirectiveWhitespaces="true" import="com.hp.mx.portal.ui.MxBean" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="quickSearchBean" class="com.hp.mx.portal.search.QuickSearchBean" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    int max = request.getParameter("max") == null ? 10 : Integer.parseInt(request.getParameter("max"));
    out.print(quickSearchBean.getSearchResultsForPrefix(request.getParameter("prefix"), max,
            request.getParameter("wildcards") != null, loginBean.getNodeClient().getNodesForSessionUser()));
%>
