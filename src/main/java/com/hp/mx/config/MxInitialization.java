/*
 * Creates or removes a marker file named .initialization in the directory resolved from the CONFIG
 * path property. main takes -c to write the fixed lines of ourEasterEggMessage into it through
 * init, or -d to delete it through uninit, and exits with SUCCESS (0) or FAILURE (1). Other code
 * can call getFile or exists to test for the marker. Every method works on the one path fixed in
 * the static initializer.
 */
package com.hp.mx.config;

import com.hp.mx.utilities.MxManagerInitialization;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class MxInitialization
{
    /** 
	 * The path to the .initialization file.
	 */
	private static final File INITIALIZATION_FILE;
	private static final String PATH_PROPERTY = "CONFIG";

	public static String TRACER_NAME = "MxInitialization";
	private static MxTracer DEBUG = new MxTracer(MxInitialization.class);

	private static final int SUCCESS = 0;
	private static final int FAILURE = 1;

	private static final String[] USAGE =
	{
		"usage: MxInitialization -c",
		"       MxInitialization -d"
	};

	/** create the file name **/
	static {
	    // The path is resolved once, at class load, and stored in a final field, so every later
	    // call uses that same location.
	    File path = MxPathProperty.getExpandedPath(PATH_PROPERTY);
		File init = new File(path, ".initialization");
		INITIALIZATION_FILE = init;	
	}
	
	/** 
	 * The lines written into the initialization file.
	 */
	private static final String[] ourEasterEggMessage = 
	{
		"# <><><><>><>><><><><><><><><><><><><><><><><><><><>",
		"#",
		"#   Please do not remove this file.  Otherwise,   ",
		"#   HP Systems Insight Manager will cease to function.",              
		"#",
		"#   HP Systems Insight Manager brought to you by:",
		"#",
		"# <><><><>><>><><><><><><><><><><><><><><><><><><><>",
		"",
		"Product Engineering Team",
		"",
		"Contributors",
		"-----------------------",
		"Contributor 01",
		"Contributor 02",
		"Contributor 03",
		"Contributor 04",
		"Contributor 05",
		"Contributor 06",
		"Contributor 07",
		"Contributor 08",
		"Contributor 09",
		"Contributor 10",
		"Contributor 11",
		"Contributor 12",
		"Contributor 13",
		"Contributor 14",
		"Contributor 15",
		"Contributor 16",
		"Contributor 17",
		"Contributor 18",
		"Contributor 19",
		"Contributor 20",
		"Contributor 21",
		"Contributor 22",
		"Contributor 23",
		"Contributor 24",
		"Contributor 25",
		"Contributor 26",
		"Contributor 27",
		"Contributor 28",
		"Contributor 29",
		"Contributor 30",
		"Contributor 31",
		"Contributor 32",
		"Contributor 33",
		"Contributor 34",
		"Contributor 35",
		"Contributor 36",
		"Contributor 37",
		"Contributor 38",
		"Contributor 39",
		"Contributor 40",
		"Contributor 41",
		"Contributor 42",
		"Contributor 43",
		"Contributor 44",
		"Contributor 45",
		"Contributor 46",
		"Contributor 47",
		"Contributor 48",
		"Contributor 49",
		"Contributor 50",
		"Contributor 51",
		"Contributor 52",
		"Contributor 53",
		"Contributor 54",
		"Contributor 55",
		"Contributor 56",
		"Contributor 57",
		"Contributor 58",
		"Contributor 59",
		"Contributor 60",
		"Contributor 61",
		"Contributor 62",
		"Contributor 63",
		"Contributor 64",
		"Contributor 65",
		"Contributor 66",
		"Contributor 67",
		"Contributor 68",
		"Contributor 69",
		"Contributor 70",
		"Contributor 71",
		"Contributor 72",
		"Contributor 73",
		"Contributor 74",
		"Contributor 75",
		"Contributor 76",
		"Contributor 77",	
		"Contributor 78",
		""
	};

	public static void main( String[] args )
	{
		int result = SUCCESS;

	    MxManagerInitialization.initDebug( "MxInitialization" );

		DEBUG.enter( "MxInitialization.main()");

		// Only args[0] is examined and any further arguments are ignored; for example, "-c extra"
		// still creates the file.
		if ( args.length == 0 ||
			 ! ( args[0].equals( "-c" ) ||
				 args[0].equals( "-d" ) ) )
		{
			System.err.println( "Invalid arguments\n " +
							USAGE[0] + "\n" +
							USAGE[1] );
			DEBUG.exit( "MxInitialization.main()");
			// Exiting here keeps the try block below from reading args[0] when the array is empty.
			System.exit( FAILURE );
		}

		try
		{
			if ( args[0].equals( "-c" ) )
			{
				init();
			}
			else if ( args[0].equals( "-d" ) )
			{
				uninit();
			}
		}
		catch ( IOException e )
		{
			// Only init declares IOException, so a -d run reaches this handler only through an
			// unexpected error and otherwise exits with SUCCESS.
			System.err.println( "IO Exception: " + e.getMessage() );
			DEBUG.exception( e );
			result = FAILURE;
		}

		DEBUG.exit( "MxInitialization.main()");
		System.exit( result );
	}

	//Returns the file to the caller
	public static File getFile()
	{
		return ( INITIALIZATION_FILE );
	}

	//initialize the file
	public static void init() throws IOException
	{
		// FileOutputStream truncates an existing file, so running -c twice leaves a single copy of
		// the lines rather than two.
		FileOutputStream aStream = new FileOutputStream( INITIALIZATION_FILE );
		PrintWriter aPW = new PrintWriter( aStream );

		//Write all the lines to it
		for ( int n = 0; n < ourEasterEggMessage.length; n++ )
		{
            aPW.println( ourEasterEggMessage[n] );
		}

		// Closing the PrintWriter flushes its buffered lines to the stream; without it the file
		// could be left empty or partly written.
		aPW.close();
		aStream.close();
	}

	//Returns true if the flag file exists
	public static boolean exists()
	{
        File initFile = getFile();
		return initFile.exists();
	}

	//uninitialize the file -
	public static void uninit()
	{
		File fl = getFile();
		// Deleting only when the file is present makes -d a no-op when it is already gone. uninit
		// returns nothing, so a caller can confirm removal only by calling exists afterwards.
		if(fl.exists())
		{
			fl.delete();
		}
	}
}
