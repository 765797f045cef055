/*
 * Runtime exception for a property whose value does not match, carrying message key
 * INVALID_VALUE_PROPERTY_MESSAGE and the property name as its parameter.
 */
package com.hp.mx.utilities;

import com.hp.mx.exceptions.MxRuntimeException;

public class MxValueMismatchException extends MxRuntimeException
{
    public MxValueMismatchException(String pPropName)
    {
        super("Property '" + pPropName + "' value is mismatch. (default)", "INVALID_VALUE_PROPERTY_MESSAGE");

        setMessageParameterList(new String[] { pPropName } );
    }
}
