/*
 * Builds the event-state criterion for the query manager. The user picks among the cleared, active
 * and in-progress alert states, and those picks become SQL conditions on notices.State.
 * setCriteriaValueSelectionTree fills a one-level tree with the three states, and findObjectInTree
 * resolves a typed name against that tree. The chosen IndexedCheckDataObject values held in
 * myCriteriaDataValueList drive the include and exclude where strings and toString.
 * setServerSideQueryData rebuilds the extra result columns, adding a cleared-time column only when
 * the cleared state is among the picks.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.portal.applet.view.tableview.DateRenderer;

import java.util.Enumeration;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <p>
 * Title: EventByClearedStatusCriteriaDataObject
 * </p>
 * <p>
 * Description: Encapsulate and query on CLEARED status
 * </p>
 * 
 */

public class EventByClearedStatusCriteriaDataObject extends CriteriaDataObject
        implements ListCriteriaDataObject {
    /** serialVersionUID */
    static final long serialVersionUID = -3528194564547417761L;

    /**
     * check to see if the criteria selected CLEARED
     */
    @Override
    public void setServerSideQueryData() {
        // Clearing first keeps repeated calls from stacking duplicate columns, so the column list
        // reflects only the current selection.
        removeAllColumnDataObjects(); // wipe current list out, and replace with
        // appropriate values
        IndexedCheckDataObject idco = new IndexedCheckDataObject(
                AlertState.CLEARED.getEventStateId(), AlertState.CLEARED
                        .getEventStateIdStr(), AlertState.CLEARED
                        .getAlertStateStr(Locale.getDefault()));
        // The probe object carries the default-locale label, and whether it matches a selected
        // entry rests on IndexedCheckDataObject.equals, which contains uses.
        if (myCriteriaDataValueList.contains(idco)) {
            // The column reads ClearedTime from notices.Cleared and renders it with DateRenderer;
            // the other constructor arguments are passed through as given.
            ColumnDataObject tmpColDo = new ColumnDataObject(
                    "notices.Cleared", DateRenderer.class.getName(), 99, 120,
                    true, null, "ClearedTime");
            // Keeps this column out of the PDA column set.
            tmpColDo.setIsPdaColumn(false);
            addColumnDataObject(tmpColDo);
        }
    }

    /**
     * STring representing this criteria
     * 
     * @return String Representing this criteria
     */
    @Override
    public String toString() {
        StringBuffer myStringBuffer = new StringBuffer();
        // Each value's own toString supplies its text, and a comma precedes every element after
        // the first, so values A and B give "A,B".
        for (int i = 0; i < myCriteriaDataValueList.size(); i++) {
            if (i > 0)
                myStringBuffer.append(",");
            if (myCriteriaDataValueList.elementAt(i) != null) {
                myStringBuffer.append(myCriteriaDataValueList.elementAt(i));
            }
        }
        return myStringBuffer.toString();
    }

    /**
     * String for where
     * 
     * @param localeToUse
     * @return String where string
     */
    @Override
    public String getIncludeWhereString(Locale localeToUse) {
        StringBuffer sb = new StringBuffer(256);
        sb.append(" ( ");
        // Each selected state becomes an equality test joined by OR, so a row matches if its state
        // is any of the picks. For example, cleared and active give " ( notices.State = <cleared
        // id> OR notices.State = <active id> ) ". With no picks, only the parentheses remain.
        for (int i = 0; i < myCriteriaDataValueList.size(); i++) {
            // The cast assumes every element is an IndexedCheckDataObject, as the selection tree
            // supplies; any other type throws ClassCastException.
            IndexedCheckDataObject tempIdo = (IndexedCheckDataObject) myCriteriaDataValueList
                    .elementAt(i);
            if (i > 0) {
                sb.append(" OR ");
            }
            if (tempIdo.getIndex() == AlertState.CLEARED.getEventStateId()) {
                sb.append("notices.State = ");
                sb.append(AlertState.CLEARED.getEventStateId());
            }
            if (tempIdo.getIndex() == AlertState.ACTIVE.getEventStateId()) {
                sb.append("notices.State = ");
                sb.append(AlertState.ACTIVE.getEventStateId());
            }

            if (tempIdo.getIndex() == AlertState.INPROGRESS.getEventStateId()) {
                sb.append("notices.State = ");
                sb.append(AlertState.INPROGRESS.getEventStateId());
            }
        }
        sb.append(" ) ");
        return (sb.toString());
    }

    /**
     * String for where
     * 
     * @param localeToUse
     * @return String where string
     */

    @Override
    public String getExcludeWhereString(Locale localeToUse) {
        StringBuffer sb = new StringBuffer(256);
        sb.append(" ( ");

        // Exclusion joins inequality tests with AND, the negated form of the include clause, so a
        // row passes only if its state differs from every pick.
        for (int i = 0; i < myCriteriaDataValueList.size(); i++) {
            IndexedCheckDataObject tempIdo = (IndexedCheckDataObject) myCriteriaDataValueList
                    .elementAt(i);
            if (i > 0) {
                sb.append(" AND ");
            }
            if (tempIdo.getIndex() == AlertState.CLEARED.getEventStateId()) {
                sb.append("notices.State != ");
                sb.append(AlertState.CLEARED.getEventStateId());
            }
            if (tempIdo.getIndex() == AlertState.ACTIVE.getEventStateId()) {
                sb.append("notices.State != ");
                sb.append(AlertState.ACTIVE.getEventStateId());
            }
            if (tempIdo.getIndex() == AlertState.INPROGRESS.getEventStateId()) {
                sb.append("notices.State != ");
                sb.append(AlertState.INPROGRESS.getEventStateId());
            }
        }
        sb.append(" ) ");
        return (sb.toString());

    }

    public void getData() {
    }

    /**
     * super runs on every call, but the tree is built only while myDoOnce is null or false, and
     * myDoOnce is set to true afterward. Later calls therefore keep the labels from the first
     * locale even if another locale is passed.
     */
    @Override
    public void setCriteriaValueSelectionTree(Locale locale) {
        super.setCriteriaValueSelectionTree(locale);
        if (myDoOnce == null || !myDoOnce.booleanValue()) {
            // The root gets three leaf children, in the order cleared, active, in progress; each
            // leaf holds the state's id, its id string and its label for the given locale.
            myCriteriaValueSelectionTree = new DefaultMutableTreeNode("root");
            DefaultMutableTreeNode tempNode = new DefaultMutableTreeNode(
                    new IndexedCheckDataObject(
                            AlertState.CLEARED.getEventStateId(), AlertState.CLEARED
                                    .getEventStateIdStr(), AlertState.CLEARED
                                    .getAlertStateStr(locale)));
            myCriteriaValueSelectionTree.add(tempNode);
            tempNode = new DefaultMutableTreeNode(
                    new IndexedCheckDataObject(AlertState.ACTIVE
                            .getEventStateId(),
                            AlertState.ACTIVE.getEventStateIdStr(), AlertState.ACTIVE.getAlertStateStr(locale)));
            myCriteriaValueSelectionTree.add(tempNode);
            tempNode = new DefaultMutableTreeNode(
                    new IndexedCheckDataObject(AlertState.INPROGRESS
                            .getEventStateId(),
                            AlertState.INPROGRESS.getEventStateIdStr(), AlertState.INPROGRESS.getAlertStateStr(locale))); 
            myCriteriaValueSelectionTree.add(tempNode);
            
        }
        myDoOnce = new Boolean(true);
    }

    /**
     * Walks the tree bottom-up and returns the first leaf whose id string equals name exactly, or
     * whose display text equals it ignoring case. An unmatched name yields a placeholder with
     * index -1 when force is set, and otherwise an InvalidQueryException.
     */
    @Override
    protected Object findObjectInTree(String name, boolean force)
            throws InvalidQueryException {
        // The tree field is read here without a null check, so setCriteriaValueSelectionTree must
        // have run first.
        Enumeration enumr = myCriteriaValueSelectionTree
                .postorderEnumeration();
        while (enumr.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumr
                    .nextElement();
            // The parent check skips the root, which is the only node without a parent.
            if (node.isLeaf() && (node.getParent() != null)) {// avoid root,
                // parent, etc.
                IndexedCheckDataObject obj = (IndexedCheckDataObject) node
                        .getUserObject();
                if (name.equals(obj.getIndexStr())) {
                    return obj;
                } else if (name.equalsIgnoreCase(obj.toString())) {
                    return obj;
                }
            }
        } // while
        if (force) {
            return new IndexedCheckDataObject(-1, name);
        }
        InvalidQueryException e = new InvalidQueryException(2, name);
        throw e;
    }
}
