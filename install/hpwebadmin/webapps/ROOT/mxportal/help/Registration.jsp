<%-- Product registration (MxRegistrationBean over the licence manager lmBean): whether the registration reminder is
     due, and the form that adds a registration key, which the licence manager accepts or refuses. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.lm.lmBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="registrationBean" class="com.hp.mx.portal.help.MxRegistrationBean" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "MyRegistration");
    registrationBean.initialize(new lmBean(), loginBean);
    String result = null;
    if ("POST".equals(request.getMethod()))
    {
        if (!loginBean.checkUrlToken(pageContext))
        {
            return;
        }
        result = rb.getString(registrationBean.addKey(request.getParameter("key")) == 0
            ? "myRegistration.KeyAdded" : "myRegistration.KeyRefused");
    }
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3><%= rb.getString("myRegistration.Title") %></h3>
<% if (result != null) { %><p id="ID_RESULT"><%= MxHtmlUtil.encodeHtmlEntities(result) %></p><% } %>
<% if (registrationBean.verifyRegLaunch()) { %><p id="ID_REMINDER"><%= rb.getString("myRegistration.Reminder") %></p><% } %>
<form method="post" action="Registration.jsp">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<%= rb.getString("myRegistration.Key") %> <input type="text" name="key">
<input type="submit" value="<%= rb.getString("myRegistration.Add") %>">
</form>
</body>
</html>
