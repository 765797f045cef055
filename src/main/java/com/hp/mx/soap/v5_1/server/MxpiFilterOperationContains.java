/*
 * Builds a contains comparison for filtering: getOperator combines the inherited name and value
 * fields, set through the two-argument constructor, with OPERATOR_CONTAINS in a new
 * MxNameValueOperator, which may throw MxInvalidFilterException.
 */
package com.hp.mx.soap.v5_1.server;

import com.hp.mx.core.toolmanager.filter.MxFilterOperator_t;
import com.hp.mx.core.toolmanager.filter.MxInvalidFilterException;
import com.hp.mx.core.toolmanager.filter.MxNameValueOperator;

public class MxpiFilterOperationContains extends MxpiFilterOperation {

    public MxpiFilterOperationContains() {
    }

    public MxpiFilterOperationContains(String attributeName, String attributeValue) {

        super(attributeName, attributeValue);
    }

    @Override
    MxNameValueOperator getOperator() throws MxInvalidFilterException {
        return new MxNameValueOperator(name,
                MxFilterOperator_t.OPERATOR_CONTAINS, value);
    }
}
