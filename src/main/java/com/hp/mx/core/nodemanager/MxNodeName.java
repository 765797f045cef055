/*
 * Node name that, when built from a string, must pass validation before the inherited name is set.
 * The validate method checks for null, allowed characters, blank content and length, in that
 * order, and throws MxInvalidNodeNameException with a different code for each failure.
 */
package com.hp.mx.core.nodemanager;

import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * Represents a node name.
 */
public class MxNodeName
   extends MxObjectName
{
   /**
    * Initialization value for undefined node name.
    */
   public static final String UNINITIALIZED_NODE_NAME = "undefined";

   public static final int MAXIMUM_NODE_NAME_LENGTH = 256;

   private static final MxTracer DEBUG = new MxTracer( MxNodeName.class );

   static final long serialVersionUID = 226834843071217260L;

   /**
    * Copies an existing name without validating it again.
    */
   public MxNodeName( MxNodeName theName )
   {
      super( theName );

      DEBUG.enter( "MxNodeName( MxNodeName )" );
      DEBUG.log( "New node name: " + theName.toString() );
      DEBUG.exit( "MxNodeName( MxNodeName )" );
   }

   public MxNodeName( String theName )
      throws MxInvalidNodeNameException
   {
      super( validate( theName ) );

      DEBUG.enter( "MxNodeName( String )" );
      DEBUG.log( "New node name: " + theName );
      DEBUG.exit( "MxNodeName( String )" );
   }

   private static String validate( String newNodeName )
      throws MxInvalidNodeNameException
   {
      final String METHOD_NAME = "validate(String)";

      DEBUG.enter( METHOD_NAME );
      if ( null == newNodeName )
      {
         // null name
         MxInvalidNodeNameException e =
            new MxInvalidNodeNameException( 0, newNodeName );

         DEBUG.exception( e );
         DEBUG.exit( METHOD_NAME );
         throw e;
      }

      // The global character set is wrapped as a single bracket class with +, so every character
      // must be allowed, and an empty string fails here with code 4 rather than code 1 below.
      String regExValidNodeName = "[" + GlobalSettings.getValidNodeNameCharsRegEx() + "]+";
      if ( ! newNodeName.matches( regExValidNodeName ) )
      {
        // illegal characters
        MxInvalidNodeNameException e =
          new MxInvalidNodeNameException( 4, newNodeName );

        DEBUG.exception( e );
        DEBUG.exit( METHOD_NAME );
        throw e;
      }

      String trimmedName = newNodeName.trim();
      // Reached only when whitespace is among the allowed characters, e.g. "   " passes the regex
      // but trims to length 0.
      if ( 0 == trimmedName.length() )
      {
         // empty name
         MxInvalidNodeNameException e =
            new MxInvalidNodeNameException( 1, newNodeName );

         DEBUG.exception( e );
         DEBUG.exit( METHOD_NAME );
         throw e;
      }

      // Length is measured after trimming, so 256 allowed characters plus surrounding spaces still
      // pass, while 257 fail with code 2.
      if ( trimmedName.length() > MAXIMUM_NODE_NAME_LENGTH )
      {
        MxInvalidNodeNameException e =
          new MxInvalidNodeNameException( 2, newNodeName,
                                            MAXIMUM_NODE_NAME_LENGTH );

        DEBUG.exception( e );
        DEBUG.exit( METHOD_NAME );
        throw e;
      }
      DEBUG.exit( METHOD_NAME );
      // The untrimmed input is returned, so any surrounding whitespace stays in the stored name.
      return newNodeName;
   }
}
