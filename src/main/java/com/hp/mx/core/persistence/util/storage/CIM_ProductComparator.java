package com.hp.mx.core.persistence.util.storage;

import com.hp.mx.core.persistence.databean.CIM_Product;

import java.util.Comparator;

/**
 * Orders the CIM_Product beans of a device so that the one to show comes first: products that
 * carry more of name, vendor, version and identifying number before those with less, then by
 * name, vendor and version (missing values last), then by LUID, so the order does not depend on
 * the order the beans were read in.
 */
public class CIM_ProductComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		CIM_Product p1 = (CIM_Product) o1;
		CIM_Product p2 = (CIM_Product) o2;
		// Each count is 0 to 4, so the difference cannot overflow; p1 with 3 values and p2 with 1
		// gives -2, putting p1 first.
		int c = filled(p2) - filled(p1);
		if (c == 0) {
			c = compareNullsLast(p1.getName(), p2.getName());
		}
		if (c == 0) {
			c = compareNullsLast(p1.getVendor(), p2.getVendor());
		}
		if (c == 0) {
			c = compareNullsLast(p1.getVersion(), p2.getVersion());
		}
		if (c == 0) {
			// Last tie-break, so two products differ unless they share a LUID.
			c = compareNullsLast(p1.getProduct_LUID(), p2.getProduct_LUID());
		}
		return c;
	}

	/**
	 * The number of descriptive values the product has (blank values don't count).
	 */
	private static int filled(CIM_Product p) {
		return present(p.getName()) + present(p.getVendor()) + present(p.getVersion())
			+ present(p.getIdentifyingNumber());
	}

	private static int present(String value) {
		// A value of spaces only counts as missing.
		return (value != null && value.trim().length() > 0) ? 1 : 0;
	}

	private static int compareNullsLast(Comparable a, Comparable b) {
		if (a == null) {
			// Null sorts after any value; two nulls are equal.
			return (b == null) ? 0 : 1;
		}
		return (b == null) ? -1 : a.compareTo(b);
	}
}
