// Stand-in for ca.beq.util.win32.registry.RootKey of jRegistryKey, a Windows registry library (JNI) that no registry serves.
package ca.beq.util.win32.registry;

/**
 * A root key (hive) of the Windows registry.
 */
public final class RootKey {
    public static final RootKey HKEY_CLASSES_ROOT = new RootKey("HKEY_CLASSES_ROOT");
    public static final RootKey HKEY_CURRENT_USER = new RootKey("HKEY_CURRENT_USER");
    public static final RootKey HKEY_LOCAL_MACHINE = new RootKey("HKEY_LOCAL_MACHINE");
    public static final RootKey HKEY_USERS = new RootKey("HKEY_USERS");

    private final String myName;

    private RootKey(String name) {
        myName = name;
    }

    public String toString() {
        return myName;
    }
}
