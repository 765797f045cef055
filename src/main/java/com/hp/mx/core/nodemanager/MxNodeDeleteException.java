/*
 * Exception for failed node deletions that takes its default message and message key from two
 * parallel arrays, using the int constants declared here as the index into both.
 */
package com.hp.mx.core.nodemanager;

import com.hp.mx.exceptions.MxException;

public class MxNodeDeleteException extends MxException{
   /**
    * Returns the inherited error code, which the int constructor sets to one of the constants
    * below.
    */
   public int getLocalErrorCode(){
       return getErrorCode();
       
   }
   
   
  final public static int NODE_DELETE_ERROR=0;
  final public static int NODE_DELETE_CMS_ERROR=1;
  final public static int NODE_DELETE_HAS_CHILDREN_ERROR=2;
  final public static int NODE_ALREADY_DELETED=3;
  final public static int NODE_NEEDED_FOR_OTHERCMS=4;
  final public static int NODE_MAO_IN_USE=5;
  final public static int USER_NOT_AUTHORIZED=6;

 /**
  * Entries must stay in the same order as the constants above and as MESSAGE_KEY_LIST, since both
  * arrays are read at the same index.
  */
 private static final String[] DEFAULT_MESSAGE_LIST =
    {
    "Error deleting a system. (default)",
    "Cannot delete the CMS system  (default)",
    "Cannot delete enclosures or racks that have systems still in the system. (default)",
    "System is already deleted. (default)",
	"This system is needed by a HP SIM plugin for proper management, cannot remove it",
	"One or more of the selected systems are used to manage other systems such as a storage node.",
	"You are not authorized on one or more of the systems selected."
    };
  private static final String[] MESSAGE_KEY_LIST=
      {
      "NODE_DELETE_ERROR_MESSAGE",
      "NODE_DELETE_CMS_MESSAGE",
      "NODE_DELETE_HAS_CHILDREN_MESSAGE",
      "NODE_ALREADY_DELETED_MESSAGE",
      "NODE_DELETE_NEEDED_FOR_PLUGIN",
      "NODE_DELETE_MAO",
      "NODE_DELETE_NOT_AUTH"
      };
    public MxNodeDeleteException(){
        // default message
        super(DEFAULT_MESSAGE_LIST[0],
                  MESSAGE_KEY_LIST[0],
                  7);
    }

  /**
   * A code outside 0 to 6 throws ArrayIndexOutOfBoundsException while the arguments to super are
   * being built, so no instance is created.
   */
  public MxNodeDeleteException(int errorCode)
  {
      super(DEFAULT_MESSAGE_LIST[errorCode],
                MESSAGE_KEY_LIST[errorCode],
                7);
      // Only this constructor stores the code; the no-argument constructor leaves the inherited
      // field unchanged.
      myErrorCode=errorCode;
  }

}
