package com.hp.mx.core.nodemanager;

import com.hp.mx.exceptions.MxException;

/**
 * This exception is thrown to indicate that an IP address is invalid.
 */
public class MxInvalidIPAddressException
   extends MxException
{
   /**
    * Public Constructor generates general invalid IP address name message
    */
   public MxInvalidIPAddressException(String invalidIPAddress, String messageKey)
   {
      // The message key selects the default text, and the address becomes the first message
      // parameter.
      super (getDefaultMessage (invalidIPAddress, messageKey),
             messageKey,
             254);

      setMessageParameterList (new String[] {invalidIPAddress});

   }

   /**
    * Public Constructor generates a name/dns failure invalid IP address name message,
    * and a resolved ip may be specified
    */
   public MxInvalidIPAddressException(String invalidIPAddress, String invalidName,
                                      String messageKey)
   {
      // The name goes in as the second parameter, but the default text uses only the address.
      super (getDefaultMessage (invalidIPAddress, messageKey), messageKey,
             254);
      setMessageParameterList (new String[] {invalidIPAddress, invalidName});
	  }

   /**
    * Returns a string containing the exception message for an
    * invalid IP address.
    */
   private static String getDefaultMessage(String invalidIPAddress,
                                            String messageKey)
   {
      if (messageKey.equals("IP_ADDRESS_NULL_MESSAGE"))
         return "The IP address was null.";
      if (messageKey.equals("IP_ADDRESS_INVALID_OCTET_COUNT_MESSAGE"))
         return "The following IP address contains an invalid number of octets: "
         + invalidIPAddress;
      if (messageKey.equals("IP_ADDRESS_OCTET_OUT_OF_RANGE_MESSAGE"))
         return "The following IP address contains at least one octet that is out of range: " 
         + invalidIPAddress;
      if (messageKey.equals("IP_ADDRESS_INVALID_FIRST_OCTET_MESSAGE"))
         return "The following IP address contains an illegal first octet: " 
         + invalidIPAddress;
      if (messageKey.equals("IP_ADDRESS_INVALID_OCTET_MESSAGE"))
         return "The following IP address contains at least one non-numeric octet: " 
         + invalidIPAddress;
      if (messageKey.equals("IP_ADDRESS_NAME_DNS_MESSAGE"))
         return "The IP address and host name specified do not have matching DNS entries "
	       + invalidIPAddress;
      // Unknown keys get this generic text.
      return "The IP address was invalid.";
   }
}
