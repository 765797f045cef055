<%-- Shown in a frame of the property pages while its page ?page=<path on this server, or relative to this page> is
     made (the frames wait for the system's answers); ?iconSize=medium|large is the size of the waiting sign. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="java.util.ResourceBundle, com.hp.mx.portal.ui.MxBean, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    String target = request.getParameter("page");
    if (target == null || target.indexOf(':') >= 0 || target.startsWith("//"))
    {
        target = "/mxportal/home/MxBlank.html";
    }
    ResourceBundle proppgRB = ResourceBundle.getBundle("com/hp/mx/propertypages/res/MxPropertyPages", loginBean.getLocale());
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<p class="progress-<%= "large".equals(request.getParameter("iconSize")) ? "large" : "medium" %>"><%= proppgRB.getString("loading") %></p>
<script type="text/javascript">
window.location.replace('<%= MxHtmlUtil.encodeJScriptEntities(target) %>');
</script>
</body>
</html>
