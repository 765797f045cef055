package com.hp.mx.utilities;

import com.hp.mx.exceptions.MxRuntimeException;

/**
	
	
	Thrown whenever a property key that has already been defined
	is defined again.
	
**/

public class MxDefinedPropertyException extends MxRuntimeException
{
	public MxDefinedPropertyException(String propName)
	{
		// The English text is the fallback; the key and the parameter list serve for localized
		// messages.
		super("Property '" + propName + "' is already defined. (default)"
			,"DEFINED_PROPERTY_MESSAGE");
		setMessageParameterList(new String[] { propName });
	}
}
