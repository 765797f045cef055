package com.hp.mx.core.protocol.snmp.trap.components;

import com.netaphor.snmp.TrapEvent;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * This is a buffer object forms the shared memory through which the pert
 * provides traps sent asynchronously from the underlying Snmp transport layer.
 * 
 * <p>The SharedTrapEventBuffer operation is very simple.
 * It sets the TrapEvent object, and allows the same to be retrieved.
 * It allows the same to be retrieved in a Synchronized way.
 * I.E. it provide most basic thread coordination.
 * 
 */
public class SharedTrapEventBuffer {
	/**
	 * The listener pushes and the requester pops under this object's lock. Because this is a
	 * Stack, the newest trap pending is handed out first.
	 */
	private Stack sharedStack = new Stack();
	
	/**
	 * Wakes every thread blocked in getTrapEventObject.
	 */
	public synchronized void setTrapEventObject(TrapEvent eventObject) {
		sharedStack.push(eventObject);
		notifyAll();
	}
	public synchronized TrapEvent getTrapEventObject() {
		TrapEvent trp;
		// Waits once, not in a loop. After an interrupt the stack may still be empty, and the pop
		// below then returns null.
		if (sharedStack.empty()) {
			try { wait(); }
			catch (InterruptedException e) {
				System.out.println("Synchronized thread exception");
				e.printStackTrace();
				Object o= null;
			}
		}
		try { trp = (TrapEvent) sharedStack.pop(); }
		catch (EmptyStackException empty) {
			System.out.println("Empty stack exception");
			trp= null;
		}
		return(trp);
	}
	public synchronized boolean isEmpty() {
		return (sharedStack.empty());
	}
}
