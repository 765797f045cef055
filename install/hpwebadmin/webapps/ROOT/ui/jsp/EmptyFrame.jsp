<%-- The empty page a list's result frame starts with. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<html><body></body></html>
