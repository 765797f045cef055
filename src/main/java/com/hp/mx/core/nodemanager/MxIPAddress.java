package com.hp.mx.core.nodemanager;

import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * An MxIPAddress holds a validated IPv4 address string and
 * provides the ability to obtain its raw bytes.
 */
public class MxIPAddress
   implements Serializable
{
   /**
    * Indicates that the IP address has not been initialized.
    */
   private static final String UNINITIALIZED_IP_ADDRESS = "undefined";
   
   /**
    * Delimiter used by the StringTokenizer to parse the IP address.
    */
   private static final String OCTET_SEPARATOR = ".";
   
   /**
    * The minimum value one octet of an IP address can have.
    */
   private static final int MINIMUM_OCTET_VALUE = 0;
   
   /**
    * The maximum value one octet of an IP address can have.
    */
   private static final int MAXIMUM_OCTET_VALUE = 255;
   
   /**
    * Indicates how many octets compose an IPv4 address.
    */
   private static final int IPV4_OCTET_COUNT = 4;
   
   /**
    * <code>MxTracer</code> object used for logging debug information.
    */
   private static final MxTracer DEBUG = new MxTracer(MxIPAddress.class);
   
   static final long serialVersionUID = -8944393508951963095L;
   
   
   /**
    * The string used to store the IP address.
    */
   private String myData;
   
   
   /**
    * Create a new valid MxIPAddress object representing an IP address.
    * @param ipAddress An MxIPAddress object containing an IP address.
    */
   public MxIPAddress( MxIPAddress ipAddress )
   {
      // Copies the already validated string, so no check is repeated here.
      myData = ipAddress.toString ();
      DEBUG.enter ("MxIPAddress( MxIPAddress )");
      DEBUG.log ("New IP address: " + ipAddress.toString ());
      DEBUG.exit ("MxIPAddress( MxIPAddress )");
   }
   
   /**
    * Create a new valid MxIPAddress object representing an IP address
    * @param ipAddress A string containing an IP address.
    * @exception MxInvalidIPAddressException the specified string does not
    * contain a valid IP address.
    */
   public MxIPAddress( String ipAddress ) throws MxInvalidIPAddressException
   {
      // Validation runs before any state is set; an invalid string throws and no instance is
      // created.
      myData = validate( ipAddress );
      DEBUG.enter ("MxIPAddress( String )");
      DEBUG.log ("New IP address: " + ipAddress);
      DEBUG.exit ("MxIPAddress( String )");
   }
   
   
   /**
    * Obtain the IP address as a string.
    * @return The string representation of this IP address.
    */
   public String toString ()
   {
      return myData;
   }
   
   /**
    * Verify that a string contains a valid IP address.
    * @param ipAddress A string that may contain an IP address.
    * @return The string if it contains a valid IP address.
    * @exception MxInvalidIPAddressException the string does not contain a
    * valid IP address.
    */
   private static String validate( String ipAddress )
      throws MxInvalidIPAddressException
   {
      DEBUG.enter ("validate( String )");
      // An uninitialized IP address is accepted as is.
      if ( !ipAddress.equals (UNINITIALIZED_IP_ADDRESS) )
      {
         // StringTokenizer skips empty tokens, so "1..2.3.4" counts as four octets.
         StringTokenizer st = new StringTokenizer (ipAddress,
                                                   OCTET_SEPARATOR);
         
         // Check that we have exactly four tokens.
         final int tokens = st.countTokens ();
         // The count must be exactly four: "10.0.0" and "10.0.0.1.5" both fail.
         if ((IPV4_OCTET_COUNT > tokens) || (IPV4_OCTET_COUNT < tokens))
         {
            MxInvalidIPAddressException e = new MxInvalidIPAddressException (
               ipAddress, "IP_ADDRESS_INVALID_OCTET_COUNT_MESSAGE");
            DEBUG.exception (e);
            DEBUG.exit ("validate( String )");
            throw e;
         }
         
         // Check that all four tokens are integers and within the proper range.
         while (st.hasMoreTokens ())
         {
            final String currentToken = st.nextToken ();
            
            // See if the token can be converted to an integer.
            int octetAsInt;
            try
            {
               // parseInt accepts a leading '+', so "+1" passes this check.
               octetAsInt = Integer.parseInt (currentToken);
            }
            catch (NumberFormatException e)
            {
               MxInvalidIPAddressException iipae =
                  new MxInvalidIPAddressException (
                  ipAddress, "IP_ADDRESS_INVALID_OCTET_MESSAGE");
               DEBUG.exception (iipae);
               DEBUG.exit ("validate( String )");
               throw iipae;
            }
            
            // See if the octet is in the correct range.
            if ((octetAsInt < MINIMUM_OCTET_VALUE) ||
               (octetAsInt > MAXIMUM_OCTET_VALUE))
            {
               MxInvalidIPAddressException e = new MxInvalidIPAddressException (
                  ipAddress, "IP_ADDRESS_OCTET_OUT_OF_RANGE_MESSAGE");
               DEBUG.exception (e);
               DEBUG.exit ("validate( String )");
               throw e;
            }
         } // end check each token's validity (end while (st.hasMoreTokens()))
      } // end valid address
      
      DEBUG.exit ("validate( String )");
      return ipAddress;
   }
   
   /**
    * Returns the raw bytes that make up this IP address as the four octets.
    * @return The four octets that represent the IP address.
    * @exception MxInvalidIPAddressException the IP address is invalid. This
    * will probably never happen, since the address is validated in the
    * constructors.
    */
   public byte [] getRawBytes() throws MxInvalidIPAddressException
   {
      DEBUG.enter ("getRawBytes()");
      byte [] bytes =
      {0, 0, 0, 0};
      // An uninitialized address yields four zero bytes.
      if ( !this.toString ().equals (UNINITIALIZED_IP_ADDRESS) )
      {
         StringTokenizer st = new StringTokenizer (this.toString (),
                                                   OCTET_SEPARATOR);
         
         // Check that all four tokens are integers and within the proper range.
         for ( int i = 0; i < IPV4_OCTET_COUNT; i++ )
         {
            assert st.hasMoreTokens ();
            String currentToken = st.nextToken ();
            
            // See if the token can be converted to an integer.
            int octetAsInt;
            try
            {
               octetAsInt = Integer.parseInt (currentToken);
            }
            catch (NumberFormatException e)
            {
               MxInvalidIPAddressException iipae =
                  new MxInvalidIPAddressException (
                  this.toString (), "IP_ADDRESS_INVALID_OCTET_MESSAGE");
               DEBUG.exception (iipae);
               DEBUG.exit ("getRawBytes()");
               throw iipae;
            }
            
            // See if the octet is in the correct range.
            if ((octetAsInt < MINIMUM_OCTET_VALUE) ||
               (octetAsInt > MAXIMUM_OCTET_VALUE))
            {
               MxInvalidIPAddressException e = new MxInvalidIPAddressException (
                  this.toString (), "IP_ADDRESS_OCTET_OUT_OF_RANGE_MESSAGE");
               DEBUG.exception (e);
               DEBUG.exit ("getRawBytes()");
               throw e;
            }
            // Values 128 to 255 wrap to negative bytes: 200 becomes -56, keeping the same bit
            // pattern.
            bytes [i] = (byte) octetAsInt;
         } // end check each token's validity (end for (int i...)
      } // end valid address
      DEBUG.exit ("getRawBytes()");
      return bytes;
      
   } // end getRawBytes()
   
   
}  // end MxIPAddress
