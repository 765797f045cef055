/*
 * Pairs a handler's lower-cased type and subtype with the handler's position in a list. Equality
 * compares type and subtype only; the index plays no part. An empty or null subtype is stored as
 * "all".
 */
package com.hp.mx.core.nodemanager.components;

/**
 Class -- TypeSubTypeObject -- holds a handler's type and subtype together with the index
 of the handler in the handler list.  A missing or empty subtype is stored as "all".
 <p>
 */

class TypeSubTypeObject  {
    private String type = null;
    private String subType = null;
    /**
     * Stays 0 until putHandlerIndex is called.
     */
    private int    handlerIndex = 0;

    TypeSubTypeObject( String inType, String inSubType) {
        type = inType.toLowerCase();
        if (inSubType == null || inSubType.length() == 0)
			        subType = new String("all");
		    else
            subType = inSubType.toLowerCase();
    }
    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public void putHandlerIndex(int inHandlerIndex) {
        handlerIndex = inHandlerIndex;
    }

    public int getHandlerIndex() {
        return handlerIndex;
    }

    public boolean equals(String inType, String inSubType ) {
        boolean  retval = false;
        if (inType !=null && inType.toLowerCase().equals(type))   {
            if (inSubType != null)  {
               // The stored subtype is lower case, but inSubType is not lowered, so a caller
               // passing "All" does not match a stored "all".
               if ((inSubType.equals("all") && (subType == null || subType.length() < 1)) || (subType != null && subType.toLowerCase().equals(inSubType)))
                 retval = true;
            } else
                 retval = true;
        }
        return retval;
    }

    public boolean equals(Object obj ) {
        boolean  retval = false;
        if (obj instanceof TypeSubTypeObject)   {
            TypeSubTypeObject hashKey = (TypeSubTypeObject) obj;
            // Uses the other object's already lower-cased values, so two keys built from
            // "Server"/"Disk" and "SERVER"/"disk" are equal.
            retval = equals(hashKey.getType(), hashKey.getSubType());
        }
        return retval;
    }

     // 0 when equal, 1 otherwise
   
    public int compareTo(Object obj) {
        // Gives no ordering, only 0 for equal keys and 1 for all others.
        int retval = 1;

        if (this.equals(obj)) retval = 0;

        return retval;
    }
}
