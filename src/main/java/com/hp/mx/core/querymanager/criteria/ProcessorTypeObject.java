package com.hp.mx.core.querymanager.criteria;

import java.io.Serializable;

/** ProcessorTypeObject - Represents a processor type object in a criteria list */

public class ProcessorTypeObject implements Serializable, CriteriaValue
{
  // ------------------------------------------------------------
  // Fields
  // ------------------------------------------------------------
  String   processorType;
  Integer  processorSpeed;
  
  static final long serialVersionUID = 5310898947887576628L;
  
  // ------------------------------------------------------------
  // Constructors
  // ------------------------------------------------------------
  public ProcessorTypeObject(String pType, Integer speed)
  {
    processorType = pType;
    processorSpeed = speed;
  }
  
  // ------------------------------------------------------------
  // Methods
  // ------------------------------------------------------------
  public String getProcessorType()
  {
    return processorType.trim();
  }
  
  public Integer getProcessorSpeed()
  {
    return processorSpeed;
  }
  
  public boolean getIsParent()
  {
    return false;
  }

  public String toString()
  {
    // Produces text such as "800 MHz Xeon"; throws if the speed is null.
    return (processorSpeed.toString() + " MHz " + processorType);
  }
  
  public boolean equals(Object obj)
  {
    if (null == obj)
    {
      return false;
    }

    if (getClass() != obj.getClass())
    {
      return false;
    }
    
    ProcessorTypeObject dObj   = (ProcessorTypeObject) obj;
    String procType    = dObj.getProcessorType();
    Integer procSpeed  = dObj.getProcessorSpeed();
    
    // Both processor types are compared trimmed, so surrounding spaces do not affect equality.
    // This class overrides equals without
    // hashCode.
    if (procType.equals(getProcessorType()) && procSpeed.equals(processorSpeed))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * getModeString()
   *
   * This implementation always returns null (i.e. there is no mode).
   */
  public String getModeString()
  {
    return null;
  }
  
  /**
   * getMode()
   *
   * This implementation always returns -1.
   * 
   * @return int - answer is always -1
   */
  public int getMode()
  {
    return -1;
  }
  
  /**
   * hasMode()
   *
   * This implemenation always returns false (i.e. there is no mode).
   * 
   * @return boolean - answer is always false
   */
  public boolean hasMode()
  {
    return false;
  }
  
  /**
   * setMode()
   *
   * This implementation is a no-op.
   *
   * @param  mode - ignored
   */
  public void setMode(OperationMode mode)
  {    
  }

  /**
   * getValueString()
   *
   * Returns a string of the form "ProcessorType|ProcessorSpeed".
   */
  public String getValueString()
  {
    // For example, type "Xeon" and speed 800 give "Xeon|800"; the type is not trimmed here.
    StringBuffer buffer = new StringBuffer(processorType);
    buffer.append("|");
    buffer.append(processorSpeed);
        
    return buffer.toString();
  }
}
