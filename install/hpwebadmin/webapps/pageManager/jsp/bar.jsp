<%-- A bar chart of a property page (BarPresentation): ?title=<caption>, the labels ?values=..., one series of
     numbers per data object ?data0=...&data1=..., their colors ?color=... in order, and ?width=&height= of the
     chart; each number is drawn as a bar of its share of the largest one. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.hp.mx.html.core.MxHtmlUtil" %>
<%
    String[] labels = request.getParameterValues("values");
    String[] colors = request.getParameterValues("color");
    java.util.List series = new java.util.ArrayList();
    double max = 0;
    for (int s = 0; request.getParameterValues("data" + s) != null; s++)
    {
        String[] texts = request.getParameterValues("data" + s);
        double[] numbers = new double[texts.length];
        for (int i = 0; i < texts.length; i++)
        {
            try
            {
                numbers[i] = Double.parseDouble(texts[i].trim());
            }
            catch (NumberFormatException e)
            {
                numbers[i] = 0;
            }
            max = Math.max(max, numbers[i]);
        }
        series.add(numbers);
    }
%>
<html>
<head><link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css"></head>
<body>
<p class="table-title"><%= MxHtmlUtil.encodeHtmlEntities(request.getParameter("title")) %></p>
<table id="ID_BAR_CHART" width="100%">
<%
    for (int i = 0; labels != null && i < labels.length; i++)
    {
%><tr><td nowrap><%= MxHtmlUtil.encodeHtmlEntities(labels[i]) %></td><td width="100%">
<%
        for (int s = 0; s < series.size(); s++)
        {
            double[] numbers = (double[]) series.get(s);
            double value = i < numbers.length ? numbers[i] : 0;
            String color = colors != null && s < colors.length ? colors[s] : "#336699";
%><div style="background:<%= MxHtmlUtil.encodeHtmlEntities(color) %>; height:10px; width:<%= max > 0 ? (int) (100 * value / max) : 0 %>%"
     title="<%= value %>"></div>
<%      } %>
</td></tr>
<%  } %>
</table>
</body>
</html>
