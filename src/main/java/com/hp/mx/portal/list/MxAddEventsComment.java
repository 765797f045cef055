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
//	public class MxAddEventsComment
//
//	Purpose:	Adds a comment to one or more selected Events (Notices)
//----------------------------------------------------------------------------
public class MxAddEventsComment
{

	
	//--------------------------------------------------------------------
// MxAddEventsComment:  Debug Instance Variable
	//  Declare Mx Debug
	//--------------------------------------------------------------------
	public static DebugSubsystem	debug = new DebugSubsystem (
												MxAddEventsComment.class,
												"UpdateAndUncacheNotices" );



	//--------------------------------------------------------------------
	// MxLoginBean:  Provides the selection bean and the Alert Client
	//  of the current session.
	//--------------------------------------------------------------------
	private MxLoginBean	m_LoginBean					= null;

	
	//--------------------------------------------------------------------
	// MxObjSelections: User has Selected the Events (Notices) to be
	//  Commented Upon. Therefore, if Comments are to be edited, the
	// Selection Bean must be accessed. 
	//--------------------------------------------------------------------
	private MxObjSelections	m_SelectionBean			= null;


	//--------------------------------------------------------------------
	// m_ModelId:  Used to Refresh the Event List so that the 
	// newly commented events can be seen in the list
	//--------------------------------------------------------------------
	private Integer m_ModelId = null;

	//--------------------------------------------------------------------
	// List of Ids of the Selected Events (See the "Alert" Object) to be
	// Commented Upon.
	//--------------------------------------------------------------------
	private List m_EventsToAddCommentsTo = null;


	//--------------------------------------------------------------------
	// Client used to read and update the Events
	//--------------------------------------------------------------------

	private AlertClient	m_AlertClient 	= null;

	//--------------------------------------------------------------------
	// Constructor
	//--------------------------------------------------------------------
	public MxAddEventsComment ( MxLoginBean loginBean, int modelId )
	{
		 super();
		m_LoginBean = loginBean;
		m_SelectionBean = loginBean.getSelectionBean();
		m_ModelId = new Integer( modelId );

		m_AlertClient  = m_LoginBean.getAlertClient();

		// The selection is copied into IDs once, here; later changes to the selection are not seen
		// by addCommentsToSelectedEvents, though runCommentEventsTool reads the selection again.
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
		// A fresh Vector replaces any earlier list, so calling this again rebuilds the IDs rather
		// than appending; an empty selection gives an empty list.
		m_EventsToAddCommentsTo = new Vector();
		while ( iter.hasNext() )
		{
			obj = (MxObj)iter.next();

			// Each selected object of type 4 contributes one Integer ID; duplicates in the
			// selection are kept as duplicates.
			m_EventsToAddCommentsTo.add( new Integer( obj.getAsId( MxObj.TYPE_EVENT ) ) );
		}
	}

	/**
	 *  Method:
	 * addCommentsToSelectedEvents( String szCommentToAdd )
	 *
	 * @param szCommentToAdd Comment to Set for the Events
	 */
	public void addCommentsToSelectedEvents( String szCommentToAdd )
	{
		// Get the list of Events and use the Alert Client to add
		// a comment to each Event
		Iterator 		iter      = m_EventsToAddCommentsTo.iterator();
		Integer 		noticeId  = null;
		AlertObject 	curNotice = null;

		while ( iter.hasNext() )
		{
			noticeId = (Integer)iter.next();

			// IDs built by getSelectedEvents are never null, so this only guards against other
			// content in the list.
			if (noticeId == null )
			{
				// Skip missing notice ids
				continue;
			}

			try
			{
				// Each notice is fetched, changed and written back on its own, so one failure does
				// not stop the rest of the list.
				curNotice = m_AlertClient.getAlert( noticeId );

				// A notice that no longer exists is skipped without logging.
				if ( curNotice != null )
				{
					// setComments replaces the comment with the given text; nothing here appends
					// to an earlier comment.
					curNotice.setComments( szCommentToAdd );
					m_AlertClient.updateAlert( curNotice );
				}
			} catch( Exception ex )
			{
				// Every exception is logged and swallowed, so the caller cannot tell which notices
				// were updated.
				debug.exception( ex );
			}
		}

		// After all Events from our saved selections list get updated,
		// Cause the UI to refresh
		NetAutomationEventRequest rm = new NetAutomationEventRequest(
									 this, "compaq.RefreshEventList" ,
									 m_ModelId);
		// The refresh fires even if some or all updates failed, so the list always reloads.
		InterconnectEngine.maEngine.fireEvent(rm);

		return;
	}

	/**
	 * runCommentEventsTool( String szCommentToAdd )
	 *
	 * @param szCommentToAdd Comment to Set for the Events.
	 */
	public void runCommentEventsTool( String szCommentToAdd )
	{
		final String METHOD_NAME = "runCommentEventsTool()";
		final String METHOD_NAME_LOCATION =
			"[" +  METHOD_NAME + " IN " + "MxAddEventsComment.java] "; 
		debug.enter( METHOD_NAME_LOCATION );

		// Get the list of selected Mx Objects 
		List 			listOfMxObjs = m_SelectionBean.getByType( MxObj.TYPE_EVENT ).toList();
		// Built from the current selection at call time, not from the list cached by the
		// constructor.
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
			// Get the list of Events and use the Alert Client to add
			// a comment to each Event

			debug.fine( METHOD_NAME_LOCATION + "Calling " +
						"runCommentEventsTool()" );

			// All IDs go to the server in one call, unlike addCommentsToSelectedEvents which
			// updates notices one by one.
			m_LoginBean.getAlertClient().runCommentEventsTool( listOfNoticeIds, 
														 szCommentToAdd );


			debug.fine( METHOD_NAME_LOCATION + "DONE: Calling " +
						"runCommentEventsTool()" );
		} catch( MxFailedAuthenticationException ex )
		{
			// Log this error to the Trace log 
			debug.error( METHOD_NAME_LOCATION +
					"Failed Authentication - cannot clear Events" );

			// Authentication and transaction failures are logged only; execution falls through to
			// the refresh below.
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

		// Runs whether or not the server call succeeded.
		InterconnectEngine.maEngine.fireEvent(rm);


		debug.log( 20, METHOD_NAME_LOCATION +
						"DONE: Refreshing the Event list..." );

		debug.exit( METHOD_NAME_LOCATION );
		return;


	}
}
