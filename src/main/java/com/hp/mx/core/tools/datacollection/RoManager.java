/*
 * Manages one session with a detached data collector. startDetachedDc opens a session client,
 * fetches a DcClient, registers a single event listener and starts collection. The listener built
 * in the constructor routes events to eventOccurred, which stores a DcResults payload and passes
 * it to the stored DcCoordinator only when its session id matches the current session.
 * setNodeDeleted, abandonSession and cleanUp use the clients that startDetachedDc sets, so it must
 * run before them. abandonSession and cleanUp clear both clients so that a later startDetachedDc
 * opens a fresh session, and the two message-sending methods create clients on demand when none
 * exist.
 */
package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.tools.datacollection.detached.DcMessage;
import com.hp.mx.core.tools.datacollection.detached.DcParameters;
import com.hp.mx.core.tools.datacollection.detached.DcResults;
import com.hp.mx.core.tools.datacollection.exception.DcException;
import com.hp.mx.core.tools.datacollection.exception.DcInvalidTransactionException;
import com.hp.mx.core.tools.datacollection.exception.DcSessionManagerFailedConnectionException;
import com.hp.mx.core.tools.datacollection.rmi.DcClient;
import com.hp.mx.core.tools.datacollection.rmi.DcSessionClient;
import com.hp.mx.core.tools.datacollection.rmi.DcSessionClientImpl;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * REMOTE OBJECT MANAGER is a single point of contact for communication with
 * the detached data collector.
 * It starts a session, gets a DcClient, registers a listener and starts
 * detached data collection. Results received for this session are handed
 * to the Dc coordinator.
 */

 public class RoManager
{

    /**
     * Created once in the constructor; this same instance is added to and removed from the
     * DcClient, so removal depends on it being the one that was registered.
     */
    private MxEventListener dcListener = null;
    /**
     * Null means no session is open; this gates startDetachedDc and makes eventOccurred ignore
     * incoming results.
     */
    private DcSessionClient dcSesClient = null;
	private DcClient dcClient = null;
    /**
     * Latest results payload taken from an event; reset to null whenever a new collection starts.
     */
    private DcResults detDcResults = null;
    /**
     * Set by startDetachedDc; receives results whose session id matches the current session.
     */
    private DcCoordinator DcCoord = null;
    private String DevName = null;
    
    /**
     * Shared debug subsystem taken from DcGlobals when the class loads.
     */
    public static DebugSubsystem dbg = DcGlobals.roDebug;    

    

/**
 * Constructor
 */
    
    public RoManager()
	{
		// The listener must exist before getDcListener hands it to the coordinator.
		this.setUpListener();
        this.dbg.enter("RoManager constructor");
 
 	}


/**
			* this is the way the DcCoordinator get the listener.
			*/

    public MxEventListener getDcListener()
   	{
        this.dbg.enter("RoManager.getDcListener()");
		return this.dcListener;
	}


 /**
  * there is a single listener for all DCs.
  * Results for the current session are passed on to the Dc coordinator.
  */

	private void eventOccurred(MxEvent e)
	{
		MxEventType_t type = e.getEventType();

		String METHOD_NAME = "RoManager.eventOccurred";
		String m = METHOD_NAME + " ====DcListener " ;

		this.dbg.enter(m + type );


		// If the EVENT is Collection Status
		if (type.equals(MxEventType_t.Values.DATA_COLLECTION_EVENT))
		{
			this.dbg.fine(METHOD_NAME + "====Dc Event Type: " + type.getName());

			// change MxEventData to DcResults
			this.detDcResults = (DcResults) e.getPayload();

			// Null payloads are ignored, and so are results arriving while no session is open.
			if (null != this.detDcResults){
				long sessionId = this.detDcResults.getSessionId();
				this.detDcResults.getDevName();

				if (this.dcSesClient == null){
					return;
				}

				try
				{
					// change in state was for this session.
					this.dbg.fine(METHOD_NAME + " ==== DC: Detached Dc Status Rem Obj Event - Session received "
						+ sessionId + " versus expected SessionId "
							+		this.dcSesClient.getSession().getSessionID() );

					// One listener serves all DCs, so only results for this manager's session are
					// forwarded; for example, results for session 42 are dropped while this
					// session is 17.
					if (this.dcSesClient.getSession().getSessionID() == (sessionId))

					{	// go back to the Dc Coordinator
						// Without a coordinator the results stay only in detDcResults.
						if (this.DcCoord != null){
							this.dbg.fine(METHOD_NAME + " - go to DcCoord with results");
							this.DcCoord.setDetachedDcResults(this.detDcResults);
						}

					}

				}
				catch (DcInvalidTransactionException ex)
				{
					// Exceptions are logged and not rethrown, so event delivery carries on.
					this.dbg.severe(m + "-- Dc Invalid Transaction Exception!");
					this.dbg.severe(ex.getMessage());
					this.dbg.exception(ex);
				}
				catch (MxFailedAuthenticationException ex)
				{
					this.dbg.severe(m + "-- DcFailedAuthentication exception!");
					this.dbg.severe(ex.getMessage());
					this.dbg.exception(ex);
				}
				catch (Exception ex)
				{
					this.dbg.severe(m + "-- Runtime Exception!");
					this.dbg.severe(ex.getMessage());
					this.dbg.exception(ex);
				}
			}
		}
	}


	/**
	 * Wraps the private eventOccurred in an anonymous MxEventListener; calling this again replaces
	 * the field, and a listener already added to a DcClient would then no longer match for
	 * removal.
	 */
	public void setUpListener(){
        this.dcListener = new MxEventListener()
        {
            public void processEvent(MxEvent e)
            {
                RoManager.this.eventOccurred(e);
            }

        };
     }


    public void cleanUp(){
 		/* remove the listener
		 */
		  	try
			{	this.dbg.fine("cleanup - remove listener");
				// Fetches the DcClient afresh from the session client before deregistering; if
				// that fetch throws, the previously stored client is used below.
				this.dcClient = this.dcSesClient.getDcClient();
		}
        catch (DcInvalidTransactionException ex)
		{
		    this.dbg.severe("-- Dc Invalid Transaction Exception!");
			this.dbg.severe(ex.getMessage());
			this.dbg.exception(ex);
		}
	    catch (MxFailedAuthenticationException ex)
        {
		    this.dbg.severe(ex + "-- DcFailedAuthentication exception!");
			this.dbg.severe(ex.getMessage());
			this.dbg.exception(ex);
		}

	    // Clearing both clients afterwards lets the next startDetachedDc start a new session.
	    this.dcClient.removeListener(this.dcListener);
	    this.dcClient = null;
	    this.dcSesClient=null;


    }



 	/**
 	 * This starts a new session, gets the DcClient, registers the listener
 	 * and starts detached data collection.
 	 * If a session client already exists, nothing is started.
 	 */



     public int startDetachedDc( int manSvcType, DcCoordinator dcCoord,
                    String devName, DcParameters Params)
     {
String METHOD_NAME = "RoManager.startDetacheDC";
        String m = " RoManager.startDetachedDc("+ manSvcType
            + ", DcCoordinator, " + devName
            + ", DcParameters) ";

		this.dbg.enter(METHOD_NAME);
		this.dbg.fine(m);

 		// Coordinator and device name are stored even when a session already exists and nothing is
 		// started.
 		this.DcCoord = dcCoord;
 		this.DevName = devName;
		String roName = " ";
 		// 0 means success, including when a session already existed; 1 means a null DcClient or an
 		// exception; otherwise rc is whatever startDataCollection returns.
 		int rc = 0;

		try
		{

				// if DcClient is not yet set up.

				if (this.dcSesClient == null)
				{

					DcSessionClient sesClient = new DcSessionClientImpl();
					MxUserName mxUser = new MxUserName("administrator");

					// use the type of device to determine the DcClient suffix
					 if  (manSvcType == 1)
					 {
					 		// manSvcType 1 selects the "-WBEM" suffix; any other value, such as 0
					 		// or 2, selects "-DMI".
					 		roName = "-WBEM";
					 } else {  // all others are DMI class
					 	roName = "-DMI";
					 }

					sesClient.startSession( mxUser,roName );
					// Assigned only after startSession returns, so a failed start leaves
					// dcSesClient null and a later call tries again.
					this.dcSesClient = sesClient;
					this.dbg.fine(METHOD_NAME+ "-- Ready to get DcClient" + dcSesClient.getSession().getSessionID());
					this.dcClient = this.dcSesClient.getDcClient();

					if (this.dcClient != null )
					{	  this.dbg.fine(METHOD_NAME+ "-- got DcClient");
                        // place the listener to get messages from Detached DC
				    	this.dcClient.addListener(this.dcListener);
						// Drops results from an earlier run so they are not taken for this
						// collection's results.
						this.detDcResults = null;

						this.dbg.fine(METHOD_NAME+"-- calling dcClient.startDataCollection(Params)");

						// Start Detached data Collection
						rc = dcClient.startDataCollection( Params);

					} else		{
						this.dbg.fine(METHOD_NAME+ "-- got null DcClient");
						rc = 1;
					}
				}

 		} // end of try{}

		// catch all exceptions to keep those threads going!
		catch (RuntimeException e)
 		{
		    // Exceptions become rc 1 instead of propagating, so callers must check the return
		    // code.
		    rc = 1;
			this.dbg.severe(m + "-- RuntimeException!");
			this.dbg.severe(e.getMessage());
			this.dbg.exception(e);
		}
        catch (Exception e)
        {
		    rc = 1;
			this.dbg.severe(m + "-- Exception!");
			this.dbg.severe(e.getMessage());
			this.dbg.exception(e);
	    }
		finally
		{
			// Logged in finally so that both the success and the failure paths record rc.
			this.dbg.exit(METHOD_NAME + ", rtn " + rc  );

		}
		return rc;
 	}

	/**
	* Asks the DcClient to mark the specified node as deleted.
	*/

	public void setNodeDeleted(String devName)
	{
         String METHOD_NAME = "ROManager.setNodeDeleted";
	    try{
	    	this.dbg.enter("ROManager.setNodeDeleted");
	        // Uses the dcClient set by startDetachedDc or by one of the message methods.
	        this.dcClient.setNodeDeleted(devName);
	   	}  catch (DcInvalidTransactionException ex) {
		 	this.dbg.exception(ex);
		} catch (MxFailedAuthenticationException ex) {
		 	this.dbg.exception(ex);
	   	}
		this.dbg.exit("ROManager.setNodeDeleted");
	}


	/**
	* Abandons the detached data collection session and deregisters the listener.
	*/

	public void abandonSession(String devName)
	{
		//remove the listener
	    this.dcClient.removeListener(this.dcListener);
	    String METHOD_NAME = "ROManager.AbandonSession  ";
 		this.dbg.enter(METHOD_NAME);
		try
		{	//Abandon the session
			// Failures ending the session are only logged; both client fields are cleared
			// afterwards regardless, so the next start opens a new session.
			this.dcSesClient.endSession();

		} catch (DcInvalidTransactionException ex) {
		 	this.dbg.exception(ex);
		} catch (MxFailedAuthenticationException ex) {
		 	this.dbg.exception(ex);
		}  catch (Exception ex) {
		 	this.dbg.exception(ex);
	   	}
	    this.dcClient = null;
	    this.dcSesClient=null;
		this.dbg.exit(METHOD_NAME);

	}



	public void notifyCollectorsAbandonned(String devName)
    {
        String METHOD_NAME = "ROManager.notifyCollectorsAbandonned ";
        // Reuses an existing DcClient; otherwise obtains one from the current session client, or
        // from a new one on which no session is started here.
        if (dcClient == null)
        {
            try
            {
                if (dcSesClient == null) {
                    this.dbg.fine("ROManager.notifyCollectorsAbandonned -new sessionclient "+devName);
                    dcSesClient= new DcSessionClientImpl();
                    }
                this.dbg.fine("ROManager.notifyCollectorsAbandonned n- new client "+devName);
                dcClient = dcSesClient.getDcClient();
            } catch (DcInvalidTransactionException ex) {
                this.dbg.exception(ex);
            } catch (MxFailedAuthenticationException ex) {
                this.dbg.exception(ex);
            }
        }

        DcMessage dcmessage = new DcMessage();
        this.dbg.fine("ROManager.notifyCollectorsAbandonned  setMessageText "+devName);
        // The message text carries the device name, and no message code is set, unlike the thread
        // dump request.
        dcmessage.setMessageText(devName);

        try
        {

            this.dbg.fine("ROManager.notifyCollectorsAbandonned  sendMessageToCollector "+devName);
            dcClient.sendMessageToCollector(dcmessage);
        } catch (DcInvalidTransactionException ex) {
            this.dbg.exception(ex);

        } catch (MxFailedAuthenticationException ex) {
            this.dbg.exception(ex);
        }
	}

    public void requestMxInventoryThreadDump(String serviceName) {
        String METHOD_NAME = "ROManager.requestMxInventoryThreadDump";

        // Same on-demand setup as notifyCollectorsAbandonned, except that a new session client
        // here also starts a session as "administrator" under serviceName.
        if (dcClient == null) {
            try {
                if (dcSesClient == null) {
                    this.dbg.fine("ROManager.requestMxInventoryThreadDump--new sessionclient");
                    dcSesClient= new DcSessionClientImpl();
                    MxUserName mxUser = new MxUserName("administrator");
                    dcSesClient.startSession( mxUser,serviceName );
                }
                this.dbg.fine("ROManager.requestMxInventoryThreadDump"+ "-- new client");
                dcClient = dcSesClient.getDcClient();
            } catch (DcSessionManagerFailedConnectionException ex) {
                this.dbg.exception(ex);
            } catch (DcInvalidTransactionException ex) {
                this.dbg.exception(ex);
            } catch (DcException ex) {
                this.dbg.exception(ex);
            } catch (MxInvalidObjectNameException ex) {
                this.dbg.exception(ex);
            } catch (MxFailedAuthenticationException ex) {
                this.dbg.exception(ex);
            }
        }
        DcMessage dcmessage = new DcMessage();
        // Code -1 together with the fixed text marks this message as a thread dump request to the
        // collector.
        dcmessage.setMessageCode(-1);
        dcmessage.setMessageText("Request MxInventory Debug Thread Dump");
        try {
            this.dbg.fine("ROManager.requestMxInventoryThreadDump sendMessageToCollector ");
            dcClient.sendMessageToCollector(dcmessage);
        } catch (DcInvalidTransactionException ex) {
            this.dbg.exception(ex);

        } catch (MxFailedAuthenticationException ex) {
            this.dbg.exception(ex);
        }
    }

}
// end of detached Dc Manager
