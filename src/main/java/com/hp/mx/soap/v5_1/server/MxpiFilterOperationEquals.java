package com.hp.mx.soap.v5_1.server;

import com.hp.mx.core.toolmanager.filter.MxFilterOperator_t;
import com.hp.mx.core.toolmanager.filter.MxInvalidFilterException;
import com.hp.mx.core.toolmanager.filter.MxNameValueOperator;

/**
 * Selects an object if the specified attribute exists on the object and is
 * equal to the specified value -XML-- noEmptyArray
 */
public class MxpiFilterOperationEquals extends MxpiFilterOperation {

	public MxpiFilterOperationEquals() {
		super();
	}

	public MxpiFilterOperationEquals(String attributeName, String attributeValue) {

		super(attributeName, attributeValue);
	} 
	
	@Override
	MxNameValueOperator getOperator() throws MxInvalidFilterException {
	    // OPERATOR_EQ compares the named attribute with the value for equality.
	    return new MxNameValueOperator(name, MxFilterOperator_t.OPERATOR_EQ,
                value); 
	}


}
