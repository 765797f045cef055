/*
 * Builds SQL WHERE fragments that match devices linked through rows of device_associations to
 * container devices whose name fits the user's text. Each entry in the criteria value list is a
 * ContainerComparisonDataModel carrying the text, a data mode that chooses the comparison and a
 * container mode that chooses the productType searched for. The include form joins entries with OR
 * and uses IN; the exclude form joins them with AND and uses NOT IN. Both forms pass their
 * comparison to buildSqlQuery, whose nesting depth comes from the subclass through getLevelCount.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.portal.applet.querywizard.criteria.ComparisonModel;
import com.hp.mx.portal.applet.querywizard.criteria.devicebyrackenclosure.ContainerComparisonDataModel;
import com.hp.mx.utilities.InvalidCharCheck;
import com.hp.mx.utilities.MxCMS;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * this is for associations; subclasses give the number of association levels to follow, e.g. 2 if go by cluster
 * 
 */

public abstract class DeviceAssociationComparisonCriteria extends CriteriaDataObject {

    /**
     * Text last built by toString; it is returned unchanged when the value list is empty.
     */
    protected transient String toStringText = new String();

    /**
     * The comparison model last set; its SC list becomes the criteria value list.
     */
    protected ComparisonModel scmData;
    
    static final long serialVersionUID = 150840043511705230L;
    
    /**
     * Locale-specific container-mode display map, filled by setOperationModeMap and null until
     * then.
     */
    private Map myContainerModeMap;

    public DeviceAssociationComparisonCriteria() {
    	super();
        // The default input kind is free text.
        myInputType = CriteriaInputType.TEXT;
    }

    public void getData() {
        // no code needed here
    }

    @Override
    public String toString() {
        // Entries are joined with "; ", so two entries give "a; b".
        if (!myCriteriaDataValueList.isEmpty()) {
            int count = myCriteriaDataValueList.size();
            toStringText = new String();

            for (int i = 0; i < count; i++) {
                ContainerComparisonDataModel sc = (ContainerComparisonDataModel) myCriteriaDataValueList.elementAt(i);
                toStringText = toStringText + sc.toString();
                if (i < count - 1) {
                    toStringText += "; ";
                }
            }
        }
        return toStringText;
    }

    /**
     * Number of association hops to follow; it is also the number of alternatives that
     * buildSqlQuery emits.
     */
    protected abstract int getLevelCount();

    /**
     * Appends one bracketed condition. For numLevels 2 with IN it gives devices.devicekey IN
     * (assoc(assoc(containers))) OR devices.devicekey IN (assoc(containers)). Each assoc level
     * selects devicekey1 from association rows whose devicekey2 is in the inner set, and
     * containers are devices matching searchString with the mapped productType. A device thus
     * matches if it is reached in any number of hops from numLevels down to one; with NOT IN the
     * alternatives are joined by AND.
     */
    private void buildSqlQuery(StringBuffer sb, int containerType, boolean isNotComparison, String searchString) {
        int numLevels = getLevelCount();
        sb.append(" (devices.devicekey ");
        if (isNotComparison) {
            sb.append(" NOT IN ");
        } else {
            sb.append(" IN ");
        }
        for (int i = 0; i < numLevels; i++) {
            // put the opening parens
            for (int j = 0; j < numLevels - i; j++) {
                sb.append("(select devicekey1 from device_associations where devicekey2 in\n");
            }

            // put the middle part
            sb.append("(select devicekey from devices where ");
            sb.append(searchString);
            int prodType = 13;

            // map the container mode to the product type of the container device
            switch (containerType) {
            case 19:
                prodType = 13;
                break;
            case 20:
                prodType = 14;
                break;
            case 22:
                prodType = 6;
                break;
            default:
                prodType = 13;
                break;
            }
            sb.append(" AND devices.productType = ");
            sb.append(prodType);

            // close up the first part
            for (int j = 0; j < numLevels - i + 1; j++) {
                sb.append(")");
            }

            // put the next part operator unless this is the last pass
            if (i < numLevels - 1) {
                if (isNotComparison) {
                    sb.append(" AND ");
                } else {
                    sb.append(" OR ");
                }
                sb.append(" devices.devicekey ");
                if (isNotComparison) {
                    sb.append(" NOT IN ");
                } else {
                    sb.append(" IN ");
                }
            }
        }
        // put the last closing paren
        sb.append(")");
    }

    /**
     * this version should be used by the java code, locale is ignored in here combine the data to a string for the where clause to be used with SQL
     * DB for general query
     */
    @Override
    public String getIncludeWhereString(Locale localeToUse) {
        // Builds one bracketed block per entry and joins the blocks with OR, so a device matching
        // any entry is included; an empty list gives an empty string.
        StringBuffer sb = new StringBuffer(256);
        String okText = null;
        Iterator e = myCriteriaDataValueList.iterator();
        boolean isFirst = true;
        while (e.hasNext()) {
            ContainerComparisonDataModel sc = (ContainerComparisonDataModel) e.next();
            int option = sc.getSelectedDataMode();
            int container = sc.getSelectedContainerMode();

            // The text for an Oracle exact match skips fixUnderscoreWildcarding; every other case
            // goes through it, and all text then goes through sqlSafeThis.
            if (MxCMS.isOracle() && (option == 8)) {
                okText = sc.getDBInputText();
            } else {
                okText = fixUnderscoreWildcarding(sc.getDBInputText());
            }
            okText = InvalidCharCheck.sqlSafeThis(okText);

            String compareString = null;
            StringBuffer sqlBuffer = new StringBuffer("(rTrim( lower(devices.Name)) ");

            // Data modes 2, 4 and 6 become contains, starts-with and ends-with LIKE patterns with
            // the escape clause from escapeString, and mode 8 an exact match. For example, "web"
            // with mode 4 gives lower('web%'). Names are compared right-trimmed and lower-cased.
            switch (option) {
            case 2:
                sqlBuffer.append(" LIKE lower('%");
                sqlBuffer.append(okText);
                sqlBuffer.append("%')");
                sqlBuffer.append(escapeString());
                sqlBuffer.append(")");
                break;
            case 4:
                sqlBuffer.append(" LIKE lower('");
                sqlBuffer.append(okText);
                sqlBuffer.append("%')");
                sqlBuffer.append(escapeString());
                sqlBuffer.append(")");
                break;
            case 6:
                sqlBuffer.append(" LIKE lower('%");
                sqlBuffer.append(okText);
                sqlBuffer.append("')");
                sqlBuffer.append(escapeString());
                sqlBuffer.append(")");
                break;
            case 8:
                sqlBuffer.append(" = lower('");
                sqlBuffer.append(okText);
                sqlBuffer.append("'))");
                break;
            }
            if (!isFirst) {
                sb.append(" OR ");
            }
            isFirst = false;
            compareString = sqlBuffer.toString();

            // Container mode 21 is expanded into modes 19 and 20, ORed together, and buildSqlQuery
            // maps each to its own productType.
            if (container == 21) {
                // build the query twice, once for each of the two container modes
                buildSqlQuery(sb, 19, false, compareString);
                sb.append(" OR ");
                buildSqlQuery(sb, 20, false, compareString);
            } else {
                buildSqlQuery(sb, container, false, compareString);
            }

        }
        return sb.toString();
    }

    /**
     * this version should be used by the java code, locale is ignored in here combine the data to a string for the where clause to be used with SQL
     * DB for general query, it does 'NOT LIKE'
     */
    @Override
    public String getExcludeWhereString(Locale localeToUse) {
        // Mirrors the include form: modes 3, 5, 7 and 9 give the same patterns as 2, 4, 6 and 8.
        // Entries are joined with AND and each block uses NOT IN, so a device is kept only when it
        // matches no entry.
        String okText = null;
        StringBuffer sb = new StringBuffer(256);
        Iterator e = myCriteriaDataValueList.iterator();
        boolean isFirst = true;
        while (e.hasNext()) {
            ContainerComparisonDataModel sc = (ContainerComparisonDataModel) e.next();
            int option = sc.getSelectedDataMode();
            int container = sc.getSelectedContainerMode();

            if (MxCMS.isOracle() && (option == 9)) {
                okText = sc.getDBInputText();
            } else {
                okText = fixUnderscoreWildcarding(sc.getDBInputText());
            }
            okText = InvalidCharCheck.sqlSafeThis(okText);

            String compareString = null;
            StringBuffer sqlBuffer = new StringBuffer("(rtrim( lower(devices.Name)) ");

            switch (option) {
            case 3:
                sqlBuffer.append("LIKE lower('%");
                sqlBuffer.append(okText);
                sqlBuffer.append("%')");
                sqlBuffer.append(escapeString());
                sqlBuffer.append(")");
                break;
            case 5:
                sqlBuffer.append("LIKE lower('");
                sqlBuffer.append(okText);
                sqlBuffer.append("%')");
                sqlBuffer.append(escapeString());
                sqlBuffer.append(")");
                break;
            case 7:
                sqlBuffer.append("LIKE lower('%");
                sqlBuffer.append(okText);
                sqlBuffer.append("')");
                sqlBuffer.append(escapeString());
                sqlBuffer.append(")");
                break;
            case 9:
                sqlBuffer.append(" = lower('");
                sqlBuffer.append(okText);
                sqlBuffer.append("'))");
                break;
            }

            if (!isFirst) {
                sb.append(" AND ");
            }
            isFirst = false;

            compareString = sqlBuffer.toString();

            // Both container modes must be excluded, hence the AND between the two blocks.
            if (container == 21) {
                // build the query twice, once for each of the two container modes
                buildSqlQuery(sb, 19, true, compareString);
                sb.append(" AND ");
                buildSqlQuery(sb, 20, true, compareString);
            } else {
                buildSqlQuery(sb, container, true, compareString);
            }

        }

        return sb.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.mx.core.querymanager.criteria.CriteriaDataObject#setCriteriaDataValues(com.hp.mx.core.querymanager.criteria.CriteriaDataObject)
     */
    @Override
    public void setCriteriaDataValues(CriteriaDataObject criteriaData) {
        // Expects a DeviceByRackComparisonCriteria and takes its comparison model.
        setCriteriaDataValues(((DeviceByRackComparisonCriteria) criteriaData).getCriteriaDataValues());

    }

    /**
     * sets the criteria data values
     */
    @Override
    public void setCriteriaDataValues(Object criteriaData) {
        // A null model clears scmData but leaves the current value list in place.
        scmData = (ComparisonModel) criteriaData;
        if (scmData != null) {
            myCriteriaDataValueList = scmData.getSCList();
        }
    }

    @Override
    public Object getCriteriaDataValues() {
        return scmData;
    }

    public void addData(ComparisonModel scm) {
        scmData = scm;
        if (scmData != null) {
            myCriteriaDataValueList = scm.getSCList();
        }
    }

    @Override
    public abstract void addCriteriaValue(String value);

    @Override
    public abstract void addCriteriaValue(String value, OperationMode dataMode);

    public void addCriteriaValue(String value, OperationMode dataMode, OperationMode containerMode) {
        // Converts both OperationMode objects to their IDs and delegates to the int form.
        addCriteriaValue(value, dataMode.getID(), containerMode.getID());
    }

    public void addCriteriaValue(String value, int dataMode, int containerMode) {
        // Null values are ignored; any other value is queued in the unresolved list, which is
        // created on first use.
        if (value != null) {
            ContainerComparisonDataModel dataModel = new ContainerComparisonDataModel(value, dataMode, containerMode);
            if (null == myUnresolvedCriteriaValueList) {
                myUnresolvedCriteriaValueList = new Vector();
            }
            myUnresolvedCriteriaValueList.add(dataModel);
            // set the flag that this needs to still be resolved
            myResolved = false;
        }
    }

    /**
     * set the locale specific display values for this object
     */
    @Override
    public void setOperationModeMap(Locale locale) {
        // Replaces both display maps for the given locale.
        myOperationModeMap = OperationMode.getComparisonOperationMap(locale);
        myContainerModeMap = OperationMode.getContainerModeMap(locale);
    }

    public Map getContainerModeMap() {
        return myContainerModeMap;
    }
}
