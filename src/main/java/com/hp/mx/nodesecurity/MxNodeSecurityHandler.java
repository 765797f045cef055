/*
 * Resolves and stores login credentials for nodes and tasks by protocol name ("snmp", "wbem",
 * "ssh", plus per-task "taskparamN" entries), handing all storage to one lazily created
 * MxNodeAccessController shared by every static method. Each public method first calls
 * verifyCredentialController, then works with credentials keyed by node name (or "@task-id" plus a
 * task key) and protocol. Per-node getters return the node's own value unless the node's defaults
 * mask is set or no value is stored, and otherwise fall back to the protocol's default credential.
 * Setters read the stored credential, update one field or build a new credential whose other field
 * comes from the default, and write only when something changed. Failures are logged and turned
 * into empty strings or null results rather than thrown.
 */
package com.hp.mx.nodesecurity;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Handle security for various protocols and nodes
 */
public class MxNodeSecurityHandler {
	/** Logger */
	private static DebugSubsystem ourDebugLogger = new DebugSubsystem(MxNodeSecurityHandler.class);
    /** login credential controller */
	private static MxNodeAccessController ourNodeAccessController = null;
	
	
	/**
	 * Get the task parameter password
	 * 
	 * @param taskKey
	 * @param paramId
	 * @return
	 */
	public static String getTaskParamCredential(int taskKey, int paramId) {
		// Returned unchanged when the lookup fails, so callers get "" rather than null for a
		// missing task credential.
		String privateValue = "";
		verifyCredentialController();
		try {
			MxCredential taskCred = null;
			// Task credentials reuse the node credential store: the task key becomes the node name
			// and the parameter id the protocol, e.g. task 7, parameter 3 is keyed as node
			// "@task-id7", protocol "taskparam3".
			String taskCredNode = "@task-id" + taskKey;
			String taskCredProto = "taskparam" + paramId;
			taskCred = ourNodeAccessController.getNodeCredential(taskCredNode, taskCredProto);
			// If the controller returns null or is itself null, the NullPointerException raised
			// here is caught by the generic handler below, and the result stays "".
			privateValue = taskCred.getPassword();
		}catch (MxProtocolException e) {
			ourDebugLogger.log(10, " no task credential for task ID "+taskKey);
    		ourDebugLogger.exception(e);
    	}catch (Exception e) {
    		ourDebugLogger.log(10, " -- exception --\n" +e); 
    		ourDebugLogger.exception(e);
		}
		return privateValue;
	}
	
	/**
	 * Set the task parameter password
	 * 
	 * @param taskKey
	 * @param paramId
	 * @param privateVal
	 */
	public static void setTaskParamCredential(int taskKey, int paramId, String privateVal) {
		verifyCredentialController();
		try {
			MxCredential taskCred = null;
			String taskCredNode = "@task-id" + taskKey;
			String taskCredProto = "taskparam" + paramId;
			// Task credentials carry only a secret; every one is stored with the fixed user name
			// "taskuser".
			String taskCredUser = "taskuser";
			taskCred = new MxCredential(taskCredNode, taskCredProto, 
					taskCredUser, privateVal);
			// Builds the same node/protocol key that getTaskParamCredential looks up, so taskKey
			// and paramId must match on both sides.
			ourNodeAccessController.setNodeCredential(taskCred);
		}catch (MxProtocolException e) {
			ourDebugLogger.log(10, " no task credential for task ID "+taskKey);
    		ourDebugLogger.exception(e);
    	}catch (Exception e) {
			ourDebugLogger.log(10, " -- exception --\n" +e); 
			ourDebugLogger.exception(e);
		}
	}
	
	/**
	 * Erase task parameter passwwords
	 * 
	 * @param taskKey
	 */
	public static void deleteTaskParamCredentials(int taskKey) {
		verifyCredentialController();
		try {
			MxCredential taskCred = null;
			String taskCredNode = "@task-id" + taskKey;
			// Collects every credential stored under the task's node name, so all of the task's
			// parameters are removed whatever their paramId.
			List allTaskNodesCred = ourNodeAccessController.listNodeCredentialsByNode(taskCredNode);
			Iterator iter = allTaskNodesCred.iterator();
			while(iter.hasNext()){
				MxCredential delCred = (MxCredential)iter.next();
				// An exception on any delete leaves the loop through the outer catch; credentials
				// later in the list stay stored.
				ourNodeAccessController.deleteNodeCredential(delCred);
			}
		}catch (Exception e) {
			ourDebugLogger.log(10, " -- exception --\n" +e); 
			ourDebugLogger.exception(e);
		}
		
	}
	
	/**
	 * gets the default wbem password
	 * @return
	 */
	public static String getDefaultWbemPassword () {
		// Returns "" instead of null when no default wbem credential could be read.
		MxDefaultCredential defCred = getDefaultWbemCredential();
		if (defCred != null) {
			return defCred.getPassword();
		}
		return "";
	}
	
	/**
     * gets the default wbem user name
     * @return
     */
    public static String getDefaultWbemUserName () {
    	MxDefaultCredential defCred = getDefaultWbemCredential();
    	if (defCred != null) {
    		return defCred.getUsername();
    	}
        return "";
    }
	
	/**
	 * gets the default wbem credential
	 * @return
	 */
	public static MxDefaultCredential getDefaultWbemCredential() {
		MxDefaultCredential defWinCred = null;
		verifyCredentialController();
		try {
			// Default credentials are keyed by protocol name only: "wbem" here, "snmp" and "ssh"
			// in the sibling methods.
			defWinCred = ourNodeAccessController.getDefaultNodeCredential("wbem");
		}catch (MxProtocolException e) {
			ourDebugLogger.log(10, " -- no wbem credential defined in the nodesecurity.xml file --\n" +e); 
    		ourDebugLogger.exception(e);
    	}catch (Exception e) {
    		ourDebugLogger.log(10, " -- exception --\n" +e); 
    		ourDebugLogger.exception(e);
		}
		// null when the controller is missing or holds no wbem default; the string getters map
		// that to "".
		return defWinCred;
	}
	
	/**
	 * Returns the default read community string. If one is not defined in the
	 * nodesecurity.xml use the global property default and look for the first
	 * one if multiple are given. If none is given use "public" as the default.
	 * 
	 * @return
	 */
	public static String getDefaultSnmpReadCommunity(){
		// The SNMP default keeps the read community in the user name field and the write community
		// in the password field; the fallback to global settings happens inside
		// getDefaultSnmpCredential.
		MxDefaultCredential defCred = getDefaultSnmpCredential();
		if (defCred != null) {
	    	return defCred.getUsername();
	    }
	    return "";
	}
	
	/**
	 * Returns the default write community string. If one is not defined in the
	 * nodesecurity.xml use the global property default. If none is given use
	 * "private" as the default.
	 * 
	 * @return
	 */
	public static String getDefaultSnmpWriteCommunity(){
		// The write community is read from the password field of the same default credential.
		MxDefaultCredential defCred = getDefaultSnmpCredential();
		if (defCred != null) {
	    	return defCred.getPassword();
	    }
	    return "";
	}

	/**
     * gets the default snmp credential, creating it from the global settings
     * if none is defined
     * @return
     */
    public static MxDefaultCredential getDefaultSnmpCredential() {
        MxDefaultCredential defSnmpCred = null;
        verifyCredentialController();
        try {
            defSnmpCred = ourNodeAccessController.getDefaultNodeCredential("snmp");
        }catch (MxProtocolException e) {
            ourDebugLogger.log(10, " -- no wbem credential defined in the nodesecurity.xml file --\n" +e); 
            ourDebugLogger.exception(e);
        }catch (Exception e) {
            ourDebugLogger.log(10, " -- exception --\n" +e); 
            ourDebugLogger.exception(e);
        }
        // Unlike the wbem and ssh defaults, a missing SNMP default is built from global settings
        // instead of being returned as null, so this method never returns null.
        if (defSnmpCred == null) {
            // The read setting may list several community names separated by ';' or ','; only the
            // first one is used.
            String snmpStringNameList = GlobalSettings.getProperty((
                    "SnmpCommunityString"), "public");

            String DefaultControlCommunityName = GlobalSettings.getProperty(
                    "SnmpControlCommunityString", "private");

            // Kept when the list yields no tokens, e.g. a property value of ";,".
            String DefaultCommunityName = "public";

            // For "comm1;comm2,comm3" the tokenizer yields comm1, comm2 and comm3, and
            // DefaultCommunityName becomes comm1.
            StringTokenizer myTokenizer = new StringTokenizer(snmpStringNameList,
                    ";,");
            if (myTokenizer.hasMoreTokens()){
                try {
                    DefaultCommunityName = myTokenizer.nextToken();
                }catch (Exception e){
                }
            }
            // The read community goes in the user name slot and the write community in the
            // password slot, matching how getDefaultSnmpReadCommunity and
            // getDefaultSnmpWriteCommunity read them back.
            defSnmpCred = new MxDefaultCredential("snmp",
                    DefaultCommunityName, DefaultControlCommunityName);
            try {
                // Stores the built default so later lookups can find it; if storing fails, the
                // credential is still returned for this call.
                ourNodeAccessController.setDefaultNodeCredential(defSnmpCred);
            }catch (MxProtocolException e) {
                ourDebugLogger.log(10, " -- no wbem credential defined in the nodesecurity.xml file --\n" +e); 
            }catch (Exception e) {
                ourDebugLogger.log(10," Could not set wbem password exception --\n" +e); 
                ourDebugLogger.exception(e);
            }
        }
        return defSnmpCred;
    }
    


	
	/**
	 * gets the default SSH password
	 * @return
	 */
	public static String getDefaultSSHPassword () {
		MxDefaultCredential defCred = getDefaultSSHCredential();
		if (defCred != null) {
			return defCred.getPassword();
		}
		return "";
	}
	
	/**
     * gets the default SSH user name
     * @return
     */
    public static String getDefaultSSHUserName () {
    	MxDefaultCredential defCred = getDefaultSSHCredential();
    	if (defCred != null) {
    		return defCred.getUsername();
    	}
        return "";
    }
	
	/**
	 * gets the default SSH credential
	 * @return
	 */
	public static MxDefaultCredential getDefaultSSHCredential() {
		MxDefaultCredential defCred = null;
		verifyCredentialController();
		try {
			// A missing ssh default is not built from settings; defCred stays null and the string
			// getters return "".
			defCred = ourNodeAccessController.getDefaultNodeCredential("ssh");
		}catch (MxProtocolException e) {
			ourDebugLogger.log(10, " -- no ssh credential defined in the nodesecurity.xml file --\n" +e); 
    		ourDebugLogger.exception(e);
    	}catch (Exception e) {
			ourDebugLogger.log(10, " -- exception --\n" +e); 
    		ourDebugLogger.exception(e);
		}
		return defCred;
	}

	/**
     * sets up the controller for the security
     *
     */
    private static synchronized void verifyCredentialController(){
    	// Lazy initialization under the class lock: the first successful caller sets the
    	// controller, and later callers skip this block. If the factory throws, the field stays
    	// null and the next call tries again. Every use of the field elsewhere sits in a try block
    	// catching Exception, so a null controller ends up logged, and the caller gets an empty or
    	// default result.
    	if (ourNodeAccessController == null) {
    		try{
                // The constructed factory instance is discarded; the controller comes from the
                // static getter on the next line.
                new MxNodeAccessControllerFactory();
                // Assigned only when the getter returns without throwing.
                ourNodeAccessController = MxNodeAccessControllerFactory.getNodeAccessController();
    		}catch (MxProtocolException e) {
    			ourDebugLogger.log(10, " -- no wbem credential defined in the nodesecurity.xml file --\n" +e); 
        		ourDebugLogger.exception(e);
        	}catch (Exception e) {
    			ourDebugLogger.log(10, " -- exception --\n" +e); 
        		ourDebugLogger.exception(e);
    		}
		}
    }
    
    /**
     * Get the snmp string for use with device control
     * @param theNode
     * @return
     */
    public static String getSnmpControlCommunityString(MxNode theNode) {
        // Assertions run only when enabled; without them a null node fails at getDefaultsMask.
        assert theNode != null;
        verifyCredentialController();
        // When getDefaultsMask(2) is true, the node's own credential is skipped and the default
        // write community is returned; each per-node getter tests its own mask value (1, 2, 64,
        // 128 or 256).
        if (!theNode.getDefaultsMask(2)) {
            MxCredential snmpCred = null;
            try {
                // Any lookup failure is swallowed and treated like a missing credential, which
                // leads to the default below.
                snmpCred = ourNodeAccessController.getNodeCredential(theNode.getNetworkName(),"snmp");
            }catch (Exception ex) {
                
            }
            // A stored credential whose password is null also falls through to the default write
            // community.
            if (snmpCred != null) {
                if (snmpCred.getPassword() != null) {
                    ourDebugLogger.log(15, "Device write comm string used ");
                    return snmpCred.getPassword();
                }
            }
        }
        return getDefaultSnmpWriteCommunity();
    }
    
    /**
     * Set the snmp string for use with device control
     * @param theNode
     * @param snmpControlCommunityString
     */
    public static void setSnmpControlCommunityString(MxNode theNode, String snmpControlCommunityString) {
        assert theNode != null;
        assert snmpControlCommunityString != null;
        verifyCredentialController();
        MxCredential snmpCred = null;
        // Tracks whether the store needs a write; setting the value that is already stored causes
        // no setNodeCredential call.
        boolean changed = false;
        try {
            snmpCred = ourNodeAccessController.getNodeCredential(theNode.getNetworkName(),"snmp");
        }catch (Exception ex) {
            
        }
        // An existing credential is changed in place, keeping its read community (user name).
        if (snmpCred != null) {
            if (!snmpCred.getPassword().equals(snmpControlCommunityString)) {
                snmpCred.setPassword(snmpControlCommunityString);
                changed = true;
            }
        }else {
            // The node's GUID, when present, is passed as a string to the new credential;
            // otherwise null is passed.
            String nodeGuid = null;
            if (theNode.getGUID() != null) {
                nodeGuid = theNode.getGUID().toString();
            }
            // A node without an SNMP credential gets a new one whose read community is copied from
            // the current default, e.g. with defaults public/private, setting "ctl" stores read
            // "public", write "ctl".
            snmpCred = new MxCredential(theNode,"snmp",getDefaultSnmpReadCommunity(),snmpControlCommunityString,nodeGuid);
            changed = true;
        }
        if (changed) {
            try {
                ourNodeAccessController.setNodeCredential(snmpCred);
            }catch (MxProtocolException e) {
                ourDebugLogger.log(10, " -- no wbem credential defined in the nodesecurity.xml file --\n" +e); 
            }catch (Exception e) {
                ourDebugLogger.log(10," Could not set snmp write com password exception --\n" +e); 
                ourDebugLogger.exception(e);
            }
        }
    }
    
    /**
     * returns the snmp monitor credential 
     * @param theNode
     * @return
     */
    public static String getSnmpMonitorCommunityString(MxNode theNode) {
        assert theNode != null;
        verifyCredentialController();
        // Mask value 1 governs the read community; when set, the default read community is used.
        if (!theNode.getDefaultsMask(1)) {
            MxCredential snmpCred = null;
            try {
                snmpCred = ourNodeAccessController.getNodeCredential(theNode.getNetworkName(),"snmp");
            }catch (Exception ex) {
                
            }
            if (snmpCred != null) {
                // The read community is the credential's user name field.
                if (snmpCred.getUsername() != null) {
                    ourDebugLogger.log(15, "Device comm string used ");
                    return snmpCred.getUsername();
                }
            }
        }
        // Reached when the mask is set, no credential is stored, or its user name is null.
        ourDebugLogger.log(15, "Device default comm string used ");
        return getDefaultSnmpReadCommunity();
    }
    
    /**
     * Set the snmp monitor community string
     * @param theNode
     * @param snmpMonitorCommunityString
     */
    public static void setSnmpMonitorCommunityString(MxNode theNode, String snmpMonitorCommunityString) {
        assert theNode != null;
        assert snmpMonitorCommunityString != null;
        MxCredential snmpCred = null;
        boolean changed = false;
        
        verifyCredentialController();
        try {
            snmpCred = ourNodeAccessController.getNodeCredential(theNode.getNetworkName(),"snmp");
        }catch (Exception ex) {
            
        }

        if (snmpCred != null) {
            // Only the read community (user name) changes; the stored write community is kept.
            if (!snmpCred.getUsername().equals(snmpMonitorCommunityString)) {
                snmpCred.setUsername(snmpMonitorCommunityString);
                changed = true;
            }
        }else {
            String nodeGuid = null;
            if (theNode.getGUID() != null) {
                nodeGuid = theNode.getGUID().toString();
            }
            // A new credential gets the given read community and the current default write
            // community.
            snmpCred = new MxCredential(theNode,"snmp",snmpMonitorCommunityString,getDefaultSnmpWriteCommunity(),nodeGuid);
            changed = true;
        }
        if (changed) {
            try {
                ourNodeAccessController.setNodeCredential(snmpCred);
            }catch (MxProtocolException e) {
                ourDebugLogger.log(10, " -- no wbem credential defined in the nodesecurity.xml file --\n" +e); 
            }catch (Exception e) {
                ourDebugLogger.log(10, " Could not set snmp read com password exception --\n" +e); 
                ourDebugLogger.exception(e);
            }
        }
    }
    
    /**
     * Get the wbem user name
     * @param theNode
     * @return
     */
    public static String getWbemUserName(MxNode theNode){
        assert theNode != null;
        verifyCredentialController();
        // Mask value 64 governs the wbem user name.
        if (!theNode.getDefaultsMask(64)) {
            MxCredential wbemCred = null;
            try {
                wbemCred = ourNodeAccessController.getNodeCredential(theNode.getNetworkName(),"wbem");
            }catch (Exception ex) {
                
            }
            if (wbemCred != null) {
                // A null stored user name falls through to the default, which is "" when no wbem
                // default exists.
                if (wbemCred.getUsername() != null) {
                    ourDebugLogger.log(15, "Device wbem user string used ");
                    return wbemCred.getUsername();
                }
            }
        }
        ourDebugLogger.log(15, "Device default wbem username string used ");
        return getDefaultWbemUserName();
    }
    
    /**
     * set the wbem user name
     * @param theNode
     * @param wbemUserName
     */
    public static void setWbemUserName(MxNode theNode, String wbemUserName) {
        assert theNode != null;
        assert wbemUserName != null;
        MxCredential wbemCred = null;
        boolean changed = false;
        verifyCredentialController();
        try {
            wbemCred = ourNodeAccessController.getNodeCredential(theNode.getNetworkName(),"wbem");
        }catch (Exception ex) {
        }
        if (wbemCred != null) {
            // Only the user name is replaced; the stored wbem password is kept.
            if (!wbemCred.getUsername().equals(wbemUserName)) {
                wbemCred.setUsername(wbemUserName);
                changed = true;
            }
        }else {
            String nodeGuid = null;
            if (theNode.getGUID() != null) {
                nodeGuid = theNode.getGUID().toString();
            }
            // The new credential takes the given user name and the default wbem password, which is
            // "" if no default is defined.
            wbemCred = new MxCredential(theNode,"wbem",wbemUserName,getDefaultWbemPassword(),nodeGuid);
            changed = true;
        }
        if (changed) {
            try {
                ourNodeAccessController.setNodeCredential(wbemCred);
            }catch (MxProtocolException e) {
                ourDebugLogger.log(10, " -- no wbem credential defined in the nodesecurity.xml file --\n" +e); 
            }catch (Exception e) {
                ourDebugLogger.log(10, " Could not set snmp read com password exception --\n" +e); 
                ourDebugLogger.exception(e);
            }
        }
    }
    
    /**
     * Get the wbem password
     * @param theNode
     * @return
     */
    public static String getWbemPassword(MxNode theNode) {
        assert theNode != null;
        verifyCredentialController();
        // Mask value 128 governs the wbem password, separately from the user name's mask 64.
        if (!theNode.getDefaultsMask(128)) {
            MxCredential wbemCred = null;
            try {
                wbemCred = ourNodeAccessController.getNodeCredential(theNode.getNetworkName(),"wbem");
            }catch (Exception ex) {
                
            }
            if (wbemCred != null) {
                if (wbemCred.getPassword() != null) {
                    ourDebugLogger.log(15, "Device wbem pass string used ");
                    return wbemCred.getPassword();
                }
            }
        }
        ourDebugLogger.log(15, "Device default wbem password string used ");
        return getDefaultWbemPassword();
    }
    
    /**
     * Set the wbem password
     * @param theNode
     * @param wbemPassword
     */
    public static void setWbemPassword(MxNode theNode, String wbemPassword) {
        assert theNode != null;
        assert wbemPassword != null;
        verifyCredentialController();
        MxCredential wbemCred = null;
        boolean changed = false;
        try {
            wbemCred = ourNodeAccessController.getNodeCredential(theNode.getNetworkName(),"wbem");
        }catch (Exception ex) {
            
        }
        if (wbemCred != null) {
            // Only the password is replaced; the stored wbem user name is kept.
            if (!wbemCred.getPassword().equals(wbemPassword)) {
                wbemCred.setPassword(wbemPassword);
                changed = true;
            }
        }else {
            String nodeGuid = null;
            if (theNode.getGUID() != null) {
                nodeGuid = theNode.getGUID().toString();
            }
            // The new credential pairs the default wbem user name ("" if none) with the given
            // password.
            wbemCred = new MxCredential(theNode,"wbem",getDefaultWbemUserName(),wbemPassword,nodeGuid);
            changed = true;
        }
        if (changed) {
            try {
                ourNodeAccessController.setNodeCredential(wbemCred);
            }catch (MxProtocolException e) {
                ourDebugLogger.log(10, " -- no wbem credential defined in the nodesecurity.xml file --\n" +e); 
            }catch (Exception e) {
                ourDebugLogger.log(10, " Could not set snmp read com password exception --\n" +e); 
                ourDebugLogger.exception(e);
            }
        }
    }
    
    /**
     * Get the SSH user name
     * @param theNode
     * @return
     */
    public static String getSSHUserName(MxNode theNode){
        assert theNode != null;
        verifyCredentialController();
        // Mask value 256 governs the SSH user name.
        if (!theNode.getDefaultsMask(256)) {
            MxCredential sshCred = null;
            try {
                sshCred = ourNodeAccessController.getNodeCredential(theNode.getNetworkName(),"ssh");
            }catch (Exception ex) {
                
            }
            if (sshCred != null) {
                if (sshCred.getUsername() != null) {
                    ourDebugLogger.log(15, "Device ssh user string used ");
                    return sshCred.getUsername();
                }
            }
        }
        ourDebugLogger.log(15, "Device default ssh username string used ");
        return getDefaultSSHUserName();
    }
    
    /**
     * Set the SSH user name
     * @param theNode
     * @param sshUserName
     */
    public static void setSSHUserName(MxNode theNode, String sshUserName) {
        assert theNode != null;
        assert sshUserName != null;
        MxCredential sshCred = null;
        boolean changed = false;
        verifyCredentialController();
        try {
            sshCred = ourNodeAccessController.getNodeCredential(theNode.getNetworkName(),"ssh");
        }catch (Exception ex) {
            
        }
        // Only the user name is replaced; the stored SSH password is kept.
        if (sshCred != null) {
            if (!sshCred.getUsername().equals(sshUserName)) {
                sshCred.setUsername(sshUserName);
                changed = true;
            }
        }else {
            String nodeGuid = null;
            if (theNode.getGUID() != null) {
                nodeGuid = theNode.getGUID().toString();
            }
            // The new credential takes the given user name and the default SSH password, "" when
            // no ssh default exists.
            sshCred = new MxCredential(theNode,"ssh",sshUserName,getDefaultSSHPassword(),nodeGuid);
            changed = true;
        }
        if (changed) {
            try {
                ourNodeAccessController.setNodeCredential(sshCred);
            }catch (MxProtocolException e) {
                ourDebugLogger.log(10, " -- no ssh credential defined in the nodesecurity.xml file --\n" +e); 
            }catch (Exception e) {
                ourDebugLogger.log(10, " Could not set ssh password user --\n" +e); 
                ourDebugLogger.exception(e);
            }
        }
    }
    
    /**
     * Get the SSH password
     * @param theNode
     * @return
     */
    public static String getSSHPassword(MxNode theNode) {
        assert theNode != null;
        verifyCredentialController();
        // Same mask value 256 as getSSHUserName, so one flag governs both the SSH user name and
        // the SSH password.
        if (!theNode.getDefaultsMask(256)) {
            MxCredential sshCred = null;
            try {
                sshCred = ourNodeAccessController.getNodeCredential(theNode.getNetworkName(),"ssh");
            }catch (Exception ex) {
                
            }
            if (sshCred != null) {
                if (sshCred.getPassword() != null) {
                    ourDebugLogger.log(15, "Device ssh pass string used ");
                    return sshCred.getPassword();
                }
            }
        }
        ourDebugLogger.log(15, "Device default ssh password string used ");
        return getDefaultSSHPassword();
    }
    
    /**
     * Set the SSH password
     * @param theNode
     * @param sshPassword
     */
    public static void setSSHPassword(MxNode theNode, String sshPassword) {
        assert theNode != null;
        assert sshPassword != null;
        verifyCredentialController();
        MxCredential sshCred = null;
        boolean changed = false;
        try {
            sshCred = ourNodeAccessController.getNodeCredential(theNode.getNetworkName(),"ssh");
        }catch (Exception ex) {
            
        }
        if (sshCred != null) {
            // Only the password is replaced; the stored SSH user name is kept.
            if (!sshCred.getPassword().equals(sshPassword)) {
                sshCred.setPassword(sshPassword);
                changed = true;
            }
        }else {
            String nodeGuid = null;
            if (theNode.getGUID() != null) {
                nodeGuid = theNode.getGUID().toString();
            }
            // The new credential pairs the default SSH user name ("" if none) with the given
            // password.
            sshCred = new MxCredential(theNode,"ssh",getDefaultSSHUserName(),sshPassword,nodeGuid);
            changed = true;
        }
        if (changed) {
            try {
                ourNodeAccessController.setNodeCredential(sshCred);
            }catch (MxProtocolException e) {
                ourDebugLogger.log(10, " -- no ssh credential defined in the nodesecurity.xml file --\n" +e); 
            }catch (Exception e) {
                ourDebugLogger.log(10, " Could not set ssh password exception --\n" +e); 
                ourDebugLogger.exception(e);
            }
        }
    }
}
