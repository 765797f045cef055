<%-- One group of the system page's System tab for the system "nodeId": the attributes of "group" as MxDeviceBean
     gives them (already HTML-encoded), and the asset numbers of DeviceAttributesBean; an attribute without a
     value is left out. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="deviceBean" class="com.hp.mx.portal.device.MxDeviceBean" scope="page"/>
<jsp:useBean id="deviceAttributesBean" class="com.hp.mx.portal.device.DeviceAttributesBean" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxResourceBean deviceBundle = new MxResourceBean(loginBean.getLocale(), "SystemPage");
    int rc = deviceBean.initialize(request.getParameter("nodeId"), loginBean);
    if (rc != 0)
    {
        out.println("<div class='signInError'>" + deviceBundle.getString("error." + rc) + "</div>");
        return;
    }
    String szGroup = String.valueOf(request.getParameter("group"));
    String[][] rows = new String[0][];
    if (szGroup.equals("GROUPID_IDENTIFICATION"))
    {
        rows = new String[][] { {"SYSTEM_NAME", deviceBean.getSystemName()}, {"IP_ADDRESS", deviceBean.getIPAddress()},
            {"NETWORK_NAME", deviceBean.getNetworkName()}, {"DNS_NAME", deviceBean.getDNSName()},
            {"UUID", MxHtmlUtil.encodeHtmlEntities(deviceBean.getUUID())}, {"SERIAL_NUMBER", deviceBean.getSerialNumber()} };
    }
    else if (szGroup.equals("GROUPID_PD"))
    {
        rows = new String[][] { {"PRODUCT_ID", deviceBean.getProductID()}, {"SYSTEM_TYPE", deviceBean.getSystemType()},
            {"SYSTEM_SUBTYPE", deviceBean.getSystemSubtype()}, {"PRODUCT_MODEL", deviceBean.getProductModel()},
            {"HW_DESCRIPTION", deviceBean.getHardwareDesc()}, {"OS_NAME", deviceBean.getOSName()},
            {"OS_DESCRIPTION", deviceBean.getOSDescription()}, {"OS_VERSION", deviceBean.getOSVersion()},
            {"MANAGEMENT_PROTOCOL", deviceBean.getManagementProtocol()}, {"SERVER_ROLE", deviceBean.getServerRole()},
            {"COMMENTS", deviceBean.getComments()} };
    }
    else if (szGroup.equals("GROUPID_SYSCONTACTINFO"))
    {
        rows = new String[][] { {"LOCATION", deviceBean.getLocation()}, {"ADMINISTRATOR", deviceBean.getAdministrator()},
            {"DEPARTMENT", deviceBean.getDepartment()}, {"CONTACT", deviceBean.getContact()} };
    }
    else if (szGroup.equals("GROUPID_ASSETINFO"))
    {
        deviceAttributesBean.initialize(loginBean, deviceBean.getDeviceKey(), false);
        rows = new String[][] { {"ASSET_NUMBER", MxHtmlUtil.encodeHtmlEntities(deviceAttributesBean.getAssetNumber())},
            {"CUSTOM_SERIAL_NUMBER", MxHtmlUtil.encodeHtmlEntities(deviceAttributesBean.getCustomSerialNumber())},
            {"ASSET_TYPE", deviceBean.getAssetType()}, {"ASSET_CLASS", deviceBean.getAssetClass()},
            {"PURCHASE_DATE", deviceBean.getPurchaseDate()}, {"PURCHASE_PRICE", deviceBean.getPurchasePrice()},
            {"SERVICE_CONTRACT", deviceBean.getServiceContract()}, {"SERVICE_CONTACT", deviceBean.getServiceContact()},
            {"SERVICE_DATE", deviceBean.getServiceDate()}, {"SUPPLIER", deviceBean.getSupplier()} };
    }
    else if (szGroup.equals("GROUPID_ASSOCIATIONS"))
    {
        rows = new String[deviceBean.getAssociationSize()][];
        for (int i = 0; i < rows.length; i++)
        {
            int key = deviceBean.getAssociationKey(i);
            rows[i] = new String[] { null, deviceBean.getAssociationInfo("ASSOCIATION_TYPE_NAME", key, deviceBean.getAssociationType(i), deviceBundle),
                    MxHtmlUtil.encodeHtmlEntities(deviceBean.getAssociationInfo("ASSOCIATION_NAME", key, null, deviceBundle)) };
        }
    }
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<table id="<%= MxHtmlUtil.encodeHtmlEntities(szGroup) %>">
<% for (int i = 0; i < rows.length; i++) {
       String szValue = rows[i][rows[i].length - 1];
       if (szValue != null && szValue.trim().length() > 0) { %>
<tr><td class="group-label"><%= rows[i][0] == null ? rows[i][1] : deviceBundle.getString(rows[i][0]) %></td><td><%= szValue %></td></tr>
<%     }
   } %>
</table>
</body>
</html>
