package com.hp.mx.security;

//
// This class overrides the common OS login manager, BaseLoginManager, 
// to provide authentication against the Unix OS.
//
public class UnixLoginManager extends  BaseLoginManager implements LoginManager {
    
    // Load the native library
    static {
        try{
            System.loadLibrary("MxPAMAuthRealm");
            // bLibraryLoaded records the load result so that a failed load does not stop the class
            // from loading. Calling the native method after a failed load throws
            // UnsatisfiedLinkError.
            bLibraryLoaded = true;
        }
        catch(UnsatisfiedLinkError e)
        {
            bLibraryLoaded = false;
            System.out.println("Failed to load MxPAMAuthRealm library.");
            e.printStackTrace(System.out);
        }
            
    }
    
    // Native function declarations.
    native static public int OSNativeAuthentication(String username,
                                                    String password,
                                                    OSGroupMember [] ppGroup);
   
    
    /**
     * This wrapper function for call to the native UNIX
     * username/password authentication back end, supporting pluggable
     * authentication modules (PAM).
     * 
     * @param domain - Domain name (not used)
     * @param username - Username
     * @param password - Password
     * @param ppGroup - Groups array passed on to the native call.
     * 
     * @return  the result of the native authentication call.
     */
    @Override
    protected int osLoginUser(String domain,
                         String username,
                         String password,
                         OSGroupMember[] ppGroup)
    {
    
        // The domain is not passed on, so names are authenticated without a domain. The return
        // code comes straight from the native back end.
        int nResult = OSNativeAuthentication(username, password, ppGroup);
    
        return nResult;
      
    }
}
