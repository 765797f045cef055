package com.hp.mx.utilities.simenum;

import java.io.Serializable;

/**
 * This class is the basis for creating in-memory enumerations of any type that 
 * can extend the class.
 * The ordinal value is used for all hashes, comparisons, etc. - the object that this class represents is
 * never compared or used for any programmatic means other than display!
 * It is highly recommended not to instantiate this class directly, but to properly extend it so functions are NOT overridden
 * in order to protect against mistakes on the programmers part
 */
public class MxEnum implements Serializable{
    
    
    private final String myLabel;
    private final int myOrdinal;
    
    /**
     * Constructor which takes in the label and ordinal to use for this element.
     * @precondition label != null, ordinal should be a value that is not used by another MxEnum with a different toString()
     * @param label - the value that will be returned by the 'toString()' method
     * @param ordinal - the int value that represents this object uniquely
     */
    protected MxEnum(String label, int ordinal)
    {
        myLabel = label;
        myOrdinal = ordinal;
    }
    
    
    /**
     * Two enums are equal when they are the same instance, or of the same class with the same ordinal.
     * The label is never compared.
     */
    public final boolean equals(Object obj)
    {
        // Same-class check means instances of different subclasses are never equal even with equal
        // ordinals.
        boolean eq = (obj == this);
        if (!eq && (obj != null) && (obj.getClass() == this.getClass()))
        {
            eq = ((MxEnum)obj).myOrdinal == this.myOrdinal;
        }
        return eq;
    }
    
    /**
     * Doesn't hash on the string, just uses the ordinal value
     */
    public final int hashCode() 
    {
        // Consistent with equals, which compares only the ordinal.
        return myOrdinal;
    }
    
    
    /**
     * @return returns the label for the value
     */
    public String toString()
    {
        return myLabel;
    }
    
    /**
     * @return the ordinal of this element as 4 bytes, least significant byte first
     */
    public final byte[] getBytes()
    {   
        byte[] result = new byte[4];
        int temp = myOrdinal;
        for (int i = 0; i < 4; i++)
        {
          // For negative ordinals temp % 256 is negative, but the byte cast keeps the same low 8
          // bits; e.g. -1 gives four 0xFF bytes.
          result[i] = (byte)(temp % 256);
          // Arithmetic shift keeps the sign, which only matters for negative ordinals.
          temp >>= 8;
        }
        return result;
    }
    
    /**
     * @return - the dbOrdinal value for this value
     */
    public final int getOrdinal()
    {
        return myOrdinal;
    }
    
}
