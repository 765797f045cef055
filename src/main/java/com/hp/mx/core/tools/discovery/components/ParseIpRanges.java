package com.hp.mx.core.tools.discovery.components;

import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

/**
 *
 *  Class to parse IP address ranges.
 *
 */
public class ParseIpRanges
{

	public ParseIpRanges( )
	{
		this( Locale.getDefault( ) );
	}

	public ParseIpRanges( Locale locale )
	{
		vSubnetMasks = null;
		if ( locale != null )
			myLocale = locale;
		else
			myLocale = Locale.getDefault( );
		setFileInputEnabled( true );
		initialize( );
	}

	public int size( )
	{
		// vSubnetMasks is set up by the constructor through initialize, so it is never null here.
		return vSubnetMasks.size( );
	}

	/**
	 * metod for setting or resetting the file input or not
	 *
	 * @param bEnabled - true enables, false disables
	 */
	public void setFileInputEnabled( boolean bEnabled )
	{
		bFileInputEnabled = bEnabled;
	}

	/**
	 * retrieve the file input state
	 *
	 * @return boolean - true: file input is enabled
	 */
	public boolean isFileInputEnabled( )
	{
		return bFileInputEnabled;
	}

	/**
	 * Test for Valid IP address
	 *
	 * @returns boolean - true: valid IP address given as a String. false: not a valid IP address
	 */
	public boolean isIPValid(String inputIPaddress)
	{
		boolean bSuccess = false;
		try {
			convert(inputIPaddress);
			bSuccess = true;
		} catch ( NumberFormatException e ) {
		}
		return bSuccess;
	}

	/**
	 * look for given IP address in table
	 *
	 * @param ipaddress -- string representation of IP address
	 *
	 * @returns - true --> ip address is found in table, false ip address is not
	 *          found.
	 */
	public boolean isInRange( String ipaddress ) throws NumberFormatException
	{
		boolean bInRange = false;
		NetworkRangeList entry = null;
		long byteAddress = convert( ipaddress );

		for ( int nIndex = 0;
				nIndex < vSubnetMasks.size( );
				++nIndex )
		{
			entry = ( ( NetworkRangeList ) vSubnetMasks.elementAt( nIndex ) );
			bInRange = entry.isInRange( byteAddress );
			if ( bInRange )
				break;
		}
		return bInRange;
	}

	/**
	 * add a complete range list to the parser
	 *
	 * @return boolean - true: everything went well. false: some parsing error occurred.
	 */
	public boolean add( String range, char terminator )
	{
		return OperationOnList( true, range, terminator );
	}

	/**
	 * delete a complete range list from the parser
	 *
	 * @return boolean - true: everything went well. false: some parsing error occurred.
	 * 		  On an error return, any entries that may have been deleted will not be restored.
	 * 		  The Vector is left in an indeterminate state.
	 */
	public boolean delete( String range, char terminator )
	{
		return OperationOnList( false, range, terminator );
	}

	/**
	 * dump Vector to output
	 */
	public void dump( )
	{
		if ( discoveryDebug.check( 10 ) )
		{
			NetworkRangeList entry = null;
			discoveryDebug.log( 10, "====ParseIpRanges()=========================================" );

			for ( int nIndex = 0; nIndex < vSubnetMasks.size( ); ++nIndex )
			{
				entry = ( ( NetworkRangeList ) vSubnetMasks.elementAt( nIndex ) );
				// The & 0xFFFFFFFF mask is an int literal equal to -1, so it leaves the value
				// unchanged. toString only looks at the low 32 bits anyway.
				discoveryDebug.log( 10, "Subnet mask: " + Long.toHexString( entry.getSubnetMask( ) ) + "  :  " + toString( entry.getSubnetMask( ) & 0xFFFFFFFF ) );
				entry.dump( );
			}


			discoveryDebug.log( 10, "====ParseIpRanges()=========================================" );
		}
	}

	/**
	 * get the total number of addresses represented by the parser
	 *
	 * @return long - the count ranges represented by the Vector
	 */
	public long getTotalAddressCount( )
	{
		NetworkRangeList entry = null;
		long nCount = 0;

		for ( int nIndex = 0; nIndex < vSubnetMasks.size( ); ++nIndex )
		{
			entry = ( ( NetworkRangeList ) vSubnetMasks.elementAt( nIndex ) );
			nCount += entry.getTotalAddressCount( );
		}
		return nCount;
	}

	//get the first element from the list.  A true return indicates some data was 
	//	loaded.
	public boolean getFirst( )
	{
		nGetIndex = -1;
		return getNext( );
	}

	//get the next element from the list.  A true return indicates some data was 
	//	loaded.
	public boolean getNext( )
	{
		boolean bSuccess = false;

		// An index of -1 means iteration has not started. After that, each list entry's own cursor
		// is drained before moving on to the next entry in vSubnetMasks.
		if ( nGetIndex == -1 )
		{
			++nGetIndex;
			if ( nGetIndex < vSubnetMasks.size( ) )
			{
				//get first entry from list and advance the pointer
				entryList = ( ( NetworkRangeList ) vSubnetMasks.elementAt( nGetIndex ) );
				entryList.getFirst( );
				bSuccess = true;
			}
		}
		else
		{
			if ( entryList.getNext( ) )
			{
				bSuccess = true;
			}
			else
			{
				++nGetIndex;
				if ( nGetIndex < vSubnetMasks.size( ) )
				{
					entryList = ( ( NetworkRangeList ) vSubnetMasks.elementAt( nGetIndex ) );
					entryList.getFirst( );
					bSuccess = true;
				}
			}
		}
		// The current values are cached only on success. After the end of the list, the getters
		// still return the last entry.
		if ( bSuccess )
		{
			nLowAddress = entryList.getLowAddress( );
			nHighAddress = entryList.getHighAddress( );
			nSubnetMask = entryList.getSubnetMask( );
			addressCount = entryList.getAddressCount( );
		}
		return bSuccess;
	}

	//get the current low value
	public String getLowAddress( )
	{
		return toString( nLowAddress );
	}

	//get the current high value
	public String getHighAddress( )
	{
		return toString( nHighAddress );
	}

	//get the current subnet mask for this entry
	public long getSubnetMask( )
	{
		return nSubnetMask;
	}

	//get the current count of address ranges
	public long getAddressCount( )
	{
		return addressCount;
	}

	//get the Error Status string
	public String getErrorMessageString( )
	{
		return errorMessageString;
	}

	public String getErrorRangeString( )
	{
		return errorRangeString;
	}

	/**
	 * remove all private data and reset internal data structrues.
	 */
	public void removeAllItems( )
	{
		NetworkRangeList entry = null;

		if ( vSubnetMasks != null )
		{
			for ( int nIndex = 0; nIndex < vSubnetMasks.size( ); ++nIndex )
			{
				entry = ( ( NetworkRangeList ) vSubnetMasks.elementAt( nIndex ) );
				entry.removeAllItems();
				entry = null;
			}
			vSubnetMasks.removeAllElements( );
		}
	}

	//convert a long value IP address to a dotted IP address.
	public static String toString( long nAddress )
	{
		String s = "";

		s += ( ( nAddress >> 24 ) & 0xFF ) + ".";
		s += ( ( nAddress >> 16 ) & 0xFF ) + ".";
		s += ( ( nAddress >> 8 ) & 0xFF ) + ".";
		s += ( nAddress & 0xFF );
		return s;
	}

	//convert a String representation of an IP address to a long value
	public static long convert( String input ) throws NumberFormatException
	{
		long IP = 0;
		int hitDots = 0;
		char data[] = input.trim( ).toCharArray( );
		char c;
		int i = 0;
		int b;
		boolean bError = false;
		boolean firstPass = true;

		for ( ; !bError && i < data.length; i++ )
		{
			c = data[i];
			if ( c == ' ' && firstPass )
				continue;
			else if ( c == ' ' && !firstPass )
			{
				bError = true;
				break;
			}
			else if ( c < '0' || c > '9' )
			{
				bError = true;
				break;
			}
			else
			{
				b = 0;
				// The inner loop reads digits until a '.' or the end of the input. It leaves i on
				// the dot, and the outer increment then steps past it.
				while ( c != '.' )
				{
					firstPass = false;
					if ( c == ' ' )
					{
						bError = true;
						break;
					}
					if ( c < '0' || c > '9' )
					{
						bError = true;
						break;
					}
					b = b * 10 + c - '0';
					i++;
					if ( i >= data.length )
						break;
					c = data[i];
					// The test runs after each digit, so an overlong octet stops early instead of
					// growing b without bound.
					if ( b > 255 )
					{
						bError = true;
						break;
					}
				}
				if ( b > 255 )
				{
					bError = true;
					break;
				}
				//the loop increment skips the '.' separator
				IP = ( IP << 8 ) + b;
				hitDots++;
			}
		}
		if ( ( !bError ) && ( hitDots == 4 ) && ( !input.endsWith( "." ) ) && ( IP != 0 ) )
		{
			return IP;
		}
		NumberFormatException e = new NumberFormatException( );
		throw e;
	}

	/**
	 * method to resolve if address is good. This method should not be called with ALL zero values
	 *
	 * @param ipAddress - value to test
	 *
	 * @param mask - subnet mask for the value
	 *
	 * @param nMaskNumberOfOneBits - host id bit count that marks a broadcast address
	 *
	 * @returns boolean - true: the address is good; false: the address is not allowed
	 */
	public static boolean isGoodToPing( long ipAddress, long mask, long nMaskNumberOfOneBits )
	{
		long lHostid;
		boolean bPing = true;

		if ( mask != 0 )
		{
			// Host bits that are all zero mark the network address, and host bits whose one-count
			// equals nMaskNumberOfOneBits mark the broadcast address. Neither is pinged. A mask of
			// 0 (NOBROADCAST) lets every address through.
			lHostid = ipAddress & ~mask;
			if ( lHostid == 0 )
				bPing = false;
			else if ( nMaskNumberOfOneBits == CountOneBits( lHostid ) )
				bPing = false;
		}
		return bPing;
	}

	public static long CountOneBits( long lLong )
	{
		long nCount = 0;
		long lTemp = lLong;

		// Only the low 32 bits are counted, so sign-extended upper bits of a long mask do not
		// inflate the count.
		for ( int nIndex = 0; nIndex < 32; ++nIndex )
		{
			if ( ( lTemp & 0x00000001 ) == 0x00000001 )
				++nCount;
			lTemp >>= 1;
		}
		return nCount;
	}

	public static String getAdvancedDiscoveryDirectory( )
	{
		boolean bSuccess = false;
		File input = null;
		String path = "";
		String returnPath = null;

		try
		{
			// Both the hosts and templates subfolders are created if they are missing. The
			// discovery path is returned only when both exist, otherwise null. In that null case,
			// getPathInFolder's name "null/..." will not resolve.
			input = MxPathProperty.getExpandedFilePath( "DISCOVERY", "hosts" );
			if ( input != null )
			{
				bSuccess = input.exists( );
				if ( !bSuccess )
					bSuccess = input.mkdirs( );
				input = null;
			}
			if(bSuccess)
			{
				input = MxPathProperty.getExpandedFilePath( "DISCOVERY", "templates" );
				if ( input != null )
				{
					bSuccess = input.exists( );
					if ( !bSuccess )
						bSuccess = input.mkdirs( );
					input = null;
				}			
			}
		}
		catch ( SecurityException e )
        {}
		if(bSuccess)
		{
			File tmpFile = MxPathProperty.getExpandedPath( "DISCOVERY" );
			returnPath = tmpFile.getAbsolutePath( );
		}
		return returnPath;
		
	}
	
	private FileInputStream fIn = null;
	private long addressCount;
	private int nGetIndex;
	private Vector vSubnetMasks;
	private long nLow;
	private long nHigh;
	private long myNMask;
	private long nLowAddress;
	private long nHighAddress;
	private long nSubnetMask;
	private int nElementIndex;
	private boolean bUsingFileInput;
	private int nPrevious;
	private boolean bFileInputEnabled;
	private String errorRangeString = "";
	private String errorMessageString = "";
	private String currentFile;
	private NetworkRangeList entryList = null;

	public static DebugSubsystem discoveryDebug = new DebugSubsystem( ParseIpRanges.class );

	private static final int CLASS_A = 0x00;
	private static final int CLASS_B = 0x01;
	private static final int CLASS_C = 0x02;
	private static final int CLASS_D = 0x03;
	private static final int CLASS_E = 0x04;

	private Locale myLocale;
	private MxResourceBean myResourceBean;

	//metod for getting the first range from a string
	private String getFirstRangeImbedded( String range, char terminator )
	{
		nElementIndex = -1;
		nPrevious = -1;
		return nextRangeImbedded( range, terminator );
	}

	//metod for getting the next range from a string
	private String nextRangeImbedded( String range, char terminator )
	{
		String reply = null;
		boolean bLoop = false;
		int nCommentIndex;
		boolean inComment;

		do
		{
			bLoop = false;
			nElementIndex = ( nPrevious + 1 );
			nCommentIndex = 0;
			inComment = false;
			
			while ( nElementIndex < range.length( ) )
			{
				if ( range.charAt( nElementIndex ) == '#' )
					inComment = true;
				// A '#' starts a comment that runs up to the terminator or newline. nCommentIndex
				// cuts that tail off the returned token. Empty tokens are skipped. A final token
				// with no terminator after it is not returned, which is why OperationOnList
				// appends one.
				if ( ( range.charAt( nElementIndex ) == terminator )
						|| ( range.charAt( nElementIndex ) == '\n' ) )
					break;
				if ( inComment )
					++nCommentIndex;
				++nElementIndex;
			}

			if ( nElementIndex < range.length( ) )
			{
				// Returns null once the end is reached, which ends the loop in OperationOnList.
				reply = range.substring( ( nPrevious + 1 ), ( nElementIndex - nCommentIndex ) );
				if ( reply.length( ) == 0 )
					bLoop = true;
			}
			nPrevious = nElementIndex;
		} while ( bLoop );

		return reply;
	}

	//get the next data element for an input file.
	private String nextFileEntry( )
	{
		String wrkStr = "";
		boolean bSuccess = false;
		boolean bIgnoreComment = false;
		boolean bLoop;
		int nChar;

		try
		{
			bLoop = true;
			while ( bLoop )
			{
				nChar = fIn.read( );
				switch ( nChar )
				{
				case -1:
					bLoop = false;
					if ( wrkStr.length( ) > 0 )
						bSuccess = true;
					break;
				case ' ':
				case '\r':
				case '\t':
					break;
				case '\n':
					bIgnoreComment = false;
					if ( wrkStr.length( ) > 0 )
					{
						bLoop = false;
						bSuccess = true;
					}
					break;
				case '#':
					bIgnoreComment = true;
					break;
				default:
					if ( !bIgnoreComment )
						wrkStr += (char)nChar;
				}
			}
		}
		catch ( IOException e )
		{
			bSuccess = false;
		}

		// The stream is closed on end of file or on a read error, so the next call must not read
		// from it.
		if ( !bSuccess )
		{
			try
			{
				fIn.close( );
			}
			catch ( IOException e )
			{}
			fIn = null;
		}
		return wrkStr;
	}

	//internal class data initialization.
	private void initialize( )
	{
		// vSubnetMasks is still null when the constructor calls this, and removeAllItems guards
		// against that.
		removeAllItems( );
		vSubnetMasks = new Vector( 30, 10 );
		fIn = null;
		bUsingFileInput = false;
		nGetIndex = -1;
		errorRangeString = "";
		currentFile = "";
	}

	private void setErrorTextString( String sInput )
	{
		if ( currentFile.length( ) > 0 )
			errorRangeString = currentFile + " " + sInput;
		else
			errorRangeString = sInput;
	}

	private void setErrorMessageString( String sInput )
	{
		if ( sInput.length( ) > 0 )
		{
			if ( myResourceBean == null )
			{
				myResourceBean = new MxResourceBean( myLocale, "ParseIpRanges" );
			}
			// The key is also the fallback text, so a key that is missing from the resource bundle
			// shows up as itself.
			errorMessageString = myResourceBean.getString( sInput, sInput );
		}
		else
			errorMessageString = sInput;
	}

	//parse the input String for the value and mask.
	private boolean parseRangeString( String input )
	{
		String sLow;
		String sHigh;
		boolean bSuccess = false;
		int nIndex;
		String sInput = input;
		String mask = "";

		try {
			setErrorTextString( sInput );
			nLow = -1;
			nHigh = -1;
			myNMask = -1;

			nIndex = sInput.indexOf( ':' );
			if ( nIndex != -1 )
			{
				mask = sInput.substring( nIndex + 1 );
				sInput = sInput.substring( 0, nIndex );
			}

			//split the range and convert the String values to long values
			//		for easer handling and easer debugging
			nIndex = sInput.indexOf( '-' );
			// The message is set before conversion, so a NumberFormatException leaves the matching
			// message in place. It is cleared only on success.
			setErrorMessageString( "addressFormat" );
			if ( nIndex == -1 )
			{
				if ( sInput.length( ) > 0 )
				{
					nLow = convert( sInput );
					nHigh = nLow;
				}
			}
			else
			{
				sLow = sInput.substring( 0, nIndex );
				sHigh = sInput.substring( nIndex + 1 );

				nLow = convert( sLow );
				if ( sHigh.length( ) > 0 )
					nHigh = convert( sHigh );
				else
					nHigh = nLow;
			}

			if ( mask.length( ) > 0 )
			{
				myNMask = 0;
				if ( !mask.equalsIgnoreCase( "NOBROADCAST" ) )
				{
					try
					{
						myNMask = StringHexadecimalToLong( mask );
					}
					catch ( NumberFormatException e )
					{
						setErrorMessageString( "subnetMaskFormat" );
						myNMask = convert( mask );
					}
				}
			}
			else
				//resolve mask where one is not given
			{
				// With no mask given, the mask already stored for this network id is reused, so
				// later entries match earlier ones. The class default is used only when there is
				// none.
				NetworkRangeList entry = findNetworkId( decodeNetworkId( nLow ) );
				if ( entry != null )
					myNMask = entry.getSubnetMask( );
				else
					myNMask = getDefaultSubnetMask( nLow );
			}

			setErrorTextString( "" );
			setErrorMessageString( "" );
			bSuccess = true;
		}
		catch ( NumberFormatException e )
		{
			bSuccess = false;
		}
		return bSuccess;
	}

	//Hexadecimal format string to long value.
	//        string needs to start with '0x'
	private long StringHexadecimalToLong( String sInput ) throws NumberFormatException
	{
		long nMask;
		String s;
		int nLoop;
		Byte b;

		nMask = 0;
		if ( sInput.length( ) < 2 )
		{
			NumberFormatException e = new NumberFormatException( );
			throw e;
		}

		s = sInput.substring( 0, 2 );
		if ( s.equalsIgnoreCase( "0x" ) )
		{
			b = new Byte( ( byte ) 0 );
			for ( nLoop = 2; nLoop < sInput.length( ); ++nLoop )
			{
				// Each hex digit is parsed on its own. A non-hex digit throws
				// NumberFormatException from Byte.valueOf. For example, "0xFFFF0000" gives
				// 0xFFFF0000 with no sign extension.
				b = Byte.valueOf( sInput.substring( nLoop, nLoop + 1 ), 16 );
				nMask = ( nMask << 4 ) + b.intValue( );
			}

		}
		else
		{
			NumberFormatException e = new NumberFormatException( );
			throw e;
		}
		return nMask;
	}

	//given an ip address, returns the default subnet mask for the class
	private long getDefaultSubnetMask( long ipAddress )
	{
		long nMask;

		//convert the mask number to long subnet mask
		switch ( getNetworkClass( ipAddress ) )
		{
		// The constants 0xFF000000 and the others are negative int literals. Widening them to long
		// sign-extends, so the upper 32 bits of nMask are set as well. Masks read through
		// StringHexadecimalToLong do not have those bits, which matters for the equality check in
		// addNewRange.
		case 0:
			nMask = 0xFF000000;
			break;
		case 1:
			nMask = 0xFFFF0000;
			break;
		case 2:
			nMask = 0xFFFFFF00;
			break;
		default:
			nMask = 0xFFFFFFFF;
			break;
		}

		return nMask;
	}

	private boolean addFromFile( String file )
	{
		return OperationOnFile( true, file );
	}

	private boolean deleteFromFile( String file )
	{
		return OperationOnFile( false, file );
	}

	//method to handle adds and deletes of file data.  Processing stops at the first
	//		entry that fails; entries already processed are kept.
	private boolean OperationOnFile( boolean bAdd, String file )
	{
		boolean bSuccess = false;
		int nSavePrevious;
		int nSaveElementIndex;
		String range;

		if ( isFileInputEnabled( ) )
		{
			bUsingFileInput = true;
			currentFile = file;
			// add and delete reenter the range tokenizer for each file line, which overwrites its
			// cursor. The cursor is saved here and restored afterward so that the caller's list
			// can resume.
			nSavePrevious = nPrevious;
			nSaveElementIndex = nElementIndex;
			try
			{
				if ( fIn != null )
				{
					try
					{
						fIn.close( );
					}
					catch ( IOException e )
					{}
					fIn = null;
				}
				String templatePath = getPathInFolder( "/templates/", file );
				if ( templatePath == null )
					throw new FileNotFoundException( file );
				fIn = new FileInputStream( templatePath );
				while ( true )
				{
					range = nextFileEntry( );
					// An empty entry means end of file and counts as success. The first failing
					// line stops processing, and lines already applied stay applied.
					if ( range.length( ) == 0 )
						bSuccess = true;
					else
					{
						if ( bAdd )
							bSuccess = add( range, ';' );
						else
							bSuccess = delete( range, ';' );
						if(bSuccess)
							continue;
					}
					if ( fIn != null )
					{
						try
						{
							fIn.close( );
						}
						catch ( IOException e )
						{}
						fIn = null;
					}
					break;
				}
			}
			catch ( FileNotFoundException e )
			{
				setErrorMessageString( "autoDiscoveryTemplateNotFound" );
				setErrorTextString( "" );
				bSuccess = false;
			}
			nPrevious = nSavePrevious;
			nElementIndex = nSaveElementIndex;
			bUsingFileInput = false;
		}
		currentFile = "";
		return bSuccess;
	}

	/**
	 * method to handler adds and deletes of individual items or list entries.
	 *
	 */
	private boolean OperationOnList( boolean bAdd, String range, char terminator )
	{
		boolean bSuccess;
		String temp;
		HostsFormattedFile hosts2;
		String input;

		bSuccess = false;
		if ( range != null && range.length() > 0 )
		{
			if ( vSubnetMasks == null )
				initialize( );
			input = range.trim( );
			input += terminator;

			temp = getFirstRangeImbedded( input, terminator );

			bSuccess = true;
			while ( bSuccess && temp != null && temp.length( ) > 0 )
			{
				if ( temp.charAt( 0 ) == '@' && isFileInputEnabled( ) )
				{
					if ( !bUsingFileInput )
					{
						if ( bAdd )
							bSuccess = addFromFile( temp.substring( 1 ) );
						else
							bSuccess = deleteFromFile( temp.substring( 1 ) );
					}
					else
					{
						bSuccess = false;
						setErrorMessageString( "noNesting" );
						setErrorTextString( temp );
					}
				}
				else if ( temp.charAt( 0 ) == '$' && isFileInputEnabled( ) )
				{
					String hostsPath = getPathInFolder( "/hosts/", temp.substring( 1 ) );
					if ( hostsPath == null )
					{
						bSuccess = false;
						setErrorMessageString( "autoDiscoveryTemplateNotFound" );
						setErrorTextString( temp.substring( 1 ) );
					}
					else
					{
						hosts2 = new HostsFormattedFile( myLocale );
						hosts2.importFile( hostsPath );
						if ( hosts2.isError( ) )
						{
							bSuccess = false;
							setErrorMessageString( hosts2.getErrorString( ) );
							setErrorTextString( temp.substring( 1 ) );
						}
						else
						{
							bSuccess = hosts2.getFirst( );
							while ( bSuccess )
							{
								String s;

								s = hosts2.getIpAddress( );
								if ( parseRangeString( hosts2.getIpAddress( ) ) )
								{
									addNewRange( bAdd, hosts2.getIpAddress( ) );
								}
								bSuccess = hosts2.getNext( );
							}
							bSuccess = true;
						}
						hosts2 = null;
					}
				}
				else
				{
					bSuccess = parseRangeString( temp );

					if ( bSuccess )
					{
						bSuccess = false;
						// A reversed range fails with "ipRangeErr" rather than being swapped.
						if ( nLow <= nHigh )
							bSuccess = addNewRange( bAdd, temp );
						else
						{
							setErrorMessageString( "ipRangeErr" );
							setErrorTextString( "" );
						}
					}
				}
				temp = nextRangeImbedded( input, terminator );
			}
		}
		return bSuccess;
	}

	private boolean addNewRange( boolean bAdd, String value )
	{
		boolean bSuccess = false;
		long networkid;
		NetworkRangeList entry;

		networkid = decodeNetworkId( nLow );
		entry = findNetworkId( networkid );
		// A mask of 0 stands for NOBROADCAST and is kept as 0. Any other mask is ORed with the
		// class default, so it can never be wider than its class. For example, 10.x with
		// 0x00FF0000 becomes 0xFF000000 | 0x00FF0000.
		if ( myNMask != 0 )
			myNMask = myNMask | getDefaultSubnetMask( nLow );

		if ( entry == null )
		{
			entry = new NetworkRangeList( networkid, myNMask );
			vSubnetMasks.addElement( entry );
			bSuccess = true;
		}
		else
		{
			// All ranges under one network id must share one mask. A differing mask is refused
			// with "resetMask", and no range is added or deleted.
			if ( myNMask == entry.getSubnetMask( ) )
			{
				bSuccess = true;
			}
			else
			{
				setErrorMessageString( "resetMask" );
				setErrorTextString( value );
			}
		}
		if ( bSuccess )
		{
			// The network address itself, with all host bits zero under the class mask, is skipped
			// by starting one higher.
			if ( isNetworkSelf( nLow ) )
				++nLow;

			if ( nLow <= nHigh )
			{
				if ( bAdd )
				{
					entry.AddRangeEntry( nLow, nHigh );
				}
				else
				{
					entry.DeleteRangeEntry( nLow, nHigh );
				}
			}
			else
			{
				// A single network address turns into an empty range after the skip above. That
				// still counts as success, while any other empty range fails.
				if ( !isNetworkSelf( nHigh ) )
					bSuccess = false;
			}
		}
		return bSuccess;
	}

	//build the path of a file in a discovery sub folder; null if the name leads outside it
	private static String getPathInFolder( String folder, String name )
	{
		String directory = getAdvancedDiscoveryDirectory( );
		String path = directory + folder + name;
		try
		{
			// The canonical paths are compared so that a name like "../x" cannot resolve outside
			// the folder. The trailing separator keeps a sibling folder with the same prefix from
			// matching.
			String basePath = new File( directory + folder ).getCanonicalPath( );
			String filePath = new File( path ).getCanonicalPath( );
			if ( filePath.startsWith( basePath + File.separator ) )
				return path;
		}
		catch ( IOException e )
		{}
		return null;
	}

	private boolean isNetworkSelf( long ipAddress )
	{
		boolean bSelf = false;

		if ( ( ipAddress & ~getDefaultSubnetMask( ipAddress ) ) == 0 )
			bSelf = true;
		return bSelf;
	}

	NetworkRangeList findNetworkId( long id )
	{
		NetworkRangeList reply = null;
		NetworkRangeList entry = null;

		for ( int nIndex = 0; nIndex < vSubnetMasks.size( ); ++nIndex )
		{
			entry = ( ( NetworkRangeList ) vSubnetMasks.elementAt( nIndex ) );
			if ( entry.getNetId( ) == id )
			{
				reply = entry;
				break;
			}
		}

		return reply;
	}

	//routine to convert a number IP address to a simple ID number (decoded network ID)
	//	number is and int to represent this simplified Bit class of address
	private static long decodeNetworkId( long ipAddress )
	{
		int nClass;
		long nNetworkId = ipAddress;

		nClass = getNetworkClass( ipAddress );
		switch ( nClass )
		{
		case 0:
			nNetworkId = ( nNetworkId & 0x7F000000L ) >> 24;
			break;
		case 1:
			nNetworkId = ( nNetworkId & 0xFFFF0000L ) >> 16;
			break;
		case 2:
			nNetworkId = ( nNetworkId & 0xFFFFFF00L ) >> 8;
			break;
		default:
			nNetworkId = 0;
			break;
		}
		return nNetworkId;
	}

	//get network class
	private static int getNetworkClass( long ipAddress )
	{
		// Counts the leading one bits of the first octet: 0 for 0-127, 1 for 128-191, 2 for
		// 192-223, 3 for 224-239, 4 or more above that. The shift keeps going until a zero bit
		// shows up. For 0xFF the count stops at 8, because by then bit 0x80 comes from the zeros
		// shifted in.
		int nClass = 0;
		long nTemp;

		for ( nTemp = ipAddress >> 24; ( nTemp & 0x80 ) != 0;
		                               nTemp <<= 1 )
			++nClass;
		return nClass;
	}
}
