/*
 * Holds one var bind from an agent reply and converts its text value, mostly hex, into integers,
 * counters, OIDs, MAC or IP addresses, or bytes. The constructor derives the error flag, numeric
 * type, binary flag and numeric length from the raw strings. The accessors read the value on
 * demand, and getIntValue and getCounterValue cache a nonzero result.
 */
package com.hp.mx.core.protocol.snmp;

/**
 * One response variable bindery in an snmp response
 */
public class SnmpResponseVarBind {

   public    String  oid         = null;
   public    String  type        = null;   // this asn type like '45'
   public    int     asnType     = 0;      // this asn type is the decoded type like '64'
   public    String  length      = null;
   public    int     intLength   = 0;
   /**
    * Stays -1 unless the "[id]" text parses as an integer.
    */
   public    int     oidIdentifier = -1;
   /**
    * True when the length text ends in "B"; the "B" is stripped before the length is stored.
    */
   public    boolean isBinaryString = false;
   public    String  value = null;
   /**
    * Zero means not yet computed, so a value that parses to zero is parsed again on every call.
    */
   public    int     intValue = 0;
   public    long    longVal = 0;

   // error codes
   public static int TO_BIG_ERROR       = 1;
   public static int NO_SUCH_NAME_ERROR = 2;
   public static int BAD_VALUE_ERROR    = 3;
   public static int READ_ONLY_ERROR    = 4;
   public static int GENERIC_ERROR      = 5;
   public static int REQUEST_TIMED_OUT_ERROR = 0x1802;

   public boolean errorOccurred = false;

   public SnmpResponseVarBind(String oid, String type, String length, String oidId, String value) {
      this.oid    = oid;
      this.type   = type;
      // Type "E5" marks an error var bind; SyntaxToString produces it for a NULL syntax and for
      // any syntax it does not handle.
      if (type.equals("E5")) {
         this.errorOccurred = true;
         this.asnType       =   -1;
      }
      else
      {
        this.asnType = SnmpRequest.parseRespType(type);
      }

      // A null, empty or non-numeric id leaves oidIdentifier at -1.
      if (oidId != null) try { oidIdentifier = Integer.parseInt(oidId); } catch(NumberFormatException e) {}

      if (length.endsWith("B")) {
         isBinaryString = true;
         length = length.substring(0, length.length() - 1);
      }
      this.length = length;
      // A non-numeric length leaves intLength at 0.
      try { this.intLength = Integer.parseInt(length); } catch(NumberFormatException e) {}
      // For an error var bind with a declared length above five, the first five characters of the
      // value are dropped; a length of "5" keeps a value such as "ERROR" whole.
      if (this.isError()) {
         if (intLength > 5)
            this.value  = value.substring(5);
         else
            this.value  = value;
      }
      else
         this.value  = value;
   } // end constructor

    /**
     * getOid
     */
    public String getOid() {
       return oid;
    }

    /**
     * getLength
     */
    public int getValLength() {
       return this.intLength;
    }

    /**
     * getValueType
     */
    public String getValueType() {
       return type;
    }

    /**
     * getIntType
     */
    public int getIntType() {
       return this.asnType;
    }

    /**
     * getUserOidId
     */
    public int getUserOidId() {
       return this.oidIdentifier;
    }

    /**
     * isError
     */
    public boolean isError() {
       return this.errorOccurred;
    }

    /**
     * isBinary
     */
    public boolean isBinary() {
       return this.isBinaryString;
    }


    /**
     * toString
     */
    @Override
    public String toString() {
       // future <  enhance to print binary data
       return "SNMP OID " + this.oid + "" + " ID " + this.oidIdentifier + "" +
              " Error " + this.errorOccurred + "" +
              " type " + this.getIntType() + "" +
              " Bin " + this.isBinaryString + "" +
              " len " + this.intLength + "" +
              " value " + this.value + "";
    }

    /**
     * getBinValue
     */
    public String getBinValue() {
       // the value holds binary data as pairs of hex chars; decode them to bytes
       String val = null;
       String str = "";
       // Each pair of hex characters becomes one byte, so "414243" gives 0x41, 0x42, 0x43. An odd
       // last character is ignored, and the bytes become text in the platform charset. A non-hex
       // pair prints the exception and returns "".
       try { byte[] Bytes = value.getBytes();
             byte[] b2 = new byte[Bytes.length/2];
             for (int x=0; x<(value.length()/2); x++) {
                 val = value.substring(x*2, x*2+2);
                 int nValue = Integer.parseInt(val, 16);
                 b2[x] = (byte)nValue;
             }
             str = new String(b2);
       }
       catch (Exception e) {
          System.out.println("encoding problem " + e);
       }
       return str;
    }

    /**
     * getOidValue
     */
    public String getOidValue() {
       // each OID component is 8 hex chars, least significant byte first
       int nObjectIdSize = value.length();
       // Characters beyond the last full group of eight are ignored.
       int nObjectIdNbrCount = nObjectIdSize/8;
       String wrkObjId = "";
       for (int j=0;j<nObjectIdNbrCount;j++){
         int nWrk = 0;
         String subStr = value.substring(j*8,j*8+8);

         // Reading pairs 3 down to 0 makes the last pair the most significant byte: "2C010000"
         // gives (0x01 << 8) + 0x2C = 300. This reverses the layout written by
         // SyntaxToString.calcOIDStringValue.
         for (int i=3;i>=0;i--){
            char cLow = subStr.charAt((i*2)+1);
            char cHigh = subStr.charAt((i*2));
            nWrk = (nWrk<<8) + Character.getNumericValue(cLow) + (16*Character.getNumericValue(cHigh));
         }
         wrkObjId += nWrk;
         if ((j+1) != nObjectIdNbrCount){
            wrkObjId += ".";
         }
       }
       return wrkObjId;
    }

    /**
     * getMACAddrValue
     */
    public String getMACAddrValue() {
       // Only a 12-character value is formatted, as colon-separated pairs: "001122AABBCC" gives
       // "00:11:22:AA:BB:CC". The characters are not checked to be hex.
       if (value != null && value.length() == 12) {
          String tmpStr = new String(value);
          String retStr = null;
          try
          {
             for (int i=0; i<tmpStr.length(); i += 2) {
                String subStr = tmpStr.substring(i, i+2);
                if (retStr == null) retStr = ""+subStr;
                else                retStr = retStr + ":" +subStr;
             }
          } catch (StringIndexOutOfBoundsException ex) {
             retStr = null;
          }
          return retStr;
       }
       else return null;
    }

    /**
     * getIPAddrValue
     */
    public String getIPAddrValue() {
       // the hex value holds the address bytes in reverse order
       if (getIntType() == 64 && value != null && value.length() == 8) {
          String tmpStr = new String(value);
          String retStr = null;

          try
          {
             for (int i=0; i<tmpStr.length(); i += 2) {
                int pos2 = tmpStr.length() - i - 2;
                String subStr = tmpStr.substring(pos2, pos2+2);
                if (retStr == null) retStr = ""+Integer.parseInt(subStr, 16);
                else                retStr = retStr + "." +Integer.parseInt(subStr, 16);
             }
          } catch (StringIndexOutOfBoundsException ex) {
             retStr = null;
          }
          return retStr;
       }
       else return null;
    }

    /**
     * getValue
     */
    public String getValue() {
       return (this.value);
    }

    /**
     * getIntValue
     */
    public int getIntValue() {
       // An unparsable or null value gives 0.
       if (this.intValue == 0) {
          // An 8 digit hex value above 7FFFFFFF is read as a 32 bit two's complement value.
          try { intValue = (int) Long.parseLong(value, 16);  }
          catch(Exception e) { intValue = 0; }
       }
       return this.intValue;
    }

    /**
     * getDError Code
     */
    public int getErrorCode() {
       // Error var binds report their hex value, after the constructor's trimming, read as an int;
       // others report 0.
       if (this.isError()) return this.getIntValue();
       return 0;
    }


    /**
     * getCounterValue
     */
    public long getCounterValue() {
       if (this.longVal == 0) {
          // Unlike getIntValue, the long is not narrowed, so "FFFFFFFF" gives 4294967295.
          try { longVal = Long.parseLong(value, 16);  }
          catch(Exception e) { longVal = 0; }
       }
       return this.longVal;
    }
}
