package com.hp.mx.core.daemon;

import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;
import java.util.Locale;

/**
 * The common parent class for both MxServerSession and MxClientSession.
 */
public abstract class MxSession implements Serializable {
   /** 
    * The name of this class to pass into MxTracer
    */
   private static final String TRACER_NAME =
      "MxSession";
    
   /**
    * Debug tracer instance
    */
   private static final MxTracer DEBUG = new MxTracer(MxSession.class);
      
   /**
    * This session's ID.
    */
   private long mySessionID;

   /**
    * The MxUser whose session this is.
    */
   private MxObjectID myUserID;

   /**
    * The MxUser Locale whose session this is.
    */
   private Locale mySessionLocale;

   /**
    * Constructor
    * @param userID the ID of the user
    * @param sessionID the value for the id of the session
    * @param sessionLocale The user Locale for the session
    */
   protected MxSession( MxObjectID userID, long sessionID, Locale sessionLocale ) {
      final String METHOD_NAME = "MxSession(MxUserName, long)";
      DEBUG.enter(METHOD_NAME);
      myUserID = userID;
      mySessionID = sessionID;
      mySessionLocale = sessionLocale;
      DEBUG.exit(METHOD_NAME);
   }

   /**
    * @return the ID of the session.
    */ 
   public long getSessionID() {
       final String METHOD_NAME = "getSessionID()";
       DEBUG.log( "Visiting: " + METHOD_NAME );
       return mySessionID;
   }

   /**
    * @return the User ID of the user whose session this is.
    */ 
   public MxObjectID getUserID() {
       final String METHOD_NAME = "getUserID()";
       DEBUG.log( "Visiting: " + METHOD_NAME );
       return myUserID;
   }
   
   /**
    * Return the internationalize support Locale for this session
    * @return the locale for this session which represents the language
    * 	to be used during rendering.
    */
   public Locale getLocale() {
	   return mySessionLocale;
   }

   /**
    * Sets the internationalize support locale for this session
    * @param sessionLocale - The locale to use for this session
    */
   public void setLocale(Locale sessionLocale) {
	   mySessionLocale = sessionLocale;
   }
   
   /**
    * @param obj object to compare with.
    * @return true if the object is equal to this one; false otherwise.
    */
   public boolean equals(Object obj) {
        
      final String METHOD_NAME = "equals(Object)";
      DEBUG.enter(METHOD_NAME);
        
      if (this == obj) {
         DEBUG.exit(METHOD_NAME); return true;
      }
        
      boolean result = false;
      // Compares exact classes, so an MxServerSession never equals an MxClientSession, even with
      // the same user and session ID.
      if (obj != null && getClass() == obj.getClass()) {
	
         MxSession otherSession = (MxSession)obj;
	
         // Locale is ignored, so setLocale changes neither equality nor the hash code. myUserID
         // must be non-null, because equals and hashCode both dereference it.
         if (mySessionID == otherSession.mySessionID &&
             myUserID.equals(otherSession.myUserID)) {
            result = true;
         }
      }
        
      DEBUG.exit(METHOD_NAME); return result;
   }

   /**
    * calculates this session's hash code
    * @return an integer calculated from the user ID and session ID
    */
    public int hashCode () {

       final String METHOD_NAME = "hashCode()";
       DEBUG.enter(METHOD_NAME);

       // Incidentally, the hashcode synchronizes with the equals method;
       // both use userID, and the sessionID.
       int hashcode = (int)mySessionID;
       // Folds the 64-bit session ID into 32 bits by XOR-ing its high and low halves, then mixes
       // in the user ID hash. For example, 0x1_00000002 gives 1 ^ 2 = 3.
       int tmp = (int)(mySessionID >> 32);
       hashcode ^= tmp;
       hashcode ^= myUserID.hashCode();

       DEBUG.log("Hash code value: " + hashcode);
       DEBUG.exit(METHOD_NAME);

       return hashcode;
    }
}
