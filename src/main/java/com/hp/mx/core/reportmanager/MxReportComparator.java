package com.hp.mx.core.reportmanager;

import java.util.Comparator;

/**
 *  Comparator for reports. It is used to sort reports
 *	by their display order.
 *
 */
public class MxReportComparator implements Comparator {

      /**
       * Compare
       * @param group1 Report 1 to determine if it precedes Report 2
       * @param group2 Report 2
       * @return 1 if Report 1 has the higher display order, or the same order
       *         and a name sorting after Report 2's name; 0 if both order and
       *         name are equal; otherwise -1
       */
      public int
      compare( java.lang.Object group1, java.lang.Object group2 ) {

            MxReport report1 = (MxReport) group1;
            MxReport report2 = (MxReport) group2;
            // A higher display order sorts later; with equal orders, names are compared with
            // case-sensitive String.compareTo.
            if (report1.getDisplayOrder() > report2.getDisplayOrder()) {
                  return(1);
            } else if (report1.getDisplayOrder() ==
                         report2.getDisplayOrder()) {
                  int nameCompare = report1.getNameString().
                            compareTo(report2.getNameString());
                  if (nameCompare > 0) {
                        return( 1);
                  } else if (nameCompare == 0) {
                        return( 0);
                  } else {
                        return( -1);
                  }
            } else {
                  return( -1);
            }
      }
      
      /**
       *  Returns whether the specified object is this comparator; for
       *  objects of other classes, the result of asking the specified object
       *  whether it equals this comparator.
       *  @param obj  the object to compare this comparator with
       *  @return  obj == this for comparators of this class, otherwise
       *           the result of obj.equals(this)
       */
      public boolean
      equals(Object obj) {
            // Equality with other classes is delegated to the argument, so a null
            // argument throws NullPointerException.
            return (obj instanceof MxReportComparator) ? (obj == this)
                                                       : obj.equals(this);
      }      
      
}
