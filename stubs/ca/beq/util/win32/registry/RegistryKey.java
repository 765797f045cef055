// Stand-in for ca.beq.util.win32.registry.RegistryKey of jRegistryKey, a Windows registry library (JNI) that no registry serves.
package ca.beq.util.win32.registry;

import java.util.Collections;
import java.util.Iterator;

/**
 * A key of the Windows registry. This stand-in serves platforms without a registry: initialize
 * loads no native library, and every key is empty (no values, no subkeys), as a key that is not
 * there.
 */
public class RegistryKey {
    private final RootKey myRoot;
    private final String myPath;

    /**
     * @param libraryPath path of jRegistryKey.dll; not used by the stand-in
     */
    public static void initialize(String libraryPath) {
    }

    public RegistryKey(RootKey root, String path) {
        myRoot = root;
        myPath = path;
    }

    public boolean hasValue(String name) {
        return false;
    }

    /**
     * @throws IllegalArgumentException always: the key has no values
     */
    public RegistryValue getValue(String name) {
        throw new IllegalArgumentException("No registry value " + name + " in " + this);
    }

    public boolean hasSubkeys() {
        return false;
    }

    public Iterator subkeys() {
        return Collections.EMPTY_LIST.iterator();
    }

    /**
     * @return the full name, root key and path separated by a backslash
     */
    public String toString() {
        return myRoot + "\\" + myPath;
    }
}
