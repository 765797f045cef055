package com.hp.mx.dtf.sshClient;

import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;
import com.sshtools.ssh.SshClient;

import java.util.Date;
import java.util.Hashtable;

/**
 * this class holds a connection pool for client program to reuse the
 * opened connection instead of creating new ones
 */
class MxSshConnPool {

	private static final DebugSubsystem DEBUG = new DebugSubsystem(MxSshConnPool.class);

    /**
     * Default is one hour, 60*60*1000 = 3,600,000 milliseconds of idle time before an unused
     * connection is dropped.
     */
    private static final long DTF_CONN_EXPIRE_TIME =
            GlobalSettings.getPropertyAsInt("mx_dtf_sshconn_expire_time", 60*60*1000);

    /* Give a limit to the size of the SSH connection pool. */
	private static final int DTF_SSHPOOL_SIZE =
		GlobalSettings.getPropertyAsInt("MX_DTF_MAX_NUM_SSH_CONNECTIONS", 64);
    /* Activeconns is used to count number of active client owns this conn */

    
    // -----------------------------------------------------------------
    // Creates a data stucture to keep track of my active connections
    private class myActiveConns {
        
        // public SshClient object
        public SshClient ssh;
        
        // number of clients is using this connection
        private int referno;
        
        // last time this connection is used
        private long lastActiveTime;
        
        // Defines constructor
        public myActiveConns(SshClient sshC) {
            ssh = sshC;
            referno = 0;
            lastActiveTime = new Date().getTime();
			DEBUG.finest("create a new ActiveConns:" + ssh.getRemoteIdentification());
        }
        
        // Provides increment/decrement the number of clients using this connection
        // accordingly, set last using time
        public void modifyRef(boolean increase) {
            // Nothing stops the count going below zero if returnConn is called more often than the
            // connection was taken.
            if(increase){
                referno ++;
            }
            else{
                referno --;
            }
            // Both taking and returning refresh the time, so idle time is measured from the last
            // return.
            lastActiveTime = new Date().getTime();
            return;
        }
        
        // fetch last using time
        public long getLastActiveTime(){
            return lastActiveTime;
        }
    }
    // private data members of connection pool
    private Hashtable myPool;
    
    // -----------------------------------------------------------------
    // default constructor
    public MxSshConnPool() {
        super();
        myPool = new Hashtable();
        return;
    }


    // gets a connection with key, return null if such connection
    // does not exists in the pool
    public synchronized SshClient getConn(String key) {
    	
		DEBUG.enter("SshConnPool.getConn");
		
        myActiveConns conn = (myActiveConns)myPool.get(key);
        SshClient ssh = null;
        String freeConn = null;
        
        if(conn != null) {
            ssh = conn.ssh;
            // A dead connection is dropped without disconnect, and the caller gets null and must
            // open a new one.
            if(testSshConnection(ssh)){
                conn.modifyRef(true);
            }
            else {
                ssh = null;
                myPool.remove(key);
            }
        }
        purgeConn ();
		DEBUG.exit("SshConnPool.getConn");
        return ssh;
    }
    
    // put a connection into the pool using specified key, return the
    // connection already pooled for the key, or the given one otherwise
    public synchronized SshClient putConn(String key, SshClient value) {
		String METHOD_NAME = "SshConnPool.putConn()";
		DEBUG.enter(METHOD_NAME);
        SshClient ssh = value;
        String freeConn = null;
        myActiveConns sshconn = null;
        

        // purge old connections from pool in
        // order to keep pool in a healthy condition
        // and reuse connection sooner
		DEBUG.finest(METHOD_NAME + ":PurgeConn...");
        // Purging first both clears dead and expired entries and finds the eviction candidate used
        // below.
        freeConn = purgeConn ();
        // update a connection associated with a key
        // with given value    
        sshconn = (myActiveConns)myPool.get(key);

        if(sshconn != null) {
			DEBUG.finest("putConn(): duplicate connection");
            // When the key is already pooled the given client is not stored, and the caller must
            // use the returned one instead of its own.
            ssh = sshconn.ssh;
            sshconn.modifyRef(true);
        }
        else {
            // If the connection pool has reached its maximum size,
            // disconnect and remove the longest idle unused connection
            // to make room for the new one.
            if(myPool.size() >= DTF_SSHPOOL_SIZE && freeConn != null) {
                // Disconnecting the evicted connection is safe for users because purgeConn only
                // returns keys whose count is zero.
                sshconn = (myActiveConns)myPool.get(freeConn);
                sshconn.ssh.disconnect();
                myPool.remove(freeConn);
            }
           
            sshconn = new myActiveConns(value);
			DEBUG.finest(METHOD_NAME + ":put new connection into pool");
            myPool.put(key, sshconn);
            // count the caller as a user of the new connection
            sshconn.modifyRef(true);
        }

		DEBUG.exit("SshConnPool.putConn");
        return ssh;
    }

    // return a connection into the connection pool
    public synchronized void returnConn(String key) {
		
		DEBUG.enter("SshConnPool.returnConn");
		
        // Returning an unknown key is ignored.
        myActiveConns conn = (myActiveConns)myPool.get(key);
        
        if(conn != null){
			DEBUG.finest("SshConnPool.returnConn: conn is in the pool...");
            conn.modifyRef(false);
        }
        
		DEBUG.finest("SshConnPool.returnConn:PurgeConn...");
        purgeConn ();
	
		DEBUG.exit("SshConnPool.returnConn");
		
        return;
    }


    // replace the connection specified by key with new connection provided
    public synchronized void replaceConn(String key, SshClient value) {
		
		DEBUG.enter("SshConnPool.replaceConn");
        myActiveConns conn = (myActiveConns)myPool.get(key);
        
        // A new entry counts the caller as a user; replacing an existing one keeps its count and
        // time, and the old client is not disconnected.
        if(conn == null) {
			DEBUG.finest("SshConnPool.replaceConn: conn isn't in the pool...");
            conn = new myActiveConns(value);
            conn.modifyRef(true);
        }
        else {
			DEBUG.finest("SshConnPool.replaceConn: conn is in the pool...");
            conn.ssh = value;
            
            myPool.remove(key);
        }
        myPool.put(key, conn);

		DEBUG.exit("SshConnPool.replaceConn");
        return;
    }

    
    // purge connection from pool for two reasons,
    // 1. during certain idle period (DTF_CONN_EXPIRE_TIME)
    //    there's no one is using the conn
    // 2. the conn is no longer alive or can't be detected
    //    as alive using isConnected()
    // both conns will be removed from pool
    // returns the key of the longest idle unused connection left, or null
    private String purgeConn (){
        
        DEBUG.enter("MxSshConnPool.purgeConn()");

        String retKey = null;
        Object key;
        long currentTime = new Date().getTime();
        long idleTime = 0;
        
        // Keys are copied to an array so entries can be removed from the table while looping.
        Object[] keySet = myPool.keySet().toArray();

        for(int i = 0; i < keySet.length; i++) {
            key = keySet[i];
            
            DEBUG.finest("purgeConn():scanning key " + i + " out of " + keySet.length);
            myActiveConns conn = (myActiveConns)myPool.get(key);
            
            if(conn != null) {
				DEBUG.finest("purgeConn():key is in the pool...");
                // Dead connections are removed even while their count is above zero.
                if(!testSshConnection(conn.ssh)){
					DEBUG.finest("purgeConn():found one dead conn");
                    myPool.remove(key);
                }
                else {
                    if(conn.referno > 0) {
                        // connection still in use, skips it
                        continue;

                    }
					DEBUG.finest("purgeConn():no one is using the connection");
                    // Only unused connections idle longer than the expire time are closed; in-use
                    // ones are never expired.
                    if((currentTime - conn.getLastActiveTime()) >
                       DTF_CONN_EXPIRE_TIME) {
						DEBUG.finest("purgeConn():found one expired conn");
                        conn.ssh.disconnect();
                        myPool.remove(key);
                    }
                    else {
                        // Tracks the unused, unexpired entry with the oldest last active time; for
                        // example times 1000 and 500 give the key with 500.
                        if(retKey == null){
                            retKey = (String)key;
                            idleTime = conn.getLastActiveTime();
                        }
                        else if(idleTime > conn.getLastActiveTime()){
                            idleTime = conn.getLastActiveTime();    
                            retKey = (String)key;
                        }
                    }
                }
            }
        }

		DEBUG.exit("MxSshConnPool.purgeConn()");

        return retKey;
    }


    // inspect if a connection is alive and ready
    private boolean testSshConnection(SshClient ssh) {
        
		boolean bAlive = false;
        
        if (ssh != null) {
			bAlive = ssh.isConnected();
        }
        
        
		DEBUG.finest("SshConnPool.testSshConnection() is " + bAlive);

		
		return bAlive;
    }



}
