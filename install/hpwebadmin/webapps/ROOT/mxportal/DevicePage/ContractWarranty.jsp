<%-- The Contract and Warranty tab of the system page for the system "nodeId" (MxCWDetailBean): the contracts and
     warranties of the system's last entitlement reply, when it has one. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="cwDetailBean" class="com.hp.mx.portal.device.MxCWDetailBean" scope="page"/>
<jsp:useBean id="deviceUtilBean" class="com.hp.mx.portal.device.MxDeviceUtilBean" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxResourceBean deviceBundle = new MxResourceBean(loginBean.getLocale(), "SystemPage");
    cwDetailBean.initialize(request.getParameter("nodeId"), loginBean);
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<% if (!cwDetailBean.displayCWDetailInfo()) { %>
<div id="ID_CW_NONE"><%= deviceBundle.getString("CW_NONE") %></div>
<% } else { %>
<table id="ID_CW_SYSTEM">
<tr><td><%= deviceBundle.getString("SYSTEM_NAME") %></td><td><%= MxHtmlUtil.encodeHtmlEntities(cwDetailBean.getSystemName()) %></td></tr>
<tr><td><%= deviceBundle.getString("SERIAL_NUMBER") %></td><td><%= MxHtmlUtil.encodeHtmlEntities(cwDetailBean.getSerialNumber()) %></td></tr>
<tr><td><%= deviceBundle.getString("CUSTOM_SERIAL_NUMBER") %></td><td><%= MxHtmlUtil.encodeHtmlEntities(cwDetailBean.getCustSerialNumber()) %></td></tr>
<tr><td><%= deviceBundle.getString("PRODUCT_ID") %></td><td><%= MxHtmlUtil.encodeHtmlEntities(cwDetailBean.getProductNumber()) %></td></tr>
<tr><td><%= deviceBundle.getString("REG_PRODUCT_ID") %></td><td><%= MxHtmlUtil.encodeHtmlEntities(cwDetailBean.getRegProductNumber()) %></td></tr>
<tr><td><%= deviceBundle.getString("PRODUCT_LINE") %></td><td><%= MxHtmlUtil.encodeHtmlEntities(cwDetailBean.getProductLine()) %></td></tr>
<tr><td><%= deviceBundle.getString("LAST_COLLECTION") %></td><td><%= cwDetailBean.getLastCollection(loginBean) %></td></tr>
</table>
<%
       cwDetailBean.dumpContract(deviceBundle, deviceUtilBean, loginBean, out);
       cwDetailBean.dumpWarranty(deviceBundle, deviceUtilBean, loginBean, out);
   } %>
</body>
</html>
