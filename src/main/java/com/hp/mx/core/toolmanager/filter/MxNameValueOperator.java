package com.hp.mx.core.toolmanager.filter;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.InvalidObjectException;

/**
 * A class to hold the textual data for a specific filter expression.
 */
public class MxNameValueOperator extends MxObject {
    /**
     * Class specific (static) Debug Subsystem
     */
    private static final DebugSubsystem DEBUG = new DebugSubsystem(MxNameValueOperator.class);

    /**
     * A list of attributes that need to be persisted.
     */
    private static final String PERSISTENT_ATTRIBUTES[] =
        new String[] { "Name", "OperatorValue", "FilterTypeValue", "Value", "OrIndex", "AndIndex" };

    private String myName;
    private String myValue;
    private MxFilterOperator_t myOperator;
    /**
     * -1 marks an index that has not been set; the setters reject negatives, so it cannot be
     * restored once a real index is assigned.
     */
    private int myAndIndex = -1;
    private int myOrIndex = -1;
    private MxFilterType_t myFilterType = MxFilterType_t.FILTER_INVALID;
    private boolean myValueRequired;

    //Name of the field that is the logical ID
    private static final String KEY_NAME = "ToolLUID";

    //Category name of this object
    private static final String CATEGORY_NAME = "hpmxNameValueOperator";

    static final String UNDEPLOYED_VALUE = "Undeployed";

    //strings bracketing the toString output
    private static final String PREFIX = "(";
    private static final String SUFFIX = ")";

    /**
     * Constructor, creates a string to represent this expression.  
     * This expression is valid.
     * @param name The name of the node attribute we're checking.
     * @param op The operator used to compare the node attribute.
     * @param value The value we're comparing to.
     * @throws MxInvalidFilterException Thrown if the given values are invalid
     * @pre name != null, name != "" op != null, value != null && != ""
     */
    public MxNameValueOperator(String name, MxFilterOperator_t op, String value) throws MxInvalidFilterException {
        final String METHOD_NAME = "MxNameValueOperator(String,MxFilterOperator_t,String)"; //$NON-NLS-1$
        DEBUG.enter(METHOD_NAME);

        setName(name);
        setOperator(op);
        setValue(value);

        validate();

        DEBUG.exit(METHOD_NAME);
    }

    /**
      * Default Constructor 
      */
    public MxNameValueOperator() {
        // The default constructor skips validate, so a persisted object starts with an invalid
        // operator until setOperatorValue runs.
        myOperator = MxFilterOperator_t.OPERATOR_INVALID;
    }

    /**
      * @return This filter's operator
      */
    public MxFilterOperator_t getOperator() {
        return myOperator;
    }

    /**
      * @param op - the operator to set for this filter
      */
    public void setOperator(MxFilterOperator_t op) {
        myOperator = op;
    }

    /**
      * Set the Operator's data dependent upon the integer value given to reference the correct Operator
      * @param value - the integer based value that is the operator
      */
    public void setOperatorValue(int value) {
        // Used when restoring from persistence, paired with getOperatorValue through the
        // OperatorValue persistent attribute.
        myOperator = MxFilterOperator_t.getByValue(value);
    }

    /**
      *
      * @return the int value of the operator
      */
    public int getOperatorValue() {
        return myOperator.asInt();
    }

    /**
     * @return The name of this attribute
     */
    public String getName() {
        return myName;
    }

    /**
      * Sets the attribute name; a value is required unless the attribute is filterable.
      * @param name - the name of the attribute to set
      */
    @Override
    public void setName(String name) {
        if (name != null) {
            // Names are interned so isEquivalent can compare them with ==.
            myName = name.intern();
            // The required flag is recomputed on every name change, so it always matches the
            // current name; a null name leaves the previous flag in place.
            myValueRequired = !MxNode.isFilterable(myName);
        } else {
            myName = null;
        }
    }

    /**
     * @return The index of this filter or
     */
    public int getOrIndex() {
        return myOrIndex;
    }

    /**
     * mutator for the orIndex
     * @param index The index of this attribute within the attribute list
     *  that it occurs.
     * @throws IndexOutOfBoundsException if the index is negative
     */
    public void setOrIndex(int index) {
        // Negative indexes are rejected so -1 keeps meaning not set.
        if (index < 0) {
            throw new IndexOutOfBoundsException("or index");
        }

        myOrIndex = index;
    }

    /**
     *
     * @return the and index -- the list of filters which are and'ed together.
     */
    public int getAndIndex() {
        return myAndIndex;
    }

    /**
     * mutator of the andIndex
     * @param index The index of this attribute within the attribute list
     *  that it occurs.
     * @throws IndexOutOfBoundsException if the index is negative
     */
    public void setAndIndex(int index) {
        if (index < 0) {
            throw new IndexOutOfBoundsException("and index");
        }

        myAndIndex = index;
    }

    /**
     * @return The required value for the value
     */
    public String getValue() {
        return myValue;
    }

    /**
     * Mutator of the value
     * @param value The value that is required
     */
    public void setValue(String value) {
        if (value != null) {
            // Interning here is what lets isEquivalent compare values by reference; a value set
            // directly on the field without interning would never match.
            myValue = value.intern();
        } else {
            myValue = null;
        }
    }

    /**
      * 
      * @return the filter type
      */
    public MxFilterType_t getFilterType() {
        return myFilterType;
    }

    /**
     * 
     * @param type the type of the filter
     */
    public void setFilterType(MxFilterType_t type) {
        myFilterType = type;
    }

    /**
     *  Check to see if an MxNode passes this filter.
     * @param attrValue A representation of an MxNode that can be queried to
     *  check attributes against the attribute values of a node.
     * @return boolean indicating if the Tool passes the given node's attrs and operations
     *  or false if it doesn't
     */
    public boolean passes(MxAttributeValue attrValue) {
        final String METHOD_NAME = "passes(MxAttributeValue)"; //$NON-NLS-1$

        boolean result = false;

        // A FILTER_OS filter of OSName equal to "Undeployed" passes every node without consulting
        // attrValue; this case must be tested first because it also calls equals on myName and
        // myValue, which throw NullPointerException if either is null.
        if (myFilterType.equals(MxFilterType_t.FILTER_OS)
            && myName.equals("OSName")
            && myOperator.equals(MxFilterOperator_t.OPERATOR_EQ)
            && myValue.equals(UNDEPLOYED_VALUE)) {
            result = true;
        }

        else {
            // myValueRequired was fixed when the name was set, so a filterable name passes even
            // when the node map holds no values for it.
            result = attrValue.passes(myName, myOperator, myValue, myValueRequired);
        }

        if (DEBUG.check(15)) {
            DEBUG.fine("tool filter: " + myName + " " + myOperator.toString() + " " + myValue + " pass: " + result); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        }
        return result;
    }

    /**
     * Compares for equivalence with the passed in object.
     * This comparison is done by name, implying that IDs may be different while objects may be the same.
     * @param obj - Object to comare with.
     * @return boolean indicating if the the passed in NameValueOperator is same as this object
     */
    @Override
    public boolean isEquivalent(MxObject obj) {
        final String METHOD_NAME = "isEquivalent(MxObject)"; //$NON-NLS-1$
        DEBUG.enter(METHOD_NAME);

        boolean result = false;

        if (this == obj) {
            return true;
        }

        MxNameValueOperator nvo = (MxNameValueOperator)obj;
        // Reference comparison is correct only because setName, setValue and readResolve intern
        // both strings; the cast throws ClassCastException for any other MxObject type and
        // NullPointerException for null.
        if (nvo.myName == myName && nvo.myValue == myValue && nvo.myOperator == myOperator) {
            result = true;
        }

        DEBUG.exit(METHOD_NAME);

        return result;
    }

    /**
     *
     *is the object valid, this is used primarily to check if
     * a filter has valid pieces and parts.
     */
    public void validate() throws MxInvalidFilterException {
        final String METHOD_NAME = "validate()"; //$NON-NLS-1$
        DEBUG.enter(METHOD_NAME);

        int errorCode = -1;

        // Checks run in order and only the first failure is reported, so a filter missing both
        // name and value reports MISSING_NAME.
        if ((null == myName) || (0 == myName.length())) {
            // No name.
            errorCode = MxInvalidFilterException.MISSING_NAME;
        } else if ((null == myValue) || (0 == myValue.length())) {
            // No value.
            errorCode = MxInvalidFilterException.MISSING_VALUE;
        } else if (myOperator == MxFilterOperator_t.OPERATOR_INVALID) {
            // Invalid operator.
            errorCode = MxInvalidFilterException.INVALID_OPERATOR;
        } else if ((myOperator == MxFilterOperator_t.OPERATOR_GE || myOperator == MxFilterOperator_t.OPERATOR_LT)
            && !MxNode.isVersion(myName)) {
            // >= or < not allowed unless the attribute is version
            // this is an invalid attribute.
            errorCode = MxInvalidFilterException.INVALID_OPERATOR;
        } else if (
            myFilterType == MxFilterType_t.FILTER_PROTOCOL
                && !MxNode.isProtocol(myName)
                ) {
            // invalid protocol.
            errorCode = MxInvalidFilterException.INVALID_ATTR_NAME;
        }

        if (errorCode != -1) {
            MxInvalidFilterException e = new MxInvalidFilterException(errorCode);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * @return String representation of this filter
     */
    @Override
    public String toString() {
        final String METHOD_NAME = "toString()"; //$NON-NLS-1$
        DEBUG.enter(METHOD_NAME);

        StringBuffer outputString = new StringBuffer();

        outputString.append(PREFIX);

        outputString.append(myName);
        outputString.append(" ");
        outputString.append(myOperator.toString());
        outputString.append(" ");
        outputString.append(myValue);

        outputString.append(SUFFIX);

        DEBUG.exit(METHOD_NAME);
        return new String(outputString);
    }

    /**
     * Deserialized strings are new objects, so they are interned again to keep the == comparison
     * in isEquivalent valid; a null name or value throws NullPointerException here.
     */
    protected Object readResolve() throws InvalidObjectException {
        //intern the strings here for speed
        myName = myName.intern();
        myValue = myValue.intern();

        return this;
    }

    /**
      * This method is used for persistence to return the appropriate
      * persistent value for the filter type
      * @return the int representation of this attributes value
      */
    public int getFilterTypeValue() {
        return myFilterType.asInt();
    }

    /**
      * This method is used for persistence to set the filter value
      * @param value the int value of the filter 
      */
    public void setFilterTypeValue(int value) {
        // Used when restoring from persistence, paired with getFilterTypeValue through the
        // FilterTypeValue persistent attribute.
        myFilterType = MxFilterType_t.getByValue(value);
    }

    static final long serialVersionUID = -3238520913712077155L;

    /**
     * @return the name of this persistent object type.
     */
    @Override
    public String getCategoryName() {
        return CATEGORY_NAME;
    }

    /**
     * @return a list of attribute names that are to be persisted.
     */
    @Override
    public String[] getPersistentAttrs() {
        return PERSISTENT_ATTRIBUTES;
    }

    /*
     * (non-Javadoc)
     * @see com.hp.mx.core.objectmodel.MxObject#getKeyName()
     */
    @Override
    public String getKeyName() {
        return KEY_NAME;
    }
}
