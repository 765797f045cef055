<%-- The table of a system or event list, included by MxSystemsListRenderer into XeHdr.jsp: a new list instance
     (MxSystemsListInstance) kept in the session's MxSystemsLists under a new time stamp, its status summary and
     its table. A combined view (the other tab of a list, "systemFilterId"/"eventFilterId") or the event tab of
     a collection ("collId") shows the query that MxListTabModel merges for it. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.list.MxSystemsListInstance, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="systemsLists" class="com.hp.mx.portal.list.MxSystemsLists" scope="session"/>
<jsp:useBean id="listTabModel" class="com.hp.mx.portal.list.MxListTabModel" scope="session"/>
<%
    boolean bEvents = "EventViews".equals(request.getParameter("ViewType"));
    String szSystemFilter = request.getParameter("systemFilterId");
    if (szSystemFilter == null)
    {
        szSystemFilter = request.getParameter("clusterFilterId");
    }
    String szEventFilter = request.getParameter("eventFilterId");
    int viewId = -1;
    if (request.getParameter("collId") != null)
    {
        viewId = listTabModel.getEventViewIdForCollection(request.getParameter("collId"), null);
    }
    else if (szSystemFilter != null && szEventFilter != null)
    {
        viewId = bEvents ? listTabModel.getCombinedEventQueryId(szSystemFilter, szEventFilter)
                         : listTabModel.getCombinedSystemQueryId(szSystemFilter, szEventFilter);
    }
    else if (request.getParameter("viewid") != null)
    {
        viewId = Integer.parseInt(request.getParameter("viewid"));
    }
    else if (request.getParameter("collectionLUID") != null)
    {
        viewId = listTabModel.getSystemViewId();
    }
    String szTimeStamp = systemsLists.getNewTimeStamp();
    MxSystemsListInstance list = new MxSystemsListInstance(loginBean, loginBean.getXeUserSession(),
            new Integer(viewId), request.getParameter("deviceGUID"), szTimeStamp, request.getParameter("timeStamp"),
            request.getParameter("retainSelection") != null, request.getParameter("selectionOnly") != null,
            request.getParameter("noAuthFilter") != null, "iconview".equals(request.getParameter("defaultView")));
    try
    {
        list.initializeTableView();
    }
    catch (Exception e)
    {
        loginBean.getSessionLog().log(e);
%><jsp:include page="SystemListErrorPage.jsp"><jsp:param name="error" value="notFound"/></jsp:include><%
        return;
    }
    if (request.getParameter("combinedDisplayName") != null)
    {
        list.setCombinedDisplayName(request.getParameter("combinedDisplayName"));
    }
    systemsLists.putInstance(list, szTimeStamp);
%>
<script type="text/javascript">var szSystemListTimeStamp = '<%= szTimeStamp %>';</script>
<% list.dumpStatusPanel(out); %>
<% list.getSystemListTableView().dumpWholeTable(out); %>
