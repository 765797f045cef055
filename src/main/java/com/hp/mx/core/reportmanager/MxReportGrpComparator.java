/*
 * Orders report groups by ascending display order, which is how listObjects sorts them. Both
 * arguments must be MxReportGroup instances.
 */
package com.hp.mx.core.reportmanager;

import java.util.Comparator;

/**
 *
 * Compares two MxReportGroup objects - used for sorting.
 *
 *
 */
public class MxReportGrpComparator implements Comparator {
    public int compare(Object group1, Object group2) {
        return Integer.compare(((MxReportGroup)group1).getDisplayOrder(), ((MxReportGroup)group2).getDisplayOrder());
    }

    public boolean equals(Object obj){
        return obj == this || (!(obj instanceof MxReportGrpComparator) && obj.equals(this));
    }
}
