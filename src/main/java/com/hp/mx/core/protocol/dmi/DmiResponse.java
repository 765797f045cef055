/*
 * Parses the raw string returned by DmiRequest.Send into an ordered list of DmiResponseAttr
 * entries. It offers both cursor-style and positional access to them. A response beginning with
 * "0" is flagged as an error and no list is built, so callers must check getIsError before using
 * the accessors.
 */
package com.hp.mx.core.protocol.dmi;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The result of a DmiRequest
 */
public class DmiResponse {

	private Vector DmiValuesVector;
	private int cursorPos = 0;
	private boolean errorInResponse = false;
	
	/**
	 * DebugSubsytem used for debugging.
	 */
	
	public static DebugSubsystem DmiDebug = new DebugSubsystem ( DmiResponse.class, "DmiApi" );


	/**
	 * Constructor for DmiResponse
	 */
	public DmiResponse (String responseBuff) {

	    if (responseBuff.startsWith("0"))  { //$NON-NLS-1$
	    	errorInResponse = true;
	    } else {

	    	// Square brackets act only as separators, so after the first token the tokens
	    	// alternate between a length and a value. Example: "1[3]abc" yields "1", "3" and
	    	// "abc", producing one attribute with length "3" and value "abc".
	    	StringTokenizer myTokenizer = new StringTokenizer(responseBuff, "[]"); //$NON-NLS-1$ //$NON-NLS-2$

	    	String valueLen = ""; //$NON-NLS-1$
	    	String IndexId = ""; //$NON-NLS-1$
	    	int indexIntId = 0;
            boolean isIndex = false;
            int prevIndex = -1;
            DmiResponseAttr attr = null;
            String value = ""; //$NON-NLS-1$

			DmiValuesVector = new Vector(10);
			boolean gotFirstChar = false;
	
			while (myTokenizer.hasMoreTokens()) {

				try {
					if( !gotFirstChar) {
						// Skip over first attr length parts, they seem to be invalid.
						myTokenizer.nextToken();
						gotFirstChar = true;
					}

					valueLen = myTokenizer.nextToken();
					int indexPos;
					// A length token of the form index, 'I', length marks a table row; for
					// example, "2I5" gives index 2 and length 5. If the index part is not a
					// number, the previous index value is kept.
					if( (indexPos = valueLen.indexOf ('I' )) != -1) {

						IndexId = valueLen.substring( 0, indexPos );
						String tmpStr = valueLen.substring( indexPos + 1 );

						DebugOutput.log( DmiDebug, 15, "Parsing Index Data  " + valueLen + " Index is " + IndexId + " LEn " + tmpStr );

						try {
							indexIntId = Integer.parseInt( IndexId );
						} catch ( NumberFormatException ex ) {
							DebugOutput.log ( DmiDebug, 5, "Error parsing DMI Index " + IndexId );
						}

						valueLen = tmpStr;
						isIndex = true;

						
					} else {
						isIndex = false;
						prevIndex = -1;
					}
			
					// A zero length has no value token, so none is consumed.
					if( valueLen.equals ("0")) //$NON-NLS-1$
						value = ""; //$NON-NLS-1$
					else
						value = myTokenizer.nextToken();

					DebugOutput.log( DmiDebug, 10 , "parsing DMI response val len is " + valueLen + " Value " + value + "Index " + IndexId );
					
					if( !isIndex ) {
						attr = new DmiResponseAttr(valueLen, value);			
						DmiValuesVector.addElement( attr );
					} else {
						// Rows are grouped under the entry that started a run: a row whose index
						// is higher than that run's first index becomes a sub-item, and any other
						// row starts a new entry. Example: rows 1, 2, 1 give two entries, with the
						// first holding row 2.
						if( attr != null && prevIndex != -1 && prevIndex < indexIntId ) {
							DmiResponseAttr tmpItem = new DmiResponseAttr(valueLen, value);
							tmpItem.setIndexId( indexIntId );
							attr.AddIndexItem( tmpItem );
						} else {
							attr = new DmiResponseAttr(valueLen, value, indexIntId );
							DmiValuesVector.addElement( attr );	
							prevIndex = indexIntId;
						}
					}
					
					DebugOutput.log( DmiDebug, 10 , "parsing DMI response attr " + DmiValuesVector.size() + " is " + attr );

				} catch ( Exception ex ) {
					// A malformed token is logged and parsing continues with the remaining tokens
					// instead of abandoning the response.
					DebugOutput.log ( DmiDebug, 5, "Error parsing DMI response attr " + DmiValuesVector.size() + " resp " + responseBuff +  " " +  ex);
					ex.printStackTrace();
				}

			}

			myTokenizer = null;
		}
	}
	
	public void setCurPos( int pos ) {
		cursorPos = pos;
	} 
	
	/**
	 * Resets the cursor to the start; getNext then continues from the second entry and returns
	 * null past the end.
	 */
	public DmiResponseAttr getFirst() {
		DmiResponseAttr retVal = null;
		cursorPos = 0;

		if( cursorPos >= DmiValuesVector.size() ) {
			return null;
		}

		retVal = (DmiResponseAttr)DmiValuesVector.elementAt( cursorPos );
		cursorPos++;
		return retVal;
	}

	public DmiResponseAttr getNext() {

		DmiResponseAttr retVal = null;

		if( cursorPos >= DmiValuesVector.size() ) {
			return null;
		}

		retVal = (DmiResponseAttr)DmiValuesVector.elementAt( cursorPos );
		cursorPos++;
		return retVal;

	}

	public void clear() {
		// Replaces the list with an empty one and leaves the cursor and error flag as they are.
		DmiValuesVector = new Vector();
	}

	public Enumeration getItems() {
		return DmiValuesVector.elements();	
	}

	public int getResponseCount() {
		return DmiValuesVector.size();
	}

	public boolean getIsError() {
		return errorInResponse;
	}

	public DmiResponseAttr findResponse( int position )	{
		DmiResponseAttr retVal = null;

		try {
			// Vector.elementAt throws ArrayIndexOutOfBoundsException for a position outside the
			// list, and that case becomes a null result.
			retVal = (DmiResponseAttr)DmiValuesVector.elementAt( position );
		} catch (ArrayIndexOutOfBoundsException e) {}

		return retVal;

	}
}
