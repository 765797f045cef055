/*
 * Builds a query criterion that selects devices by how soon their SIM_NodeEntitlement end date
 * falls. setCriteriaValueSelectionTree fills a tree with fixed day-count choices carrying
 * localized labels. addCriteriaValue queues raw text, optionally "from-to", as unresolved ranges,
 * which the findObjectInTree overloads match against the tree leaves. getIncludeWhereString turns
 * each resolved range's from value into millisecond comparisons on endDateEpoch, joined by OR.
 * setServerSideQueryData supplies the join and the endDate column those conditions need.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.portal.applet.querywizard.criteria.BaseSRDataModel;
import com.hp.mx.portal.applet.querywizard.criteria.IdxCheckDataObjectRange;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.portal.res.MxResourceBean;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class ContractWarrantyExpireCriteria extends CriteriaDataObject implements ListCriteriaDataObject {
    
    transient Boolean firstTime = new Boolean(true);
    /**
     * Index of the "more than 90 days" choice. getIncludeWhereString tests for it before the
     * positive-days branch, so it is never read as 5000 days.
     */
    private static int MORETHAN90 = 5000;
    

    public ContractWarrantyExpireCriteria() {
    }

    public void getData() {
    }
    
    public void setCriteriaValueSelectionTree(Locale locale) {
        super.setCriteriaValueSelectionTree(locale);
        // Restricts the operation modes to the map that setOperationModeMap also sets.
        myOperationModeMap = OperationMode.getInOperationMap(locale);
        MxResourceBean bundle = null;

        try {

            bundle = new MxResourceBean(
            locale,
            "com.hp.mx.core.querymanager.criteria.cwResources");

            myCriteriaValueSelectionTree = new DefaultMutableTreeNode( "root" );
            DefaultMutableTreeNode tempNode = null;

            // Leaves, in order: -1 for disabled, then 0, 15, 30, 60, 90 days and MORETHAN90. A
            // negative value falls to the skipEntitlement test in getIncludeWhereString.
            tempNode = new DefaultMutableTreeNode ( new IndexedCheckDataObject(-1, "dis",  bundle.getString("disabled", "disabled")));
            myCriteriaValueSelectionTree.add(tempNode);

            tempNode = new DefaultMutableTreeNode ( new IndexedCheckDataObject(0, "0",  bundle.getString("0days", "0 days or expired")));
            myCriteriaValueSelectionTree.add(tempNode);

            tempNode = new DefaultMutableTreeNode ( new IndexedCheckDataObject(15, "15",  bundle.getString("15days", "15 days")));
            myCriteriaValueSelectionTree.add(tempNode);

            tempNode = new DefaultMutableTreeNode ( new IndexedCheckDataObject(30, "30",  bundle.getString("30days", "30 days")));
            myCriteriaValueSelectionTree.add(tempNode);

            tempNode = new DefaultMutableTreeNode ( new IndexedCheckDataObject(60, "60",  bundle.getString("60days", "60 days")));
            myCriteriaValueSelectionTree.add(tempNode);

            tempNode = new DefaultMutableTreeNode ( new IndexedCheckDataObject(90, "90",  bundle.getString("90days", "90 days")));
            myCriteriaValueSelectionTree.add(tempNode);

            
            tempNode = new DefaultMutableTreeNode ( new IndexedCheckDataObject(MORETHAN90, ""+MORETHAN90,  bundle.getString("more90days", "More than 90 days")));
            myCriteriaValueSelectionTree.add(tempNode);
            
            
        } catch (MissingResourceException mre) {  }

        myDoOnce = new Boolean(true);

    }

    /**
     * Null is ignored. Text with a dash is split into from and to parts, so "15-30" gives from
     * "15" and to "30". Other text becomes a single-value range. In both cases the result waits in
     * myUnresolvedCriteriaValueList until resolved.
     */
    public void addCriteriaValue(String value, OperationMode dataMode) {

        if ( value != null ) {

            IdxCheckDataObjectRange rangeObj = null;
            if ( value.indexOf("-") >= 0 ) {
                String []  valueList = value.split("-");
                String fromRange = valueList[0];
                String toRange = valueList[1];
                
                IndexedCheckDataObject fromIdco = new IndexedCheckDataObject( fromRange, fromRange );
                IndexedCheckDataObject toIdco = new IndexedCheckDataObject( toRange, toRange );
                rangeObj = new IdxCheckDataObjectRange( fromIdco, toIdco, dataMode);
                
            } else {
                IndexedCheckDataObject fromIdco = new IndexedCheckDataObject( value, value );
                rangeObj = new IdxCheckDataObjectRange( fromIdco, dataMode );
            }
            // The unresolved list is created lazily on the first added value.
            if(null == myUnresolvedCriteriaValueList) {
                myUnresolvedCriteriaValueList = new Vector();
            }
            myUnresolvedCriteriaValueList.add(rangeObj);
            

            myResolved = false;
        }
    }

    /**
     *  Association to SIM_NodeEntitlement table
     *
     */
    public void setServerSideQueryData() {
    
        // LEFT OUTER JOIN on nodeLuid keeps devices with no entitlement row. It also adds
        // SIM_NodeEntitlement.endDate as the last column, identified by CWEndDate.
        addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN", "SIM_NodeEntitlement", "devices.nodeLuid = SIM_NodeEntitlement.nodeID"));
        addColumnDataObject( new ColumnDataObject("SIM_NodeEntitlement.endDate",
            null,
            ColumnDataObject.COL_POSITION_LAST,
            110,
            true,
            null,
            "CWEndDate"));
    }


    /**
     * getIncludeWhereString returns a string to include values based on user selection.
     *
     * @return      String containing where clause based on user selection.
     */
    public String getIncludeWhereString(Locale localeToUse) {

        // Only each range's from value (getDBFromVal) is used. An empty selection returns "".
        StringBuffer sb = new StringBuffer(512);

        for( int x = 0; x < myCriteriaDataValueList.size(); x++) {
            IdxCheckDataObjectRange o =  (IdxCheckDataObjectRange) myCriteriaDataValueList.elementAt(x);
            if(x>0) {
                sb.append(" OR ");
            }

            
            // The time is in milliseconds since the epoch and is read again for each selected
            // value.
            long now = System.currentTimeMillis();
            long computedTime = 0;
            long selVal = o.getDBFromVal();

            if ( selVal == MORETHAN90 ) {
                // 90 days is 7,776,000,000 ms, so this keeps end dates later than now plus that
                // amount.
                computedTime = now + 90L * 24L * 60L * 60L * 1000L ; // for 90 days
                sb.append(" SIM_NodeEntitlement.endDateEpoch > ");
                sb.append( computedTime );
            }
            else if ( selVal > 0 ) {
                // The entitlement must not have ended yet. For 15 days the upper bound is now + 15
                // × 86,400,000 = now + 1,296,000,000 ms.
                sb.append(" SIM_NodeEntitlement.endDateEpoch > ");
                sb.append(now);
                sb.append(" and ");
                
                computedTime = now + (selVal * 24 * 60 * 60 * 1000L);
                sb.append(" SIM_NodeEntitlement.endDateEpoch ");

                int option = o.getOperationMode().getID();
                // Operation mode id 23 inserts a <= between the column and the bound.
                if (option == 23 ) {
                    sb.append(" <= ");
                }

                sb.append(computedTime );
            }
            else if ( selVal == 0 ) {
                // A zero day count puts the bound at the current time, so with <= it matches
                // entitlements already ended.
                computedTime = now;
                sb.append(" SIM_NodeEntitlement.endDateEpoch ");

                int option = o.getOperationMode().getID();
                if (option == 23 ) {
                    sb.append(" <= ");
                }

                sb.append(computedTime );
            }
            else {
                // A negative value, as the disabled leaf uses, tests the skipEntitlement flag
                // instead of a date.
                sb.append(" SIM_NodeEntitlement.skipEntitlement =  1");
            }
        }
        return sb.toString();
    }

    /**
     * getExcludeWhereString returns a string to exclude values based on user selection.
     *
     * @return      Always an empty string.
     */
    public String getExcludeWhereString(Locale localeToUse) {
                
        myCriteriaDataValueList.elements();

        StringBuffer sb = new StringBuffer(256);

        return sb.toString();
    }

    /**
     * findObjectInTree searches the criteria tree for an entry which matches the
     * from field of the given range.
     * If force is true and nothing in the tree matches, a new range based on the
     * start value and operation mode of the given range is returned.
     *
     * @param       BaseSRDataModel name
     *              name is the range to find.
     * @param       boolean force
     *              force forces the return of a range if one is not found.
     * @return      Object
     *              Returns an IdxCheckDataObjectRange.
     * @exception   InvalidQueryException
     *              InvalidQueryException is thrown when force is false and name
     *              could not be found in the criteria tree.
     */
    protected Object findObjectInTree(BaseSRDataModel name, boolean force) throws InvalidQueryException {

        DefaultMutableTreeNode node;

        Enumeration enumr = myCriteriaValueSelectionTree.postorderEnumeration(); 
        // The argument must be an IdxCheckDataObjectRange, or the cast throws.
        IdxCheckDataObjectRange idxRangeObj = (IdxCheckDataObjectRange) name;
        
        while ( enumr.hasMoreElements() ) {
            node = (DefaultMutableTreeNode)enumr.nextElement();
            if ( node.isLeaf() && node.getParent() != null ) {
                IndexedCheckDataObject obj = (IndexedCheckDataObject)node.getUserObject();
                // The from field is first matched exactly against the leaf's index string, then
                // case-insensitively against its label. The new range keeps the caller's operation
                // mode but not its to value.
                if ( idxRangeObj.getFromField().equals ( obj.getIndexStr() ) ) {
                    return new IdxCheckDataObjectRange( obj , idxRangeObj.getOperationMode() );
                }
                if ( idxRangeObj.getFromField().equalsIgnoreCase(obj.toString()) ) {
                    return new IdxCheckDataObjectRange( obj, idxRangeObj.getOperationMode() );
                }
            }
        }
        if (force) {
            // With force, the range is rebuilt from the start value, so it bypasses the tree.
            return new IdxCheckDataObjectRange(idxRangeObj.getStartOrBaseValue(), idxRangeObj.getOperationMode());
        }

        InvalidQueryException e = new InvalidQueryException(2, idxRangeObj.toString());
        throw e;
    }

    protected Object findObjectInTree(String name, boolean force) throws InvalidQueryException {
        DefaultMutableTreeNode node;
        IndexedCheckDataObject obj;
        for (Enumeration enumr = myCriteriaValueSelectionTree.postorderEnumeration(); enumr.hasMoreElements(); ) {
            node = (DefaultMutableTreeNode)enumr.nextElement();
            if (node.isLeaf() && node.getParent() != null) {
                obj = (IndexedCheckDataObject)node.getUserObject();
                // Same two-step match as the range overload, but it returns the leaf object
                // itself.
                if (name.equals(obj.getIndexStr())) {
                    return obj;
                }
                if (name.equalsIgnoreCase(obj.toString())) {
                    return obj;
                }
            }
        }
        if (force) {
            // A forced object gets index -1, the same index as the disabled leaf.
            return new IndexedCheckDataObject(-1, name);
        }

        InvalidQueryException e = new InvalidQueryException(2, name);
        throw e;
    }

    /**
     * Lets callers set the operation modes without rebuilding the selection tree.
     */
    public void setOperationModeMap(Locale locale) {
        myOperationModeMap = OperationMode.getInOperationMap(locale);
    }
}
