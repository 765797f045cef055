<%-- The help mapper (action HELP_MAPPER): the portal's help page of a topic, mxportal/en/<topic>.html of the help
     web application (MxMasterIndex indexes the locale folders of mxhelp/mxportal). --%>
<% response.sendRedirect("en/" + java.net.URLEncoder.encode(String.valueOf(request.getParameter("topic")), "UTF-8") + ".html"); %>
