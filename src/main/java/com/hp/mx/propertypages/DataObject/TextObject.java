package com.hp.mx.propertypages.DataObject;

import com.hp.mx.propertypages.utility.datapresentationlist;

import java.util.Vector;

/**
  * The TextObject<br>
  * A DataObject that holds a constant text value.
  **/
public class TextObject extends DataObject {
 /**
  * Starts as an empty string so doGet never adds a null when setValue was not called.
  */
 String value="";

   /**
   * setValue sets the value of the DataObject
   **/
 public void setValue(String value) {
   this.value=value;
 }

 /**
   * Per the abstract description for all DataObjects
   **/
 public Vector doGet() {
   // The result is a flat vector holding the single text value.
   Vector retval=new Vector();
   retval.addElement(value);
   return(retval);
 }

 /**
   * Per the abstract description for all DataObjects
   **/
 public String doPost(int element) {
   // Constant text cannot be posted; always returns an empty string.
   return("");
 }
 
  /**
   * Per the abstract description for all presentation and DataObjects, compose will walk through
   * the datapresentationlist and assemble a datapresentationlist that is associated with this
   * presentation or DataObject.
   * Likely to be missing next and sub pointers after this, they must be validated by this function
   * before the composition is considered valid.
   **/
 public void compose(datapresentationlist value) {
 }
}
