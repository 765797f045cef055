<%-- The systems of a system list or collection a task targets, the window the task wizard's bucket opens for it
     (MxListToSystemNames): "queryID" is the object ID of the list, whose query runs now, or of the collection,
     whose systems the group client gives. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.taskandjob.MxListToSystemNames, com.hp.mx.portal.taskandjob.MxCollectionExpander, com.hp.mx.core.nodemanager.MxNode, com.hp.mx.core.objectmodel.MxObjectID, com.hp.mx.core.objectmodel.MxGUID, com.hp.mx.html.core.MxHtmlUtil, java.util.Iterator" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxObjectID id = new MxObjectID(new MxGUID(request.getParameter("queryID")));
    MxListToSystemNames names = new MxListToSystemNames(loginBean);
    String title = null;
    if (names.setQueryOID(id))
    {
        names.executeQuery();
        title = names.getQueryName();
    }
    else
    {
        MxCollectionExpander collection = new MxCollectionExpander(loginBean);
        if (collection.setCollection(id))
        {
            StringBuffer systems = new StringBuffer();
            for (Iterator i = loginBean.getGroupClient().getNodes(id).iterator(); i.hasNext();)
            {
                systems.append(',').append(((MxNode) i.next()).getNameString());
            }
            names.setQueryNames(systems.length() == 0 ? null : systems.substring(1));
            title = collection.getCollection().getDisplayName(loginBean.getLocale());
        }
    }
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3><%= MxHtmlUtil.encodeHtmlEntities(title) %></h3>
<table id="ID_SYSTEM_NAMES">
<% names.dumpSystemNames(out); %>
</table>
</body>
</html>
