/*
 * Pairs one polled item with its category, with equality and hashing taken from the item's poll id
 * only.
 */
package com.hp.mx.core.tools.datacollection;

/**
 * class DCPolledEntryInfo pairs one polled item with the category it belongs to.
 */

public class DCPolledEntryInfo
{
   private DCPolledItems onePolledEntry;
   private DCCategories theCategoryForTheItem;

   public DCPolledEntryInfo(DCPolledItems polledItem, DCCategories theCategory)
      {
      onePolledEntry = polledItem;
      theCategoryForTheItem = theCategory;
      
      }

   public DCPolledItems getThePolledItem()
      {
      return onePolledEntry;
      }

   public DCCategories getThePolledCat()
      {
      return theCategoryForTheItem;
      }

   /**
    * The category is ignored, so pairs for the same poll id are equal even if their categories
    * differ; a null polled item makes equals, hashCode and toString throw.
    */
   public boolean equals(Object obj)
      {
      if (obj instanceof DCPolledEntryInfo)
         {
         DCPolledEntryInfo cmp = (DCPolledEntryInfo)obj;

         if (cmp.getThePolledItem().getPollId() == onePolledEntry.getPollId())
            return true;
         }

      return false;
      }


   public int hashCode()
      {
      return onePolledEntry.getPollId();
      }

   public String toString()
      {
      return " ID "+ onePolledEntry.getPollId() + " OID " + 
                 onePolledEntry.getSNMPOid() + " handler " + 
                 onePolledEntry.getHandlerClass();
      }

}
