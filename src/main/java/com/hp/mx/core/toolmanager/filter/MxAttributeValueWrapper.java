/*
 * Adapts a node to the filter's attribute-value interface, deciding whether its attribute values
 * satisfy an operator and an expected value. Values come from getValue, which reads the node's
 * attribute and falls back to protocol support for protocol names. passes turns a single string
 * into a one-element list and tests each value, comparing version attributes through a shared
 * comparator and handing not-equals to notEquals. isDefined uses the same lookup.
 */
package com.hp.mx.core.toolmanager.filter;

import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MxAttributeValueWrapper implements MxAttributeValue
{

   private static final DebugSubsystem DEBUG = new DebugSubsystem(MxAttributeValueWrapper.class);
   
   private MxNode myNode;
   
   /**
    * Shared by all instances; it orders version strings so that EQ, GE, LT and NEQ on version
    * attributes compare by version rather than by text.
    */
   private static Comparator ourVersionComparator = new MxVersionComparator();
   
   /**
    * Constructor 
    * @param node The MxNode to wrap
    */
   public MxAttributeValueWrapper(final MxNode node)
   {
      myNode = node;
   }
   
   public MxObjectID getNodeID()
   {
      return myNode.getObjectID();
   }

   /**
    * A value passes when any non-empty value in the list satisfies the operator, and the loop
    * stops at the first match. If nothing matches, the result comes from the last non-empty value
    * tested. If every value is null or empty, the default stands. Example: ["Linux","HP-UX"] with
    * CONTAINS "ux" matches "linux" and returns true.
    */
   public boolean passes(final String attribute, final MxFilterOperator_t operator, 
                         final String expectedValue, final boolean valueRequired) 
   {
      final String METHOD_NAME = "passes(String,MxFilterOperator_t,String,boolean)";

      Object attrObj = getValue(attribute);
      List attrList = null;
      // An undefined attribute passes unless a value is required.
      boolean result = valueRequired ? false : true;
      
      if ( attrObj instanceof String ) {
         attrList = new ArrayList(1);
         attrList.add(attrObj);
      } else {
         // Any value that is not a String is taken to be a List of strings.
         attrList = (List) attrObj;
      }
      
      if ( attrList != null )
      {
         String value = null;
         Iterator iter = attrList.iterator();
         
         while ( iter.hasNext() ) {
            value = (String) iter.next();
            
            if ( value != null && value.length() > 0 )
            {
               if (operator == MxFilterOperator_t.OPERATOR_CONTAINS)
               {
                  assert(operator == MxFilterOperator_t.OPERATOR_CONTAINS);
                  result = value.toLowerCase().indexOf(expectedValue.toLowerCase()) > -1;
               }
               else if (operator == MxFilterOperator_t.OPERATOR_NOT_CONTAINS) {
                  assert(operator == MxFilterOperator_t.OPERATOR_NOT_CONTAINS);
                  
                  // NOT_CONTAINS checks the whole list at once and returns. A true result means
                  // that no value contains the expected text, ignoring case.
                  Iterator iter2 = attrList.iterator();
                  String valueRetrieved = "";
                  result = true;
                  final String expectedValueLowerCase = expectedValue.toLowerCase();
                  while (iter2.hasNext())
                  {
                     valueRetrieved = ((String) iter2.next()).toLowerCase();
                     result &= (valueRetrieved.indexOf(expectedValueLowerCase) == -1);
                  }
                  return result;
               }
               else if (isVersion(attribute)) {
                  int compareResult = ourVersionComparator.compare(value, expectedValue);
                  if (operator == MxFilterOperator_t.OPERATOR_EQ)
                  {
                     result = compareResult == 0;
                  }
                  else if (operator == MxFilterOperator_t.OPERATOR_GE)
                  {
                     result = compareResult >= 0;
                  }
                  else if (operator == MxFilterOperator_t.OPERATOR_LT)
                  {
                     result = compareResult < 0;   
                  }
                  else if (operator == MxFilterOperator_t.OPERATOR_NEQ) {
                    result = compareResult != 0;
                  }
                  else
                  {
                     DEBUG.log("Unknown operator: " + operator.toString());
                  }
               }
               else if (operator == MxFilterOperator_t.OPERATOR_EQ)
               {
                  assert(operator == MxFilterOperator_t.OPERATOR_EQ);
                  // EQ on ordinary attributes is case-sensitive, unlike CONTAINS and NEQ.
                  result = value.equals(expectedValue);
               }
               else if (operator == MxFilterOperator_t.OPERATOR_NEQ)
               {
                  assert(operator == MxFilterOperator_t.OPERATOR_NEQ);
                  result = notEquals(attrList, expectedValue);
                  return result;
               }
               
               if (result)
               {
                  break;
               }
            }
            
         } // while there are more elements in the value list
       
      }
      
     
      return result;
   }
   
   /**
    * Returns false at the first value that equals expectedValue ignoring case, otherwise true. For
    * example, ["ProLiant"] with "proliant" gives false.
    */
   public boolean notEquals(List valueSet, String expectedValue)
   {
     final String METHOD_NAME = "contains(TreeSet,String)";
     DEBUG.enter(METHOD_NAME);
     
     boolean result = true;
     Iterator iter = valueSet.iterator();
     String valueRetrieved = "";
     while (iter.hasNext())
     {
        valueRetrieved = (String) iter.next();
        if (valueRetrieved.equalsIgnoreCase(expectedValue))
        {    
           result &= false;
           return result;
        }
     }
     result &= true;
     DEBUG.exit(METHOD_NAME);
     return result;
   }
   
   
   /**
    * Protocol names count as defined when the node reports protocol support for them.
    */
   public boolean isDefined(final String attribute)
   {
      return getValue(attribute) != null;
   }
   
   private static boolean isVersion(String attribute) {
      final String METHOD_NAME = "isVersion(String)";
      
      return MxNode.isVersion(attribute);  
   }
   
   private Object getValue(final String name)
   {
     final String METHOD_NAME = "getValue(String)";
      
      // Node attributes take precedence. Protocol support is consulted only when the attribute is
      // null and the name maps to a known protocol.
      Object value = myNode.getAttribute(name);
      if (null == value)
      {
        if (MgmtProtoType_t.getProto(name) != null)
        {
          value = myNode.getProtocolSupport(name);
        }
      }
      return value;
   }
   
   
   
}
