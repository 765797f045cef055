/*
 * Builds SQL WHERE fragments that test one table column against text values, for subclasses that
 * name the table and the column. initJoins prepares a trimmed column expression, lower-cased on
 * PostgreSQL and Oracle. Each stored ComparisonDataModel then adds one LIKE or equality test;
 * include tests are OR-ed together and exclude tests are AND-ed as negations. Values arrive
 * unresolved through addCriteriaValue, or as a Vector through setCriteriaDataValues, which also
 * feeds a ComparisonModel. setServerSideQueryData joins the subject table to devices on the device
 * key when that table is not devices itself.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.InvalidCriteriaException;
import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.portal.applet.querywizard.criteria.ComparisonDataModel;
import com.hp.mx.portal.applet.querywizard.criteria.ComparisonModel;
import com.hp.mx.utilities.MxCMS;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public abstract class BaseStringComparisonCriteria
extends CriteriaDataObject
{

	/**
	 * Subclass hooks that initJoins reads from this class's constructor, so they run before the
	 * subclass's own fields are assigned.
	 */
	protected abstract String getFieldName();
	protected abstract String getTableName();

    /**
     * Column in getTableName() that the outer join matches to devices.DeviceKey; subclasses may
     * override it.
     */
    protected String getFieldDeviceKeyFieldName() {
        return "deviceKey";
    }

    /**
     * SQL expression for the compared column
     */

    protected String 			theFieldQuery  = null;

    /**
     * Model over the same Vector as myCriteriaDataValueList. setCriteriaDataValues creates it on
     * first use, or addData supplies it.
     */
    protected ComparisonModel 	scmData;


    public BaseStringComparisonCriteria()
    {
        initJoins();
    }

    protected void initJoins() {
        myInputType = CriteriaInputType.TEXT;

        // Trimmed column expression, lower-cased on PostgreSQL and Oracle.
        StringBuffer sb = new StringBuffer(32);
        // Example: table T and field f give rtrim(lower(T.f)) on PostgreSQL or Oracle and
        // rtrim(T.f) elsewhere.
        sb.append("rtrim(");

        if (MxCMS.isPostgreSQL() || MxCMS.isOracle()) {
            sb.append("lower(");
        }
        sb.append(getTableName());
        sb.append(".");
        sb.append(getFieldName());

        if (MxCMS.isPostgreSQL() || MxCMS.isOracle()) {
            sb.append(")");
        }
        sb.append(")");

        theFieldQuery = sb.toString();
    }

    @Override
    public void setServerSideQueryData()
    {
        // The table name is compared ignoring case. For table X, the join condition is X.deviceKey
        // = devices.DeviceKey, and as a LEFT OUTER JOIN it keeps devices with no row in X.
        if (!getTableName().equalsIgnoreCase("devices"))
        {
            addJoinDataObject(
                new JoinDataObject("LEFT OUTER JOIN",getTableName(),
                                   getTableName()+"."+getFieldDeviceKeyFieldName()+" = devices.DeviceKey"));
        }
    }

	@Override
    public String getIncludeWhereString(Locale localeToUse)
    {
        String okText = null;

		StringBuffer sb = new StringBuffer(256);
        // Each value becomes one test, and tests are joined by OR; an empty list yields " ( )".
        boolean isFirst = true;
        sb.append(" (");
        Iterator iterator =
            myCriteriaDataValueList.iterator();

        while(iterator.hasNext())
        {
            if (!isFirst)
            {
                sb.append(" OR ");
            }
            isFirst = false;

            ComparisonDataModel sc = (ComparisonDataModel)iterator.next();

            // The mode id picks the pattern: 2 wraps the text in % on both sides, 4 appends %, 6
            // prepends %, and 8 tests equality.
            int option = sc.getSelectedDataMode();
            String searchText = sc.getDBInputText();

            if ( MxCMS.isPostgreSQL() || MxCMS.isOracle())
            {
                // The database is case sensitive, which applies to LIKE comparisons.
                // Here we will use lower case on both sides of the LIKE comparison to
                // be insensitive to case.
                searchText = searchText.toLowerCase();
            }

            // On Oracle, equality comparisons use the search text without escaping underscores.
            if (MxCMS.isOracle() && option == 8)
            {
		// Here single quotes are only doubled, so it's becomes it''s.
		okText = quoteLiteral(searchText);
            }
            else
            {
                okText = fixUnderscoreWildcarding(searchText);
            }

            // Example on Oracle, values ab in mode 2 and cd in mode 8: " (rtrim(lower(T.f)) LIKE
            // lower('%ab%') followed by escapeString(), then OR rtrim(lower(T.f)) = lower('cd')
            // )". The right side is wrapped in lower() on every database.
            switch(option)
            {
                case 2:
                    sb.append(theFieldQuery);
                    sb.append(" LIKE lower('%");
                    sb.append(okText);
                    sb.append("%')");
                    sb.append( escapeString() ); // add the escape character.
                    break;

                case 4:
                    sb.append(theFieldQuery);
                    sb.append(" LIKE lower('");
                    sb.append(okText);
                    sb.append("%')");
                    sb.append( escapeString() ); // add the escape character.
                    break;

                case 6:
                    sb.append(theFieldQuery);
                    sb.append(" LIKE lower('%");
                    sb.append(okText);
                    sb.append("')");
                    sb.append( escapeString() ); // add the escape character.
                    break;

                // Equality uses no LIKE, so no escape clause is appended.
                case 8:
                    sb.append(theFieldQuery);
                    sb.append(" = lower('");
                    sb.append(okText);
                    sb.append("')");
                    break;
            }
        }
        sb.append(" )");

        return sb.toString();
    }

	@Override
    public String getExcludeWhereString(Locale localeToUse)
    {
        String okText = null;


		StringBuffer sb = new StringBuffer(256);
        // Exclusions are joined by AND, so a row must avoid every value.
        boolean isFirst = true;
        sb.append(" (");
        Iterator iterator =
            myCriteriaDataValueList.iterator();

        while (iterator.hasNext())
        {
            if (!isFirst)
            {
                sb.append(" AND ");
            }
            isFirst = false;

            ComparisonDataModel sc = (ComparisonDataModel)iterator.next();

            int option = sc.getSelectedDataMode();
            String searchText = sc.getDBInputText();

            if ( MxCMS.isPostgreSQL() || MxCMS.isOracle())
            {
                // The database is case sensitive, which applies to LIKE comparisons.
                // Here we will use lower case on both sides of the LIKE comparison to
                // be insensitive to case.
                searchText = searchText.toLowerCase();
            }

            // On Oracle, inequality comparisons use the search text without escaping underscores.
            if (MxCMS.isOracle() && option == 9)
            {
                okText = quoteLiteral(searchText);
            }
            else
            {
                okText = fixUnderscoreWildcarding(searchText);
            }

            // Modes 3, 5, 7 and 9 negate the contains, starts-with, ends-with and equality
            // patterns of 2, 4, 6 and 8.
            switch(option)
            {
                case 3:
                    // Each negated test also accepts NULL, because NOT LIKE or != on a NULL column
                    // is not true in SQL and would drop rows that have no value.
                    sb.append("(");
                    sb.append(theFieldQuery);
                    sb.append(" NOT LIKE lower('%");
                    sb.append(okText);
                    sb.append("%')");
                    sb.append(" OR ");
                    sb.append(theFieldQuery);
                    sb.append(" IS NULL)");

                    sb.append( escapeString() ); // add the escape character.

                    break;

                case 5:
                    sb.append("(");
                    sb.append(theFieldQuery);
                    sb.append(" NOT LIKE lower('");
                    sb.append(okText);
                    sb.append("%')");
                    sb.append(" OR ");
                    sb.append(theFieldQuery);
                    sb.append(" IS NULL)");

                    sb.append( escapeString() ); // add the escape character.

                    break;

                case 7:
                    sb.append("(");
                    sb.append(theFieldQuery);
                    sb.append(" NOT LIKE lower('%");
                    sb.append(okText);
                    sb.append("')");
                    sb.append(" OR ");
                    sb.append(theFieldQuery);
                    sb.append(" IS NULL)");

                    sb.append( escapeString() ); // add the escape character.
                    break;

                case 9:
                    sb.append("(");
                    sb.append(theFieldQuery);
                    sb.append(" != lower('");
                    sb.append(okText);
                    sb.append("')");
                    sb.append(" OR ");
                    sb.append(theFieldQuery);
                    sb.append(" IS NULL)");
                    break;
            }
        }
        sb.append(" )");

        return sb.toString();
    }


    private static String quoteLiteral(String text)
    {
        // Null passes through as null.
        return (text == null) ? null : text.replace("'", "''");
    }

    @Override
    public void setCriteriaDataValues(Object criteriaData){

        // The passed object must be a Vector, or the cast fails. That Vector itself becomes the
        // value list, and the model is created on first use.
        if(scmData==null)
            scmData = new ComparisonModel();
        myCriteriaDataValueList = (Vector) criteriaData;
        scmData.setSCList(myCriteriaDataValueList);

    }

    @Override
    public void setCriteriaDataValueList(Vector criteriaDataValueList)
    {
        setCriteriaDataValues(criteriaDataValueList);
    }

    @Override
    public void setOperationModeMap(Locale locale)
    {
        myOperationModeMap =
            OperationMode.getComparisonOperationMap(locale);
    }


    /**
    * Adds the value with the default comparison mode.
    *
    * @param value the new String value to add
    */
    @Override
    public void addCriteriaValue(String value)
    {
        // Mode 2, so a plain value becomes a contains match.
        addCriteriaValue(value, 2);
    }


    @Override
    public void addCriteriaValue(String value, OperationMode dataMode)
    {
        // Delegates with the mode's numeric id.
        addCriteriaValue(value, dataMode.getID());
    }


    @Override
    public void setCriteriaDataValues(CriteriaDataObject criteriaData)
    {
        // Requires a BaseStringComparisonCriteria argument; any other type fails the cast.
        setCriteriaDataValues(((BaseStringComparisonCriteria)criteriaData).getCriteriaDataValues());
    }


    public void addData(ComparisonModel scm) {
        scmData = scm;
        // Adopts the given model and its list instead of building a new model.
        myCriteriaDataValueList = scm.getSCList();
    }

    public void addNewCriteria(Vector osVect){
        myCriteriaDataValueList = osVect;
        // Always replaces scmData with a fresh model over osVect.
        scmData = new ComparisonModel();
        scmData.setSCList(osVect);
    }

    /**
    * Add to the list of unresolved values as criteria for this command.
    * @param value is a String to match to a command Field value
    * @param dataMode the comparison mode id
    */
    public void addCriteriaValue(String value, int dataMode){
        if (value != null){

            String utf8Value = null;

            try
            {
                utf8Value = new String(value.getBytes("8859_1"), "UTF-8");
            }
            catch (UnsupportedEncodingException ex) { }

            // Stores the value with its mode in the unresolved list, which is created on first
            // use, and marks the criteria unresolved; a null value is ignored.
            ComparisonDataModel dataModel = new ComparisonDataModel(value, dataMode);
            if (null == myUnresolvedCriteriaValueList)
            {
                 myUnresolvedCriteriaValueList = new Vector();
            }

            myUnresolvedCriteriaValueList.add(dataModel);
            myResolved = false;
        }
    }

	@Override
    public Class getSibling(){
        // Returns null, so no sibling class or wrapper is declared for this criteria.
        return null;
    }


	@Override
    public CriteriaWrapper getWrapper(){
        return null;
    }


	@Override
    public boolean validate() throws InvalidCriteriaException{
        boolean isColumnDataValid = false;

        // Throws with code 9 when the table or field name is null or empty; otherwise it returns
        // true, so it never returns false.
        if ((getTableName() == null) || (getFieldName() == null) ||
            (getTableName().equals("")) || (getFieldName().equals("")))
        {
            InvalidCriteriaException ex = new InvalidCriteriaException(9, getName());
            throw ex;
        }
        else
        {
            isColumnDataValid = true;
        }

        return isColumnDataValid;
    }
}
