/*
 * Sets up SSH trust on the local node. configure calls MxAgentConfig.addlocal for the local host
 * name in hostbased mode, and isConfigured asks whether the current JVM user is SSH-authenticated
 * to that host. Failures in configure become warnings rather than exceptions, so the task reports
 * only a false result. unconfigure and update change nothing and return true.
 */
package com.hp.mx.config;

import com.hp.mx.dtf.sshClient.MxSshClientUtils;
import com.hp.mx.utilities.MxGetHostName;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * Configuration Task: perform MxAgentConfig on this local node.
 *
 * @see   com.hp.mx.config.MxConfigurableTask
 */
public class MxConfigTask_AgentConfig
extends MxConfigurableTask {
    
    private static final MxTracer DEBUG =
    new MxTracer(MxConfigTask_AgentConfig.class);
    
    public static final String DESCRIPTION =
    rb.getString( "agentConfig" );
    
    /**
     * Do nothing for the moment...
     * @return true
     */
    public boolean checkConfig()
    throws MxConfigException {
        return true;
    }
    
    public boolean configure()
    throws MxConfigException {
        final String METHOD_NAME = "configure()";
        DEBUG.enter(METHOD_NAME);
        // state stays false when addlocal throws. An exception therefore produces two warnings,
        // the exception's message and then the general warning, before false is returned.
        boolean state = false; // default state
        MxAgentConfig agentConfig = new MxAgentConfig();
        String hostname = MxGetHostName.getHostname();
        try {
            state = agentConfig.addlocal(hostname, true);
        } catch( MxConfigException e ) {
            sendWarning(e.getLocalizedMessage());
        }
        if ( state == false ) {
            // Error type 122 skips setConfigError, so building this warning neither sends an error
            // nor clears the init-config flag. The detail string here is the message key itself.
            MxConfigException e = new MxConfigException(
            MxConfigException.WARNING_MESSAGE,
            "CONFIGURATION_OPERATION_MESSAGE",
            122);
            sendWarning(e.getLocalizedMessage());
        }
        DEBUG.exit(METHOD_NAME);
        return state;
    }
    
    public boolean unconfigure()
    throws MxConfigException {
        final String METHOD_NAME = "unconfigure()";
        DEBUG.enter(METHOD_NAME);
        MxAgentConfig agentConfig = new MxAgentConfig();
        String hostname = MxGetHostName.getHostname();
        DEBUG.exit(METHOD_NAME);
        return true;
    }
    
    public boolean update()
    throws MxConfigException {
        final String METHOD_NAME = "update()";
        DEBUG.enter(METHOD_NAME);
        DEBUG.exit(METHOD_NAME);
        return true;
    }
    
    public String getDescription() {
        return DESCRIPTION;
    }
    
    public boolean isConfigured() {
	final String METHOD_NAME = "isConfigured()";
	DEBUG.enter(METHOD_NAME);
	String hostname = MxGetHostName.getHostname();
	String username= System.getProperty("user.name"); 
	DEBUG.log("hostname:"+hostname+" USER NAME:" + username );
	boolean retval = false;
	retval = MxSshClientUtils.isSshAuthenticated(hostname, username);
	DEBUG.exit(METHOD_NAME+" return with " + retval);
	return retval;
	
     }
    
}
