<%-- The Utilization tab of the system page, through the property pages (SyncBean and mxPageManager of one
     MxPropertyPageInstance, kept by timeStamp; the page definitions are those of the mxpropertypages web
     application, tab 2Utilization of the system's operating system). As the tab (?nodeId=<GUID>&devId=N&index=I
     from CONFIG/SystemPage) it reaches the system's WBEM server and writes the tab's frames (SyncBean.utilSetup);
     each master frame loads this page through progress.jsp with ?xml=<file>&selection=<tab>&timeStamp=<instance>,
     which shows the master's presentations (utilStartup, masterRender). --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="java.util.ResourceBundle, com.hp.mx.portal.ui.MxBean, com.hp.mx.propertypages.mxManager.*,
            com.hp.mx.core.nodemanager.MxNode, com.hp.mx.core.objectmodel.*" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="propertyPages" class="com.hp.mx.propertypages.mxManager.MxPropertyPageInstanceManager" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    // the property pages' data (mxPageManager reads its "data" folder)
    ServletContext propertyPagesContext = application.getContext("/mxpropertypages");
    ResourceBundle proppgRB = ResourceBundle.getBundle("com/hp/mx/propertypages/res/MxPropertyPages", loginBean.getLocale());
    String timeStamp = request.getParameter("timeStamp");
    if (timeStamp == null)
    {
        timeStamp = propertyPages.getNewTimeStamp();
        propertyPages.initPropertyPageInstance(timeStamp);
    }
    else if (propertyPages.getInstance(timeStamp) == null)
    {
        return;
    }
    MxPropertyPageInstance instance = propertyPages.getPropertyPageInstance(timeStamp);
    mxPageManager manager = instance.getPageManagerBean();
    SyncBean syncBean = instance.getSyncBean();
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<%
    if (request.getParameter("xml") == null)
    {
        MxNode node = loginBean.getNodeClient().getNode(new MxObjectID(new MxGUID(request.getParameter("nodeId"))), false);
        manager.setLoginBean(loginBean);
        manager.setServletContext(propertyPagesContext);
        syncBean.utilSetup(loginBean, manager, request, node.getPrimaryIPAddress(), node.getHostName(), request.getParameter("nodeId"),
                "2Utilization", propertyPagesContext, proppgRB, out, timeStamp);
    }
    else
    {
        syncBean.utilStartup(propertyPagesContext, request, request.getParameter("selection"), manager);
        syncBean.masterRender(request.getParameter("selection"), timeStamp, manager, proppgRB, out);
    }
%>
</body>
</html>
