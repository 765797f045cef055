<%-- The targets (pageType 0) or filters (pageType 1) chosen in a task wizard step, the frame that
     MxTaskWizardInstance.displayBucket puts on the target selection page. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.taskandjob.MxTaskWizardInstance, com.hp.mx.html.table.MxTableView2" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="taskWizard" class="com.hp.mx.portal.taskandjob.MxTaskWizard" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxTaskWizardInstance inst = (MxTaskWizardInstance) taskWizard.getInstance(request.getParameter("timeStamp"));
    if (inst == null)
    {
        pageContext.forward("/mxportal/home/MxNotPrivileged.jsp");
        return;
    }
    MxTableView2 view = "1".equals(request.getParameter("pageType")) ? inst.getFilterBucketTableView() : inst.getNodeBucketTableView();
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% MxTableView2.dumpStaticHeadContent(out); %>
</head>
<body>
<% view.dumpWholeTable(out); %>
</body>
</html>
