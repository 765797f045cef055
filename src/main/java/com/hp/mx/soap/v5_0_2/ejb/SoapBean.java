/*
 * Remote selection store: saveSelections keeps selections by jobID, listed under handle;
 * getSelections reads by jobID; releaseSelections(handle) drops that handle's list.
 */
package com.hp.mx.soap.v5_0_2.ejb;

import com.hp.mx.portal.core.MxObjSelections;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface SoapBean extends EJBObject {
	public void saveSelections(int handle, String jobID, MxObjSelections sel) 
		throws RemoteException;
	public MxObjSelections getSelections(String jobID) 
		throws RemoteException;
	public void releaseSelections(int handle) 
		throws RemoteException;

}
