package com.hp.mx.utilities.dtf;

/**
 * Session that can also echo commands and messages to an attached logger.
 */
public interface LoggedManagementSessionIfc
    extends ManagementSessionIfc{

	
	//TODO: returning a string means all commands can be combined into one string. This may not be correct for ssh commands. 
	//Need to have separate StringWriters for stdout and stderr
    public String executeAndLogCommand(String command);
	
	/**
	 * Associates a logger object with this management session.
	 * @param logger A logger implementation
	 */
	public void setLogger(Object logger);
	
	public void log(String message);
		
}
