package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogBundle_t;
import com.hp.mx.core.logmanager.MxLogCategory_t;
import com.hp.mx.core.logmanager.MxLogLevel_t;
import com.hp.mx.core.logmanager.MxLogResult_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.lang.reflect.Field;

/**
 * The base class for the log CLI executors.
 *
 */
public abstract class MxLogCLIExecutor
    extends MxCLIExecutor
{
  private static final MxTracer DEBUG = new MxTracer(
      MxLogCLIExecutor.class);

  /**
   * Fully qualified names of the value types that the setters search by reflection. They must
   * match the imported classes: a failed Class.forName is swallowed, and then every value for that
   * option is rejected as an invalid argument.
   */
  private static final String LOG_ACTION_CLASS =
      "com.hp.mx.core.logmanager.MxLogAction_t";
  private static final String LOG_TYPE_CLASS =
      "com.hp.mx.core.logmanager.MxLogType_t";
  private static final String LOG_RESULT_CLASS =
      "com.hp.mx.core.logmanager.MxLogResult_t";
  private static final String LOG_VERBOSITY_CLASS =
      "com.hp.mx.core.logmanager.MxLogLevel_t";
  private static final String MX_NONE = "MX_NONE";
  /**
   * Prefix added before upper-casing a CLI value, so "start" is looked up as "MX_START".
   */
  private static final String PREPEND = "MX_";
  private static final String ROOT_USER = "root";

  //the attributes of MxLog
  protected MxLogAction_t myAction = MxLogAction_t.MX_START;
  /**
   * These defaults are what the entry carries for any option not given on the command line.
   * myTypeName stays null until set, and constructLogObject treats null as unset.
   */
  protected MxLogType_t myType = MxLogType_t.MX_TYPE_NONE;
  protected String myTypeName;
  protected MxLogResult_t myResult = MxLogResult_t.MX_SUCCESS;
  protected MxLogLevel_t myVerbosityLevel = MxLogLevel_t.MX_SUMMARY;
  protected String mySessionID = "";
  protected String myTransactionID = "";
  protected String myApplicationName = "";
  protected String myMessage = "";

  //the log object to be populated
  protected MxLog myLogEntry;

  /**
   * The class constructor.
   */
  public MxLogCLIExecutor()
  {
  }

  /**
   * Executes the underlying operation.
   *
   * @throws MxException Thrown if an error occurs during operation execution.
   */
  public void execute() throws MxException
  {
    final String METHOD_NAME = "execute()";
    DEBUG.enter(METHOD_NAME);

    // The root check is skipped only when os.name contains "window", in any case. On other hosts a
    // non-root user gets an error line on the error stream, and the method still returns normally.
    String os = System.getProperty("os.name").toLowerCase();
    // This user name is later passed into MxLog by constructLogObject, so subclasses call this
    // method before building the entry.
    myCurrentUserName = System.getProperty("user.name");

    if(os.matches(".*window.*") == false && 
        !myCurrentUserName.equalsIgnoreCase(ROOT_USER))
    {
      String msg = "ERROR:  User is not root: " + myCurrentUserName;
      DEBUG.log(msg);
      DEBUG.exit(METHOD_NAME);
      myErrPrintWriter.println(msg);
    }
    DEBUG.exit(METHOD_NAME);
    return;
  }

  /**
   * Binds the passed argument value to the underlying object.
   *
   * @param option The argument flag for which the value should be bound.
   * @param value  The actual value to be bound to the instance parameter
   * represented by the option.
   *
   * @throws MxException Thrown if an error occurs during argument binding.
   */
  public void assignArgumentValue(int option, String value) throws MxException
  {
    final String METHOD_NAME = "assignArgumentValue(int,String)";
    DEBUG.enter(METHOD_NAME);

    // option holds a character code, so the cases compare it with char literals. An unknown flag
    // raises MxInvalidOptionException carrying that character.
    switch(option)
    {
      case 'a':
        setAction(value);
        break;

      case 'e': // accepted but ignored
        break;

      case 'm':
        setMessage(value);
        break;

      case 'n':
        setTypeName(value);
        break;

      case 'o':
        setType(value);
        break;

      case 'r':
        setResult(value);
        break;

      case 's':
        setSessionID(value);
        break;

      case 't':
        setTransactionID(value);
        break;

      case 'u':
        setApplicationName(value);
        break;

      case 'v':
        setVerbosity(value);
        break;

      default:
        MxInvalidOptionException e = new MxInvalidOptionException( (char) option);

        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);

        throw e;
    }

    DEBUG.exit(METHOD_NAME);

    return;
  }

  /**
   * Assign MxLogAction value by string from CLI
   * string is prepended with MX_ and converted into uppercase
   * to match enum naming
   * Invalid string values will generate exception
   */

  private void setAction(String action) throws MxException
  {
    DEBUG.enter("setAction");
    boolean setFlag = false;
    String argAction = action;
    action = PREPEND + action;
    action = action.toUpperCase();

    Object obj = new Object();
    Object retrieve = null;
    MxLogAction_t current = null;

    // Walks the declared fields of the action type and keeps only those whose value is of that
    // type. A plain Object instance works for static fields, where the instance argument is
    // ignored. Instance fields throw IllegalArgumentException and are skipped.
    try
    {
      Field[] fields =
          Class.forName(LOG_ACTION_CLASS).getDeclaredFields();
      for(int i = 0; i < fields.length; i++)
      {
        try
        {
          retrieve = fields[i].get(obj);
          if(retrieve.getClass() == Class.forName(LOG_ACTION_CLASS))
          {
            current = (MxLogAction_t) retrieve;
            // A match needs the constant's toString() to equal the prefixed name exactly. The
            // comparison is case-sensitive, but the input is already upper-cased.
            if(action.equals(current.toString()))
            {
              myAction = current;
              setFlag = true;
              break;
            }
          }
        }
        catch(IllegalArgumentException iae)
        { // Thrown by bad generic get - Object obj
          // not valid class
        }
        catch(IllegalAccessException iaex)
        { // Thrown by generic get - field is private
        }
        catch(Exception e)
        {
          DEBUG.exception(e);
          break;
        }
      }
    }
    catch(Exception e)
    {
      DEBUG.exception(e);
    }

    // Reached both when no constant matched and when the type could not be loaded. The exception
    // carries the caller's original text, not the prefixed form.
    if(!setFlag)
    {
      MxInvalidArgumentException e = new MxInvalidArgumentException(argAction);
      DEBUG.exception(e);
      DEBUG.exit("setAction");
      throw e;
    }
    DEBUG.exit("setAction");
    return;
  }

  /**
   * Assign MxLogType value by string from CLI
   * string is prepended with MX_ and converted into uppercase
   * to match enum naming
   * Invalid string values will generate exception
   */


  private void setType(String type) throws MxException
  {
    DEBUG.enter("setType");
    boolean setFlag = false;
    String argType = type;
    type = PREPEND + type;
    type = type.toUpperCase();

    Object obj = new Object();
    Object retrieve = null;
    MxLogType_t current = null;

    try
    {
      // Same lookup as setAction, against the type values; the first matching field wins.
      Field[] fields = Class.forName(LOG_TYPE_CLASS).getDeclaredFields();
      for(int i = 0; i < fields.length; i++)
      {
        try
        {
          retrieve = fields[i].get(obj);
          if(retrieve.getClass() == Class.forName(LOG_TYPE_CLASS))
          {
            current = (MxLogType_t) retrieve;
            if(type.equals(current.toString()))
            {
              myType = current;
              setFlag = true;
              break;
            }
          }
        }
        catch(IllegalArgumentException iae)
        { // Thrown by bad generic get - Object obj
          // not valid class
        }
        catch(IllegalAccessException iaex)
        { // Thrown by generic get - field is private
        }
        catch(Exception e)
        {
          DEBUG.exception(e);
          break;
        }
      }
    }
    catch(Exception e)
    {
      DEBUG.exception(e);
    }


    if(!setFlag)
    {
      MxInvalidArgumentException e = new MxInvalidArgumentException(argType);
      DEBUG.exception(e);
      DEBUG.exit("setType");
      throw e;
    }
    DEBUG.exit("setType");
    return;
  }

  /**
   * Assign MxLogTypeName value by string from CLI
   */

  private void setTypeName(String typeName)
  {
    myTypeName = typeName;
    return;
  }

  /*
   * Assign MxLogResult value by string from CLI
   * string is prepended with MX_ and converted into uppercase
   * to match enum naming
   * Invalid string values will generate exception
   */

  private void setResult(String result) throws MxException
  {
    DEBUG.enter("setResult");
    boolean setFlag = false;
    String argResult = result;
    result = PREPEND + result;
    result = result.toUpperCase();

    Object obj = new Object();
    Object retrieve = null;
    MxLogResult_t current = null;

    try
    {
      // Same lookup as setAction, against the result values; the first matching field wins.
      Field[] fields =
          Class.forName(LOG_RESULT_CLASS).getDeclaredFields();
      for(int i = 0; i < fields.length; i++)
      {
        try
        {
          retrieve = fields[i].get(obj);
          if(retrieve.getClass() == Class.forName(LOG_RESULT_CLASS))
          {
            current = (MxLogResult_t) retrieve;
            if(result.equals(current.toString()))
            {
              myResult = current;
              setFlag = true;
              break;
            }
          }
        }
        catch(IllegalArgumentException iae)
        { // Thrown by bad generic get - Object obj
          // not valid class
        }
        catch(IllegalAccessException iaex)
        { // Thrown by generic get - field is private
        }
        catch(Exception e)
        {
          DEBUG.exception(e);
          break;
        }
      }
    }
    catch(Exception e)
    {
      DEBUG.exception(e);
    }


    if(!setFlag)
    {
      MxInvalidArgumentException e = new
          MxInvalidArgumentException(argResult);
      DEBUG.exception(e);
      DEBUG.exit("setResult");
      throw e;
    }
    DEBUG.exit("setResult");
    return;
  }

  /*
   * Assign MxLogSession value by string from CLI
   * string is passed directly
   */

  private void setSessionID(String sessionID)
  {
    mySessionID = sessionID;
    return;
  }

  /*
   * Assign MxLogTransaction value by string from CLI
   * string is passed directly
   */

  private void setTransactionID(String transactionID)
  {
    myTransactionID = transactionID;
    return;
  }

  private void setApplicationName(String appName)
  {
    DEBUG.enter("setApplicationName");
    myApplicationName = appName;
    DEBUG.exit("setApplicationName");
    return;
  }

  /*
   * Assign MxLogLevel_t value by string from CLI
   * string is prepended with MX_ and converted into uppercase
   * to match enum naming
   * Invalid string values will generate exception
   */
  private void setVerbosity(String verbosity) throws MxException
  {
    DEBUG.enter("setVerbosity");
    boolean setFlag = false;
    String argVerbosity = verbosity;
    verbosity = PREPEND + verbosity;
    verbosity = verbosity.toUpperCase();

    Object obj = new Object();
    Object retrieve = null;
    MxLogLevel_t current = null;

    try
    {
      // Same lookup as setAction, against the level values; the first matching field wins.
      Field[] fields = Class.forName(LOG_VERBOSITY_CLASS).getDeclaredFields();
      for(int i = 0; i < fields.length; i++)
      {
        try
        {
          retrieve = fields[i].get(obj);
          if(retrieve.getClass() == Class.forName(LOG_VERBOSITY_CLASS))
          {
            current = (MxLogLevel_t) retrieve;
            if(verbosity.equals(current.toString()))
            {
              myVerbosityLevel = current;
              setFlag = true;
              break;
            }
          }
        }
        catch(IllegalArgumentException iae)
        { // Thrown by bad generic get - Object obj
          // not valid class
        }
        catch(IllegalAccessException iaex)
        { // Thrown by generic get - field is private
        }
        catch(Exception e)
        {
          DEBUG.exception(e);
          break;
        }
      }
    }
    catch(Exception e)
    {
      DEBUG.exception(e);
    }


    if(!setFlag)
    {
      MxInvalidArgumentException e = new MxInvalidArgumentException(argVerbosity);
      DEBUG.exception(e);

      DEBUG.exit("setVerbosity");
      throw e;
    }

    DEBUG.exit("setVerbosity");
    return;
  }

  /*
   * Assign message string
   * string is passed directly
   */

  private void setMessage(String message)
  {
    myMessage = message;
    return;
  }

  /*
   * Constructs Log object from the passed values.
   */

  protected void constructLogObject()
  {
    // A missing type name falls back to the localized text for the MX_NONE key.
    if(myTypeName == null)
    {
      new MxLogBundle_t();
      setTypeName(MxLogBundle_t.toLocaleMessage(MX_NONE));
    }

    // The entry is created under the account name found by execute(). A non-empty application name
    // then replaces that user name on the entry.
    myLogEntry = new MxLog(myCurrentUserName,
                           myAction,
                           myType,
                           myTypeName);
    myLogEntry.setLogResult(myResult);
    myLogEntry.setLogLevel(myVerbosityLevel);
    myLogEntry.setSessionID(mySessionID);
    myLogEntry.setTransactionID(myTransactionID);
    myLogEntry.setMessage(myMessage);
    // Entries built by this CLI are always filed under the application category.
    myLogEntry.setLogCategory(MxLogCategory_t.MX_APPLICATION);

    if(!myApplicationName.equals(""))
    {
      myLogEntry.setUserName(myApplicationName);
    }
  }

}
