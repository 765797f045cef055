<%-- The MSCS data view of a cluster (MscsTableModel in MxTableViewCm, bundle ClusterMonitor), as the cluster's
     "Cluster Monitor" link gives it (?ClusterName=N&ClusterIp=A, AddClusterMonitor and ClusterIdentification):
     the cluster, its nodes, networks or resources (view=CLUSTER, NODES, NETWORK, RESOURCES; CLUSTER at first) as
     the cluster's MSCS monitor answers the model (compaq.clustermonitor.MSCS), or the message the model writes when
     none answers. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="java.net.URLEncoder, com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.html.core.MxHtmlUtil,
            com.hp.mx.html.table.MxTableController, com.hp.mx.html.table.MxTableView2,
            com.hp.clustermonitor.portal.mscsDV.MxTableViewCm" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="mscsModel" class="com.hp.clustermonitor.portal.mscsDV.MscsTableModel" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "ClusterMonitor");
    String clusterName = request.getParameter("ClusterName");
    String clusterIp = request.getParameter("ClusterIp");
    String view = request.getParameter("view") == null ? "CLUSTER" : request.getParameter("view");
    String[] views = {"CLUSTER", "NODES", "NETWORK", "RESOURCES"};
    mscsModel.setParms(loginBean.getUser(), clusterName, clusterIp, loginBean.getLocale());
    MxTableController tableController = new MxTableController();
    MxTableViewCm tableView = new MxTableViewCm();
    tableView.setId("ID_MSCS_TABLE");
    tableView.setEmptyString(rb.getString("mscs.empty"));
    tableController.setLocale(loginBean.getLocale());
    tableController.setTableModel(mscsModel);
    tableController.setTableView(tableView);
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<% MxTableView2.dumpStaticHeadContent(out); tableView.dumpHeadContent(out); %>
</head>
<body>
<h3><%= MxHtmlUtil.encodeHtmlEntities(rb.getPlusOne("mscs.title", clusterName)) %></h3>
<p>
<% for (int i = 0; i < views.length; i++) { %>
<a href="CmMSCS.jsp?ClusterName=<%= URLEncoder.encode(clusterName, "UTF-8") %>&amp;ClusterIp=<%= URLEncoder.encode(clusterIp, "UTF-8") %>&amp;view=<%= views[i] %>"><%= rb.getString("mscs.view." + views[i]) %></a>
<% } %>
</p>
<% mscsModel.loadTable(out, loginBean, rb, view); %>
<p id="ID_TIME_STAMP"><%= mscsModel.getTimeStamp(rb, loginBean.getLocale()) %></p>
<p id="ID_PROBLEM"><%= MxHtmlUtil.encodeHtmlEntities(mscsModel.getProblem()) %></p>
<% tableView.dumpWholeTable(out); %>
</body>
</html>
