/*
 * Reads and writes the attributes of persistent data beans by name, using reflection on the bean's
 * own fields and, when no field matches, on its getter or setter methods. String values are turned
 * into the field's boxed type, and bracketed comma lists are turned into arrays. Field and method
 * lookups are kept in static caches shared by every bean class and thread, keyed by class name and
 * lower-cased attribute name. Subclasses supply the primary, alternate and not-null key lists, and
 * checkKeys reads each of those attributes back to test that the bean is complete.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.persistence.dataaccess.DataAccessException;
import com.hp.mx.utilities.DebugSubsystem;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Subclasses must sit below this class in the hierarchy, because field lookup climbs superclasses
 * only until it reaches DataBean.
 */
public abstract class DataBean {

  public static final String ANTECEDENT_ROLE = "antecedent";

  public static final String DEPENDENT_ROLE = "dependent";

  /**
   * Maps "ClassName:lowercasedfield" to the Field declared in that class; entries are only ever
   * added, so one scan of a class serves every later lookup.
   */
  private static Map fieldCache = Collections.synchronizedMap(new HashMap());

  /**
   * Holds "ClassName:lowercasedattribute" keys already known to match no field, so repeated misses
   * skip the reflective scan and go straight to the getter or setter fallback.
   */
  private static Set unknownFieldCache = Collections.synchronizedSet(new HashSet());

  /**
   * Maps "ClassName:prefix:lowercasedattribute" to a found accessor; only hits are stored, so a
   * missing accessor is searched for again on every call.
   */
  private static Map methodCache = Collections.synchronizedMap(new HashMap());

  private static DebugSubsystem dbg = new DebugSubsystem(DataBean.class);

  /**
   * Read by checkKeys, which adds every element and casts each one to String, so each list must
   * hold attribute names.
   */
  public abstract ArrayList getPrimaryKeys();

  public abstract ArrayList getAlternateKeys();

  public abstract ArrayList getNotNullFields();

  public abstract String generatedKeyField();

  /**
   * Default association hooks only log an error; the query returns an empty set and
   * createAssociation returns null, so callers on a bean that does not override them see no
   * associations.
   */
  public Set getAssociations(String associationName, String cName, String role) throws DataAccessException {
    dbg.error("ERROR: getAssociations not implemented for: " + this.getClass().getName());
    return new HashSet();
  }
  
  public void clearAssociations(String associationName, String cName, String role) throws DataAccessException {
    dbg.error("ERROR: clearAssociations not implemented for: " + this.getClass().getName());
  }
  
  public void addAssociation(final DataBean association) throws DataAccessException {
    dbg.error("ERROR: addAssociations not implemented for: " + this.getClass().getName());
  }
  
  public DataBean createAssociation(final String associationName, final String cName,
                                    final String role) {
    dbg.error("ERROR: createAssociations not implemented for: " + this.getClass().getName());
    return null;
  }

  /**
   * Converts the text value to the type of the matching field and stores it; without a field it
   * builds an argument for a one-parameter setter. Conversion and reflection failures are logged,
   * not thrown, and leave the attribute unchanged.
   */
  public void setAttribute(String attributeName, String attributeValue) {
    Set arrayValues = null;
    Class c = this.getClass();
    // A null value clears the attribute through reset rather than storing null through the
    // conversion path.
    if (attributeValue == null) {
      this.reset(attributeName);
    } else {
      try {
        // Look up the field through the cache.
        Field f = getFieldForAttributeName(c, attributeName);
        if (f != null) {
          if(dbg.check(40)) {
            dbg.finest("Setting field: " + f.getName() + " with " + attributeValue);
          }
          f.setAccessible(true);
          Class type = f.getType();
          boolean isArray = type.isArray();
          if (isArray) {
            // For array fields the text is parsed as a bracketed list and the branch is chosen by
            // the element type, so a Long[] field takes the Long branch.
            arrayValues = getParsedStringArray(attributeValue);
            type = type.getComponentType();
          }
          // Only the boxed types below are handled; a field of a primitive or any other type
          // matches no branch and is left untouched without a message.
          if (type == Class.forName("java.lang.String")) {
            if (isArray) {
              Object s = setToArray(String.class, arrayValues);
              // The array is held in an Object variable, so this call resolves to the Object
              // overload, which copies it into the field.
              setAttribute(attributeName, s);
            } else {
              f.set(this, attributeValue);
            }
            if(dbg.check(40)) {
              dbg.finest(" Setting the value of " + f.getName() + " : " + attributeValue);
            }
          } else if (type == Class.forName("java.lang.Long")) {
            if (isArray) {
              Object s = setToArray(Long.class, arrayValues);
              setAttribute(attributeName, s);
            } else {
              try {
                f.set(this, new Long(attributeValue));
              } catch (NumberFormatException e) {
                // Unparseable long text is stored as -1 rather than leaving the previous value, so
                // "abc" becomes -1.
                f.set(this, new Long("-1"));
                dbg.error("Couldn't store " + attributeValue + " in long");
              }
            }
          } else if (type == Class.forName("java.lang.Integer")) {
            if (isArray) {
              Object s = setToArray(Integer.class, arrayValues);
              setAttribute(attributeName, s);
            } else {
              // Values that don't fit a signed int are read as unsigned.
              try {
                f.set(this, new Integer(attributeValue));
              } catch (NumberFormatException e) {
                // Text too large for an int goes through the unsigned conversion; text that is not
                // a number at all throws again here and is logged by the outer catch.
                int uint = unsignedToSignedInt(attributeValue);
                f.set(this, new Integer(uint));
                if(dbg.check(40)) {
                  dbg.finest("Using uint->int and setting " + attributeName + " with " + uint + " from " + attributeValue);
                }
              }

            }

          } else if (type == Class.forName("java.lang.Short")) {
            if (isArray) {
              Object s = setToArray(Short.class, arrayValues);
              setAttribute(attributeName, s);
            } else {
              // Short, Float and Double have no fallback: bad text throws NumberFormatException,
              // the outer catch logs it and the field keeps its old value.
              f.set(this, new Short(attributeValue));
            }
          } else if (type == Class.forName("java.lang.Float")) {
            if (isArray) {
              Object s = setToArray(Float.class, arrayValues);
              setAttribute(attributeName, s);
            } else {
              f.set(this, new Float(attributeValue));
            }
          } else if (type == Class.forName("java.lang.Double")) {
            if (isArray) {
              Object s = setToArray(Double.class, arrayValues);
              setAttribute(attributeName, s);
            } else {
              f.set(this, new Double(attributeValue));
            }
          } else if (type == Class.forName("java.lang.Boolean")) {
            if (isArray) {
              Object s = setToArray(Boolean.class, arrayValues);
              setAttribute(attributeName, s);
            } else {
              // "1" and "'1'" mean true; any other text gives true only for "true" in any case, so
              // "yes" or "0" store false.
              if ("'1'".equalsIgnoreCase(attributeValue) || "1".equalsIgnoreCase(attributeValue)) {
                f.set(this, Boolean.valueOf("true"));
              } else {
                f.set(this, new Boolean(attributeValue));
              }
            }
          }
        } else { // No field found, try to find a setter instead.

          // The setter is searched only among methods declared directly on the runtime class, not
          // inherited ones.
          Method m = getAccessMethod(getClass(), attributeName, "set");
          if (m != null) {
            if(dbg.check(15)) {
              dbg.fine(" found setter :" + m.getName());
            }
            /* Get the parameter (should only be one, ignore otherwise) */
            
            Class[] parms = m.getParameterTypes();
            if (parms.length == 1) {
              Class parm = parms[0];
              /* Get a constructor that takes a String parameter */
              
              Constructor cons = parm.getConstructor(attributeValue.getClass());
              if (cons != null) {
                /* Make a new object, now */
                
                Object setValue = cons.newInstance(attributeValue);
                /* Invoke the setter with the newly allocated object, now */
                
                m.invoke(this, setValue);
              } else {
                dbg.fine("Couldn't find constructor for :" + m.getName() + '(' + parm.getName()
                    + ')');
              }
            }
          }
        }
      } catch (ClassNotFoundException ex) {
        dbg.error(" There is a problem setting the value of  " + attributeName + " with the value of " + attributeValue + " on " + c.getName());
        dbg.exception(ex);
      } catch (IllegalAccessException ex) {
        dbg.error(" There is a problem setting the value of  " + attributeName + " with the value of " + attributeValue + " on " + c.getName());
        dbg.exception(ex);
      } catch (NumberFormatException ex) {
        dbg.error(" There is a problem setting the value of  " + attributeName + " with the value of " + attributeValue + " on " + c.getName());
        dbg.exception(ex);
      } catch (InstantiationException ex) {
        dbg.error(" There is a problem setting the value of  " + attributeName + " with the value of " + attributeValue + " on " + c.getName());
        dbg.exception(ex);
      } catch (InvocationTargetException ex) {
        dbg.error(" There is a problem setting the value of  " + attributeName + " with the value of " + attributeValue + " on " + c.getName());
        dbg.exception(ex);
      } catch (NoSuchMethodException ex) {
        dbg.error(" There is a problem setting the value of  " + attributeName + " with the value of " + attributeValue + " on " + c.getName());
        dbg.exception(ex);
      }
    }
  }

  /**
   * Maps a decimal above the signed int range to a negative int by clearing the highest set bit of
   * its binary form and negating what remains; values in range parse normally.
   */
  private static int unsignedToSignedInt(String unsignedInt) {
    Long l = new Long(unsignedInt);
    int signedInt = -1;
    if (l > 2147483647L) {
      String unsignedLong = Long.toBinaryString(l);
      unsignedLong = unsignedLong.replaceFirst("1", "0");
      // The cast applies to the parsed value before negation; for "2147483649" the binary is 1
      // followed by thirty 0s and a 1, clearing the leading 1 leaves 1, and the result is -1.
      signedInt = (int) Long.parseLong(unsignedLong, 2) * -1;
    } else {
      signedInt = Integer.parseInt(unsignedInt);
    }
    return signedInt;
  }

  /**
   * Finds the field in c or its superclasses, excluding DataBean, matching the name
   * case-insensitively, and records both hits and misses in the static caches.
   */
  private Field getFieldForAttributeName(Class c, String attributeName) {
    Field f = (Field) fieldCache.get(c.getName() + ':' + attributeName.toLowerCase());
    // Conditional short-cut for unknown field/attribute combination.

    if (f == null && unknownFieldCache.contains(c.getName() + ':' + attributeName.toLowerCase())) {
      return null;
    }
    // Conditional update of cache for defensive coding.

    if (f != null) {
      try {
        // Reading the cached field on this bean checks that it still applies; an
        // IllegalArgumentException or IllegalAccessException drops it and forces a rescan of the
        // class.
        f.get(this);
      } catch (IllegalArgumentException iae) {
        f = null;
      } catch (IllegalAccessException ie) {
        f = null;
      }
    }
    // Update cache for all fields declared this class.

    if (f == null) {
      // Every declared field of c is cached, not just the requested one, so the next lookups of
      // sibling fields hit the cache.
      Field[] fields = c.getDeclaredFields();
      for (int i = 0; i < fields.length; i++) {
        fieldCache.put(c.getName() + ':' + fields[i].getName().toLowerCase(), fields[i]);
        // If we found our field, remember it.

        if (fields[i].getName().equalsIgnoreCase(attributeName)) {
          f = fields[i];
        }
      }
    }
    // Find field in super class, if needed.
    if (f == null && c.getSuperclass() != DataBean.class) {
      f = getFieldForAttributeName(c.getSuperclass(), attributeName);
    }
    // Update cache for "Unknown Field" situation.

    if (f == null) {
      // Each class level on the way up records its own miss, so an unknown attribute is remembered
      // for the subclass and every superclass checked.
      unknownFieldCache.add(c.getName() + ':' + attributeName.toLowerCase());
    }
    return f;
  }

  /**
   * Builds an array of aClass with one slot per set element, creating each element through
   * aClass's String constructor from the trimmed text.
   */
  private static Object setToArray(Class aClass, Set arrayValues) {
    Object array = Array.newInstance(aClass, arrayValues.size());
    int pos = 0;
    Iterator it = arrayValues.iterator();
    while (it.hasNext()) {
      String item = ((String) it.next()).trim();
      try {
        // If an element cannot be built, for example "x" for Long where the constructor's
        // NumberFormatException arrives wrapped in InvocationTargetException, it is logged and
        // skipped, so the unused slots at the end of the array stay null.
        Constructor c = aClass.getDeclaredConstructor(new Class[]{String.class});
        c.setAccessible(true);
        Object element = c.newInstance(new Object[]{item});
        Array.set(array, pos++, element);
      } catch (NoSuchMethodException e) {
        dbg.exception(e);
      } catch (InstantiationException e) {
        dbg.exception(e);
      } catch (IllegalAccessException e) {
        dbg.exception(e);
      } catch (InvocationTargetException e) {
        dbg.exception(e);
      }
    }
    return array;
  }

  /**
   * Only text starting with "[" is parsed; anything else gives an empty set and so a zero-length
   * array.
   */
  private static Set getParsedStringArray(String valueList) {
    Set s = new HashSet();
    if (valueList.startsWith("[")) {
      valueList = valueList.substring(1);
      // Removes the first and the last character, assuming the text ends with "]"; "[1, 2]"
      // becomes "1, 2".
      valueList = valueList.substring(0, valueList.length() - 1);
      // StringTokenizer skips empty tokens, so "[]" and "[a,,b]" give {} and {a, b}; the HashSet
      // also drops exact duplicates and loses order, while " 2" and "2" both survive until
      // setToArray trims them.
      StringTokenizer st = new StringTokenizer(valueList, ",");
      while (st.hasMoreTokens()) {
        String value = st.nextToken();
        s.add(value);
      }
    }
    return s;
  }

  /**
   * Returns the class name of the given association without its package.
   * 
   * @param association
   * @return
   */
  public String getClassName(DataBean association) {
    String associationName = association.getClass().getName();
    int eof = associationName.lastIndexOf(".");
    return (eof >= 0) ? associationName.substring(eof + 1) : associationName;
  }

  /**
   * Stores an already typed value: array fields get a fresh array of the field's component type,
   * other fields get the value itself, and without a field a one-parameter setter is given a value
   * built from it.
   */
  public void setAttribute(String attributeName, Object attributeValue) {
    Class c = this.getClass();
    try {
      // Look up the field through the cache.
      Field f = getFieldForAttributeName(c, attributeName);
      if (f != null) {
        f.setAccessible(true);
        Class type = f.getType();
        if (type.isArray()) {
          Class componentType = type.getComponentType();
          // Array.getLength raises IllegalArgumentException for a non-array value, which the catch
          // below logs, leaving the field unchanged.
          int length = Array.getLength(attributeValue);
          Object newArray = Array.newInstance(componentType, length);
          System.arraycopy(attributeValue, 0, newArray, 0, length);
          f.set(this, newArray);
          if(dbg.check(40)) {
            dbg.finest("Set array field: " + f.getName() + " with " + attributeValue);
          }
        } else {
          // Field.set unboxes for primitive fields, so an Integer value can fill an int field.
          f.set(this, attributeValue);
          if(dbg.check(40)) {
            dbg.finest("Set object field: " + f.getName() + " with " + attributeValue);
          }
        }
      } else { // No field found, try to find a setter instead.

        Method m = getAccessMethod(getClass(), attributeName, "set");
        if (m != null) {
          /* Get the parameter (should only be one, ignore otherwise) */
          
          Class[] parms = m.getParameterTypes();
          if (parms.length == 1) {
            Class parm = parms[0];
            /* Get a constructor that takes the value's type */
            
            Constructor cons = parm.getConstructor(attributeValue.getClass());
            if (cons != null) {
              /* Make a new object, now */
              
              Object setValue = cons.newInstance(attributeValue);
              /* Invoke the setter with the newly allocated object, now */
              
              m.invoke(this, setValue);
            } else {
              dbg.fine("Couldn't find constructor for :" + m.getName() + '(' + parm.getName() + ')');
            }
          }
        }
      }

    } catch (IllegalAccessException ex) {
      dbg.exception(ex);
      dbg.error(" There is a problem setting the value of  " + attributeName + " with the value of " + attributeValue + " in " + c.getName());
    } catch (IllegalArgumentException ex) {
      dbg.exception(ex);
      dbg.error(" There is a problem setting the value of  " + attributeName + " with the value of " + attributeValue + " in " + c.getName());
    } catch (InstantiationException ex) {
      dbg.exception(ex);
      dbg.error(" There is a problem setting the value of  " + attributeName + " with the value of " + attributeValue + " in " + c.getName());
    } catch (InvocationTargetException ex) {
      dbg.exception(ex);
      dbg.error(" There is a problem setting the value of  " + attributeName + " with the value of " + attributeValue + " in " + c.getName());
    } catch (NoSuchMethodException ex) {
      dbg.exception(ex);
      dbg.error(" There is a problem setting the value of  " + attributeName + " with the value of " + attributeValue + " in " + c.getName());
    }
  }

  /**
   * Returns the first method declared directly on the class whose name is the prefix plus the
   * attribute name with case ignored, or null; parameter counts are checked by the callers, not
   * here.
   */
  private static Method getAccessMethod(Class dataBeanClass, String attributeName, String prefix) {
    Method returnMethod = null;
    String cacheEntryName = dataBeanClass.getName() + ':' + prefix.toLowerCase() + ':' + attributeName.toLowerCase();
    returnMethod = (Method) methodCache.get(cacheEntryName);
    if (returnMethod == null) {
      try {
        // getDeclaredMethods excludes inherited methods, so accessors defined only in a superclass
        // are never found.
        Method[] methods = dataBeanClass.getDeclaredMethods();
        char firstChar = Character.toUpperCase(attributeName.charAt(0));
        String methodNameSuffix = firstChar + attributeName.substring(1);
        for (int i = 0; i < methods.length; i++) {
          // iterate methods that start with prefix (get or set). cache name
          // is class name : prefix : attribute name.

          String methodName = methods[i].getName();
          if (methodName.startsWith(prefix)) {
            // The prefix itself is matched case-sensitively, while the rest ignores case, so
            // attribute "id" matches "getID" and "getId" but not "GetId".
            if (methodName.substring(prefix.length()).equalsIgnoreCase(methodNameSuffix)) {
              methodCache.put(cacheEntryName, methods[i]);
              returnMethod = methods[i];
              return returnMethod;
            }
          }
        }
      } catch (SecurityException e) {
        dbg.exception(e);
        dbg.error("Error getting " + prefix + "Method");
      }
    }
    return returnMethod;
  }

  public void populateBean(String attributeName, String attributeValue) {
    setAttribute(attributeName, attributeValue);
  }

  public void resetBeanAttribute(String attributeName) {
    reset(attributeName);
  }

  /**
   * Sets the field to null only when it is one of the boxed types listed; other field types are
   * left as they are, and no setter fallback is tried.
   */
  public void reset(String attributeName) {
    Class c = this.getClass();
    try {
      Field f = getFieldForAttributeName(c, attributeName);
      if (f == null) {
        return;
      }
      f.setAccessible(true);
      Class type = f.getType();
      if (type == Class.forName("java.lang.String")) {
        f.set(this, null);
        if(dbg.check(15)) {
          dbg.fine(" Setting the value of " + f.getName() + " : null");
        }
      } else if (type == Class.forName("java.lang.Long")) {
        f.set(this, null);
      } else if (type == Class.forName("java.lang.Integer")) {
        f.set(this, null);
      } else if (type == Class.forName("java.lang.Short")) {
        f.set(this, null);
      } else if (type == Class.forName("java.lang.Float")) {
        f.set(this, null);
      } else if (type == Class.forName("java.lang.Double")) {
        f.set(this, null);
      } else if (type == Class.forName("java.lang.Boolean")) {
        f.set(this, null);
      }
    } catch (ClassNotFoundException ex) {
      dbg.exception(ex);
      dbg.error(" There is a problem resetting the value of  " + attributeName);
    } catch (IllegalAccessException ex) {
      dbg.exception(ex);
      dbg.error(" There is a problem resetting the value of  " + attributeName);
    } catch (SecurityException ex) {
      dbg.exception(ex);
      dbg.error(" There is a problem resetting the value of  " + attributeName);
    }
  }

  /**
   * Returns the field value, or the result of a no-argument getter when there is no field, as text
   * through toString; an absent attribute, a null value or a logged failure all return null.
   */
  public String getAttribute(String attributeName) {
    if(dbg.check(40)) {
      dbg.finest("get: " + attributeName + " on " + getClass().getName());
    }
    Class c = this.getClass();
    String s = null;
    Field f = getFieldForAttributeName(c, attributeName);
    if (f != null) {
      Object o = null;
      try {
        f.setAccessible(true);
        o = f.get(this);
      } catch (IllegalAccessException iae) {
        dbg.exception(iae);
        o = null;
      }
      if (o != null) {
        s = o.toString();
      }
    } else {
      Method m = getAccessMethod(getClass(), attributeName, "get");
      if (m != null) {
        Class[] parms = m.getParameterTypes();
        if (parms.length == 0) {
          try {
            Object contents = m.invoke(this, (Object[]) null);
            if (contents != null) {
              s = contents.toString();
            }
          } catch (IllegalArgumentException e) {
            dbg.exception(e);
            dbg.error("Cannot get value from getter: " + getClass() + ':' + attributeName);
          } catch (IllegalAccessException e) {
            dbg.exception(e);
            dbg.error("Cannot get value from getter: " + getClass() + ':' + attributeName);
          } catch (InvocationTargetException e) {
            dbg.exception(e);
            dbg.error("Cannot get value from getter: " + getClass() + ':' + attributeName);
          }
        }
      }
    }
    return s;
  }

  /**
   * Same lookup as getAttribute but returns the raw object, so callers can tell a Long from a
   * String.
   */
  public Object getObjectByAttributeName(String attributeName) {
    Class c = this.getClass();
    Object o = null;
    Field f = getFieldForAttributeName(c, attributeName);
    if (f != null) {
      try {
        f.setAccessible(true);
        o = f.get(this);
      } catch (IllegalAccessException iae) {
        dbg.exception(iae);
      }
    } else {
      Method m = getAccessMethod(getClass(), attributeName, "get");
      if (m != null) {
        Class[] parms = m.getParameterTypes();
        if (parms.length == 0) {
          try {
            o = m.invoke(this, (Object[]) null);
          } catch (InvocationTargetException ite) {
            dbg.exception(ite);
            dbg.error("Cannot get value from getter: " + getClass() + ':' + attributeName);
          } catch (IllegalArgumentException e) {
            dbg.exception(e);
            dbg.error("Cannot get value from getter: " + getClass() + ':' + attributeName);
          } catch (IllegalAccessException iae) {
            dbg.exception(iae);
            dbg.error("Cannot get value from getter: " + getClass() + ':' + attributeName);
          }
        }
      }
    }
    return o;
  }

  public String getValueFromBean(String attributeName) {
    return getAttribute(attributeName);
  }

  public boolean checkKeys() {
    return checkKeys(false);
  }

  /**
   * Collects the primary, alternate and not-null attribute names and returns false at the first
   * one whose value reads as null; with empty lists the result is true.
   */
  public boolean checkKeys(boolean checkGeneratedKeys) {
    ArrayList keys = new ArrayList(10);
    String attributeName = null;
    String attributeValue = null;
    keys.addAll(getPrimaryKeys());
    if (getAlternateKeys() != null) {
      keys.addAll(getAlternateKeys());
    }
    if (getNotNullFields() != null) {
      keys.addAll(getNotNullFields());
    }
    Iterator keyIterator = keys.iterator();
    while (keyIterator.hasNext()) {
      attributeName = null;
      attributeValue = null;
      attributeName = (String) keyIterator.next();
      // Names ending in "_LUID" are skipped unless checkGeneratedKeys is true, so checkKeys()
      // ignores those attributes.
      if (!checkGeneratedKeys && attributeName.endsWith("_LUID")) {
        continue;
      }
      attributeValue = getAttribute(attributeName);
      // getAttribute also returns null when the attribute matches neither a field nor a getter, so
      // an unknown key name also fails the check.
      if (attributeValue == null) {
        if(dbg.check(15)) {
          dbg.fine("Missing Key is " + attributeName);
        }
        return false;
      }
    }
    return true;
  }
  
  /**
   * Returns whether the bean is purged together with a node.
   * @return true by default.
   */
  public boolean purgeWithNode() {
    return true;
  }

  /**
   * Loads the class by name and climbs to the highest ancestor below DataBean; for C extends B
   * extends A extends DataBean, "C" gives "A".
   */
  public static String getBaseClass(String c) {
    assert(c != null);
    String name = "";
    try {
      Class current = Class.forName(c);
      Class parent = current.getSuperclass();
      // For a class outside the DataBean hierarchy the loop stops below Object and returns that
      // ancestor instead.
      while (parent != DataBean.class && parent != Object.class) {
        current = parent;
        parent = current.getSuperclass();
      }
      name = current.getName();
    } catch (ClassNotFoundException cnfe) {
      dbg.exception(cnfe);
      dbg.error("Cannot find class: " + c);
    }
    
    return name;
  }

  public void dumpAttributes() {
    dumpAttributes(dbg);
  }

  /**
   * Logs each field declared directly on the runtime class with its value or null; inherited
   * fields are not shown, and the first reflection error ends the dump.
   */
  public void dumpAttributes(DebugSubsystem ds) {
    Object valueObject = null;
    try {
      Class c = this.getClass();
      Field[] fields = c.getDeclaredFields();

      for (int i = 0; i < fields.length; i++) {
        fields[i].setAccessible(true);
        valueObject = fields[i].get(this);
        if (valueObject != null) {
          // The level check is made on this class's subsystem, not on ds, so output to ds depends
          // on this class's debug level.
          if(dbg.check(15)) {
            ds.fine("Field: " + fields[i].getName() + " value: " + valueObject.toString());
          }
        } else {
          if(dbg.check(15)) {
            ds.fine(" The Fieldname is " + fields[i].getName() + " and the value is null");
          }
        }
      }
    } catch (IllegalAccessException ex) {
      dbg.exception(ex);
      ds.error(" There is a problem getting the value of  ");
    } catch (IllegalArgumentException ex) {
      dbg.exception(ex);
      ds.error(" There is a problem getting the value of  ");
    } catch (SecurityException ex) {
      dbg.exception(ex);
      ds.error(" There is a problem getting the value of  ");
    }
  }

}
