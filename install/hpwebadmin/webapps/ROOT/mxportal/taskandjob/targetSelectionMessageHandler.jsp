<%-- Selecting and sorting in the node bucket's table (its URL handler) of a task wizard step. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.taskandjob.MxTaskWizardInstance" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="taskWizard" class="com.hp.mx.portal.taskandjob.MxTaskWizard" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    MxTaskWizardInstance inst = (MxTaskWizardInstance) taskWizard.getInstance(request.getParameter("timeStamp"));
    if (inst != null)
    {
        inst.getNodeBucketTableController().checkUrlForControllerMessages(request, out);
    }
%>
