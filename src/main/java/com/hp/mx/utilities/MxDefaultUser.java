/*
 * Builds a core transaction keyed on an object ID made from a user name, then asks the default
 * user controller for the default admin user within that transaction. Any exception is printed and
 * turned into a null result.
 */
package com.hp.mx.utilities;

import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;

/***************************************************************************
* Looks up the default administrative user.
*/
public class MxDefaultUser
{
   
   /**
    * The argument is only used to build the MxUserName behind the transaction's object ID.
    */
   public static MxUser getDefaultUser(String rights)
   {
      MxUserController mxUserController;
      MxUser mxDefaultAdminUser = null;
      MxUserName mxUserName;

      try
      {
         mxUserName = new MxUserName(rights);
         MxTransaction transaction = new MxCoreTransaction(new MxObjectID(mxUserName));
         mxUserController = MxUserController.getDefaultController();
         mxDefaultAdminUser = mxUserController.getDefaultAdminUser(transaction);
      }
      catch(Exception userException)
      {
         System.out.println( "in MxDefaultUser.getDefaultUser - error retrieving user: " + userException );
      }

      // This is still null if any step above threw, so callers must check it before use.
      return mxDefaultAdminUser;
   }
}
