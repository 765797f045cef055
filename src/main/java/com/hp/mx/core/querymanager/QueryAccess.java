/*
 * Defines the query access modes as labelled MxOrderedEnum constants; the static lookups turn a
 * label or an ordinal back into the matching constant through the superclass lookup for this
 * class.
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.utilities.simenum.MxOrderedEnum;

/**
 * Identifies the access mode used for a query.
 */
public class QueryAccess extends MxOrderedEnum {

	/**
	 * Only this constant is given an explicit ordinal; the other constants leave theirs to the
	 * superclass constructor.
	 */
	public static final QueryAccess PRIVATE = new QueryAccess("PrivateViews", 0);

	public static final QueryAccess PUBLIC = new QueryAccess("PublicViews");

	public static final QueryAccess ADMIN_ONLY = new QueryAccess("AdminOnlyViews");

	public static final QueryAccess PUBLIC_PRIVATE = new QueryAccess("PersonalViews");

	private QueryAccess(String label, int ordinal) {
		super(label, ordinal);
	}

	private QueryAccess(String label) {
		super(label);
	}

	public static QueryAccess getByLabel(String label) {
		return (QueryAccess) getByClassAndLabel(QueryAccess.class, label);
	}

	public static QueryAccess getByOrdinal(int ordinal) {
		return (QueryAccess) getByClassAndOrdinal(QueryAccess.class, ordinal);
	}

}
