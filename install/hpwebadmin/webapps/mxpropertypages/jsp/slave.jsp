<%-- A slave frame of a property page tab (SyncBean.slaveStartup/slaveRender): the presentations of the page
     definition ?xml=<file> (slave_blank.xml until a master entry chooses one) of the tab ?selection=<tab> of the
     property pages ?timeStamp=<instance>. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="java.util.ResourceBundle, com.hp.mx.portal.ui.MxBean, com.hp.mx.propertypages.mxManager.*" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="propertyPages" class="com.hp.mx.propertypages.mxManager.MxPropertyPageInstanceManager" scope="session"/>
<%
    MxBean.jspInit(request, response);
    String timeStamp = request.getParameter("timeStamp");
    String selection = request.getParameter("selection");
    if (propertyPages.getInstance(timeStamp) == null)
    {
        return;
    }
    MxPropertyPageInstance instance = propertyPages.getPropertyPageInstance(timeStamp);
    mxPageManager manager = instance.getPageManagerBean();
    SyncBean syncBean = instance.getSyncBean();
    ResourceBundle proppgRB = ResourceBundle.getBundle("com/hp/mx/propertypages/res/MxPropertyPages", loginBean.getLocale());
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<%
    syncBean.slaveStartup(application, request, selection, manager, proppgRB, out);
    syncBean.slaveRender(selection, manager, request, proppgRB, out);
%>
</body>
</html>
