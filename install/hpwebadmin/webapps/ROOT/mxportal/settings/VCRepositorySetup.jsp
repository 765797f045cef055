<%-- Software repository (VCRepositorySetup): the systems that can serve as the version control repository of
     software updates, and the choice of the one to use. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean, com.hp.mx.portal.settings.VCRepositorySetup,
            com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="repositorySetup" class="com.hp.mx.portal.settings.VCRepositorySetup" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "Settings");
    String result = null;
    if ("POST".equals(request.getMethod()))
    {
        if (!loginBean.checkUrlToken(pageContext))
        {
            return;
        }
        int row = Integer.parseInt(request.getParameter("row"));
        repositorySetup.selectRepositoryDeviceRow(row);
        result = rb.get("repository.saveResult", new Object[] { String.valueOf(repositorySetup.saveDefaultRepository(row)) });
    }
    int status = repositorySetup.initialize(loginBean);
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<h3><%= rb.getString("repository.title") %></h3>
<% if (result != null) { %><p id="ID_RESULT"><%= MxHtmlUtil.encodeHtmlEntities(result) %></p><% } %>
<% if (status == VCRepositorySetup.STATUS_NO_DEVICES) { %>
<p id="ID_NO_REPOSITORY"><%= rb.getString("repository.none") %></p>
<% } else { %>
<form method="post" action="VCRepositorySetup.jsp">
<input type="hidden" name="<%= MxHtmlUtil.URL_TOKEN_PARAM %>" value="<%= MxHtmlUtil.getUrlToken(request) %>">
<%
        int selected = repositorySetup.getDefaultSelectRowIndex();
        for (int i = 0; i < repositorySetup.getNumDevs(); i++)
        {
%><input type="radio" name="row" value="<%= i %>"<%= i == selected ? " checked" : "" %>>
<%= MxHtmlUtil.encodeHtmlEntities(String.valueOf(repositorySetup.getVCRDevsTableModel().getValueAt(i, 0))) %><br>
<%      } %>
<input type="submit" value="<%= rb.getString("ok") %>">
</form>
<% } %>
</body>
</html>
