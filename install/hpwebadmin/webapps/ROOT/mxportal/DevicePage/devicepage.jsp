<%-- The system page of the system "nodeId" (MxDeviceBean): its name, status and last data collection
     (MxGenSystemPage, or the cluster and complex forms), and the tabs of CONFIG/SystemPage that fit it
     (MxXmlParsingBean, MxSystemPageTabModel); "selection" names the tab shown. A tab with groups shows them
     (each group's page is loaded when the group is opened), another tab shows its page. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="java.util.List, org.jdom.Element, com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean,
            com.hp.mx.portal.core.MxDrillDown, com.hp.mx.portal.device.*, com.hp.mx.html.core.MxHtmlUtil, com.hp.mx.html.core.MxTabs2" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="actionList" class="com.hp.mx.portal.core.MxActionList" scope="session"/>
<jsp:useBean id="deviceBean" class="com.hp.mx.portal.device.MxDeviceBean" scope="page"/>
<jsp:useBean id="deviceAttributesBean" class="com.hp.mx.portal.device.DeviceAttributesBean" scope="page"/>
<jsp:useBean id="xmlParsingBean" class="com.hp.mx.portal.device.MxXmlParsingBean" scope="page"/>
<jsp:useBean id="tabModel" class="com.hp.mx.portal.device.MxSystemPageTabModel" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxResourceBean deviceBundle = new MxResourceBean(loginBean.getLocale(), "SystemPage");
    String szNodeId = request.getParameter("nodeId");
    int rc = szNodeId == null ? MxDeviceBean.UNDEFINED_NODE : deviceBean.initialize(szNodeId, loginBean);
    if (rc == 0)
    {
        xmlParsingBean.init(szNodeId, loginBean, "single");
        if (xmlParsingBean.parseXmlFiles() != MxXmlParsingBean.ALL_SUCCESS)
        {
            rc = MxDeviceBean.UNKNOWN_ERROR;
        }
    }
    if (rc != 0)
    {
%>
<html><head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body><div id="ID_SYSTEM_PAGE_ERROR" class="signInError"><%= deviceBundle.getString("error." + rc) %></div></body></html>
<%
        return;
    }
    xmlParsingBean.calculateTabs();
    tabModel.load(xmlParsingBean.finalTabList, loginBean.getLocale());
    String szSelection = request.getParameter("selection");
    int index = 0;
    for (int i = 0; i < xmlParsingBean.finalTabList.size(); i++)
    {
        if (((Element) xmlParsingBean.finalTabList.get(i)).getAttributeValue("id").equals(szSelection))
        {
            index = i;
        }
    }
    Element tab = (Element) xmlParsingBean.finalTabList.get(index);
    tabModel.setMxTagSelectionId(tab.getAttributeValue("id"));
    String szPage = "devicepage.jsp?nodeId=" + szNodeId;
%>
<html>
<head>
<title><%= deviceBean.getTitle() %></title>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<script type="text/javascript" src="/mxportal/js/MxPortalApi.js"></script>
<% MxTabs2.dumpHeadContent(out); %>
<script type="text/javascript">
var aGroupUrls = [];
function tabClicked(szId, i) {
    window.location.href = '<%= MxHtmlUtil.encodeJScriptEntities(szPage) %>&selection=' + encodeURIComponent(szId) + '&index=' + i;
}
function groupSelectToggle(szId, i) {
    var oContent = document.getElementById('GROUP' + i + '_CONTENT');
    if (oContent.innerHTML == '') {
        oContent.innerHTML = "<iframe frameborder='0' width='100%' src='" + aGroupUrls[i] + "'></iframe>";
    } else {
        oContent.innerHTML = '';
    }
}
function ManageAllGroups(bOpen) {
    for (var i = 0; i < aGroupUrls.length; i++) {
        if ((document.getElementById('GROUP' + i + '_CONTENT').innerHTML == '') == (bOpen == 1)) groupSelectToggle('ID_GROUP' + i, i);
    }
}
</script>
</head>
<body>
<h3 id="ID_SYSTEM_TITLE"><%= deviceBean.getTitle() %></h3>
<%
    MxGenSystemPage systemPage = new MxGenSystemPage();
    if (deviceBean.isCluster())
    {
        new MxGenClusterPage().dumpStatusInfo(deviceBean, deviceBundle, loginBean, new MxDrillDown(), out);
    }
    else if (deviceBean.isComplex())
    {
        new MxGenComplexPage().dumpStatusInfo(deviceBean, deviceBundle, loginBean, new MxDrillDown(), out);
    }
    else
    {
        systemPage.dumpStatusInfo(deviceBean, deviceBundle, out, loginBean, actionList);
    }
    systemPage.dumpDataCollectionLine(deviceBean, deviceBundle, loginBean, out);
    tabModel.dumpTabs(out);
    if (tab.getChild("group_list") != null)
    {
        deviceAttributesBean.initialize(loginBean, deviceBean.getDeviceKey(), false);
        xmlParsingBean.calculateGroups(deviceBean, deviceAttributesBean, index, null);
        List groups = xmlParsingBean.finalGroupList;
        out.println("<script type='text/javascript'>");
        for (int i = 0; i < groups.size(); i++)
        {
            String szUrl = xmlParsingBean.getGroupURL(String.valueOf(i));
            out.println("aGroupUrls[" + i + "] = '" + MxHtmlUtil.encodeJScriptEntities(szUrl
                    + (szUrl.indexOf('?') < 0 ? "?" : "&") + "nodeId=" + szNodeId) + "';");
        }
        out.println("</script>");
        systemPage.dumpGroups(groups, request.getParameter("group"), loginBean.getLocale(), out);
%>
<script type="text/javascript">
<% for (int i = 0; i < groups.size(); i++) {
       String szGroupId = ((Element) groups.get(i)).getAttributeValue("id");
       if (i == 0 || szGroupId.equalsIgnoreCase(String.valueOf(request.getParameter("group")))) { %>
groupSelectToggle('ID_GROUP<%= i %>', <%= i %>);
<%     }
   } %>
</script>
<%
    }
    else
    {
%>
<iframe id="ID_TAB_CONTENT" frameborder="0" width="100%" height="400" src="<%= MxHtmlUtil.encodeHtmlEntities(xmlParsingBean.getTabURL(index)) %>"></iframe>
<%
    }
%>
</body>
</html>
