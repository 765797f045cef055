/*
 * Orders enum values by ordinal: the Comparable method casts its argument and hands it to the
 * typed comparison, which accepts only an object of exactly the same runtime class.
 */
package com.hp.mx.utilities.simenum;

/**
 * An enumeration whose elements are ordered by their ordinal values.
 *
 */
public abstract class MxOrderedEnum extends MxBasicEnum implements Comparable {
    
    protected MxOrderedEnum (String label, int ordinal){
        super(label, ordinal);
    }
    
    protected MxOrderedEnum (String label){
        super(label);
    }
    
    
    public int compareTo(Object obj) {
        return this.compareTo((MxOrderedEnum)obj);
    }
    
    
    
    public int compareTo(MxOrderedEnum anotherEnum) {
        // Classnames must match 
        if (anotherEnum.getClass()==this.getClass()){ 
            // The sign gives the order; for example, ordinal 3 compared with ordinal 5 returns -2.
            return this.getOrdinal()-anotherEnum.getOrdinal();
        }else{
            throw new ClassCastException("Attempted to compare an object of class " + anotherEnum.getClass() + " to this object of class " + this.getClass() + ".");
        }
    }
    
    
    
}
