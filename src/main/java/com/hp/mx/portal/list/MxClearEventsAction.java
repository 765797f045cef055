package com.hp.mx.portal.list;

import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.portal.core.MxObj;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Purpose:	Clears the selected Events (Notices)
 */
public class MxClearEventsAction
{
	private MxLoginBean m_LoginBean = null;
	private MxObjSelections m_SelectionBean = null;
	private Integer m_ModelId = null;

	private static DebugSubsystem m_ClrEventDebug = new DebugSubsystem(
		MxClearEventsAction.class, "This level is for when users clear " +
		"events from the UI");

	public MxClearEventsAction ( MxLoginBean loginBean, int modelId )
	{
		 super();
		m_LoginBean = loginBean;
		m_SelectionBean = loginBean.getSelectionBean();
		// Unlike the comment and assign classes, no IDs are cached here; each method reads the
		// selection when called.
		m_ModelId = new Integer ( modelId );
	}

	public void clearListOfEvents()
	{

		// Get the  SelectonBeans
		List listOfMxObjs = m_SelectionBean.getByType( MxObj.TYPE_EVENT ).toList();

		//  Put the Notice Ids in a Integer List for use sending over to
		// the server.
		List listOfNoticeIds = new Vector();

		Iterator iter = listOfMxObjs.iterator();
		MxObj obj = null;
		while ( iter.hasNext() )
		{
			obj = (MxObj)iter.next();

			// One Integer ID per selected object of type 4, passed to the server as a single list.
			listOfNoticeIds.add( new Integer( obj.getAsId( MxObj.TYPE_EVENT ) ) );
		}

		try
		{
			// Only authentication and transaction failures are caught; any other exception
			// propagates and skips the refresh.
			m_LoginBean.getAlertClient().clearListOfEvents( listOfNoticeIds );
		} catch(MxFailedAuthenticationException ex)
		{
			// Failures go to the session log and are not reported to the caller.
			m_LoginBean.getSessionLog().log (ex);
		}catch(MxInvalidTransactionException ex)
		{
			m_LoginBean.getSessionLog().log (ex);
		}

		// After all Events from our saved selections list get cleared,
		// Cause the UI to refresh
		NetAutomationEventRequest rm = new NetAutomationEventRequest(
									 this, "compaq.RefreshEventList" ,
									 m_ModelId);

		// Refreshes even if the clear failed.
		InterconnectEngine.maEngine.fireEvent(rm);

		return;
	}

	/**
	 * runClearEventsTool()
	 *
	 * Clears the Events which were selected in the event list.
	 */
	public void runClearEventsTool()
	{
		final String METHOD_NAME = "runClearEventsTool()";
		final String METHOD_NAME_LOCATION =
			"[" +  METHOD_NAME + " IN " + "MxClearEventsAction.java] "; 
		m_ClrEventDebug.enter(METHOD_NAME_LOCATION);

		// Get the list of selected Mx Objects 
		List 			listOfMxObjs = m_SelectionBean.getByType( MxObj.TYPE_EVENT ).toList();
		List 			listOfNoticeIds 	= new Vector();

		// Loop over Each Object and get an ID that we can use 
		Iterator 		iter      			= listOfMxObjs.iterator();
		MxObj      		obj					= null;
		int				iNoticeCount		= 0;


		// Do the Loop to get the Notice IDs
		m_ClrEventDebug.fine(METHOD_NAME_LOCATION +
					"Building Notice ID List...");

		while ( iter.hasNext() )
		{
			obj = (MxObj)iter.next();

			listOfNoticeIds.add( new Integer( obj.getAsId( MxObj.TYPE_EVENT ) ) );

			iNoticeCount++;
		}

		m_ClrEventDebug.fine(METHOD_NAME_LOCATION +
					"DONE: Building Notice ID List - Total Notice IDs = " +
					iNoticeCount);

		
		try
		{
			// Use the Alert Client to clear the listed Events

			m_ClrEventDebug.fine(METHOD_NAME_LOCATION +
						"Calling " +
						"runClearEventsTool()");

			// Sends all IDs in one request; an empty selection still makes the call.
			m_LoginBean.getAlertClient().runClearEventsTool( listOfNoticeIds);

			m_ClrEventDebug.fine(METHOD_NAME_LOCATION + 
						"DONE: Calling " +
						"runClearEventsTool()");
		}
		catch(MxFailedAuthenticationException ex)
		{
			// Log this error to the Trace log 
			m_ClrEventDebug.error(METHOD_NAME_LOCATION +
					"Failed Authentication - cannot clear Events");

			m_ClrEventDebug.error(METHOD_NAME_LOCATION + ex);
		}
		catch(MxInvalidTransactionException ex)
		{
			// Log this error to the Trace log 
			m_ClrEventDebug.error(METHOD_NAME_LOCATION +
					"InvalidTransaction - cannot clear Events");
			// After logging, execution continues to the refresh, so callers cannot detect the
			// failure.
			m_ClrEventDebug.error(METHOD_NAME_LOCATION + ex);
		}

		m_ClrEventDebug.fine(METHOD_NAME_LOCATION +
						"Refreshing the Event list...");


		NetAutomationEventRequest rm = new NetAutomationEventRequest(
									 this, "compaq.RefreshEventList" ,
									 m_ModelId);

		InterconnectEngine.maEngine.fireEvent(rm);


		m_ClrEventDebug.fine(METHOD_NAME_LOCATION +
			"DONE: Refreshing the Event list...");

		m_ClrEventDebug.exit(METHOD_NAME_LOCATION);
	}
}
