<%-- Refusal of a page the user is not authorized for (MxOptions.getNotAuthUrl). --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.hp.mx.portal.res.MxResourceBean" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body><p class="signInError"><%= new MxResourceBean(loginBean.getLocale(), "MxPortal").get("page.not-authorized") %></p></body>
</html>
