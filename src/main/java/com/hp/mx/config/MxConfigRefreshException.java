/*
 * Reports errors in refreshing the setup and remove directories. The error code indexes the
 * parallel message and key arrays, so 0 (CONFIG_REFRESH_GENERAL_ERROR) is the only code that does
 * not throw ArrayIndexOutOfBoundsException.
 */
package com.hp.mx.config;

import com.hp.mx.exceptions.MxException;

public class MxConfigRefreshException
  extends MxException {
  public static final int CONFIG_REFRESH_GENERAL_ERROR = 0;

  private static final String[] DEFAULT_MESSAGE_LIST = {
      "There were one or more errors in refreshing the setup and " +
      "remove directories. (default)"
  };

  private static final String[] MESSAGE_KEY_LIST = {
      "CONFIG_REFRESH_GENERAL_ERROR_MESSAGE"
  };

  public MxConfigRefreshException(int errorCode) {
    super(DEFAULT_MESSAGE_LIST[errorCode],
          MESSAGE_KEY_LIST[errorCode],
          -1,
          0);
  }
}
