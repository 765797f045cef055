/*
 * Runtime exception for a property with no defined value, carrying message key
 * UNDEFINED_PROPERTY_MESSAGE and the property name as its only message parameter.
 */
package com.hp.mx.utilities;

import com.hp.mx.exceptions.MxRuntimeException;

public class MxUndefinedPropertyException extends MxRuntimeException
{
    public MxUndefinedPropertyException(String pPropName)
    {
        super("Property '" + pPropName + "' is undefined. (default)", "UNDEFINED_PROPERTY_MESSAGE");

        setMessageParameterList(new String[] { pPropName } );
    }
}
