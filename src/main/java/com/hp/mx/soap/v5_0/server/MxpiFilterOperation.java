package com.hp.mx.soap.v5_0.server;

import com.hp.mx.core.toolmanager.filter.MxInvalidFilterException;
import com.hp.mx.core.toolmanager.filter.MxNameValueOperator;

/**
 * A filter operation selects objects to be returned by the query command by
 * comparing a named attribute of the object against a value. -XML-- noEmptyArray
 */
public abstract class MxpiFilterOperation extends MxpiAttribute {

    public MxpiFilterOperation() {
    }

    /**
     * The attribute name and value are what getOperator builds the core operator from.
     */
    public MxpiFilterOperation(String attributeName, String attributeValue) {

        super(attributeName, attributeValue);
    }

    /**
     * Builds the core filter operator from this operation's name and value. It may throw
     * MxInvalidFilterException.
     */
    abstract MxNameValueOperator getOperator()
            throws MxInvalidFilterException;

}
