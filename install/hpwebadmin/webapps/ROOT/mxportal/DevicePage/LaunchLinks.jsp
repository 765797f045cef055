<%-- Launches the web tool "toolGUID" of a system page link on the system "devId" (or "nodeGUID"; without
     either, on the selected systems) through the session's web launcher, and goes to the tool's address. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.core.objectmodel.*, com.hp.mx.core.taskmanager.MxRunnableWebLaunchTask,
            com.hp.mx.core.toolmanager.MxWebLaunchTool, java.util.Iterator" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxWebLaunchTool tool = (MxWebLaunchTool) loginBean.getToolClient().getTool(
            new MxObjectID(new MxGUID(request.getParameter("toolGUID"))));
    MxRunnableWebLaunchTask task = new MxRunnableWebLaunchTask(tool);
    if (request.getParameter("devId") != null)
    {
        task.addRawTarget(loginBean.getNodeClient().getNodeByKey(Integer.parseInt(request.getParameter("devId")), false).getObjectID());
    }
    else if (request.getParameter("nodeGUID") != null)
    {
        task.addRawTarget(new MxObjectID(new MxGUID(request.getParameter("nodeGUID"))));
    }
    else
    {
        for (Iterator i = loginBean.getSelectionBean().getNodes().toListOfNodeIDs().iterator(); i.hasNext();)
        {
            task.addRawTarget((MxObjectID) i.next());
        }
    }
    task = loginBean.getMxWebLauncher().runWebLaunchTask(task);
    String szUrl = task == null ? null : task.getMainURL(MxRunnableWebLaunchTask.URL_SSO_CONVERT_LINK);
    if (szUrl != null)
    {
        response.sendRedirect(szUrl);
        return;
    }
%>
<html><head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body><div id="ID_LAUNCH_ERROR" class="signInError"><%= new MxResourceBean(loginBean.getLocale(), "SystemPage").getString("LAUNCH_FAILED") %></div></body></html>
