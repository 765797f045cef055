/*
 * Home whose create() hands SoapBeanClient a new SoapBean after its single JNDI lookup.
 */
package com.hp.mx.soap.v5_0_2.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SoapBeanHome extends EJBHome {
	SoapBean create() throws CreateException, RemoteException;
}
