package com.hp.mx.core.ldap;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditions of a directory search, all of which must hold. computeSearchFilter() builds
 * the LDAP filter expression with {0}, {1}, ... for the values, which are passed apart as the
 * filter arguments, so the directory escapes them.
 */
public class MxLdapSearchAttributes
{
    /**
     * Conditions are kept in the order they were added; condition i is bound to placeholder {i}.
     */
    private List myAttributes = new ArrayList();
    private String myFilterExpression;
    private Object[] myFilterArguments;

    /**
     * @param attribute the first condition.
     */
    public MxLdapSearchAttributes(MxLdapSearchAttribute attribute)
    {
        add(attribute);
    }

    /**
     * Adds a condition; computeSearchFilter() must be called again afterwards.
     */
    public void add(MxLdapSearchAttribute attribute)
    {
        myAttributes.add(attribute);
    }

    /**
     * Builds the filter expression, e.g. "(attr={0})" for one condition and
     * "(&amp;(attr0={0})(attr1={1}))" for more, and the filter arguments.
     */
    public void computeSearchFilter()
    {
        int count = myAttributes.size();
        StringBuffer expression = new StringBuffer();
        // The arguments are rebuilt on every call, so they match the conditions present at the
        // time of the call.
        myFilterArguments = new Object[count];
        for (int i = 0; i < count; i++) {
            MxLdapSearchAttribute attribute = (MxLdapSearchAttribute) myAttributes.get(i);
            // For example, a second condition on "cn" gives "(cn={1})"; the value itself never
            // enters the expression.
            expression.append('(').append(attribute.getId()).append("={").append(i).append("})");
            myFilterArguments[i] = attribute.getValue();
        }
        // A single condition needs no "&"; two give "(&(objectClass={0})(cn={1}))".
        if (count > 1) {
            expression.insert(0, "(&").append(')');
        }
        myFilterExpression = expression.toString();
    }

    /** @return the filter expression built by computeSearchFilter(). */
    public String getSearchFilterExpression()
    {
        // Null until computeSearchFilter() has run.
        return myFilterExpression;
    }

    /** @return the filter arguments built by computeSearchFilter(). */
    public Object[] getSearchFilterArguments()
    {
        return myFilterArguments;
    }

    /** @return the conditions, for trace messages. */
    public String toDebugString()
    {
        return myAttributes.toString();
    }
}
