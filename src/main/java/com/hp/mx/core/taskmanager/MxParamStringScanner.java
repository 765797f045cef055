package com.hp.mx.core.taskmanager;

import com.hp.mx.utilities.debug.MxTracer;

/**
 * Scans a parameter string and splits it into text and tokens.
 */
public class MxParamStringScanner implements MxParamStringToken.Values {
  public static final String TRACER_NAME = "MxParamStringScanner";
  private static MxTracer DEBUG = new MxTracer(MxParamStringScanner.class);
  private final String mySourceCopy;
  private int myCurPos;
  private int mySavedPos;

  static {
    // Touching a Values constant here makes sure the interface constants, and so the token map
    // they fill, exist before any scan.
    MxParamStringToken token = PST_END_OF_STRING;
  }

  /**
   * Internal class to define how scanned values are interpreted.
   */
  static class TokenValue {
    /**
     * Literal text scanned before the token, with URL-encoded %HH sequences copied as they stand.
     */
    final String myValue;

    final MxParamStringToken myToken;

    /**
     * Parameter number for PST_PARAMETER (1 to 10); 0 for every other token.
     */
    final int myParamIndex;

    /**
     * Index of the '%' that starts the token, or the string length for end of string.
     */
    final int myPosition;

    TokenValue(String value, MxParamStringToken token, int paramIndex,
        int position) {
      myValue = value;
      myToken = token;
      myParamIndex = paramIndex;
      myPosition = position;
    }

    TokenValue(String value, MxParamStringToken token, int position) {
      // Tokens that are not parameters carry paramIndex 0.
      this(value, token, 0, position);
    }
  }

  /**
   * Constructor - this is a package-level constructor, so only classes 
   * within this package can create a scanner.
   * @param source the string that we're going to scan
   */
  MxParamStringScanner(String source) {
    String METHOD = "MxParamStringScanner(String)";
    DEBUG.enter(METHOD);

    mySourceCopy = source;
    myCurPos = 0;
    mySavedPos = 0;

    DEBUG.exit(METHOD);
    return;
  }

  /**
   * Simple method to check for valid hex digit
   * @param ch the character to check
   * @return true if OK, false if not
   */
  public boolean isHexDigit(char ch) {
    if(Character.isDigit(ch) == true) {
      return true;
    }
    // Only ASCII hex letters are accepted; Character.isDigit also accepts non-ASCII digits.
    if(ch >= 'a' && ch <= 'f') {
      return true;
    }
    if(ch >= 'A' && ch <= 'F') {
      return true;
    }
    return false;
  }

  /**
   * Checks for a URL-encoded character. These are ASCII characters
   * not included in the Unreserved set of
   *    alpha | digit | "-" | "." | "_" | "~"
   * and are instead represented by %XX hex values. Authenticator GUIDs
   * have characters like "{", "}", and "-" in them, all of which are
   * not in the unreserved set.
   *
   * @param cp the position of the character to check
   * @return true if a URL-encoded char, otherwise false
   */
  boolean isUrlEncodedChar(int cp) {
    // Precondition: cp is a valid index; the two hex digits may be missing at the end of the
    // string.
    int len = mySourceCopy.length();
    // format is "%HH", so first char must be %
    if(mySourceCopy.charAt(cp) != INITIAL_TOKEN) {
      return false;
    }
    // next we need a hex digit
    if(++cp >= len || isHexDigit(mySourceCopy.charAt(cp)) == false) {
      return false;
    }
    // last one needs to be a hex digit also
    if(++cp >= len || isHexDigit(mySourceCopy.charAt(cp)) == false) {
      return false;
    }
    return true;
  }

  /**
   * Scan for the next token. This does the work of identifying
   * the next token and of putting together the TokenValue object
   * that is returned to the calling method. 
   * 
   * @return a TokenValue object with the next token
   * @throws MxInvalidParamStringException if a % is followed by an invalid token char
   */
  TokenValue scan() throws MxInvalidParamStringException {
    final String METHOD = "scan()";
    DEBUG.enter(METHOD);

    TokenValue result;
    int cp = myCurPos;
    int len = mySourceCopy.length();
    StringBuffer buffer = new StringBuffer(len);
    String tokenChar;
    MxParamStringToken token;

    while(cp < len) { 
  
      /*
       * If it's a URL-encoded char, just copy it to the output
       * buffer and move on, no matter what it is. Even if it is 
       * URL-encoded %, just copy it without interpreting it.
       */
      if(isUrlEncodedChar(cp) == true) {
        buffer.append(mySourceCopy.charAt(cp++)); // %
        buffer.append(mySourceCopy.charAt(cp++)); // hex digit
        buffer.append(mySourceCopy.charAt(cp++)); // hex digit
      }
      // If it's a %, then we found the beginning of a token
      else if(mySourceCopy.charAt(cp) == INITIAL_TOKEN) {
        break;
      }
      // Not a %, so it's a char to copy to the buffer.
      else {
        buffer.append(mySourceCopy.charAt(cp++));
      }
    }
    
    /*
     * We ran out of string before we found a %. 
     * Return what we have and "end of string" enum.
     */
    if(cp == len) {
      myCurPos = cp;
      DEBUG.log("Scanned text <<" + buffer.toString() + 
                ">> and got to end of the string.");
      DEBUG.exit(METHOD);
      return new TokenValue(buffer.toString(), PST_END_OF_STRING, cp);
    }

    /*
     * OK, we found a % somewhere in the string. However, it 
     * was an ordinary % that doesn't start a token because 
     * it's at the end of the string.
     */
     if(++cp == len) {
      buffer.append("%");
      myCurPos = cp;
      DEBUG.log("Scanned text <<" + buffer.toString() + 
                ">> and got to end of the string with % at the end.");
      DEBUG.exit(METHOD);
      return new TokenValue(buffer.toString(), PST_END_OF_STRING, cp);
    }
       
    /*
     * OK, we found a % somewhere in the string. If the next 
     * character isn't a valid token char, the parameter string 
     * is invalid and an exception is thrown.
     */
    tokenChar = mySourceCopy.substring(cp,cp+1);
    if(MxParamStringToken.getTokenChars().indexOf(tokenChar) == -1) {
      // A bad token resets scanning to the start of the string rather than leaving the position
      // where it was.
      myCurPos = 0;
      DEBUG.log("Scanned text <<" + buffer.toString() + 
                ">> and got an invalid token char = " + tokenChar);
      DEBUG.log("Legal chars are <<" + MxParamStringToken.getTokenChars() + ">>");
      DEBUG.exit(METHOD);
      // The position reported is that of the '%', which is cp-1.
      throw new MxInvalidParamStringException(1, cp-1, tokenChar);
    }
    else {
      // Move current position past the end of the token.
      myCurPos = cp + 1;
    }

    /*
     * Packages up the TokenValue object that is returned to the 
     * calling method. 
     */
    token = MxParamStringToken.getByTokenChar(tokenChar);
    // For example, "%3" gives paramIndex 3 from the digit itself, and "%#" gives paramIndex 10.
    // Both are returned as PST_PARAMETER.
    if(PST_PARAMETER == token) {
      result = new TokenValue(buffer.toString(), PST_PARAMETER, 
                              Integer.parseInt(tokenChar), cp-1);
    }
    else if(PST_PARAMETER10 == token) {
      result = new TokenValue(buffer.toString(), PST_PARAMETER, 10, cp-1);
    }
    else {
      result = new TokenValue(buffer.toString(), token, cp-1);
    }
      
    DEBUG.exit(METHOD);
    return result;
  }

  /***
   * Save the current position, so we can back up later if we need to.
   */
  void savePosition() {
    // Only one position is kept, so a second save overwrites the first.
    mySavedPos = myCurPos;
  }

  /***
   * Restore the current position, which will be the last value that we 
   * earlier saved to the object.
   */
  void restorePosition() {
    myCurPos = mySavedPos;
  }

  /**
   * Return whether we've got anything left in the string.
   * @return false if at end of string, otherwise true.
   */
  boolean hasMore() {
    // True even if the rest holds only text, because scan returns it as text with
    // PST_END_OF_STRING.
    return myCurPos < mySourceCopy.length();
  }

}
