package com.hp.mx.core.nodemanager;

import java.util.Comparator;

/**
 * Compares two device status sources to determine their relative values.
 * If the sources are in the same column, the heavier one will be
 * considered less than the lighter one. This way, worse values are sorted
 * first. 
 */
public class StatusSourceComparator
   implements Comparator
{


  /**
   * Compares two device status sources to determine their relative values.
   * If the sources are in the same column, the heavier one will be
   * considered less than the lighter one. This way, worse values are sorted
   * first. 
   *
   * @param   obj1   the first object to be compared.
   * @param   obj2   the second object to be compared.
   * @return  a negative integer, zero, or a positive integer as the
   *          first argument is less than, equal to, or greater than the
   *          second.
   */
  public int compare(Object obj1, Object obj2)
  {

    DeviceStatusSource statusSource1 = (DeviceStatusSource) obj1;
    DeviceStatusSource statusSource2 = (DeviceStatusSource) obj2;

    // If either source has no show status, the pair compares equal, so these sources keep no
    // column or weight order.
    if ((statusSource1.getShowStatus() == null) ||
        (statusSource2.getShowStatus() == null)) {

      return 0;
    }

    int nColPos1;
    String szColPos1 = statusSource1.getColPos();
    // A missing column or "append", in any case, maps to 999, placing it after numbered columns,
    // for example "3" before "append".
    if ((szColPos1 == null) ||
        (szColPos1.compareToIgnoreCase("append") == 0)) {
      nColPos1 = 999;
    }
    else {
      // A column that is neither a number nor "append" throws NumberFormatException out of the
      // sort.
      nColPos1 = Integer.parseInt(szColPos1);
    }

    int nColPos2;
    String szColPos2 = statusSource2.getColPos();
    if ((szColPos2 == null) ||
        (szColPos2.compareToIgnoreCase("append") == 0)) {
      nColPos2 = 999;
    }
    else {
      nColPos2 = Integer.parseInt(szColPos2);
    }
    
    if (nColPos1 < nColPos2) return -1;
    if (nColPos1 > nColPos2) return 1;
    if (nColPos1 != nColPos2) return 0;

    int nWeight1;
    String szWeight1 = statusSource1.getWeight();


    // A missing weight counts as 0, the lightest value.
    if (szWeight1 == null) {
      nWeight1 = 0;
    }
    else {
      nWeight1 = Integer.parseInt(szWeight1);
    }

    int nWeight2;
    String szWeight2 = statusSource2.getWeight();


    if (szWeight2 == null) {
      nWeight2 = 0;
    }
    else {
      nWeight2 = Integer.parseInt(szWeight2);
    }

    // The order is reversed so heavier sources come first; weights 5 and 2 sort 5 first.
    if (nWeight1 < nWeight2) return 1;
    if (nWeight1 > nWeight2) return -1;
    if (nWeight1 != nWeight2) return 0;

    return 0;
    
  }

  /**
   * Just a stub, required by the compare interface.
   *
   * @param   obj   the object to be compared.
   * @return  true if these two objects are equivalent.
   */
  @Override
  public boolean equals(Object obj) {
    
    // Only identity counts as equal; two separate comparators are never equal.
    return obj == this;

  }

}
