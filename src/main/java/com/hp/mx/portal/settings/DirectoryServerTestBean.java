package com.hp.mx.portal.settings;

import com.hp.mx.core.ldap.MxLdapConnection;
import com.hp.mx.core.ldap.MxLdapManager;
import com.hp.mx.exceptions.MxErrorDisplay;
import com.hp.mx.exceptions.MxLdapException;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The DirectoryServerTestBean provides faces bound properties and
 * methods for an LDAP connection test.  Parameters for the connection are
 * initialized through the initConnect method.  The doConnect method initiates
 * an LDAP connection to the server, with result messages provided by the
 * following methods:
 * @see #getConnectResultMsg()
 * 
 * Error messages caused by exceptions are cleaned up and reported as usual.
 *
 */
public class DirectoryServerTestBean extends MxBean {
	
	private static DebugSubsystem dbg = new DebugSubsystem(DirectoryServerTestBean.class);
	/**
	 * Per instance: initBean loads the bundle, and so the message locale, for this bean only.
	 */
	private ResourceBundle resBundle = null;
	
	private String connectResultMsg = null;
	private String connectResultDetails = null;
	private MxLoginBean loginBean;
	
	// connect parameters
	private boolean init = false;
	private String serverName = null;
	private int serverPort = 0;
	private boolean useSSL = true;
	private String userName = null;
	/**
	 * Kept in the bean after doConnect and only replaced by the next initConnect call.
	 */
	private String password = null;  // temporarily stored for use once
	
	
	/**
	 * Init method for the DirectoryServerTestBean.
	 * Method must be called to obtain translations
	 * for localized properties.
	 */
	public void initBean(MxLoginBean loginBean) {
		
		this.loginBean = loginBean;
		
		// reset properties
		connectResultMsg = null;
		connectResultDetails = null;
		
		// init translation resource bundle
		resBundle = ResourceBundle.getBundle("com/hp/mx/portal/res/DirectoryServerConfig", loginBean.getLocale());
	}
	
	
	/**
	 * The initConnect method stores the parameters for the LDAP connection.
	 * @param serverName - hostname of the LDAP server
	 * @param serverPort - connection port (String): 1 - 65535
	 * @param useSSL - flag whether to use SSL (open secure LDAP connection)
	 * @param userName - username (or bind DN) for the LDAP connection
	 * @param password - password for the LDAP connection
	 */
	public void initConnect(String serverName, String serverPort, boolean useSSL, String userName, String password) {
		
		this.serverName = serverName;
		this.useSSL = useSSL;
		this.userName = userName;
		this.password = password;
		
		try {
			// Only a non-numeric port marks the bean uninitialised; any integer, including zero or
			// a value outside 1-65535, passes through to the connection attempt.
			this.serverPort = Integer.valueOf(serverPort);
			init = true;
		} catch (NumberFormatException ex) {
			this.serverPort = 0;
			init = false;
		}
	}
	
	/**
	 * This may be used later, if other bean methods want to use
	 * the MxErrors to display error messages (e.g. adding the LDAP
	 * host and version attributes to the optional rendering area
	 * of the error block).
	 * Then, this method should be called in the doConnect() method,
	 * started by the faces action.
	 */
	public void clearAllErrors() {
		
		clearAllErrorMessages();
	}
	
	
	
	/**
	 * Connection test method.
	 * First prepares connection, and then calls connection
	 * factory to open the test connection.
	 * 
	 * This method does not call clearAllErrors, so that its error
	 * messages will be returned in the proper spot on the screen.
	 */
	public void doConnect() {
		
		// Without a valid initConnect the result message becomes an init error; the details from
		// any previous attempt are kept.
		if (init) {
			
			MxLdapConnection conn = null;
			try {
				// reset properties
				connectResultMsg = null;
				connectResultDetails = null;
				
				// Opens a real connection purely to test it; reaching the next line means the bind
				// succeeded, and the finally block closes the connection.
				conn = MxLdapManager.getDefaultManager().getConnection(
							serverName, serverPort, useSSL, userName, password);
				
				connectResultMsg = resBundle.getString("dsConfig.success");
				
			} catch (MxLdapException ex) {
				
				dbg.error(ex.getMessage());
				
				Locale locale = loginBean.getLocale();
				
				connectResultMsg = ex.getLocalizedMessage(locale);
				
				// details for the message block rendering
				connectResultDetails = MxErrorDisplay.getCompleteMessage(
							connectResultMsg, ex.getRootCauseText(locale), ex.getCorrectiveAction(locale), locale);
				
			} finally {
				
				// close the connection
				if (conn != null) {
					conn.close();
					conn = null;
				}
			}
			
		} else {
			connectResultMsg = resBundle.getString("dsConfig.error.init");
		}
	}
	
	
	/**
	 * Method to determine whether a valid test result exists
	 */
	public boolean hasConnectResult() {
		return connectResultMsg != null;
	}
	
	
	/**
	 * Method to get error messages from the connect attempt.
	 */
	public String getConnectResultMsg() {
		// Before any attempt, this returns a generic message; initBean must already have loaded
		// resBundle, or this throws NullPointerException.
		return hasConnectResult() ? connectResultMsg : resBundle.getString("dsConfig.error.result");
	}
	
	
	/**
	 * Method to determine whether test result detail message exists
	 */
	public boolean hasResultDetails() {
		return connectResultDetails != null;
	}
	
	
	/**
	 * Method to get error encountered from the connect attempt.
	 * Used by rendering area of the error message block.
	 */
	public String getConnectResultDetails() {
		return hasResultDetails() ? connectResultDetails : "";
	}
}
