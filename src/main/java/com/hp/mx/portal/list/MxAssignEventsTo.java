package com.hp.mx.portal.list;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.client.AlertClient;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.portal.core.MxObj;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

//============================================================================
//	public class MxAssignEventsTo
//
//	Purpose:	Assign Event (Notice) ownership over to a Given User
//----------------------------------------------------------------------------
public class MxAssignEventsTo
{ 
	//--------------------------------------------------------------------
// MxAssignEventsTo:  Debug Instance Variable
	//  Declare Mx Debug
	//--------------------------------------------------------------------
	public static DebugSubsystem	debug = new DebugSubsystem (
												MxAssignEventsTo.class,
												"UpdateAndUncacheNotices" );


	//--------------------------------------------------------------------
	// MxLoginBean:  Provides the selection bean and the Alert Client
	//  of the current session.
	//--------------------------------------------------------------------
	private MxLoginBean	m_LoginBean					= null;

	
	//--------------------------------------------------------------------
	// MxObjSelections: User has Selected the Events (Notices) to be
	//  assigned. Therefore the Selection Bean must be accessed. 
	//--------------------------------------------------------------------
	private MxObjSelections	m_SelectionBean			= null;


	//--------------------------------------------------------------------
	// m_ModelId:  Used to Refresh the Event List so that the 
	// newly assigned events can be seen in the list
	//--------------------------------------------------------------------
	private Integer m_ModelId = null;


	//--------------------------------------------------------------------
	// List of Ids of the Selected Events (See the "Alert" Object) to be
	// assigned.
	//--------------------------------------------------------------------
	private List m_EventsToAssignCommentsTo = null;


	//--------------------------------------------------------------------
	// Client used to read and update the Events
	//--------------------------------------------------------------------

	private AlertClient	m_AlertClient = null;

	//--------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------
	public MxAssignEventsTo ( MxLoginBean loginBean, int modelId )
	{
		super();
		m_LoginBean = loginBean;
		m_SelectionBean = loginBean.getSelectionBean();
		m_ModelId = new Integer( modelId );

		m_AlertClient  = m_LoginBean.getAlertClient();

		// The IDs are captured once, at construction; assignSelectedEventsTo works on this
		// snapshot.
		getSelectedEvents();
	}



	/**
	 *  Method:
	 *    getSelectedEvents();
	 *  Description:
	 *   Extracts the Events from the SelectionBean and stores
	 * them as a list of Integer Notice IDs
	 */
	private void getSelectedEvents()
	{
		// Get the  SelectonBeans
		List listOfMxObjs = m_SelectionBean.getByType( MxObj.TYPE_EVENT ).toList();

		//  Put the Notice Ids in a Integer List
		Iterator iter = listOfMxObjs.iterator();
		MxObj obj = null;
		// Replaces any earlier list; an empty selection leaves an empty list and the assign loop
		// does nothing.
		m_EventsToAssignCommentsTo = new Vector();
		while ( iter.hasNext() )
		{
			obj = (MxObj)iter.next();

			// One Integer per selected object of type 4, duplicates included.
			m_EventsToAssignCommentsTo.add( new Integer( obj.getAsId( MxObj.TYPE_EVENT ) ) );
		}
	}

	/** 
	 *  Method:
	 * assignSelectedEventsTo( String szAsigneeName )
	 *
	 * @param szAsigneeName Assignee to Set for the Events
	 */
	public void assignSelectedEventsTo( String szAsigneeName )
	{
		// Get the list of Events and use the Alert Client to assign
		// each Event
		Iterator 		iter      = m_EventsToAssignCommentsTo.iterator();
		Integer 		noticeId  = null;
		AlertObject 	curNotice = null;

		while ( iter.hasNext() )
		{
			noticeId = (Integer)iter.next();

			if (noticeId == null )
			{
				// Skip missing notice ids
				continue;
			}

			try
			{
				// Each notice is read, changed and written back separately, so a failure on one
				// leaves the others updated.
				curNotice = m_AlertClient.getAlert( noticeId );

				// Missing notices are skipped silently.
				if ( curNotice != null )
				{
					// The assignee name is stored as given; no check is made here that it names a
					// known user.
					curNotice.setAssignedTo( szAsigneeName );
					m_AlertClient.updateAlert( curNotice );
				}
			} catch( Exception ex )
			{
				// Any exception is logged and swallowed, so the caller gets no indication of
				// partial failure.
				debug.exception( ex );
			}
		}

		// After all Events from our saved selections list get updated,
		// Cause the UI to refresh
		NetAutomationEventRequest rm = new NetAutomationEventRequest(
									 this, "compaq.RefreshEventList" ,
									 m_ModelId);

		// The refresh is sent even when every update failed.
		InterconnectEngine.maEngine.fireEvent(rm);


		return;
	}

	/**
	 * runAssignEventsTool( String szAsigneeName )
	 *
	 * @param szAsigneeName Assignee to Set for the Events.
	 */
	public void runAssignEventsTool( String szAsigneeName )
	{
		final String METHOD_NAME = "runAssignEventsTool()";
		final String METHOD_NAME_LOCATION =
			"[" +  METHOD_NAME + " IN " + "MxAssignEventsTo.java] "; 
		debug.enter( METHOD_NAME_LOCATION );

		// Get the list of selected Mx Objects 
		List 			listOfMxObjs = m_SelectionBean.getByType( MxObj.TYPE_EVENT ).toList();
		// Built from the selection as it is now, not from the snapshot taken by the constructor.
		List 			listOfNoticeIds 	= new Vector();

		// Loop over Each Object and get an ID that we can use 
		Iterator 		iter      			= listOfMxObjs.iterator();
		MxObj      		obj					= null;
		int				iNoticeCount		= 0;


		// Do the Loop to get the Notice IDs
		debug.fine( METHOD_NAME_LOCATION +
					"Building Notice ID List..." );

		while ( iter.hasNext() )
		{
			obj = (MxObj)iter.next();

			listOfNoticeIds.add( new Integer( obj.getAsId( MxObj.TYPE_EVENT ) ) );

			iNoticeCount++;
		}

		debug.fine( METHOD_NAME_LOCATION +
					"DONE: Building Notice ID List - Total Notice IDs = " +
					iNoticeCount );

		
		try
		{
			// Use the Alert Client to assign the listed Events

			debug.fine( METHOD_NAME_LOCATION +
						"Calling " +
						"runAssignEventsTool(), AssigneeName=" +
						szAsigneeName );

			// One call sends every ID and the assignee to the server together.
			m_LoginBean.getAlertClient().runAssignEventsTool( listOfNoticeIds, 
														 szAsigneeName );


			debug.fine( METHOD_NAME_LOCATION + 
						"DONE: Calling " +
						"runAssignEventsTool()" );


		} catch( MxFailedAuthenticationException ex )
		{
			// Log this error to the Trace log 
			debug.error( METHOD_NAME_LOCATION +
					"Failed Authentication - cannot clear Events" );

			// Failures are only logged; the method still refreshes the list and returns normally.
			debug.error( METHOD_NAME_LOCATION + ex );

		} catch( MxInvalidTransactionException ex )
		{
			// Log this error to the Trace log 
			debug.error( METHOD_NAME_LOCATION +
					"InvalidTransaction - cannot clear Events" );

			debug.error( METHOD_NAME_LOCATION + ex );
		}

		//--------------------------------------------------------------------
		// After all Events from our saved selections list get updated,
		// Cause the UI to refresh
		//--------------------------------------------------------------------
		debug.log( 20, METHOD_NAME_LOCATION +
						"Refreshing the Event list..." );


		NetAutomationEventRequest rm = new NetAutomationEventRequest(
									 this, "compaq.RefreshEventList" ,
									 m_ModelId);

		// Fired whether or not the assignment succeeded.
		InterconnectEngine.maEngine.fireEvent(rm);


		debug.log( 20, METHOD_NAME_LOCATION +
						"DONE: Refreshing the Event list..." );

		debug.exit( METHOD_NAME_LOCATION );
		return;


	}



}
