<%-- System protocol settings of one system (DeviceProtocolSettingsBean, ?devKey=<system key>): the ICMP and SNMP
     time-outs, retries and community strings, the WBEM credentials (up to five: port, user, password, the
     server's certificate) and the SSH credential, the server's defaults or the system's own; the protocols ticked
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
%><jsp:setProperty name="protocolSettings" property="*"/><jsp:setProperty name="protocolSettings" property="sshUseValsOrNA"/><%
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
<h4><input type="checkbox" name="wbemEnabledState" <%= protocolSettings.getWbemEnabledState() %>> <%= rb.getString("wbem.update") %></h4>
<input type="radio" name="wbemUseValsOrDefaults" value="default" <%= protocolSettings.getWbemUseDefault() %>>
<%= rb.getString("useDefaults") %> (<%= rb.getString("wbem.user") %> <%= MxHtmlUtil.encodeHtmlEntities(protocolSettings.getWbemUserDefaults()) %>)<br>
<input type="radio" name="wbemUseValsOrDefaults" value="custom" <%= protocolSettings.getWbemUseCustom() %>> <%= rb.getString("useCustom") %>
<table>
<tr><th><%= rb.getString("wbem.port") %></th><th><%= rb.getString("wbem.user") %></th><th><%= rb.getString("password") %></th>
<th><%= rb.getString("passwordConfirm") %></th><th><%= rb.getString("wbem.cert") %></th><th><%= rb.getString("wbem.clear") %></th></tr>
<%  for (int i = 0; i < 5; i++) { %>
<tr><td><input type="text" name="wbemPort<%= i %>" value="<%= MxHtmlUtil.encodeHtmlEntities(protocolSettings.getWbemPort(i)) %>"></td>
<td><input type="text" name="wbemUser<%= i %>" value="<%= MxHtmlUtil.encodeHtmlEntities(protocolSettings.getWbemUser(i)) %>"></td>
<td><input type="password" name="wbemPass<%= i %>" value="<%= MxHtmlUtil.encodeHtmlEntities(protocolSettings.getWbemPass(i)) %>"></td>
<td><input type="password" name="wbemPass<%= i %>Confirm" value="<%= MxHtmlUtil.encodeHtmlEntities(protocolSettings.getWbemPassConfirm(i)) %>"></td>
<td><input type="checkbox" name="wbemCert<%= i %>" <%= protocolSettings.getWbemCert(i).length() > 0 ? "checked" : "" %>></td>
<td><input type="checkbox" name="wbemCred<%= i %>Blank" value="true"></td></tr>
<%  } %>
</table>
<h4><input type="checkbox" name="sshEnabledState" <%= protocolSettings.getSshEnabledState() %>> <%= rb.getString("ssh.update") %></h4>
<input type="radio" name="sshUseValsOrNA" value="notApplicable" <%= protocolSettings.getSshNotApplicable() %>> <%= rb.getString("ssh.none") %><br>
<input type="radio" name="sshUseValsOrNA" value="custom" <%= protocolSettings.getSshUseCustom() %>> <%= rb.getString("useCustom") %>
<table>
<tr><td><%= rb.getString("ssh.user") %></td><td><input type="text" name="sshUser" value="<%= MxHtmlUtil.encodeHtmlEntities(protocolSettings.getSshUser()) %>"></td></tr>
<tr><td><%= rb.getString("password") %></td>
<td><input type="password" name="sshPass" value="<%= MxHtmlUtil.encodeHtmlEntities(protocolSettings.getSshPass()) %>"></td></tr>
<tr><td><%= rb.getString("passwordConfirm") %></td>
<td><input type="password" name="sshPassConfirm" value="<%= MxHtmlUtil.encodeHtmlEntities(protocolSettings.getSshPassConfirm()) %>"></td></tr>
</table>
<input type="submit" value="<%= rb.getString("ok") %>">
</form>
</body>
</html>
