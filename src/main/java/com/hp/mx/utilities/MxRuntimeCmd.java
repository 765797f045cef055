package com.hp.mx.utilities;

import java.io.IOException;
import java.util.Vector;

/**
 * This class represents an operating system command.  It allows commands to be built
 * interactively from individual String parameters and delivered as a Vector to the
 * <code>Runtime.exec</code> method as a String[].
 */
public class MxRuntimeCmd
{
	private static final DebugSubsystem DEBUG = new DebugSubsystem(MxRuntimeCmd.class);

	/**
	 * A command to be executed.
	 * The command consists of zero or more Strings, one per parameter.
	 */
	private Vector myCommand = new Vector();

	/**
	 * Construct command.
	 * Start with an empty command to be added to later.
	 */
	public MxRuntimeCmd()
	{}

	/**
	 * Adds a parameter to the command.
	 * @param param parameter to be added to this command
	 */
	public void add(String param)
	{
		myCommand.add(param);
	}

	/**
	 * Returns array of command String parameters for this Command.
	 * @return String[] of command String parameters.
	 */
	public String[] getCommandLine()
	{
		return getCommandLine(myCommand);
	}

	/**
	 * Executes this command using the Runtime.exec method.
	 * @return Process a handle to the process that executes this command
	 * @exception IOException in case of file manipulation problems
	 * @exception SecurityException if a security manager exists and its checkExec
	 *            method doesn't allow the command to be executed.
	 * @exception NullPointerException if this command is null (size zero).
	 * @exception IndexOutOfBoundsException if the command array is empty (has no elements).
	 */
	public Process exec()
	throws IOException, RuntimeException
	{
		return exec(myCommand);
	}

	/**
	 * Empties the contents of this command object so that it may be reused.
	 */
	public void clear()
	{
		myCommand.clear();
	}

	/**
	 * Return string representation of this command.
	 * @return a string containing the concatenation of the strings of
	 * this command.
	 */
	public String toString()
	{
		return myCommand.toString();
	}


	/**
	 * Return a String array for the Runtime.exec method.
	 * @return String[] of command String parameters.
	 */
	public static String[] getCommandLine(Vector cmd)
	{
		String METHOD_NAME = "convert(Vector)";
		DEBUG.enter(METHOD_NAME);

		// Passing a zero-length typed array makes toArray allocate a String[] of the right size;
		// any non-String element throws ArrayStoreException.
		String[] cmdArray = (String[]) cmd.toArray(new String[0]);

		// only the count: the parameters can hold passwords, e.g. keytool's
		if (DEBUG.check(40))
		{
			DEBUG.finest("Command line params [" + cmdArray.length + "]");
		}

		DEBUG.exit(METHOD_NAME);
		
		return cmdArray;
	}

	/**
	 * Executes a command using the <code>Runtime.exec</code> method.  The
	 * command's arguments are provided as a <code>Vector</code> of <code>String</code>
	 * objects.
	 * @param cmd original list of command arguments as command vector
	 * @return handle of the process that executes the specified command on success
	 * @throws IOException in case of file manipulation problems or the specified 
	 * command cannot be run
	 * @throws RuntimeException in case of an internal problem trying to run the 
	 * specified command
	 * @see java.lang.Runtime
	 * @see java.lang.Process
	 */
	public static Process exec(Vector cmd)
	throws IOException, RuntimeException
	{
	String METHOD_NAME = "exec()";
	DEBUG.enter(METHOD_NAME);

	Process p = null;
	Runtime rt = Runtime.getRuntime();
	try
	{
		// An empty command makes Runtime.exec throw IndexOutOfBoundsException, a null element
		// throws NullPointerException; both are logged and rethrown unchanged.
		p = rt.exec(MxRuntimeCmd.getCommandLine(
								cmd));
	}
	catch(IOException ex) {
		
		DEBUG.exception(ex);
		throw ex;
	}
    catch (RuntimeException rex)  //catch runtime exception before throwing it
    {
          DEBUG.exception(rex);
          throw rex;

    }
	DEBUG.exit(METHOD_NAME);
	
	return p;
	}
}
