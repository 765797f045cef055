package com.hp.clustermonitor.cmx.cpucmx;

import com.hp.clustermonitor.cmx.CmxData;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * This object holds the dynamic and error overview data about the CPU devices
 * within each node of the cluster.  It is a singular-object
 * which is composed of the many CpuElem-like sub-objects.  These
 * CpuElems are accessible via Hashtable access methods.
 */

public class CpuData extends CmxData implements Serializable {
  /** Major version of the MIB definitions */
  private int revMajor;
  /** Minor version of the MIB definitions */
  private int revMinor;
  /**
   * Hashtable of CpuElems which are used to keep track
   * Cpu information
   */
  private Hashtable cpuTable;

  /**
   * Constructor just sets the date of the CpuData object and
   * initializes the local hashtable.
   */
  public CpuData() {
      // The timestamp is taken at construction, so it records when extraction began, not when the
      // reply was produced.
      dateStamp = new GregorianCalendar();
      cpuTable = new Hashtable();
  }
  /**
   * Readable summary of the data and all contained CpuElems.
   */
  public String toString() {
	String str="TimeStamp = " + this.getTimeStamp() +
           "\nError = " + this.error +
	   "\nrevMajor = " + revMajor +
	   " revMinor = " + revMinor;
	
    Enumeration e = cpuTable.elements();

     while(e.hasMoreElements()) 
       str += "\n" + ((CpuElem)e.nextElement()).toString();
    return str;
  }

  /** mutator for revMajor */
  public void setRevMajor(int i) { revMajor = i; }

  /** mutator for revMinor */
  public void setRevMinor(int i) {revMinor = i; }

  /**
   * Adds a CPU info object into the hash table.
   * Index is used as the key.
   */
  public void addCpu(int index, CpuElem disk) {
    // Keys are decimal strings of the index. getCpuAt must use the same form. Adding the same
    // index again replaces the earlier element.
    cpuTable.put(Integer.toString(index), disk) ;
  }
    
  /**
   * Method retrieves the CPU object specified by
   * the index passed in.
   */
  public CpuElem getCpuAt(int idx){
    return (CpuElem)cpuTable.get(Integer.toString(idx));
  }

  /**
   * Returns an enumeration of all the elements in
   * cpu table.
   */
  public Enumeration getCpuElements(){

    // Hashtable enumeration order is unspecified, so CPUs are not visited in index order.
    return this.cpuTable.elements();
  }

  /**
   * Method to determine number of CPUs
   * in cpuTable.
   */
  public int getNumberofCpus(){

    return this.cpuTable.size();
  }
};
