/*
 * Adds one or more password keys to the store held by the inherited MxPassword object, for the add
 * form of the mxpassword command. Keys come from the username and password options when both were
 * given, and otherwise from the key/value pairs gathered by the base class. A key given without a
 * value gets a generated one. Keys that already exist do not stop the loop: they are collected and
 * reported together in one MxCLIException after the other keys are added. Any other failure aborts
 * with a generic MxCLIException.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxCLIException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.MxDefinedPropertyException;
import com.hp.mx.utilities.debug.MxTracer;

/**
 *
 * This class is executed when the "mxpassword -add" command is executed.
 *
 */
public class MxPasswordAddCLIExecutor extends MxPasswordCLIExecutor {

    private static final MxTracer DEBUG = new MxTracer(MxPasswordAddCLIExecutor.class);
    private MxResourceBean myResBean = null;


    //inherited javadoc
    public void execute() throws MxException {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

        String[] pair = (String[]) myKVPair.toArray(new String[0]);
        int len = pair.length;
        // When both the username and password options were set, exactly one key is added from them
        // and any queued pairs are ignored.
        if(myFlag_SeparateUsernamePassword){
            len = 1;
        }
        // An empty pair list is not an error: a notice is printed and the method returns.
        if(0 == len){
            myOutPrintWriter.println(myResBean.getString("MXPASSWORD_MSG_MISSING_PWKEY", "NO Password Key specified"));
            DEBUG.exit(METHOD_NAME);
            return;
        }

        String entity = myResBean.getString("MXPASSWORD_MSG_PWKEY", "Password Key");
        String added = myResBean.getString("MXPASSWORD_MSG_ADDED", "added");
        StringBuffer exceptionBuffer = new StringBuffer();
        boolean isDefExceptionFlag = false;
        boolean isNotJustOne = false;

        String key = "";
        String value = "";
        try {
            for (int i = 0; i < len; i++){
                if(myFlag_SeparateUsernamePassword){
                    key = myString_Username;
                    value = myString_Password;
                }
                else{
                    key = getKey(pair[i]);
                    value = getValue(pair[i]);
                }
                // A pair with no '=' (for example "db") has a null value, so a password is
                // generated for it before it is stored.
                if(null == value){
                    value = myPassWord.generate();
                }
                try{
                    myPassWord.addProperty(key, value);
                    myOutPrintWriter.println(entity + " \"" + key + "\" " + added);
                }
                catch(MxDefinedPropertyException e)
                {
                    // A comma goes before every key after the first, and a second duplicate
                    // switches the message to plural; for example, existing keys a and b give "a,
                    // b" with "Password Keys ... are".
                    if(isDefExceptionFlag)
                    {
                        exceptionBuffer.append(", ");
                        isNotJustOne = true;
                    }
                    exceptionBuffer.append(key);
                    isDefExceptionFlag = true;
                }
            }
        } catch(Exception e){
            // Any exception other than a duplicate key, including one from generating a value,
            // stops the remaining keys and is replaced by a generic CLI error; keys already added
            // stay added.
            DEBUG.log(e.getLocalizedMessage());
            throw new MxCLIException("Unknown error occurred during password add operation.", "CLI_FILE_I0_ERROR_MESSAGE", 123);
        }

        String s = myResBean.getString("MXPASSWORD_MSG_SECURITY_STATEMENT", "\n\n Please close this command window immediately to prevent the any text passwords from being exposed to unintended eyes.");

        // When duplicates are reported, the security statement travels as the fourth message
        // parameter; it is printed directly only when every key was added.
        if(isDefExceptionFlag)
        {
            String[] param = new String[4];
            param[0] = exceptionBuffer.toString();
            if(isNotJustOne)
            {
                param[1] = myResBean.getString("MXPASSWORD_MSG_PWKEYS", "Password Keys");
                param[2] = myResBean.getString("MXPASSWORD_MSG_ARE", "are");
            }
            else
            {
                param[1] = entity;
                param[2] = myResBean.getString("MXPASSWORD_MSG_IS", "is");
            }
            param[3] = s;
            DEBUG.log("Parameter list = " + param[0]);
            throw new MxCLIException(param[0], "DEFINED_ENTITY_MESSAGE", param, 5);
        }
        myOutPrintWriter.println(s);
        DEBUG.exit(METHOD_NAME);
  }

}
