<%-- The property pages of a system (SyncBean, mxPageManager, MxPropertyTabModel of one MxPropertyPageInstance, kept by
     timeStamp): ?system=<name or address>&dnsname=<host name>&guid=<system GUID>[&selection=<tab>]. Its WBEM
     management route gives the operating system (data/ostype.xml), whose folder data/<os> holds a folder per tab;
     the tab's layout.xml places the frames (master.jsp through progress.jsp, slave.jsp) of its page definitions. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="java.util.ResourceBundle, java.util.Vector, com.hp.mx.portal.ui.MxBean, com.hp.mx.html.core.MxTabs2,
            com.hp.mx.propertypages.mxManager.*, com.hp.mx.propertypages.Presentation.MxPropertyTabModel" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="propertyPages" class="com.hp.mx.propertypages.mxManager.MxPropertyPageInstanceManager" scope="session"/>
<%
    MxBean.jspInit(request, response);
    String timeStamp = request.getParameter("timeStamp");
    if (timeStamp == null || propertyPages.getInstance(timeStamp) == null)
    {
        timeStamp = propertyPages.getNewTimeStamp();
        propertyPages.initPropertyPageInstance(timeStamp);
    }
    MxPropertyPageInstance instance = propertyPages.getPropertyPageInstance(timeStamp);
    mxPageManager manager = instance.getPageManagerBean();
    SyncBean syncBean = instance.getSyncBean();
    MxPropertyTabModel tabModel = instance.getTabModel();
    loginBean.setLocale(request);
    manager.setLoginBean(loginBean);
    manager.setServletContext(application);
    ResourceBundle proppgRB = ResourceBundle.getBundle("com/hp/mx/propertypages/res/MxPropertyPages", loginBean.getLocale());
    String system = request.getParameter("system");
    String dnsName = request.getParameter("dnsname");
    String guid = request.getParameter("guid");
    String selection = request.getParameter("selection");
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% MxTabs2.dumpHeadContent(out); %>
</head>
<body>
<%
    syncBean.tabSetup(loginBean, manager, request, system, dnsName, guid, selection, application, proppgRB, out);
    Vector tabs = syncBean.getTabs();
    if (tabs != null && tabs.size() > 0)
    {
        if (selection == null)
        {
            selection = (String) tabs.elementAt(0);
        }
        tabModel.load(proppgRB, tabs, dnsName, system, guid, timeStamp, request);
        tabModel.setMxTagSelectionId(selection);
        tabModel.dumpTabs(out);
        syncBean.setTab(selection);
        syncBean.tabStartup(selection, timeStamp, loginBean, manager, proppgRB, out);
    }
%>
</body>
</html>
