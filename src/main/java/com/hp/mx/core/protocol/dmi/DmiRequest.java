/*
 * Builds DMI attribute queries and sends them through native methods in the bdmiintf library. A
 * caller sets the address, RPC type and transport, and may open a persistent handle with connect.
 * It then adds attributes with addDmiAttribute, calls Send and then parseResponseData, and finally
 * calls close. Send uses the persistent handle when one is open and otherwise makes a one-shot
 * native call; native failures are logged and turned into the response "0", which DmiResponse
 * treats as an error.
 */
package com.hp.mx.core.protocol.dmi;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Gets data using the dmi protocol from an agent in the system.
 */
public class DmiRequest 
{
	/**
	 * Zero means no persistent connection is open; connect sets this value and a successful close
	 * resets it.
	 */
	private int dmiHandle = 0;
	private static boolean bLibraryFlag;
	native public String GetDmiData( String netAddress, 
									 String rpcType, 
									 String transportType, 
									 String numberOfItems,
									 String componentNames, 
									 String groupClassNames, 
									 String sameGroupClassNames, 
									 String attributeNames, 
									 String indexes );

	native public int GetDmiHandle( 	String netAddress, 
						String rpcType, 
						String transportType, 
						int enumsString ); 

	native public int FreeDmiHandle( int dmiHandle);

	native public String GetDmiDataPers( 	int dmiHandle, 
						String numberOfItems, 
						String componentNames,
						String groupClassNames, 
						String sameGroupClassNames, 
						String attributeNames, 
						String indexes);

	private String response;
	
	private String rpcType;
	private String transportType;
	private String numberOfItems;
	/**
	 * Counts the attributes added since the last clearRequest and decides whether addDmiAttribute
	 * starts the encoded strings or appends to them.
	 */
	private int numberOfItemsInt = 0;
	private String componentNames;
	private String groupClassNames;
	private String sameGroupClassNames;
	private String attributeNames;
	private String indexes;
	private String netAddress;
	/**
	 * Passed as 1 or 0 to GetDmiHandle; only connect uses it, so the one-shot path in Send does
	 * not receive it.
	 */
	private int enumsOk = 0;
	private DmiResponse parsedResponse = null;

	/**
	 * DebugSubsytem used for debugging.
	 */

	public static DebugSubsystem DmiDebug = new DebugSubsystem ( DmiRequest.class, "DmiApi" ); //$NON-NLS-1$

	static {
		// If the library cannot be loaded, the class still initialises; later native calls then
		// throw UnsatisfiedLinkError, which Send, connect and close catch as Throwable.
		try {
			System.loadLibrary( "bdmiintf" ); 	//$NON-NLS-1$
			bLibraryFlag = true;
		} catch( UnsatisfiedLinkError e ) {
			DebugOutput.log (DmiDebug, 1, "+++ 'bdmiintf.dll' NOT FOUND.  DMI NOT supported !" ); //$NON-NLS-1$
			bLibraryFlag = false;
		}
	}

	/**
	 * Clears the request data.
	 */
	public void clearRequest() {

		// Only per-query data is reset; the address, RPC and transport settings, the enum flag and
		// any open handle survive, so one connection can serve several queries.
		response = null;
		numberOfItems = null;
		componentNames = null;
		groupClassNames = null;
		sameGroupClassNames = null;
		attributeNames = null;
		indexes = null;
		numberOfItemsInt  = 0;
		parsedResponse = null;

	}

	/**
	 * Adds an attribute to the request.
	 * @param componentName The dmi component name
	 * @param attributeName the dmi attribute name
	 */
	public void addDmiAttribute( String componentName, 
								 String groupClassName, 
								 String sameGroupClassName,
								 String attributeName,
								 boolean getWholeTable ) {

		// Each name is encoded as its length in brackets followed by its text, and indexes gets
		// one comma-separated flag per item. Example: adding ("Sys","G","","Name",true) then
		// ("Net","H","","Addr",false) gives componentNames "[3]Sys[3]Net", sameGroupClassNames
		// "[0][0]", indexes "1,0" and numberOfItems "2". Arguments must be non-null because their
		// length is taken.
		if( numberOfItemsInt == 0 ) {
			componentNames = "[" + componentName.length() + "]"  + componentName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			groupClassNames = "[" + groupClassName.length() + "]"  + groupClassName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			sameGroupClassNames = "[" + sameGroupClassName.length() + "]"  + sameGroupClassName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			attributeNames = "[" + attributeName.length() + "]"  + attributeName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			if( getWholeTable ) {
				indexes = "1"; //$NON-NLS-1$
			} else {
				indexes = "0"; //$NON-NLS-1$
			}
		} else {
			componentNames = componentNames + "[" + componentName.length() + "]"  + componentName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			groupClassNames = groupClassNames + "[" + groupClassName.length() + "]"  + groupClassName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			sameGroupClassNames = sameGroupClassNames + "[" + sameGroupClassName.length() + "]"  + sameGroupClassName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			attributeNames = attributeNames + "[" + attributeName.length() + "]"  + attributeName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if( getWholeTable ) {
				indexes = indexes + ",1"; //$NON-NLS-1$
			} else {
				indexes = indexes + ",0"; //$NON-NLS-1$
			}

		}
		numberOfItemsInt++;

		// The string count is rebuilt from the counter, so any value set earlier through
		// setNumberOfItems is overwritten here.
		numberOfItems = "" + numberOfItemsInt; //$NON-NLS-1$
	}
	
	public String getRpcType() {
		return rpcType;
	}

	public void setRpcType(String type) {
		rpcType = type;
	}

	public String getTransportType() {
		return transportType;
	}

	public void setTransportType(String type) {
		transportType = type;
	}

	public String getNumberOfItems() {
		return numberOfItems;
	}

	/**
	 * Sets only the string; the counter that addDmiAttribute uses is unchanged.
	 */
	public void setNumberOfItems(String number) {
		numberOfItems = number;
	}

	public String getComponentNames() {
		return componentNames;
	}

	public void setComponentNames(String names) {
		componentNames = names;
	}

	public String getGroupClassNames() {
		return groupClassNames;
	}

	public void setGroupClassNames(String names) {
		groupClassNames = names;
	}

	public String getSameGroupClassNames() {
		return sameGroupClassNames;
	}

	public void setSameGroupClassNames(String names ) {
		sameGroupClassNames = names;
	}

	public String getAttributeNames() {
		return attributeNames;
	}

	public void setAttributeNames(String names) {
		attributeNames = names;
	}

	public String getIndexes() {
		return indexes;
	}

	public void setIndexes(String idxes) {
		indexes = idxes;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse( String resp ) {
		response = resp;
	}

	public String getNetAddress() {
		return netAddress;
	}

	public void setNetAddress( String address ) {
		netAddress = address;
	}

	public void setUseEnumStrings( boolean enumFlag ) {

		if( enumFlag )
			enumsOk = 1;
		else
			enumsOk = 0;
	}

	/**
	 * Constructor for DmiRequest.
	 */
	public DmiRequest() {

		rpcType = null;
		transportType = null;
		numberOfItems = null;
		componentNames = null;
		groupClassNames = null;
		sameGroupClassNames = ""; //$NON-NLS-1$
		attributeNames = null;
		indexes = null;
		response = null;
		netAddress = null;

	}

	/**
	 * toString is used to log the DMI Call
	 */	
	public String toString() {
		return("DMI TO " + netAddress + ":" + numberOfItems + " Comp >" + componentNames + "< Groups >" + groupClassNames + "< same group >" + sameGroupClassNames + "< Attr >" + attributeNames + "< indexs " + indexes); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	}

	public void Send() {
            // The response reads "0" before the call and again after any thrown failure, so a
            // failed call parses as an error response.
            response = "0"; //$NON-NLS-1$
		
            try {
		// A non-zero handle from connect selects the persistent call, which needs no address or
		// transport; otherwise the one-shot call uses the stored settings each time.
		if( dmiHandle != 0 ) { 
			response = GetDmiDataPers(dmiHandle, 
			 				numberOfItems, 
			 				componentNames,
			 				groupClassNames, 
			 				sameGroupClassNames, 
			 				attributeNames, 
			 				indexes);
		} else {
			response = GetDmiData( 	netAddress, 
									 	rpcType, 
									 	transportType, 
									 	numberOfItems,
									 	componentNames,
									 	groupClassNames, 
									 	sameGroupClassNames, 
									 	attributeNames, 
									 	indexes );
		}
            }
            catch( Throwable t ) {
               DebugOutput.log (DmiDebug,5, "\n\n  +-+-+- Exception from DMI dll (bdmiintf.dll): \n    " + t + "\n\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
               response = "0"; //$NON-NLS-1$
            }
	}

	public DmiResponse parseResponseData() {
		
		// Expects Send to have run: before any Send, or after clearRequest, the response is null,
		// and DmiResponse reads it directly.
		parsedResponse = new DmiResponse( response );
		
		return parsedResponse;
	} 

	/**
	 * Connect to DMI agent
	 */
	public boolean connect() {

		// Any open handle is freed first, so each request object holds at most one handle.
		if( dmiHandle != 0 ) {
			DebugOutput.log( DmiDebug, 15, "WARNING: a connect() was done before a close() on a previous connection" ); //$NON-NLS-1$
			close();
		}

		// All three connection settings must be present before a handle can be requested.
		if ((netAddress == null) || (rpcType == null) || (transportType == null)) {
			DebugOutput.log( DmiDebug, 10, "Set up device and transport information before the DMI connect" ); //$NON-NLS-1$
			return false;
		}

            try {
			dmiHandle = GetDmiHandle(netAddress, rpcType, transportType, enumsOk);
		} catch( Throwable t ) {
			DebugOutput.log (DmiDebug,5, "\n\n  +-+-+- Exception from DMI dll (bdmiintf.dll): \n    " + t + "\n\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			response = "0"; //$NON-NLS-1$
			return false;
		}

		// Returns true whenever the native call does not throw, even if it returns a zero handle;
		// in that case Send falls back to the one-shot call.
		return true; 
	} 

	/**
	 * Close the request.
	 */
	public void close() {

		int status = 0;

		if ( dmiHandle != 0 ) { 
			try {
				// The handle is cleared only after the native free returns, so if the free throws,
				// the handle stays set and finalize will try to free it again.
				status = FreeDmiHandle( dmiHandle );
				dmiHandle = 0;
			} catch( Throwable t ) {
				DebugOutput.log (DmiDebug,5, "\n\n  +-+-+- Exception from DMI close dll (bdmiintf.dll): \n    " + t + "\n\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} 
		} else {
			DebugOutput.log( DmiDebug, 15, "Empty handle on close" ); //$NON-NLS-1$
		}
	}

	protected void finalize() throws Throwable {
	
		// Frees a handle left open by a caller that never called close.
		if (dmiHandle != 0) this.close();
		super.finalize();
	
	}
	
}
