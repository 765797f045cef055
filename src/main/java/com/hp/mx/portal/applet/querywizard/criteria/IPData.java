package com.hp.mx.portal.applet.querywizard.criteria;

import com.hp.mx.core.querymanager.criteria.CriteriaValue;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 *  IP data object. It handles an IP address (comprised of 4 IP fields) or
 *  an IP address range (comprised of 8 IP fields) Within a selected data
 *  mode, either IP address _or_ IP address range can be used.
 */
public class IPData extends BaseSRDataModel implements CriteriaValue {
	
	/**
	 * Slots 0-3 hold the from address and slots 4-7 the to address. The four-field constructor
	 * leaves slots 4-7 null and toIPNumber at 0.
	 */
	public String[] array = new String[8];
	private long fromIPNumber;
	private long toIPNumber;

	/**
	 * Creates an IP data object using IP address ranges
	 * 
	 * @param from1
	 *            String numerical data for field one in the first IP address
	 * @param from2
	 *            String numerical data for field two in the first IP address
	 * @param from3
	 *            String numerical data for field three in the first IP address
	 * @param from4
	 *            String numerical data for field four in the first IP address
	 * @param to1
	 *            String numerical data for field one in the second IP address
	 * @param to2
	 *            String numerical data for field two in the second IP address
	 * @param to3
	 *            String numerical data for field three in the second IP address
	 * @param to4
	 *            String numerical data for field four in the second IP address
	 */
	public IPData(String from1, String from2, String from3, String from4,
			String to1, String to2, String to3, String to4, int dataMode) {
		array[0] = new String(from1);
		array[1] = new String(from2);
		array[2] = new String(from3);
		array[3] = new String(from4);
		array[4] = new String(to1);
		array[5] = new String(to2);
		array[6] = new String(to3);
		array[7] = new String(to4);

		setSelectedDataMode(dataMode);

		// The fields are joined with dots and parsed back into one number, so both numbers follow
		// the fields given at construction.
		fromIPNumber = convertIP2No(array[0] + "." + array[1] + "." + array[2]
				+ "." + array[3]);
		toIPNumber = convertIP2No(array[4] + "." + array[5] + "." + array[6]
				+ "." + array[7]);
	}

	/**
	 * Creates an IP data object using IP addresses
	 * 
	 * @param from1
	 *            String numerical data for field one in the first IP address
	 * @param from2
	 *            String numerical data for field two in the first IP address
	 * @param from3
	 *            String numerical data for field three in the first IP address
	 * @param from4
	 *            String numerical data for field four in the first IP address
	 */
	public IPData(String from1, String from2, String from3, String from4,
			int dataMode) {
		array[0] = new String(from1);
		array[1] = new String(from2);
		array[2] = new String(from3);
		array[3] = new String(from4);

		setSelectedDataMode(dataMode);

		fromIPNumber = convertIP2No(array[0] + "." + array[1] + "." + array[2]
				+ "." + array[3]);
	}

	/**
	 * Retrieves the first IP field in the first IP address
	 * 
	 * @return String first IP field in the first IP address
	 */
	public String getFrom1() {
		return array[0];
	}

	/**
	 * Retrieves the second IP field in the first IP address
	 * 
	 * @return String second IP field in the first IP address
	 */
	public String getFrom2() {
		return array[1];
	}

	/**
	 * Retrieves the third IP field in the first IP address
	 * 
	 * @return String third IP field in the first IP address
	 */
	public String getFrom3() {
		return array[2];
	}

	/**
	 * Retrieves the fourth IP field in the first IP address
	 * 
	 * @return String fourth IP field in the first IP address
	 */
	public String getFrom4() {
		return array[3];
	}

	/**
	 * Retrieves the first IP field in the second IP address
	 * 
	 * @return String first IP field in the second IP address
	 */
	public String getTo1() {
		return array[4];
	}

	public int getTo1Int() {
		int rv = 0;
		try {
			rv = Integer.parseInt(array[4]);
		} catch (Exception ex) {
			// unparsable values count as 0
		}
		return rv;
	}

	/**
	 * Retrieves the second IP field in the second IP address
	 * 
	 * @return String second IP field in the second IP address
	 */
	public String getTo2() {
		return array[5];
	}

	/**
	 * Retrieves the third IP field in the second IP address
	 * 
	 * @return String third IP field in the second IP address
	 */
	public String getTo3() {
		return array[6];
	}

	/**
	 * Retrieves the fourth IP field in the second IP address
	 * 
	 * @return String fourth IP field in the second IP address
	 */
	public String getTo4() {
		return array[7];
	}

	/**
	 * Retrieves the numerical value of the IPData object. If the IPData object
	 * is using an IP address range, the numerical value of the first IP address
	 * field is returned
	 * 
	 * @return long numerical value of the first IP address
	 */
	public long getFromIPNumber() {
		return this.fromIPNumber;
	}

	/**
	 * Retrieves the numerical value of the IPData object. If the IPData object
	 * is using an IP address range, the numerical value of the second IP
	 * address field is returned
	 * 
	 * @return long numerical value of the second IP address
	 */
	public long getToIPNumber() {
		return this.toIPNumber;
	}

	public long getIPNumber() {
		return this.fromIPNumber;
	}

	public boolean getIsParent() {
		return false;
	}

	/**
	 * Returns the string representation of the data object.
	 * 
	 * @return String String representation of the IPData object
	 */
	public String toString() {
		String ts = null;

		// modes: 16 between, 12 greater, 13 less
		if (getSelectedDataMode() == 16) {
			// When both ends are equal, the range is shown as a single address.
			if (getFromIPNumber() == getToIPNumber()) {
				ts = new String("IP addresses = " + array[0] + "." + array[1]
						+ "." + array[2] + "." + array[3]);
			} else {
				ts = new String(array[0] + "." + array[1] + "." + array[2]
						+ "." + array[3] + "-" + array[4] + "." + array[5]
						+ "." + array[6] + "." + array[7]);
			}
		}

		else if (getSelectedDataMode() == 12) {
			ts = new String("IP addresses > " + array[0] + "." + array[1] + "."
					+ array[2] + "." + array[3]);
		}

		else if (getSelectedDataMode() == 13) {
			ts = new String("IP addresses < " + array[0] + "." + array[1] + "."
					+ array[2] + "." + array[3]);
		}

		return ts;
	}

	/**
	 * Converts the string representation of the IPData object into the
	 * numerical format
	 * 
	 * @param addressString
	 *            String string representation of the IPData object
	 * @return long numerical value of the string representation of the IPData
	 *         object
	 */
	private long convertIP2No(String addressString) {

		long[] longBuffer = new long[4];

		StringTokenizer ipAddressTokened = new StringTokenizer(addressString,
				".");

		try {
			for (int i = 0; i < 4; i++) {
				String stringValue = ipAddressTokened.nextToken();
				// A non-numeric field throws NumberFormatException, which is not caught here. Only
				// a shortage of tokens falls back to 0.
				Long tempLong = new Long(stringValue);
				longBuffer[i] = tempLong.longValue();
			}
		} catch (NoSuchElementException e) {
			System.out.println("Trouble Converting: " + e);
			for (int x = 0; x < 4; x++) {
				longBuffer[x] = 0;
			}
		}

		long addressInLongForm = (longBuffer[0] << 24) + (longBuffer[1] << 16)
				+ (longBuffer[2] << 8) + (longBuffer[3] << 0);

		return addressInLongForm;
	}

	/**
	 * IPData constructor. Initializes IP address string.
	 */
	public IPData(String s) {
		// will throw exceptions..

		setData(s);
	}

	/**
	 * Set string data into object. (OpenView format): A single dotted IP
	 * number or an IP range of two dotted IP numbers separated by
	 * BETWEEN_DELIMITER.
	 */
	protected void setData(String s) {
		String[] strArray = new String[8];
		// Resets all eight slots to "000" first, so a missing to address reads as 0.0.0.0.
		setEmpty();

		// Splits on "-" into at most two addresses. A third address would start at slot 8 and
		// overflow the array.
		StringTokenizer ipRange = new StringTokenizer(s, BETWEEN_DELIMITER);

		// The tokenizer is never null, so the else branch does not run.
		if (ipRange != null) {
			int x = 0;
			int destPosition = 0;

			while (((ipRange.hasMoreElements()))) {
				String[] tmpArray = convertStringToArray(ipRange.nextToken());

				// Copies all four slots even when the address did not have exactly four fields.
				// Those slots then hold null, and "null" ends up in the dotted string.
				System.arraycopy(tmpArray, 0, array, destPosition,
						tmpArray.length);

				destPosition += 4;
			}

			fromIPNumber = convertIP2No(array[0] + "." + array[1] + "."
					+ array[2] + "." + array[3]);
			toIPNumber = convertIP2No(array[4] + "." + array[5] + "." + array[6]
					+ "." + array[7]);
		} else {
			String[] tmpArray = convertStringToArray(s);
			System.arraycopy(tmpArray, 0, array, 0, tmpArray.length);
			fromIPNumber = convertIP2No(array[0] + "." + array[1] + "."
					+ array[2] + "." + array[3]);
		}
	}

	/**
	 * Resets string representation to "000"
	 */
	protected void setEmpty() {
		for (int i = 0; i < 8; i++) {
			array[i] = new String("000");
		}
	}

	public boolean isRangeValid() {

		if (getSelectedDataMode() == 16) {
			if (getFromIPNumber() > getToIPNumber())
				return false;

			// A to address whose first octet is 0, for example the "000" default, is rejected as a
			// range end.
			if (getTo1Int() == 0) {
				return false;
			}

		}

		return true;
	}

	/**
	 * @return Always INPUT_OK.
	 */
	public int isInputOK() {
		return INPUT_OK;
	}

	/**
	 * toString for a single value object simply returns the value string
	 * 
	 * @return the value as a string
	 */

	public String getValueString() {
		StringBuffer ipRangeBuffer = new StringBuffer();

		ipRangeBuffer.append(array[0]);
		ipRangeBuffer.append(".");
		ipRangeBuffer.append(array[1]);
		ipRangeBuffer.append(".");
		ipRangeBuffer.append(array[2]);
		ipRangeBuffer.append(".");
		ipRangeBuffer.append(array[3]);

		// The "-to" part is only written for a real range, which mirrors toString.
		if ((getSelectedDataMode() == 16)
				&& (getFromIPNumber() != getToIPNumber())) {
			ipRangeBuffer.append(BETWEEN_DELIMITER);
			ipRangeBuffer.append(array[4]);
			ipRangeBuffer.append(".");
			ipRangeBuffer.append(array[5]);
			ipRangeBuffer.append(".");
			ipRangeBuffer.append(array[6]);
			ipRangeBuffer.append(".");
			ipRangeBuffer.append(array[7]);
		}

		String ts = ipRangeBuffer.toString();

		return ts;

	}

	/**
	 * Checks if a read-only mode is selected from the read-only menu
	 * 
	 * @return boolean is using read-only mode
	 */
	public boolean hasMode() {
		return super.hasMode();
	}

	/**
	 * Gets the Mode based on selected read-only mode menu item
	 * 
	 * @return int read-only field int
	 */
	public int getMode() {
		return getSelectedDataMode();
	}

	/**
	 * Gets read-only string based on selected read-only mode menu item
	 * 
	 * @return String read-only field string
	 */
	public String getModeString() {
		return super.getModeString();
	}

	public String[] convertStringToArray(String ipAddress) {
		String[] strArray = new String[4];

		StringTokenizer sToken = new StringTokenizer(ipAddress, ".");

		int i = 0;
		if (sToken != null) {
			// An address without exactly four dot-separated tokens gives four nulls rather than
			// partial data.
			if (sToken.countTokens() == 4) {
				while (sToken.hasMoreTokens()) {
					String token = new String(sToken.nextToken());
					strArray[i++] = token;
				}
			}
		}
		return strArray;
	}
}
