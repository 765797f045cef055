<%-- Time filters (MxTimeFilters, instance MxTimeFiltersInstance under "tfTimeStamp", the manage page): the filters
     ("select" chooses one by its index) with the hours of the week the chosen one lets tasks run; "new", "edit" and
     "copy" open the grid of the hours of a filter to save under a name ("save": the masks of the days, "day0" for
     Sunday to "day6", a bit an hour), "delete" removes the chosen filter unless a task uses it. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.taskandjob.MxTimeFiltersInstance, com.hp.mx.portal.taskandjob.MxTaskAndJobMessages, com.hp.mx.html.core.MxHtmlUtil" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="timeFilters" class="com.hp.mx.portal.taskandjob.MxTimeFilters" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    final int page_ = MxTimeFiltersInstance.MANAGE_PAGE;
    String timeStamp = request.getParameter("tfTimeStamp");
    MxTimeFiltersInstance inst = timeStamp == null ? null : (MxTimeFiltersInstance) timeFilters.getInstance(timeStamp);
    if (inst == null)
    {
        timeStamp = timeFilters.getNewTimeStamp();
        inst = timeFilters.initializeNewInstance(loginBean, timeStamp);
    }
    inst.getMessages().clear();
    if (request.getParameter("select") != null)
    {
        inst.selectTimeFilter(request.getParameter("select"), String.valueOf(page_));
    }
    int mode = -1;
    String name = null;
    if (request.getParameter("save") != null)
    {
        int[] days = new int[MxTimeFiltersInstance.DAYS_IN_WEEK];
        for (int i = 0; i < days.length; i++)
        {
            days[i] = Integer.parseInt(request.getParameter("day" + i));
        }
        inst.setEditMode(Integer.parseInt(request.getParameter("mode")));
        if (!inst.saveTimeFilter(request.getParameter("name"), days))
        {
            mode = Integer.parseInt(request.getParameter("mode"));
            name = request.getParameter("name");
        }
    }
    else if (request.getParameter("delete") != null)
    {
        inst.deleteTimeFilter();
    }
    else if (request.getParameter("new") != null)
    {
        mode = MxTimeFiltersInstance.EDIT_MODE_NEW;
        name = inst.getUniqueFilterName();
    }
    else if (request.getParameter("edit") != null)
    {
        mode = MxTimeFiltersInstance.EDIT_MODE_EDIT;
        name = inst.getSelectedTimeFilterName(page_);
    }
    else if (request.getParameter("copy") != null)
    {
        mode = MxTimeFiltersInstance.EDIT_MODE_COPY;
        name = inst.getUniqueFilterNameForSelected();
    }
    MxTaskAndJobMessages messages = inst.getMessages();
%>
<html>
<head>
<link type="text/css" rel="stylesheet" href="/mxportal/css/MxPortalEx.css">
<script type="text/javascript">
var TIME_AM = 0, TIME_PM = 12;
<% inst.dumpDeletableFilterArray(out); %>
function isOn(oCell) { return oCell.style.background.indexOf('green') >= 0; }
function paint(oCell, bOn) { oCell.style.background = bOn ? 'green' : 'white'; }
function toggleColor(oCell) { paint(oCell, !isOn(oCell)); }
function toggleCells(aIds) {
    var bOn = !isOn(document.getElementById(aIds[0]));
    for (var i = 0; i < aIds.length; i++) paint(document.getElementById(aIds[i]), bOn);
}
function toggleRow(nDay) { var a = []; for (var h = 0; h < 24; h++) a.push(nDay + '_' + h); toggleCells(a); }
function toggleColumn(nHour) { var a = []; for (var d = 0; d < 7; d++) a.push(d + '_' + nHour); toggleCells(a); }
function toggleTime(nFirst) { var a = []; for (var d = 0; d < 7; d++) for (var h = nFirst; h < nFirst + 12; h++) a.push(d + '_' + h); toggleCells(a); }
function saveDays(oForm) {
    for (var d = 0; d < 7; d++) {
        var nMask = 0;
        for (var h = 0; h < 24; h++) if (isOn(document.getElementById(d + '_' + h))) nMask |= (1 << h);
        oForm.elements['day' + d].value = nMask;
    }
}
</script>
</head>
<body>
<h3>Time Filters</h3>
<% for (int i = 0; i < messages.getNumMessages(); i++) { %><div class="error"><%= messages.getMessage(i) %></div><% } %>
<% inst.dumpTimeZoneMessage(out); %>
<form method="post" action="/mxportal/taskandjob/timeFilters.jsp">
<input type="hidden" name="tfTimeStamp" value="<%= timeStamp %>">
<% if (mode < 0) { %>
<select name="select" onchange="this.form.submit()">
<% inst.dumpTimeFilterList(out, inst.getSelectedTimeFilterName(page_), page_); %>
</select>
<% if (inst.getSelectedTimeFilterName(page_) != null) { inst.dumpTimeFilterMiniGrid(page_, out, false); } %>
<input type="submit" name="new" value="New">
<input type="submit" name="edit" value="Edit">
<input type="submit" name="copy" value="Copy">
<input type="submit" name="delete" value="Delete">
<% } else { %>
<input type="hidden" name="mode" value="<%= mode %>">
<% for (int i = 0; i < MxTimeFiltersInstance.DAYS_IN_WEEK; i++) { %><input type="hidden" name="day<%= i %>" value="0"><% } %>
<p><%= inst.getRB().getString("NAME") %>: <input type="text" name="name" value="<%= MxHtmlUtil.encodeHtmlEntities(name) %>"></p>
<% inst.drawTimeFilterFullGrid(page_, out); %>
<input type="submit" name="save" value="Save" onclick="saveDays(this.form)">
<input type="submit" name="cancel" value="Cancel">
<% } %>
</form>
</body>
</html>
