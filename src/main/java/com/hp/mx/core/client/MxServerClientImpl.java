/*
 * Wraps a server controller, forwarding message reads and updates and Tomcat start and stop calls
 * to it. Every forwarding method is synchronized on this instance, so calls made through one
 * client run one at a time. Each method traces its entry and exit, and any RemoteException is
 * traced and replaced by MxSessionClosedException, so callers see a closed session rather than the
 * remote error.
 */
package com.hp.mx.core.client;

import com.hp.mx.core.controllers.MxServerControllerIfc;
import com.hp.mx.utilities.debug.MxTracer;

import java.rmi.RemoteException;
import java.util.Properties;

public class MxServerClientImpl extends MxClientImpl implements MxServerClient {
	
	private static final String TRACER_NAME = "MxServerClientImpl";
	private static final MxTracer DEBUG = new MxTracer(MxServerClientImpl.class);

	/**
	 * The same controller is handed to the superclass constructor and also kept here, where every
	 * forwarding method reads it.
	 */
	protected MxServerControllerIfc myController;
	protected MxSessionClientImpl mySession;
	
	/**
	 * Both arguments are stored as given without null checks, so a null controller fails only on
	 * the first forwarded call.
	 */
	public MxServerClientImpl (MxSessionClientImpl sessionManager, MxServerControllerIfc serverController) {
		super(serverController);
		final String METHOD_NAME = "MxServerControllerImpl(MxSessionManager,MxServerControllerIfc)";
		DEBUG.enter(METHOD_NAME);
		mySession = sessionManager;
		myController = serverController;
		DEBUG.exit(METHOD_NAME);
	}
	
	public synchronized void updateMessage(Properties updateProps) throws RemoteException{
		final String  METHOD_NAME ="updateMessage(Properties)";
		DEBUG.enter(METHOD_NAME);    
		try {
		   myController.updateMessage(updateProps);
			 
		}catch ( RemoteException e ) {
			DEBUG.exception ( e );
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		DEBUG.exit(METHOD_NAME);
}
	public synchronized Properties getMessage() throws RemoteException {
		
		final String  METHOD_NAME ="getMessage()";
		DEBUG.enter(METHOD_NAME); 
		// Stays null only if the controller call throws, and in that case the method throws
		// instead of returning.
		Properties newProps=null;
		try {
		   
			newProps = myController.getMessage();
			
			
		} catch ( RemoteException e ) {
			DEBUG.exception ( e );
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		
		DEBUG.exit(METHOD_NAME);
		return newProps;
	}

	/**
	 * Follows the same forward, trace, and replace-on-RemoteException pattern as the message
	 * methods, with no return value.
	 */
	public synchronized void stopTomcat() throws RemoteException{
		final String  METHOD_NAME ="stopTomcat()";
		DEBUG.enter(METHOD_NAME);    
		try {
			myController.stopTomcat();
		}
		catch ( RemoteException e ) {
			DEBUG.exception ( e );
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		DEBUG.exit(METHOD_NAME);
	}
	public synchronized void startTomcat() throws RemoteException{
		final String  METHOD_NAME ="startTomcat()";
		DEBUG.enter(METHOD_NAME);    
		try {
			myController.startTomcat();
		}
		catch ( RemoteException e ) {
			DEBUG.exception ( e );
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		DEBUG.exit(METHOD_NAME);
	}
	/**
	 * Passes the port String to the controller unchanged and does no parsing or range check on it
	 * here.
	 */
	public synchronized void startTomcat(String myPort) throws RemoteException{
		final String  METHOD_NAME ="startTomcat()";
		DEBUG.enter(METHOD_NAME);    
		try {
			myController.startTomcat(myPort);
		}
		catch ( RemoteException e ) {
			DEBUG.exception ( e );
			DEBUG.exit(METHOD_NAME);
			throw new MxSessionClosedException();
		}
		DEBUG.exit(METHOD_NAME);
	}
}
