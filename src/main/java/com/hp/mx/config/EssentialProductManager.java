package com.hp.mx.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This is a singleton class for holding the complete list of essential products for MX.
 */
public class EssentialProductManager {

   private static EssentialProductManager ourEssentialProductManager = null;
   /**
    * The list is static, so every manager instance sees the same list, and it starts empty until
    * setEssentialList is called.
    */
   private static ArrayList myEssentialList = new ArrayList();

   /** Returns a reference to the default EssentialProductManager object. */
   public static synchronized EssentialProductManager getDefaultManager() {

       if (null == ourEssentialProductManager) {
           ourEssentialProductManager = new EssentialProductManager();
       }
       return (ourEssentialProductManager);
   }

    /**
     * Returns EssentialList.
     * @return The Arraylist of EssentialProducts currently known.
    */
    public ArrayList getEssentialList() {
        return myEssentialList;
    }



	/**
     * Set the Essentials list. This list is sorted as well using
     * a custom comparator found in this class, lowest priority number first.
     * @param newList. This is a collection (ArrayList) of EssentialProducts to set as
     * the current list of essentials.  All the prior list is overwritten.
     */

    public void setEssentialList(ArrayList newList) {
    // sort so that the first element has the lowest priority number and the
    // last element the largest.
    Collections.sort(newList, new EssentialsComparator());
	myEssentialList = newList;
	}
	
	
    /**
     * Clear the Essentials list.
     */

    public void clearEssentialList() {
	// Clears the list held at this moment, which may be a list a caller passed in earlier.
	myEssentialList.clear();
    }



    /**
     * A custom comparator to sort this collection in order of priority.
     */
	public class EssentialsComparator implements Comparator {
		/**
		 * Sorts in ascending priority: 1 comes before 1000. Subtracting the two priorities can
		 * overflow when the values are far apart. Any non-product element makes the result -1
		 * whichever way round it is compared.
		 */
		public int compare (Object object1, Object object2) {
				if (object1 instanceof EssentialProduct && object2 instanceof EssentialProduct) {
					int priorityOne = ((EssentialProduct)object1).getPriority();
					int priorityTwo = ((EssentialProduct)object2).getPriority();
					return (priorityOne - priorityTwo);
				} else return -1;
		}
	}


}
