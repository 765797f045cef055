/*
 * Orders category groups by ascending display order; both arguments must be MxCategoryGroup
 * instances.
 */
package com.hp.mx.core.reportmanager;

import java.util.Comparator;

public class MxCatGrpComparator implements Comparator {

    /**
     * Groups with equal display order compare as 0.
     */
    public int compare(Object group1, Object group2) {
		// Integer.compare cannot overflow, unlike subtracting the two orders.
		return Integer.compare(((MxCategoryGroup) group1).getDisplayOrder(), ((MxCategoryGroup) group2).getDisplayOrder());
    	}

    public boolean equals(Object obj) {
	return this == obj;
    	}

}
