package com.hp.mx.core.toolmanager.filter;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents a tool filter. It is responsible for housing an array of MxNameValueOperator
 * objects which are evaluated against the value of a MxAttributeValue object. All operators of a
 * given tool filter share the same filter type. The filter contains an array of "or" expressions,
 * each of which contains a set of "and" expressions. If there is a single row, the filter is just
 * a list of "and" conditions.
 */

public class MxToolFilter implements Serializable, Cloneable {

    /**
     * This array is a map of the "or" conditions to "and" sets. Each row or "or" condition is
     * associated with a set of "and" expressions to match.
     */
    private MxNameValueOperator[][] myOperands;
    private int[] myNextColumnIndex;
    private int myLastRowIndex = 0;

    private static final String TRACER_NAME = "MxFilter";
    private static final MxTracer DEBUG = new MxTracer(MxToolFilter.class);

    private static final int SIZE_INCREMENT = 10;
    private static final String PREFIX = "( ";
    private static final String SUFFIX = " )";

    private static final String AND = "and";
    private static final String OR = "or";

    private MxFilterType_t myFilterType;

    /**
     * Class constructor used in the creation of a filter expression.
     */
    public MxToolFilter(MxFilterType_t type) {
        myFilterType = type;
        // Rows start null and get their arrays on first add(). myLastRowIndex is 0, so row 0 is
        // current even though it is still empty.
        myOperands = new MxNameValueOperator[SIZE_INCREMENT][];
        myNextColumnIndex = new int[SIZE_INCREMENT];
    }

    /**
     * Class constructor taking a single dimension array of MxNameValueOperator objects. Each
     * operator is placed in the filter according to its "or" and "and" indices.
     *
     * @param ops a list of MxNameValueOperator objects to add to the tool filter
     * @exception MxInvalidFilterException if the filter is invalid
     */
    public MxToolFilter(MxNameValueOperator[] ops)
    throws  MxInvalidFilterException {
        final String METHOD_NAME = "MxFilter(MxNameValueOperator[])";
        DEBUG.enter(METHOD_NAME);

        // ops must be non-null and non-empty. An empty array fails with
        // ArrayIndexOutOfBoundsException in validateAllocateArray, not with
        // MxInvalidFilterException.
        DEBUG.log("Adding " + ops.length + " operators");
        // first validate the list of input ops and allocate arrays
        validateAllocateArray(ops);

        for (int i = 0; i < ops.length; i++) {
            MxNameValueOperator op = ops[i];
            // The validation pass has already sized each row to exactly its operator count and
            // proved the or and and indices dense and unique, so this store never overflows or
            // overwrites.
            myOperands[op.getOrIndex()][op.getAndIndex()] = op;
        }
        // The rows are already known to be well formed, so this checks only content: filter type,
        // paired conditions on one attribute, each operator, and a non-empty last row.
        this.validate();

        DEBUG.exit(METHOD_NAME);
    }

    public MxFilterType_t getFilterType() {

        return myFilterType;
    }

    /**
     * Set the filter type to one of the enumerated constants of MxFilterType_t.
     * The only filter type that is rejected is FILTER_INVALID.
     *
     * @param type the enum type that represents the type of this filter
     * @throws MxInvalidFilterException thrown if an invalid filter type is used
     */
    public void setFilterType(MxFilterType_t type)
    throws  MxInvalidFilterException {
        final String METHOD_NAME = "setFilterType(MxFilterType_t)";
        DEBUG.enter(METHOD_NAME);

        if (type == MxFilterType_t.FILTER_INVALID) {
            MxInvalidFilterException e = new MxInvalidFilterException(2);
            DEBUG.exception(e);

            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        myFilterType = type;

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Returns true if this filter contains more than one "or" sub-condition of and-conditions.
     * E.g., true for (ox1 and ox2) or (ux1 and ux2 and ux3)
     */

    public boolean isOrFilter() {
        // myLastRowIndex is the 0-based last row, so a value above zero means at least two
        // or-clauses.
        return (myLastRowIndex > 0);
    }

    /**
     * Returns the 0-based index of the last "or" condition in this filter.
     * E.g., returns 1 for (ox1 and ox2) or (ux1 and ux2 and ux3)
     */
    public int getNumOrConditions() {
        // Despite the name, this is the last 0-based row index, not a count. Two or-clauses give
        // 1, and a single clause gives 0.
        return myLastRowIndex;
    }

    /**
     * Returns the expressions for an or condition, 0-based.
     * E.g., getOrCondition(1) returns ux1, ux2, ux3 for (ox1 and ox2) or (ux1 and ux2 and ux3)
     */
    public List getOrCondition(int orIndex) {
        List result = new ArrayList();

        // A negative orIndex is not rejected here and throws ArrayIndexOutOfBoundsException. An
        // index past the last row returns an empty list.
        if (orIndex <= myLastRowIndex) {
            int rowLength = myNextColumnIndex[orIndex];
            for (int andIndex = 0; andIndex < rowLength; andIndex++) {
                result.add(myOperands[orIndex][andIndex]);
            }
        }
        return result;
    }

    /**
     * This method is responsible for validating the format of a filter. That is the connections
     * between the "and" and "or" components are configured properly. It also initializes the array
     * of operands, based on the format of the input operator list.
     *
     * @param ops a list of MxNameValueOperator objects to initialize the tool filter
     *
     * @exception MxInvalidFilterException may be thrown if there is an invalid filter expression is created
     */
    private
    void
    validateAllocateArray(MxNameValueOperator[] ops)
    throws  MxInvalidFilterException {
        final String METHOD_NAME = "MxFilter(MxNameValueOperator[])";
        DEBUG.enter(METHOD_NAME);

        //////////////////////////////////////////////////////////////////
        // validate the and-or connections
        //////////////////////////////////////////////////////////////////

        // The input list of operators can only constitute a two-level expression. We parse the
        // list of ops and fill bitsets with the 0-based indices. If the length of a bitset equals
        // the number of distinct indices seen, all slots were filled without gaps. Keep in mind
        // there is no restriction on the ordering of the ops (i.e. op with orIndex = n can be
        // followed by another with orIndex = 1, etc.)

        int numOps = ops.length;

        // BitSet grows as needed, so an or-index larger than numOps still works here. It then
        // fails the gap check below.
        BitSet orIndices = new BitSet(numOps);
        int numOrIndices = 0;
        BitSet andIndices;

        boolean badFilterType = false;
        boolean badOrIndex = false;
        boolean badAndIndex = false;

        // the following type is used to set the filter type of the table after we've qualified
        // the input expressions
        MxFilterType_t type;

        // keep track of whether an and-index occurs more than once within the same row
        boolean duplicate = false;

        // number of elements in the current row, checked against the size of the and-index set
        int numRowElements = 0;

        // the filter type of all input ops should be the same; take the first one as our
        // init type for the tool filter instance
        type = ops[0].getFilterType();

        for (int i = 0; i < numOps; i++) {

            // check for invalid or-index
            int orIndex = ops[i].getOrIndex();
            if (orIndex < 0) {
                badOrIndex = true;
                // Breaking here leaves later ops unchecked for type, which is fine because the
                // whole filter is rejected anyway.
                break;
            }

            // count the distinct or-indices seen so far
            if (!orIndices.get(orIndex)) {
                numOrIndices++;
            }
            orIndices.set(orIndex);

            // while we're in here, check for the same type in each op of the list
            badFilterType |= (type != ops[i].getFilterType());
        }

        // The highest set bit plus one must equal the number of distinct indices, so the
        // or-indices are exactly 0..n-1. For example {0,2} gives length 3 against 2 distinct and
        // is rejected.
        if ( badFilterType || badOrIndex || (orIndices.length() != numOrIndices)) {
            // something's wrong,so we're done--fail the whole expresssion
            MxInvalidFilterException e = new MxInvalidFilterException(3);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        // initialize the appropriate arrays (rows and array(ies) thereof) and set class members
        myFilterType = type;
        // These arrays replace the ones sized by the other constructor, so their lengths are
        // exactly numOrIndices with no spare rows.
        myOperands = new MxNameValueOperator[numOrIndices][];
        myNextColumnIndex = new int[numOrIndices];
        myLastRowIndex = numOrIndices - 1;

        // second pass: check the and-indices of each row
        for (int row = 0; row <= myLastRowIndex; row++) {
            andIndices = new BitSet(numOps);
            badAndIndex = false;
            duplicate = false;
            numRowElements = 0;
            // check the index
            for (int i = 0; i < numOps; i++) {
                // Each row rescans every op, so this pass costs rows times ops.
                if (ops[i].getOrIndex() == row) {
                    int andIndex = ops[i].getAndIndex();
                    if (andIndex < 0) {
                        badAndIndex = true;
                        break;
                    }
                    numRowElements++;
                    if (!andIndices.get(andIndex)) {
                        andIndices.set(andIndex);
                    } else {
                        duplicate = true;
                        break;
                    }
                }
            }
            // Same gap test per row: with no duplicates, the and-indices of each row must be
            // exactly 0..k-1. For example {0,1,3} gives length 4 against 3 elements and is
            // rejected.
            if ( duplicate || badAndIndex || (andIndices.length() != numRowElements)) {
                // something's wrong,so we're done--fail the whole expresssion
                MxInvalidFilterException e = new MxInvalidFilterException(3);
                DEBUG.exception(e);

                DEBUG.exit(METHOD_NAME);
                throw e;
            }

            // all the ands are here for this table entry
            myOperands[row] = new MxNameValueOperator[numRowElements];
            // The next column is the row length because the row is complete. A later add() on the
            // last row grows its array by SIZE_INCREMENT.
            myNextColumnIndex[row] = numRowElements;
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * This method adds a single name-value pair (e.g. OperatingSystem = Unix) as an "and"
     * condition to the current "or" clause of the tool filter. The filter type of the operator
     * is set to the filter type of this tool filter.
     *
     * @param op gets added to the tool filter
     *
     * @exception MxInvalidFilterException may be thrown if there is an invalid filter expression
     *            added
     */
    public void add(MxNameValueOperator op)
    throws  MxInvalidFilterException {
        final String METHOD_NAME = "add( MxNameValueOperator)";
        DEBUG.enter(METHOD_NAME);

        // The operator is validated before its type and indices are overwritten below. Its own
        // filter type does not need to match this filter's.
        op.validate();
        // The current last row may still be null, either right after construction or after
        // beginNextOrClause() opened a new row.
        if (null == myOperands[myLastRowIndex]) {
            myOperands[myLastRowIndex] = new MxNameValueOperator[SIZE_INCREMENT];
        }

        // expand the array if we have to
        if ( myOperands[myLastRowIndex].length == myNextColumnIndex[myLastRowIndex]) {
            MxNameValueOperator[] expandedArray = new MxNameValueOperator[myNextColumnIndex[myLastRowIndex] + SIZE_INCREMENT];
            System.arraycopy(myOperands[myLastRowIndex], 0, expandedArray, 0, myNextColumnIndex[myLastRowIndex]);
            myOperands[myLastRowIndex] = expandedArray;
        }

        // set the filter type of the name value op to that of the table
        op.setFilterType(myFilterType);

        // each call of add() is for a single condition, placed at the next column of the last row
        op.setAndIndex(myNextColumnIndex[myLastRowIndex]);
        op.setOrIndex(myLastRowIndex);
        myOperands[myLastRowIndex][myNextColumnIndex[myLastRowIndex]] = op;
        myNextColumnIndex[myLastRowIndex]++;

        DEBUG.exit(METHOD_NAME);
    }


    /**
     * This method evaluates a given attribute value against the tool filter.
     *
     * @param attrValue an MxAttributeValue to evaluate if it passes the filter
     * @return null if it passes the filter, otherwise the failing expression of the last "or" clause
     */
    public MxNameValueOperator passes(MxAttributeValue attrValue) {
        final String METHOD_NAME = "passes( MxAttributeValueIfc )";
        DEBUG.enter(METHOD_NAME);

        // walk the array and evaluate each
        MxNameValueOperator result = null;

        // keep going while theres a Or sub condition which does not pass
        int orIndex = 0;
        // The filter passes if any row passes. Rows are tried in order, and the loop stops at the
        // first row whose conditions all hold.
        while (orIndex <= myLastRowIndex) {
            // only check this "or" sub condition
            // walk the with elements on the j index
            int rowLength =myNextColumnIndex[orIndex];
            // reset, since we might pass all conditions of this and sub-condition
            result = null;
            for (int andIndex = 0; andIndex < rowLength; andIndex++) {
                MxNameValueOperator nvo = myOperands[orIndex][andIndex];
                // The first failing condition in a row is kept, and the rest of that row is
                // skipped.
                if (!nvo.passes(attrValue)) {
                    result = nvo;
                    break;
                }
            }
            // if everything on the inner row passed, done with the whole thing...
            if (result == null ) {
                break;
            }

            orIndex++;
        }

        DEBUG.exit(METHOD_NAME);
        // On failure, the result is the first failing operator of the last row, since each row
        // resets it. A filter whose only row is empty passes, because result stays null.
        return result;
    }

    /**
     * This method will return all the expressions listed in this filter which did not pass.
     *
     * @param attrValue an MxAttributeValue to evaluate against the filter
     * @return null if it passes the filter, otherwise the list of expressions that did not pass
     */
    public List passesList(MxAttributeValue attrValue) {
        final String METHOD_NAME = "passes( MxAttributeValueIfc )";
        DEBUG.enter(METHOD_NAME);

        // walk the array and evaluate each
        List result = new ArrayList();
        MxNameValueOperator passedExpression = null;

        // keep going while theres a Or sub condition which does not pass
        int orIndex = 0;
        while (orIndex <= myLastRowIndex) {
            // only check this "or" sub condition
            // walk the with elements on the j index
            int rowLength =myNextColumnIndex[orIndex];
            // stays null if every check of the row passes
            passedExpression = null;
            // Unlike passes(), every condition in the row is evaluated, so the list gathers all
            // failures across all rows.
            for (int andIndex = 0; andIndex < rowLength; andIndex++) {
                MxNameValueOperator nvo = myOperands[orIndex][andIndex];
                if (!nvo.passes(attrValue)) {
                    // put each op that didn't pass in the result list
                    result.add(nvo);
                    passedExpression = nvo;
                }
            }
            // if everything on the inner row passed, the filter passes
            if (passedExpression == null ) {
                // The early return skips DEBUG.exit, leaving the tracer's enter without a matching
                // exit on this path.
                return null;
            }
            orIndex++;
        }

        DEBUG.exit(METHOD_NAME);
        return result;
    }


    /**
     * Begin an "or" clause of a filter. A new row is started only if the current last row
     * has elements; subsequent calls to add() put their conditions into this new row.
     */
    public void beginNextOrClause() {
        final String METHOD_NAME = "beginOrClause( )";
        DEBUG.enter(METHOD_NAME);

        // allow this only if the current last row has elements
        if (myOperands[myLastRowIndex] != null ) {
            myLastRowIndex++;

            // arrays should always be the same length, thus only check one of each
            if ( myLastRowIndex >= myOperands.length) {
                MxNameValueOperator[][] expandedArray =
                new MxNameValueOperator[myLastRowIndex + SIZE_INCREMENT][];
                System.arraycopy(myOperands, 0, expandedArray,0, myOperands.length);
                myOperands = expandedArray;

                // expand the int array for the column length as well
                int[] expandedAndIndex = new int[myLastRowIndex + SIZE_INCREMENT];
                System.arraycopy(myNextColumnIndex, 0, expandedAndIndex,0, myNextColumnIndex.length);
                myNextColumnIndex = expandedAndIndex;
            }
        }

        DEBUG.exit(METHOD_NAME);
    }

    /*
     * Helper method does simple summation for asArray() below.
     */
    private int getArraySize() {
        final String METHOD_NAME = "getArraySize( )";
        DEBUG.enter(METHOD_NAME);

        int totalLength = 0;
        for (int row = 0; row <= myLastRowIndex; row++) {
            totalLength += myNextColumnIndex[row];
        }
        DEBUG.exit(METHOD_NAME);
        return totalLength;
    }

    /**
     * This method returns a single dimension MxNameValueOperator array holding all the
     * operators of the filter, row by row. Each operator carries its own "or" and "and" index.
     *
     * @return a one dimensional MxNameValueOperator array
     */
    public
    MxNameValueOperator[]
    asArray() {
        final String METHOD_NAME = "asArray( )";
        DEBUG.enter(METHOD_NAME);

        // we can't assume the column length of each element is the same
        // tally them all up and be sure that there are no null elements in operands
        int totalLength = getArraySize();
        MxNameValueOperator[] result = new MxNameValueOperator[totalLength];

        // copy the dang thing into the big array and preserve order
        int resultIndex = 0;
        // The null check stops at the first unallocated row. A trailing empty row then leaves
        // nothing uncopied, because its count is 0.
        for (int row = 0;
             ((row <= myLastRowIndex) && (myOperands[row] != null));
             row++) {
            System.arraycopy(myOperands[row], 0, result,
                             resultIndex, myNextColumnIndex[row]);
            resultIndex += myNextColumnIndex[row];
        }

        DEBUG.exit(METHOD_NAME);
        return result;
    }

    /**
     * This method will return a string representation of the contents of the tool filter.
     *
     * @return A String representation of the tool filter, suitable for printing.
     */
    @Override
    public
    String
    toString() {
        final String METHOD_NAME = "toString()";
        DEBUG.enter(METHOD_NAME);

        StringBuffer outputBuffer = new StringBuffer();

        // Outer parentheses appear only with several or-clauses, and a row gets its own
        // parentheses only when it has more than one condition. Example: ( ( a and b ) or c ).
        if (myLastRowIndex > 0) {
            outputBuffer.append(PREFIX);
        }
        // walk each array
        for (int row = 0; row <= myLastRowIndex; row++) {
            // only check this row
            int rowLength = myNextColumnIndex[row];
            // walk the entire row
            if (rowLength > 1) {
                outputBuffer.append(PREFIX);
            }
            for (int col = 0; col < rowLength; col++) {
                outputBuffer.append(myOperands[row][col].toString());

                if (col < (rowLength -1)) {
                    outputBuffer.append(" ");
                    outputBuffer.append(AND);
                    outputBuffer.append(" ");
                }
            }
            if (rowLength > 1) {
                outputBuffer.append(SUFFIX);
            }
            if ( row < myLastRowIndex) {
                outputBuffer.append(" ");
                outputBuffer.append(OR);
                outputBuffer.append(" ");
            }
        }
        if (myLastRowIndex > 0) {
            outputBuffer.append(SUFFIX);
        }

        DEBUG.exit(METHOD_NAME);
        return outputBuffer.toString();
    }

    /**
     * Determines if this filter is equivalent to the object specified. The filter type must be the
     * same. The order of lists composing the filter expression is checked. Both arrays of Objects
     * are walked and their lists (assumed to be potentially of unequal length) checked.
     *
     * @param obj the filter to compare against
     * @return true if filter is equivalent
     */
    public
    boolean
    isEquivalent(Object obj) {
        final String METHOD_NAME = "isEquivalent(Object)";
        DEBUG.enter(METHOD_NAME);

        boolean result = true;

        if (this == obj) {
            DEBUG.exit(METHOD_NAME);
            return(true);
        }

        // A non-MxToolFilter argument throws ClassCastException, and a null argument throws
        // NullPointerException at the field access below.
        MxToolFilter filter = (MxToolFilter) obj;

        // for simplicity, short circuit the first rejection if possible
        if ((myFilterType != filter.myFilterType) || (myLastRowIndex != filter.myLastRowIndex)) {
            DEBUG.exit(METHOD_NAME);
            return(false);
        }

        // take easy route: check the columns array
        for (int i = 0; i <= myLastRowIndex; i++) {
            if (myNextColumnIndex[i] != filter.myNextColumnIndex[i]) {
                DEBUG.exit(METHOD_NAME);
                return(false);
            }
        }

        // walk the internal ors, looking for something that doesn't work
        int row = 0;
        while ((row <= myLastRowIndex) && result) {
            // walk the with elements on the j index
            int rowLength = myNextColumnIndex[row];

            for (int col = 0; col < rowLength; col++) {
                // The comparison is positional, so the same conditions in a different order are
                // not equivalent.
                if (!myOperands[row][col].isEquivalent(filter.myOperands[row][col])) {
                    result = false;
                    break;
                }
            }

            row++;
        }

        DEBUG.exit(METHOD_NAME);
        return result;
    }


    /**
     * This method is used to check two operators on the same attribute to see if they're valid
     * to have in a filter. One must be greater than or equal to, and the other must be less than.
     *
     * @return true if the pair of operators is valid
     */
    private
    boolean
    checkOperatorsValid(MxFilterOperator_t op1, MxFilterOperator_t op2) {

        // Order does not matter: a GE paired with LT is accepted either way round. Any other
        // repeated operator on the same attribute is rejected.
        return (op1.equals(MxFilterOperator_t.OPERATOR_GE) && op2.equals(MxFilterOperator_t.OPERATOR_LT)) ||
               (op1.equals(MxFilterOperator_t.OPERATOR_LT) && op2.equals(MxFilterOperator_t.OPERATOR_GE));
    }



    /*
     *  This method is used to see if the names of all attributes are contained in nameList.
     *  @param nameList List of names to check if all attributes are in
     *  @return boolean indicating whether nameList contains all of the attributes.
     */
    private
    boolean
    checkAttributeNamesInclude(List nameList) {
        final String METHOD_NAME = "attributeNamesInclude( )";
        DEBUG.enter(METHOD_NAME);

        // check for each of the names, if contained in nameList
        // walk each array
        for (int row = 0; row <= myLastRowIndex; row++) {
            // only check this row
            int rowLength = myNextColumnIndex[row];
            //walk the entire row
            for (int col = 0; col < rowLength; col++) {
                MxNameValueOperator op = myOperands[row][col];
                if (nameList.indexOf(op.getName()) < 0) {
                    DEBUG.exit(METHOD_NAME);
                    return false;
                }
            }
        }

        DEBUG.exit(METHOD_NAME);
        return true;
    }

    /*
     *  This method is used to see that names of all attributes are not contained in nameList.
     *  @param nameList List of names to check that all attributes are not in
     *  @return boolean indicating whether nameList contains none of the attributes.
     */
    private
    boolean
    checkAttributeNamesExclude(List nameList) {
        final String METHOD_NAME = "attributeNamesExclude( )";
        DEBUG.enter(METHOD_NAME);

        // check for each of the names, if contained in nameList
        // walk each array
        for (int row = 0; row <= myLastRowIndex; row++) {
            // only check this row
            int rowLength = myNextColumnIndex[row];
            //walk the entire row
            for (int col = 0; col < rowLength; col++) {
                MxNameValueOperator op = myOperands[row][col];
                if (nameList.contains(op.getName())) {
                    DEBUG.exit(METHOD_NAME);
                    return false;
                }
            }
        }

        DEBUG.exit(METHOD_NAME);
        return true;

    }

    /*
     *  This method is used to validate attribute filter conditions on the same value
     *  have valid condition operators
     */
    private
    void
    validateMultipleAttributeConditions()
    throws  MxInvalidFilterException {
        final String METHOD_NAME = "validateMultipleAttributeConditions( )";
        DEBUG.enter(METHOD_NAME);

        // For each row, for each column, check the column - only if attribute previously exists, then validate operator
        // walk each array
        for (int row = 0; row <= myLastRowIndex; row++) {

            int rowLength = myNextColumnIndex[row];

            // Store the first operator per attribute name; the name is the key
            Map operators = new HashMap();

            for (int col = 0; col < rowLength; col++) {
                MxNameValueOperator op = myOperands[row][col];

                // If name doesn't exist in map yet, put it in the map
                MxFilterOperator_t lastOp = (MxFilterOperator_t) operators.get(op.getName());
                if (lastOp == null) {
                    operators.put(op.getName(), op.getOperator());
                } else {
                    // Only a greater-or-equal / less-than pair is allowed on the same attribute
                    if (!checkOperatorsValid(lastOp, op.getOperator())) {
                        MxInvalidFilterException e = new MxInvalidFilterException(6);
                        DEBUG.exception(e);

                        DEBUG.exit(METHOD_NAME);
                        throw e;
                    }
                }
            }
        }

        DEBUG.exit(METHOD_NAME);
    }

    /*
     *  This method is used to validate that attributes specific to the filter type are
     *  used in the filter
     *  For hardware, names must be in MxNode.getHWAttributeNames()
     *  For OS, names must be in MxNode.getOSAttributeNames()
     *  For Protocol, names must not be in MxNode.getFilterableAttributes()
     */
    private
    void
    validateFilterType()
    throws  MxInvalidFilterException {
        final String METHOD_NAME = "validateFilterType( )";
        DEBUG.enter(METHOD_NAME);

        int errorCode = -1;

        if (myFilterType == MxFilterType_t.FILTER_HARDWARE) {
            if (!checkAttributeNamesInclude(MxNode.getHWAttributeNames())) {
                errorCode = 5;
            }
        } else if (myFilterType == MxFilterType_t.FILTER_OS) {
            if (!checkAttributeNamesInclude(MxNode.getOSAttributeNames())) {
                errorCode = 5;
            }
        } else if (myFilterType == MxFilterType_t.FILTER_PROTOCOL) {
            if (!checkAttributeNamesExclude(MxNode.getFilterableAttributes())) {
                errorCode = 5;
            }
        } // else, other - do not check for attributes
        else if (myFilterType != MxFilterType_t.FILTER_OTHER) {
            errorCode = 4;
        }

        if (errorCode != -1) {
            // something's wrong,so we're done--fail the whole expresssion
            MxInvalidFilterException e = new MxInvalidFilterException(errorCode);
            DEBUG.exception(e);

            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
    }


    /**
     * This method will validate the content of the filter.
     *
     * @exception MxInvalidFilterException thrown if the filter is not valid
     */
    public
    void
    validate()
    throws MxInvalidFilterException {
        final String METHOD_NAME = "validate( )";
        DEBUG.enter(METHOD_NAME);

        // Type and pairing rules run before the per-operator validate() calls, so their errors
        // take precedence.
        validateFilterType();
        validateMultipleAttributeConditions();

        // Only the last row is checked for emptiness. This rejects a filter whose last or-clause
        // was opened with no conditions added.
        if (0 == myNextColumnIndex[myLastRowIndex]) {
            MxInvalidFilterException e = new MxInvalidFilterException(4);
            DEBUG.exception(e);

            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        // walk each array
        for (int row = 0; row <= myLastRowIndex; row++) {
            // only check this row
            int rowLength = myNextColumnIndex[row];
            //walk the entire row
            for (int col = 0; col < rowLength; col++) {
                myOperands[row][col].validate();
            }
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * This method will return a copy of the tool filter.
     *
     * @return A copy of the tool filter
     */
    @Override
    public
    Object
    clone() {
        final String METHOD_NAME = "clone()";
        DEBUG.enter(METHOD_NAME);

        // get the ops array first and then for each entry make a deep copy
        // we will have the new ops array. then send them again through constructor
        // to have it be checked

        MxNameValueOperator[] ops = this.asArray();
        for (int i = 0; i < ops.length; i++) {
            ops[i] = (MxNameValueOperator) ops[i].clone();
        }
        MxToolFilter copy;
        try {
            copy = (ops.length == 0) ? new MxToolFilter(myFilterType) : new MxToolFilter(ops);
        } catch (MxInvalidFilterException e) {
            // can't throw from here, return instance
            copy = this;
        }
        DEBUG.exit(METHOD_NAME);
        return(copy);
    }
}
