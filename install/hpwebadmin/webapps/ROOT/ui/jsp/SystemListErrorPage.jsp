<%-- What a list shows in place of its table: "error=notFound" when its query or collection is gone, "error=merge"
     when the other tab's list ("type" system or event) cannot be made from it. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.res.MxResourceBean" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxResourceBean rb = new MxResourceBean(loginBean.getLocale(), "com.hp.mx.portal.applet.view.WbemViewLoader");
    String szKey = "merge".equals(request.getParameter("error")) ? "error.merge." + request.getParameter("type") : "error.notFound";
%>
<div id="ID_SYSTEM_LIST_ERROR" class="signInError"><%= rb.getString(szKey) %></div>
