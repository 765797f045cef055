package com.hp.mx.core.tools.datacollection.collectors;

import java.util.Collection;
import java.util.List;

/**
* Interface that defines the methods for actually collecting
* information and placing into a CIM database.
*/
public interface Collector {

/**
* This function connects to a device using a Collector object and gathers
* data. It will return a status based upon the success or failure of the
* data collection.
* @param control the controls for this collection
* @return Integer value of the status.
*/    
    public int performCollection(CollectorControls control);

/** 
* Given the type of information from DetailedDcJobChecker, 
* the implementation of the collector will access the correct
* Dispatcher, as well as set this Collector to collect from
* the correct table
*/
    public void determinePlatform(String platform)
        throws CollectorException;
    
/**
* This function is always run to clean up any data that was
* brought back to memory, but did not get set to the device.
* Before being able to create the mapping list, this function
* will determine which objects in cimom objects where not used
* in the list of objects created from the collection. This is
* accomplished by using the Commit enumerator.
* It will set the commited column in all the cimom objects associated with
* this operation to either true or false. True means it was just
* added or changed, and false means that it was not found in this pass of 
* data collection.
* This information is used to delete all objects that are have a 
*commit value of false.
*
* @return Collection of the uncollected objects
*/    
    public Collection getUncollectedList();
    
/**
* This function is always the last function to run for a collector.
* This will insure that any resources can be cleaned up, such as
* thread be closed, and socket connections to devices been dropped.
*/    
    public void cleanUp()
        throws CollectorException;

/**
 * Returns a list of message catalog message IDs we might use as the result
 * of performCollection().  The caller will have to pass the list to the
 * core for mapping to Strings in a message catalog file.  Returns an empty
 * list if there are no messages to look up.
 */
    public List getMessageIDs();
}
