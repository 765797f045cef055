/*
 * Holds the option state shared by the mxpassword executors and splits key/value arguments for the
 * subclasses' execute methods. assignArgumentValue is called once per parsed option before execute
 * runs. It queues pairs from the command line or from a file and records the username and password
 * options. It also stores the secret key and the old keystore location in static fields.
 * Subclasses then read myKVPair through getKey and getValue and act on myPassWord.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.scanners.MxGenericCLIScanner;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.MxPassword;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The abstract base class for all MxPassword CLI executors.<p>
 *
 * Each MxPassword CLI executor is responsible for executing the mxpassword command and formatting the
 * output.
 */
public abstract class MxPasswordCLIExecutor extends MxCLIExecutor {

    private static final String TRACER_NAME = "MxPasswordCLIExecutor";
    private static final MxTracer DEBUG = new MxTracer(MxPasswordCLIExecutor.class);
    /**
     * Raw "key" or "key=value" strings in the order received; duplicates are kept.
     */
    protected List myKVPair = new ArrayList();
    /**
     * Both static fields are shared by all executor instances, so a value set while parsing
     * options is visible to whichever subclass runs execute.
     */
    public static String myOldLocation = null;
    public static String secretKey = null;
    protected MxPassword myPassWord = new MxPassword();	
    protected MxGenericCLIScanner myRecordScanner = new MxGenericCLIScanner();

    /**
     * Option characters for specifying the username and password separately
     */
    public static final char myOPTION_USERNAME  = 'y';
    public static final char myOPTION_PASSWORD  = 'w';

    protected boolean myFlag_Username = false;
    protected boolean myFlag_Password = false;
    protected boolean myFlag_SeparateUsernamePassword = false;
    protected String  myString_Username;
    protected String  myString_Password;


    /**
     * Add a key/value or key/null pair
     */
    protected void setPair(String pair) {
        myKVPair.add(pair);
    }


    /**
     * Get the key portion of a key/value pair 
     */
    protected String getKey(String pair) {
        int index =  pair.indexOf("=");
        // An '=' at index 0 counts as absent, so "=x" is treated as a whole key with no value;
        // "db=pw" gives key "db".
        if(index < 1){
            index = pair.length();
        }
        String retval = pair.substring(0,index);

        return(retval);
    }


    /**
     * Get the value portion of a key/value pair
     */
    protected String getValue(String pair) {
        int index =  pair.indexOf("=");
        // Follows the same rule as getKey: no '=' or a leading '=' yields null, which callers read
        // as no value given. "db=pw" gives "pw", and only the first '=' splits, so "a=b=c" gives
        // "b=c".
        if(index < 1){
            return(null);
        }
        String retval = pair.substring(index + 1);

        return(retval);
    }

    /**
     * {@inheritDoc}
     */

    public void assignArgumentValue(int option, String value)
        throws MxException
    {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);
        switch (option) {
        // Codes 101 and 107 both just set the shared secret key.
        case 101 :
	  secretKey = value;
	  break;
	  		
        case 107 :
	  secretKey = value;
	  break;
        // Reads the named file through the record scanner and queues each record as a pair, after
        // any pairs already queued.
        case 102 :
            setFileReader(value);
            Collection passwordPairs = myFileReader.readObjects(myRecordScanner);
            Iterator iter = passwordPairs.iterator();
            while (iter.hasNext())
            {
              String passwordPair = (String) iter.next();
              setPair(passwordPair);
            }
            break;
        case 117 :
	    myOldLocation = value;
	    break;
	case 120 :
		setPair(value);
	  break;
	// Separate username/password mode turns on only once both options have been seen, in either
	// order; one option alone leaves the pair list in charge.
	case MxPasswordCLIExecutor.myOPTION_USERNAME :
	  	myString_Username = value;
	  	myFlag_Username = true;
	  	if(myFlag_Password){
	  	    myFlag_SeparateUsernamePassword = true;
	  	}
	  	break;
	case MxPasswordCLIExecutor.myOPTION_PASSWORD :
		myString_Password = value;
		myFlag_Password = true;
	  	if(myFlag_Username){
	  	    myFlag_SeparateUsernamePassword = true;
	  	}

	  	break;
	// Any other option is rejected with an MxInvalidOptionException that carries the option as a
	// character.
	default :
            MxInvalidOptionException e = new MxInvalidOptionException((char) option);
            DEBUG.exception(e);			
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
    }
}
