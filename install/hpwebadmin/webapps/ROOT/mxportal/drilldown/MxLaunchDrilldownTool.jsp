<%-- Launches the drill-down tool "toolGUID" on the system "nodeGUID" (the status links of the system page and
     MxDrillDown's status source tools): the same launch as the system page's links. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:forward page="/mxportal/DevicePage/LaunchLinks.jsp"/>
