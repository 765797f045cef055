/*
 * Holds the names of a table and its key column, the names of a second "contains" table and its
 * key, and three flags: isMust, zeroOk and numberKey. Values are set only through the constructors
 * and read back through the getters, since no setters exist.
 */
package com.hp.mx.core.repository;

class MxTableDependence {

   private String myTable;
   private String myKey;
   private String myContainsTable;
   private String myContainsKey;
   private boolean myIsMust;
   private boolean myZeroOk;
   private boolean myNumberKey = false;

   /**
    * Leaves every name null and every flag false.
    */
   MxTableDependence() {
   }
    
    
   /**
    * zeroOk and numberKey are both set to false in this form.
    */
   MxTableDependence(String table, String key, String containsTable, String containsKey,
                   boolean isMust) {
      
            myTable = table;
            myKey = key;
            myContainsTable = containsTable;
            myContainsKey = containsKey;
            myIsMust = isMust;       
            myZeroOk = false;
            myNumberKey = false;

   }    
   /**
    * Takes an explicit zeroOk; numberKey stays false, and only the seven-argument form can set it.
    */
   MxTableDependence(String table, String key, String containsTable, String containsKey,
                  boolean isMust, boolean zeroOk) {

            myTable = table;
            myKey = key;
            myContainsTable = containsTable;
            myContainsKey = containsKey;
            myIsMust = isMust;       
            myZeroOk = zeroOk;
            myNumberKey = false;

   }
   
   MxTableDependence(String table, String key, String containsTable, String containsKey,
                   boolean isMust, boolean zeroOk, boolean isNumberKey) {
      
            myTable = table;
            myKey = key;
            myContainsTable = containsTable;
            myContainsKey = containsKey;
            myIsMust = isMust;       
            myZeroOk = zeroOk;
            myNumberKey = isNumberKey;

   }

   public String getTableName(){
      return myTable;     
   }
   String getKeyName() {
      return myKey;     
   }  
   String getContainsTableName() {
      return myContainsTable;     
   }  
   String getContainsKey() {
      return myContainsKey;     
   }   
   boolean isMust() {
      return myIsMust;     
   }  
   boolean isZeroOk() {
      return myZeroOk;     
   } 
   boolean isNumberKey(){
      return myNumberKey;        
   } 
}
