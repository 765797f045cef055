/*
 * Builds SQL WHERE fragments that test free search text against a fixed list of device columns:
 * names, serial number, OS fields, product name, device type display string and IP address. The
 * constructor marks input as text and prepares the cast suffix that every comparison uses.
 * setServerSideQueryData supplies the outer joins that make those columns reachable. The include
 * string ORs each value's comparisons across all columns, while the exclude string ANDs negated
 * comparisons that also accept NULL. Values arrive ready through setCriteriaDataValues or addData,
 * or are queued through addCriteriaValue for later resolution.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.portal.applet.querywizard.criteria.ComparisonDataModel;
import com.hp.mx.portal.applet.querywizard.criteria.ComparisonModel;
import com.hp.mx.utilities.InvalidCharCheck;
import com.hp.mx.utilities.MxCMS;

import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 *
 * @see ComparisonDataModel
 *
 */

public class  BasicAttributeSearchCriteria extends CriteriaDataObject{

    /**
     * Joins comparisons in getIncludeWhereString, so a device matches when any column matches any
     * value.
     */
    public static final String POSITIVE_SENSE_OPERATOR = " OR ";
    /**
     * Joins comparisons in getExcludeWhereString, so a device passes only if every column differs
     * from every value.
     */
    public static final String NEGATIVE_SENSE_OPERATOR = " AND ";
    /**
     * Created lazily by setCriteriaDataValues or replaced by addData; in both cases it shares its
     * list with myCriteriaDataValueList.
     */
    protected ComparisonModel scmData;

    static final long serialVersionUID = 8675880879141728974L;

    /**
     * Static, so all instances share it, and each constructor rebuilds it; createCompareSql and
     * getExcludeWhereString append it after a column name inside cast(...).
     */
    static StringBuffer clobToStringStr = null;

    /**
     * Every value produces one comparison per entry, in this order, and the names are lowercased
     * before use.
     */
    static String[] ourFieldList = {
        "devices.name",
        "devices.fullDnsName",
        "db_deviceInfoEx.SerialNumber",
        "db_deviceInfoEx.OSType",
        "db_deviceInfoEx.OSVersion",
        "db_deviceInfoEx.OSDescription",
        "db_deviceInfoEx.OSName",
            "devices.productName",
            "deviceTypesEnum.displayString",
            "ipaddress.ipaddress"
    };

    /**
     * Constructor for the BasicAttributeSearchCriteria object
     */
    public BasicAttributeSearchCriteria(){
        super();
        // This data object represents a list of data values requiring a simple
        // string input.
        myInputType = CriteriaInputType.TEXT;
        // Must run before any where string is built, because the comparisons read clobToStringStr.
        getClobToStringQueryStr();
    }

    /**
     * Adds the joins to the IP address, device info, device type and device property tables.
     */
    public void setServerSideQueryData(){

        // An outer join keeps devices that have no IP address row, so their other columns can
        // still match.
        JoinDataObject jdo2 = new JoinDataObject("LEFT OUTER JOIN", "IPAddress", "devices.deviceKey = IPAddress.deviceKey");
        addJoinDataObject(jdo2);

        jdo2 = new JoinDataObject("LEFT OUTER JOIN", "DB_DeviceInfoEx", "devices.deviceKey = DB_DeviceInfoEx.deviceKey");
        addJoinDataObject(jdo2);

        // Outer joins keep devices that have no matching device type or device property row, so
        // another column can still match.
        jdo2 = new JoinDataObject("LEFT OUTER JOIN", "deviceTypesEnum", "devices.productTypeStr = deviceTypesEnum.enumStr");
        addJoinDataObject(jdo2);

        jdo2 = new JoinDataObject("LEFT OUTER JOIN", "deviceProperties", "devices.deviceKey = deviceProperties.deviceKey");
        addJoinDataObject(jdo2);
    }

    public void getData(){

    }

    /**
     * On Oracle this yields " as VARCHAR2(3000)", elsewhere " as VARCHAR(3000)", giving for
     * example lower(cast(devices.name as VARCHAR(3000))).
     */
    private static void getClobToStringQueryStr() {
        clobToStringStr = new StringBuffer(" as VARCHAR");
        if (MxCMS.isOracle()) { clobToStringStr.append("2"); }
        clobToStringStr.append("(3000)");
    }


    public String getIncludeWhereString(Locale localeToUse)
    {
        String okText = null;
        StringBuffer sb = new StringBuffer(256);

        Iterator e = myCriteriaDataValueList.iterator();
        boolean isFirst = true;
        while( e.hasNext() )
        {
            // Writes the value separator only before the second and later values, never before the
            // first.
            if( isFirst == false )
            {
                sb.append(" ");
                sb.append(POSITIVE_SENSE_OPERATOR);
                sb.append(" ");
            }
            isFirst = false;
            ComparisonDataModel sc = (ComparisonDataModel)e.next();
            // Selects the form in createCompareSql: 2 contains, 4 starts with, 6 ends with, 8
            // equals.
            int option = sc.getSelectedDataMode();

            //exact match on Oracle uses the input text without fixUnderscoreWildcarding
            if(MxCMS.isOracle() && option == 8) {
                okText = sc.getDBInputText();
            } else {
                okText = fixUnderscoreWildcarding(sc.getDBInputText());
            }
            // Both sides are also wrapped in lower() in the SQL, so the match ignores case.
            okText = okText.toLowerCase();

            // Example: one value "abc" in mode 2 gives "( lower(cast(devices.name as
            // VARCHAR(3000))) LIKE lower('%abc%'))" plus escapeString(), then " OR " and the same
            // test for each later column.
            for (int i=0; i<ourFieldList.length; i++) {
                String fieldName = ourFieldList[i].toLowerCase();
                if (fieldName.equals("deviceproperties.propertyname") && okText.indexOf("-") > -1) {
                    String part1 = null; //Propertyname
                    String part2 = null; //Propertyvalue

                    // Only a split into exactly two parts fills the name and value parts;
                    // otherwise both stay null.
                    String[] parts = okText.split("-");
                    if (parts.length == 2) {
                        part1 = parts[0];
                        part2 = parts[1];
                    }

                    // Before each column except the first, the OR chains that column's comparison
                    // to the previous one.
                    if (i>0) { sb.append(POSITIVE_SENSE_OPERATOR); }
                    sb.append("(");
                    createCompareSql(part1, sb, option, fieldName);
                    sb.append(" AND ");
                    createCompareSql(part2, sb, option, "deviceproperties.propertyValue");
                    sb.append(")");

                } else {
                    if (i>0) { sb.append(POSITIVE_SENSE_OPERATOR); }
                    createCompareSql(okText, sb, option, fieldName);
                }
            }
        }
        return sb.toString();
    }
    /**
     * Appends one comparison for the given column, passing the text through
     * InvalidCharCheck.sqlSafeThis; only the LIKE forms are followed by escapeString().
     */
    private void createCompareSql(String okText, StringBuffer sb, int option, String fieldName) {
        try {
            switch(option) {
                case 2:
                    sb.append("( lower(cast(");
                    sb.append(fieldName);
                    sb.append(clobToStringStr.toString());
                    sb.append(")) LIKE lower('%");
                    sb.append(InvalidCharCheck.sqlSafeThis(okText));
                    sb.append("%'))");
                    sb.append(escapeString());
                    break;
                // Puts a wildcard only after the text, so the column must start with it.
                case 4:
                    sb.append("( lower(cast(");
                    sb.append(fieldName);
                    sb.append(clobToStringStr.toString());
                    sb.append(")) LIKE lower('");
                    sb.append(InvalidCharCheck.sqlSafeThis(okText));
                    sb.append("%'))");
                    sb.append(escapeString());
                    break;
                // Puts a wildcard only before the text, so the column must end with it.
                case 6:
                    // Here rtrim wraps the column value, matching the mode 7 form in
                    // getExcludeWhereString.
                    sb.append("( rtrim(lower(cast(");
                    sb.append(fieldName);
                    sb.append(clobToStringStr.toString());
                    sb.append("))) LIKE lower('%");
                    sb.append(InvalidCharCheck.sqlSafeThis(okText));
                    sb.append("'))");
                    sb.append(escapeString());
                    break;
                // Plain equality uses no LIKE pattern, so no escape clause is appended.
                case 8:
                    sb.append("( lower(cast(");
                    sb.append(fieldName);
                    sb.append(clobToStringStr.toString());
                    sb.append(")) = lower('");
                    sb.append(InvalidCharCheck.sqlSafeThis(okText));
                    sb.append("'))");
                    break;
            }
        } catch (Exception ex) { }
    }
    /**
     * Each value adds one term per column of the form "((column IS NULL) OR (negated test))", and
     * all terms are ANDed, so a NULL column, for example from an outer join with no row, never
     * excludes a device.
     */
    public String getExcludeWhereString(Locale localeToUse)
    {
        String okText = null;
        StringBuffer sb = new StringBuffer(256);
        Iterator e = myCriteriaDataValueList.iterator();
        boolean isFirst = true;
        while( e.hasNext() )
        {
            if( isFirst == false )
            {
                sb.append(" ");
                sb.append(NEGATIVE_SENSE_OPERATOR);
                sb.append(" ");
            }

            isFirst = false;
            ComparisonDataModel sc = (ComparisonDataModel)e.next();
            // Modes 3, 5, 7 and 9 are the negated forms of include modes 2, 4, 6 and 8; unlike the
            // include path, the text is not lowercased here, and lower() in the SQL handles case
            // instead.
            int option = sc.getSelectedDataMode();

            //exact match on Oracle uses the input text without fixUnderscoreWildcarding
            if(MxCMS.isOracle() && option == 9) {
                okText = sc.getDBInputText();
            } else {
                okText = fixUnderscoreWildcarding(sc.getDBInputText());
            }

            for (int i=0; i<ourFieldList.length; i++) {
                String fieldName = ourFieldList[i].toLowerCase();
                if (i>0) { sb.append(NEGATIVE_SENSE_OPERATOR); }
                // The two parentheses opened here are closed by the ")))" each case writes, with
                // one closing the IS NULL test; the mode 3 example for "abc" ends "NOT LIKE
                // lower('%abc%')))".
                sb.append("((");
                sb.append(fieldName);
                sb.append(" IS NULL) OR ");
                switch( option )
                {
                    case 3 :
                        sb.append("( lower(cast(");
                        sb.append(fieldName);
                        sb.append(clobToStringStr.toString());
                        sb.append(")) NOT LIKE lower('%");
                        sb.append(InvalidCharCheck.sqlSafeThis(okText));
                        sb.append("%')))");
                        sb.append(escapeString());
                        break;

                    case 5 :
                        sb.append("( lower(cast(");
                        sb.append(fieldName);
                        sb.append(clobToStringStr.toString());
                        sb.append(")) NOT LIKE lower('");
                        sb.append(InvalidCharCheck.sqlSafeThis(okText));
                        sb.append("%')))");
                        sb.append(escapeString());
                        break;

                    case 7 :
                        sb.append("( rtrim(lower(cast(");
                        sb.append(fieldName);
                        sb.append(clobToStringStr.toString());
                        sb.append("))) NOT LIKE lower('%");
                        sb.append(InvalidCharCheck.sqlSafeThis(okText));
                        sb.append("')))");
                        sb.append(escapeString());
                        break;

                    case 9 :
                        sb.append("( lower(cast(");
                        sb.append(fieldName);
                        sb.append(clobToStringStr.toString());
                        sb.append(")) != lower('");
                        sb.append(InvalidCharCheck.sqlSafeThis(okText));
                        sb.append("')))");
                        break;
                }

            }
        }
        return sb.toString();
    }

    /**
     * The argument must be a Vector of ComparisonDataModel; the same Vector becomes both this
     * object's value list and the model's list.
     */
    public void setCriteriaDataValues(Object criteriaData)
    {
        if( scmData == null )
            scmData = new ComparisonModel();

        // The input array is expected to be an Array of ComparisonDataModels
        myCriteriaDataValueList =  (Vector) criteriaData;
        scmData.setSCList( myCriteriaDataValueList );
    }

    /**
     * Callers should create the ComparisonDataModel then call this method with the model is included in it.
     * @param criteriaDataValueObj       The list of ComparisonDataModel objects containing the comparison option and criteria value.
     */
    public void setCriteriaDataValueList( Vector criteriaDataValueObj )
    {
        setCriteriaDataValues( criteriaDataValueObj );
    }

    /**
     * Works in the reverse direction from setCriteriaDataValues: it adopts the model and takes its
     * list as the value list.
     */
    public void addData( ComparisonModel scmDataObj )
    {
        scmData = scmDataObj;
        myCriteriaDataValueList = scmDataObj.getSCList();
    }

    /**
     * Loads the array of valid operation modes for this criteria type.
     */
    public void setOperationModeMap(Locale locale)
    {
        // Uses the comparison map, which matches the text modes handled above.
        myOperationModeMap = OperationMode.getComparisonOperationMap(locale);
    }

    /**
     * Assumes SUBSTR_IS search option is to be used
     * Adds the input value to the SC list.
     * @param piValue the data value entered.
     */
    public void addCriteriaValue(String piValue)
    {
        // Assuming SUBSTR_IS search option if not explicitly defined
        addCriteriaValue(piValue, 2);
    }

    public void addCriteriaValue(String piValue, OperationMode piOpMode)
    {
        addCriteriaValue(piValue, piOpMode.getID());
    }
    /**
     * Adds the input value to the SC list.
     * @param piValue the data value entered.
     * @param opModeIndex Represents a search option; should be a valid comparison option.
     */
    public void addCriteriaValue(String piValue, int opModeIndex)
    {
        // Null values are ignored and add nothing to the list.
        if (piValue == null)
            return;

        // Queues the value in the unresolved list, which is created on first use, and clears
        // myResolved to mark that a value is pending.
        ComparisonDataModel dataModel = new ComparisonDataModel(piValue, opModeIndex);
        if (null == myUnresolvedCriteriaValueList) myUnresolvedCriteriaValueList = new Vector();
        myUnresolvedCriteriaValueList.add(dataModel);
        myResolved = false;
    }

    public Class getSibling() {
        return DeviceNameDataObject.class;
    }
}
