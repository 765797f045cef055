<%-- The portal: the session beans of MxLoginBean.portalInit, set up at the first request after sign-in.
     Without parameters it writes the frame (banner and the frame of the panels); with "inner" the frame set of
     the panels (MxPortalInner.jsp); with "cmd" it runs a command of the portal's script (MxPortalBean.performCmd)
     in the hidden frame. --%>
<%@ page contentType="text/html; charset=UTF-8"
    import="com.hp.mx.portal.ui.MxBean, com.hp.mx.portal.ui.MxPortalRender, com.hp.mx.html.core.MxLink, com.hp.mx.html.menu.MxMenuView" %>
<jsp:useBean id="loginBean" class="com.hp.mx.portal.ui.MxLoginBean" scope="session"/>
<jsp:useBean id="portalBean" class="com.hp.mx.portal.ui.MxPortalBean" scope="session"/>
<jsp:useBean id="selectionBean" class="com.hp.mx.portal.core.MxObjSelections" scope="session"/>
<jsp:useBean id="actionList" class="com.hp.mx.portal.core.MxActionList" scope="session"/>
<jsp:useBean id="actionMgr" class="com.hp.mx.portal.core.MxActionMgr" scope="session"/>
<jsp:useBean id="XEUtil" class="com.hp.mx.portal.applet.utilities.XeJspUtil" scope="session"/>
<%
    MxBean.jspInit(request, response);
    if (loginBean.portalInit(request, session, application, portalBean, selectionBean, actionList, actionMgr, XEUtil))
    {
        actionList.populate(loginBean);
        portalBean.getManageMenu().setTreeModel(actionList.getTreeModel(loginBean));
        portalBean.setFile("MxPortal.xml");
    }
    if (loginBean.checkLogoutConditionForWebPage(pageContext))
    {
        return;
    }
    if (request.getParameter("cmd") != null)
    {
        portalBean.clearParams();
        portalBean.setRequest(request);
        portalBean.setCmd(request.getParameter("cmd"));
        portalBean.setWinId(request.getParameter("winId"));
        portalBean.setWinAction(request.getParameter("winAction"));
        portalBean.setActionId(request.getParameter("actionId"));
        portalBean.setTitle(request.getParameter("title"));
        portalBean.setSubTitle(request.getParameter("subTitle"));
        portalBean.setParams(request.getParameter("params"));
        portalBean.setTargetFrame(request.getParameter("targetFrame"));
        if (request.getParameter("size") != null)
        {
            portalBean.setSize(Integer.parseInt(request.getParameter("size")));
        }
        portalBean.performCmd();
%><html><head><script type="text/javascript" src="js/MxPortalApi.js"></script></head>
<body><% portalBean.dumpCmdScript(out); %></body></html>
<%
        return;
    }
%>
<html>
<head>
<title><%= new com.hp.mx.portal.res.MxResourceBean(loginBean.getLocale(), "MxPortal").get("global.product") %></title>
<% MxPortalRender.dumpHeadContent(out); MxLink.dumpHeadContent(out); MxMenuView.dumpHeadContent(out); %>
<script type="text/javascript" src="js/MxPortalApi.js"></script>
</head>
<% if (request.getParameter("inner") != null) { %>
<% portalBean.dumpFrameSet(out); %>
<% } else { %>
<body>
<% portalBean.dumpHtml(loginBean, request, response, out); %>
<iframe id="ID_MXPORTAL_COMMAND_FRAME" style="display:none"></iframe>
<script type="text/javascript">
var oMxPortalCommandFrame = document.getElementById('ID_MXPORTAL_COMMAND_FRAME');
<% portalBean.dumpHiddenFrameScript("oMxPortalCommandFrame", out); %>
</script>
</body>
<% } %>
</html>
