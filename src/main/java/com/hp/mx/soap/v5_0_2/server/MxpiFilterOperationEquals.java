/*
 * Filter operation that selects objects whose named attribute equals the given value, turned into
 * a core operator when the filter is applied.
 */
package com.hp.mx.soap.v5_0_2.server;

import com.hp.mx.core.toolmanager.filter.MxFilterOperator_t;
import com.hp.mx.core.toolmanager.filter.MxInvalidFilterException;
import com.hp.mx.core.toolmanager.filter.MxNameValueOperator;

public class MxpiFilterOperationEquals extends MxpiFilterOperation {
	public MxpiFilterOperationEquals() {
	}

	public MxpiFilterOperationEquals(String name, String value) {
		super(name, value);
	}

	/**
	 * Builds a new equality operator from the inherited name and value on each call, so later
	 * changes to them are picked up.
	 */
	MxNameValueOperator getOperator() throws MxInvalidFilterException {
		return new MxNameValueOperator(name, MxFilterOperator_t.OPERATOR_EQ, value);
	}
}
