/*
 * Servlet that swaps serialized packet vectors with an applet over HTTP. doPost finds the
 * UserSession through the "XEUtil" session attribute and makes sure it has a GuaranteeSender. It
 * reloads the session's user from the user controller, then reads a Vector of NetSupportPackets
 * from the request body and passes each to the sender, collecting any reply packets. It then
 * appends one outgoing packet, built from the events queued for the session or else an empty one,
 * and writes the whole vector back serialized. doGet hands off to doPost, and both are
 * synchronized on the servlet instance, so one request runs at a time.
 */
package com.hp.mx.core.automation.appletsupport.server;

import com.hp.mx.core.automation.appletsupport.GuaranteeSender;
import com.hp.mx.core.automation.appletsupport.NetSupportPacket;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.portal.applet.utilities.XeJspUtil;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class  MxNetInterfacePostByte extends HttpServlet
{
  /**
   * Shared placeholder that starts off the local Events value; getQueuedItems replaces it before
   * it is read.
   */
  protected static Vector empty = new Vector(0) ;

  /**
   * Looked up on the first request that reaches the user refresh and reused afterwards; the
   * synchronized doPost keeps that lazy set-up to one thread.
   */
  MxUserController myUserController = null;

  public final static  DebugSubsystem myDebug = new  DebugSubsystem (MxNetInterfacePostByte.class,"For the server to applet communications ") ;

   synchronized public void doPost(HttpServletRequest request , HttpServletResponse response  )
            throws IOException , ServletException

    {

        myDebug.fine("Got post serialized request ") ;

        Vector Events = empty;
        // Reply vector: first any packets returned for the incoming ones, in arrival order, then
        // exactly one outgoing packet, so it always has at least one element when serialized.
        Vector Packets = new Vector(1);
        Object inputObj = null ;

        UserSession session = null ;
        OutputStream out=null ;
        // Called before getQueuedItems below so the handler is registered before its queue is
        // read.
        NetEventHandlerServer.touch() ;  // Make sure the NetEventHandler has registered itself

        HttpSession curHttpSession = request.getSession () ;  // Get the HTTP session where everything is stored

        GuaranteeSender gs =null;
        if(curHttpSession!=null )
        {
            // At debug level 10, dumps every session attribute and its value.
            if (myDebug.check( 10 ))
            {
              Enumeration allAttribs = curHttpSession.getAttributeNames ();
              while (allAttribs.hasMoreElements ())
              {
                 String atrName = (String)allAttribs.nextElement ();
                 myDebug.log (10,"session attrib name is "+ atrName+" val "+ curHttpSession.getAttribute (atrName));
              }
           }

            XeJspUtil jspUtil = null ;
            jspUtil = (XeJspUtil) curHttpSession.getAttribute ("XEUtil") ;

            if(jspUtil!=null)
            {

                session = jspUtil.getUserSession();

                // Without a user session the method returns without writing any response body.
                if(session ==null) {  myDebug.severe("ERROR no xe util has no session for post serialized data request ") ;return ; }; //error
                session.touched () ;     //Touch the session

                // The lookup and creation of the GuaranteeSender happen while the session is
                // locked, so the null check and setNetsupport run together.
                session.lock() ;

                gs = (GuaranteeSender)session.getNetsupport();

                if (gs ==  null )
                {
                   myDebug.severe("Created new guarentee sender for this session ") ;
                  gs = new GuaranteeSender();
                  session.setNetsupport(gs);
                }

                session.unlock() ;


        //We must get the most recent user object from the users controller and set the user of the session to that object.
        //This way they will be the same object for instance permission checkQualification They can be working on the same copy of the user.

            try
            {

                if( myUserController == null )
                { myUserController = MxUserController.getDefaultController() ;  }

                // If the user is undefined or cannot be loaded, the exception is only logged, the
                // session keeps its current user and packet handling still goes on.
                MxUser sessionUser =  myUserController.getUser( session.getUser().getObjectID() ) ;
                session.setUser( sessionUser ) ;
            }
            catch(MxUndefinedUserException ex)
            {
                myDebug.exception(ex) ;
            }
            catch(MxObjectPersistenceException ex)
            {
                myDebug.exception(ex) ;
            }



        try
        {

              // Any failure while reading, casting or handling packets is caught below; the reply
              // is then still built from queued events.
              ObjectInputStream objIn = new ObjectInputStream(request.getInputStream() ) ;
              // the applet posts a Vector of NetSupportPackets; they hold its events and their data, of java.** and com.hp.** classes only
              objIn.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.**;com.hp.**;!*"));

              inputObj = objIn.readObject();

             Vector packets = (Vector)inputObj ;

             Enumeration e = packets.elements() ;

             while(e.hasMoreElements() )
             {
              NetSupportPacket packet = (NetSupportPacket) e.nextElement();

              // Each incoming packet may give back packets to return; they are added to Packets in
              // the order they come back.
              Vector packetstosend  = gs.receivedPacket(packet, session.getId() ,session, false);

              if (packetstosend.size() >0 )
              {
                for (int i = 0; i < packetstosend.size(); i++)
                {
                  Packets.addElement ( packetstosend.elementAt(i) );
                }

              }

            }


              objIn.close();
        }
        catch(Exception e)
        {
              myDebug.severe("Exception occurred processing packets. " +e) ;
        }


                // now we add All of our packets that we need to send
        Events = NetEventHandlerServer.NetHandler.getQueuedItems(session) ;

        if(Events.size() !=0)
        {
               // All queued events go out together in one packet built by sendingPacket.
               NetSupportPacket packet = gs.sendingPacket( Events ) ;
                Packets.addElement ( packet );
               }
          else
          {    // here we got no packets
                // An empty packet is sent when nothing is queued, so the applet always gets a
                // reply element.
                Packets.addElement ( gs.buildEmpty() );
                 myDebug.log ( 15,"packets = 0") ;
              }

                out = response.getOutputStream();

            //serialize the reply packet
            try
            {
              response.setContentType   ("application/octet-stream" )  ;

              // Serializing into memory first gives the full byte count for the debug log before
              // anything is written to the response.
              ByteArrayOutputStream byteOut = new ByteArrayOutputStream(8096) ;


              ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
              objOut.writeObject(Packets) ;

              objOut.flush () ;

              byte [] dataToWrite = byteOut.toByteArray()  ;
              out.write  ( dataToWrite ) ;

 	    if (myDebug.check(15))
              {
	      myDebug.log(15,"Wrote serialized data back. packet size "+ Packets.size ()+" data size is "+ dataToWrite.length  );
 	}

            }
                catch(Throwable t)
                {
                    myDebug.exception(t) ;
                }//end-try

            return; //return here all done
        }
        else
        {   // else no xe jsp util bean  ERROR
            myDebug.severe("ERROR no xe util bean for post serialized data request ") ;
            return;
        }
    }
   else
     {   //else no http session ERROR
        myDebug.severe("ERROR no session for post serialized data request ") ;
    return;
     }


}

/**
 * GET requests get the same handling as POST.
 */
public synchronized void doGet
  (HttpServletRequest request , HttpServletResponse response  )
            throws IOException , ServletException
{

  doPost(request, response);

}




}
