/*
 * Manages SSH trust between this station and nodes through MxSshClientUtils and a remote DTF
 * interface. remove(String) deletes stored host keys for every address a name resolves to.
 * addlocal registers local accounts against the target, and add registers a supplied account
 * through the MX_DTFServer interface looked up over RMI. The class holds no instance state, so its
 * methods need no call order. Exceptions from the SSH layer are rethrown as MxConfigException,
 * while failed registrations show only as a false result or a log line.
 */
package com.hp.mx.config;

import com.hp.mx.database.GlobalSettings;
import com.hp.mx.dtf.MxDTFIfc;
import com.hp.mx.dtf.sshClient.MxSshClientUtils;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.rmi.MxRMIUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MxAgentConfig {

  public static final String TRACER_NAME = "MxAgentConfig";
  private static final MxTracer DEBUG = new
    MxTracer(MxAgentConfig.class);

  public MxAgentConfig() { }

  /**
   * Body only enters the tracer and reads listAgents(); it never calls exit and removes nothing.
   */
  public void remove() {
    final String METHOD_NAME = "remove()";
    DEBUG.enter(METHOD_NAME);
    String [] agents = listAgents();
    int count = agents.length;
  }

  public void remove(String targetName) 
  throws MxConfigException {
    final String METHOD_NAME = "remove(node)";
    DEBUG.enter(METHOD_NAME);
    DEBUG.log("host   : " + targetName);

    InetAddress [] hostaddrs = null;
    try {
      // All addresses of the name are resolved. An unknown host is only logged, and the method
      // then returns normally without throwing.
      hostaddrs = InetAddress.getAllByName(targetName);
    } catch (UnknownHostException e) {
      DEBUG.exception(e);
      return;
    }
    int num = hostaddrs.length;
    // Each address has its key removed under four spellings: numeric address, host name, canonical
    // name and its lower-case form. An entry recorded under any of them is therefore removed, and
    // an exception for one address is only logged before the loop goes on with the next.
    for (int i = 0; i < num; i++ ) {
      try {
        String ipAddress = hostaddrs[i].getHostAddress();
        MxSshClientUtils.removeHostKey(ipAddress);
        MxSshClientUtils.removeHostKey(hostaddrs[i].getHostName());
        MxSshClientUtils.removeHostKey(hostaddrs[i].getCanonicalHostName());
        
        //Get the hostname in LowerCase..
        MxSshClientUtils.removeHostKey(hostaddrs[i].getCanonicalHostName().toLowerCase());

      } catch (Exception e) {
        DEBUG.exception(e);
      }
    }
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Returns true only when every serverRegisterLocal call returns true. One false result makes the
   * overall result false, but the remaining accounts are still registered. For example, on a
   * non-Windows host with hostbased false and current user alice, root and then alice are
   * registered with key authentication, and a failure for root still lets alice be tried before
   * false is returned.
   */
  public boolean addlocal(String targetName, boolean bHostbased) 
  throws MxConfigException {
    final String METHOD_NAME = "addlocal()";
    boolean successState = true;
    DEBUG.enter(METHOD_NAME);
    DEBUG.log("Agent   : " + targetName);
    try {
      String currentUser=System.getProperty("user.name"); 
        if(bHostbased == false) {
          String[] users;
          // On Windows three accounts are tried: the configured WindowsAdminUserName (default
          // Administrator), the literal Administrator and the current user. When the setting keeps
          // its default, the same account is registered twice.
          if (MxCMS.isWindows()) {
            users = new String[] {
              GlobalSettings.getProperty("WindowsAdminUserName", 
		    "Administrator"), "Administrator", currentUser
            };
          } else {
            users = new String[]{"root",currentUser};
          }
          // for each user, doing key copying.
          boolean[] regOK = new boolean [] { false, false, false };
          for (int i=0; i < users.length; ++i) {
            DEBUG.log("add local user:" + users[i]);
            regOK[i] = MxSshClientUtils.serverRegisterLocal(targetName, users[i], bHostbased);
            if (!regOK[i])
              successState = false;
          }
        } else {
          // In hostbased mode the current user is registered first, then the administrator or root
          // accounts, each with hostbased set. The current user is not repeated in the second
          // list.
          DEBUG.finer("Config Hostbased Authentication");
          boolean regSuccess = false;
          regSuccess = MxSshClientUtils.serverRegisterLocal(targetName, currentUser, bHostbased);
          DEBUG.finer("Hostbased Authentication Config: Success" );
          if (!regSuccess)
            successState = false;

          String[] users;
          if (MxCMS.isWindows()) {
            users = new String[] {
              GlobalSettings.getProperty("WindowsAdminUserName", 
		    "Administrator"), "Administrator"
            };
          } else {
            users = new String[]{"root"};
          }
          // for each user, doing key copying.
          boolean[] regOK = new boolean [] { false, false, false };
          for (int i=0; i < users.length; ++i) {
            DEBUG.log("add local user:" + users[i]);
            regOK[i] = MxSshClientUtils.serverRegisterLocal(targetName, users[i], bHostbased);
            if (!regOK[i])
              successState = false;
          }
        }
    } catch (MxException e) {
        DEBUG.fine("Failed to register: " + targetName);
        DEBUG.exit(METHOD_NAME);
        throw new MxConfigException(e.getLocalizedMessage()
                                  + e.getRootCauseText(null)
                                  + e.getCorrectiveAction(null));
    }catch (Exception mxe) {
        DEBUG.fine("Failed to register: " + targetName);
        DEBUG.exit(METHOD_NAME);
        throw new MxConfigException(mxe.getLocalizedMessage());
    }

    DEBUG.log("Registered with Agent.");
    DEBUG.exit(METHOD_NAME);
    return successState;
  }

  public void add(String targetName, 
                  String userName, 
                  String password, 
                  boolean bHostbased) 
  throws MxConfigException {
    final String METHOD_NAME = "add()";
    DEBUG.enter(METHOD_NAME);
    DEBUG.log("Agent   : " + targetName);
    try {
      boolean regOK = false;
      // Looks up the MX_DTFServer remote interface through MxRMIUtil. All registrations in this
      // method go through that interface rather than MxSshClientUtils.
      MxDTFIfc sshClient = (MxDTFIfc) MxRMIUtil.getIfc(
              "MX_DTFServer", null,
              20);
      // A null userName skips registration entirely and leaves regOK false, so the method logs a
      // failure and returns without throwing.
      if( null != userName ) {
        // For root or the configured Windows administrator name (compared case-insensitively) in
        // hostbased mode, key authentication is set up first. regOK is then overwritten by the
        // hostbased registration, so only the second result decides success.
        if( ( bHostbased == true) &&
        ( userName.equalsIgnoreCase("root") ||
        userName.equalsIgnoreCase(GlobalSettings.getProperty("WindowsAdminUserName", "Administrator")) ) ) {
          DEBUG.finer("Config user/key authentication for user:" +userName);
          regOK = sshClient.serverRegister(targetName, userName, password, false);
          DEBUG.finer("Config user/key authentication:" + regOK);
        }
        DEBUG.finer("Config hostbased authentication");
        regOK = sshClient.serverRegister(targetName, userName, password, bHostbased);
        DEBUG.finer("Config hostbased authentication:" + regOK);
      }

      // A false registration result is only logged; unlike an exception, it does not produce
      // MxConfigException.
      if (!regOK) {
        DEBUG.log("Failed to register: " + targetName);
        return;
      }
    } catch (MxException e) {
      DEBUG.log("Failed to register: " + targetName);
      DEBUG.exit(METHOD_NAME);
      throw new MxConfigException(e.getLocalizedMessage()
                                  + e.getRootCauseText(null)
                                  + e.getCorrectiveAction(null));
    } catch(Exception mxe) {
      DEBUG.log("Failed to register: " + targetName);
      DEBUG.exit(METHOD_NAME);
      throw new MxConfigException(mxe.getLocalizedMessage());
    }
    DEBUG.log("Registered with Agent.");
    DEBUG.exit(METHOD_NAME);
  }

  public String [] listAgents() {
    final String METHOD_NAME = "listAgents()";
    DEBUG.enter(METHOD_NAME);
    DEBUG.exit(METHOD_NAME);
    return new String[0];
  }


  public boolean checkAuthentication(String nodename, String username) {
    final String METHOD_NAME = "checkAuthentication()";
    DEBUG.enter(METHOD_NAME);
    return (MxSshClientUtils.isSshAuthenticated(nodename, username));
  }
}
