package com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler;

import com.hp.mx.core.protocol.snmp.MibTrap;
import com.hp.mx.core.protocol.snmp.MibVariable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

/**
 * This class is a collection of methods that are used to manage the Mib
 * Editfiles and the associated database items.  This is a subclass of
 * the EditFileDb class.
 *
 * The section of the ".rev" file for Trap Definitions should be in the form:
 *
 * 	#START_TRAPNAME: <TrapName>
 * 		#DESCRIPTION:      <String>
 *		#MSG_FORMATTER:    <String>
 * 		#NOTICE_HANDLER:   <String>
 * 		#SEVERITY:         <String>
 * 		#TYPE:             <String>
 * 		#ENABLE:           <String>
 * 		#CATEGORY:		   <String>
 *	#END_TRAPNAME
 *
 * The section for the Variable information should be in the form:
 *
 * 	#START_VARNAME: <VariableName>
 * 		#DESCRIPTION: <String>
 *	#END_VARNAME
 *
 * There is also a particular header that is expected at the beginning of the
 * file and a terminator expected at the end of the file:
 *
 *	#MIBFILE: <Name of the mibfile>
 * 		<rev items>
 *	#END_MIBFILE
 *
 **/

public class EditFile extends EditFileDb
{
/**
 * Internal constants for identifiing the objects in the database
 **/
	static final int VARIABLE_OBJ = 1;
	static final int TRAP_OBJ = 2;
	static final int END_OBJ = 10;

/**
 * The name of the mib file...
 **/
	String m_mibFilename;


/**
 * MibVariable and MibTrap objects to use while reading and writing these items.
**/
	MibVariable myVariable = new MibVariable();
	MibTrap myTrap = new MibTrap();

    /**
     * The mib directory (MIBS) with a trailing separator, where the compiler reads the mibs.
     */
    public static String getMibDir() {
        return MibCompilerShell.getMibDir();
    }


	/**
	 * utility class - this is for returning a "declaration" where the start of the
	 * section is the itemName and the itemCode is used to determine what type of
	 * object it is.
	 **/
	class typeObject
	{
		int typeCode;
		String itemName;
	}

/**
 * Obtain the declaration header information so that we can determine
 * what type of object we are dealing with at this time...
 *
 * @return the typeObject object setup for the header declaration just found.
 **/
private typeObject getNextDeclHdr()
{
	 typeObject myReturn = new typeObject();

	 try
	 {
		 String line = editFileIn.readLine();
		 while (line != null )
		 {
		 	 if (line.indexOf("#START_VARNAME") != -1)
		 	 {
		 	 	// 15 is the length of "#START_VARNAME:" plus one. It assumes the marker starts the
		 	 	// line; text before the marker shifts the name.
		 	 	myReturn.itemName = line.substring(15).trim();
		 	 	myReturn.typeCode = VARIABLE_OBJ;
		 	 	return myReturn;
		 	 }

		 	 else if (line.indexOf("#START_TRAPNAME") != -1)
		 	 {
		 	 	// 16 is the length of "#START_TRAPNAME:" plus one, with the same start-of-line
		 	 	// assumption as above.
		 	 	myReturn.itemName = line.substring(16).trim();
		 	 	myReturn.typeCode = TRAP_OBJ;
		 	 	return myReturn;
		 	 }

		 	 else if (line.indexOf("#END_MIBFILE") != -1)
			 {
			 	myReturn.itemName = null;
		 	 	myReturn.typeCode = END_OBJ;
		 	 	return myReturn;
			 }

		 	 line = editFileIn.readLine();
		 }
	 }
	 catch (IOException ioe)
	 {
	 }


	 // At end of input or on a read error, typeCode stays 0, which matches none of the known
	 // object types.
	 return (myReturn);
}


	/**
	 * Read the next declaration found in the edit file and handle the
	 * item being read from the file.
	 *
	 * @return the type of the item that was just read from the file.
	 **/
	int readNextDecl()
	{
		// The default of 10 equals END_OBJ, so a header with typeCode 0 (end of input or read
		// error) is reported as the end. That stops the loop in writeMibItemsToDb.
		int type = 10;
		String itemName = null;

		typeObject parseDecl = getNextDeclHdr();
		switch (parseDecl.typeCode)
		{
			case VARIABLE_OBJ:
				myVariable.setVarname(parseDecl.itemName);
				readMibVar(myVariable);
				type = 1;
			break;

			case TRAP_OBJ:
				// The same MibTrap instance is reused for every trap, so defaults are reset before
				// each read. The MibVariable is not reset, so a variable without a description
				// keeps the previous variable's description.
				myTrap.initDefaults();
				myTrap.setTrapname(parseDecl.itemName);
				readTrap(myTrap);
				type = 2;
			break;

			case END_OBJ:
				type = 10;
			break;
		}

		return (type);
	}


	/**
	 * write the header material to the edit file that was just input.
	 *
	 * @param mibname this is the name of the mibfile to use
	 **/
	public void writeHeaderToEditfile(String mibname)
	{
			String line;
			try
			{
				line = "#MIBFILE: " + mibname;
				editFileOut.write(line);
				editFileOut.newLine();
				editFileOut.newLine();
			}
			catch (IOException se)
			{
			}
	}


	/**
	 * Write a trailer to the edit file indicating the end of the file.
	 **/
	public void writeTrailerToEditfile()
	{
			try
			{
				String line;
				line = "#END_MIBFILE";

				editFileOut.write(line);
				editFileOut.newLine ();
			}
			catch (IOException se)
			{
			}
	}


	/**
	 * writeItemsToEditfile
	 *
	 * Move a vector of mib traps/variables to the edit file.
	 *
	 * @param type this indicates the type of items in the vector, either TRAP
	 *			   objects or variable objects
	 * @param objects a vector with the obj items to be output.
	 **/
	public void writeItemsToEditfile(int type, Vector objects)
	{
		// Elements must match the given type or the cast fails. A type other than VARIABLE_OBJ or
		// TRAP_OBJ writes nothing.
		int count = objects.size();
		for(int i=0; i<count; i++)
		{
			if (type == VARIABLE_OBJ)
			{
				writeMibVar((MibVariable)objects.elementAt(i));
			}
			if (type == TRAP_OBJ)
			{
				writeTrap((MibTrap)objects.elementAt(i));
			}
		}
	}


	/**
	 * Get the name of the mib file in use.
	 *
	 * @param editfile The string full path to the edit file
	 *
	 * @return String name of the mib file in use, null if the edit file
	 *         could not be opened
	 **/
	public String getMibName(String editfile)
	{
		String mibFile = null;

		try
		{
			editFileIn = new BufferedReader(new FileReader(editfile));

			// If the file has no "#MIBFILE:" line, readMibName returns null and trim throws a
			// NullPointerException; only FileNotFoundException is caught here. The reader is left
			// open.
			mibFile = readMibName().trim();
		}
		catch (FileNotFoundException fe)
		{
		   mibFile = null;
		}

		return (mibFile);
	}


	/**
	 * Perform dictionary output from database to the mibfile
	 *
	 * @param mibFilename The name of the MIB to read the database for
	 * @param editfile The name of the .rev file inside the mib directory
	 *
	 * @return int always 0
	 **/
	public int initEditfileFromDb(String mibFilename, String editfile)
	{
			// The database returns names. Each name is swapped in place for a loaded MibTrap, so
			// the vector holds MibTrap objects by the time it reaches writeItemsToEditfile.
			Vector trapItems = getAllTrapsByMib(mibFilename);
			int count = trapItems.size();
			MibTrap trapArray[] = new MibTrap[count];
			for(int i=0; i<count; i++)
			{
				trapArray[i] = new MibTrap();
				trapArray[i].getObject(Locale.ENGLISH, (String)trapItems.elementAt(i));
				trapItems.setElementAt(trapArray[i], i);
			}

			Vector varItems  = getAllMibVarsByMib(mibFilename);
			count = varItems.size();
			MibVariable varArray[] = new MibVariable[count];
			for(int i=0; i<count; i++)
			{
				varArray[i] = new MibVariable();
				varArray[i].getObjectInfoByName((String)varItems.elementAt(i));
				varItems.setElementAt(varArray[i], i);
			}

			try
			{
				// The edit file is always created in the mib directory, and the order written is
				// header, traps, variables, trailer. If a write fails, the writer is not closed.
				editFileOut = new BufferedWriter(new FileWriter(getMibDir()+editfile));
				writeHeaderToEditfile(mibFilename);

				writeItemsToEditfile(TRAP_OBJ, trapItems);

				writeItemsToEditfile(VARIABLE_OBJ, varItems);

				writeTrailerToEditfile();

				editFileOut.flush();
				editFileOut.close();
				editFileOut = null;
			}

			catch (FileNotFoundException fe)
			{

			}

			catch (IOException ioe)
			{

			}

		return (0);
	}

/**
 * writeMibItemsToDb - the method to write data from the edit file to
 *					   the database
 *
 * @param editfile The string full path to the .rev file
 *
 * @return int always 0
 **/
public int writeMibItemsToDb(String editfile)
{
	try
	{
		editFileIn = new BufferedReader(new FileReader(editfile));
		int type;

		// Loops until an end marker, end of input or read error; each declaration read fills the
		// shared object before it is written.
		while ((type = readNextDecl()) != END_OBJ)
		{
			switch (type)
			{
			case VARIABLE_OBJ:
				myVariable.writeDatabase();
				break;

			case TRAP_OBJ:
				myTrap.writeDatabase(Locale.ENGLISH);
				break;
			}
		}
	}
		catch (FileNotFoundException fe)
	{
	}

	return (0);
}


/**
 * editfileExists - check whether the edit file for a mib file exists
 *                  in the mib directory
 *
 * @param mibFile the name of the mib file
 *
 * @return boolean true if the edit file exists, false otherwise
 **/
public boolean editfileExists(String mibFile)
{
	if (mibFile == null)
	{
		return (false);
	}

	// convert the name of the mibfile to that of the edit list
	String editFile = mibFile.substring(0,mibFile.length()-3)+"rev";

	File myFile = new File(getMibDir()+editFile);
	return (myFile.exists());
}


   public static void main(String argv[])
   {
   		EditFile vEditFile = new EditFile();

		vEditFile.invokedStandalone = true;
		// argv[0] is required; a missing argument throws ArrayIndexOutOfBoundsException.
		vEditFile.initEditfileFromDb(argv[0],"cpqhost.rev");
   }

/**
 * Instance variables for the class.
**/
private boolean invokedStandalone = false;
  // true when the debug main is called instead of being run from the gui
}
