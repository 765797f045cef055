package com.hp.mx.core.objectmodel;

import com.hp.mx.utilities.debug.MxTracer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The java.util.Map interface was designed to always have one value for each key.
 * Some client attribute lists can have 1..* attributes with the same
 * name. Other client attribute lists have an unknown number of attributes
 * which might begin at 0.  This class handles both cases.
 *
 * Single attribute names are mapped to a String value.
 * Multiple values for the same key are mapped to a list. In this case, the
 * indexes start at 0. A user may also specify an array name in the put() or
 * get() method, such as "Attributes[7]", and this will index into the
 * list. This is only valid for a name that starts at 0. If a list starts at
 * greater than 0, this feature will not work. All other usages of
 * this class will get the single valued attribute.
 *
 * This class does not implement the Java Map interface; each method is a
 * Map-like operation, so users do not have to learn a new API.
 */
public class MxClientAttributesMap implements Serializable, Cloneable
{
/*------------------------------------------------------------------------------*\
                              S T A T I C  S E C T I O N
\*------------------------------------------------------------------------------*/
  /** name used to identify client attribute maps */
  private final static String TRACER_NAME = "MxClientAttributeMap";

  /**
   * Traces the entry and exit of toArray.
   */
  private static final MxTracer DEBUG = new MxTracer(MxClientAttributesMap.class);

  /**
   * Together with ARRAY_END, marks the "name[#]" index syntax that parseName reads and toArray
   * writes.
   */
  public static final String ARRAY_START = "[";

  public static final String ARRAY_END = "]";

/*------------------------------------------------------------------------------*\
                        N E S T E D  C L A S S  S E C T I O N
\*------------------------------------------------------------------------------*/

  /**
   * Represents the parsed form of a name string which might have the "[#]" syntax.
   *
   * The "real" name is the actual key value in the map. The array index is the value
   * between "[" and "]" (brackets). This class is used in parseName().
   */
  private static class ParsedName
  {
    /**
     * The key part before "[", kept in the case the caller gave.
     */
    private String myRealName;
    /**
     * Whatever Integer.parseInt returns, so it may be negative; -1 means append in put.
     */
    private int myArrayIndex;
  }


  /**
   * Typesafe List that only accepts Strings.
   */
  private static class StringList extends ArrayList
  {
    private static final int DEFAULT_LIST_SIZE = 5;

    private StringList()
    {
      // The list starts with room for 5 entries, enough for a few values before it has to grow.
      super(DEFAULT_LIST_SIZE);
    }

    private StringList(List input)
    {
      // Intentionally pass the size of the list, so that no resize() is necessary.
      super(input.size());
      for (int i = 0; i < input.size(); i++)
      {
        // Goes through add(Object), so any element that is not a String throws ClassCastException
        // and stops the copy.
        add(input.get(i)); // Do full type checking as well as copying.
      }
    }

    // Methods which perform type checking before calling the List methods.

    public void add(int index, Object element)
    {
      // The cast is the whole type check: a non-String throws ClassCastException before the list
      // changes. A null element passes the cast.
      String sElement = (String)element;
      super.add(index, sElement);
    }

    public boolean add(Object element)
    {
      String sElement = (String)element;
      return super.add(sElement);
    }

    public Object set(int index, Object element)
    {
      String sElement = (String)element;
      return super.set(index, sElement);
    }

    // The methods below are not supported, since we cannot verify entire list types here.
    
    public boolean addAll(Collection c)
    {
      // Rejected because the elements of the collection would not go through the String cast.
      throw new UnsupportedOperationException("The addAll() method is not supported for this list.");
    }

    public boolean addAll(int index, Collection c)
    {
      throw new UnsupportedOperationException("The addAll() method is not supported for this list.");
    }
  }

/*------------------------------------------------------------------------------*\
                                I N V A R I A N T S
\*------------------------------------------------------------------------------*/
  private Map myMap;

/*------------------------------------------------------------------------------*\
                                C O N S T R U C T O R S
\*------------------------------------------------------------------------------*/
  /**
   * Creates a hashmap that uses the MxClientAttributeName class as keys, which
   * makes the keys case insensitive strings.
   */
  public MxClientAttributesMap()
  {
    // Each value is either a String for a single-valued name or a StringList for a multi-valued
    // one. The methods below branch on exactly these two kinds.
    myMap = new HashMap();
  }

/*------------------------------------------------------------------------------*\
                                M E T H O D  S E C T I O N
\*------------------------------------------------------------------------------*/
  /**
   * Get the attribute value for the given name. For a name like Attributes[7], if the
   * starting index is greater than this number, then the value will not be found. Only
   * when a list starts at 0 can this work reliably.
   *
   * @param name Name of the attribute with or without array syntax.
   * @return The String value for the specified name. If the name contains array
   * syntax then it is taken as a zero-based index into a list.
   */
  public String get(String name)
  {
    String result = null;
    // The whole name is tried as a key first, so a stored key that itself contains "[n]" wins over
    // index lookup.
    Object entry = myMap.get(new MxClientAttributeName(name));
    if (null == entry)
    {
      ParsedName pname = parseName(name);
      if (null != pname)
      {
        // Get attribute value from the specified index.
        entry = myMap.get(new MxClientAttributeName(pname.myRealName));
        if (entry != null)
        {
          // Throws ClassCastException if the base name holds a single String rather than a list.
          List attrList = (List)entry;
          // An index outside the list throws IndexOutOfBoundsException rather than returning null.
          result = (String)attrList.get(pname.myArrayIndex);
        }
      }
      else
      {
        // name is not in name[#] form, so we did not find anything.
      }
    }
    else
    {
      if (entry instanceof String)
      {
        result = (String)entry;
      }
      else
      {
        // Get the first value, since this was a "call me with the name" request.
        // Since entry is not a string, the entry must be a list.
        List attrList = (List)entry;
        // A stored list is never left empty, because remove and removeValue drop emptied lists, so
        // index 0 exists.
        result = (String)attrList.get(0);
      }
    }
    return result;
  }


  /**
   * Replaces whatever contents were previously located in the map under the specified name with
   * the specified value. If this is used on a list, then that list will only have the first entry
   * replaced. A list does not get reset here as would happen in a standard put.
   *
   * @param name Name of the attribute.
   * @param value String for the new attribute value.
   */
  public void put(String name, String value)
  {
    Object entry = myMap.get(new MxClientAttributeName(name));
    if (null == entry)
    {
      ParsedName pname = parseName(name);
      if (null != pname)
      {
        // A single String stored under the base name makes this cast throw ClassCastException.
        List attrList = (List)myMap.get(new MxClientAttributeName(pname.myRealName));
        if (null == attrList)
        {
          attrList = new StringList();
          myMap.put(new MxClientAttributeName(pname.myRealName), attrList);
        }

        // Appends when the index equals the size or is -1. For example, with size 2, "A[2]"
        // appends, while "A[5]" makes set throw IndexOutOfBoundsException.
        if ((attrList.size() == pname.myArrayIndex) || (-1 == pname.myArrayIndex))
        {
          attrList.add(value);
        }
        else
        {
          attrList.set(pname.myArrayIndex, value);
        }
      }
      else
      {
        // Stored as a single String, never as a list.
        myMap.put(new MxClientAttributeName(name), value);
      }
    }
    else
    {
      if (entry instanceof String)
      {
        // The new key keeps the caller's case, but HashMap keeps the old key object, so the
        // displayed case does not change.
        myMap.put(new MxClientAttributeName(name), value);
      }
      else
      {
        // Replace the first entry of the list, since this was a "call me with the name" request.
        // Since entry is not a string, the entry must be a list.
        List attrList = (List)entry;
        attrList.set(0, value);
      }
    }
  }


  /**
   * Adds the specified value under the specified name. If a value already exists
   * under that name, the attribute becomes (or stays) a list and the value is appended.
   * A name with array syntax is handled like put().
   *
   * @param name The name of the field with which the value is to be associated
   * within this Map.
   * @param value String for the new attribute value.
   */
  public void add(String name, String value)
  {
    Object entry = myMap.get(new MxClientAttributeName(name));

    // Array syntax is checked even when the full name matched, so "A[0]" always routes to put and
    // never appends.
    ParsedName pname = parseName(name);
    if (null != pname)
    {
      put(name, value);
    }
    else if (null == entry)
    {
      myMap.put(new MxClientAttributeName(name), value);
    }
    else
    {
      if (entry instanceof String)
      {
        String current = (String)entry;
        List attrList = new StringList();
        attrList.add(current); // Add the original label/value.
        attrList.add(value); // Add the new label/value
        // Turns a single value into a list, keeping the old value at index 0.
        myMap.put(new MxClientAttributeName(name), attrList);
      }
      else // Must be a list, otherwise.
      {
        List attrList = (List)entry;
        attrList.add(value);
        // No need to re-save, since the object is still in the map.
      }
    }
  }

  
  /**
   * Returns the entire list of values for the given name, or null if 
   * that name does not exist in the map. For a single-valued name a new list
   * holding that value is returned.
   * The list should not be maintained for a long period of time, since its
   * member values are not synchronized.
   *
   * @param name Name of attribute.
   * @return java.util.List that holds all of the attribute's values,
   * or null if no attribute exists by that name.
   */
  public List getList(String name)
  {
    List result = null;

    Object entry = myMap.get(new MxClientAttributeName(name));
    if (null != entry)
    {
      if (entry instanceof String)
      {
        result = new StringList();
        // A new list is built only for a single value; for a list the stored list itself is
        // returned, so changes to it write through to the map.
        result.add(0, entry);
      }
      else
      {
        result = (List)entry;
      }
    }
    return result;
  }


  /**
   * Assigns the attribute whose name is the specified key to be the new list, regardless of
   * whether or not the list is currently maintained or not. The original list for the given name, 
   * if any, will be entirely replaced/overwritten by the member values of this new list. The
   * entire List object will be relocated to this Map, and therefore should NOT be used or
   * modified after it is placed within the Map.
   *
   * This method adds the entire list to the specified name. This may cause problems
   * if something already exists under the specified name.
   *
   * @param name - The name for which this method will place a value.
   * @param valueList - The list of String values that is to be associated with this attribute.
   */
  public void putList(String name, List valueList)
  {
    ParsedName pname = parseName(name);
    if (null != pname)
    {
      // Checked before the size test, so even an empty list with a bracketed name throws.
      throw new IllegalArgumentException("The name cannot contain array notation for putList()");
    }
    else if (0 != valueList.size())
    {
      // A StringList is stored as-is, so the caller's later changes show up in the map.
      if (valueList instanceof StringList)
      {
        // Just use the valueList as-is, since it is a valid stringlist.
        myMap.put(new MxClientAttributeName(name), valueList);       
      }
      else
      {
        // Instantiate a StringList copy of the valueList.
        myMap.put(new MxClientAttributeName(name), new StringList(valueList));
      }
    }
    else
    {
      // This list is empty, so don't save it.
    }
  }


  /**
   * Removes an entry from the map and returns its value. The name can be
   * a single value or an element in a list.
   *
   * @param name - Name of the attribute.
   * @return The removed value, or null if nothing was found.
   */
  public String remove(String name)
  {
    String result = null;
    Object entry = myMap.get(new MxClientAttributeName(name));
    if (null == entry)
    {
      ParsedName pname = parseName(name);
      if (null != pname)
      {
        // Get attribute value from the specified index.
        entry = myMap.get(new MxClientAttributeName(pname.myRealName));
        if (entry != null)
        {
          List attrList = (List)entry;
          // An out-of-range index throws before anything is removed.
          result = (String)attrList.get(pname.myArrayIndex);
          // Calls remove(int) by position, not by value, because the argument is an int.
          attrList.remove(pname.myArrayIndex); // Remove from the list, and see if we need to remove the list altogether.

          // An emptied list is dropped so that get never finds an empty list.
          if (0 == attrList.size())
          {
            myMap.remove(new MxClientAttributeName(pname.myRealName)); // Delete list, because it is no longer needed.
          }
          else
          {
            // List is not empty, so leave it in the attribute map.
          }
        }
      }
      else
      {
        // name is not in name[#] form, so we did not find anything.
      }
    }
    else
    {
      if (entry instanceof String)
      {
        // Return the single-valued entry (removing it from the attribute map).
        result = (String)entry;
        myMap.remove(new MxClientAttributeName(name)); // Delete the name/value
      }
      else
      {
        // Get the first value, since this was a "call me with the name" request.
        List attrList = (List)entry;
        result = (String)attrList.get(0);
        attrList.remove(0);
        if (0 == attrList.size())
        {
          myMap.remove(new MxClientAttributeName(name)); // Delete the list, since it is now empty.
        }
        else
        {
          // List is not empty, so leave it in the attribute map.
        }
      }
    }
    return result;
  }


  /**
   * Removes a single-valued attribute with the specified name if the specified
   * value matches the current stored value, removes each matching
   * attribute for a multi-valued attribute, or does nothing if no match could
   * be found. If a list is empty, it will be removed from the map, and it 
   * should not be referenced again.
   *
   * @param name - Name of the non-multi-valued attribute to check or multi-valued
   * attribute to edit. Array syntax like "[#]" is rejected with an
   * IllegalArgumentException.
   * @param value - Value for which to check possible attributes.
   * @return boolean indicating whether or not any attributes were removed.
   */
  public boolean removeValue(String name, String value)
  {
    boolean result = false;
    if (null != parseName(name))
    {
      throw new IllegalArgumentException("The name cannot contain array notation for removeList()");
    }
    
    Object entry = myMap.get(new MxClientAttributeName(name));
    if (null == entry)
    {
      // No attribute exists under this name, so return false.
    }
    else
    {
      if (entry instanceof String)
      {
        // This is a single-valued attribute. See if it matches.
        String current = (String)entry;
        // The match is case-sensitive and exact; a null value never matches a String here.
        if (current.equals(value))
        {
          myMap.remove(new MxClientAttributeName(name));
          result = true;
        }
      }
      else
      {
        // Check each entry of the list's value to see if it matches the specified value.
        List attrList = (List)entry;
        if (attrList.contains(value))
        {
          // List.remove(Object) removes only the first match, so the loop repeats until every
          // duplicate is gone.
          while (true == attrList.remove(value))
          {} // Iterate through list until no need to remove value anymore.
          result = true;
        }

        // Runs even when nothing matched; a stored list is never empty anyway.
        if (0 == attrList.size())
        {
          myMap.remove(new MxClientAttributeName(name));
        }
      }
    }
    return result;
  }
  

  /**
   * Removes an entire list from the map, and returns the list. This method will return
   * null and not remove anything if there is no list under the name or if it is a
   * single-valued attribute. If a valid list is returned, then it will not be referenced
   * by this map again.
   * 
   * @param name - Name of the attribute list. Array syntax like "[#]" is rejected with
   * an IllegalArgumentException.
   * @return - The List of values that was previously associated with this name. null is
   * returned if there was no list (maybe a single-valued attribute or no attribute).
   */
  public List removeList(String name)
  {
    List result = null;

    Object entry = myMap.get(new MxClientAttributeName(name));
    // The lookup above happens first but makes no change, so the exception leaves the map
    // untouched.
    if (null != parseName(name))
    {
      throw new IllegalArgumentException("The name cannot contain array notation for removeList()");
    }
    else if ((null == entry) || (entry instanceof String) )
    {
      result = null; // No list with the name passed into this method.
    }
    else
    {
      // Set the result to the valid list located at the key.
      result = (List)entry;
      myMap.remove(new MxClientAttributeName(name));
    }
    return result;
  }


  /**
   * Puts all the attributes in the map into a MxNameValuePair array.
   *
   * @return The array of name value pairs currently being held in the attributes map.
   * List values are converted to array style names.
   */
  public MxNameValuePair[] toArray()
  {
    String METHOD_NAME = "toArray()";
    DEBUG.enter(METHOD_NAME);

    // The capacity is only a starting estimate; lists add more pairs than this.
    List resultList = new ArrayList(myMap.size() * 2);
    Iterator mapIterator = myMap.keySet().iterator();
    int hpmxIndex = 0;
    while (mapIterator.hasNext())
    {
      MxClientAttributeName attrName = (MxClientAttributeName)mapIterator.next();
      String name = attrName.toString();

      // Get the value(s) attached to the key: could be a single String or a List
      Object temp = myMap.get(new MxClientAttributeName(name));
      if (temp instanceof String)
      {
        DEBUG.log("Value was a single-valued attribute from the next on the map.");
        MxNameValuePair nameValuePair = new MxNameValuePair(name, (String)temp);
        // Single values get a running counter across all single-valued names, while list items
        // restart at 0 for each list, so indexes can repeat across the array.
        nameValuePair.setIndex(hpmxIndex++);
        resultList.add(nameValuePair); // Save this in our array of results.
      }
      else // Must be list at the name location, otherwise (List of values was returned).
      {
        List attrList = (List)temp;
        Iterator it = attrList.iterator();
        int i = 0;
        while (it.hasNext())
        {
          String value = (String)it.next(); // Get values.
          // Writes list items as "name[i]" so that fromArray can rebuild the list in order through
          // put.
          String iName = name + ARRAY_START + i + ARRAY_END;
          DEBUG.log("Value was taken from the next on a list.");

          MxNameValuePair nameValue = new MxNameValuePair(iName, value);
          nameValue.setIndex(i);
          resultList.add(nameValue); // Save into resultList.
          i++;
        }
      }
    }
    DEBUG.exit(METHOD_NAME);

    // The order follows HashMap iteration and is not defined.
    return (MxNameValuePair[])resultList.toArray(new MxNameValuePair[0]);
  }


  /**
   * Loads up the Map with key value pairs based on input array
   *
   * @param pairs An array of MxNameValuePair instances.
   */
  public void fromArray(MxNameValuePair[] pairs)
  {
    for (int i = 0; i < pairs.length; i++)
    {
      MxNameValuePair pair = pairs[i];
      // Goes through put, so "name[i]" pairs only rebuild a list when they arrive in ascending
      // order starting at 0.
      this.put(pair.getName(), pair.getValue());
    }
  }


  /**
   * Explodes the specified name so that the name and index can be accessed easily.
   * If name is not in array syntax with name[#], then null is returned. If the index
   * is not a number, a NumberFormatException will be thrown.
   *
   * @param name A String like "Attributes[7]".
   * @return A ParsedName that breaks apart the specified string into name and index
   * portions. If the specified String does not have array indexing, then null is
   * returned but no error is thrown.
   */
  private ParsedName parseName(String name)
  {
    ParsedName result = null;
    // Uses the first "[" and the first "]"; any text after "]" is ignored. For example, "A[3]x"
    // parses to "A" and 3.
    int indexOffset = name.indexOf(ARRAY_START);
    if (-1 != indexOffset)
    {
      int indexEndOffset = name.indexOf(ARRAY_END);
      // "[]" or a "]" that comes before "[" gives null, so the whole name is then treated as a
      // plain name.
      if (indexEndOffset > (indexOffset + 1))
      {
        String indexString = name.substring(indexOffset + 1, indexEndOffset);
        result = new ParsedName();
        // A non-numeric index such as "A[x]" throws NumberFormatException through every public
        // method.
        result.myArrayIndex = Integer.parseInt(indexString);
        result.myRealName = name.substring(0, indexOffset);
      }
      else
      {
        // LPI - Should we throw an exception here?
      }
    }
    return result;
  }


  /**
   * Clone the MxClientAttributesMap.
   *
   * @return A clone of this MxClientAttributesMap.
   */
  public Object clone()
  {
    // Deep copy through toArray and fromArray: lists come back as new StringLists rather than
    // shared ones.
    MxClientAttributesMap copy = new MxClientAttributesMap();
    MxNameValuePair[] contents = toArray();
    copy.fromArray(contents);
    return copy;
  }


  /**
   * Convenience method to return the current number of attribute values in the map,
   * counting each member of a list.
   *
   * @return A count of how many attribute entries exist in this map.
   */
  public synchronized int size()
  {
    // Only this method is synchronized; the other methods take no lock.
    Iterator mapIterator = myMap.keySet().iterator();
    int count = 0;
    while (mapIterator.hasNext())
    {
      MxClientAttributeName attrName = (MxClientAttributeName)mapIterator.next();
      String name = attrName.toString();

      // Get the value(s) attached to the key: could be a single String or a List
      Object temp = myMap.get(new MxClientAttributeName(name));
      if (temp instanceof String)
      {
        count++;
      }
      else // Must be list at the name location, otherwise.
      {
        List list = (List)temp;
        count += list.size();
      }
    }
    return count;
  }


  /**
   * Indicates if two objects are the same.
   *
   * @param obj java.lang.Object The object to be used for comparison.
   * @return boolean If the two objects are equal.
   */
  public boolean equals(Object obj)
  {
    boolean result = false;
    // A null obj or an object of a different class is never equal to this map.
    if ((null != obj) && (this.getClass() == obj.getClass()))
    {
      MxClientAttributesMap that = (MxClientAttributesMap)obj;

      // If the number of attributes returned by each client attribute map
      // is different, then the two objects cannot be equal.
      if (size() != that.size())
      {
        return result;
      }

      // Cycle through this array of name/value pairs, and check for a match in that object.
      MxNameValuePair[] pairs = this.toArray();
      result = true;
      for (int i = 0; i < pairs.length; i++)
      {
        String name = pairs[i].getName();
        String value = pairs[i].getValue();

        // For a list, get("name[i]") resolves by index, so two lists must hold the same values in
        // the same order to be equal.
        if (!Objects.equals(that.get(name), value))
        {
          // One of the attributes did not equal the same named/valued attribute in
          // the specified object, so the two objects were not the same.
          result = false;
          break;
        }
      }
    }
    else
    {
      result = false; // Not the same class, so the two objects cannot be equal.
    }
    return result;
  }
}
