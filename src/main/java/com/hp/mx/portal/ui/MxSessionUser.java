package com.hp.mx.portal.ui;

import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.core.client.MxUserClient;
import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.subjects.usermanager.MxUser;

import java.util.Iterator;
import java.util.Map;

/**
 * <code>MxSessionUser</code> is a helper class used by <code>MxLoginBean</code> to
 * provide basic <code>MxUser</code> manipulation support.
 *
 * @see MxLoginBean
 *
 */
public class MxSessionUser
{

// *******************************************************************************************
//
// key members
//
// *******************************************************************************************

// m_loginBean holds a reference to the container.

protected MxLoginBean
   m_loginBean = null;


// * * * members for user name support begin here * * *

// m_szUser holds the user's username.

protected String
   m_szUser = null;


// *******************************************************************************************
//
// active members
//
// *******************************************************************************************

// * * * members for MxUser support begin here * * *

// m_mxUser holds an MxUser object that is filled with the current Core user if and when
// that user's attributes are requested by the container.

protected MxUser
   m_mxUser = null;

// m_userListener listens for user events, so that if the user is removed the session
// is logged off.

protected MxEventListener
   m_userListener = null;


// *******************************************************************************************
//
// running code
//
// *******************************************************************************************

/**
 * Creates a new <code>MxSessionUser</code> to help the specific <code>MxLoginBean</code>
 * with user information.
 *
 * @param loginBean the related <code>MxLoginBean</code>.
 */
public MxSessionUser(MxLoginBean loginBean)
{
   m_loginBean = loginBean;
}

/**
 * Gets the user's name.
 *
 * @return the user name string.
 */
public synchronized String getUser()
{
   return m_szUser;
}

/**
 * Sets the user's name.
 *
 * @param szUser the user name string.
 */
public synchronized void setUserString(String szUser)
{
   m_szUser = szUser;
}

/**
 * Registers a listener for Core user events.
 *
 * @see #stopListener
 * @see #isListening
 */
public synchronized void startListener()
{
	// Only one listener is registered at a time; a repeat call does nothing.
	if (m_userListener != null)
		return;
	MxUserClient client  = m_loginBean.getUserClient();
	// With no user client no listener is kept, so isListening stays false and a later call may try
	// again.
	if (client != null)
	{
		// anonymous class used as listener callback wrapper, so this class need not be an MxEventListener
		m_userListener = new MxEventListener()
		{
			public void processEvent(MxEvent e)
			{handleUserEvent(e);}
		};
		client.addListener(m_userListener);
	}
}

/**
 * Stops the user listener.
 *
 * @see #startListener
 * @see #isListening
 */
public synchronized void stopListener()
{
	try {
		if (m_userListener != null)
		{
			MxUserClient client  = m_loginBean  .getUserClient();
			if (client != null)
				client.removeListener(m_userListener);
			// The reference is cleared only when no exception is thrown, so a failed removal
			// leaves isListening true.
			m_userListener = null;
		}
	}
	catch (Throwable t)
	{
		MxBean.printExceptionInfo(t, getClass());
	}
}


/**
 * Returns <code>true</code> if the user listener is registered.
 *
 * @see #startListener
 * @see #stopListener
 */
public synchronized boolean isListening()
{
   return (m_userListener != null);
}

/**
 * Respond to certain change events related to Core user administration events.
 *
 * @param e the <code>MxEvent</code> received by the listener.
 */
protected synchronized void handleUserEvent(MxEvent e)
{
   // Logoff happens only when every test holds: a removal event, an MxUser payload, a cached user,
   // and a matching name; each step guards the cast and dereference that follow.
   boolean
      bTerminate = (e.getEventType().equals(MxEventType_t.Values.OBJECT_REMOVED_EVENT));

   if (bTerminate == true)
   {
      bTerminate = (e.getPayload() instanceof MxUser);
   }

   if (bTerminate == true)
   {
      bTerminate = (m_mxUser != null);
   }

   if (bTerminate == true)
   {
      bTerminate = (m_mxUser.getName().equals(((MxUser) e.getPayload()).getName()));
   }

   if (bTerminate == true)
   {
      // The field is cleared before logoff so the listener is no longer reported as registered.
      m_userListener = null;

      m_loginBean.logoff();
   }
   else
   {
      // Any other user event refreshes the cached user from Core.
      readMxUser();
   }
}

/**
 * Reads the current user from core.
 */
protected synchronized void readMxUser()
{
   MxSessionClient
      client;

   try
   {
      client = m_loginBean.getMxSessionManager();
      if (client != null)
      {
         m_mxUser = client.getSessionUser();
      }
   }
   catch (Throwable t)
   {
      // On failure the previous cached user is kept.
      m_loginBean.getSessionLog().log(t);
   }
}

/**
 * Gets Core <code>MxUser</code> if related, and also sets up a user listener.
 *
 * @return the user info object.
 */
public synchronized MxUser getMxUser()
{
   if (m_mxUser == null)
   {
      // The user is read and the listener started only on first use or after a failed read.
      readMxUser();
      startListener();
   }
   return m_mxUser;
}

/**
 * Sets Core <code>MxUser</code> client attributes.
 *
 * @param attrs a <code>Map</code> containing attribute name(s) and value(s) for setting.
 * @return <b><code>true</code></b> if the operation succeeds.
 */
public synchronized boolean setMxUserClientAttributes(Map attrs)
{
   MxUserClient xClient;
   boolean bSuccess = true;

   // A null or empty map sends nothing and still reports success.
   if ((attrs != null) && (!attrs.isEmpty()))
   {
      try
      {
         xClient = m_loginBean.getUserClient();
         if (xClient != null)
         {
            Iterator i = attrs.keySet().iterator();
            while (i.hasNext() == true)
            {
               Object oKey = i.next();
               Object oValue = attrs.get(oKey);
               // Null values are skipped rather than stored.
               if (oValue == null)
                  continue;

               String szKey = oKey.toString();
               String szValue = oValue.toString();
               // A value equal to the REMOVE marker deletes the attribute instead of storing the
               // marker text.
               if (szValue.equals(MxUserSettings.REMOVE) == true)
               {
                  // This relies on the cached user having been read; if it is null the exception
                  // is logged and false is returned.
                  m_mxUser.removeClientAttribute(szKey);
               }
               else
               {
                  m_mxUser.setClientAttribute(szKey, szValue);
               }
            }

            // All changes are applied to the cached user first, then sent to Core in one modify
            // call.
            xClient.modifySessionUser(m_mxUser);
         }
      }
      catch (Throwable t)
      {
         m_loginBean.getSessionLog().log(t);
         bSuccess = false;
      }
   }
   // True also when no user client exists, since nothing failed.
   return bSuccess;
}

}
