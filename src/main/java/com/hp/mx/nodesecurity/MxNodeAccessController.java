package com.hp.mx.nodesecurity;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxNonexistentFileException;
import com.hp.mx.utilities.xml.MxInvalidNumericAttributeException;
import com.hp.mx.utilities.xml.MxXMLFileProcessingException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.xml.sax.SAXParseException;

/**
 * This is the class for retrieving a node's access credential. It reads and updates
 * the node security file, guarded by a lock file.
 *
 */
public class MxNodeAccessController {
    /** Credential constant */
    public static final String WBEM = "wbem";

    /** Credential constant */
    public static final String SNMP = "snmp";

    /** Credential constant */
    public static final String SSH = "ssh";

    /** File constant */
    private static final String LOCK_FILE = "lock.tmp";

    /** The last file mod time seen by the controller */
    private static long ourLastFileModTime = 0;


    File nodefileloc;


    /*
     * Instantiate the utility
     */
    MxNodeSecurityUtils util = null;

    /** Tracer name */
    private static final String TRACER_NAME = "MxNodeAccessController";

    private static final DebugSubsystem myDebug = new DebugSubsystem(MxNodeAccessController.class,TRACER_NAME);

    /**
     * Constructor sets up the node access controller
     */
    protected MxNodeAccessController() throws MxFileCreateException, MxFileLockTimeOutException,
                                              MxNonexistentFileException, MxInvalidNumericAttributeException,
                                              MxXMLFileProcessingException {
        final String METHOD_NAME = "MxNodeAccessController()";

        myDebug.enter(METHOD_NAME);

        util = new MxNodeSecurityUtils();
        nodefileloc = util.getNodeFile();


        myDebug.log(10,"Target File:" + nodefileloc);

        try{

            // Passing false takes the lock without reloading, because the load below is done
            // unconditionally; the cached mod time is set only after a successful load or repair.
            ensureUpdatedAndLockCredentials(false);

            // The lock is aquired so go ahead and do the file update
            util.loadXMLNodeSecurityFile(nodefileloc);
            ourLastFileModTime= util.getFileModTime(nodefileloc);

        } catch (MxXMLFileProcessingException ex1){
            // Only a failure caused by a SAX parse error counts as a corrupt file and triggers a
            // repair; any other XML processing failure is logged and the constructor finishes
            // without loading data.
            Throwable jex = ex1.getException(); 
            if ((jex != null) && (jex.getCause()!=null) && (jex.getCause() instanceof SAXParseException)) {
                myDebug.error("Node security file is bad!!");

                // XML file was bad so regnerate it
                nodefileloc = util.repairFileDueToError(nodefileloc);
                ourLastFileModTime = util.getFileModTime(nodefileloc);
            }
            myDebug.exception(ex1);

        }
        catch (Exception ex) {
            myDebug.error("Node security file is bad!!");
            myDebug.exception(ex);
        }
        finally {
            // The lock is released even when loading fails, so a bad file never leaves the lock
            // file behind for other processes.
            util.releaseLock(LOCK_FILE);
        }


       myDebug.exit(METHOD_NAME);
    }

    /**
     * Return a node credential given the target name and protocol
     * @param target the name of the node
     * @param protocol the protocol being requested
     * @return an MxCredential object
     * @throw com.hp.mx.nodesecurity.MxProtocolException
     */
    public synchronized MxCredential getNodeCredential(String target, String protocol) throws MxProtocolException,
        MxFileCreateException, MxFileLockTimeOutException, MxNonexistentFileException, MxInvalidNumericAttributeException,
        MxXMLFileProcessingException{
        final String METHOD_NAME = "MxCredential::getNodeCredential(nodeName, protocol)";

        myDebug.enter(METHOD_NAME);

        MxCredential credential = null;

        ensureUpdatedAndLockCredentials(true);

        try {

            // find the credential
            credential = util.findCredential(target, protocol.toLowerCase());

         } catch (MxProtocolException mpe){
            myDebug.exception(mpe);
            myDebug.log(10,"Released lock");
            throw mpe;
        } finally {
            // release the lock
            util.releaseLock(LOCK_FILE);
        }
        myDebug.exit(METHOD_NAME);
        return credential;
    }

    
    /**
     * Return a node credential given the node, port and protocol
     * @param theNode the node managed object
     * @param port the port number, 0 for none
     * @param protocol the protocol being requested
     * @return an MxCredential object
     * @throw com.hp.mx.nodesecurity.MxProtocolException
     */
    public synchronized MxCredential getNodeCredential(MxNode theNode, int port, String protocol) throws MxProtocolException,
        MxFileCreateException, MxFileLockTimeOutException, MxNonexistentFileException, MxInvalidNumericAttributeException,
        MxXMLFileProcessingException {
        final String METHOD_NAME = "MxCredential::getNodeCredential(nodeName, protocol)";

        myDebug.enter(METHOD_NAME);

        
        MxCredential credential = null;

        
        ensureUpdatedAndLockCredentials(true);

        //
        // first look for GUID
        //
        try {
             // Lookup order is GUID, then the standard device name, then the short name string;
             // the first hit wins. For port 161 the names are tried as "name:161".
             String nodeGUIDStr = theNode.getGUID().toString();
             List credList = util.findCredentialsByGUIDAndProtocol(nodeGUIDStr, protocol);
             Iterator iter = credList.iterator();
             while (iter.hasNext())
             {
                MxCredential tmpCred = (MxCredential)  iter.next();
                // An empty port string matches only a request with port 0; otherwise the stored
                // port must equal the requested one exactly. A non-numeric port string throws
                // NumberFormatException, which the generic catch below swallows, leaving the
                // result null.
                String portNumStr = tmpCred.getPortNumber();
                if (portNumStr.length() == 0)
                {
                    //
                    // no port number specified
                    // so it only matches a request without a port
                    //
                    if (port == 0)
                    {
                        credential = tmpCred;
                        myDebug.fine("  found node credential by GUID");
                        break;
                    }               
                }
                else
                {
                    int portInFile = Integer.parseInt(portNumStr);
                    if (portInFile == port)
                    {
                        // found matching port
                        credential = tmpCred;
                        myDebug.fine("  found node credential by GUID");
                        break;
                    }
                }
             } // end while

             //
             // if found credential then return
             //
             if (credential != null)
             {
                 // Returning here still runs the finally block, so the lock is released on every
                 // exit path.
                 return credential;
             }

            //
            // If not found by GUID then first try by DeviceNameStandard
            //
            String targetName = theNode.getDeviceNameStandard();
            if (port > 0)
                    targetName = targetName + ":" + port;
                
            // find the credential
            //
            credential = util.findCredential(targetName, protocol.toLowerCase());

            if (credential != null)
            {
                return credential;                
            }

            // Try the name string if not found already
            String shortTargetName = theNode.getNameString();
            if (port > 0)
                shortTargetName = shortTargetName + ":" + port;
            
            // find the credential
            //
            credential = util.findCredential(shortTargetName, protocol.toLowerCase());
                        
        } catch (MxProtocolException mpe) {
            myDebug.exception(mpe);
            myDebug.log(10,"Released lock");
            throw mpe;
        } catch (Exception ex){
            myDebug.exception(ex);

        } finally {
            // release the lock
            util.releaseLock(LOCK_FILE);

        }
        myDebug.exit(METHOD_NAME);
        return credential;
    }

    /**
     * Return the default node credential given the protocol
     * @param protocol the protocol being requested
     * @return the default credential
     * @throw com.hp.mx.nodesecurity.MxProtocolException
     */
    public synchronized MxDefaultCredential getDefaultNodeCredential(String protocol) throws MxProtocolException,
        MxFileCreateException, MxFileLockTimeOutException, MxNonexistentFileException, MxInvalidNumericAttributeException,
        MxXMLFileProcessingException {

    assert protocol != null;

        final String METHOD_NAME = "MxCredential::getNodeCredential(protocol)";

        myDebug.enter(METHOD_NAME);

        myDebug.log(10,"Getting Default: " + protocol);

        boolean create = false;
        MxCredential credential = null;

        protocol = protocol.toLowerCase();

        ensureUpdatedAndLockCredentials(true);

        try{
            // find the credential
            credential = util.findCredential("@default1", protocol);

        } catch (MxProtocolException mpe) {
            throw mpe;
        } finally {
            // release the lock
            util.releaseLock(LOCK_FILE);
        }

        if (credential!=null) {
            myDebug.log(10,"Found (default) Credential:" + credential.toString());
        } else {
             myDebug.log(10,"Default Credential is NULL");
        }
        myDebug.exit(METHOD_NAME);

        return credential;
    }

    /**
     * Return all default node credentials given the protocol
     * @param protocol the protocol being requested
     * @return the sorted list of default credentials
     * @throw com.hp.mx.nodesecurity.MxProtocolException
     */
    public synchronized List getDefaultNodeCredentialList(String protocol) throws MxProtocolException,
        MxFileCreateException, MxFileLockTimeOutException, MxNonexistentFileException, MxInvalidNumericAttributeException,
        MxXMLFileProcessingException {

    assert protocol != null;

        final String METHOD_NAME = "MxCredential::getNodeCredential(protocol)";

        myDebug.enter(METHOD_NAME);

        myDebug.log(10,"Getting Default credential list: " + protocol);

        List allDefaults;

        protocol = protocol.toLowerCase();

        ensureUpdatedAndLockCredentials(true);

        try{
            // find the credential
            allDefaults = util.findAllDefaultCredentials(protocol);

        } catch (MxProtocolException mpe) {
            throw mpe;
        } finally {
            // release the lock
            util.releaseLock(LOCK_FILE);
        }

        // A null or empty list is returned as is; only a non-empty list is sorted, which relies on
        // the default credentials being Comparable.
        if ((allDefaults!=null) && (allDefaults.size() > 0)) {
            Collections.sort(allDefaults);
            
            myDebug.log(10,"Found (default) Credentials:");
        } else {
             myDebug.log(10,"Default Credential is NULL");
        }
        myDebug.exit(METHOD_NAME);

        return allDefaults;
    }
    
    
    /**
     * Add a node credential to the Access Controllers list of credentials
     */
    public synchronized boolean setNodeCredential(MxCredential credential) throws MxProtocolException,
        MxFileCreateException, MxFileLockTimeOutException, MxNonexistentFileException, MxInvalidNumericAttributeException,
        MxXMLFileProcessingException {
        final String METHOD_NAME = "MxNodeAccessController::setNodeCredentials(MxCredential)";

        myDebug.enter(METHOD_NAME);

        List removalList = new ArrayList();
        List additionList = new ArrayList();
        //We are going directly into updating the node security file
        boolean success=true;
        ensureUpdatedAndLockCredentials(false);

        try {
        util.addXMLNode(credential);
        additionList.add(credential);

        // Listeners are notified while the lock is still held; the removal list is always empty
        // for an add.
        util.sendOutJMSMsg(removalList, additionList);
        } finally {
        util.releaseLock(LOCK_FILE);
        }
        myDebug.exit(METHOD_NAME);
        return success;
    }

    /**
     * Add the credentials read from the given file
     *
     * @param filename The path and filename of the credentials file
     */
    public synchronized boolean setNodeCredentials(String filename) throws MxException,
                                          MxInvalidNumericAttributeException {

        final String METHOD_NAME = "MxNodeAccessController::setNodeCredentials(String)";

        myDebug.enter(METHOD_NAME);

        //We are going directly into updating the node security file
        boolean success=true;

        Vector credentials = new Vector();
        ensureUpdatedAndLockCredentials(false);

        try {
        // addXMLNodes only parses the given file into a list here; each parsed credential is then
        // added one by one. No change message is sent for bulk adds.
        credentials= util.addXMLNodes(filename);

        for (int i = 0; i < credentials.size();i++){
            util.addXMLNode((MxCredential) credentials.elementAt(i));
        }
        } finally {
        // release the lock
        util.releaseLock(LOCK_FILE);
        }
        myDebug.exit(METHOD_NAME);
        return success;
    }


    /**
     * Add the given default node credential to the Access Controllers default set
     *
     */
    public synchronized boolean setDefaultNodeCredential(MxDefaultCredential credential) throws MxProtocolException,
        MxFileCreateException, MxFileLockTimeOutException, MxNonexistentFileException, MxInvalidNumericAttributeException,
        MxXMLFileProcessingException {

      final String METHOD_NAME = "MxNodeAccessController::setNodeCredential(MxDefaultCredential)";

      myDebug.enter(METHOD_NAME);

      //We are going directly into updating the node security file
      boolean success=true;

      MxCredential cred = new MxCredential("@default1",  credential.getProtocol(),
                                           credential.getUsername(), credential.getPassword());


      ensureUpdatedAndLockCredentials(false);

      try {

          util.addXMLNode(cred);

      } catch (MxProtocolException mpe) {
          util.releaseLock(LOCK_FILE);
          throw mpe;
      }
      // release the lock
      util.releaseLock(LOCK_FILE);

      myDebug.exit(METHOD_NAME);

      return success;
    }

    /**
     * Replace the default credentials of a protocol with the given list. Entries with a
     * blank username are not added.
     */
    public synchronized boolean setDefaultNodeCredentialList(List credentialList, String proto) throws MxProtocolException,
        MxFileCreateException, MxFileLockTimeOutException, MxNonexistentFileException, MxInvalidNumericAttributeException,
        MxXMLFileProcessingException {
    	final String METHOD_NAME = "MxNodeAccessController::setNodeCredential(MxDefaultCredential)";

    	myDebug.enter(METHOD_NAME);

        List removalList = new ArrayList();
        List additionList = new ArrayList();
        //We are going directly into updating the node security file
        boolean success=true;

        
        Iterator iter = credentialList.iterator();
        while (iter.hasNext())
        {
            MxDefaultCredential defCred = (MxDefaultCredential) iter.next();
                
            // A null proto is taken from the first entry; every entry must then share that
            // protocol or the call fails before anything is changed.
            if (proto == null)
            {
                proto = defCred.getProtocol();
            }
            else
            {
                //assure protocols match
                if (!proto.equals(defCred.getProtocol()))
                {
                    throw new MxProtocolException(proto);
                }
                
            }
        }

        // current defaults are removed before the new ones are added
        List curList = this.getDefaultNodeCredentialList(proto);

        removalList = curList;
        
        ensureUpdatedAndLockCredentials(false);
        
        try {
        // make sure we loaded the new file since we are going to ensure that
        // list is empty before adding items ...
        util.loadXMLNodeSecurityFile(nodefileloc);
        

        // Do removes first
        iter = curList.iterator();
        while (iter.hasNext()){
            MxDefaultCredential defCred = (MxDefaultCredential) iter.next();
            // Stored names are "@default" followed by the default id, for example id 2 gives
            // "@default2".
            MxCredential cred = new MxCredential("@default"+defCred.getDefaultId(),  defCred.getProtocol(),
                    							 defCred.getUsername(), defCred.getPassword());

            util.removeXMLNode(cred);
        }
        
        // now Adds from list
        iter = credentialList.iterator();
        while (iter.hasNext()){
            MxDefaultCredential defCred = (MxDefaultCredential) iter.next();

            // Entries whose username is blank or only whitespace are dropped, so passing them
            // removes that default without replacing it.
            if (defCred.getUsername().trim().length() > 0)
            {
                MxCredential cred = new MxCredential("@default"+defCred.getDefaultId(),  defCred.getProtocol(),
                                                defCred.getUsername(), defCred.getPassword());
                try{

                    myDebug.log(20,"save credential "+cred);
                    util.addXMLNode(cred);
                    
                    additionList.add(cred);
                } catch (MxProtocolException mpe){
                    // On a protocol error the lock is released before rethrowing, but removals
                    // already done stay in the in-memory data and no message is sent.
                    throw mpe;
                }
            }
        } 
        // send out removal and addition messages
        util.sendOutJMSMsg(removalList, additionList);

        } finally {
         // release the lock
        util.releaseLock(LOCK_FILE);
        }

      myDebug.exit(METHOD_NAME);

      return success;
    }
    
    
    /**
     * Delete a node credential from the Access Controllers list of credentials
     */
    public synchronized boolean deleteNodeCredential(MxCredential credential) throws MxFileCreateException,
        MxFileLockTimeOutException, MxNonexistentFileException, MxInvalidNumericAttributeException,
        MxXMLFileProcessingException {

        final String METHOD_NAME = "MxNodeAccessController::deleteNodeCredential(MxCredential)";

        myDebug.enter(METHOD_NAME);

        boolean success=true;

        List removalList = new ArrayList();
        List additionList = new ArrayList();

        ensureUpdatedAndLockCredentials(false);

        try {
        util.removeXMLNode(credential);
        removalList.add(credential);

        util.sendOutJMSMsg(removalList, additionList);
        } finally {
        // release the lock
        util.releaseLock(LOCK_FILE);
        }
        myDebug.exit(METHOD_NAME);
	return success;
    }
    
    /**
     * Delete all credentials of a node from the Access Controllers list of credentials
     */
    public synchronized boolean deleteNode(MxNode theNode) throws MxFileCreateException,
        MxFileLockTimeOutException, MxNonexistentFileException, MxInvalidNumericAttributeException,
        MxXMLFileProcessingException {

        final String METHOD_NAME = "MxNodeAccessController::deleteNodeCredential(MxCredential)";

        myDebug.enter(METHOD_NAME);

        boolean success=true;

        ensureUpdatedAndLockCredentials(false);

        try {
        // delete every credential stored under the node's network name
        List nodesCreds = util.findCredentialsByNode(theNode.getNetworkName());
        Iterator iter = nodesCreds.iterator();
        while (iter.hasNext())
        {
        	MxCredential curCred = (MxCredential) iter.next();
            util.deleteNode(curCred);
        }
        } finally {
        // release the lock
        util.releaseLock(LOCK_FILE);
        }
        myDebug.exit(METHOD_NAME);
	return success;
    }

    /**
     * Delete a default node credential from the Access Controllers default list of credentials
     */
    public synchronized boolean deleteNodeCredential(MxDefaultCredential credential) throws MxFileCreateException,
        MxFileLockTimeOutException, MxNonexistentFileException, MxInvalidNumericAttributeException,
        MxXMLFileProcessingException {

        final String METHOD_NAME = "MxNodeAccessController::deleteNodeCredential(MxDefaultCredential)";

        myDebug.enter(METHOD_NAME);

        List removalList = new ArrayList();
        List additionList = new ArrayList();

        boolean success=true;

        // Only "@default1" is targeted, matching the single-default setter; defaults with other
        // ids are not removed by this method.
        MxCredential cred = new MxCredential("@default1",  credential.getProtocol(),
                                             credential.getUsername(), credential.getPassword());


        ensureUpdatedAndLockCredentials(false);

        try {
        util.removeXMLNode(cred);
        removalList.add(cred);

        util.sendOutJMSMsg(removalList, additionList);
        } finally {
        // release the lock
        util.releaseLock(LOCK_FILE);
        }
        myDebug.exit(METHOD_NAME);
	return success;
    }

    /**
     * Delete the credentials read from the given file
     *
     * @param filename The path and filename of the credentials file
     */
    public synchronized boolean deleteNodeCredentials(String filename) throws MxException{

        final String METHOD_NAME = "MxNodeAccessController::deleteNodeCredentials(String)";

        myDebug.enter(METHOD_NAME);
        boolean success = true;

        Vector credentials = new Vector();

        int irefCount = 0, arefCount = 0;

        ensureUpdatedAndLockCredentials(false);

        try {
        // The file is parsed as for a bulk add, but every parsed credential is removed instead.
        credentials= util.addXMLNodes(filename);

        for (int i = 0; i < credentials.size();i++){
            util.removeXMLNode((MxCredential) credentials.elementAt(i));
        }
        } finally {
        // release the lock
        util.releaseLock(LOCK_FILE);
        }

        myDebug.exit(METHOD_NAME);
	return success;
    }

    /**
     * Returns a list of all credentials
     *
     */
    public synchronized List listAllNodeCredentials() throws MxFileCreateException, MxFileLockTimeOutException,
        MxNonexistentFileException, MxInvalidNumericAttributeException, MxXMLFileProcessingException {

        final String METHOD_NAME = "MxCredential::listAllNodeCredential()";

        myDebug.enter(METHOD_NAME);

        ensureUpdatedAndLockCredentials(true);

        // Release the lock
        util.releaseLock(LOCK_FILE);
        myDebug.exit(METHOD_NAME);

        // The list is read after the lock is released, from the data loaded while it was held.
        return util.listAllCredentials();
    }






    /**
     * Lists a node credential from the Access Controllers list of credentials
     */
    public synchronized List listNodeCredentialsByNode(String nodeName) throws MxFileCreateException, MxFileLockTimeOutException,
        MxNonexistentFileException, MxInvalidNumericAttributeException, MxXMLFileProcessingException {

        final String METHOD_NAME = "MxCredential::listNodeCredentialsByNode(String protocol)";

        myDebug.enter(METHOD_NAME);

        List nodeCreds=null;

        ensureUpdatedAndLockCredentials(true);

        myDebug.log(20,"Finding credential for nodename: \""+nodeName+"\"");
        nodeCreds=util.findCredentialsByNode(nodeName);

        // Release the lock
        util.releaseLock(LOCK_FILE);
        myDebug.exit(METHOD_NAME);

        return nodeCreds;
    }
    
    
    /**
     * Lists a node credential from the Access Controllers list of credentials
     */
    public synchronized List listNodeCredentialsByNode(MxNode node) throws MxFileCreateException, MxFileLockTimeOutException,
        MxNonexistentFileException, MxInvalidNumericAttributeException, MxXMLFileProcessingException {

        final String METHOD_NAME = "MxCredential::listNodeCredentialsByNodeAndProtocol(String nodeName, String protocol)";

        myDebug.enter(METHOD_NAME);

        ensureUpdatedAndLockCredentials(true);

        List creds = util.findCredentialsByGUID( node.getGUID().toString() );
        // If nothing is stored under the GUID, the host name is tried instead; the two results are
        // never merged.
        if (creds.isEmpty())
        {
            creds = util.findCredentialsByNode( node.getHostName() );
        }

        
        // Release the lock
        util.releaseLock(LOCK_FILE);
        myDebug.exit(METHOD_NAME);

        return creds;
    }
    


    /**
     * Lists a node credential from the Access Controllers list of credentials
     */
    public synchronized List listNodeCredentialsByNodeAndProtocol(String nodeName, String protocol) throws MxFileCreateException,
        MxFileLockTimeOutException, MxNonexistentFileException, MxInvalidNumericAttributeException,
        MxXMLFileProcessingException {

        final String METHOD_NAME = "MxCredential::listNodeCredentialsByNodeAndProtocol(String nodeName, String protocol)";

        myDebug.enter(METHOD_NAME);

        ensureUpdatedAndLockCredentials(true);

        List creds = util.findCredentialsByNodeAndProtocol(nodeName, protocol.toLowerCase());
        // Release the lock
        util.releaseLock(LOCK_FILE);
        myDebug.exit(METHOD_NAME);

        return creds;
    }

    
    /**
     * Lists a node credential from the Access Controllers list of credentials
     */
    public synchronized List listNodeCredentialsByNodeAndProtocol(MxNode node, String protocol) throws MxFileCreateException,
        MxFileLockTimeOutException, MxNonexistentFileException, MxInvalidNumericAttributeException,
        MxXMLFileProcessingException {

        final String METHOD_NAME = "MxCredential::listNodeCredentialsByNodeAndProtocol(String nodeName, String protocol)";

        myDebug.enter(METHOD_NAME);

        ensureUpdatedAndLockCredentials(true);

        List creds = util.findCredentialsByGUIDAndProtocol( node.getGUID().toString(), protocol.toLowerCase() );
        // Same fallback as above, restricted to one protocol, which is lower-cased before both
        // lookups.
        if (creds.isEmpty())
        {
            creds = util.findCredentialsByNodeAndProtocol( node.getHostName(), protocol.toLowerCase() );
        }
        
        // Release the lock
        util.releaseLock(LOCK_FILE);
        myDebug.exit(METHOD_NAME);

        return creds;
    }


    /**
     * Lists a node credential by protocol from the Access Controllers list of credentials
     */
    public synchronized List listNodeCredentialsByProtocol(String protocol) throws MxFileCreateException,
        MxFileLockTimeOutException, MxNonexistentFileException, MxInvalidNumericAttributeException,
        MxXMLFileProcessingException {

        final String METHOD_NAME = "MxCredential::listNodeCredentialsByProtocol(String protocol)";

        myDebug.enter(METHOD_NAME);

        ensureUpdatedAndLockCredentials(true);

        List protoCreds = util.findCredentialsByProtocol(protocol.toLowerCase());

        // Release the lock
        util.releaseLock(LOCK_FILE);
        myDebug.exit(METHOD_NAME);

        return protoCreds;
    }


   /**
    * Acquires the lock and, if requested, reloads the node security file when it
    * has changed since it was last read. The caller must release the lock unless this method throws.
    *
    * @param refreshCredentials  true reloads the credentials if the file changed
    */
   public void ensureUpdatedAndLockCredentials(boolean refreshCredentials)  throws  MxFileCreateException, MxFileLockTimeOutException,
                                                                  MxNonexistentFileException, MxInvalidNumericAttributeException,
                                                                  MxXMLFileProcessingException {

        long initModTime = 0;
        long actModTime = 0;

        // First check file time
        initModTime=util.getFileModTime(nodefileloc);

        // Get the lock
        actModTime=util.getLock(LOCK_FILE, initModTime,  nodefileloc);

        myDebug.fine(
                "File Mod time: {0}  Current cached value is {1} ",
                new Long(actModTime),
                new Long(ourLastFileModTime));

        // reload when the file mod time differs from the cached one
        if ((actModTime != ourLastFileModTime) && refreshCredentials) {
            // The cache is refreshed from the file again rather than from actModTime, so the
            // stored value matches the file being loaded on the next line.
            ourLastFileModTime = util.getFileModTime(nodefileloc);
            myDebug.log(10,"getNodeCredentials file mod time:" + ourLastFileModTime);
            boolean loaded = false;
            try {
                util.loadXMLNodeSecurityFile(nodefileloc);
                loaded = true;
            } finally {
                if (!loaded) {
                    util.releaseLock(LOCK_FILE);
                }
            }
        }
    }
}
