package com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler;

import com.hp.mx.core.protocol.snmp.MibTrap;
import com.hp.mx.core.protocol.snmp.MibVariable;
import com.hp.mx.core.protocol.snmp.mibmgr.db.DbSql;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * This class is a collection of methods that are used to manage the Mib
 * Editfiles and the associated database items.  This is a subclass of
 * the DbSql class.
 *
 * The data has the form of start and end markers for each item and data
 * fields with keys to represent the particular fields.
 *
 * Below is the layout of the .rev file.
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

public class EditFileDb extends DbSql
{
	// Used to store the serviceProvider and the providerURL for
	// multiple entries since these are shared across traps.
	String providerForFile = null;
	/**
	 * These stay set across traps until the object is discarded, so values from one file carry
	 * into later reads that use the same instance.
	 */
	String serviceEventForFile = null;
	String providerURLForFile = null;



// The file handles which can be used for I/O
	BufferedReader editFileIn;
	BufferedWriter editFileOut;

/**
 * readMibName - read the name of the mib from the edit file
 *
 * @return String name of the mibfile specified, null if not found
 **/
public String readMibName()
{
   String mibName = null;
   try
   {
		int index = -1;

		// read next record.
		String line = editFileIn.readLine();
		while ((line != null ) &&
			   ((index = line.indexOf("#MIBFILE:")) == -1))
		{
			line = editFileIn.readLine();
		}
		if (line != null)
		{
			// 9 is the length of "#MIBFILE:". The result keeps any leading space; callers trim.
			mibName = line.substring(index+9);
		}
   }
   catch (Exception e)
   {
	   mibName = null;
   }

   return (mibName);
}


/**
 * readTrap.
 * Read this trap's information from the edit file into the MibTrap object
 *
 * @param myTrap a MibTrap object to place the trap info into
 *
 * @return boolean always true
 **/
public boolean readTrap(MibTrap myTrap)
{
	try
	{
	    int index = 0;		// temporary index for string parsing

		// read next record and process this trap until the END_TRAPNAME
		// is reached.
		String line = editFileIn.readLine();
		// Cleared for each trap; it is set to true only by the trap that first establishes
		// providerForFile.
		myTrap.bNewProv = false;


		while (line != null)
		{
		    // description:
		    if ((index = line.indexOf("#DESCRIPTION:")) != -1)
		    {
				// The offsets after each key equal the key's length, so the value keeps its
				// leading whitespace.
				myTrap.setDescription(line.substring(index+13));
		    }

		    // message formatter
		    else if  ((index = line.indexOf("#MSG_FORMATTER:")) != -1)
		    {
				myTrap.setMsgFormatString( line.substring(index+15) );
		    }

		    // notice handler
		    else if  ((index = line.indexOf("#NOTICE_HANDLER:")) != -1)
		    {
				myTrap.setNoticeHandlerString( line.substring(index+16) );
		    }

		    // rule handler
		    else if  ((index = line.indexOf("#RULE_HANDLER:")) != -1)
		    {
				// writeTrap stores the notice handler under "#RULE_HANDLER:", so on a round trip
				// the value is read back through setRuleHandlerString.
				myTrap.setRuleHandlerString( line.substring(index+14) );
		    }

		    // trap severity
		    else if  ((index = line.indexOf("#SEVERITY:")) != -1)
		    {
				myTrap.setSeverity( line.substring(index+10) );
		    }

		    // trap type
		    else if  ((index = line.indexOf("#TYPE:")) != -1)
		    {
				myTrap.setType( line.substring(index+6) );
		    }

		    // trap enable
		    else if  ((index = line.indexOf("#ENABLE:")) != -1)
		    {
				myTrap.setEnable( line.substring(index+8) );
		    }

		    // trap category
		    else if  ((index = line.indexOf("#CATEGORY:")) != -1)
		    {
				myTrap.setCategory(line.substring(index+10) );
		    }

		    else if  ((index = line.indexOf("#SERVICE_EVENT:")) != -1)
		    {
			String Str=null;

				Str = line.substring(index+15);
				// substring never returns null, so the "UNDEFINED" branch is never reached.
				if (Str != null)
				{
					Str = Str.trim();
				}
				else
				{
					Str = "UNDEFINED";
				}
					myTrap.setSvcEventEnable(Str);
			}


		    else if  ((index = line.indexOf("#SERVICE_PROVIDER:")) != -1)
		    {
			String Str=null;
				Str = line.substring(index+18);
				// if the string is empty, no provider is set
				if ((Str != null) && (Str.length() > 0))
				{
					Str = Str.trim();

					if (Str.length() <= 0)
					{
					}
					else
					{
						// the first provider found is reused for the rest of the file
						if (providerForFile == null)
						{
							providerForFile = Str.trim();
							myTrap.bNewProv = true;
						}
						else
						{
							myTrap.bNewProv = false;
						}
						myTrap.setSvcProvider(providerForFile);
					}
				}
				else
				{
					myTrap.bNewProv = false;
				}
			}



		    // end of the trap record
		    else if ((line.indexOf("#END_TRAPNAME") != -1) ||
		    		 (line.indexOf("#END_MIBFILE") != -1))
		    {
				break;
		    }


		    line = editFileIn.readLine();
		}

		// fill in unset provider values from those saved for the file
		if (myTrap.getSvcProvider() == "NONE" && providerForFile != null)
		{
			myTrap.setSvcProvider(providerForFile);
		}
		if (myTrap.getSvcProviderUrl() == "NONE" && providerURLForFile != null)
		{
			myTrap.setSvcProviderUrl(providerURLForFile);
		}
		if (myTrap.getSvcEventUrl() == "NONE" && serviceEventForFile != null)
		{
			myTrap.setSvcEventUrl(serviceEventForFile);
		}

	}
	catch (IOException ioe)
	{
	}

	return (true);
}

	// The following routine is used to remove the "$$" delimiters around
	// the service provider info in an edit file entry:
	//		$$xxx$$		returning 		xxx
	private String removeServiceProviderDelimiters(String providerStr)
	{
		char myTempArray[];
		String tempStr;
		int index;

		// make sure there is a string to work with
		if ((providerStr == null) || (providerStr.length() == 0))
		{
			return(providerStr);
		}

		providerStr = providerStr.trim();
		// first make sure we have at least the first set as characters

		if ((index = providerStr.indexOf("$$")) == -1)
		{
			return (providerStr);
		}

		myTempArray = providerStr.toCharArray();
		myTempArray[index++] = ' ';
		myTempArray[index++] = ' ';

        // now check if there is a second set at the end of the string
		if ((index = providerStr.indexOf("$$", index)) == -1)
		{
			return (providerStr);
		}

		// check if there is any characters beyond the string of two $$ chars
		if (index != (providerStr.length()-2))
		{
			return (providerStr);
		}

		// replace the $$ at the index position with blanks...
		myTempArray[index++] = ' ';
		myTempArray[index++] = ' ';
		tempStr = String.valueOf(myTempArray);
		tempStr = tempStr.trim(); // clear the extra blanks
		return (tempStr);
	}

// Parses a service provider line of the form
//
//				xxx,$$PROVIDER_URL=yyy;EVENT_URL=zzz$$
//
// into the provider name, provider URL and event URL of the trap.  Values
// found first are saved and reused for the later traps of the file.

private void parseSvcProvider(MibTrap myTrap, String svcProviderLine)
{
	int index;
	int index2;
	String queryString;
	String providerString = null;
	String providerURL = null;
	String eventString = null;

	// Everything from the last "$$" onward is removed first, so the closing delimiter is gone
	// before the ",$$" search.
	if ((index = svcProviderLine.lastIndexOf("$$")) != -1)
	{
		svcProviderLine = svcProviderLine.substring(0, index);
	}

	// no query part in the line: use the line as the provider name
	if ((index = svcProviderLine.indexOf(",$$")) == -1)
	{

		myTrap.bNewProv = false;
		providerString = svcProviderLine;
		myTrap.setSvcProvider(svcProviderLine);
		if (providerForFile == null)
		{
			providerForFile = providerString;
		}
		if (providerURLForFile != null)
		{
			myTrap.setSvcProviderUrl(providerURLForFile);
		}
		if (serviceEventForFile != null)
		{
			myTrap.setSvcEventUrl(serviceEventForFile);
		}
		return;
	}

			svcProviderLine = removeServiceProviderDelimiters(svcProviderLine);

			if (providerForFile == null)
			{
				// index points at the comma of ",$$". This is taken after delimiter removal, which
				// may shift positions, so the cut depends on the "$$" pair having been stripped at
				// that point.
				providerForFile = svcProviderLine.substring(0, (index-1));
				myTrap.bNewProv = true;
			}

			myTrap.setSvcProvider(svcProviderLine.substring(0, (index-1)));

		// Need to parse out the provider_URL from the line and set it in the trap item
		if ((index = svcProviderLine.indexOf("PROVIDER_URL=")) != -1)
		{
			// 13 is the length of "PROVIDER_URL="; the value runs to the next ';' or to the end of
			// the line.
			queryString = svcProviderLine.substring(index);
			if ((index2 = queryString.indexOf(";")) == -1)
			{
				// skip past "PROVIDER_URL="
				providerURL = queryString.substring(13);
			}
			else
			{
				providerURL = queryString.substring(13,index2);
			}
			myTrap.setSvcProviderUrl(providerURL);

			// save this one for other traps if we haven't set that yet...
			if (providerURLForFile == null)
			{
				providerURLForFile = providerURL;
			}
		}

		else if (providerURLForFile == null)
		{
			// The file-wide URL is marked "NONE" so later traps do not look for it again. This
			// trap receives a null URL.
			providerURLForFile = "NONE";
			myTrap.setSvcProviderUrl(providerURL);
		}


		// Need to parse out the event URL and set it in the trap item
		if ((index = svcProviderLine.indexOf("EVENT_URL=")) != -1)
		{
			queryString = svcProviderLine.substring(index);
			if ((index2 = queryString.indexOf(";")) == -1)
			{
				// 10 is the length of "EVENT_URL=".
				eventString = queryString.substring(10);
			}
			else
			{
				eventString = queryString.substring(10,index2);
			}
			myTrap.setSvcEventUrl(eventString);
			if (serviceEventForFile == null)
			{
				serviceEventForFile = eventString;
			}
		}

		else if (serviceEventForFile == null)
		{
			serviceEventForFile = "NONE";
			myTrap.setSvcEventUrl(serviceEventForFile);
		}

	return;
}

/**
 * writeTrap
 * Write the data about a MibTrap to the edit file.
 *
 * @param myTrap a MibTrap object containing the data for this trap
 *
 * @return boolean true if written, false on a write error
 **/
public boolean writeTrap(MibTrap myTrap)
{
	try
	{
		// A trap or variable with a null name throws a NullPointerException here; only IOException
		// is caught.
		String line = "#START_TRAPNAME: " + myTrap.getTrapname().trim();
		editFileOut.write(line);
		editFileOut.newLine();

		if (myTrap.getDescription() != null)
		{
				line= "#DESCRIPTION: " + myTrap.getDescription().trim();
				editFileOut.write(line);
				editFileOut.newLine();
		}

		if (myTrap.getMsgFormatString() != null)
		{
				line= "#MSG_FORMATTER: " + myTrap.getMsgFormatString().trim();
				editFileOut.write(line);
				editFileOut.newLine();
		}

		if (myTrap.getNoticeHandlerString() != null)
		{
				line= "#RULE_HANDLER: " + myTrap.getNoticeHandlerString().trim();
				editFileOut.write(line);
				editFileOut.newLine();
		}

		if (myTrap.getSeverity() != null)
		{
				line= "#SEVERITY: " + myTrap.getSeverity().trim();
				editFileOut.write(line);
				editFileOut.newLine();
		}

		if (myTrap.getType() != null)
		{
				line= "#TYPE: " + myTrap.getType().trim();
				editFileOut.write(line);
				editFileOut.newLine();
		}

		if (myTrap.getEnable() != null)
		{
				line= "#ENABLE: " + myTrap.getEnable().trim();
				editFileOut.write(line);
				editFileOut.newLine();
		}
		if (myTrap.getCategory() != null)
		{
				line= "#CATEGORY: " + myTrap.getCategory().trim();
				editFileOut.write(line);
				editFileOut.newLine();
		}

		// Every record ends with its end marker and a blank line, which is what readTrap and
		// readMibVar stop on.
		editFileOut.write("#END_TRAPNAME");
		editFileOut.newLine();
		editFileOut.newLine();
	}

	catch (IOException ioe)
	{
		return (false);
	}

	return (true);
}


/**
 * readMibVar.
 * Read this mib variable's information from the edit file into the
 * MibVariable object
 *
 * @param myVar a MibVariable object to place the variable info into
 *
 * @return boolean always true
 **/
public boolean readMibVar(MibVariable myVar)
{
	try
	{
		int index = 0;		// temporary index for string parsing

		String line = editFileIn.readLine();
		for (; line != null;)
		{

		    // description:
		    if ((index = line.indexOf("#DESCRIPTION:")) != -1)
		    {
				myVar.setDescription(line.substring(index+13));
		    }

		    else if  (line.indexOf("#END_VARNAME") != -1)
		    {
				break;
		    }

		    else if  (line.indexOf("#END_MIBFILE") != -1)
		    {
				break;
		    }


		    line = editFileIn.readLine();
		}
	}

	catch (IOException ioe)
	{
	}
	return (true);
}


/**
 * writeMibVar.
 * Write the data about a MibVariable to the edit file.
 *
 * @param myVar a MibVariable object containing the data for this variable
 *
 * @return boolean true if written, false on a write error
 **/
public boolean writeMibVar(MibVariable myVar)
{
	try
	{
		String line = "#START_VARNAME: " + myVar.getVarname().trim();
		editFileOut.write(line);
		editFileOut.newLine();

		if (myVar.getDescription() != null)
		{
				line= "#DESCRIPTION: " + myVar.getDescription().trim();
				editFileOut.write(line);
				editFileOut.newLine();
		}

		editFileOut.write("#END_VARNAME");
		editFileOut.newLine();
		editFileOut.newLine();
	}
	catch (IOException ioe)
	{
		return (false);
	}

	return (true);
}


   public static void main(String argv[])
   {
   		EditFileDb vEditFileDb = new EditFileDb();

		vEditFileDb.invokedStandalone = true;
   }

/**
 * Instance variables for the class.
**/
private boolean invokedStandalone = false;
  // true when the debug main is called instead of being run from the gui
}
