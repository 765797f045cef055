// The portal's script, called by the HTML the portal beans write (MxPortalRender, MxPortalBean, MxActionMgr,
// MxActionList, HomePageBean): it loads the frames the beans write with their address in "mxsrc", and sends the
// portal's commands (MxPortalBean.performCmd) to MxPortalFrames.jsp in the portal's hidden frame.

var szWorkspaceId = '';
var szMxPortalFrameName = null;

// The portal window: the one holding the frame of the panels.
function p_MxPortalGetWindow() {
    var w = window;
    for (;;) {
        try {
            if (w.document.getElementById('ID_MXPORTAL_IFRAME') != null) return w;
        } catch (e) {
            return null;
        }
        if (w == w.parent) return null;
        w = w.parent;
    }
}

function p_MxPortalCommand(szParams) {
    var w = p_MxPortalGetWindow();
    if (w == null) return;
    w.oMxPortalCommandFrame.src = '/mxportal/MxPortalFrames.jsp?' + szParams;
}

function p_MxPortalParam(szName, szValue) {
    return '&' + szName + '=' + encodeURIComponent(szValue == null ? '' : szValue);
}

function MxPortalActionStart(szActionId, szWinAction) {
    p_MxPortalCommand('cmd=start' + p_MxPortalParam('actionId', szActionId) + p_MxPortalParam('winAction', szWinAction));
}

function MxToolLaunch(szActionId) {
    MxPortalActionStart(szActionId, '');
}

function MxPortalWorkspaceCreateUrl(szTitle, szUrl) {
    p_MxPortalCommand('cmd=startUrl' + p_MxPortalParam('actionId', szUrl) + p_MxPortalParam('title', szTitle));
}

function MxPortalWorkspaceCreateUrlEx(szTitle, szSubTitle, szUrl) {
    p_MxPortalCommand('cmd=startUrlEx' + p_MxPortalParam('actionId', szUrl) + p_MxPortalParam('title', szTitle)
        + p_MxPortalParam('subTitle', szSubTitle));
}

function MxPortalWindowAction(szWinId, szWinAction) {
    p_MxPortalCommand('cmd=click' + p_MxPortalParam('winId', szWinId) + p_MxPortalParam('winAction', szWinAction));
}

function MxPortalBannerAction(szWinAction) {
    p_MxPortalCommand('cmd=click-banner' + p_MxPortalParam('winAction', szWinAction));
}

function MxPortalRefreshBanner() {
    var w = p_MxPortalGetWindow();
    if (w != null) w.location.reload();
}

function p_MxPortalRefreshPanel(n) {
    var w = p_MxPortalGetWindow();
    if (w == null) return;
    var oFrame = w.document.getElementById('ID_MXPORTAL_IFRAME').contentWindow.document.getElementById('PANEL_' + n);
    if (oFrame != null) oFrame.contentWindow.location.reload();
}

function MxPortalRefreshLeftSide() {
    p_MxPortalRefreshPanel(0);
}

function MxPortalRefreshRightSide() {
    p_MxPortalRefreshPanel(1);
}

function MxPortalLogout() {
    top.location.assign('/mxportal/home/MxLogout.jsp');
}

function MxPortalWindowOpen(szUrl, szTarget) {
    window.open(szUrl, szTarget);
}

function MxSnapOffInit(szUrl, szFrame) {
    window.open(szUrl, szFrame);
}

// The frame that the menu's links target: the workspace's.
function setFrameName(szName) {
    szMxPortalFrameName = szName;
}

function openBillboardWindow(szUrl, nWidth, nHeight) {
    window.open(szUrl, 'billboard', 'width=' + nWidth + ',height=' + nHeight + ',scrollbars=1,resizable=1');
}

// A count of the home page's overview (OverviewBean): its list in a workspace window, through overview.jsp.
function loadList(szListType, nCode, szStatus, szListName) {
    MxPortalWorkspaceCreateUrl(szListName, '/mxportal/monitor/overview.jsp?listType=' + szListType + '&code=' + nCode
        + '&status=' + szStatus);
}

window.addEventListener('load', function () {
    var frames = document.getElementsByTagName('iframe');
    for (var i = 0; i < frames.length; i++) {
        var szSrc = frames[i].getAttribute('mxsrc');
        if (szSrc != null) {
            frames[i].src = szSrc;
            frames[i].style.visibility = 'visible';
        }
    }
});
