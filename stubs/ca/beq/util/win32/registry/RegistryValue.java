// Stand-in for ca.beq.util.win32.registry.RegistryValue of jRegistryKey, a Windows registry library (JNI) that no registry serves.
package ca.beq.util.win32.registry;

/**
 * A named value of a registry key.
 */
public class RegistryValue {
    private final String myName;
    private final Object myData;

    public RegistryValue(String name, Object data) {
        myName = name;
        myData = data;
    }

    public String getName() {
        return myName;
    }

    public Object getData() {
        return myData;
    }
}
