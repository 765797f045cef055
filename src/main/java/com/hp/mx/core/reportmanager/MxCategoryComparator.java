package com.hp.mx.core.reportmanager;

import java.util.Comparator;

public class MxCategoryComparator implements Comparator {

    /**
     * Ties on display order fall back to name order; equal names give 0.
     */
    public int compare(Object group1, Object group2) {

		MxCategory cat1 = (MxCategory)group1;
		MxCategory cat2 = (MxCategory)group2;

		if (cat1.getDisplayOrder() > cat2.getDisplayOrder()) {
			return 1;
		} else if(cat1.getDisplayOrder() == cat2.getDisplayOrder()) {
			return cat1.getNameString().compareTo(cat2.getNameString());
		} else {
			return -1;
	    	}
    	}

    public boolean equals(Object obj) {
	return this == obj;
    }
}
