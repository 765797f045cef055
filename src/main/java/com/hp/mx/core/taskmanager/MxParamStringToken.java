package com.hp.mx.core.taskmanager;

import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.simenum.MxBasicEnum;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Enumeration of the different parameter tokens, such as %i.
 */
public final class MxParamStringToken extends MxBasicEnum {
  /**
   * Debugger tracer
   */
  private static MxTracer DEBUG = new MxTracer(MxParamStringToken.class);

  /**
   * The internal token value that we're using.
   */
  final String myTokenChar;

  /**
   * The token string, assuming '%' followed by the token char.
   */
  final String myTokenString;

  /**
   * Map from the token char used in the param string to its token
   */
  private static Map ourTokenValues = new HashMap(25);

  /**
   * Constants to define all the enumerations.
   */
  interface Values {
    /**
     * Initial token char.
     */
    final static char INITIAL_TOKEN = '%';

    /**
     * Output the IP address of the managing server.
     */
    final MxParamStringToken PST_IP_ADDRESS = new MxParamStringToken("PST_IP_ADDRESS","a");
    /**
     * Output the MxVariableTypeMask value of the object.
     */
    final MxParamStringToken PST_TYPE = new MxParamStringToken("PST_TYPE","b");
    /**
     * Output the 16-byte authenticator GUID identifying the object subtype.
     */
    final MxParamStringToken PST_SUBTYPE = new MxParamStringToken("PST_SUBTYPE","c");
    /**
     * Outputs the name of the executing user.
     */
    final MxParamStringToken PST_EXEC_USER = new MxParamStringToken("PST_EXEC_USER","e");
    /**
     * Output the name property value of the target object.
     */
    final MxParamStringToken PST_TARGET_NAME = new MxParamStringToken("PST_TARGET_NAME","f");
    /**
     * Output the GUID value of the authenticator on the target object.
     */
    final MxParamStringToken PST_TARGET_GUID = new MxParamStringToken("PST_TARGET_GUID","g");
    /**
     * Output the integer index of the target object starting with 0.
     */
    final MxParamStringToken PST_TARGET_INDEX = new MxParamStringToken("PST_TARGET_INDEX","i");   
    /**
     * Output the name of the link instance in the UIA,
     * for example, "link-0000000000000001". 
     */
    final MxParamStringToken PST_LINK_NAME = new MxParamStringToken("PST_LINK_NAME","l");
    /**
     * Output the management interface name of the target object. This is its DNS name if defined, 
     * otherwise its IP address.
     */
    final MxParamStringToken PST_HOSTNAME = new MxParamStringToken("PST_HOSTNAME","n");
    /**
     * Output the hostname and port of the Intel(R) vPro(TM) WMI proxy.
     */
    final MxParamStringToken PST_WMI_PROXY_ADDR = new MxParamStringToken("PST_WMI_PROXY_ADDR","p");
    /**
     * Output the name of an indexed object coming from the repeat list of task parameters 
     */
    final MxParamStringToken PST_RELATED_NODE = new MxParamStringToken("PST_RELATED_NODE","r");
    /**
     * Output either the hostname or the IP address of the management server
     * that started the task.
     */
    final MxParamStringToken PST_CMS_HOSTNAME = new MxParamStringToken("PST_CMS_HOSTNAME","s");
    /**
     * Token for the ID number of this task.
     */
    final MxParamStringToken PST_TASK_ID = new MxParamStringToken("PST_TASK_ID","t");
    /**
     * Token for the current user of this task.
     */
    final MxParamStringToken PST_CURR_USER = new MxParamStringToken("PST_CURR_USER","u");
    /**
     * Token to check if raw targets should be used.
     */
    final MxParamStringToken PST_USE_RAW_TARGETS = new MxParamStringToken("PST_USE_RAW_TARGETS","x");
    /**
     * Beginning of target node's SOAP logon token - currently returns the 
     * mxnodeMainWMIServerLogonToken value of the mxnode object
     */
    final MxParamStringToken PST_SOAP_LOGON_TOKEN = new MxParamStringToken("PST_SOAP_LOGON_TOKEN","y");
    /**
     * Request replacement of next target - default is to do an 'X' button 
     * kill of the current displayed target and a click of the "Reconfigure"
     * button for a new target
     */
    final MxParamStringToken PST_NEXT_TARGET = new MxParamStringToken("PST_NEXT_TARGET","z");
    /**
     * Token to represent a % char. 
     */
    final MxParamStringToken PST_PERCENT = new MxParamStringToken("PST_PERCENT","%");
    /**
     * Returns name of task to be executed.
     */
    final MxParamStringToken PST_TOOL_NAME = new MxParamStringToken("PST_TOOL_NAME","0");
    /**
     * Token for task parameter values. This is a 1-based value, so the first parameter 
     * value is '1', the second '2', and so on up to '9'.
     */
    final MxParamStringToken PST_PARAMETER = new MxParamStringToken("PST_PARAMETER","123456789");
    /**
     * Token for the tenth task parameter value.
     */
    final MxParamStringToken PST_PARAMETER10 = new MxParamStringToken("PST_PARAMETER10","#");
    /**
     * Token for parameter string decoration.
     */
    final MxParamStringToken PST_PARAM_DECOR = new MxParamStringToken("PST_PARAM_DECOR","|");
    /**
     * Beginning of repeat string instructions.
     */
    final MxParamStringToken PST_REPEAT_START = new MxParamStringToken("PST_REPEAT_START","(");
    /**
     * End of repeat string instructions.
     */
    final MxParamStringToken PST_REPEAT_END = new MxParamStringToken("PST_REPEAT_END",")");
    /**
     * Beginning of attribute instructions.
     */
    final MxParamStringToken PST_ATTRIBUTE_START = new MxParamStringToken("PST_ATTRIBUTE_START","{");
    /**
     * End of attribute instructions.
     */
    final MxParamStringToken PST_ATTRIBUTE_END = new MxParamStringToken("PST_ATTRIBUTE_END","}");
    /**
     * Beginning of property instructions.
     */
    final MxParamStringToken PST_PROPERTY_START = new MxParamStringToken("PST_PROPERTY_START","[");
    /**
     * End of property instructions.
     */
    final MxParamStringToken PST_PROPERTY_END = new MxParamStringToken("PST_PROPERTY_END","]");
    /**
     * Marks the end of the string.
     */
    final MxParamStringToken PST_END_OF_STRING = new MxParamStringToken("PST_END_OF_STRING","");
  }

  /**
   * Constructor - creates a named member and registers it under its token char. 
   * @param name Name of the member
   * @param tokenChar the token char(s) following '%' in the param string
   */
  private MxParamStringToken(String name, String tokenChar) {
      // Members register themselves in ourTokenValues while the Values constants are built, so
      // lookups only work once Values has been initialized.
      super(name);
      myTokenChar = tokenChar;
      // Only PST_PARAMETER has more than one char, so its display form is the range "%1-9".
      if(tokenChar.length() > 1) {
          myTokenString = "%1-9";
      }
      else if(tokenChar.length() > 0){
          myTokenString = "%" + tokenChar;
      }
      else {
          // End of string has no char after '%', so it has no token string.
          myTokenString = null;
      }
      // A duplicate tokenChar would silently replace the earlier member in the map.
      ourTokenValues.put(tokenChar, this);
  }

  /**
   * Returns the enum object associated with the token chars passed in.
   * Any of the digits 1-9 maps to the parameter token.
   * @param tokenChar the token char to look up
   * @return the matching token, or null if there is none
   */
  static MxParamStringToken getByTokenChar(String tokenChar) {
      // Single digits are not keys in the map, so "5" misses here and falls through to the
      // PST_PARAMETER check.
      // Reading a member first makes sure Values has registered all tokens in the map.
      MxParamStringToken parameter = Values.PST_PARAMETER;
      MxParamStringToken token = (MxParamStringToken) ourTokenValues.get(tokenChar);
      // indexOf also matches "", but "" is found in the map first as PST_END_OF_STRING, so this
      // check only adds the digits 1 to 9.
      if(null == token && Values.PST_PARAMETER.myTokenChar.indexOf(tokenChar) != -1) {
          token = Values.PST_PARAMETER; 
      }
      return token;
  }
  
  /**
   * Builds and returns a string with all the current token chars. 
   * @return all token chars concatenated
   */
  static String getTokenChars() {
      // The result includes "123456789" and the empty char, and comes in HashMap order. Callers
      // may only test membership with indexOf, not rely on the order.
      final String METHOD_NAME = "getTokenChars()";
      DEBUG.enter(METHOD_NAME);

      MxParamStringToken token;
      StringBuffer buffer;
      Iterator iter = ourTokenValues.values().iterator();
      
      buffer = new StringBuffer();
    
      while(iter.hasNext()) {
          token = (MxParamStringToken)iter.next();
          // Rebuilt on every call, including once for each token that scan finds.
          buffer.append(token.myTokenChar);
      }
      
      DEBUG.exit(METHOD_NAME);
      return buffer.toString();
  }
  
}
