package com.hp.mx.core.tools.comparison;

/**
 * Compound object that represents all field values for compared records.
 * It is not typically used directly, but instead from the DiffContainer object.
 */
public class MxDiffFieldObj
{
   
    private String myFieldName;
    private String myBLValue;
    /**
     * There is one slot per snapshot, and each stays null until setFieldVal fills it.
     */
    private String[] myDiffValues;
    
    public String toString()
    {
    	StringBuffer sb = new StringBuffer();
    	sb.append("\nFieldName:"+myFieldName);
    	sb.append(" BaseLineValue:"+myBLValue);
    	// This reports the number of snapshot slots, not the number of values that really differ.
    	sb.append(" Number Of Diffs:"+myDiffValues.length);
    	for(int i=0;i<myDiffValues.length; i++)
    	{
    		sb.append(" " +i+":"+myDiffValues[i]+" ");
    	    	
    	}
    	sb.append("\n");
    	return sb.toString();
    }
    /**
     * Constructs a field.
     *
     * @param fieldName the name of the field
     * @param baselineValue field value for baseline snapshot
     * @param numNodes the number nodes this field was compared across.
     */
    MxDiffFieldObj(String fieldName, String baselineValue, int numNodes)
    {
        myFieldName = fieldName;
        myBLValue =  baselineValue;
        myDiffValues = new String[numNodes];
    }
    
    /**
     * Sets the field value for the specific snapshot.
     *
     * @param index 0-based index of the snapshot
     * @param val  value of the field
     */
    void setFieldVal(int index, String val)
    {
        // These checks only print a stack trace and carry on. A bad index still throws on the
        // assignment, and a null value is still stored.
        if(index < 0)
        {
            RuntimeException re = new RuntimeException("index must be >= 0");
            re.printStackTrace(System.err);
        }
        if(index >= myDiffValues.length )
        {
            RuntimeException re = new RuntimeException("index must be < myDiffValues.length");
            re.printStackTrace(System.err);
        }
        if(val == null)
        {
            RuntimeException re = new RuntimeException("input value is null");
            re.printStackTrace(System.err);
        }
        myDiffValues[index] = val;
    }
    
    
    // end package level methods
    /**
     * Returns the field name.
     *
     * @return name of field
     */
    
    public String getFieldName()
    {
        return myFieldName;
    }
    
    
    /**
     * Returns baseline value for field.
     *
     * @return value of field in baseline snapshot
     */
    public String getBaselineVal()
    {
        return myBLValue;
    }
    /**
     * Returns snapshot value for field.
     *
     * @param index 0-based index of the snapshot
     * @return value of field for specified snapshot
     */
    public String getNodeVal(int index)
    {
        // As in setFieldVal, the checks only log, so an index outside the range still throws
        // ArrayIndexOutOfBoundsException.
        if(index < 0)
        {
            RuntimeException re = new RuntimeException("index must be >= 0");
            re.printStackTrace(System.err);
        }
        if(index >= myDiffValues.length )
        {
            RuntimeException re = new RuntimeException("index must be < myDiffValues.length");
            re.printStackTrace(System.err);
        }
        return myDiffValues[index];
    }
}
