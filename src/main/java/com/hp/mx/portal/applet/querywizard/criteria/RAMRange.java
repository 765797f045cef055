package com.hp.mx.portal.applet.querywizard.criteria;

import com.hp.mx.core.querymanager.criteria.CriteriaValue;

/**
 * A single RAM range data model.
 *
 *
 */
public class RAMRange extends BaseSRDataModel implements CriteriaValue {
    //  serial version needs to be updated whenever this class is modified.
    static final long serialVersionUID = 6907888572437732448L;

    public String srFromText;
    public String srToText;
    
    public RAMRange(String from, String to, int dataMode) {
        // zeroTrim parses the text as a long, so a non-numeric or null value throws here, before
        // isInputOK can report it. For example, "007" is stored as "7".
        srFromText = zeroTrim(from);
        srToText = zeroTrim(to);
        setSelectedDataMode(dataMode);
    }

    /**
     * Sets only the single value; srToText stays null, so the mode-16 paths must not be used with
     * this constructor.
     */
    public RAMRange(String mBytes, int dataMode) {
        srFromText = zeroTrim(mBytes);
        setSelectedDataMode(dataMode);
    }

    /**
     * override toString to print stuff useful for debugging.
     * @return The class as a string.
     */
    public String toString() {
        String ts = null;

        // Screen for "BETWEEN" mode
        if (getSelectedDataMode() == 16) {
            // Compares the values numerically. After zeroTrim the text forms also match, so "5"
            // and "5" print as "Memory = 5".
            long fromNum = Long.parseLong(srFromText);
            long toNum = Long.parseLong(srToText);
            if (fromNum == toNum) {
                ts = new String("Memory = " + srFromText);
            } else {
                ts = new String("Memory from " +
                    srFromText + " MB to " + srToText + " MB");
            }
        }

        // Is it greater?
        else if (getSelectedDataMode() == 12) {
            ts = new String("Memory > " + srFromText + " MB");
        }

        // Is it less?
        else if (getSelectedDataMode() == 13) {
            ts = new String("Memory < " + srFromText + " MB");
        }

        return ts;
    }

    /**
     * Return the From field's data
     *
     * @return From Data
     */
    public String getFromField() {
        return srFromText;
    }

    /**
     * Return the To field's data
     *
     * @return To Data
     */
    public String getToField() {
        return srToText;
    }

    /**
     * Return this data class's data
     *
     * @return Data
     */
    public String getDataField() {
        return srFromText;
    }
    
    /**
     * Convert the field from MB to KB (x 1024).
     */
    public String getDBDataText() {
        return getKBString(getDataField());
    }

    /**
     * Convert the field from MB to KB (x 1024).
     */
    public String getDBFromText() {
        return getKBString(getFromField());
    }

    /**
     * Convert the field from MB to KB (x 1024).
     */
    public String getDBToText() {
        return getKBString(getToField());
    }

    /**
     * Convert the field from MB to KB (x 1024).
     */
    public String getKBString(String text) {
        Long        it = new Long(text);
        long        num = it.longValue();
        // Converts MB to KB. For example, 4 becomes 4096. Very large values overflow the long
        // without any error.
        num *= 1024;
        String      d = Long.toString(num);

        return d;
    }

    /**
     * for simple comparisons, return FALSE.
     */
    public boolean getIsParent() {
        return false;
    }

    /**
     * Returns false if from field data is greater than to data (if using between)
     * or if both are zero.
     * @return validity of range
     */    
    public boolean isRangeValid() {
        String fromData = null;
        String toData = null;

        // this check is only needed if the "BETWEEN" mode was selected
        if (getSelectedDataMode() == 16) {
            Long tempFrom = new Long(getFromField());
            Long tempTo = new Long(getToField());

            // A 0-0 range is rejected even though its order is valid.
            if ((tempFrom.longValue() == 0) && (tempTo.longValue() == 0)) {
                return false;
            }
            
            if (tempFrom.longValue() > tempTo.longValue()) {
                return false;
            }
        }
        return true;

    }

    /**
     * Returns INPUT_OK (0) if the input field(s) has valid value(s).
     * 
     * @return int: INPUT_OK if the input fields are okay; FROM_FIELD_INVALID
     * or TO_FIELD_INVALID for a bad range field; INPUT_INVALID otherwise.
     * @see #isRangeValid
     */
    public int isInputOK() {
        String      fromData = null;
        String      toData = null;
        Long        tempNum;


        if (getSelectedDataMode() == 16) {
            fromData = getFromField();
            toData = getToField();

            // These empty checks can only matter if the fields were set after construction, since
            // zeroTrim already parses the values.
            if (fromData.equals("")) {
                return FROM_FIELD_INVALID;
            }

            if (toData.equals("")) {
                return TO_FIELD_INVALID;
            }

            try {
                tempNum = new Long(getFromField());
            } catch (Exception ex) {
                return FROM_FIELD_INVALID;
            }

            try {
                tempNum = new Long(getToField());
            } catch (Exception ex) {
                return TO_FIELD_INVALID;
            }
        } else {
            fromData = getDataField();

            if (fromData.equals("")) {
                return INPUT_INVALID;
            }

            try {
                tempNum = new Long(getDataField());
            } catch (Exception ex) {
                return INPUT_INVALID;
            }

            //  Additional check to prevent any 0 or negative values
            if (getSelectedDataMode() == 13) {
                if (tempNum.longValue() <= 0) {
                    return INPUT_INVALID;
                }
            }
        }

        return INPUT_OK;
    }

    /**
     * Normalizes a numeric string, e.g. by dropping leading zeros.
     * @return the normalized number as a string.
     */
    private String zeroTrim(String value) {
        Long lValue = new Long (value);
        
        return lValue.toString();
    }

    /**
     * toString for a single value object simply returns the value string
     * @return the value as a string
     */

    public String getValueString() {
        String ts = null;

        if (getSelectedDataMode() == 16) {
            long fromNum = Long.parseLong(srFromText);
            long toNum = Long.parseLong(srToText);
            if (fromNum == toNum) {
                ts = srFromText;
            } else {
                // Uses the same "-" delimiter that IPData.setData splits on.
                ts = srFromText + BETWEEN_DELIMITER + srToText;
            }
        } else {
            ts = srFromText;

        }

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
}
