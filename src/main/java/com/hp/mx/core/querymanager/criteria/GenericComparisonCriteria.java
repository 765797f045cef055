/*
 * Defines a text-input criteria from XML that pairs with a list-style sibling. The two-argument
 * constructor copies the name, query type, core flag, join entries and column entries from another
 * CriteriaFromXML and keeps that object as its sibling. setSibling instead builds a
 * GenericListCriteria from the given object's name, and getWrapper wraps this object together with
 * its sibling's class.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.utilities.DebugSubsystem;

public class GenericComparisonCriteria extends CriteriaFromXML{
	private static DebugSubsystem Debug = new DebugSubsystem(GenericComparisonCriteria.class);

	protected String toStringText = "Generic Comparison Criteria";

	public GenericComparisonCriteria(){
		this.myInputType = CriteriaInputType.TEXT;
	}

	public GenericComparisonCriteria(String name, CriteriaFromXML co) {
		this.myInputType = CriteriaInputType.TEXT;

		setName(name);
		setQueryType(co.getQueryType());
		setCoreFlag(co.getCoreFlag());
		int listSize = co.getJoinDataList().size();
		for(int i = 0; i < listSize; i++) {
			// Entries are added one by one into this object's own lists; the entry objects
			// themselves are shared with co.
			this.joinDataList.add(co.getJoinDataList().get(i));
		}
		int columnListSize = co.getColumnDataList().size();
		for(int i = 0; i < columnListSize; i++){
			this.columnDataList.add(co.getColumnDataList().get(i));
		}

		sibling = co;
	}

	public void setServerSideQueryData() {
		final String METHOD_NAME = "GenericComparisonCriteria: setServerSideQueryData()";
		Debug.enter(METHOD_NAME);

		super.setServerSideQueryData();
		// The joins are read only after the superclass has set its server-side data.
		initJoins();		// Read and create the joins for this object.

		Debug.exit(METHOD_NAME);
	}

	public void setSibling(CriteriaDataObject co) {

		if( co != null) {
			// Only co's name is used; the new list sibling takes this object as its source.
			sibling = new GenericListCriteria(co.getName(), this);

			Debug.finest("Get sibling class" + getSibling());
			Debug.finest("After creating sibling" + sibling.getDebugString());
		}
		else{
			sibling = null;
		}
	}

/**
** In this case, this object does not put up a GUI but rather a list
** so this method returns an instance to the wrapper that created the sibling
** list object
*/
	public CriteriaWrapper getWrapper(){
		// Null when no sibling is set, so callers must handle a missing wrapper.
		if(sibling == null)
			return null;

		return new GenericCriteriaWrapper(getSibling(), this.getClass(), this);
	}



	public String getDebugString() {
		StringBuilder result = new StringBuilder();
    String newLine = System.getProperty("line.separator");

    result.append("String value of class is " + (super.getDebugString()));
		result.append(newLine);

		return result.toString();
	}

	public String toString() {
		return toStringText;
	}

	/**
	 * Replaces the label that toString returns.
	 */
	public void setToString(String text){
		toStringText = text;
	}

}
