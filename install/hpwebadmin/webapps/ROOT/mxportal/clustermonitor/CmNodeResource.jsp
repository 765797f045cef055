<%-- The cluster monitor's resources (bundle ClusterMonitor): a cluster, one of its members and a monitor, chosen from
     the lists NodeResourceTop gives for the user (?cluster=C&node=N&cmx=M; "All" for all clusters or all members, the
     monitors by their upper-case alias); the monitor's thresholds and polling interval as CpuThresholds,
     DiskThresholds or SystemPolling read them from the monitor, saved to it on Save, with what the bean tells of a
     failed save or a deleted system. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="java.util.Vector, com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.html.core.MxHtmlUtil,
            com.hp.clustermonitor.portal.PollingData, com.hp.clustermonitor.portal.ThresholdData,
            com.hp.clustermonitor.cmx.properties.CmxThresholds, com.hp.clustermonitor.portal.nodeResource.CmxList,
            com.hp.clustermonitor.portal.nodeResource.CpuThresholds, com.hp.clustermonitor.portal.nodeResource.DiskThresholds,
            com.hp.clustermonitor.portal.nodeResource.NodeList, com.hp.clustermonitor.portal.nodeResource.NodeResourceTop,
            com.hp.clustermonitor.portal.nodeResource.SystemPolling, com.hp.clustermonitor.portal.nodeResource.Thresholds" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    boolean save = "POST".equals(request.getMethod());
    if (save && !loginBean.checkUrlToken(pageContext))
    {
        return;
    }
    MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "ClusterMonitor");
    NodeResourceTop resourceTop = new NodeResourceTop(loginBean.getXeUserSession(), rb);
    resourceTop.getClusterNames();
    Vector clusters = resourceTop.getNames();
    NodeList cluster = null;
    for (int i = 0; i < clusters.size(); i++)
    {
        if (((NodeList) clusters.get(i)).getClusterName().equals(request.getParameter("cluster")))
        {
            cluster = (NodeList) clusters.get(i);
        }
    }
    CmxList node = null;
    for (int i = 0; cluster != null && i < cluster.getNodes().size(); i++)
    {
        if (cluster.getNode(i).getNodeName().equals(request.getParameter("node")))
        {
            node = cluster.getNode(i);
        }
    }
    String cmx = node != null && node.getInternalNames().contains(request.getParameter("cmx")) ? request.getParameter("cmx") : "";
    Thresholds monitor = "CPU".equals(cmx) ? new CpuThresholds() : "DISK".equals(cmx) ? new DiskThresholds()
        : "SYSTEM".equals(cmx) ? (Thresholds) new SystemPolling() : null;
    Vector thresholds = null;
    if (monitor != null)
    {
        thresholds = monitor.retrieveData(loginBean.getXeUserSession(), rb, cluster.getClusterName(), cluster.getIpAddress(),
            node.getNodeName(), node.getIpAddress());
        if (save)
        {
            if (thresholds != null)
            {
                Vector shown = monitor.getThresholds();
                Vector changed = new Vector();
                for (int i = 0; i < shown.size(); i++)
                {
                    changed.add(new ThresholdData(((ThresholdData) shown.get(i)).getResName(), new CmxThresholds(
                        request.getParameter("warningReset" + i), request.getParameter("warning" + i),
                        request.getParameter("criticalReset" + i), request.getParameter("critical" + i))));
                }
                monitor.setSavedThresholds(changed);
            }
            if (monitor.getPollingData() != null)
            {
                monitor.setPollingData(new PollingData(request.getParameter("minutes"), request.getParameter("seconds")));
            }
            monitor.save();
        }
    }
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3><%= rb.getString("resources.title") %></h3>
<form method="get" action="CmNodeResource.jsp">
<%= rb.getString("resources.cluster") %> <select name="cluster" onchange="this.form.submit()">
<% for (int i = 0; i < clusters.size(); i++) { NodeList c = (NodeList) clusters.get(i); %>
<option value="<%= MxHtmlUtil.encodeHtmlEntities(c.getClusterName()) %>"<%= c == cluster ? " selected" : "" %>><%= MxHtmlUtil.encodeHtmlEntities(c.getDisplayName()) %></option>
<% } %>
</select>
<% if (cluster != null) { %>
<%= rb.getString("resources.node") %> <select name="node" onchange="this.form.submit()">
<% for (int i = 0; i < cluster.getNodes().size(); i++) { CmxList n = cluster.getNode(i); %>
<option value="<%= MxHtmlUtil.encodeHtmlEntities(n.getNodeName()) %>"<%= n == node ? " selected" : "" %>><%= MxHtmlUtil.encodeHtmlEntities(n.getDisplayName()) %></option>
<% } %>
</select>
<% } %>
<% if (node != null) { %>
<%= rb.getString("resources.monitor") %> <select name="cmx" onchange="this.form.submit()">
<% for (int i = 0; i < node.getCMXNames().size(); i++) {
       String internal = i < node.getInternalNames().size() ? (String) node.getInternalNames().get(i) : ""; %>
<option value="<%= MxHtmlUtil.encodeHtmlEntities(internal) %>"<%= internal.length() > 0 && internal.equals(cmx) ? " selected" : "" %>><%= MxHtmlUtil.encodeHtmlEntities((String) node.getCMXNames().get(i)) %></option>
<% } %>
</select>
<% } %>
<input type="submit" value="<%= rb.getString("resources.show") %>">
</form>
<% if (monitor != null) { %>
<% if (monitor.didSaveFail()) { %><p id="ID_ERROR" class="signInError"><%= rb.getString("resources.saveFailed") %></p><% } %>
<% if (monitor.isDeviceDeleted()) { %><p id="ID_ERROR" class="signInError"><%= rb.getString("resources.deviceDeleted") %></p><% } %>
<form method="post" action="CmNodeResource.jsp">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<input type="hidden" name="cluster" value="<%= MxHtmlUtil.encodeHtmlEntities(cluster.getClusterName()) %>">
<input type="hidden" name="node" value="<%= MxHtmlUtil.encodeHtmlEntities(node.getNodeName()) %>">
<input type="hidden" name="cmx" value="<%= MxHtmlUtil.encodeHtmlEntities(cmx) %>">
<% if (thresholds != null) { Vector shown = monitor.getThresholds(); %>
<table id="ID_THRESHOLDS" class="mxtable">
<tr><th class="mxtable-header"><%= rb.getString("resources.resource") %></th><th class="mxtable-header"><%= rb.getString("resources.warningReset") %></th>
<th class="mxtable-header"><%= rb.getString("resources.warning") %></th><th class="mxtable-header"><%= rb.getString("resources.criticalReset") %></th>
<th class="mxtable-header"><%= rb.getString("resources.critical") %></th></tr>
<% for (int i = 0; i < shown.size(); i++) { ThresholdData t = (ThresholdData) shown.get(i); CmxThresholds v = t.getThresholds(); %>
<tr><td class="mxtable-content"><%= MxHtmlUtil.encodeHtmlEntities(t.getResName() == null ? rb.getString("ALL") : t.getResName()) %></td>
<td class="mxtable-content"><input type="text" size="4" name="warningReset<%= i %>" value="<%= MxHtmlUtil.encodeHtmlEntities(v.getWarningReset()) %>"></td>
<td class="mxtable-content"><input type="text" size="4" name="warning<%= i %>" value="<%= MxHtmlUtil.encodeHtmlEntities(v.getWarning()) %>"></td>
<td class="mxtable-content"><input type="text" size="4" name="criticalReset<%= i %>" value="<%= MxHtmlUtil.encodeHtmlEntities(v.getCriticalReset()) %>"></td>
<td class="mxtable-content"><input type="text" size="4" name="critical<%= i %>" value="<%= MxHtmlUtil.encodeHtmlEntities(v.getCritical()) %>"></td></tr>
<% } %>
</table>
<p id="ID_THRESHOLDS_SAVED"><%= monitor.getSaved(rb, loginBean.getLocale(), true) %></p>
<% } %>
<% if (monitor.getPollingData() != null) { int interval = monitor.getPollingData().getPollingInterval(); %>
<p id="ID_POLLING"><%= rb.getString("resources.polling") %>
<input type="text" size="4" name="minutes" value="<%= interval / 60 %>"> <%= rb.getString("resources.minutes") %>
<input type="text" size="4" name="seconds" value="<%= interval % 60 %>"> <%= rb.getString("resources.seconds") %></p>
<p id="ID_POLLING_SAVED"><%= monitor.getSaved(rb, loginBean.getLocale(), false) %></p>
<% } %>
<% if (thresholds != null || monitor.getPollingData() != null) { %><input type="submit" value="<%= rb.getString("resources.save") %>"><% } %>
</form>
<% } %>
</body>
</html>
