/*
 * Its only OS-specific step forwards the login check to a native method. A static initializer
 * loads that library and records whether loading succeeded.
 */
package com.hp.mx.security;

// Login manager that checks OS users and passwords through the native ssplogon library
public class NtlmLoginManager 
	extends BaseLoginManager 
	implements LoginManager
{
	@Override
	protected int osLoginUser (String domain, String user, String passwd, OSGroupMember[] groupMembers) 
	{
		// The native result and the groupMembers array are passed through unchanged.
		return ntlmLoginUser (domain, user, passwd, groupMembers);
	}
	
	private native int ntlmLoginUser (String domain, String user, String passwd, OSGroupMember[] groupMembers);

    static {
		// The UnsatisfiedLinkError is caught, so the class still initializes; the flag records the
		// failure instead.
		try {
    		System.loadLibrary("ssplogon");
    		bLibraryLoaded = true;
    	}
    	catch (UnsatisfiedLinkError ex) {
    		bLibraryLoaded = false;
    		System.out.println("Failed to load SSPLOGON library " + ex);
    		ex.printStackTrace(System.out);
    	}
    }
    
}
