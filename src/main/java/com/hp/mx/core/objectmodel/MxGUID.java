package com.hp.mx.core.objectmodel;

import com.hp.mx.core.utilities.TableIndexer;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.MxUndefinedPropertyException;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * The MxGUID class is used to generate MX GUIDs, and return relevant GUID
 * information. Clients are responsible for constructing this class with an
 * instance of MxIdentifiable, or a correctly formatted GUID String, then requesting
 * required portions of the MX GUID through getXXX() methods.
 */
public final class MxGUID implements Serializable, Comparable
{
  /**
   * Kept fixed so that serialized instances stay compatible with this class.
   */
  static final long serialVersionUID = -1972357579043843515L;
  /** The length in hex digits that the string representation of a MxGUID should have */
  public static final int MAX_GUID_HEX_DIGITS = 32;

  private static final String TRACER_NAME = "MxGUID";

  private static final MxTracer DEBUG = new MxTracer(MxGUID.class);

  /** Used to shift the classID bits into place */
  private static final int CLASS_ID_SHIFT_FACTOR = 32;
  /** Used to convert the MAC addr and GUID strings into longs */
  private static final int GUID_RADIX = 16;
  /** Constant for no prefered key specified to this constructor. */
  private static final int NO_PREFFERED_KEY = -1;
  /** Default MAC address value */
  private static final long DEFAULT_MAC_ADDR_LONG = Long.parseLong("0000000000000000", GUID_RADIX);

  private static final String CLASS_CAST_EXCEPTION_MESSAGE = "Expected class type com.hp.mx.object.MxGUID but got {0}.";

  /**
   * The runs in order: this block assigns ourMacAddr first, and then the field's own declaration
   * (with no initializer) leaves it as set. Every instance then copies it into myUpperPart.
   */
  static
  {
    String MACAddressString = null;
    try
    {
      MxServerProperty properties = new MxServerProperty();
      MACAddressString = properties.getProperty("MX_MAC_ADDRESS");
    }
    catch (MxUndefinedPropertyException e)
    {
      // Assumes the property is always defined. With assertions off, the string stays null and the
      // parse below throws NumberFormatException, which fails class initialization.
      assert false;
    }
    catch (NullPointerException e)
    {
      // Falls back to the zero MAC address, which makes the object-based constructor refuse to
      // run.
      MACAddressString = "0000000000000000";
    }
    // Values above 7fffffffffffffff in hex throw NumberFormatException, since parseLong is signed.
    ourMacAddr = Long.parseLong(MACAddressString, GUID_RADIX);
  }

  private static long ourMacAddr;
  // the upper part of the mx guid is a 64-bit mac address. Since
  // a mac address only takes up 48-bits any unused bits are set to
  // zero. It is stored as an unsigned long.
  private long myUpperPart = ourMacAddr;
  // lower part of the MX guid is a class identifier and an instance
  // index.  The class ID is the upper 32-bits of an MX guid and the
  // instance index is the lower 32-bits.
  private int myClassID;
  private int myKey;
  private String myIdString = null;

  /**
   * Returns a GUID for a specified Mx Object
   *
   * @param object MxIdentifiable The Object for which a GUID is to be created
   * @return GUID The unique id for the specified Object
   */
  public static MxGUID getNewInstance(MxIdentifiable object)
  {
    return new MxGUID(object, NO_PREFFERED_KEY);
  }

  /**
   * Returns a GUID for a specified Mx Object, using the given key value
   * instead of generating a new one.
   *
   * @param object MxIdentifiable The Object for which a GUID is to be created
   * @param preferredKey The key value to use.
   * @return GUID The guid with the preferred key value for the specified Object
   */

  public static MxGUID getNewInstance(MxIdentifiable object, int preferredKey)
  {
    return new MxGUID(object, preferredKey);
  }

  /**
   * Returns whether a given string is a valid GUID
   *
   * @param guid The String representation of a MxGUID
   * @return boolean Is guid a valid string representing a GUID.
   */
  public static boolean isValidFormat(String guid)
  {
    // Both halves go through signed parseLong, so a half above 7fffffffffffffff is rejected even
    // though toString can produce it.
    if (guid.length() == MAX_GUID_HEX_DIGITS)
    {
      try
      {
        Long.parseLong(guid.substring(0, 16), GUID_RADIX);
        Long.parseLong(guid.substring(16), GUID_RADIX);
        return true;
      }
      catch (NumberFormatException nfe)
      {
        return false;
      }
    }
    else
    {
      return false;
    }
  }


  /**
   * Constructor
   *
   * @param guidValue String The String representation of a MxGUID.
   */
  public MxGUID(String guidValue)
  {
    createGUID(guidValue);
  }

  /**
   * Constructor
   *
   * @param luidValue The value of the LUID (upper 32-bits is the classID, lower 32-bits is the key).
   */
  public MxGUID(long luidValue)
  {
    myClassID = (int)(luidValue >> CLASS_ID_SHIFT_FACTOR);
    // Masking with ~0L keeps every bit, so the int cast alone takes the low 32 bits.
    myKey = (int)(luidValue & ~0L);
  }

  /**
   * Constructor
   *
   * @param keyValue The value of the key (least significant 32 bits of the lower part of a MxGUID)
   * @param classIdentifiableValue The classID of the object
   */
  public MxGUID(int keyValue, int classIdentifiableValue)
  {
    myClassID = classIdentifiableValue;
    myKey = keyValue;
  }

  /**
   * Verify that a LUID is for a specific class.  This method only examines the
   * higher 4 bytes of the specified LUID.
   *
   * @param luidValue the LUID value in question.
   * @param mxIdentiableId the classID of the desired class.
   * @return True if the two values identify the same type.
   */
  public static boolean isIdentifiableClass(long luidValue, int mxIdentiableId)
  {
    int classID = (int)(luidValue >> CLASS_ID_SHIFT_FACTOR);
    if (classID == mxIdentiableId)
    {
      return true;
    }

    return false;
  }

  /**
   * Convenience constructor that accepts the MxIdentifiable instance for which we want a MxGUID.
   */
  private MxGUID(MxIdentifiable object, int preferredKey)
  {
    String METHOD_NAME = "MxGUID(MxObject, key)";
    DEBUG.enter(METHOD_NAME);

    // Check for MAC address problem; the error is thrown here rather than in the static block.
    MxInvalidGUIDError e;
    // Construction from an object is refused while the MAC address is still zero.
    if (DEFAULT_MAC_ADDR_LONG == ourMacAddr)
    {
      e = new MxInvalidGUIDError(0);
      DEBUG.log(e.getClass().getName() + ":" + e.getMessage());
      DEBUG.exit(METHOD_NAME);
      throw e;
    }

    createLUID(object, preferredKey);

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Returns the Class identifier portion of a MxGUID
   *
   * @return int The class ID of the MxGUID
   */
  public int getClassID()
  {
    return myClassID;
  }

   /**
   * Returns the key portion of a MxGUID
   *
   * @return int The key portion of the MxGUID
   */
  public int getKey()
  {
    return myKey;
  }

  /**
   * Returns the LUID (class identifier + key)
   *
   * @return long The LUID bits of this MxGUID.
   */
  public long getLUID()
  {
    long luid = myClassID;
    luid <<= CLASS_ID_SHIFT_FACTOR;
    // A negative key sign-extends and sets the upper 32 bits. For example, classID 1 with key -1
    // gives -1, so the class ID cannot be read back.
    luid |= ((long)myKey);
    return luid;
  }

  /**
   * Returns (upper) machine-specific bits of the GUID.
   *
   * @return long The upper part of the MxGUID
   */
  public long getUpperPart()
  {
    return myUpperPart;
  }

  /**
   * Returns the string representation of a MxGUID.
   *
   * @return String The String representation of a MxGUID.
   */
  public String toString()
  {
    if (myIdString == null)
    {
      // Room for 32 hex digits: 16 from the upper part and 16 from the LUID.
      StringBuffer sb = new StringBuffer(33);
      //mac portion of the id
      sb.append(asPaddedString(myUpperPart));
      //lower portion of the id
      sb.append(asPaddedString(getLUID()));

      myIdString = sb.toString();
    }
    // Cached on first use; a GUID is never changed after construction, so the cache stays valid.
    return myIdString;
  }


  /**
   * Turns a number into a 16 digit hex value, padded with leading zeros.
   *
   * @param number long The number to be converted to hex.
   * @return String the number as a 16 digit hex value.
   */
  private String asPaddedString(long number)
  {
    // toHexString treats the value as unsigned, so negative numbers give 16 digits with no
    // padding.
    String initString = Long.toHexString(number);

    StringBuffer padString = new StringBuffer();

    for(int i = 0; i < (16 - initString.length()); i++)
    {
      padString.append("0");
    }
    padString.append(initString);
    return padString.toString();
  }


  /**
   * Indicates if two objects are the same.
   *
   * @param obj Object The object to be used for comparison.
   * @return boolean Whether the two objects are equal.
   */
  public boolean equals(Object obj)
  {
    boolean result = true;

    if (null == obj)
    {
      result = false;
    }
    else if (getClass() != obj.getClass())
    {
      result = false;
    }
    else
    {
      MxGUID object = (MxGUID)obj;

      result = (myClassID == object.myClassID) &&
                    (myKey == object.myKey) &&
                    (myUpperPart == object.myUpperPart);
    }
    return result;
  }


  public int compareTo(Object obj)
  {
    int result = 0;

    if (getClass() != obj.getClass())
    {
      String message = MessageFormat.format(CLASS_CAST_EXCEPTION_MESSAGE, obj.getClass().getName());
      throw new ClassCastException(message);
    }

    MxGUID thatGUID = (MxGUID)obj;
    // The subtraction can overflow for values far apart, which would flip the sign of the result.
    long longResult = (myUpperPart - thatGUID.myUpperPart);
    if (0 == longResult)
    {
      longResult = getLUID() - thatGUID.getLUID();
    }

    if (longResult < 0) result = -1;
    else if (longResult > 0) result = 1;
    else result = 0;

    return result;
  }

  public int hashCode()
  {
    // Uses only the LUID, so GUIDs that differ only in their upper part collide, which is still
    // consistent with equals.
    return new Long(getLUID()).hashCode();
  }


  /**
   * Generates the portion of the MxGUID consisting of the classID for the type
   * of object and the key generated by TableIndexer
   *
   * @param object MxIdentifiable The object for which this GUID is being created
   * @param preferredKey The preferred key value.  If NO_PREFFERED_KEY is used
   * an appropriate key value will be generated.
   */
  private void createLUID(MxIdentifiable object, int preferredKey)
  {
    String METHOD_NAME = "createLUID()";

    // LPI : Why does this function check for valid MAC address when it should have
    // already been checked for.

    DEBUG.enter(METHOD_NAME);

    // Check for MAC address problem; the error is thrown here rather than in the static block.
    MxInvalidGUIDError e;
    if (DEFAULT_MAC_ADDR_LONG == ourMacAddr)
    {
      e = new MxInvalidGUIDError(1);
      DEBUG.log(e.getClass().getName() + ":" + e.getMessage());
      DEBUG.exit(METHOD_NAME);
      throw e;
    }


    myClassID = object.getClassID();
    if (preferredKey == NO_PREFFERED_KEY)
    {
      // Locks on MxGUID.class so that key generation is serialized across all instances.
      synchronized (getClass())
      {
        myKey = TableIndexer.getNextIndex(object.getClassIndexId());
        // A key of 0 or below counts as a failure and is logged.
        if (myKey <= 0)
        {
          DEBUG.panic("Error getting next index for a new MxGUID");
          e = new MxInvalidGUIDError(1);
          DEBUG.exit(METHOD_NAME);
          throw e;
        }
      }
    }
    else
    {
      myKey = preferredKey;
    }
    DEBUG.exit(METHOD_NAME);
  }


  /**
   * Parses the specified GUID String and initializes this instance from it.
   *
   * @param guidString String A String representation of a GUID.
   */
  private void createGUID(String guidString)
  {
    MxInvalidGUIDError error = null;
    String METHOD_NAME = "createGUID(String)";
    DEBUG.enter(METHOD_NAME);

    if ((guidString != null) && (guidString.length() == MAX_GUID_HEX_DIGITS))
    {
      try
      {
        String macString = guidString.substring(0, 16);
        String luidString = guidString.substring(16);
        myUpperPart = Long.parseLong(macString, GUID_RADIX);
        long guidLSB = Long.parseLong(luidString, GUID_RADIX);
        // A fresh instance has myKey 0, so the OR is the same as assignment.
        myKey |= (int)guidLSB;
        myClassID = (int)(guidLSB >> CLASS_ID_SHIFT_FACTOR);
      }
      catch (NumberFormatException nfe)
      {
        error = new MxInvalidGUIDError(2);
      }
    }
    else
    {
      error = new MxInvalidGUIDError(2);
    }
    if (error != null)
    {
      DEBUG.log(error.getClass().getName() + ":" + error.getMessage());
      DEBUG.exception(error);
      DEBUG.exit(METHOD_NAME);
      throw error;
    }
    else
    {
      DEBUG.exit(METHOD_NAME);
    }
  }
}
