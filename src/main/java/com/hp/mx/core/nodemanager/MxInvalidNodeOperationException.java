/*
 * Builds invalid-operation exceptions whose integer code picks both a default English message and
 * a message key from two parallel arrays. The int constructor passes both to the superclass and
 * records the code in myErrorCode; the no-argument constructor delegates with the modify-operation
 * code.
 */
package com.hp.mx.core.nodemanager;

import com.hp.mx.core.objectmodel.MxInvalidOperationException;

/**
 * Exception for an invalid operation
 */
public class MxInvalidNodeOperationException
    extends MxInvalidOperationException
{
  /**
   * Each code is an index into both message arrays, so a new code needs an entry at that same
   * position in each array.
   */
  public static final int GET_LIST_FROM_SVA_OPERATION = 0;
  public static final int SET_LIST_TO_SVA_OPERATION = 1;
  public static final int INVALID_MODIFY_OPERATION = 2;
  public static final int GET_NODE_WRONG_GUID_CLASS = 3;
  public static final int GET_NODE_MANAGER_WRONG_CLASS = 4;
  public static final int INVALID_MODIFY_SERIAL_NUMBER = 5;

  private static final String[] DEFAULT_MESSAGE_LIST =
  {
    "Attempted to get a list from a single valued, fixed attribute. (default)",
    "Attempted to set a list to a single valued, fixed attribute. (default)",
    "Attempted to modify a node which is not found in the database. (default)",
    "Attempted to get a node using an invalid GUID class identifier. (default)",
    "Attempted to get node manager without node controller. (default)",
    "Attempted to modify serial number that was set by discovery. (default)"
  };

  private static final String[] MESSAGE_KEY_LIST =
  {
    "NODE_INVALID_GET_LIST_FROM_SVA_OPERATION_MESSAGE",
    "NODE_INVALID_SET_LIST_TO_SVA_OPERATION_MESSAGE",
    "NODE_INVALID_OPERATION_MESSAGE",
    "NODE_GUID_INVALID_OPERATION_MESSAGE",
    "NODE_MANGER_INVALID_OPERATION_MESSAGE",
    "NODE_INVALID_MODIFY_SERIAL_NUMBER_MESSAGE"
  };

  public MxInvalidNodeOperationException()
  {
    this(INVALID_MODIFY_OPERATION);
  }

  /**
   * Public Constructor generates invalid operation message
   */
  public MxInvalidNodeOperationException(int errorCode)
  {
    // A code outside 0 to 5 throws ArrayIndexOutOfBoundsException here; for example code 1 selects
    // the set-list message and key NODE_INVALID_SET_LIST_TO_SVA_OPERATION_MESSAGE.
    super(DEFAULT_MESSAGE_LIST[errorCode], MESSAGE_KEY_LIST[errorCode]);
    myErrorCode = errorCode;
  }

}
