/*
 * Turns one com.netaphor.snmp var bind into three strings, type, value and length, using the "E5"
 * error type, "B" length suffix and hex layouts that SnmpResponseVarBind decodes. The constructor
 * runs processResponse once, which picks a converter by ASN.1 syntax tag; the getters only return
 * the stored results. Numbers become 8-digit uppercase hex. Octet strings stay text when printable
 * and become hex with a "B" length otherwise. OIDs and IP addresses become hex with reversed byte
 * order.
 */
package com.hp.mx.core.protocol.snmp;

import com.netaphor.snmp.Counter;
import com.netaphor.snmp.Gauge;
import com.netaphor.snmp.Integer32;
import com.netaphor.snmp.IpAddress;
import com.netaphor.snmp.OID;
import com.netaphor.snmp.OctetString;
import com.netaphor.snmp.TimeTicks;
import com.netaphor.snmp.UnsignedInteger32;
import com.netaphor.snmp.Variable;
import com.netaphor.snmp.VariableBinding;

import java.net.InetAddress;

/**
 * Pulls figures out of SNMP VariableBinding and converts them 
 * to hex strings with the proper type, length, and value values
 * to be handled by the rest of our software.
 *
 */
public class SyntaxToString {

  private String stringType;
  private String stringValue;
  private String stringLength;
  
 private static final String syntaxErrorCode = "E5";
 private static final String errorText = "ERROR";
 
 private static final int ALLPRINTCHARS = 0;
 private static final int ALLPRINTCHARSPLUSCRLF = 1;
 private static final int CONTAINSCONTROLCHARS = 2;

 public SyntaxToString(VariableBinding variableBinding) {
  VariableBinding vb = variableBinding;
  processResponse(vb);
 }
 
 //get the snmp syntax constant and convert it to our string constant
 private void processResponse(VariableBinding vb) {
  new StringBuffer();
  // Handled tags include the standard SNMP ones 2 INTEGER, 4 OCTET STRING, 5 NULL, 6 OBJECT
  // IDENTIFIER, 64 IpAddress, 65 Counter, 66 Gauge and 67 TimeTicks.
  int syntax = vb.getSyntax();
  
  switch (syntax) {
   case 2: 
    stringType = "INTEGER";
    stringValue = calcIntValue(vb.getVariable());
    stringLength = calcIntLength(stringValue);
    break;
   case 3:
    stringType = "BOOLEAN";
    stringValue = calcIntValue(vb.getVariable());
    stringLength = calcIntLength(stringValue);
    break;
   case 4:
    stringType = "OCTETSTRING";
    stringValue = calcStringValue(vb.getVariable());
    stringLength = calcStringLength(vb.getVariable());
    break;
   case 5:
    // NULL is reported as the error type with an empty value and length "0".
    stringType = "E5";
    stringValue = "";
    stringLength = "0";
    break;
   case 6:
    stringType = "OBJECTIDENTIFIER";
    stringValue = calcOIDStringValue(vb.getVariable());
    stringLength = calcOIDStringLength(vb.getVariable());
    break;
   case 64:
    stringType = "IPADDRESS";
    stringValue = calcIPAddressValue(vb.getVariable());
    stringLength = calcIntLength(stringValue);
    break;
   case 65:
    stringType = "COUNTER";
    stringValue = calcCounterValue(vb.getVariable());
    stringLength = calcIntLength(stringValue);
    break;
   case 66:
    stringType = "GAUGE";
    stringValue = calcGaugeValue(vb.getVariable());
    stringLength = calcIntLength(stringValue);
    break;
   case 67:
    stringType = "TIMETICKS";
    stringValue = calcTimeTickValue(vb.getVariable());
    stringLength = calcIntLength(stringValue);
    break;
   default:
    // An unhandled syntax gives "E5" with length "5", which SnmpResponseVarBind keeps whole
    // because it trims error values only for lengths above five.
    stringType = "E5";
    stringValue = errorText;
    stringLength = Integer.toString(stringValue.length());
    break;
  }
 }
 
 //given our variableBinding, pull out its value as a hex string
 private String calcIntValue(Variable var) {
  Integer32 ival;
  String r = new String();
  
  try {
   // A variable that is not an Integer32 fails the cast; the empty result then gives length "0".
   ival = (Integer32)var;
  
   int ii = ival.getValue();
   // toHexString of a negative int already has eight digits, so -1 becomes "FFFFFFFF", while 255
   // is padded to "000000FF".
   String s = Integer.toHexString(ii);
   int i = s.length();
   
   for(int j = 0; j<8-i; j++) {
    r+="0";
   }
   r += s;
  }
  
  catch (Exception e){
   System.out.println("SyntaxToString int problem:var->" + var.toString());
  }
  
  return r.toUpperCase();
 }
 
 //Given our int value string, pull out its length
 private String calcIntLength(String s) {
  // For padded numeric hex this is normally "8".
  int i = s.length();
  return Integer.toString(i);
 }

 //given our variableBinding, pull out it's value to a string, or a hex string if not printable
 private String calcStringValue(Variable var) {
  OctetString o = new OctetString();
  
  try {
   o = new OctetString((OctetString)var);
   
   if (o.length() > 0) {
    // Printable text, with or without CR/LF, is returned as text; anything else becomes hex.
    int i = isPrint(o);
    
    if (i == ALLPRINTCHARS) return replaceCRLFwithSpace(o);
    if (i == ALLPRINTCHARSPLUSCRLF) return replaceCRLFwithSpace(o);
    return convertToHex(o);
   } 
   else return "";
  }
  
  catch (Exception e){
   System.out.println("SyntaxToString OctetString problem:" + var.toString());
   return var.toString();
  } 
 }
 
 private String calcStringLength(Variable var) {
  OctetString o = new OctetString(((OctetString)var));
  
  int i = isPrint(o);
  // Binary strings report the raw byte count with "B", so bytes 0x01 0x02 give "0102" with length
  // "2B". Text drops trailing nulls, so "ab" followed by two nulls has length "2".
  if (i!=ALLPRINTCHARS && i!=ALLPRINTCHARSPLUSCRLF)
   return Integer.toString(o.length()) + "B"; //B after length means binary string.
  else
   return Integer.toString(o.length() - nullsOnEnd(o)); //String length includes nulls, so remove them
 }
 
 private String calcOIDStringValue(Variable var) {
  StringBuffer retString;

  try {
   retString = new StringBuffer();
   OID o = ((OID)var);
   String s, t;
   int[] iArray;
   iArray = o.getValue();

   for(int j = 0; j<o.length(); j++) {
    t = Integer.toHexString(iArray[j]);
    s = new String();
    
    //pad each component to an 8 char hex string
    for(int i = 0; i<8-t.length(); i++) {
     s += "0";
    }
    s += t;
    
    //append the 8 char hex string with its byte order reversed
    for(int byteLoop = 0; byteLoop<8; byteLoop+=2) {
     retString.append(s.charAt(6-byteLoop));
     retString.append(s.charAt(7-byteLoop));
    }
   }
  } 
  catch (Exception e){
   System.out.println("SyntaxToString OID problem" + var.toString());
   return var.toString();
  }
  
  return retString.toString();
 }
 
 private String calcOIDStringLength(Variable var) {
  OID o = ((OID)var);
  // Each component takes four bytes, and the "B" marks the value as binary.
  return Integer.toString(o.length()*4) + "B"; //B means binary string
 }
 
 public String calcTimeTickValue(Variable var) {
  String st = new String();
  
  try {
   UnsignedInteger32 u = (TimeTicks)var;
   
   //go similar steps as int
   long l = u.getValue();
   String s = Long.toHexString(l).toUpperCase();
   int i = s.length();
   
   for(int j = 0; j<8-i; j++) {
    st+="0";
   }
   st += s;
  }
  catch (Exception e){
   System.out.println("SyntaxToString TimeTick problem: var -> " + var.toString());
   return var.toString();
  }
  
  return st;
 }

 public String calcGaugeValue(Variable var) {
  String st = new String();
  
  try {
   UnsignedInteger32 u = (Gauge)var;
   
   //go similar steps as int
   long l = u.getValue();
   String s = Long.toHexString(l).toUpperCase();
   int i = s.length();
   
   for(int j = 0; j<8-i; j++) {
    st+="0";
   }
   st += s;
  }
  catch (Exception e){
   System.out.println("SyntaxToString Gauge problem: var -> " + var.toString());
   return var.toString();
  }
  
  return st;
 }
 
 public String calcCounterValue(Variable var) {
  String st = new String();
  
  try {
   UnsignedInteger32 u = (Counter)var;
   
   //go similar steps as int
   long l = u.getValue();
   String s = Long.toHexString(l).toUpperCase();
   
   int i = s.length();
   
   for(int j = 0; j<8-i; j++) {
    st+="0";
   }
   st += s;
  }
  
  catch (Exception e){
   System.out.println("SyntaxToString Counter problem: var -> " + var.toString());
   return var.toString();
  }
  
  return st;
 }
 
 private String calcIPAddressValue(Variable var){
  String s = new String();
  String t = new String();
  
  try {
   IpAddress ipAddr = (IpAddress)var;
   InetAddress iNetAddr = ipAddr.getInetAddress();
   byte[] ba = iNetAddr.getAddress();
  
   int i = ba.length;
  
   for(int j = 0; j<i; j++) {
    int x = ba[i-1-j] & 0xff;
    t = Integer.toHexString(x);
    
    if (t.length()==1) {
     s+="0";
     s+=t;
    } else s+=t;
   }
   
   return s.toUpperCase();
  }
  
  catch (Exception e){
   System.out.println("SyntaxToString IPAddress Problem: var -> " + var.toString());
   return var.toString();
  }  
 }
 
 //all or some non-printables - an all zero octetstring counts as non-printable
 private int isPrint(OctetString o){
  int k;
  int i;
  int j = ALLPRINTCHARS;
  
  try {
   // A non-empty all-zero string is treated as binary, so it becomes hex rather than empty text.
   if (isAllZeros(o)) return CONTAINSCONTROLCHARS;
   
   k = nullsOnEnd(o);
   byte[] ba = o.getValue();
 
   for(i = 0; i<ba.length-k; i++) {
    // Bytes above 0x7F sign-extend to chars of at least 127 and so count as control characters, as
    // does a null before the trailing ones; "a\r\nb" gives ALLPRINTCHARSPLUSCRLF.
    char c = (char)ba[i];
    if (c < 32 || c >=127) {
     if (c == '\n' || c == '\r') j = ALLPRINTCHARSPLUSCRLF;
     else {
      j = CONTAINSCONTROLCHARS;
      return j;
     }
    }
   }         
  }
  
  catch (Exception e) {
   System.out.println("SyntaxToString isPrint problem: o -> " + o.toString());
  }
  
  return j;
 }
 
 private String replaceCRLFwithSpace(OctetString o){
  byte[] ba = null;
  int k;
  byte[] byteArray;
  char c;
  
  try {
   ba = o.getValue();
   k = nullsOnEnd(o);
   // The new array excludes trailing nulls. isPrint has already rejected other control bytes, so
   // the loop meets a null only where that trailing run starts and stops before writing past the
   // array. CR and LF become spaces.
   byteArray = new byte[ba.length-k];
   
   for(int i = 0; i<ba.length; i++) {
     c = (char)ba[i];
     if (c >= 32 && c < 127) byteArray[i] = ba[i];
     else if (c == '\n' || c == '\r') byteArray[i] = 32;
     else if (c == 0) break; //null on the end
   }
   
   o.setValue(byteArray);
  }
  
  catch (Exception e) {
   System.out.println("SyntaxToString replaceCRLFwithSpace problem: o -> " + o.toString());
  }
  
  return o.toString();
 }
 
 //if mixed or some non-printables
 private String convertToHex(OctetString o) {
  byte[] ba;
  String s = new String();
  String t;
  int i;
  int x;
  
  try {
   ba = o.getValue();

   i = ba.length;
   for(int j = 0; j<i; j++) {
    // Every byte, trailing nulls included, becomes two hex digits, matching the raw byte count in
    // calcStringLength.
    x = ba[j] & 0xff;
    t = Integer.toHexString(x);
    
    if (t.length()==1) {
     s+="0";
     s+=t;
    } else s+=t;
   }
  }
  
  catch (Exception e) {
   System.out.println("SyntaxToString convertToHex problem: o -> " + o.toString());
  }
  
  return s.toUpperCase();
 }
 
 private int nullsOnEnd(OctetString o) {
  int i;
  int y = 0;
  byte[] ba;
  
  if (o.length() != 0) {
   try {
    ba = o.getValue();
    
    // Counts trailing zero bytes but never checks index 0, so the result is at most length minus
    // one; [0x41, 0, 0] gives 2.
    for(i = ba.length-1; ba[i] == 0 && i>0; i--,y++);
   }
   
   catch (Exception e) {
    System.out.println("SyntaxToString convertToHex problem: o -> " + o.toString());
   }
  }
  
  return y;
 }
 
 private boolean isAllZeros(OctetString o){
  byte[] ba;
  
  // An empty string is not all zeros.
  if (o.length() != 0) {
   ba = o.getValue();
   
   for(int i = 0; i<o.length(); i++) {
    if (ba[i] != 0) return false;
   }
   
   return true;
  } else return false;
 }
 
 public String getType() {
  return stringType;
 } 
 
 public String getValue() {
  return stringValue;
 }
 
 public String getLength() {
  return stringLength;
 }
}
