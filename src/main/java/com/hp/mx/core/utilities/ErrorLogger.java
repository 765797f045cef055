package com.hp.mx.core.utilities;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Logs errors through a DebugSubsystem.
 **/
public class ErrorLogger {

    //DebugSubsystem for debugging
    private static  DebugSubsystem dbg = new DebugSubsystem(ErrorLogger.class);

    //no instances
    private ErrorLogger (){
    }

    //This is the workhorse for this class.  all output comes through here.
    public static void logError(String s){
       DebugOutput.log(dbg, 0, s);
    }



    //this routs the string call to the main log call
    public static void logError(String errorClass, String errorIndex){
        // Parts are joined by single spaces, so ("Db", "42") logs "Db 42".
        logError(errorClass + " " + errorIndex);
    }

    //this routs the string call to the main log call
    public static void logError(String errorClass, String errorIndex, String info){
        logError(errorClass + " " + errorIndex + " " + info);
    }


}
