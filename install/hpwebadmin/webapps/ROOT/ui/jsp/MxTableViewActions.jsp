<%-- The actions of a list (the url handler of its table, loaded in the list page's hidden action frame), for the
     list instance of "systemListTimeStamp": the table's own messages (select, sort, page, automatic update) to its
     controller; "filter" (the list's drop-down) to the tab model; "selectQuery"/"selectDevice" to the selection;
     "print" the printable list; "action" the buttons: clear, delete, assign and comment the selected events,
     delete the selected systems. The list page is reloaded after an action. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="java.util.List, com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.list.*" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="systemsLists" class="com.hp.mx.portal.list.MxSystemsLists" scope="session"/>
<jsp:useBean id="listTabModel" class="com.hp.mx.portal.list.MxListTabModel" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxSystemsListInstance list = (MxSystemsListInstance) systemsLists.getInstance(request.getParameter("systemListTimeStamp"));
    if (list == null)
    {
        return;
    }
    if (request.getParameter("print") != null)
    {
        list.dumpPrintableTable(out);
        return;
    }
    if (list.getSystemsListTableController().checkUrlForControllerMessages(request, out))
    {
        return;
    }
    if (!loginBean.checkUrlToken(pageContext))
    {
        return;
    }
    String szViewId = request.getParameter("viewid");
    if (request.getParameter("filter") != null)
    {
%><script type="text/javascript"><% listTabModel.updateFilterAndRefresh(request, out); %></script><%
        return;
    }
    if (request.getParameter("selectQuery") != null)
    {
        if ("true".equals(request.getParameter("selectQuery")))
        {
            list.addQueryToSelection(szViewId);
        }
        else
        {
            list.removeQueryFromSelection(szViewId);
        }
        return;
    }
    if (request.getParameter("selectDevice") != null)
    {
        int key = Integer.parseInt(request.getParameter("selectDevice"));
        if ("true".equals(request.getParameter("selected")))
        {
            loginBean.getSelectionBean().addNodeByKey(key);
        }
        else
        {
            loginBean.getSelectionBean().removeNodeByKey(key);
        }
        return;
    }
    String szAction = String.valueOf(request.getParameter("action"));
    int modelId = list.getViewId().intValue();
    List issues = null;
    if (szAction.equals("clear"))
    {
        new MxClearEventsAction(loginBean, modelId).clearListOfEvents();
    }
    else if (szAction.equals("comment"))
    {
        new MxAddEventsComment(loginBean, modelId).addCommentsToSelectedEvents(request.getParameter("text"));
    }
    else if (szAction.equals("assign"))
    {
        new MxAssignEventsTo(loginBean, modelId).assignSelectedEventsTo(request.getParameter("text"));
    }
    else if (szAction.equals("delete"))
    {
        MxDeleteEventsAction delete = new MxDeleteEventsAction();
        delete.initialize(loginBean, modelId);
        issues = delete.deleteListOfEvents();
    }
    else if (szAction.equals("deleteSystems"))
    {
        MxDeleteDevicesAction delete = new MxDeleteDevicesAction();
        delete.initialize(loginBean);
        issues = delete.deleteListOfNodes();
    }
%>
<div id="ID_ACTION_RESULT"><%= szAction %>: <%= issues == null || issues.isEmpty() ? "ok" : String.valueOf(issues) %></div>
<script type="text/javascript">parent.location.href = parent.location.href;</script>
