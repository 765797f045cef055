package com.hp.mx.propertypages.DataObject;

import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.util.Vector;

/**
  * The Subtrahend DataObject<br>
  * This is a helper class to the Subtract DataObject.  It only holds the DataObject used as the subtrahend.
  **/
public class Subtrahend extends ArithmeticObject {
  DataObject value;
  logger log=new logger();

  /**
   * This helper yields no values of its own; Subtract reads the held DataObject through getValue.
   */
  public Vector doGet() {
    return(new Vector());
  }

  public String doPost(int element) {
    return("");
  }
  
 public void setValue(DataObject v){
   value=v;
 }
 
 public DataObject getValue(){
   return(value);
 }

   /**
   * Per the abstract description for all presentation and DataObjects, compose will walk through
   * the datapresentationlist and assemble a datapresentationlist that is associated with this
   * presentation or DataObject.
   * Likely to be missing next and sub pointers after this, they must be validated by this function
   * before the composition is considered valid.
   **/
 public void compose(datapresentationlist value) {
   // Only the first node of the sub chain is taken as the subtrahend, and compose returns
   // unchanged when sub is missing or next is set.
   datapresentationlist list=value.getSub();
   if(list==null) { //there has been no work to do by this DataObject
     log.debug("501001", "Subtrahend");
     return;
   }
   if(value.getNext() != null) { //there has been no work to do by this DataObject
     log.debug("501002", "Subtrahend");
     return;
   }
   // The node is fully unlinked and its DataObject cleared, so ownership of that object passes to
   // this helper.
   value.setSub(null);
   setValue(list.getDataObject());
   list.setDataObject(null);
   list.setSub(null);
   list.setNext(null);
 }
}
