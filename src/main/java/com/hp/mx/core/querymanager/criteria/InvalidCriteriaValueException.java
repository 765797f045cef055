/*
 * Builds the exception raised when a value does not fit a named criteria: it holds an English
 * default message, the key QUERY_INVALID_CRITERIA_VALUE_MESSAGE with code 29, and the bad value
 * and criteria name as message parameters.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.exceptions.MxException;

import java.text.MessageFormat;

public class InvalidCriteriaValueException extends MxException
{
    /** default message */
    public static final String DEFAULT_MESSAGE = "The value {0} does not represent valid data the criteria named {1}. Use the command \"mxquery -lval {1}\" to get the valid values for this criteria. (default)";
    
   
    public InvalidCriteriaValueException(String invalidData, String criteriaName)
    {
        super(getDefaultMessage(invalidData, criteriaName), 
            "QUERY_INVALID_CRITERIA_VALUE_MESSAGE", 29);
        
        setMessageParameterList(new String [] {invalidData, criteriaName});
    }
      
    public static String getDefaultMessage(String invalidData, String criteriaName)
    {
        // MessageFormat puts the value into {0} and the name into both {1} slots; for example
        // ("x", "OS") gives "The value x ... criteria named OS. Use the command "mxquery -lval OS"
        // ...".
        return MessageFormat.format(DEFAULT_MESSAGE, (Object[]) new String[] {invalidData, criteriaName});
    }
    
}
