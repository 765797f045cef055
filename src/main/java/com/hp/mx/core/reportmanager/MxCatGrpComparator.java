package com.hp.mx.core.reportmanager;

import java.util.Comparator;

public class MxCatGrpComparator implements Comparator {

    /**
     * Never returns 0, so groups with equal display order are not treated as equal.
     */
    public int compare(Object group1, Object group2) {
		if (((MxCategoryGroup) group1).getDisplayOrder() > ((MxCategoryGroup) group2).getDisplayOrder()) {
			return 1;
		} else {
			return -1;
	    	}
    	}

    public boolean equals(Object obj) {
	return obj.equals(this);
    	}

}
