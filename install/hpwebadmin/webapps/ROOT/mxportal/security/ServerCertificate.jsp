<%-- The server certificate (ServerCertificateBean): its subject, issuer and validity, and the form that imports a
     certificate signed for the server's key (a file upload, POST ?action=import). --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.security.ServerCertificateBean, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="serverCertBean" class="com.hp.mx.portal.security.ServerCertificateBean" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    serverCertBean.initBean(out, loginBean);
    String error = null;
    if ("POST".equals(request.getMethod()) && "import".equals(request.getParameter("action")))
    {
        if (!loginBean.checkUrlToken(pageContext))
        {
            return;
        }
        error = serverCertBean.importServerCert(request);
    }
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3><% serverCertBean.printResString("servercert.title", out, true); %></h3>
<% if (error != null) { %><p id="ID_ERROR" class="signInError"><%= MxHtmlUtil.encodeHtmlEntities(error) %></p><% } %>
<h4><% serverCertBean.printResString("servercert.subject", out, true); %></h4>
<table id="ID_SUBJECT"><% serverCertBean.showCertificate(ServerCertificateBean.CERT_SUBJECT, out); %></table>
<h4><% serverCertBean.printResString("servercert.issuer", out, true); %></h4>
<table id="ID_ISSUER"><% serverCertBean.showCertificate(ServerCertificateBean.CERT_ISSUER, out); %></table>
<p id="ID_VALIDITY"><% serverCertBean.showValidity(out); %></p>
<form method="post" enctype="multipart/form-data"
      action="ServerCertificate.jsp?action=import&amp;<%= MxHtmlUtil.URL_TOKEN_PARAM %>=<%= MxHtmlUtil.getUrlToken(request) %>">
<% serverCertBean.printResString("servercert.import", out, true); %> <input type="file" name="certificate">
<input type="submit" value="<% serverCertBean.printResString("servercert.import.button", out, true); %>">
</form>
</body>
</html>
