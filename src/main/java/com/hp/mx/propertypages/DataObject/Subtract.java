package com.hp.mx.propertypages.DataObject;

import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.util.Vector;

/**
  * The Subtract DataObject<br>
  * Subtracts the subtrahend from the minuend element by element.  Both operands are taken from the
  * Minuend and Subtrahend entries found under this DataObject during compose.
  **/
public class Subtract extends ArithmeticObject {
 DataObject minuend;
 DataObject subtrahend;
 logger log=new logger();

 private void setMinuend(DataObject value) {
   minuend=value;
 }

 private void setSubrahend(DataObject value) {
   subtrahend=value;
 }
  
 /**
  * Only row 0 of each operand feeds the result, and both operands must already be composed, since
  * doGet reads minuend and subtrahend without a null check.
  */
 public Vector doGet() {
   Vector minus=minuend.doGet();
   Vector subra=subtrahend.doGet();
   // peakSize is the longer of the two first rows; with 1 and 4 values it is 4, so a constant can
   // be spread over four elements.
   int peakSize=java.lang.Math.max(((Vector)subra.elementAt(0)).size(),((Vector)minus.elementAt(0)).size());
   // A NumberValue operand is widened by repeating its first value, so a single number can be
   // subtracted from, or taken away from, every element of a list.
   if(minuend instanceof NumberValue) {
     for(int j=0;j<minus.size();j++) {
       Object number=((Vector)minus.elementAt(j)).elementAt(0);
       for(int k=minus.size();k<peakSize;k++) {
         ((Vector)minus.elementAt(j)).addElement(number);
       }
     }
   }
   if(subtrahend instanceof NumberValue) {
     for(int j=0;j<subra.size();j++) {
       Object number=((Vector)subra.elementAt(j)).elementAt(0);
       for(int k=subra.size();k<peakSize;k++) {
         ((Vector)subra.elementAt(j)).addElement(number);
       }
     }
   }
   String minuends[] = new String[peakSize];
   String subrahends[] = new String[peakSize];
   // Every index up to peakSize is read from row 0 of both operands, so each first row must hold
   // at least peakSize values by this point.
   for(int i=0;i<peakSize;i++) {
     minuends[i]=((Vector)minus.elementAt(0)).elementAt(i).toString();
     subrahends[i]=((Vector)subra.elementAt(0)).elementAt(i).toString();
   }
   Vector retval=new Vector();
   Vector subval=new Vector();
   // A value that does not parse as a double is logged and counted as 0, so "abc" minus 5 gives
   // -5.0 rather than aborting the whole row.
   for(int i=0;i<peakSize;i++) {
     double mend=0;
     double shnd=0;
     try {
       mend=(new Double(minuends[java.lang.Math.min(minuends.length-1,i)])).doubleValue();
     } catch(NumberFormatException x){
       log.error("402006", x.toString());
       mend=0;
     }
     try {
       shnd=(new Double(subrahends[java.lang.Math.min(subrahends.length-1,i)])).doubleValue();
     } catch(NumberFormatException x){
       log.error("402007", x.toString());
       shnd=0;
     }
     // Results are kept as Double strings, for example 7 minus 2.5 gives "4.5", before precision
     // and enumeration are applied.
     subval.addElement((new Double(mend-shnd)).toString());
   }
   // The result is wrapped as one row, matching the row-of-values shape that doGet reads from its
   // operands.
   retval.addElement(doEnumeration(doPrecision(subval)));
   return(retval);
 }

 /**
  * Subtract is read-only; posting always returns an empty string.
  */
 public String doPost(int element) {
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
   // Children are taken from the sub chain, and compose returns without change when there is no
   // sub or when this entry still has a next.
   datapresentationlist list=value.getSub();
   if(list==null) { //there has been no work to do by this DataObject
     log.debug("501001", "Subtract");
     return;
   }
   if(value.getNext() != null) { //there has been no work to do by this DataObject
     log.debug("501002", "Subtract");
     return;
   }
   // The sub chain is detached and each node is unlinked as it is read, so the list is consumed
   // and cannot be composed twice.
   value.setSub(null);
   // The loop stops while list.getNext() is null, so the last node of the chain is never examined.
   while(list.getNext() != null) {
     datapresentationlist temp;
     temp=list.getNext();
     if(list.getDataObject() instanceof Subtrahend) {
       setSubrahend(((Subtrahend)list.getDataObject()).getValue());
     } else if(list.getDataObject() instanceof Minuend) {
       setMinuend(((Minuend)list.getDataObject()).getValue());
     } else if(list.getDataObject() != null) {
       log.debug("501003", "Subtract");
     }
     list.setSub(null);
     list.setNext(null);
     list=temp;
   }
 }
}
