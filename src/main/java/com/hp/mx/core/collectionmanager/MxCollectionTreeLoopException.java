/*
 * Reports a looping collection add under the key COLLECTION_ADD_LOOPING_ERROR.
 */
package com.hp.mx.core.collectionmanager;

import com.hp.mx.exceptions.MxException;

import java.text.MessageFormat;

public class MxCollectionTreeLoopException extends MxException
{
	
	public MxCollectionTreeLoopException(String collName, String memName)
	{
		super( getDefaultMessage( collName, memName ), "COLLECTION_ADD_LOOPING_ERROR", 5 );
		
		super.setMessageParameterList( new String[]{ memName, collName } );
	}



	private static String getDefaultMessage(String collName, String memName)
	{
		String message;

		// The pattern has no placeholders, so the message is the key itself; the names reach
		// callers only through the parameter list, member first.
		message = MessageFormat.format( "COLLECTION_ADD_LOOPING_ERROR", 
			(Object[]) new String[]{memName, collName} );
		return message;
	}
}
