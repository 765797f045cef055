package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.portal.applet.querywizard.criteria.IPData;
import com.hp.mx.utilities.MxCMS;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * Query object for handling the select criteria of IP address ranges. Each element of the
 * criteria data values list will be a record of type IPData object.
 *
 * @see com.hp.mx.portal.applet.querywizard.criteria.IPData
 *
 */
public class ClusterIPRangeListDataObject extends CriteriaDataObject
{
	/**
	 * Shown only while the list is empty. After that it holds the last joined text, even if the
	 * list is emptied again.
	 */
	private String toStringText = "IP Address Range Filter";

    static final long serialVersionUID	= -4782727223740403852L;

	public ClusterIPRangeListDataObject(){
		// The ListDataObject represents a list of data values requiring IPData object inputs.
		myInputType = CriteriaInputType.IP_ADDRESS;
	}

	/**
     * Intentionally doesn't set any data.
     *
     */
	public void setServerSideQueryData(){

	}
	
    /**
     * Return a text representation of this data object.  Assumes that the toString method
     * of the objects in the criteria list produce unique responses.
     * @return Semicolon separated list of criteria objects in the selection criteria.
     */
    public String toString()
    {
		if( myCriteriaDataValueList.isEmpty() == false )
		{
			int count = myCriteriaDataValueList.size();
			StringBuffer sb = new StringBuffer();

			for( int i = 0 ; i < count ; i++ )
			{
				IPData sr = (IPData)myCriteriaDataValueList.elementAt(i);
				sb.append(sr.toString());
				if( i < count - 1 )
					sb.append( "; " );
			}
			toStringText = sb.toString();
		}
		return toStringText;
    }


	public Enumeration getNameEnum() {
		return myCriteriaDataValueList.elements();
	}

	/**
	 * Creates the string to be inserted into the dynamic query where clause related
	 * to this object. Each IP address or range in the data list becomes a comparison on
	 * IPAddress.IPAddressNumber; the comparisons are joined with OR.
	 * @param  localeToUse The locale used to evaluate return value
	 * @return 	The composite string to be included in the dynamic query's where clause.
	 */
	public String getIncludeWhereString(Locale localeToUse){
		Enumeration nE = getNameEnum();
		StringBuffer sb = new StringBuffer( 256 );

		IPData d = null;
		int option = 0;
		boolean firstItem = true;

		// With an empty list this yields "( ) ", which is invalid SQL.
		sb.append("( ");

		while( nE.hasMoreElements() ){
			if( firstItem == false )
				sb.append( " OR " );

			firstItem = false;
			d = (IPData)nE.nextElement();
			option = d.getSelectedDataMode();
			
			if(option == 16){
				// A reversed range (from greater than to) is normalized by swapping the bounds.
				// For example, from 20 to 10 gives "<= 20 AND >= 10".
				if( d.getFromIPNumber() == d.getToIPNumber() ){
						sb.append( "IPAddress.IPAddressNumber = " );
						sb.append( d.getFromIPNumber() );
				} else  if( d.getFromIPNumber() < d.getToIPNumber() ){
					sb.append( "IPAddress.IPAddressNumber >= " );
					sb.append( d.getFromIPNumber() );
					sb.append( " AND " );
					sb.append( "IPAddress.IPAddressNumber <= " );
					sb.append( d.getToIPNumber() );
				} else {
					sb.append( "IPAddress.IPAddressNumber <= " );
					sb.append( d.getFromIPNumber() );
					sb.append( " AND " );
					sb.append( "IPAddress.IPAddressNumber >= " );
					sb.append( d.getToIPNumber() );
				}				
			} else if( option == 10 ){
					sb.append( "IPAddress.IPAddressNumber = " );
					sb.append( d.getIPNumber() );
			} else if (option == 12) {
					sb.append( "IPAddress.IPAddressNumber > " );
					sb.append( d.getIPNumber() );
			} else if (option == 14) {
					sb.append( "IPAddress.IPAddressNumber >= " );
					sb.append( d.getIPNumber() );
			} else if (option == 15) {
					sb.append( "IPAddress.IPAddressNumber <= " );
					sb.append( d.getIPNumber() );
			} else {
					sb.append( "IPAddress.IPAddressNumber < " );
					sb.append( d.getIPNumber() );
			}
		}
		
		sb.append(") ");

        //On Oracle, match the cluster type against any of the device subtype columns
	    if(MxCMS.isOracle()) {
		    sb.append(" AND ");
		    // This refers to the clusterType table, which no join in this class supplies.
		    sb.append("(devices.ProductSubType = clusterType.ClusterProdId OR " +
			"devices.subType2 = clusterType.ClusterProdId OR " +
			"devices.subType3 = clusterType.ClusterProdId OR " +
			"devices.subType4 = clusterType.ClusterProdId OR " +
			"devices.subType5 = clusterType.ClusterProdId OR " +
			"devices.subType6 = clusterType.ClusterProdId OR " +
			"devices.subType7 = clusterType.ClusterProdId OR " +
			"devices.subType8 = clusterType.ClusterProdId)  ");
	    }

		return sb.toString();
	}

	/**
	 * Creates the string to be inserted into the dynamic query where clause related
	 * to this object. Each not-equal IP address in the data list becomes a comparison on
	 * IPAddress.IPAddressNumber; the comparisons are joined with AND.
	 * @param  localeToUse The locale used to evaluate return value
	 * @return 	The composite string to be included in the dynamic query's where clause.
	 */
	public String getExcludeWhereString(Locale localeToUse){
		Enumeration nE = getNameEnum();
		StringBuffer sb = new StringBuffer( 256 );

		IPData d = null;
		int option = 0;
		boolean firstItem = true;

		sb.append("( ");
		while( nE.hasMoreElements() )
		{
			d = (IPData)nE.nextElement();
			option = d.getSelectedDataMode();

			// Only mode 11 writes a comparison, and only between comparisons goes " AND ".
			if( option == 11 ){
				if( firstItem == false )
					sb.append( " AND " );

				firstItem = false;
				sb.append( "(IPAddress.IPAddressNumber <> " );
				sb.append( d.getIPNumber() );
				// Parentheses keep this OR separate from the AND separators between values, so
				// every value is enforced.
				sb.append( " OR IPAddress.IPAddressNumber IS NULL)" );
			}
		}
		if( firstItem )
			sb.append( "1=1" );
		sb.append(") ");

        //On Oracle, match the cluster type against any of the device subtype columns
	    if(MxCMS.isOracle()) {
		    sb.append(" AND ");
		    sb.append("(devices.ProductSubType = clusterType.ClusterProdId OR " +
			"devices.subType2 = clusterType.ClusterProdId OR " +
			"devices.subType3 = clusterType.ClusterProdId OR " +
			"devices.subType4 = clusterType.ClusterProdId OR " +
			"devices.subType5 = clusterType.ClusterProdId OR " +
			"devices.subType6 = clusterType.ClusterProdId OR " +
			"devices.subType7 = clusterType.ClusterProdId OR " +
			"devices.subType8 = clusterType.ClusterProdId)  ");
	    }

		return sb.toString();
	}

	/**
	 * Calls the super classes set data method.
	 *
	 */
	public void setCriteriaDataValues(Object criteriaData){
			super.setCriteriaDataValues(criteriaData);
	}

	public void getData(){
	}

	/**
	 * Adds the input criteria value to a list that will be resolved later, using the range option.
	 * @param piValue input from the criteria selection wizard.
	 */
	public void addCriteriaValue(String piValue){
		addCriteriaValue(piValue, 16);
	}

	public void addCriteriaValue(String piValue, OperationMode piOpMode) {
		int dataModeOption = 16;
		if (piOpMode != null)
		{
			dataModeOption = piOpMode.getID();
		}
		addCriteriaValue(piValue, dataModeOption);
	}

	/**
	 * Adds the input IP address to a list that will be resolved later.
	 * @param piValue input from the criteria selection wizard.
	 * @param opModeIndex Represents a search option; ignored when piValue is a range.
	 */
	public void addCriteriaValue(String piValue, int opModeIndex) {
	
		if (piValue == null) 
			return;

		IPData ipData = new IPData(piValue);
		// Any dash marks a range, and the given mode is overridden with 16.
		if (piValue.indexOf("-") >= 0) //a dash marks a range
			ipData.setSelectedDataMode(16);
		else
			ipData.setSelectedDataMode(opModeIndex);
		if (null == myUnresolvedCriteriaValueList) myUnresolvedCriteriaValueList = new Vector();
		myUnresolvedCriteriaValueList.add(ipData);
		myResolved = false;
	}

	/**
	 * Loads the array of valid operation modes for this criteria type.
	 */
	public void setOperationModeMap(Locale locale)
	{
		myOperationModeMap = OperationMode.getRangeOperationMap(locale);
	}
}
