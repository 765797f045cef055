package com.hp.mx.core.querymanager.criteria;

/**
 * Server Role Criteria
 */
public class ServerRoleCriteria extends BaseStringComparisonCriteria {
    static final long serialVersionUID = -532717849172627542L;

    /**
     * Gets the name of the database field of the attribute to be
     *  queried.  This must match the name as returned from the JDBC data
     *  for this field.
     */
    protected String getFieldName() {
	return "ServerRole";
    }

    /**
     * Gets the name of the database table holding the attribute to be
     *  queried.  This must match the name as returned from the JDBC data
     *  for this table.
     */
    protected String getTableName() {
	// The comparison runs against the devContainerAndRole table, so queries using this criteria
	// must include that table.
	return "devContainerAndRole";
    }
}
