package com.hp.mx.soap.v5_1.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Client side of the v5_1 SoapBean: looks its home up once through JNDI and creates a bean from it
 * for each caller.
 */
public class SoapBeanClient
{
    /** JNDI name under which the application server binds the SoapBeanHome of this version. */
    public static final String JNDI_NAME = "com/hp/mx/soap/v5_1/ejb/SoapBean";

    private static SoapBeanHome ourHome = null;

    /**
     * @return a SoapBean of this version
     * @throws NamingException if no SoapBeanHome is bound under JNDI_NAME
     */
    public static SoapBean getRemote() throws NamingException, CreateException, RemoteException
    {
        SoapBeanHome home;
        // Holding the class lock means concurrent first callers do only one JNDI lookup. If the
        // lookup throws, ourHome stays null and the next call tries again.
        synchronized (SoapBeanClient.class)
        {
            if (ourHome == null)
            {
                ourHome = (SoapBeanHome) new InitialContext().lookup(JNDI_NAME);
            }
            // Copied to a local variable so that create runs outside the lock.
            home = ourHome;
        }
        // Creates a new bean on every call.
        return home.create();
    }
}
