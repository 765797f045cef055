package com.hp.mx.core.reportmanager;

import java.util.Comparator;

public class MxCategoryComparator implements Comparator {

    /**
     * Ties on display order fall back to name order; equal names still give -1, so 0 is never
     * returned.
     */
    public int compare(Object group1, Object group2) {

		MxCategory cat1 = (MxCategory)group1;
		MxCategory cat2 = (MxCategory)group2;

		if (cat1.getDisplayOrder() > cat2.getDisplayOrder()) {
			return 1;
		} else if(cat1.getDisplayOrder() == cat2.getDisplayOrder()) {
			if(cat1.getNameString().compareTo(cat2.getNameString())>0)
				return 1;
			else return -1;
		} else {
			return -1;
	    	}
    	}

    public boolean equals(Object obj) {
	return obj.equals(this);
    }
}
