// The script of the advanced search page (search/MxSearch.jsp) that the search beans' own functions
// (MxSearchUI.loadScriptFunctions: updateCompBox, updateValueBox, ...) call. A criteria row is a table row of
// four cells without white space between them: a label, the criteria box, the comparison box, the value box.

var clickedCriteriaValue = null;

function storeClickedCriteria(oCritBox) {
    clickedCriteriaValue = oCritBox.value;
}

// Event type criteria are picked from one tree; another row of them is no duplicate here.
function checkForDuplicateET(oCritBox) {
    return false;
}

function throwDuplicateETError() {
}

function setSelectOption(oSelect, szText) {
    for (var i = 0; i < oSelect.options.length; i++) {
        if (oSelect.options[i].text == szText || oSelect.options[i].value == szText) oSelect.selectedIndex = i;
    }
}

function setSelectOptionById(oSelect, szId) {
    for (var i = 0; i < oSelect.options.length; i++) {
        if (oSelect.options[i].id == szId) oSelect.selectedIndex = i;
    }
}

function getFirstChildOfType(oNode, szTag) {
    if (oNode == null) return null;
    for (var o = oNode.firstChild; o != null; o = o.nextSibling) {
        if (o.tagName == szTag) return o;
    }
    return null;
}

// The page has no results area of its own to clear, size or join up: the search runs on submit.
function clearWorkSpace() { }
function checkJoins() { }
function checkVCStatus() { }
function updateCurrentWidth() { }
function resizeFrame(n) { }
function autoSizeBox(oBox) { }
function fixSizeBox(oBox) { }

// A criteria of the tree or level kind is shown as the plain kind: its value is typed in.
function convertToNonHierarchicalDisplay(oRow, szCritSelection, szCriteria, szRefresh) {
    oRow.id = '';
    var oCompCell = oRow.cells[2];
    var szHtml = window[szCritSelection + '_compBoxHTML'];
    if (szHtml) oCompCell.innerHTML = szHtml;
    updateValueBox(oCompCell.firstChild, true);
    return oRow;
}
var convertToHierarchicalDisplay = convertToNonHierarchicalDisplay;
function convertToTreeDisplay(oRow, szCritSelection, szCriteria, bRefresh, szMode, bLoad) {
    return convertToNonHierarchicalDisplay(oRow, szCritSelection, szCriteria, 'false');
}

// A new criteria row like the first one, at the end of the table.
function addRow(bRemovable, szLabel) {
    var oTable = document.getElementById('ID_CRITERIA_TABLE');
    var oRow = oTable.rows[0].cloneNode(true);
    oRow.cells[0].innerHTML = szLabel;
    oTable.tBodies[0].appendChild(oRow);
    return oRow;
}

// The rows as the request parameters critN, compN, valN and inclN that MxSearchUI.loadSearchCriteria reads.
function searchSubmit(oForm) {
    var oTable = document.getElementById('ID_CRITERIA_TABLE');
    for (var i = 0; i < oTable.rows.length; i++) {
        var oCrit = getFirstChildOfType(oTable.rows[i].cells[1], 'SELECT');
        var oComp = getFirstChildOfType(oTable.rows[i].cells[2], 'SELECT');
        var oVal = getFirstChildOfType(oTable.rows[i].cells[3], 'SELECT');
        if (oVal == null) oVal = getFirstChildOfType(oTable.rows[i].cells[3], 'INPUT');
        var szVal = oVal == null ? '' : (oVal.tagName == 'SELECT' ? oVal.options[oVal.selectedIndex].text : oVal.value);
        p_MxSearchParam(oForm, 'crit' + i, oCrit.options[oCrit.selectedIndex].id);
        p_MxSearchParam(oForm, 'comp' + i, oComp == null ? 'none' : oComp.options[oComp.selectedIndex].text);
        p_MxSearchParam(oForm, 'val' + i, szVal);
        p_MxSearchParam(oForm, 'incl' + i, 'none');
    }
    return true;
}

function p_MxSearchParam(oForm, szName, szValue) {
    var oInput = document.createElement('input');
    oInput.type = 'hidden';
    oInput.name = szName;
    oInput.value = szValue;
    oForm.appendChild(oInput);
}
