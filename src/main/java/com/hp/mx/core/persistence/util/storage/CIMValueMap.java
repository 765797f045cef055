package com.hp.mx.core.persistence.util.storage;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Maps integer values to string values.
 * Works similarly to the CIM Value Map qualifier in CIM.
 */
public class CIMValueMap {
	/* list of known values without ranges */
	protected HashMap<Integer, String> knownValues;
	
	/* list of known values with ranges */
	protected HashMap<ValueRange, String> knownValueRanges;

	/**
	 * Constructor that accepts a string array containing the value maps, and another string
	 * array containing the value strings
	 * @param valueMap	list of value maps, e.g., 0, 1, 2..5
	 * @param values		list of values that corresponds to the map array
	 */
	public CIMValueMap(String[] valueMap, String[] values) {
		this.knownValues = new HashMap<Integer, String>(valueMap.length);
		this.knownValueRanges = new HashMap<ValueRange, String>();

		for(int i = 0; i < valueMap.length; i++) {
			if(valueMap[i].indexOf("..") < 0) {
				// A plain entry must parse as an integer, or NumberFormatException escapes the
				// constructor.
				this.knownValues.put(new Integer(valueMap[i]), values[i]);
			} else {
				// "2..5" splits into "2" and "5", giving the inclusive range 2 to 5.
				String[] range = valueMap[i].split("\\.\\.");					// "." in String.split is interpreted as regexp
				ValueRange r = new ValueRange(Integer.parseInt(range[0]), Integer.parseInt(range[1]));
				// values must be at least as long as valueMap; a later duplicate plain key
				// overwrites the earlier one.
				this.knownValueRanges.put(r, values[i]);
			}	
		}
	}

	/**
	 * Define a simple range of values for a CIM value map
	 */
	protected class ValueRange {
		int firstValue;
		int lastValue;

		public ValueRange(int firstValue, int lastValue) {
			this.firstValue = firstValue;
			this.lastValue = lastValue;
		}

		/**
		 * Both ends are inclusive, so a range like 3..3 matches just 3.
		 */
		public boolean isInRange(int value) {
			return (value >= this.firstValue && value <= this.lastValue);
		}
	}

	/**
	 * Retrieves the value corresponding to the index provided.  If not found, returns null
	 * @param index	index to the value array
	 * @return			associated value, or null
	 */
	public String getValue(int index) {
		// first check for a non-range value
		String value = this.knownValues.get(new Integer(index));

		// if not present, then scan the range list
		if(value == null) {
			// Exact keys win over ranges; among overlapping ranges, HashMap iteration order
			// decides which one is returned.
			Iterator itr = this.knownValueRanges.keySet().iterator();

			while(itr.hasNext()) {
				ValueRange vr = (ValueRange) itr.next();
				if(vr.isInRange(index)) {
					value = this.knownValueRanges.get(vr);
					break;
				}
			}
		}

		return value;
	}

}
