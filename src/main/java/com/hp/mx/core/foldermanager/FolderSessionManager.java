/*
 * Connects automation events, portal session changes and user add/remove events to the folder
 * session and status modules. registerEvents subscribes to the status-change message, records its
 * message id in allEventIDs, and attaches a UserListener and this object as a session list
 * listener. eventOccurred(AutomationEvent) only stores the incoming event. determineOutputState
 * then matches that stored event against allEventIDs, builds a QueryStatus from the
 * StatusChangeEventObject, records it and sends a result notification for each listed session id.
 * Session deletion and authentication, and user removal and addition, are forwarded to
 * FolderSessionModule.fsm.
 */
package com.hp.mx.core.foldermanager;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.automation.Message;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.session.SessionList;
import com.hp.mx.portal.session.SessionListEvent;
import com.hp.mx.portal.session.SessionListListener;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Locale;
import java.util.Vector;

/**  This is the FolderSessionManager.java
 * 
 *  This class
 *  <BR>
 *  - implements AutomationListener and SessionListListener
 *  - creates the Configuration, Session and Status Modules at startup
 *  - registers the events with NetAutomation
 *  <BR>
 *  and implements the following methods:
 *   - determineOutputState() 
 *   - eventOccurred / SessionListEvent 
 *   - eventOccurred / AutomationEvent
 *   - UserListener.processEvent()
 *   - registerEvents()
 *   - deRegisterEvents()
 *   - destroy()
 *   - FolderSessionManager
*/
public class  FolderSessionManager extends  ManagementAutomatableAdapter
    implements  AutomationListener, SessionListListener
{
	/**
	 * Static, so every instance shares it; the constructor and the startup method each replace it
	 * with a new subsystem for the "Folders" channel.
	 */
	public static DebugSubsystem debugSubsystem;

  static final long serialVersionUID                   = 7028250119001943413L;
  /**
   * Holds the message ids for ListenerStrings at matching positions; it stays null until
   * registerEvents runs, and determineOutputState reads its length, so registerEvents has to run
   * first.
   */
  int[]  allEventIDs                                   = null;
  /**
   * Last automation event handed to eventOccurred; determineOutputState works on this stored
   * value, so the two calls pair up in that order. Transient, so it is not part of serialized
   * state.
   */
  transient AutomationEvent event;
  NetAutomationEventRequest nte = null;

	/**
	 * Position of the status-change string in ListenerStrings: entry 0 there is
	 * "compaq.folders.FoldersStatusChange", so a match at allEventIDs[0] selects the status-change
	 * branch.
	 */
	int FOLDER_EVENT_QUERY_STATUS_CHANGE = 0;

	public FolderSessionManager()
	{
		debugSubsystem = new DebugSubsystem(FolderSessionManager.class, "Folders");
	}

  public static final String[] ListenerStrings =
    {
    "compaq.folders.FoldersStatusChange"
    };

	/**
	 * Locale passed to the user add and delete calls in UserListener; it is fixed to US English.
	 */
	private Locale myLocale = Locale.US;

	FolderStatusModule fstm = null;
	FolderSessionModule fsm = null;
	FolderConfigurationModule fcm = null;
	FolderQueryModule fqm = null;

	int success =0;
	/** This method is called at startup **/

	public void FolderSessionManager()
	{
    // Declared with a void return, this is an ordinary method that shares the class name, so it
    // runs only when called explicitly; the null checks let repeated calls keep modules that
    // already exist.
    if (fcm == null)
      fcm = new FolderConfigurationModule();

    if (fsm == null)
      fsm = new FolderSessionModule();

    if (fstm == null)
      fstm = new FolderStatusModule();


		debugSubsystem = new DebugSubsystem(FolderSessionManager.class, "Folders");
		DebugOutput.log(debugSubsystem, 10, "FolderSessionManager.startup");

		try
		{
			// A failure to register the user listener is logged and printed but does not stop the
			// session list registration below.
			MxUserController.getDefaultController().addListener(new UserListener());
		}
		catch(MxException e)
		{
			DebugOutput.log(debugSubsystem, 1, "FolderSessionManager: addListener failed!");
			e.printStackTrace();
		}

		SessionList.getSessionList().addSessionListListener(this);

	}

	/**
	 * Returns a new String object on each call, so comparing two results with == fails; equals
	 * works.
	 */
	public String ComponentName()
	{
		return new String("FolderSessionManager");
	}

	/**
	 * @see com.hp.mx.core.automation.Automatable#destroy()
	 */
	public void destroy()
	{
	}

	/**
	 * Automation Event Sink (target). Handles the status change event stored by eventOccurred.
	 */
	public boolean determineOutputState(boolean comingFromPath)
	{
		boolean found           = false;

    DebugOutput.log(debugSubsystem, 10, "FolderSessionManager.determineOutputState");
    // The id of the event stored by eventOccurred(AutomationEvent) is searched in allEventIDs to
    // find which listener string it belongs to.
    int eventID = event.getEventId();

    int index = 0;
    // The bound follows allEventIDs, which registerEvents sizes from ListenerStrings.
    for (index = 0; index < allEventIDs.length; index++)
    {
      if (allEventIDs[index] == eventID)
      {
        found = true;
        break;
      }
    }// for
    // After a break, index is the matching position; when nothing matches, found stays false and
    // the method still returns true without doing anything.
    if (found)
				{
      int success = 0;
      DebugOutput.log(debugSubsystem, 30, "FolderSessionManager.addListener " + "eventId= "
          + event.getEventId());
      if (index == FOLDER_EVENT_QUERY_STATUS_CHANGE)
      {
        // extract parameters of the type ; StatusChangeEventObject
        // from GenericEvent and pass it on accordingly to the querystatus
        // add method
        DebugOutput.log(debugSubsystem, 10, "status Change event");
        if (!(event instanceof GenericEvent))
        {

          DebugOutput.log(debugSubsystem, 0,
              "FolderSessionManager.determineOutputState: Mangled Generic Event - tossed");
          // A status-change id carried by something other than a GenericEvent is rejected; this is
          // the method's only false return.
          return false;
        }

        if (!(((GenericEvent) event).getData() instanceof StatusChangeEventObject))
          DebugOutput.log(debugSubsystem, 0,
              "FolderSessionManager.determineOutputState: Mangled response - event tossed");

								// The policy object supplies the StatusPair whose overall status
								// and critical device count are the values stored and reported.
								StatusChangeEventObject sChange  = (StatusChangeEventObject)((GenericEvent)event).getData();

				int pollingRate = sChange.getPollingRate();

				int viewId      = sChange.getViewId();

        QueryStatusPolicy qsPolicy = sChange.getPolicyObject();

				StatusPair sPair = qsPolicy.getData();

				int status = sPair.getOverallStatus();

				int critStatus = sPair.getCriticalDeviceNumbers();
				DebugOutput.log(debugSubsystem, 0,
						"FolderSessionManager.determineOutputState number of userIds for this event(should be 1)"
								+ (Integer) sChange.getSessionIds().size() + "");
        // userId starts as the first session id parsed from its string form; it is used for the
        // stored status and then reassigned for each user in the loop below.
        int userId = Integer.parseInt(sChange.getSessionIds().firstElement().toString());

				DebugOutput.log(debugSubsystem, 30,
						"FolderSessionManager.determineOutputState status pair " + status + " " + critStatus);

				int policyType = qsPolicy.getPolicyType();


					DebugOutput.log(debugSubsystem,
											 30,
											 "FolderSessionManager.determineOutputState policyType, polling rate"
											 + policyType + " " + pollingRate);

					QueryStatus qStatus  = new QueryStatus(viewId, pollingRate, policyType, status, critStatus);

        boolean init = false;
        int cnt = 0; // with init false the stored count is left unchanged
        success =  FolderSessionModule.fsm.addQueryStatus(viewId, userId, pollingRate, policyType, status, critStatus, cnt, init);
        Vector v = sChange.getSessionIds();
        DebugOutput.log(debugSubsystem, 30, "FolderSessionManager.determineOutputState " +
        		"iterate through session Ids");

        // Every session id in the event gets its own notification; here the elements are cast to
        // Integer directly, while the first was parsed from its string form above.
        for (int i = 0; i < v.size(); i++)
				{
					Integer IuserId = (Integer) v.elementAt(i);
          userId = IuserId.intValue();
					DebugOutput.log(debugSubsystem, 30, "FolderSessionManager.determineOutputState user= " +  userId);
          MxUser user = null;
          try
          {
            MxObjectID uID = null;
					  // A user that cannot be looked up is passed on as null to
					  // sendChangeNotification instead of the session being skipped.
					  uID = new MxObjectID(new MxUser(), userId);
					  user = MxUserController.getDefaultController().getUser(uID);
          }catch(MxException e)
          {
            user = null;
          }
          // This local String hides the event field inside the loop body; it names the result
          // message sent to each user.
          String event = "compaq.folders.FoldersStatusChangeResult";
          FolderSessionModule.fsm.sendChangeNotification(user, event, qStatus);
        }
      }// if this was a status change event
    }// if a corresponding event to determine output state is found
    return true;
  }// method determineOutputState

  public void eventOccurred(SessionListEvent e)
	{
    // The configuration module is created lazily here, in the startup method and in UserListener,
    // so whichever of these runs first builds it.
    if (fcm == null)
      fcm = new FolderConfigurationModule();

		// 72: session deleted
		if (e.getEventId() == 72)
		{
			DebugOutput.log(debugSubsystem, 10, "FolderSessionManager.eventOccurred Session_Deleted");
			// The event source is cast to UserSession; a deleted session with no user is ignored
			// before deleteFolderSession is called.
			UserSession session = (UserSession) e.getSource();
			MxUser user = session.getUser();
			if (user == null)
			{
				return;
			}
      FolderSessionModule.fsm.deleteFolderSession(session.getId(), user);
 		}
    // 73: session authenticated
    if (e.getEventId() == 73 )
    {
      if (fcm == null)
        fcm = new FolderConfigurationModule();
      DebugOutput.log(debugSubsystem, 10, "FolderSessionManager.eventOccurred Session_Authenticated");
			UserSession session = (UserSession) e.getSource();
			MxUser user = session.getUser();
			FolderSessionModule.fsm.addFolderSession(session.getId(), user);
		}
  }

	/**
	 * Automation Event Sink (source). Stores the event for determineOutputState.
	 */
	public void eventOccurred(AutomationEvent e)
	{
		event = e;
  }

	/**
	 * @see com.hp.mx.core.automation.Automatable#registerEvents()
	 */
	public void registerEvents()
  {

		// Each call rebuilds allEventIDs from scratch, so its positions keep matching
		// ListenerStrings.
		if (allEventIDs != null)
		{
			allEventIDs = null;
		}

		allEventIDs = new int[ListenerStrings.length];

   		for (int index = 0; index < ListenerStrings.length; index++)
		{
			// Each string is both subscribed as an event sink and turned into its numeric message
			// id, which determineOutputState compares with incoming ids.
			addEventSink(this, ListenerStrings[index]);
			allEventIDs[index] = Message.getMessageId(ListenerStrings[index]);
		}

		try
		{
			// A new UserListener instance is created on every call, alongside any created by the
			// startup method.
			MxUserController.getDefaultController().addListener(new UserListener());
		}
		catch(MxException e)
		{
			DebugOutput.log(debugSubsystem, 1, "FolderSessionManager: addListener failed!");
			e.printStackTrace();
		}
		SessionList.getSessionList().addSessionListListener(this);
	}

  /**
	 * @see com.hp.mx.core.automation.Automatable#deRegisterEvents()
	 */
	public void deRegisterEvents()
	{
	}

	/**
	 * As an inner class it reads the outer myLocale and success fields; implementing
	 * MxEventType_t.Values lets it use OBJECT_REMOVED_EVENT and OBJECT_ADDED_EVENT unqualified.
	 */
	class UserListener implements MxEventListener, MxEventType_t.Values
	{
		/**
		 * Implements the method from the core event package.
		 */
		public void processEvent(MxEvent e)
		{
      if (fcm == null)
        fcm = new FolderConfigurationModule();

      DebugOutput.log(debugSubsystem, 10, "FolderSessionManager.UserListener");
			MxEventType_t eType = e.getEventType();

      // The payload is cast to MxUser before the event type is checked; both branches skip a null
      // user.
      MxUser user = (MxUser)e.getPayload();


			if (null != user && eType.equals(OBJECT_REMOVED_EVENT))
			{
				DebugOutput.log(debugSubsystem, 10, "FolderSessionManager.UserListener (remove)");
        int userId = user.getUserId();
        user.getNameString();
        Locale locale = myLocale;
				FolderSessionModule.fsm.deleteFolderUser(user, userId, locale);
				DebugOutput.log(debugSubsystem, 10, "Folder Configuration Module - delete folder user in menuApi)" + userId);
				if (success == 20)
				{
					DebugOutput.log(debugSubsystem, 10, "FolderSessionManager.UserListener Folder Error Favorites");
				}
			}

			if (null != user && eType.equals(OBJECT_ADDED_EVENT))
			{
				DebugOutput.log(debugSubsystem, 10, "FolderSessionManager.UserListener (add)");
        Locale locale = myLocale;
        FolderSessionModule.fsm.addFolderUser(user, locale);
      }
    }//method processEvent
  }// class UserListener
}// FolderSessionManager
