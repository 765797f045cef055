package com.hp.mx.utilities.simenum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * An in-memory enumeration whose instances are the public static constants
 * of a subclass.  Each instance is registered under its concrete class, so
 * it can be looked up by ordinal or by label.
 * <p>
 * An instance built without an ordinal takes the next free one of its class:
 * the first constant declared gets 0 (or the one after the highest ordinal
 * given explicitly so far), the next one 1, and so on in declaration order.
 * </p>
 * Like {@link MxDynamicPersistedMap}, the ordinals of a class are kept in a
 * list indexed by ordinal, so an ordinal inside the list that no constant
 * holds gives null, and one outside it an IndexOutOfBoundsException.
 */
public class MxBasicEnum extends MxEnum
{
    /** Concrete class -> ArrayList of its instances, indexed by ordinal. */
    private static final Map ourOrdinalMaps = new HashMap();

    /** Reads the constructor frames in {@link #nextOrdinal()}. */
    private static final StackWalker ourStackWalker =
        StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    /**
     * Creates an element with the next free ordinal of its class.
     *
     * @param label the value returned by toString().
     */
    protected MxBasicEnum(String label)
    {
        // The ordinal has to exist before the superclass constructor runs, and getClass() cannot
        // be called that early. So nextOrdinal() finds the concrete class from the constructor
        // frames on the stack instead.
        super(label, nextOrdinal());
        // Registration comes after super() so that getOrdinal() already returns the stored
        // ordinal.
        register();
    }

    /**
     * Creates an element with the given ordinal.
     *
     * @param label   the value returned by toString().
     * @param ordinal the int value that identifies this element within its class.
     */
    protected MxBasicEnum(String label, int ordinal)
    {
        super(label, ordinal);
        register();
    }

    /**
     * Creates the (empty) ordinal map of a class, so that lookups on it work
     * before any of its constants exist.  Calling it again does nothing.
     *
     * @param enumClass the MxBasicEnum subclass.
     */
    protected static void createOrdinalMap(Class enumClass)
    {
        // The lock guards both the map and every list in it; getOrdinalList relies on the caller
        // holding it.
        synchronized (ourOrdinalMaps)
        {
            getOrdinalList(enumClass);
        }
    }

    /**
     * Returns the element of the class with the given ordinal.
     *
     * @param enumClass the MxBasicEnum subclass; its constants are created first if need be.
     * @param ordinal   the ordinal to look up.
     * @return the element, or null if no element of the class holds that ordinal
     *         although a higher one exists.
     * @throws IndexOutOfBoundsException if the ordinal is negative or higher than any of the class.
     */
    protected static MxBasicEnum getByClassAndOrdinal(Class enumClass, int ordinal)
    {
        // Runs before the lock is taken. The static initializer registers constants, and that must
        // not wait behind a lock this thread holds.
        initialize(enumClass);
        synchronized (ourOrdinalMaps)
        {
            // A gap left by explicit ordinals gives null. For example, LOG_CRIT at 2 leaves slots
            // 0 and 1 of MxSyslog_t empty. A negative ordinal, or one past the end, throws.
            return (MxBasicEnum) getOrdinalList(enumClass).get(ordinal);
        }
    }

    /**
     * Returns the element of the class with the given label.
     *
     * @param enumClass the MxBasicEnum subclass; its constants are created first if need be.
     * @param label     the label to look up (case-sensitive).
     * @return the element, or null if no element of the class has that label.
     */
    protected static MxBasicEnum getByClassAndLabel(Class enumClass, String label)
    {
        initialize(enumClass);
        synchronized (ourOrdinalMaps)
        {
            List elements = getOrdinalList(enumClass);
            for (int i = 0; i < elements.size(); i++)
            {
                MxBasicEnum element = (MxBasicEnum) elements.get(i);
                // Skips the null gaps; a null label never matches.
                if ((element != null) && element.toString().equals(label))
                {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Puts this element in its class's list at its ordinal.
     */
    private void register()
    {
        synchronized (ourOrdinalMaps)
        {
            ArrayList elements = getOrdinalList(getClass());
            // Pads with nulls up to the ordinal. For LOG_CRIT (2) on an empty list this adds slots
            // 0, 1 and 2, then fills slot 2.
            while (elements.size() <= getOrdinal())
            {
                elements.add(null);
            }
            // A second element with the same ordinal replaces the first in the lookups.
            elements.set(getOrdinal(), this);
        }
    }

    /**
     * @return the ordinal after the highest one the constructed element's class holds.
     */
    private static int nextOrdinal()
    {
        // The frames above this one are the constructors running for the new element, from
        // MxBasicEnum's own up to that of its concrete class, the last of them.
        List<StackWalker.StackFrame> constructors = ourStackWalker.walk(frames -> frames
            .skip(1)
            .takeWhile(f -> "<init>".equals(f.getMethodName())
                            && MxBasicEnum.class.isAssignableFrom(f.getDeclaringClass()))
            .collect(Collectors.toList()));
        // Skipping nextOrdinal's own frame leaves MxBasicEnum.<init> first and the subclass
        // constructors after it. The last of them belongs to the concrete class, since the class
        // initializer's frame is not "<init>" and ends the run.
        Class enumClass = constructors.get(constructors.size() - 1).getDeclaringClass();
        synchronized (ourOrdinalMaps)
        {
            // The size is one past the highest ordinal registered: after LOG_INFO (6) it would be
            // 7.
            return getOrdinalList(enumClass).size();
        }
    }

    /**
     * Returns the list of a class, creating it if need be; the caller holds the map's lock.
     */
    private static ArrayList getOrdinalList(Class enumClass)
    {
        // Each concrete class has its own list, so ordinals are numbered per class.
        ArrayList elements = (ArrayList) ourOrdinalMaps.get(enumClass);
        if (elements == null)
        {
            elements = new ArrayList();
            ourOrdinalMaps.put(enumClass, elements);
        }
        return elements;
    }

    /**
     * Runs the static initializer of the class, which creates its constants.
     */
    private static void initialize(Class enumClass)
    {
        try
        {
            // Passing true forces static initialization. The class's own loader makes sure the
            // same class object is the one initialized.
            Class.forName(enumClass.getName(), true, enumClass.getClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            // the class object is at hand, so it was loaded already
            throw new IllegalStateException(e.getMessage());
        }
    }
}
