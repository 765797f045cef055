/*
 * Carries configuration failures, and most constructors also report them. setConfigError passes
 * the message to MxConfigurableTask.sendError and clears the init-config flag of the MxInitStatus
 * singleton, so merely constructing the exception has these side effects. Each constructor stores
 * its one detail string as the sole message parameter.
 */
package com.hp.mx.config;

import com.hp.mx.exceptions.MxException;

public class MxConfigException extends MxException {
  private static final String DEFAULT_MESSAGE =
    "Configuration failed to complete due to an error.";
  public static final String WARNING_MESSAGE =
    "Configuration completed with warning.";

  public MxConfigException(String defaultMessage,
                           String messageKey,
                           String str) {
    super(defaultMessage, messageKey, 123);
    setConfigError(str);
    setMessageParameterList(new String [] {str});
  }

  public MxConfigException(Throwable t) {
    super(DEFAULT_MESSAGE,
          "CONFIGURATION_OPERATION_MESSAGE",
          123);
    setConfigError(t.getLocalizedMessage());
    setMessageParameterList(new String [] {t.getLocalizedMessage()});
  }

  public MxConfigException(String str) {
    super(DEFAULT_MESSAGE,
          "CONFIGURATION_OPERATION_MESSAGE",
          123);
    setConfigError(str);
    setMessageParameterList(new String [] {str});
  }

  /**
   * setConfigError runs only for error type 123. For example, MxConfigTask_AgentConfig builds a
   * warning with type 122, which sets the message parameter but sends no error and leaves the
   * init-config flag as it was.
   */
  public MxConfigException(String defaultMessage, String str, int errorType) {
    super(defaultMessage,
          "CONFIGURATION_OPERATION_MESSAGE",
          errorType);
    if (123 == errorType)
      setConfigError(str);
    setMessageParameterList(new String [] {str});
  }

  private void setConfigError(String errMsg) {
    MxConfigurableTask.sendError(errMsg);
    MxInitStatus ourStatus = MxInitStatus.getInstance();
    if (ourStatus.isInitConfig()) {
      ourStatus.clearInitConfig();
    }
  }

}
