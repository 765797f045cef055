<%-- The audit log (MxAuditLogBean): its last entries (?lastEntries=N, 40 at first) or the entries from one number to
     another (?lowerEntry=M&upperEntry=N). --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="auditLogBean" class="com.hp.mx.portal.log.MxAuditLogBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "AuditLog");
    try
    {
        if (request.getParameter("lastEntries") != null)
        {
            auditLogBean.setLastEntries(Integer.parseInt(request.getParameter("lastEntries")));
        }
        else if (request.getParameter("lowerEntry") != null)
        {
            auditLogBean.setBetweenEntries(Integer.parseInt(request.getParameter("lowerEntry")),
                Integer.parseInt(request.getParameter("upperEntry")));
        }
    }
    catch (NumberFormatException e)
    {
        // the display stays as it was
    }
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3><%= rb.getString("title") %></h3>
<p><%= rb.get("entries", new Object[] { String.valueOf(auditLogBean.getLastEntryinLogFile()) }) %></p>
<form method="get" action="AuditLog.jsp">
<%= rb.getString("last") %> <input type="text" name="lastEntries" size="5" value="<%= auditLogBean.getLastEntries() %>">
<input type="submit" value="<%= rb.getString("show") %>">
</form>
<form method="get" action="AuditLog.jsp">
<%= rb.getString("from") %> <input type="text" name="lowerEntry" size="5" value="<%= auditLogBean.getLowerEntry() %>">
<%= rb.getString("to") %> <input type="text" name="upperEntry" size="5" value="<%= auditLogBean.getUpperEntry() %>">
<input type="submit" value="<%= rb.getString("show") %>">
</form>
<pre id="ID_AUDIT_LOG">
<% auditLogBean.printEntries(out); %>
</pre>
</body>
</html>
