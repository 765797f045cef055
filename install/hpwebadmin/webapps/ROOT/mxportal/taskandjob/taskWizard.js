// The task wizard's steps: the pages MxTaskWizardInstance.dumpTaskWizardPageArray lists in taskWizardPages,
// each page's form sent on to the next or the previous one with the wizard's time stamp.
var taskWizardPages = new Array();
var taskWizardParams = new Object();

function saveWizardParameter(szName, szValue) {
    taskWizardParams[szName] = szValue;
}

function p_MxTaskWizardIndex() {
    for (var i = 0; i < taskWizardPages.length; i++) {
        if (taskWizardPages[i] == location.pathname) return i;
    }
    return -1;
}

function MxTaskWizardStart(szTimeStamp) {
    var szUrl = taskWizardPages[0] + '?timeStamp=' + encodeURIComponent(szTimeStamp);
    for (var szName in taskWizardParams) szUrl += '&' + szName + '=' + encodeURIComponent(taskWizardParams[szName]);
    location.replace(szUrl);
}

function MxTaskWizardGo(oForm, nStep) {
    var i = p_MxTaskWizardIndex() + nStep;
    if (i < 0 || i >= taskWizardPages.length) return;
    oForm.action = taskWizardPages[i];
    oForm.submit();
}

// The portal's workspace of the wizard goes over to the web launch tool the wizard launched
// (MxAction.getScriptToLaunch): the tool's action starts again and now opens the launched URL; a wizard
// outside the portal opens the URL itself.
function MxPortalWorkspaceTransfer(szActionId) {
    if (typeof p_MxPortalGetWindow == 'function' && p_MxPortalGetWindow() != null) {
        MxPortalActionStart(szActionId, '');
    } else {
        location.replace(document.getElementById('ID_WEB_LAUNCH_URL').href);
    }
}
