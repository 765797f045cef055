/*
 * Carries two credential lists in a message, those to remove and those to add, stored as passed in
 * and returned as-is by the getters.
 */
package com.hp.mx.nodesecurity;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the necessary information to process credential changes.
 */
public class ChangedCredentialJMSMessageBody implements Serializable {

   private List removeCredentials;
   private List addCredentials;

   public ChangedCredentialJMSMessageBody(List remCred, List addCred){
      removeCredentials = remCred;
      addCredentials = addCred;
   }
    
   public List getRemovedCredentials(){
      return removeCredentials;
   }
    
   public List getAddedCredentials(){
      return addCredentials;
   }
    
}
