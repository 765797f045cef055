/*
 * Binds a class name and a JavaBeans property name to that property's reader and writer Methods,
 * which are found by introspection, plus an int id. The Methods are transient, so readObject
 * recomputes them after deserialization. read and write invoke them reflectively and throw
 * IllegalAccessException when the needed accessor was not found.
 */
package com.hp.mx.core.automation;

import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PropertyFlyweight implements Serializable {

    String className;
    String propertyName;
    transient Method readMethod = null;
    transient Method writeMethod = null;
    int Id;

    /**
     * All fields are still null when this runs, so the guard is false, computeMethods is skipped
     * and both accessors stay null.
     */
    public PropertyFlyweight() {
        try {
            if ((className != null) && (propertyName != null)) {
                computeMethods();
            }

        } catch (ClassNotFoundException cnfe) {}
    }

    public PropertyFlyweight(String className, String propertyName, int id) throws ClassNotFoundException {
        this.className = className;
        this.propertyName = propertyName;
        Id = id;

        computeMethods();
    }

    public String getClassName() {
        return className;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public int getId() {
        return Id;
    }

    /**
     * The hash is the id alone, so two flyweights with equal ids share a hash regardless of class
     * or property name.
     */
    @Override
    public int hashCode() {
        return Id;
    }

    public Method getReadMethod() {
        return readMethod;
    }

    public Method getWriteMethod() {
        return writeMethod;
    }

    /**
     * args go straight to Method.invoke: for a plain getter pass null or an empty array, and for
     * an indexed reader the index is the single argument.
     */
    public Object read(Object o, Object[] args) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        if (readMethod == null) {
            throw new IllegalAccessException();
        }
        return readMethod.invoke(o, args);
    }

    public Object write(Object o, Object[] args) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {

        if (writeMethod == null) {
            throw new IllegalAccessException();
        }
        return writeMethod.invoke(o, args);
    }

    /**
     * Returns at once if either accessor is already set, so repeated calls do no new
     * introspection. The first descriptor whose name matches exactly is used; the plain getter and
     * setter are preferred, and the indexed ones are the fallback for each side separately.
     */
    public void computeMethods() throws ClassNotFoundException {
        if ((readMethod != null) || (writeMethod != null)) {
            return;
        }

        try {
            Class ourClass = Class.forName(className);
            BeanInfo bi = Introspector.getBeanInfo(ourClass);

            PropertyDescriptor[] properties = bi.getPropertyDescriptors();

            for (int i = 0; i < properties.length; i++) {
                PropertyDescriptor p = properties[i];

                if (p.getName().equals(propertyName)) {

                    readMethod = p.getReadMethod();
                    if (readMethod == null) {
                        // might be an indexed property
                        if (p instanceof IndexedPropertyDescriptor) {
                            IndexedPropertyDescriptor ip = (IndexedPropertyDescriptor) p;
                            readMethod = ip.getIndexedReadMethod();
                        }
                    }
                    writeMethod = p.getWriteMethod();
                    if (writeMethod == null) {
                        // another extra check for indexedprops
                        if (p instanceof IndexedPropertyDescriptor) {
                            IndexedPropertyDescriptor ip = (IndexedPropertyDescriptor) p;
                            writeMethod = ip.getIndexedWriteMethod();
                        }
                    }
                    break;
                }
            }
        } catch (ClassNotFoundException cnfe) {
        } catch (IntrospectionException ie) {
        }
        // An unknown class, an introspection failure and a property name that matches nothing all
        // end here as the same ClassNotFoundException, because the earlier catches swallow the
        // real cause.
        if ((readMethod == null) && (writeMethod == null)) {
            throw new ClassNotFoundException();
        }
    }

    /**
     * Restores the names and id, then rebuilds the Methods. A failure is swallowed, leaving both
     * accessors null so later read or write calls throw IllegalAccessException.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            if ((className != null) && (propertyName != null)) {
                computeMethods();
            }
        } catch (ClassNotFoundException cnfe) {}
    }

    @Override
    public String toString() {
	// For class Foo and property size this gives "Property:Foo:size".
	return new String("Property:" + className + ":" + propertyName);
    }
}
