package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.portal.applet.querywizard.criteria.ComparisonDataModel;
import com.hp.mx.portal.applet.querywizard.criteria.ComparisonModel;
import com.hp.mx.utilities.MxCMS;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * This Criteria class is used for searching for device nodes based on comparisons against the names of the
 * node groups they belong to. Supported operation modes are:
 * 
 *	    <LI>2: contains the criteria value</LI>
 *	    <LI>3: does not contain the criteria value</LI>
 *	    <LI>4: begins with the criteria value</LI>
 *	    <LI>5: does not begin with the criteria value</LI>
 *	    <LI>6: ends with the criteria value</LI>
 *	    <LI>7: does not end with the criteria value</LI>
 *	    <LI>8: exactly matches the criteria value</LI>
 *	    <LI>9: does not exactly match the criteria value</LI>
 * 
 */
public class NodeGroupComparisonCriteria extends CriteriaDataObject 
{
	/** The node group criteria model. */
	protected ComparisonModel		scmData;	// holds the criteria data to be processed

    /**
     * Constructs a new NodeGroupComparisonCriteria instance that takes text input.
     */
	public NodeGroupComparisonCriteria()
	{
		super();
		myInputType = CriteriaInputType.TEXT;
	}

    /**
     * Adds the joins from devices to their node groups needed by the generated WHERE clauses.
     *
     * @see com.hp.mx.core.querymanager.criteria.CriteriaWrapper#setServerSideQueryData()
     * @see com.hp.mx.core.querymanager.criteria.CriteriaDataObject#setServerSideQueryData()
     */
    public void setServerSideQueryData ()
    {
        // LEFT OUTER JOIN keeps devices that belong to no node group, with null group columns. The
        // second join reads hpmxNodeGroupObjects.NodeGroupLUID, so this join must be added first.
        addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN", "hpmxNodeGroupObjects", "hpmxNodeGroupObjects.NodeID = devices.MxGUID"));
		addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN", "hpmxNodeGroup", "hpmxNodeGroup.LUID = hpmxNodeGroupObjects.NodeGroupLUID"));
    }
    
    /**
     * Returns a string representing an "IncludeWhere" clause for use in a SQL query.
     * 
     * @param localeToUse The Locale to use when generating the query
     *
     * @return Returns a string representing a "IncludeWhere" clause for use in a SQL query.
     *
     * @see com.hp.mx.core.querymanager.criteria.CriteriaDataObject#getIncludeWhereString(java.util.Locale)
     */
    public String getIncludeWhereString(Locale localeToUse)
    {
		int mode;
		String nodeGroupName = null;
		StringBuffer sb;
		String theFieldQuery;
		ComparisonDataModel comparisonData;
		boolean isFirst = true;

		sb = new StringBuffer(256);

		// All values go inside one pair of parentheses so the clause stays a single unit beside
		// other criteria. An empty list yields " ( )".
		sb.append(" (");

		Iterator iter = myCriteriaDataValueList.iterator();

		while(iter.hasNext())
		{
			// The separator goes before every value except the first, so a device matches if any
			// include value matches.
			if(!isFirst)
				sb.append(" OR ");

			isFirst = false;

			comparisonData = (ComparisonDataModel)iter.next();
			mode = comparisonData.getSelectedDataMode();
			nodeGroupName = comparisonData.getDBInputText();

			// PostgreSQL and Oracle compare without regard to case by lowering both the column and
			// the text. Other databases only trim trailing blanks from the stored name.
			if( MxCMS.isPostgreSQL() || MxCMS.isOracle())
			{
				nodeGroupName = nodeGroupName.toLowerCase();
				theFieldQuery = " lower(hpmxNodeGroup.PersistedName)";
			}
			else
			{
				theFieldQuery = " rtrim(hpmxNodeGroup.PersistedName)";
			}

			// Oracle exact matches keep the text as entered
			if (MxCMS.isOracle() && mode==8) {
				nodeGroupName = nodeGroupName;
			} else {
				nodeGroupName = fixUnderscoreWildcarding( nodeGroupName );
			}
			nodeGroupName = nodeGroupName.toLowerCase();

			// Only the include modes 2, 4, 6 and 8 produce text here. The exclude modes are built
			// in getExcludeWhereString. For "web": mode 2 gives LIKE '%web%', mode 4 gives 'web%',
			// and mode 6 gives '%web'.
			switch (mode)
			{
			case 2 :
				sb.append(theFieldQuery);
				sb.append(" LIKE lower('%");
				sb.append(nodeGroupName);
				sb.append("%')");
				// The escape clause follows only LIKE patterns. The = comparison in mode 8 has no
				// wildcards, so it takes none.
				sb.append(escapeString());
				break;
			case 4 :
				sb.append(theFieldQuery);
				sb.append(" LIKE lower('");
				sb.append(nodeGroupName);
				sb.append("%')");
				sb.append(escapeString());
				break;
			case 6 :
				sb.append(theFieldQuery);
				sb.append(" LIKE lower('%");
				sb.append(nodeGroupName);
				sb.append("')");
				sb.append(escapeString());
				break;
			case 8 :
				sb.append(theFieldQuery);
				sb.append(" = lower('");
				sb.append(nodeGroupName);
				sb.append("')");
				break;
			}
		}
		sb.append(" )");
		return sb.toString();
    }
    
    /**
     * Returns a string representing an "ExcludeWhere" clause for use in a SQL query.
     * 
     * @param localeToUse The Locale to use when generating the query
     *
     * @return Returns a string representing an "ExcludeWhere" clause for use in a SQL query.
     * @see com.hp.mx.core.querymanager.criteria.CriteriaDataObject#getExcludeWhereString(java.util.Locale)
     */
	public String getExcludeWhereString(Locale localeToUse)
    {
		int mode;
		String nodeGroupName = null;
		StringBuffer sb;
		String theFieldQuery;
		ComparisonDataModel comparisonData;
		boolean isFirst = true;

		sb = new StringBuffer(256);

		// Excluded values are joined with AND, so a name must fail every test. For example, mode 3
		// "web" with mode 5 "db" gives NOT LIKE '%web%' AND NOT LIKE 'db%'.
		sb.append(" (");

		Iterator iter = myCriteriaDataValueList.iterator();

		while(iter.hasNext())
		{
			if(!isFirst)
				sb.append(" AND ");

			isFirst = false;

			comparisonData = (ComparisonDataModel)iter.next();
			mode = comparisonData.getSelectedDataMode();
			nodeGroupName = comparisonData.getDBInputText();

			if( MxCMS.isPostgreSQL() || MxCMS.isOracle())
			{
				nodeGroupName = nodeGroupName.toLowerCase();
				theFieldQuery = " lower(hpmxNodeGroup.PersistedName)";
			}
			else
			{
				theFieldQuery = " rtrim(hpmxNodeGroup.PersistedName)";
			}

			// Oracle exact non-matches keep the text as entered
			if (MxCMS.isOracle() && mode==9) {
				nodeGroupName = nodeGroupName;
			} else {
				nodeGroupName = fixUnderscoreWildcarding( nodeGroupName );
			}
			nodeGroupName = nodeGroupName.toLowerCase();

			// Only modes 3, 5, 7 and 9 produce text here. They are the negated forms of the
			// include modes.
			switch (mode)
			{
			case 3 :
				sb.append(theFieldQuery);
				sb.append(" NOT LIKE lower('%");
				sb.append(nodeGroupName);
				sb.append("%')");
				sb.append(escapeString());

				break;
			case 5 :
				sb.append(theFieldQuery);
				sb.append(" NOT LIKE lower('");
				sb.append(nodeGroupName);
				sb.append("%')");
				sb.append(escapeString());
				break;
			case 7 :
				sb.append(theFieldQuery);
				sb.append(" NOT LIKE lower('%");
				sb.append(nodeGroupName);
				sb.append("')");
				sb.append(escapeString());
				break;
			// Plain inequality has no pattern, so no escape clause follows it.
			case 9 :
				sb.append(theFieldQuery);
				sb.append(" != lower('");
				sb.append(nodeGroupName);
				sb.append("')");
				break;
			}
		}
		sb.append(" )");

		return sb.toString();
    }
    
    /**
     * Sets the criteria model data values for this criteria object.
     * 
     * @param criteriaData Vector holding all criteria data.
     */
    public void setCriteriaDataValues(Object criteriaData)
    {
		// The model is created once and then kept. Later calls only replace its list.
		if(scmData == null)
			scmData = new ComparisonModel();

		// criteriaData must be a Vector, or the cast throws ClassCastException. The same reference
		// is stored here and handed to the model.
		myCriteriaDataValueList = (Vector)criteriaData;
		scmData.setSCList(myCriteriaDataValueList);
    }
	
    /**
     * Sets the criteria model data values for this NodeGroupComparisonCriteria object. This vector is
	 * set into the ComparisonModel for this NodeGroupComparisonCriteria.
     * 
     * @param criteriaDataValueList A Vector which becomes the ComparisonModel's SCList Vector.
     */
	public void setCriteriaDataValueList(Vector criteriaDataValueList) {
		setCriteriaDataValues(criteriaDataValueList);
	}
	
    /**
     * Sets the OperationMode map specific to NodeGroupComparisonCriteria.
     * 
     * @param locale Locale to used when internationalizing data.
     *
     * @see com.hp.mx.core.querymanager.criteria.CriteriaDataObject#setOperationModeMap(java.util.Locale)
     */
    public void setOperationModeMap(Locale locale)
    {
		myOperationModeMap = OperationMode.getComparisonOperationMap(locale);
    }
    
    /**
     * Adds this the list of criteria values for this criteria using the default operation mode 2 (contains). 
	 * 
     * @param criteriaValue The name of the node group to be searched for.
     */
    public void addCriteriaValue(String criteriaValue)
    {
		addCriteriaValue(criteriaValue, 2);
    }
    
    /**
     * Adds this the list of criteria values for this criteria using the specified operation mode. 
	 * 
     * @param criteriaValue The name of the node group to be searched for.
     * @param mode The operation mode for this criteria value.
     *
     * @see com.hp.mx.core.querymanager.criteria.CriteriaDataObject#addCriteriaValue(java.lang.String, com.hp.mx.core.querymanager.criteria.OperationMode)
     */
    public void addCriteriaValue(String criteriaValue, OperationMode mode)
    {
		addCriteriaValue(criteriaValue, mode.getID());
    }
	
    /**
     * Sets the criteria model data values for this NodeGroupComparisonCriteria object. This vector is
	 * set into the ComparisonModel for this NodeGroupComparisonCriteria.
     * 
     * @param criteriaData CriteriaDataObject to get criteria data values from. This NodeGroupComparisonCriteria requires a BaseStringComparisonCriteria.
     *
     * @see com.hp.mx.core.querymanager.criteria.CriteriaDataObject#setCriteriaDataValues(com.hp.mx.core.querymanager.criteria.CriteriaDataObject)
     */
    public void setCriteriaDataValues(CriteriaDataObject criteriaData)
    {
		// criteriaData must be a BaseStringComparisonCriteria object
		setCriteriaDataValues(((BaseStringComparisonCriteria)criteriaData).getCriteriaDataValues());
    }
    
    /**
     * Sets the criteria model data for this NodeGroupComparisonCriteria.
     * 
     * @param scm ComparisonModel containing the criteria data.
     */
    public void addData(ComparisonModel scm)
    {
		// The model and the list are replaced together, keeping myCriteriaDataValueList equal to
		// scm.getSCList().
		scmData = scm;
		myCriteriaDataValueList = scm.getSCList();
    }

    
    /**
     * Sets the criteria model data for this NodeGroupComparisonCriteria from a Vector of criteria values.
     * 
     * @param osVect Vector containing the new criteria data.
     */
    public void addNewCriteria(Vector osVect)
    {
		myCriteriaDataValueList = osVect;
		// Unlike setCriteriaDataValues, this always builds a fresh model and drops any earlier
		// one.
		scmData = new ComparisonModel();
		scmData.setSCList(osVect);
    }
    
    /**
     * Adds the specified node group criteria value/operation mode pair to this criteria's list of unresolved values.
     * 
     * @param value The node group criteria value.
     * @param dataMode The operation used when using this criteria value.
     *
     * @see com.hp.mx.core.querymanager.criteria.CriteriaDataObject#addCriteriaValue(java.lang.String, int)
     */
    public void addCriteriaValue(String value, int dataMode)
    {
		// Null values are ignored. Each call queues a new entry, even when the same value and mode
		// are already queued.
		if(value != null) {
			String encodedValue = null;
			try {
				encodedValue = new String(value.getBytes("8859_1"), "UTF-8");
			}
			catch (UnsupportedEncodingException e) {}

			ComparisonDataModel dataModel = new ComparisonDataModel(value, dataMode);

			// The unresolved list is created on first use.
			if (null == myUnresolvedCriteriaValueList)
				myUnresolvedCriteriaValueList = new Vector<>();
			myUnresolvedCriteriaValueList.add(dataModel);

			// A newly queued value means the criteria must be resolved again.
			myResolved = false;
		}
    }

    /**
     * Returns the class of the complementary criteria object to this one.
     * 
     * @return null since this criteria has no complementary criteria.
     */
	public Class getSibling() { return null; }

    /**
     * Required for all classes that extend CriteriaWrapper. Returns a wrapper of a functionally complementary criteria
     * instance.
     * 
     * @return null since there is no wrapper of a functionally complementary criteria.
     */
	public CriteriaWrapper getWrapper() {
		return null;
	}
}
