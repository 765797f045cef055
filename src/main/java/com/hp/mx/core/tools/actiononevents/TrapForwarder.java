package com.hp.mx.core.tools.actiononevents;

import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.core.protocol.snmp.trap.TrapInfo;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.LinkedList;
import java.util.Vector;

/**
 * <p>A thread manager for forwarding TrapInfo objects to NMs.</p>
 *
 */
public class TrapForwarder extends Thread {

    /** 
     * The debug subsystem used by this class.<br> 
     */
    protected static final DebugSubsystem myDebug = new DebugSubsystem( TrapForwarder.class);
    
    /**
     * Shared queue guarded by its own monitor; enqueue adds copies and the forwarder thread
     * removes them in FIFO order.
     */
    static LinkedList pending = new LinkedList();
    /**
     * Lazily created by getForwarder without synchronization, so concurrent first calls could
     * start two threads.
     */
    static TrapForwarder forwarder = null;
    
    private TrapForwarder() {
        setName( "Trap Forwarder");
        // Daemon so a blocked wait on the queue never keeps the JVM alive.
        setDaemon( true);
    }
    
    /**
     * Used to get a reference to the single TrapForwarder thread
     * @return a reference to the single TrapForwarder thread
     */
    public static TrapForwarder getForwarder() {
        if (forwarder == null) {
            forwarder = new TrapForwarder();
            forwarder.start();
        }
        return forwarder;
    }
    
    /**
     * Copies and enqueues the TrapInfo object, correcting
     * a varbind count that does not match the actual varbinds.
     * @param t a TrapInfo object
     * @return true if t object was copied and enqueued,
     *              otherwise false
     */
    public boolean enqueue( TrapInfo t) {
        boolean status = true;
        TrapInfo tInfo = new TrapInfo();
        // Lock on the incoming object for consistency
        synchronized (t) {
            try {
                // Copy only the relevant fields over to the new
                // TrapInfo instance.
                tInfo.setIsResend( t.getIsResend());
                tInfo.setTrapAddress( t.getTrapAddress());
                tInfo.setTrapCommunity( t.getTrapCommunity());
                tInfo.setTrapEnterprise( t.getTrapEnterprise());
                tInfo.setTrapGenericId( t.getTrapGenericId());
                tInfo.setTrapSpecificId( t.getTrapSpecificId());
                tInfo.setTrapStackAddress( t.getTrapStackAddress());
                tInfo.setTrapTime( t.getTrapTime());
                // Copy the varbinds, using the real count.
                Vector v = t.getTrapVarbindName();
                // The varbind vector's size is trusted over getTrapVarbindCount, which may
                // disagree.
                int count = v.size();
                tInfo.setTrapVarbindCount( count);
                for (int i = 0; i < count; i++) {
                    tInfo.setTrapVarbindName( t.getTrapVarbindName( i), i);
                    tInfo.setTrapVarbindType( t.getTrapVarbindType( i), i);
                    tInfo.setTrapVarbindValue( t.getTrapVarbindValue( i), i);
                }
                if (count != t.getTrapVarbindCount()) {
                    DebugOutput.log( myDebug,20,
                            "Corrected bad varbind count in source trap: " +
                            t.getTrapEnterprise() + ":" + t.getTrapSpecificId() +
                            ": actual count=" + count +
                            " value from getTrapVarbindCount() = " + t.getTrapVarbindCount());
                }
            } catch (Exception ex) {
                DebugOutput.log( myDebug, 20, "Dropped trap: " +
                        t.getTrapEnterprise() + ":" + t.getTrapSpecificId() + ": "+ ex);
                myDebug.exception( ex);
                tInfo = null;
                status = false;
            }
            // Wake a thread waiting on the source trap.
            t.notify();
        }
        
        // tInfo will be null if copying failed.
        if (tInfo != null) {
            // Hand the copy to the forwarding thread.
            synchronized (pending) {
                pending.add( tInfo);
                pending.notifyAll();
            }
        }
        
        return status;
    }
    
    public void run() {
        try {
            // An exception while waiting on the queue leaves this loop and ends the thread;
            // a failed send is logged and the loop goes on to the next trap.
            while (true) {
                TrapInfo t = null;

                // Wait until a trap is queued.
                synchronized (pending) {
                    // Loop guards against spurious wakeups before removing the head.
                    while (pending.size() == 0)
                        pending.wait();

                    t = (TrapInfo)pending.removeFirst();
                }
               
                try {
                    SnmpRequest s = new SnmpRequest();
                    s.SnmpSendTrap( t);
                } catch (Exception ex) {
                    DebugOutput.log( myDebug, 20, "TrapForwarder: " + ex);
                    myDebug.exception( ex);
                }
                t = null;
            }
        } catch (Exception e) {
            DebugOutput.log( myDebug, 20, "TrapForwarder: " + e);
            myDebug.exception( e);
        }
    }
}
