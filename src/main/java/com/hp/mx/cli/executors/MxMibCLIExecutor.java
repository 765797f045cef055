/*
 * Runs one MIB-tool command, chosen by the operation character passed to the constructor.
 * assignArgumentValue stores the file name and trap handler, validate requires a file only for
 * 'f', and execute checks the tool-modification privilege before dispatching. The add, process,
 * delete and show operations take the alert client's single-user lock, do their work, release the
 * lock, and report expected failures as an MxCLIException carrying one of the exit codes declared
 * here. Other failures are printed, and the lock is released on a best-effort basis.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxCLIException;
import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.cli.utilities.MxCLIFileReader;
import com.hp.mx.core.client.AlertClient;
import com.hp.mx.core.client.MxSessionClient;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.io.Reader;
import java.util.Vector;

/**
 * The Mx CLI Executor for Mib tool commands
 */
public class MxMibCLIExecutor
    extends MxCoreCLIExecutor
{
  private static final String TRACER_NAME = "MxMibCLIExecutor";

  public MxMibCLIExecutor(int operation)
  {
    // The value is compared with option characters in execute and validate; a value that execute
    // does not list prints "Bad operation..." and does nothing else.
    m_operation = operation;
  }

  // the tracer
  private static final MxTracer DEBUG = new MxTracer(
      MxMibCLIExecutor.class);

  protected String myFileName;
  private MxResourceBean res = null;
  protected MxCLIFileReader myFileReader;
  protected Reader myXMLFileReader;

  /**
   * These are the exit codes passed as the third argument of MxCLIException, one for each kind of
   * failure.
   */
  private static final int MXMIBNOERROR = 0;
  private static final int MXMIBADDCFGEXITCODE = 1;
  private static final int MXMIBDELETEMIBEXITCODE = 2;
  private static final int MXMIBPROCESSFILEEXITCODE = 3;
  private static final int MXMIBSHOWTRAPLISTEXITCODE = 4;
  private static final int MXMIBMULTIUSEREXITCODE = 5;
  private static final int MXMIBINSUFFICIENTPRIVS = 6;

  private int m_operation = 0;

  /**
   * This is set by assignArgumentValue through translateFileName. It stays null when no file
   * option was given, and validate rejects that only for 'f'.
   */
  private String fileName;
  /**
   * This is set by option 'n' and passed as given to importCfg and processCfgFileList; it may stay
   * null.
   */
  private String trapHandler;

  public void execute()
      throws MxCLIException
  {
    final String METHOD_NAME = "execute()";
    DEBUG.enter(METHOD_NAME);

    // The resource bean must exist before anything calls getResString; otherwise every lookup
    // returns the placeholder text.
    res = new MxResourceBean(myLocale,
                             "com.hp.mx.cli.res.MxMib");
    try
    {
      super.execute();

      /** before we do anything, the user MUST have TOOL_MODIFICATION_PRIVILEGE **/
      if(!myCurrentUser.getPrivilege().hasPrivilege(MxSubjectPrivilege.TOOL_MODIFICATION_PRIVILEGE))
      {
        myOutPrintWriter.println(getResString("MSG_INSUFFICIENT_PRIV"));
        // The message has already been printed, so the exception carries only exit code 6.
        throw new MxCLIException("", "", MXMIBINSUFFICIENTPRIVS);
      }

      // 'C', 'I' and 'n' are accepted here but perform no work.
      switch(m_operation)
      {
        case 'a':
          addCfg();
          break;
        case 'l':
          showTheMibList();
          break;
        case 'd':
          deleteMib();
          break;
        case 't':
          showTheTrapList();
          break;
        case 'f':
          processMibList();
          break;
        case 'C':
          break;
        case 'I':
          break;
        case 'n':
          break;
        case 'r':
          removeMultiUserSemiphore();
          break;
        default:
          myErrPrintWriter.println("Bad operation...");
          break;
      }
    }
    catch(MxCLIException e)
    {
      throw e;
    }
    catch(Exception e)
    {
      // Exceptions other than MxCLIException are printed in the user's locale, and execute then
      // returns normally instead of throwing.
      if(e instanceof MxException)
      {
        ( (MxException) e).setLocale(myLocale);
      }
      myErrPrintWriter.println(e.getLocalizedMessage());
    }

    DEBUG.exit(METHOD_NAME);
    return;
  }

  // Remove multiuser semaphore
  public void removeMultiUserSemiphore()
  {
    // Releases the lock without taking it first. On failure it prints the stack trace and tries
    // the release once more, ignoring a second failure.
    try
    {
      MxSessionClient sc = super.getSessionClient();
      AlertClient ac = sc.getAlertClient();
      ac.releaseLock();
    }
    catch(Exception e)
    {
      e.printStackTrace();
      try
      {
        super.getSessionClient().getAlertClient().releaseLock();
      }
      catch(Exception t)
      {}
    }
  }

  /**
   * Adds a new configuration file to the system
   *
   * @throws MxException Thrown if the configuration cannot be imported;
   * the lock is released before rethrowing.
   */
  public void addCfg()
      throws MxException
  {
    try
    {
      MxSessionClient sc = super.getSessionClient();
      AlertClient ac = sc.getAlertClient();

      // The header shows only the last path component; for example, with separator '/',
      // "dir/x.cfg" prints as "x.cfg".
      myOutPrintWriter.println("\n" +
                               getResString("HDR_IMPORTING_CFG").toUpperCase() + "  "
                               + getFileName(fileName));

      // Get single user lock
      if(!ac.getLock())
      {
        myErrPrintWriter.println(getResString("HDR_MULTI_USER").toUpperCase());
        // The lock was not obtained, so nothing is released before failing with exit code 5.
        throw new MxCLIException("", "", MXMIBMULTIUSEREXITCODE);
      }

      if(!ac.importCfg(getFileName(fileName), trapHandler))
      {
        myErrPrintWriter.println(ac.getResultString());
        // The lock is released here because the MxCLIException handler below rethrows without
        // releasing it.
        ac.releaseLock();
        myErrPrintWriter.println(getResString("HDR_ERROR").toUpperCase());
        throw new MxCLIException("", "", MXMIBADDCFGEXITCODE);
      }

      ac.releaseLock();
      myOutPrintWriter.println(
          getResString("HDR_SUCCESS").toUpperCase());
    }
    catch(MxCLIException e)
    {
      throw e;
    }
    catch(MxException e)
    {
      // An MxException from the client calls triggers another release before it is rethrown; other
      // exception types are not caught by this method.
      super.getSessionClient().getAlertClient().releaseLock();

      throw e;
    }
  }

  public void processMibList()
      throws MxException
  {
    try
    {
      MxSessionClient sc = super.getSessionClient();
      AlertClient ac = sc.getAlertClient();

      myOutPrintWriter.println("\n" +
                               getResString("HDR_PROCESSING_FILELIST").toUpperCase() + "\n");

      // Get single user lock
      if(!ac.getLock())
      {
        myErrPrintWriter.println(ac.getResultString());
        myErrPrintWriter.println("\n" +
                                 getResString("HDR_MULTI_USER").toUpperCase());
        throw new MxCLIException("", "", MXMIBMULTIUSEREXITCODE);
      }

      // Processing starts only after the lock is held. A false result prints the client's result
      // text, releases the lock and fails with exit code 3.
      if(!ac.processCfgFileList(getFileName(fileName), trapHandler))
      {
        myErrPrintWriter.println(ac.getResultString());
        ac.releaseLock();
        myErrPrintWriter.println(getResString("HDR_ERROR").toUpperCase());
        throw new MxCLIException("", "", MXMIBPROCESSFILEEXITCODE);
      }

      ac.releaseLock();

      // Results are read after the lock is released. Each element goes on its own line, and a null
      // vector prints nothing.
      Vector v = ac.getListProcessResults();

      if(v != null)
      {
        for(int i = 0; i < v.size(); i++)
        {
          myOutPrintWriter.println(v.elementAt(i));
        }
      }

      myOutPrintWriter.println("\n" +
                               getResString("HDR_SUCCESS").toUpperCase());
    }
    catch(MxCLIException e)
    {
      throw e;
    }
    catch(Exception e)
    {
      // Unlike addCfg, any other exception here is printed and swallowed after a best-effort
      // release, so the method returns without throwing.
      e.printStackTrace();
      try
      {
        super.getSessionClient().getAlertClient().releaseLock();
      }
      catch(Exception t)
      {}
    }

  }

  public void deleteMib()
      throws MxCLIException
  {
    try
    {
      MxSessionClient sc = super.getSessionClient();
      AlertClient ac = sc.getAlertClient();

      myOutPrintWriter.println("\n" +
                               getResString("HDR_DELETING_MIB").toUpperCase() + "  "
                               + getFileName(fileName));

      // Get single user lock
      if(!ac.getLock())
      {
        myErrPrintWriter.println(getResString("HDR_MULTI_USER").toUpperCase());
        throw new MxCLIException("", "", MXMIBMULTIUSEREXITCODE);
      }

      // The delete is given the stripped file name. On failure the error text is printed before
      // the lock is released, then exit code 2 is thrown.
      if(!ac.performDelete(getFileName(fileName)))
      {
        myErrPrintWriter.println(ac.getResultString());
        myErrPrintWriter.println(getResString("HDR_ERROR").toUpperCase());
        ac.releaseLock();
        throw new MxCLIException("", "", MXMIBDELETEMIBEXITCODE);
      }

      ac.releaseLock();
      myOutPrintWriter.println(
          getResString("HDR_SUCCESS").toUpperCase());
    }
    catch(MxCLIException e)
    {
      throw e;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      try
      {
        super.getSessionClient().getAlertClient().releaseLock();
      }
      catch(Exception t)
      {}
    }
  }

  public void showTheTrapList()
      throws MxCLIException
  {
    try
    {
      MxSessionClient sc = super.getSessionClient();
      AlertClient ac = sc.getAlertClient();

      myOutPrintWriter.println("\n" +
                               getResString("HDR_SHOW_TRAP_LIST").toUpperCase() + "\n");

      // Get single user lock
      if(!ac.getLock())
      {
        myErrPrintWriter.println("\n" +
                                 getResString("HDR_MULTI_USER").toUpperCase());
        throw new MxCLIException("", "", MXMIBMULTIUSEREXITCODE);
      }

      // The trap list is read and printed while the lock is still held; the release comes only
      // after the last line.
      Vector trapList = ac.showTheTrapList(getFileName(fileName));
      if(trapList != null)
      {
        int count = trapList.size();
        for(int i = 0; i < count; i++)
        {
          // Each element is cast to String, so a non-string element raises ClassCastException,
          // which the generic handler below catches before releasing the lock.
          myOutPrintWriter.println( (String) trapList.elementAt(i));
        }
      }

      ac.releaseLock();

      myOutPrintWriter.println("\n" + getResString("HDR_SUCCESS").toUpperCase());
    }
    catch(MxCLIException e)
    {
      throw e;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      try
      {
        super.getSessionClient().getAlertClient().releaseLock();
      }
      catch(Exception t)
      {}
    }
  }

  public void showTheMibList()
      throws MxException
  {
    try
    {
      MxSessionClient sc = super.getSessionClient();
      AlertClient ac = sc.getAlertClient();

      myOutPrintWriter.println("\n" +
                               getResString("HDR_SHOWING_MIB_LIST").toUpperCase() + "\n");

      // Get single user lock
      if(!ac.getLock())
      {
        myErrPrintWriter.println("\n" +
                                 getResString("HDR_MULTI_USER").toUpperCase());
        throw new MxCLIException("", "", MXMIBMULTIUSEREXITCODE);
      }

      // This follows the same pattern as showTheTrapList but takes no file name. The lock is held
      // while every entry is printed.
      Vector mibList = ac.showTheMibList();
      if(mibList != null)
      {
        int count = mibList.size();
        for(int i = 0; i < count; i++)
        {
          myOutPrintWriter.println( (String) mibList.elementAt(i));
        }
      }

      ac.releaseLock();

      myOutPrintWriter.println("\n" + getResString("HDR_SUCCESS").toUpperCase());
    }
    catch(MxCLIException e)
    {
      throw e;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      try
      {
        super.getSessionClient().getAlertClient().releaseLock();
      }
      catch(Exception t)
      {}
    }
  }

  // Strips any leading directory from the file name
  protected String getFileName(String f)
  {
    if(f != null)
    {
      StringBuffer s = new StringBuffer(f);
      // Because of the +1, i is never below 0, so the substring always runs. With '/' as
      // separator, "a/b/c.mib" gives lastIndexOf 3, i = 4 and the result "c.mib"; with no
      // separator i is 0 and the name is returned whole. A null input is returned as null.
      int i = s.lastIndexOf(File.separator) + 1;

      if(i != -1)
      {
        f = s.substring(i);
      }
    }
    return f;
  }

  /**
   * Option variables are not checked by this executor.
   *
   * @param variable the command argument variable
   * @param shouldBeSet specifies whether the variable should be set
   * or not
   * @param optionChar the option character associated with variable
   */
  protected void checkVariableSet(Object variable,
                                  boolean shouldBeSet,
                                  char optionChar)
      throws MxMissingOptionException, MxUnexpectedOptionException
  {
  }

  /**
   * Validates the argument value pairs.
   *
   * @throws MxException An exception is thrown if an error occurs during argument.
   */
  public void validate()
      throws MxException
  {
    switch(m_operation)
    {
      case 'C':
        /** fileName and trapHandler are optional **/
        break;
      case 'a':
        break;
      case 'l':
        break;
      case 'd':
        break;
      case 't':
        break;
      case 'f':
        // Only 'f' requires a file name; the other operations accept a null fileName, which
        // reaches getFileName unchanged.
        if(null == fileName)
        {
          throw new MxMissingOptionException('f');
        }
        break;
      default:
        break;
    }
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
  public void assignArgumentValue(int option, String value)
      throws MxException
  {
    final String METHOD_NAME = "assignArgumentValue(int,String)";
    DEBUG.enter(METHOD_NAME);

    // The raw value is traced before any translation.
    DEBUG.log("value=" + value);

    // Every file-bearing option writes the same fileName field, so when several are given the last
    // one wins. 'x' is accepted and ignored.
    switch(option)
    {
      case 'a':
        fileName = translateFileName(value);
        break;
      case 'f':
        fileName = translateFileName(value);
        break;
      case 'C':
        fileName = translateFileName(value);
        break;
      case 'd':
        fileName = translateFileName(value);
        break;
      case 't':
        fileName = translateFileName(value);
        break;
      case 'n':
        trapHandler = value;
        break;
      case 'r':
        fileName = translateFileName(value);
        break;
      case 'x':
        break;
      default:
        // This is reached if the arguments scanner detects an unknown flag
        MxInvalidOptionException e = new MxInvalidOptionException( (char) option);
        DEBUG.exception(e);
        DEBUG.exit(METHOD_NAME);
        throw e;
    }
    DEBUG.exit(METHOD_NAME);
  }

  protected String getResString(String resString)
  {
    try
    {
      // Any lookup failure, including a null bean before execute has run, yields a visible
      // placeholder such as "MISSING HDR_ERROR:" instead of throwing.
      return res.getString(resString);
    }
    catch(Exception e)
    {
      return "MISSING " + resString + ":";
    }
  }
}
