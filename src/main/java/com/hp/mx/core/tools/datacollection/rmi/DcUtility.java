/*
 * Starts and tracks the mxinventory child processes that host the detached data-collection remote
 * objects, finds them through the RMI registry, and reads the client authentication switch from
 * server properties. startDcJVMs records a launch time in milliseconds for each RO kind and passes
 * it to the child on its command line. getSessionMgrIfcRMI adds that same time to the registry
 * name it looks up, so a lookup finds only the child from the latest launch. Process handles,
 * launch times and restart counters are static and shared by every caller. tryToRedo relaunches a
 * child after a failed lookup, shutdown destroys the stored children, and clear forgets one
 * handle.
 */
package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.detached.DetachedDataCollectionProcessIfc;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.MxUndefinedPropertyException;
import com.hp.mx.utilities.osinterfaces.MxOS;
import com.hp.mx.utilities.osinterfaces.MxSyslog_t;
import com.hp.mx.utilities.rmi.MxRMIUtil;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Map;

/**
 *  DcUtility provides helper functions for use by the core and server for
 * handling data collection related functions.
 */
public class DcUtility {

    /**
     * Holds the result of the last getAuthenticationFlag call and is rewritten on each call.
     */
    private static boolean ourAuthenticationEnabledFlag = false;
    private static MxServerProperty ourMxProps = new MxServerProperty();

    public static DebugSubsystem dbg = DcGlobals.roDebug;
    
    public static final String DAEMON_NAME="mxdomainmgr";
    /**
     * Failed relaunch counts from tryToRedo; once a count is above one, tryToRedo stops
     * relaunching that kind.
     */
    public static   int WBEMrestartcnt=0;
    public static   int DMIrestartcnt=0;

    /**
     * Set only after pb.start succeeds, so shutdown can destroy the children.
     */
    private static Process WBEMprocess=null;
    private static Process DMIprocess=null;
    /**
     * Each launch time is both an mxinventory argument and the suffix of the looked-up registry
     * name; it stays zero until startDcJVMs has run for that kind.
     */
    private static long timeStampDMI=0;
    private static long timeStampWBEM=0;
    private final static long MILLISECONDS_PER_SECOND = 1000;
    public static int count=0;
    /**
     *The Method gets the serverside interface of the DetachedRO to the client side callers
     *
     */
    public static DcSessionManagerIfc getSessionMgrIfcRMI(String userName,String RoName) throws RemoteException,
                                                                          MxFailedAuthenticationException, 
                                                                          NotBoundException, 
                                                                          UnknownHostException {
        final String METHOD_NAME = "getSessionMgrIfcRMI(String)";
        dbg.enter(METHOD_NAME);

        // Only "-WBEM" and "-DMI" get a suffix; for example "-WBEM" with timeStampWBEM 12345
        // resolves to "DetachedRO-WBEM12345", and any other name gets an empty suffix.
        String RoNameExt="";
        if (RoName.equals("-WBEM")) RoNameExt=Long.toString(timeStampWBEM);
        if (RoName.equals("-DMI")) RoNameExt=Long.toString(timeStampDMI);
        
        DetachedDataCollectionProcessIfc detachedIfc = null;
        boolean retry=true;
        DcSessionManagerIfc sessionMgrRemoteIfc = null;
        // retry is cleared at the start and end of each pass, so the body runs once and failures
        // leave by throwing.
        while (retry) {
        retry=false;
        try { 
            // Every call waits one second before the first lookup; an interrupt is ignored and the
            // lookup goes ahead.
            int waitPeriod = 1000;
            try {
            	Thread.sleep(waitPeriod);
            }catch (InterruptedException ie) {}
            
            String serverName = "DetachedRO";
            // A name that already starts with "DetachedRO" is used unchanged; otherwise the
            // prefix, RoName and suffix are joined.
            if (RoName.startsWith(serverName)) serverName=RoName;
            else serverName = serverName+RoName+RoNameExt;
            dbg.finer("Asking for secure RMI object "+serverName);
            detachedIfc = (DetachedDataCollectionProcessIfc)MxRMIUtil.getIfc(serverName);
            // A null lookup leads to a relaunch attempt, a syslog error and a 60-second wait
            // (waitPeriod times 60), then one more lookup under the same name.
            if(detachedIfc == null) {
                if(!tryToRedo(RoName)){
                }
                    
                dbg.exit(METHOD_NAME);
                // Log syslog error
                MxOS.syslog(MxSyslog_t.LOG_ERR,DAEMON_NAME+"(error): Received an remote exception doing lookup to RMI registry.");
                
                try {Thread.sleep(waitPeriod * 60);
                	}catch (InterruptedException wie) {}	
                
                detachedIfc = (DetachedDataCollectionProcessIfc)MxRMIUtil.getIfc(serverName);
            }
            
            dbg.finer("Got it!");
            // The user is checked on the remote side; MxFailedAuthenticationException is rethrown
            // unchanged by the handler below.
            sessionMgrRemoteIfc = detachedIfc.getSessionMgrIfcRMI(userName);
            dbg.fine("Authenticated with Secure RMI server.  Retrieved Session Manager Inteface. Yahoo!!");
            dbg.fine("User: "+userName);
            retry=false;
        }catch (MxFailedAuthenticationException e) {
            dbg.exception(e);
            dbg.exit(METHOD_NAME);
            throw e;
        }catch (MxUndefinedPropertyException e) {
            dbg.exception(e);
            dbg.exit(METHOD_NAME);
            throw e;
        }catch (RemoteException e) {
             if(!tryToRedo(RoName)){
             }
             dbg.exception(e);
             dbg.exit(METHOD_NAME);
             // Log syslog error
             MxOS.syslog(MxSyslog_t.LOG_ERR,DAEMON_NAME+"(error): Received an remote exception doing lookup to RMI registry.");
             throw e;
        }catch (NotBoundException e) {
            if(!tryToRedo(RoName)){
             }
            dbg.exception(e);
            dbg.exit(METHOD_NAME);
            // Log syslog error
            MxOS.syslog(MxSyslog_t.LOG_ERR,DAEMON_NAME+"(error): Received an remote exception while doing lookup to RMI registry.");
            throw e;
        }catch (ClassCastException e) {
            dbg.exception(e);
            dbg.exit(METHOD_NAME);
            throw new RemoteException();
        }catch (Exception e) {
            throw new RemoteException();
       }
        }// end while
        dbg.fine("sessionMgrRemoteIfc: " + sessionMgrRemoteIfc);
        dbg.exit(METHOD_NAME);
        return sessionMgrRemoteIfc;
    }
    
    // Return true if we should retry
    public static boolean tryToRedo(String RoName){
        // Steps run in order: a count above one returns false without relaunching, otherwise the
        // kind is relaunched and a failure raises its count. Two failed WBEM relaunches make
        // WBEMrestartcnt 2, and after that every WBEM call returns false at once. Other names
        // return true without doing anything.
        dbg.fine("tryTOReDo: " + RoName);
            if(RoName.equals("-DMI")){
                if (DMIrestartcnt > 1) return false;
            }

            if(RoName.equals("-WBEM")){
                if (WBEMrestartcnt > 1) return false;
              }
              
            if (RoName.equals("-WBEM")) {
                if(!startDcJVMs(WBEMprocess,RoName)){
                    WBEMrestartcnt++;
                    dbg.warning("tryTOReDo: WBEM restart failed");
                    return false;
                }
            }
            if (RoName.equals("-DMI")) {
                if(!startDcJVMs(DMIprocess,RoName)) {
                    DMIrestartcnt++;
                    dbg.warning("tryTOReDo: DMI restart failed");
                    return false;
                }
            }
        
        return true;
    }

    /**
     *Will start all the Data Collection Jvms
     *
     */
    public static boolean startAllDcJVMs() {
        // WBEM is always started and DMI only when os.name is "HP-UX"; on HP-UX the returned
        // status comes from the DMI start alone.
        boolean status = true;
        dbg.fine("WBEM DC process start");
        status = startDcJVMs(WBEMprocess, "-WBEM");

        String osName = System.getProperty("os.name");       
        if ("HP-UX".equals(osName)){
            dbg.fine("HP-UX DMI DC process start");
            status = startDcJVMs(DMIprocess, "-DMI");
        }

        return status;
    }

    /**
     * The handles are left set here; clear resets them one kind at a time.
     */
    public static  void shutdown() {
        if(DMIprocess!=null)
            DMIprocess.destroy();
        if(WBEMprocess!=null)
            WBEMprocess.destroy();
    }

    /**
     * Returns true only if mxinventory is started. The caller's Process argument is unchanged, and
     * the new process goes into the static field for its kind.
     */
    public static boolean startDcJVMs(Process process, String roName) {

        final String METHOD_NAME = "startJvm()";
        dbg.enter(METHOD_NAME);
        Runtime.getRuntime();
		
		String collTimeS = null;
		// The debugger port is 4144 for WBEM and 4145 for DMI. For any other name collTimeS stays
		// null, pb.start throws NullPointerException, and the method returns false.
		int dbgPort = 4144;

        if (roName.equals("-WBEM"))  {
			 timeStampWBEM = System.currentTimeMillis();
			 collTimeS = Long.toString(timeStampWBEM);
			dbg.fine("WBEM time================="+timeStampWBEM);

        } else if (roName.equals("-DMI")) {
			 timeStampDMI = System.currentTimeMillis();
			 collTimeS =Long.toString(timeStampDMI);
			 dbg.fine("DMI time========================="+timeStampDMI);
			 dbgPort = 4145;
        }
        
        // The LBIN path property gives the directory of mxinventory, which gets the RO name and
        // the launch time as two separate arguments.
        File x = MxPathProperty.getExpandedPath("LBIN");
        File path = new File(x, "mxinventory");
        dbg.finer("mxinventory path: "+path.getAbsolutePath());
        String cmd = path.getAbsolutePath() + " " + roName + " " + collTimeS;
        try {            
            ArrayList cmds = new ArrayList();
            cmds.add(path.getAbsolutePath());
            cmds.add(roName);
            cmds.add( collTimeS);

            ProcessBuilder pb = new ProcessBuilder(cmds);

            // we need to set the MX_JVM_OPTS to mxinventory to enable jdb connection
            Map env = pb.environment();
            // 15 is the debug level at which the debugger agent is enabled
            if (dbg.check(15)) {
                dbg.fine("Will start mxinventory in debug mode, attach with debugger to port " + dbgPort);
                String suspend ="n";
                // A suspend=y in the inherited MX_JVM_OPTS is kept, so the child waits for a
                // debugger; otherwise it runs without waiting.
                String curOpts = (String)env.get("MX_JVM_OPTS");
                if (curOpts!= null &&  curOpts.indexOf("suspend=y") != -1)
                    suspend="y";
                // use dbgPort
                env.put("MX_JVM_OPTS", "-agentlib:jdwp=transport=dt_socket,address="+dbgPort+",server=y,suspend="+suspend);
            }
            else if (env.get("MX_JVM_OPTS") != null) {
                // Below debug level 15, inherited JVM options are removed, so the child never
                // starts with a debugger agent it did not ask for.
                env.remove("MX_JVM_OPTS");
            }

            process = pb.start();
            // keep the started process so shutdown() can destroy it
            if (roName.equals("-WBEM")) {
                WBEMprocess = process;
            } else if (roName.equals("-DMI")) {
                DMIprocess = process;
            }
            dbg.fine("started mxinventory JVM " + cmd);
        }catch(IOException e) {
            dbg.exception(e);
            dbg.exit(METHOD_NAME);
            return false;
        }catch(Exception e) {
            dbg.exception(e);
            dbg.exit(METHOD_NAME);
            return false;
        }

        dbg.exit(METHOD_NAME);
        return true;
    }

    /*
     * Determines from the server properties if mx authentication is enabled at the client level.
     * 
     * Return the enabled flag
     */
    public static boolean getAuthenticationFlag() {
        final String METHOD_NAME = "getAuthenticationFlag()";
        dbg.enter(METHOD_NAME);
 
        // "on" or "true" in any case gives true, "off" or "false" gives false, and a missing or
        // other value gives false. For example, "TRUE" yields true and "yes" yields false.
        String authflag = ourMxProps.getProperty("MX_AUTH_ENABLED_CLI");
        if(null == authflag){
            dbg.finer("Property flag does not exist, set it to false");
            ourAuthenticationEnabledFlag = false;
        }else{
            if(authflag.equalsIgnoreCase("on") || authflag.equalsIgnoreCase("true")){
                dbg.finer("Flag is on set it to true");
                ourAuthenticationEnabledFlag=true;
            }else if(authflag.equalsIgnoreCase("off") || authflag.equalsIgnoreCase("false")){
                dbg.finer("Flag is off set it to false");
                ourAuthenticationEnabledFlag=false;
            }else{
                dbg.finer("Flag is set to something else");
                ourAuthenticationEnabledFlag=false;
            }
        }       
        dbg.exit(METHOD_NAME);
        return ourAuthenticationEnabledFlag;
    }
    /**
     * The handle is dropped without destroying the process, so shutdown will not touch that child
     * afterwards; other names are ignored.
     */
    public static void clear(String roName) {
		if (roName.equals("-WBEM"))  {
			WBEMprocess = null;
		} else if (roName.equals("-DMI")) {
			DMIprocess = null;
		}
    }
    
}
