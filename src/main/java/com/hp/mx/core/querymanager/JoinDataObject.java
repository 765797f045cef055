package com.hp.mx.core.querymanager;

import com.hp.mx.utilities.MxCMS;

import java.io.Serializable;

/**
 * A table a criteria needs joined into the query: the join kind ("JOIN", "LEFT OUTER JOIN"),
 * the table and the join condition. FilterBuilder joins each table once.
 */
public class JoinDataObject implements Serializable
{
    static final long serialVersionUID = -3504880302963170528L;

    private String myJoinType;

    private String myJoinTable;

    private String myJoinCondition;

    /**
     * @param joinType      "JOIN", "LEFT OUTER JOIN", ...
     * @param joinTable     the table joined
     * @param joinCondition the ON condition
     */
    public JoinDataObject(String joinType, String joinTable, String joinCondition)
    {
        myJoinType = joinType;
        myJoinTable = joinTable;
        myJoinCondition = joinCondition;
    }

    public String getJoinTable()
    {
        return myJoinTable;
    }

    /**
     * @param forceNoTableLock true to read the table without taking locks: on MS SQL the
     *                         join gets the NOLOCK table hint
     * @return the join clause, for example
     *         "LEFT OUTER JOIN IPAddress ON devices.deviceKey = IPAddress.deviceKey"
     */
    public String getFullJoinStatement(boolean forceNoTableLock)
    {
        // Sized for the three parts plus the fixed text: " ", " WITH (NOLOCK)" and " ON " come to
        // 19 characters, within the 20 added.
        StringBuffer sb = new StringBuffer(myJoinType.length() + myJoinTable.length()
                                           + myJoinCondition.length() + 20);
        sb.append(myJoinType).append(" ").append(myJoinTable);
        // The hint is MS SQL syntax, so other databases get the plain join even when
        // forceNoTableLock is set.
        if (forceNoTableLock && MxCMS.isMsSQL()) {
            // The hint has to follow the table name directly, before the ON condition.
            sb.append(" WITH (NOLOCK)");
        }
        sb.append(" ON ").append(myJoinCondition);
        return sb.toString();
    }
}
