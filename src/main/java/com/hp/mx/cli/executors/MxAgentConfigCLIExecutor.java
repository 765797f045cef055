package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxRemoteException;
import com.hp.mx.cli.scanners.MxGenericCLIScanner;
import com.hp.mx.dtf.MxDTFIfc;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.rmi.MxRMIUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class MxAgentConfigCLIExecutor extends MxCLIExecutor
{
    private final static String TRACER_NAME = "MxAgentConfigCLIExecutor";
    private final static MxTracer DEBUG = new MxTracer(MxAgentConfigCLIExecutor.class);

    /**
     * The first line of a -f file must equal this text, ignoring case and surrounding spaces, to
     * be read as a node list. Otherwise the file is treated as a password file.
     */
    public final String NodeList_File_Header = "MXAGENTCONFIG_NODELIST_FILE";
    public final String NodeList_File_Field_Seperator = ",";

    protected String myPassword;
	protected boolean myHostbased = false;
	protected String myAdminUser;

    /**
     * Each element is a String[] of host, optional user and optional password. Subclasses read
     * index 0 as the host.
     */
    protected ArrayList myHostRecords;		// content is an array of strings holding node info
	protected MxGenericCLIScanner myRecordScanner;

	public MxAgentConfigCLIExecutor()
	{
		super();
		myHostRecords = new ArrayList();

		// create a CLI scanner to parse the file entries
		myRecordScanner = new MxGenericCLIScanner();
	}


    /**
     * Base execution step; subclasses perform the actual work.
     *
     * @exception com.hp.mx.exceptions.MxException  Thrown when execution fails.
     */
    public void execute() throws MxException
    {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Assigns the value of an option to its specific storage container accessible
     * to input validation methods and the appropriate action
     *
     * @param option The specified option
     * @param value The value associated with the specified option
     *
     * @exception com.hp.mx.exceptions.MxException	Thrown when the option is not recognized.
     */
    public void assignArgumentValue(int option, String value) throws MxException
    {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);
        DEBUG.log("Value  = " + (option == 'p' ? "********" : value));
        DEBUG.log("Option = " + option);

        switch (option)
        {
			case 'p':
				myPassword = value;
				break;
			case 'u':
				myAdminUser = value;
				break;
			case 'o':
				// Any value other than "host", in any case, leaves host-based mode off. The value
				// must not be null.
				if (value.toLowerCase().equals("host"))
					myHostbased = true;
				break;
			case 'n':
			{
				// test to see if the entry can be resolved to adress
				String myNodeName = null;
				// The name is checked before it is stored, so an unresolvable -n host fails during
				// option parsing instead of during execution.
				try
				{
					// Get the host IP and InetAddress
					InetAddress addr = InetAddress.getByName(value);
					// Get the host name
					myNodeName = addr.getCanonicalHostName();
				}
				catch (UnknownHostException e)
				{
					myNodeName = null;
				}
				if (myNodeName == null)
				{
					MxInvalidArgumentException e = new MxInvalidArgumentException(value + " is not a recognized hostname.");
					DEBUG.exception(e);
					DEBUG.exit(METHOD_NAME);
					throw e;
				}
				// Hard coding the trio for host, user, and password
				String[] myRecord = {value, "", ""};
				myHostRecords.add(myRecord);
				break;
			}
			case 'f':
			{
				// The value is the password file or a node list file
				setFileReader(value);

				// An empty file adds no records and leaves the password unchanged.
				Collection fileLines = myFileReader.readObjects(myRecordScanner);	// should be avail from super
				Iterator iter = fileLines.iterator();
				String tmpPassword;
				if (iter.hasNext())
				{
					tmpPassword = (String)iter.next();
					if (tmpPassword.trim().equalsIgnoreCase(NodeList_File_Header))
					{	// We have node list file confirmed going to process this
						while (iter.hasNext())
						{
							String line = (String)iter.next();
							// Split the entry into components
							String[] myRecord = line.split(NodeList_File_Field_Seperator);
							for (int i = 0; i <myRecord.length; i++)
								myRecord[i] = myRecord[i].trim();
							myHostRecords.add(myRecord);
						}
					}
					else
					{	// assume that this is a password file; the last entry is used
						// For a password file, the first line counts too, so a one-line file gives
						// that line as the password.
						while (iter.hasNext())
							tmpPassword = (String)iter.next();
						myPassword = tmpPassword;
					}
				}
				break;
			}
			case 's':
            {
                MxDTFIfc myPasswdServer = null;
				// Get the password from the MX server
				try
				{
					// The value 20 is passed through unchanged to getIfc. Any failure to reach the
					// server or get the password becomes MxRemoteException, and the cause is kept
					// only in the trace.
					myPasswdServer = (MxDTFIfc)MxRMIUtil.getIfc("MX_DTFServer", null, 20);
					myPassword = myPasswdServer.getPW(value);
				}
				catch (Exception e)
				{
					DEBUG.log("mxagent rmi server not available");
					DEBUG.exception(e);
					MxRemoteException me = new MxRemoteException();
					throw me;
				}
                break;
            }
			default:
				// The option arrives as an int and is cast back to its character for the message.
				MxInvalidOptionException e = new MxInvalidOptionException((char)option);
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
		}
		DEBUG.exit(METHOD_NAME);
    }


}
