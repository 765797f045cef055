/*
 * Removes one or more password keys named on the command line, then reports every failure as a
 * single exception. Each entry of the inherited myKVPair list is split by getKey and getValue, and
 * removed through the inherited myPassWord. Success lines go to myOutPrintWriter as they happen.
 * Failures are gathered during the loop and turned into one MxCLIException afterwards, so one bad
 * key does not stop the keys after it from being removed.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxCLIException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.MxUndefinedPropertyException;
import com.hp.mx.utilities.MxValueMismatchException;
import com.hp.mx.utilities.debug.MxTracer;

public class MxPasswordRemoveCLIExecutor extends MxPasswordCLIExecutor {
    
    /** Tracer name */
    private static final String TRACER_NAME = "MxPasswordRemoveCLIExecutor";

    /** Tracer for logging class messages. */
    private static final MxTracer DEBUG = 
        new MxTracer(MxPasswordGUICLIExecutor.class);
  
    /**
     * Message bundle for myLocale; it is null until execute() creates it anew on each call.
     */
    private MxResourceBean myResBean = null;

    public MxPasswordRemoveCLIExecutor() {  
       
    } // end MxPasswordRemoveCLIExecutor()
        
	/**
     * Removes the given password keys.
     * 
     * @exception MxException if there is a problem
     */
    public void execute() throws MxException {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);

        // Every user-visible string below is looked up here, and the second argument to getString
        // is the text used when the bundle lacks the key.
        myResBean = new MxResourceBean(myLocale, 
        		                    "com.hp.mx.cli.MxCLIMsgBundle");
        // deal with any arguments
        String pair[] = (String[])myKVPair.toArray(new String[0]);
        // Each array entry is one key, optionally paired with a value.
        int len = pair.length;
        // An empty argument list prints a message and returns normally without throwing.
        if (0 == len) {
            // Deal with case of NO password key specified
            myOutPrintWriter.println(myResBean.getString(
            		                       "MXPASSWORD_MSG_MISSING_PWKEY",
                                           "NO Password Key specified"));
            DEBUG.exit(METHOD_NAME);
            return;
        }
        // Reused in each success line, e.g. Password Key "k1" removed.
        String entity = myResBean.getString("MXPASSWORD_MSG_PWKEY",
                                            "Password Key");
        String removed = myResBean.getString("MXPASSWORD_MSG_REMOVED", 
                                             "removed");
        // The isNotJustOne flags switch the final message to plural wording once a second key of
        // the same failure kind is seen.
        boolean isNotJustOneMisMatch = false;
        boolean isNotJustOneUndef = false;
        boolean isUndefExceptionFlag = false;
        boolean isMatchExceptionFlag = false;
        boolean isSecurityExceptionFlag = false;
        // Shared by all three failure kinds; its text becomes the message of whichever exception
        // is thrown after the loop.
        StringBuffer exceptionBuffer = new StringBuffer();
        try {          
            for (int i = 0; i < len; i++) {
                String key = this.getKey(pair[i]);
                String value = this.getValue(pair[i]);
                try {
                   // With no value the key is removed by name alone; otherwise the two-argument
                   // overload receives the value too.
                   if (null == value)
                       myPassWord.removeProperty(key);
                   else
                       myPassWord.removeProperty(key, value);
                   // Printed only when the removal returned without an exception.
                   myOutPrintWriter.println(entity +
                                           " \""+ key + "\" " + removed);
                } catch (MxValueMismatchException e) {
                      // The separator goes before every mismatched key except the first, so
                      // mismatches on a and then b give "a, b" with the plural flag set.
                      if (isMatchExceptionFlag) {
                          exceptionBuffer.append(", ");
                          isNotJustOneMisMatch = true;
                      }
                      exceptionBuffer.append(key);
                      isMatchExceptionFlag = true;
                } catch (MxUndefinedPropertyException e) {
                    if (isUndefExceptionFlag) {
                        exceptionBuffer.append(", ");
                        isNotJustOneUndef = true;                          
                    }
                    exceptionBuffer.append(key);
                    isUndefExceptionFlag = true;
                } catch (SecurityException e) {
                  // Security failures add their message plus a newline rather than the key name.
                  exceptionBuffer.append(e.getLocalizedMessage());
                  exceptionBuffer.append("\n");
                  isSecurityExceptionFlag = true;
                }
            } // end for 
        } catch (Exception e) {
              // The message goes to the error writer. MxException and runtime exceptions
              // propagate, but any other exception stops here, and execution continues to the
              // reporting below.
              myErrPrintWriter.println(
            		           e.getLocalizedMessage());
              if (e instanceof MxException) {
                  throw (MxException) e;
              }
              if (e instanceof RuntimeException) {
                  throw (RuntimeException) e;
              }
        }             
        // Slot 0 holds the failing text, slot 1 the singular or plural noun, slot 2 the matching
        // word, and slot 3 an empty string.
        String param[] = new String[4];
        param[3] = "";
        // Mismatches are checked first, so when one occurred, undefined keys and security failures
        // get no separate exception, though their text is already in the buffer.
        if (isMatchExceptionFlag) {
            param[0] = exceptionBuffer.toString();
            if (isNotJustOneMisMatch) {
                param[1] = 
                    myResBean.getString("MXPASSWORD_MSG_PWKEYS", 
                                        "Password Keys"); 
                param[2] = 
                    myResBean.getString("MXPASSWORD_MSG_VALUES", 
                                        "values");
            } else {
                param[1] = entity;
                param[2] = 
                   myResBean.getString("MXPASSWORD_MSG_VALUE", 
                                       "value");
            }
            throw new MxCLIException(param[0], 
                                  "INVALID_ENTITY_VALUE_MESSAGE", 
                                  param,
                                  4);            
        }
	       
        // For example, one undefined key gives "Password Key" and "is", while two give "Password
        // Keys" and "are".
        if (isUndefExceptionFlag) {
	        param[0] = exceptionBuffer.toString();
	        if (isNotJustOneUndef) {
	           param[1] = 
	              myResBean.getString("MXPASSWORD_MSG_PWKEYS", 
                                      "Password Keys");
	           param[2] = myResBean.getString("MXPASSWORD_MSG_ARE", 
	                                           "are");
	        } else {
	           param[1] = entity;
	           param[2] = myResBean.getString("MXPASSWORD_MSG_IS", 
	                                          "is");
	        }
	        
	        throw new MxCLIException(param[0],
	                                 "UNDEFINED_ENTITY_MESSAGE",
	                                 param,
	                                 3);           
        } 
        // Reached only when no mismatch or undefined key was recorded.
        if (isSecurityExceptionFlag) {
           throw new MxCLIException(exceptionBuffer.toString(), 
                                    "PDM_SERVER_BUSY_MESSAGE_KEY",
                                    26);          
        }
	
        // Reached only when every key was removed.
        DEBUG.exit(METHOD_NAME); 
    } // end execute()
} // end class MxPasswordRemoveCLIExecutor
