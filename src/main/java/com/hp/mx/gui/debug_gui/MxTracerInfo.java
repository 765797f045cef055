package com.hp.mx.gui.debug_gui;

/**
 * An instance of the <code>MxTracerInfo</code> class represents a 
 * tracer name and tracer value.
 */
public class
MxTracerInfo
{
    private   String       myTracerName  =  null;
    private   Boolean      myTracerValue =  null;

    private 
    MxTracerInfo()
    {
    }

    /**
     * Creates an instance of the <code>MxTracerInfo</code> object with a 
     * tracer name.
     *
     * @param tracerName - A String representing the name of a tracer.
     */
    public
    MxTracerInfo(String   tracerName)
    {
      myTracerName = tracerName;
    }

    /**
     * Retrieves the name of the tracer.
     *
     * @return - A String representing the name of the tracer.
     */
    public  
    String 
    getTracerName()
    {
      return myTracerName;
    }

    /**
     * Sets the value of the tracer.
     *
     * @param newValue - A bool representing the value of the tracer.
     */
    public 
    void 
    setTracerValue(boolean  newValue)
    {
      // The primitive is boxed, so a Boolean passed in from the model is unboxed first.
      myTracerValue = new Boolean(newValue);
    }

    /**
     * Retrieves the value of the tracer.
     *
     * @return - A bool representing the value of the tracer.
     */
    public  
    Boolean
    getTracerValue()
    {
      return myTracerValue;
    }

    /**
     * Prints out a textual representation of this object. 
     *
     * @return - A String with the name and value of the tracer.
     */
    public  
    String
    toString()
    {
      // Shows the name and value, for example "Tracer Name: X - true"; the value is null until it
      // has been set.
      return  "Tracer Name: " + myTracerName + " - " + myTracerValue;
    }

    /**
     * Comparator for Tracers.  Compares name of tracer only.
     * @param   inf  Object to compare with.
     * @return  boolean
     */
    public
    boolean
    equals(Object  inf)
    {
      // Only names are compared; any argument that is not an MxTracerInfo throws
      // ClassCastException.
      MxTracerInfo  tmpInfo = (MxTracerInfo) inf;
      boolean       results;

      // Throws NullPointerException if this tracer's name is null.
      if (myTracerName.equals(tmpInfo.getTracerName()))
        results = true;
      else
        results = false;

      return results;
    }

}
