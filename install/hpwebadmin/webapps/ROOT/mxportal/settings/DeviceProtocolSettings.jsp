<%-- System protocol settings of one system (DeviceProtocolSettingsBean, ?devKey=<system key>): the ICMP and SNMP
     time-outs, retries and community strings, the server's defaults or the system's own; the protocols ticked
     for update are saved on the system, which is then identified again. Without a system, the systems to choose. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="java.util.Iterator, com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.html.core.MxHtmlUtil,
            com.hp.mx.core.nodemanager.MxNode" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="protocolSettings" class="com.hp.mx.portal.settings.DeviceProtocolSettingsBean" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "Settings");
    String devKey = request.getParameter("devKey");
    if (devKey == null)
    {
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3><%= rb.getString("title") %></h3>
<ul id="ID_SYSTEMS">
<%
        for (Iterator i = loginBean.getNodeClient().getNodesForSessionUser().iterator(); i.hasNext();)
        {
            MxNode node = (MxNode) i.next();
%><li><a href="DeviceProtocolSettings.jsp?devKey=<%= node.getDeviceKey() %>"><%= MxHtmlUtil.encodeHtmlEntities(node.getNameString()) %></a></li>
<%      } %>
</ul>
</body>
</html>
<%
        return;
    }
    if ("POST".equals(request.getMethod()) && !loginBean.checkUrlToken(pageContext))
    {
        return;
    }
    protocolSettings.idJSP("fromNodePage");
    protocolSettings.initialize(loginBean, rb, devKey, request);
%><jsp:setProperty name="protocolSettings" property="*"/><%
    protocolSettings.updateDevSettings();
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3><%= rb.getString("title") %>: <%= MxHtmlUtil.encodeHtmlEntities(protocolSettings.getDevName()) %></h3>
<% if (protocolSettings.wasPost()) { %><p id="ID_MESSAGE"><%= rb.getString("saved") %></p><% } %>
<form method="post" action="DeviceProtocolSettings.jsp?devKey=<%= MxHtmlUtil.encodeHtmlEntities(devKey) %>">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<h4><input type="checkbox" name="icmpEnabledState" <%= protocolSettings.getIcmpEnabledState() %>> <%= rb.getString("icmp.update") %></h4>
<input type="radio" name="icmpUseValsOrDefaults" value="default" <%= protocolSettings.getIcmpUseDefault() %>>
<%= rb.getString("useDefaults") %> (<%= rb.getString("timeout") %> <%= protocolSettings.getIcmpTimeOutDefault() %>,
<%= rb.getString("retries") %> <%= protocolSettings.getIcmpRetriesDefault() %>)<br>
<input type="radio" name="icmpUseValsOrDefaults" value="custom" <%= protocolSettings.getIcmpUseCustom() %>> <%= rb.getString("useCustom") %>
<table>
<tr><td><%= rb.getString("timeout") %></td><td><input type="text" name="icmpTimeOut" value="<%= protocolSettings.getIcmpTimeOut() %>"></td></tr>
<tr><td><%= rb.getString("retries") %></td><td><input type="text" name="icmpRetries" value="<%= protocolSettings.getIcmpRetries() %>"></td></tr>
</table>
<h4><input type="checkbox" name="snmpEnabledState" <%= protocolSettings.getSnmpEnabledState() %>> <%= rb.getString("snmp.update") %></h4>
<input type="radio" name="snmpUseValsOrDefaults" value="default" <%= protocolSettings.getSnmpUseDefault() %>>
<%= rb.getString("useDefaults") %> (<%= rb.getString("timeout") %> <%= protocolSettings.getSnmpTimeOutDefault() %>,
<%= rb.getString("retries") %> <%= protocolSettings.getSnmpRetriesDefault() %>,
<%= rb.getString("snmp.read") %> <%= MxHtmlUtil.encodeHtmlEntities(protocolSettings.getSnmpReadCommStringDefaults()) %>)<br>
<input type="radio" name="snmpUseValsOrDefaults" value="custom" <%= protocolSettings.getSnmpUseCustom() %>> <%= rb.getString("useCustom") %>
<table>
<tr><td><%= rb.getString("timeout") %></td><td><input type="text" name="snmpTimeOut" value="<%= protocolSettings.getSnmpTimeOut() %>"></td></tr>
<tr><td><%= rb.getString("retries") %></td><td><input type="text" name="snmpRetries" value="<%= protocolSettings.getSnmpRetries() %>"></td></tr>
<tr><td><%= rb.getString("snmp.read") %></td>
<td><input type="text" name="snmpReadCommString" value="<%= MxHtmlUtil.encodeHtmlEntities(protocolSettings.getSnmpReadCommString()) %>"></td></tr>
<tr><td><%= rb.getString("snmp.write") %></td>
<td><input type="text" name="snmpWriteCommString" value="<%= MxHtmlUtil.encodeHtmlEntities(protocolSettings.getSnmpWriteCommString()) %>"></td></tr>
</table>
<input type="submit" value="<%= rb.getString("ok") %>">
</form>
</body>
</html>
