/*
 * Holds one user's pager settings as a persistent object: phone number, PIN, message length, baud
 * rate, and a serial data format made of a data bit, a parity bit and a stop bit. Setters for the
 * four text fields trim their input and turn null into an empty string. The three serial setters
 * accept only one leading character from a fixed set; on bad input they null the field and throw.
 * The seven-argument constructor and setDataFormat both go through those serial setters and fall
 * back to 7, E, 1 in the cases they catch. validate checks text lengths against the MAX constants,
 * and toString joins all seven fields with "/".
 */
package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.core.repository.MxPersistentObjectIfc;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;

public class MxPagerInfo
  implements MxPersistentObjectIfc, Cloneable, Serializable
{
  private static final String TRACER_NAME = "MxPagerInfo";
  private static final MxTracer DEBUG;
  private static final String KEY_NAME = "UserLUID";
  /**
   * Attribute names in the same order as the seven value fields; filled in the static block at the
   * end.
   */
  private static String[] PERSISTENT_ATTRS;
  private static String myCategory;
  public static final String SEPARATOR = "/";
  /**
   * Placeholder written by getDataFormat and toString wherever a field is null, or in toString
   * also empty.
   */
  public static final String MISSING_VALUE = "X";
  private final String myApplication = "mxcoredb";
  public static final String DATA_BIT_SEVEN = "7";
  public static final String DATA_BIT_EIGHT = "8";
  public static final String DEFAULT_DATA_BIT = "7";
  public static final String PARITY_BIT_EVEN = "E";
  public static final String PARITY_BIT_ODD = "O";
  public static final String PARITY_BIT_NONE = "N";
  public static final String DEFAULT_PARITY_BIT = "E";
  public static final String STOP_BIT_ONE = "1";
  public static final String STOP_BIT_TWO = "2";
  public static final String DEFAULT_STOP_BIT = "1";
  /**
   * Limits on trimmed string length, enforced only by validate; setters accept longer values.
   */
  public static final int MAX_PHONE_NUMBER_LENGTH = 100;
  public static final int MAX_PIN_NUMBER_LENGTH = 100;
  public static final int MAX_MSG_LEN_LENGTH = 32;
  public static final int MAX_BAUD_RATE_LENGTH = 32;
  private String myPhoneNumber;
  private String myPinNumber;
  private String myMsgLength;
  private String myBaudRate;
  private String myDataBit;
  private String myParityBit;
  private String myStopBit;

  public MxPagerInfo()
  {
  }

  public MxPagerInfo(String aPhoneNumber, String aPinNumber, String aMsgLength, String aBaudRate, String aDataBit, String aParityBit, String aStopBit)
  {
    String METHOD_NAME = "MxPagerInfo(String, String, String, String, String, String, String";
    DEBUG.enter("MxPagerInfo(String, String, String, String, String, String, String");

    // Unlike the setters, these three are trimmed without a null check, so a null phone number,
    // PIN or message length makes the constructor throw NullPointerException.
    this.myPhoneNumber = aPhoneNumber.trim();
    this.myPinNumber = aPinNumber.trim();
    this.myMsgLength = aMsgLength.trim();
    if (aBaudRate != null)
      this.myBaudRate = aBaudRate.trim();
    else {
      this.myBaudRate = "";
    }
    // If any of the three setters throws, all three are reset, including ones already accepted;
    // for example ("8", "Z", "2") ends as 7, E, 1.
    try
    {
      setDataBit(aDataBit);
      setParityBit(aParityBit);
      setStopBit(aStopBit);
    }
    catch (RuntimeException runtimeEx)
    {
      // Any invalid serial setting falls back to the 7E1 default
      setDataBit("7");
      setParityBit("E");
      setStopBit("1");
    }

    DEBUG.exit("MxPagerInfo(String, String, String, String, String, String, String");
  }

  public String[] getPersistentAttrs() {
    return PERSISTENT_ATTRS;
  }

  public String getCategoryName() {
    return myCategory;
  }

  public String getApplicationName() {
    return "mxcoredb";
  }

  public String getKeyName() {
    return "UserLUID";
  }

  public String getPhoneNumber() {
    return this.myPhoneNumber;
  }

  public void setPhoneNumber(String aPhoneNumber) {
    if (null != aPhoneNumber)
      this.myPhoneNumber = aPhoneNumber.trim();
    else
      this.myPhoneNumber = "";
  }

  public String getPinNumber()
  {
    return this.myPinNumber;
  }

  public void setPinNumber(String aPinNumber) {
    if (null != aPinNumber)
      this.myPinNumber = aPinNumber.trim();
    else
      this.myPinNumber = "";
  }

  public String getMsgLength()
  {
    return this.myMsgLength;
  }

  public void setMsgLength(String aMsgLength) {
    if (null != aMsgLength)
      this.myMsgLength = aMsgLength.trim();
    else
      this.myMsgLength = "";
  }

  public String getBaudRate()
  {
    return this.myBaudRate;
  }

  public void setBaudRate(String aBaudRate) {
    if (null != aBaudRate)
      this.myBaudRate = aBaudRate.trim();
    else
      this.myBaudRate = "";
  }

  public String getDataBit()
  {
    return this.myDataBit;
  }

  public void setDataBit(String aDataBit)
  {
    String METHOD_NAME = "setDataBit(String)";
    DEBUG.enter("setDataBit(String)");

    if (aDataBit != null)
    {
      String aTrimmedDataBit = aDataBit.trim();
      // Only the first character is checked, so " 8N1 " trims to "8N1", passes, and stores just
      // "8".
      if ((0 != aTrimmedDataBit.length()) && (("7".charAt(0) == aTrimmedDataBit.charAt(0)) || ("8".charAt(0) == aTrimmedDataBit.charAt(0))))
      {
        this.myDataBit = aTrimmedDataBit.substring(0, 1);
        DEBUG.exit("setDataBit(String)");
        return;
      }
    }

    // The field is nulled before the throw, so a caller that catches the exception sees "X" for it
    // in getDataFormat.
    this.myDataBit = null;
    DEBUG.exit("setDataBit(String)");
    throw new RuntimeException("Illegal data bit value - must be \"7\" or \"8\".");
  }

  public String getParityBit()
  {
    return this.myParityBit;
  }

  public void setParityBit(String aParityBit)
  {
    String METHOD_NAME = "setParityBit(String)";
    DEBUG.enter("setParityBit(String)");

    if (aParityBit != null)
    {
      // Upper-casing lets "e" or "odd" pass and be stored as "E" or "O".
      String aTrimmedParityBit = aParityBit.trim().toUpperCase();
      if ((0 != aTrimmedParityBit.length()) && (("O".charAt(0) == aTrimmedParityBit.charAt(0)) || ("E".charAt(0) == aTrimmedParityBit.charAt(0)) || ("N".charAt(0) == aTrimmedParityBit.charAt(0))))
      {
        this.myParityBit = aTrimmedParityBit.substring(0, 1);
        DEBUG.exit("setParityBit(String)");
        return;
      }
    }

    this.myParityBit = null;
    DEBUG.exit("setParityBit(String)");
    throw new RuntimeException("Illegal parity bit value - must be \"O\", \"E\" or \"N\".");
  }

  public String getStopBit()
  {
    return this.myStopBit;
  }

  public void setStopBit(String aStopBit)
  {
    String METHOD_NAME = "setStopBit(String)";
    DEBUG.enter("setStopBit(String)");

    if (aStopBit != null)
    {
      String aTrimmedStopBit = aStopBit.trim();
      if ((0 != aTrimmedStopBit.length()) && (("1".charAt(0) == aTrimmedStopBit.charAt(0)) || ("2".charAt(0) == aTrimmedStopBit.charAt(0))))
      {
        this.myStopBit = aTrimmedStopBit.substring(0, 1);
        DEBUG.exit("setStopBit(String)");
        return;
      }
    }

    // As with the other serial setters, a rejected value leaves this field null.
    this.myStopBit = null;
    DEBUG.exit("setStopBit(String)");
    throw new RuntimeException("Illegal stop bit value - must be \"1\" or \"2\".");
  }

  /**
   * Concatenates the three single-character settings, putting "X" for any null one; for example
   * data "8", parity null and stop "1" give "8X1".
   */
  public String getDataFormat()
  {
    String METHOD_NAME = "getDataFormat()";
    DEBUG.enter("getDataFormat()");

    String dataBit = "X";
    String parityBit = "X";
    String stopBit = "X";

    if (null != this.myDataBit) {
      dataBit = this.myDataBit;
    }

    if (null != this.myParityBit) {
      parityBit = this.myParityBit;
    }

    if (null != this.myStopBit) {
      stopBit = this.myStopBit;
    }

    StringBuffer dataFormatBuffer = new StringBuffer(dataBit);
    dataFormatBuffer.append(parityBit);
    dataFormatBuffer.append(stopBit);
    DEBUG.exit("getDataFormat()");
    return dataFormatBuffer.toString();
  }

  public void setDataFormat(String newDataFormat)
  {
    String METHOD_NAME = "setDataFormat(String)";
    DEBUG.enter("setDataFormat(String)");

    // Null clears all three settings and throws; this exception is not caught below.
    if (null == newDataFormat)
    {
      this.myDataBit = null;
      this.myParityBit = null;
      this.myStopBit = null;
      DEBUG.exit("setDataFormat(String)");
      throw new RuntimeException("Illegal data format value.");
    }

    String dataFormat = newDataFormat.trim();

    // Characters are taken by position, so "8n2" sets 8, N, 2. A string shorter than three
    // characters makes substring throw; for "8N", data and parity are set before the stop bit
    // fails, and then all three are reset to 7, E, 1. An invalid character such as "9E1" is not
    // caught here: it propagates, with that field left null.
    try
    {
      setDataBit(dataFormat.substring(0, 1));
      setParityBit(dataFormat.substring(1, 2));
      setStopBit(dataFormat.substring(2, 3));
    }
    catch (IndexOutOfBoundsException indexOutOfBoundsEx)
    {
      // Too short a format string falls back to the 7E1 default
      setDataBit("7");
      setParityBit("E");
      setStopBit("1");
    }
    finally {
      DEBUG.exit("setDataFormat(String)");
    }
  }

  /**
   * Shallow copy through Object.clone; every field is a String. If cloning were refused, the
   * method returns null when assertions are off.
   */
  public Object clone()
  {
    String METHOD_NAME = "clone()";
    DEBUG.enter("clone()");
    Object anotherPagerInfo = null;
    try
    {
      anotherPagerInfo = super.clone();
    }
    catch (CloneNotSupportedException cloneEx)
    {
      DEBUG.exit("clone()");
      assert (false);
    }

    DEBUG.exit("clone()");
    return anotherPagerInfo;
  }

  /**
   * Every field is compared null-safely, so a null field matches only a null field and never
   * throws. No hashCode is defined alongside this.
   */
  public boolean equals(Object thatObject)
  {
    String METHOD_NAME = "equals(Object)";
    DEBUG.enter("equals(Object)");
    boolean anEquality = false;

    // Requires the exact same runtime class, so a subclass instance never equals a plain
    // MxPagerInfo.
    if ((thatObject != null) && (getClass() == thatObject.getClass()))
    {
      MxPagerInfo thatPagerInfo = (MxPagerInfo)thatObject;
      anEquality = true;

      if ((!sameValue(this.myPhoneNumber, thatPagerInfo.myPhoneNumber)) || (!sameValue(this.myPinNumber, thatPagerInfo.myPinNumber)) || (!sameValue(this.myMsgLength, thatPagerInfo.myMsgLength)) || (!sameValue(this.myBaudRate, thatPagerInfo.myBaudRate)))
      {
        anEquality = false;
      }

      if ((!sameValue(this.myDataBit, thatPagerInfo.myDataBit)) || (!sameValue(this.myParityBit, thatPagerInfo.myParityBit)) || (!sameValue(this.myStopBit, thatPagerInfo.myStopBit)))
      {
        anEquality = false;
      }
    }

    DEBUG.exit("equals(Object)");
    return anEquality;
  }

  private static boolean sameValue(String aValue, String anotherValue)
  {
    return (aValue == null) ? (anotherValue == null) : aValue.equals(anotherValue);
  }

  /**
   * Only the phone number is required: null fails, and so does a length above 100. The other
   * fields may be null but not over their limits. Checks run in this order, and only the first
   * failure is thrown.
   */
  public void validate(String aUserName) throws MxInvalidUserException
  {
    if (this.myPhoneNumber == null) {
      throw new MxInvalidUserException(aUserName, MxInvalidUserException.PAGER_PHONE_NUMBER, MAX_PHONE_NUMBER_LENGTH);
    }
    if (this.myPhoneNumber.length() > MAX_PHONE_NUMBER_LENGTH) {
      throw new MxInvalidUserException(aUserName, MxInvalidUserException.PAGER_PHONE_NUMBER, MAX_PHONE_NUMBER_LENGTH);
    }
    if ((this.myPinNumber != null) && (this.myPinNumber.length() > MAX_PIN_NUMBER_LENGTH)) {
      throw new MxInvalidUserException(aUserName, MxInvalidUserException.PAGER_PIN_NUMBER, MAX_PIN_NUMBER_LENGTH);
    }
    if ((this.myMsgLength != null) && (this.myMsgLength.length() > MAX_MSG_LEN_LENGTH)) {
      throw new MxInvalidUserException(aUserName, MxInvalidUserException.PAGER_MAX_MSG_LEN, MAX_MSG_LEN_LENGTH);
    }
    if ((this.myBaudRate != null) && (this.myBaudRate.length() > MAX_BAUD_RATE_LENGTH))
      throw new MxInvalidUserException(aUserName, MxInvalidUserException.PAGER_BAUD_RATE, MAX_BAUD_RATE_LENGTH);
  }

  /**
   * True only for a non-empty phone number; setPhoneNumber turns null into "", which also counts
   * as not paging.
   */
  public boolean isPagingUser()
  {
    if ((getPhoneNumber() != null) && (getPhoneNumber().length() > 0)) {
      return true;
    }
    return false;
  }

  /**
   * Builds phone/PIN/msgLen/baud/data/parity/stop with "X" for null or empty fields; for example
   * phone "123", the rest empty, and format 7E1 give "123/X/X/X/7/E/1".
   */
  public String toString()
  {
    String phoneNumber = "X";
    String pinNumber = "X";
    String msgLen = "X";
    String baudRate = "X";
    String dataBit = "X";
    String parityBit = "X";
    String stopBit = "X";

    if ((null != this.myPhoneNumber) && (0 != this.myPhoneNumber.length())) {
      phoneNumber = this.myPhoneNumber;
    }

    if ((null != this.myPinNumber) && (0 != this.myPinNumber.length())) {
      pinNumber = this.myPinNumber;
    }

    if ((null != this.myMsgLength) && (0 != this.myMsgLength.length())) {
      msgLen = this.myMsgLength;
    }

    if ((null != this.myBaudRate) && (0 != this.myBaudRate.length())) {
      baudRate = this.myBaudRate;
    }

    if ((null != this.myDataBit) && (0 != this.myDataBit.length())) {
      dataBit = this.myDataBit;
    }

    if ((null != this.myParityBit) && (0 != this.myParityBit.length())) {
      parityBit = this.myParityBit;
    }

    if ((null != this.myStopBit) && (0 != this.myStopBit.length())) {
      stopBit = this.myStopBit;
    }

    StringBuffer buffer = new StringBuffer(phoneNumber);
    buffer.append("/");
    buffer.append(pinNumber);
    buffer.append("/");
    buffer.append(msgLen);
    buffer.append("/");
    buffer.append(baudRate);
    buffer.append("/");
    buffer.append(dataBit);
    buffer.append("/");
    buffer.append(parityBit);
    buffer.append("/");
    buffer.append(stopBit);

    return buffer.toString();
  }

  /**
   * Runs once when the class loads, before any instance exists, setting the tracer, attribute list
   * and category.
   */
  static
  {
    DEBUG = new MxTracer(MxPagerInfo.class);

    PERSISTENT_ATTRS = new String[] { "PhoneNumber", "PinNumber", "MsgLength", "BaudRate", "DataBit", "ParityBit", "StopBit" };

    myCategory = "hpmxPagerInfo";
  }
}
