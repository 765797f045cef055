<%-- Status change events (StatusChangeSettingsBean): whether a change of a system's status raises an event, and
     whether a return to normal clears the earlier ones. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="statusChangeSettings" class="com.hp.mx.portal.settings.StatusChangeSettingsBean" scope="page"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "Settings");
    statusChangeSettings.initialize(loginBean, rb);
    if ("POST".equals(request.getMethod()))
    {
        if (!loginBean.checkUrlToken(pageContext))
        {
            return;
        }
        statusChangeSettings.setPostSent("yes");
    }
%><jsp:setProperty name="statusChangeSettings" property="*"/>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3><%= rb.getString("statusChange.title") %></h3>
<%= statusChangeSettings.getPropertyStatusMsg() %>
<form method="post" action="StatusChangeSettings.jsp">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<input type="checkbox" name="statChangeEnabledState" <%= statusChangeSettings.getStatChangeEnabledState() %>> <%= rb.getString("statusChange.send") %><br>
<input type="checkbox" name="statClearEnabledState" <%= statusChangeSettings.getStatClearEnabledState() %>> <%= rb.getString("statusChange.clear") %><br>
<input type="submit" value="<%= rb.getString("ok") %>">
</form>
</body>
</html>
