package com.hp.mx.core.querymanager.criteria;

/**
 * <p>
 * The purpose of the wrapper is to provide a single handle to both sides of criteria. The
 * criteriapane will get a list of these across multiple axies, and perform an adt tool tip like
 * operation upon them.
 * 
 */
public class EventCategoryCriteriaWrapper extends BaseCriteriaWrapper
{

	/**
	 * 
	 * @param criteria
	 */
	public EventCategoryCriteriaWrapper(CriteriaDataObject criteria)
	{
		// Pairs this category criteria with EventTypeCriteriaWrapped, matching getSibling.
		super(EventTypeCriteriaWrapped.class, EventCategoryCriteria.class, criteria);
	}
}
