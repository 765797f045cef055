/*
 * Runs one background thread that batches queued automation events and exchanges them with the
 * server over HTTP POST, so the thread both sends and polls. putItem appends events under
 * eventSynObj and wakes the thread. While no applet is registered, run idles; otherwise
 * waitAndProcessEvent waits, swaps out the event list and sends it, or sends an empty packet as a
 * poll if nothing arrived. Each exchange serializes GuaranteeSender's waiting list, reads back a
 * Vector of NetSupportPacket and hands each packet to GuaranteeSender, queuing any replies for the
 * next round. Repeated I/O failures exhaust connectionLostRetry, shut the thread down and notify
 * the disconnect listeners.
 */
package com.hp.mx.core.automation.appletsupport.client;

import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.core.automation.appletsupport.GuaranteeSender;
import com.hp.mx.core.automation.appletsupport.NetSupportPacket;
import com.hp.mx.utilities.DebugSubsystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class NetClientSenderThread implements Runnable
{
	public static final DebugSubsystem myDebug = new DebugSubsystem(NetClientSenderThread.class, "For the server to applet communications");
	public static NetClientSenderThread sender = null;
	/**
	 * Disconnect listeners shared by all instances; each receives an ActionEvent with command
	 * Insightdisconnect from notifyDisconnect.
	 */
	static Vector listeners = new Vector();
	/**
	 * Passed in place of an event list when polling, which makes sendPacket build an empty packet.
	 */
	static Vector empty = new Vector(0);
	/**
	 * Pending events. The list is replaced under eventSynObj rather than cleared, so the sender
	 * works on the old list while producers fill the new one.
	 */
	Vector events = new Vector(10);

	String urlHost;
	/**
	 * Set by wakeup and cleared at the start of each send, so several wakeups between two sends
	 * issue only one notifyAll.
	 */
	boolean wokenup = false;
	/**
	 * Counts down once per wait; while it is above zero the thread uses short waits instead of
	 * POLL_WAIT. It is set to MAX_RETRY_COUNT after events are sent and to 1 when the server sends
	 * work.
	 */
	int retryCount = 0;
	boolean areShutdown = false;
	URL serverURL = null;
	/**
	 * Guards only the swap of and appends to events; the object monitor is the one used for wait
	 * and notify.
	 */
	Object eventSynObj = new java.lang.Integer(1);
	String cookie = null;

	public static int POLL_WAIT = 5000;
	public static int DEFAULT_WAIT = 250;
	public static int MAX_RETRY_COUNT = 5;

	/**
	 * Connection attempts left, shared by send and read failures; reset to MAX_RETRY_COUNT after
	 * each successful write.
	 */
	private int connectionLostRetry = 5;
	/**
	 * A one-shot wait length that the next short wait consumes before resetting it to
	 * DEFAULT_WAIT.
	 */
	private static long preferredWaitTime = DEFAULT_WAIT;

	private boolean shuttingDown = false;

	/**
	 * Stream corruption errors allowed on the read side; reset to 5 after each successful read.
	 */
	private int readRetryCount = 5;

	/**
	 * If the URL cannot be parsed, serverURL stays null and the thread is never started.
	 */
	public NetClientSenderThread(String urlHost)
	{

		this.urlHost = urlHost;
		try
		{
			serverURL = new URL(this.urlHost);
		}
		catch(Exception e)
		{
			System.out.println("NetClientSenderThread: Bad URL" + e);
			return;
		}
		new Thread(this, "NetClientSenderThread").start();
	}

	public void shutdown()
	{
		// Flushes queued events in one last exchange before setting areShutdown, so putItem
		// rejects later events and run exits once woken.
		shuttingDown = true;
		myDebug.log(10,"Shutdown ncs ");
		// dispatch outstanding events
		if (events.size() > 0)
		{
			Vector requests = null;
			synchronized(eventSynObj)
			{
				requests = events;
				events = new Vector(10);  // new list
			}
			// packetize and send to the server
			sendRequests(requests);
			sender.wakeup();  // wake up to send
		}
		areShutdown = true;
		wakeup();
	}

	public void putItem(NetAutomationEvent ae)
	{
		myDebug.log(15,"Item being added to send queue " + System.currentTimeMillis() );
		if (areShutdown)
		{
			System.out.println("Shutdown prevented event ");
			return;
		}
		try
		{
			synchronized(eventSynObj)
			{
				events.addElement(ae);
			}
			sender.wakeup();
		}
		catch(Exception ex)
		{
			System.out.println("NetClientSenderThread.putItem. ERROR Wakeup interconnect engine " + ex);
		}
	}

	/**
	 * Chooses the sleep length when nothing is queued. After events are sent, retryCount 5 waits
	 * preferredWaitTime (250 by default), then 4 waits 250+(5-4)*200=450, 3 waits 650, 2 waits
	 * 850, 1 waits 1050, and 0 waits POLL_WAIT. A wakeup ends the wait early. Callers must hold
	 * this object's monitor, which waitAndProcessEvent provides.
	 */
	private void mywaiter()
	{
		try
		{
			if (events.size() <= 0)
			{
				if (retryCount > 0)
				{
					long tw = 0;
					// use the preferred time on the first retry or when one was set
					if (retryCount == MAX_RETRY_COUNT)
					{
						tw = preferredWaitTime;
						preferredWaitTime = DEFAULT_WAIT;  // reset for next time
					}
					else if (preferredWaitTime != DEFAULT_WAIT)
					{
						tw = preferredWaitTime;
						preferredWaitTime = DEFAULT_WAIT;  // reset for next time
					}
					else
					{
						tw = DEFAULT_WAIT + (MAX_RETRY_COUNT - retryCount)*200;
					}

					if (myDebug.check(50))
					myDebug.log(50,"Going to wait " + tw + " ms at " + System.currentTimeMillis());

					this.wait(tw);
				}
				else
				{
					if (myDebug.check(50))
					myDebug.log(50,"Going to wait 5000 ms at " + System.currentTimeMillis());

					this.wait(POLL_WAIT);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if (myDebug.check(50))
		myDebug.log(50,"done waiting " + System.currentTimeMillis());
		// decrement retry count
		retryCount--;
		// The clamp keeps the long POLL_WAIT once the short-wait sequence has run out.
		if (retryCount < 0) retryCount = 0;
	}

	/**
	 * One loop round. Every round ends in a server exchange, an empty poll when the wait produced
	 * no events. Sending real events restarts the short-wait sequence so the server's replies are
	 * fetched quickly.
	 */
	private synchronized void waitAndProcessEvent()
	{
    	myDebug.log(10,"waiting on process events ");
		// wait for more
		mywaiter();
		// Skips the final poll once shutdown is set, since shutdown has already flushed the queue.
		if (areShutdown) return;
		if (events.size() == 0)
		{
			sendRequests(empty);
		}
		else
		{
			Vector requests = null;
			synchronized(eventSynObj)
			{
				requests = events;
				events = new Vector(10);  // new list
			}
			// packetize and send to the server
			sendRequests(requests);
			retryCount = MAX_RETRY_COUNT;
		}


	}
	public void start()
	{
	}

	public void stop()
	{
	}

	public void run()
	{
     // Every Throwable is caught per iteration, so a failed exchange ends only that round; the
     // loop stops only through areShutdown.
     while(!areShutdown)
       {
		try
		{

		  // With no applet registered, the thread idles in one-second steps and does not contact
		  // the server.
		  if( NetEventHandlerClient.getAppletCount() == 0 )
		  {
		      try
		      {
			  Thread.sleep(1000);
			  continue;
		      }
		      catch( InterruptedException ex )
		      {
			  continue;
		      }
		  }


		  waitAndProcessEvent();

		}
		catch(Throwable te)
		{
		   System.out.println("Exception in NCS " + te);
		}
       }
	   myDebug.log(2,"NetClientSenderThread: must have been shutdown, user logged off or browsed away");
	}


	/**
	 * Restarts the short-wait sequence; setupApplet calls it so a new applet is served promptly.
	 */
	public void setMaxRetry()
	{
		retryCount = MAX_RETRY_COUNT;
	}

	/**
	 * Ends a wait in mywaiter early; calling it when no thread is waiting has no other effect.
	 */
	public synchronized void wakeup()
	{
		if ( ! wokenup )
		{
			wokenup = true;
			notifyAll();
		}
    }


	/**
	 * Pairs one write with one read on the same connection; errors are printed and swallowed so
	 * the run loop goes on.
	 */
	private void sendRequests(Vector requests)
	{
		// wake up so we do not ignore a request unintentionally
		wokenup = false;
		// now give the packet to the current guarantee packet send

		try
		{
			HttpURLConnection connection = sendPacket(requests,10,serverURL);
           readPackets(connection);
		}
		catch(Throwable e)
		{
			System.out.println("Error NCS sendRequest " + e);
			e.printStackTrace();
		}
   }

	/**
	 * Appends the new packet, or an empty one, to GuaranteeSender's waiting list and posts that
	 * whole list, not just the new packet. The loop opens serverURL and counts attempts with
	 * connectionLostRetry.
	 */
	private HttpURLConnection sendPacket(Vector requests, int retryCount, URL url) throws SecurityException,IOException,Throwable
	{
      myDebug.log(20,"Going to send..." + requests.size() );
		Vector waitingToGo = GuaranteeSender.sender.getWaitingToGo();
		NetSupportPacket packet;
		if (requests != null && requests.size() > 0 )
			packet = GuaranteeSender.sender.sendingPacket(requests);
		else
			packet = GuaranteeSender.sender.buildEmpty();
        waitingToGo.addElement(packet);

		BufferedInputStream bis = null;
		OutputStream bout = null;
		ObjectOutputStream objOut = null;
		HttpURLConnection connection = null;

		// While the thread runs, each failure decrements the count and rethrows, so one call makes
		// one attempt. After shutdown it continues until the count reaches zero.
		while (connectionLostRetry > 0) {
			try {
				connection = (HttpURLConnection) serverURL.openConnection();

				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-type","application/octet-stream");
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setUseCaches(false);
				bout = connection.getOutputStream();
				objOut = new ObjectOutputStream(bout);
				// write the pending packets to the connection
				objOut.writeObject(waitingToGo);
				objOut.flush();
				// A successful write restores the full allowance of attempts.
				connectionLostRetry = MAX_RETRY_COUNT;
				break;
			} // catch exceptions and finally close streams
			catch (SecurityException e) {
				System.out.println("Security exception: " + e);
				connectionLostRetry--;
				System.out.println("NetClientSenderThread, lost connection :" + e + " retrying "  +( MAX_RETRY_COUNT - connectionLostRetry));

				// At zero the whole client shuts down, and the loop condition then ends further
				// attempts.
				if (connectionLostRetry <= 0) {
				notifyDisconnect();
			}
			if ( !areShutdown ) throw e;
				continue;
			} // catch(SecurityException)
			catch (NotSerializableException nse) {
				System.out.println("The object being written is not serializable " + nse);
				nse.printStackTrace();

				throw nse;
			} // catch(NotSerializableException)
			catch (IOException e) {
			   connectionLostRetry--;
			   System.out.println("NetClientSenderThread, lost connection :" + e + " retrying "  +( MAX_RETRY_COUNT - connectionLostRetry));

				if (connectionLostRetry <= 0) {
				notifyDisconnect();
			}

			if ( !areShutdown ) throw e;
				continue;
			} // catch(IOException)
            catch (Throwable e)
			{
			   System.out.println("NCRT:"+ e );
			   e.printStackTrace();
				throw e;
			}
			finally {
			/** Close our handles to the output streams */
				try {
					// The request streams are closed before readPackets calls getInputStream on
					// the same connection.
					if (objOut != null ) objOut.close();
					objOut = null;
					if (bout != null ) bout.close();
					bout=null;
				}
				catch (Throwable ex) {
					System.out.println("Could not close output " + ex);
				}
			} // finally block
		} // while (connectionLostRetry)

		return connection;
	}

	/**
	 * Reads one serialized Vector from the response and passes each packet to
	 * GuaranteeSender.receivedPacket, collecting the replies it returns into a new list. The
	 * streams and the connection are closed in every case.
	 */
	private void readPackets(HttpURLConnection connection)throws SecurityException,IOException, ClassNotFoundException,Throwable
	{
      myDebug.log(20,"Going to read ");
		InputStream inStream = null;
		BufferedInputStream  bis = null;
		ObjectInputStream objIn = null;

        try {
            {

				inStream = connection.getInputStream();
				bis = new BufferedInputStream(inStream, 16 * 1024);
				objIn = new ObjectInputStream(bis);
				long st = System.currentTimeMillis();
				Object object = objIn.readObject();
				long et = System.currentTimeMillis();
    	        myDebug.log(15,"It took " + (et-st) +" ms to read object stream ");
				Vector packets = (Vector)object;
				// send to guaranteesender

				Vector waiting = new Vector(1);
				for (Enumeration e = packets.elements(); e.hasMoreElements() ;)
				{
					if (shuttingDown)
					{
						System.out.println("Note: got read during shutdown ");
						break;
					}

                    NetSupportPacket o =  (NetSupportPacket)e.nextElement() ;
					// Type 2 packets, like packets that produce replies, set a single 50 ms wait
					// so the next exchange follows quickly.
					if (o.getPacketType() == 2)
					{
						retryCount=1;
						preferredWaitTime = 50;
					}
					Vector toSend = GuaranteeSender.sender.receivedPacket(o,0,null,true);
					for (int i=0;i< toSend.size();i++)
					{
						// send immediately to server
						waiting.addElement(toSend.elementAt(i));

						retryCount=1;
						preferredWaitTime = 50;
					}

				}

				// queue the replies and wake the sender
				if ( waiting.size() > 0)
				{
					// Replaces GuaranteeSender's waiting list with the replies, so the next
					// sendPacket posts them.
					GuaranteeSender.sender.setWaitingToGo(waiting);
					sender.wakeup();
				}

				myDebug.log(20,"after sending packets:" + waiting.size());
            }
		    readRetryCount= 5;

        } // First try block, wrap the entire block
        catch (NotSerializableException nse) {
            System.out.println("The object being read is not serializable " + nse);
            nse.printStackTrace();
        } // catch(NotSerializableException)
        catch(StreamCorruptedException sce)
        {
               System.out.println("ERROR: Not getting a Serialized object     from the stream.\n" + sce);
               System.out.println(sce.getLocalizedMessage());
               sce.printStackTrace();
               /** Retry the connection if we have not reached our max */
               connectionLostRetry--;
			   // This error counts against both the connection and the read allowances; either one
			   // reaching zero disconnects.
			   readRetryCount--;

               if (connectionLostRetry <= 0 || readRetryCount <= 0) {
				 notifyDisconnect();
			     System.out.println("Unrecoverable Error: Error Reading Serialized Object.  Disconnecting from Server.");
               }
               if ( !areShutdown ) throw sce;
        }
        /** Handle general IO Exceptions */
        catch (IOException e) {

			System.out.println("ERROR reading packet " + e);
            if (myDebug.check(5)) myDebug.log(5,"NCS: Can not access URL " + e);
			connectionLostRetry--;
            if (connectionLostRetry <= 0)
			{
				notifyDisconnect();
			}
			if ( !areShutdown ) throw e;
		  }
		catch(SecurityException e)
		{
			if (myDebug.check(5)) myDebug.log(5,"Security exception " + e);
			throw e;
		}
		catch(Throwable e)
		{
			System.out.println("NCRT:"+ e );
			throw e;
		}
		  finally
		  {
         if( objIn != null )
             objIn.close();
         objIn = null;
         if( bis != null )
             bis.close();
         bis = null;

         if( inStream != null )
             inStream.close();
         inStream = null;

         if( connection != null )
         {
             connection.disconnect();
             connection=null;
         }
		  }
     }

	 private void notifyDisconnect()
	 {
		// Marks the thread shut down, stops GuaranteeSender and calls every registered listener on
		// the calling thread with command Insightdisconnect.
		areShutdown = true;
		GuaranteeSender.sender.shutdown();
		ActionEvent action = new ActionEvent(this,1,"Insightdisconnect");
		ActionListener actionListener;
		for (Enumeration en = listeners.elements(); en.hasMoreElements(); )
		{
			actionListener = (ActionListener)en.nextElement();
			actionListener.actionPerformed(action);
		}
	}



	public static void addDisconnectListener(ActionListener listener)
	{
		listeners.addElement(listener);
	}
	public static void removeDisconnectListener(ActionListener listener)
	{
		listeners.removeElement(listener);
	}

    public static void setPreferredWaitTime(long tMSec)
	{
		// Clamped to 50..1500 ms. For example, 20 becomes 50 and 4000 becomes 1500; only the next
		// short wait uses it.
		preferredWaitTime = tMSec;
        if( preferredWaitTime > 1500 )
            preferredWaitTime=1500;
        if( preferredWaitTime < 50 )
            preferredWaitTime=50;
	}
} // NetClientSenderThread
