/*
 * Packs a Vector of int, long or string-like values into one string, and unpacks such strings back
 * into typed arrays. The encoded form is a type tag followed by each item's toString, all joined
 * with "&", for example "<int>&3&7". Each decoder splits on "&", checks that the first token is
 * its own tag, and returns null on a wrong tag or a parse error.
 */
package com.hp.mx.core.repository;

import com.hp.mx.core.nodemanager.MxIPAddress;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class MxVectorString
{
   /**
    * Type tags that open every encoded string; each decoder accepts only its own tag.
    */
   private static final String INT_PREFIX = "<int>";
   private static final String LONG_PREFIX = "<long>";
   private static final String STRING_PREFIX = "<string>";
   /**
    * Separator between the tag and the items. StringTokenizer skips empty tokens when decoding, so
    * an empty item, or an item whose text contains "&", does not come back as one element.
    */
   private static final String ITEM_SEPARATOR = "&";

   private static final MxTracer DEBUG = new MxTracer(MxVectorString.class);

   /**
    * componentType picks the tag and must be int.class, long.class, String, or an MxObjectName or
    * MxIPAddress type; any other type returns null. An empty list also returns null, because no
    * tag is set and no items are appended. For example, int.class with the Integers 3 and 7 gives
    * "<int>&3&7". Items are written with toString, so a null element throws NullPointerException.
    */
   static String vectorToString (Class componentType, Vector attrList)
   {
      final String METHOD_NAME = "vectorToString";
      DEBUG.enter(METHOD_NAME);

      String value = null;

         if (attrList.size() > 0)
         {
            if (componentType == int.class)
            {
                value = INT_PREFIX;                
            }
            else if (componentType == long.class)
            {
               value = LONG_PREFIX;
            }
            else if (componentType == String.class ||
                     MxObjectName.class.isAssignableFrom(componentType) ||
                     MxIPAddress.class.isAssignableFrom(componentType))
            {
                value = STRING_PREFIX;
            }
            else
            {
               DEBUG.log("Unsupported vector type.");
               DEBUG.exit(METHOD_NAME);
               return null;
            }
         }

         for (Enumeration em = attrList.elements(); em.hasMoreElements();)
         {
            Object obj = em.nextElement();
            value += ITEM_SEPARATOR + obj.toString();
         }

      DEBUG.exit(METHOD_NAME);
      return value;

   } // vectorToString

   /**
    * Decodes a string made by vectorToString with the int tag. The array length is the token count
    * minus one for the tag, so "<int>&3&7" has three tokens and gives {3, 7}, while "<int>" alone
    * gives an empty array. Null or blank input, a string made only of separators such as "&&", or
    * a wrong tag all return null.
    */
   static int[] stringToIntArray(String strValue)
   {
      final String METHOD_NAME = "stringToIntegerArray";
      DEBUG.enter(METHOD_NAME);

      if (strValue != null && strValue.trim().length() != 0)
      {
         try
         {
            // find out the real type of this string list
            StringTokenizer st = new StringTokenizer(strValue, ITEM_SEPARATOR);
            int count = st.countTokens();

            if (count < 1)
            {
               DEBUG.log("The format of string error.");
               DEBUG.exit(METHOD_NAME);
               return null;
            }

            int[] intArray;
            String itemType = st.nextToken();
            if (false == itemType.equals(INT_PREFIX))
            {
               DEBUG.log("The format of string error.");
               DEBUG.exit(METHOD_NAME);
               return null;
            }

            intArray = new int[count-1];
            int i = 0;
            while (st.hasMoreElements())
            {
               // Throws NumberFormatException for text such as "x" or a value beyond int range;
               // the catch below traces it and the method returns null.
               Integer obj = new Integer(st.nextToken());
               intArray[i] = obj.intValue();
               i++;
            }

            DEBUG.exit(METHOD_NAME);
            return intArray;
         }
         catch (Exception ex)
         {
            DEBUG.exception(ex);
         }
      }
      else
      {
         DEBUG.log("empty string");
         return null;
      }

      DEBUG.exit(METHOD_NAME);
      return null;

   } // stringToIntArray

   /**
    * Decodes the same way as stringToIntArray but requires the long tag and parses each item as a
    * long, so "<long>&5000000000" gives {5000000000}.
    */
   static long[] stringToLongArray(String strValue)
   {
      final String METHOD_NAME = "stringToLongArray";
      DEBUG.enter(METHOD_NAME);

      if (strValue != null && strValue.trim().length() != 0)
      {
         try
         {
            // find out the real type of this string list
            StringTokenizer st = new StringTokenizer(strValue, ITEM_SEPARATOR);
            int count = st.countTokens();

            if (count < 1)
            {
               DEBUG.log("The format of string error.");
               DEBUG.exit(METHOD_NAME);
               return null;
            }

            long[] longArray;
            String itemType = st.nextToken();
            if (false == itemType.equals(LONG_PREFIX))
            {
               DEBUG.log("The format of string error.");
               DEBUG.exit(METHOD_NAME);
               return null;
            }

            longArray = new long[count-1];
            int i = 0;
            while (st.hasMoreElements())
            {
               Long obj = new Long(st.nextToken());
               longArray[i] = obj.longValue();
               i++;
            }

            DEBUG.exit(METHOD_NAME);
            return longArray;
         }
         catch (Exception ex)
         {
            DEBUG.exception(ex);
         }
      }
      else
      {
         DEBUG.log("empty string");
         return null;
      }

      DEBUG.exit(METHOD_NAME);
      return null;

   } // stringToLongArray
   
   /**
    * Decodes the same way for the string tag and returns each item as its raw token, so
    * MxObjectName or MxIPAddress values come back as text rather than objects. For example,
    * "<string>&a&b" gives {"a", "b"}.
    */
   static String [] stringToStrArray (String strValue)
   {
      final String METHOD_NAME = "stringToStrArray";
      DEBUG.enter(METHOD_NAME);
      
      if (strValue != null && strValue.trim().length() != 0)
      {
         try
         {
            StringTokenizer st = new StringTokenizer(strValue, ITEM_SEPARATOR);
            int count = st.countTokens();
            
            if (count < 1)
            {
               DEBUG.log("The format of string error.");
               DEBUG.exit(METHOD_NAME);
               return null;
            }
            
            String [] strArray;
            String itemType = st.nextToken();
            if (false == itemType.equals(STRING_PREFIX))
            {
               DEBUG.log("The format of string error.");
               DEBUG.exit(METHOD_NAME);
               return null;
            }
            
            strArray = new String [count-1];
            int i = 0;
            while (st.hasMoreElements())
            {
               String obj = st.nextToken();
               strArray[i] = obj;
               i++;
            }
            DEBUG.exit(METHOD_NAME);
            return strArray;
         }
         catch (Exception ex)
         {
            DEBUG.exception(ex);
         }
      }
      else
      {
         DEBUG.log("empty string");
         return null;
      }
      
      DEBUG.exit(METHOD_NAME);
      return null;     
        
      
   } // stringToStrArray


}
