package com.hp.mx.core.toolmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * MxCommandTool is a subclass of MxTool. MxCommandTool is a tool having its
 * action in the form of a command line, optionally run with a set of
 * environment variables.
 * 
 */
public class MxCommandTool extends MxTool {
  private static final String TRACER_NAME = "MxCommandTool";

  private static final MxTracer DEBUG = new MxTracer(MxCommandTool.class);

  private static final String[] PERSISTENT_ATTRIBUTES = { "CommandLine",
      "ExecutedShell", "SaveOutputToLog", "CommandType", "EnvVarsArray" };

  static final long serialVersionUID = -7503552564185102679L;

  private static final String CATEGORY_NAME = "hpmxCommandTool";

  /** Command type value for an X window command. */
  public static final String XWINDOW_COMMAND_TYPE = "x-window";

  /** Command type value for a restart command. */
  public static final String RESTART_COMMAND_TYPE = "restart";

  /** Command type value for a command writing to standard output. */
  public static final String STDOUT_COMMAND_TYPE = "stdout";

  /** Command type value for a launch command. */
  public static final String LAUNCH_COMMAND_TYPE = "launch";

  /** Command type value for an unknown command. */
  public static final String UNKNOWN_COMMAND_TYPE = "unknown";

  private String myCommandLine;

  /**
   * New command tools default to the stdout command type.
   */
  private String myType = STDOUT_COMMAND_TYPE;

  private String myExecutedShell;

  private boolean myLogOutput = false;

  private List myEnvVars;

  /**
   * Default constructor.
   */
  public MxCommandTool() {
    super(null, null);
  }

  /**
   * Constructor
   * 
   * @param toolName
   *          A MxToolName object which contains the actual name and file name
   *          that identifies this tool.
   * 
   * @param ownerID
   *          The MxObjectID of the owner of this tool.
   */
  public MxCommandTool(MxToolName toolName, MxObjectID ownerID) {
    super(toolName, ownerID);
  }

  /**
   * Set the Command Line text.
   * 
   @param commandLine
   *          An string representing the command-line
   */
  public void setCommandLine(String commandLine) {
    // The command line is trimmed before it is stored; a null argument throws
    // NullPointerException.
    myCommandLine = commandLine.trim();
  }

  /**
   * Get the Command Line text.
   * 
   @return An string representing the command-line
   */
  public String getCommandLine() {
    return (myCommandLine);
  }

  /**
   * Returns a true if the tool's command line is empty (null or an empty
   * string).
   * 
   * @return true if the tool's command line is empty, false otherwise.
   */
  public boolean isCommandLineEmpty() {
    final String METHOD_NAME = "isCommandLineEmpty()";
    DEBUG.enter(METHOD_NAME);

    boolean commandLineEmpty = true;
    if (null != myCommandLine) {
      // Trimming again also treats a line set directly to whitespace as empty.
      String trimmedCommand = myCommandLine.trim();
      if (0 != trimmedCommand.length()) {
        commandLineEmpty = false;
      }
    }

    DEBUG.exit(METHOD_NAME);
    return (commandLineEmpty);
  }

  /**
   * Set the (Command) Tool Type.
   * 
   * @param type
   *          An string representing the command tool type
   */
  public void setCommandType(String type) {
    myType = type;
  }

  /**
   * Get the (Command) Tool Type.
   * 
   * @return An string representing the command tool type
   */
  public String getCommandType() {
    return (myType);
  }

  /**
   * Setter for the shell used to launch the command line of this tool. The
   * given name is currently ignored.
   * 
   * @param exeShell
   *          The name of the shell
   * @throws MxInvalidShellException
   *           if the shell name is not correct
   */
  public void setExecutedShell(String exeShell) throws MxInvalidShellException {
  }

  /**
   * This method return the executed shell name specified for launching the
   * command line of this tool. The method will return <CODE>null</CODE> if
   * no name exists or if the name was never specified.
   * 
   * @return The name of the shell like "bash", "/bin/ksh"...
   */
  public String getExecutedShell() {
    return myExecutedShell;
  }

  /**
   * Indicates if the command tool command's output should be sent to a log
   * file.
   * 
   @param logOutput
   *          true if command output is to be stored in a file, false
   *          otherwise.
   */
  public void setSaveOutputToLog(boolean logOutput) {
    myLogOutput = logOutput;
  }

  /**
   * Returns whether the command tool command's output should be sent to a log
   * file.
   * 
   @return an indicator for if the command tool command's output should be sent
   *         to a log file.
   */
  public boolean getSaveOutputToLog() {
    return myLogOutput;
  }

  /**
   * This method is used to set the collection of environment variables that
   * will be used to executed the command-line of this tool.
   * 
   * @param envVars
   *          Collection of environment variables.
   */
  public void setEnvVars(List envVars) {
    if (null != envVars && envVars.size() > 0) {
      // Only the first element is type-checked, and only when assertions are enabled; later
      // elements are not checked.
      assert (envVars.get(0) instanceof MxEnvironmentVariable);
    }
    myEnvVars = envVars;
  }

  /**
   * This method is used to return the list of environment variables that will
   * be used to execute the command-line of this tool.
   * 
   * @return Collection of environment variables. If none, it will return an
   *         empty list.
   */
  public List getEnvVars() {
    if (null == myEnvVars) {
      // Arrays.asList over an empty array gives a fixed-size list, so callers cannot add to the
      // list returned here; it is also cached in the field.
      myEnvVars = Arrays.asList(new MxEnvironmentVariable[] {});
    }
    return myEnvVars;
  }

  /**
   * This method is used to set the collection of environment variables. This
   * is the setter to be used for persistence framework.
   * 
   * @param envVars
   *          Collection of environment variables.
   */
  public void setEnvVarsArray(MxEnvironmentVariable[] envVars) {
    // The list is backed by the given array, so later writes to that array show through, and a
    // null array throws NullPointerException.
    myEnvVars = Arrays.asList(envVars);
  }

  /**
   * This method is used to return the environment variables that will be
   * used to execute the command-line of this tool.
   * 
   * @return Array of environment variables. If none, it will return an
   *         empty array.
   */
  public MxEnvironmentVariable[] getEnvVarsArray() {
    MxEnvironmentVariable[] result = null;
    if (null == myEnvVars) {
      result = new MxEnvironmentVariable[] {};
    } else {
      // toArray fails with ArrayStoreException if the list holds anything other than
      // MxEnvironmentVariable.
      result = (MxEnvironmentVariable[]) myEnvVars
          .toArray(new MxEnvironmentVariable[] {});
    }
    return result;
  }

  /**
   * Compares whether this object is equivalent to another object.
   * 
   @param obj
   *          The MxCommandTool object with which to compare this object.
   @return true if this object is equivalent to the specified object, false
   *         otherwise.
   */
  public boolean isEquivalent(MxObject obj) {
    final String METHOD_NAME = "isEquivalent(MxObject)";
    DEBUG.enter(METHOD_NAME);

    boolean results = false;
    // If the object point to the same memory location, then the two objects
    // are equivalent.
    if (this == obj)
      return true;

    // An obj that is not an MxCommandTool is not equivalent.
    if (!(obj instanceof MxCommandTool)) {
      DEBUG.exit(METHOD_NAME);
      return false;
    }
    MxCommandTool tool = (MxCommandTool) obj;

    // Command type is compared as well, so two tools that differ only in type are not equivalent. A
    // null env list and an empty one are not equivalent either.
    if (super.isEquivalent(tool) && myLogOutput == tool.myLogOutput
        && ((null == myType && null == tool.myType) || (null != myType
                        && myType.equals(tool.myType)))
        && ((null == myEnvVars && null == tool.myEnvVars) || (null != myEnvVars
                        && null != tool.myEnvVars && myEnvVars
            .equals(tool.myEnvVars)))
        && ((null == myCommandLine && null == tool.myCommandLine) || (null != myCommandLine
                        && null != tool.myCommandLine && myCommandLine
            .equals(tool.myCommandLine)))
        && ((null == myExecutedShell && null == tool.myExecutedShell) || (null != myExecutedShell
                        && null != tool.myExecutedShell && myExecutedShell
            .equals(tool.myExecutedShell)))) {
      results = true;
    } else {
      DEBUG.log("Equivalence test failed!");
    }

    DEBUG.exit(METHOD_NAME);
    return (results);
  }

  /**
   * Creates and returns a copy of this tool.
   * 
   @return a clone of this instance.
   */
  public Object clone() {
    final String METHOD_NAME = "clone()";
    DEBUG.enter(METHOD_NAME);

    // The fields are not copied here, so the copy gets whatever super.clone() gives; any list it
    // shares is the same list object.
    Object copy = super.clone();

    DEBUG.exit(METHOD_NAME);
    return (copy);
  }

  /**
   * Returns a human-readable string representation of this object.
   */
  public String toString() {
    final String METHOD_NAME = "toString()";
    DEBUG.enter(METHOD_NAME);

    final String nullString = "<null>";
    final String emptyString = "<empty>";
    // Sections are appended with no separator before each label, so each label directly follows
    // the previous value.
    StringBuffer toolBuffer = new StringBuffer(super.toString());

    toolBuffer.append("Command:\t");
    if (null == getCommandLine())
      toolBuffer.append(nullString);
    else if (0 == getCommandLine().length())
      toolBuffer.append(emptyString);
    else
      toolBuffer.append(getCommandLine());

    toolBuffer.append("Shell:\t");
    if (null == getExecutedShell())
      toolBuffer.append(nullString);
    else if (0 == getExecutedShell().length())
      toolBuffer.append(emptyString);
    else
      toolBuffer.append(getExecutedShell());

    toolBuffer.append("Command Type:\t");
    if (null == getCommandType())
      toolBuffer.append(nullString);
    else if (0 == getCommandType().length())
      toolBuffer.append(emptyString);
    else
      toolBuffer.append(getCommandType());

    toolBuffer.append("Log Output:\t");
    toolBuffer.append(myLogOutput);

    toolBuffer.append("EnvVars:\t");
    MxEnvironmentVariable temp[] = getEnvVarsArray();
    if (null == temp || 0 == temp.length) {
      toolBuffer.append(nullString);
    } else {
      for (int i = 0; i < temp.length; i++) {
        if (i > 0)
          toolBuffer.append(';');
        // Each name is followed directly by its value with no separator, e.g. PATH and /bin give
        // "PATH/bin"; a null value adds nothing after the name.
        String name = temp[i].getName();
        assert (null != name && 0 < name.length());
        toolBuffer.append(name);
        String value = temp[i].getValue();
        if (null != value) {
          if (0 != value.length())
            toolBuffer.append(value);
          else
            toolBuffer.append(emptyString);
        }
      }
    }

    DEBUG.exit(METHOD_NAME);
    return (toolBuffer.toString());
  }

  /**
   * Validates the user input of the MxTool object.
   * 
   * @throws MxInvalidToolException
   */
  public void validate() throws MxInvalidToolException {
    final String METHOD_NAME = "validate()";
    DEBUG.enter(METHOD_NAME);

    super.validate();

    // Validate environment variables
    MxEnvironmentVariable temp[] = getEnvVarsArray();
    // Each variable must have a non-empty name, and names must be unique and case-sensitive; code
    // 11 means a missing name and code 12 a duplicate.
    if (null != temp && temp.length > 0) {
      Set nameSet = new HashSet();
      for (int i = 0; i < temp.length; i++) {
        String name = temp[i].getName();
        // Validate that we have a name, the name is not null nor an empty
        // string
        if (name == null || (name != null && name.length() == 0)) {
          // Throws exception
          MxInvalidToolException e = new MxInvalidToolException(11);
          DEBUG.exception(e);
          DEBUG.exit(METHOD_NAME);
          throw (e);
        }
        // Validate that we don't already have this name
        if (nameSet.contains(name)) {
          // Throws exception
          MxInvalidToolException e = new MxInvalidToolException(12);
          DEBUG.exception(e);
          DEBUG.exit(METHOD_NAME);
          throw (e);
        }
        nameSet.add(name);
      } // for i
    }

    DEBUG.exit(METHOD_NAME);
    return;
  }

  /**
   * Returns the persistent attributes for this class.
   */
  public String[] getPersistentAttrs() {
    return (PERSISTENT_ATTRIBUTES);
  }

  /**
   * Returns the category name.
   */
  public String getCategoryName() {
    return (CATEGORY_NAME);
  }
}
