package com.hp.mx.portal.applet.querywizard.criteria;

import com.hp.mx.core.querymanager.criteria.CriteriaValue;
import com.hp.mx.core.querymanager.criteria.OperationMode;

import java.io.Serializable;
import java.util.Locale;

/**
 * The base class of the Search Request Data struct. All search request
 * data structs should extend this base class. This class makes several
 * assumptions: - All data objects have an input field that's string based
 * (or easily converted to a string). - Depending on the value of the read-only
 * mode, the object may contain a secondary string-based input field - All
 * data objects have a mode specifying the search operation associated to
 * the primary field and, optionally, the secondary field.
 */
abstract public class BaseSRDataModel implements Serializable,
    CriteriaValue {
    public static final int INPUT_OK = 0;
    public static final int INPUT_INVALID = -1;
    public static final int RANGE_INVALID = -2;
    public static final int FROM_FIELD_INVALID = -3;
    public static final int TO_FIELD_INVALID = -4;
    public static final String BETWEEN_DELIMITER = "-";

    //  serial version needs to be updated whenever this class is modified.
    static final long serialVersionUID = -6343719539287992284L;

    // mode 16 is the range ("between") mode
    private OperationMode selectedOperationMode = OperationMode.createOperationMode(16,Locale.getDefault());

    public void setSelectedDataMode(int dataMode) {
        this.selectedOperationMode = OperationMode.createOperationMode(dataMode,Locale.getDefault());
    }

    public int getSelectedDataMode() {
        return selectedOperationMode.getID();
    }

    /**
     * Returns INPUT_OK (0) if the input field(s) has valid value(s). Otherwise
     * returns the error code of isInputOK(), or RANGE_INVALID if the range
     * mode is selected and the range is not valid.
     */
    public int isInputValid() {
        int retValue;


        // Input errors take precedence, so a range is only checked once isInputOK has passed.
        if ((retValue = isInputOK()) != INPUT_OK) {
            return retValue;
        }

        //
        //  If check range is active, check range validity
        if (getSelectedDataMode() == 16) {
            if (!isRangeValid()) {
                return RANGE_INVALID;
            }
        }

        return INPUT_OK;
    }

   /**
     * Checks if a read-only mode is selected from the read-only menu
     *
     * @return boolean is using read-only mode
     */
    public boolean hasMode() {
        // Always true here, so every subclass that does not override this reports a mode.
        return true;
    }

    /**
     * Gets read-only string based on selected read-only mode menu item
     *
     * @return String read-only field string
     */
    public String getModeString() {
        return selectedOperationMode.getLabel();
    }

     /**
     * Sets the operation mode.
     *
     * @param mode operation mode
     */
    public void setMode (OperationMode mode)
    {
        // Replaces the mode object directly; unlike setSelectedDataMode, no locale lookup happens
        // and a null mode is stored as is.
        selectedOperationMode = mode;
    }

    public OperationMode getOperationMode()
    {
        return selectedOperationMode;
    }
    /**
     * Checks if the range held by this data object is valid. Only relevant
     * when the range mode is selected.
     *
     * @return boolean is this a valid range
     * @see #getSelectedDataMode
     * @see #hasMode
     */
    abstract public boolean isRangeValid();

    /**
     * Checks if the input field(s) hold valid values. This
     * function must be implemented by every data object
     *
     * @return int INPUT_OK or an error code
     */
    abstract public int isInputOK();


}
