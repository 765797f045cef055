package com.hp.mx.core.tools.datacollection.collectors.dmi.platformux;

/**
 * Class: Component
 * This class represents a dmi component or description file.
 */
public class Component {

    /**
     * Name.
     */
    public String name;

    /**
     * Unique ID.
     */
    private int id;

    /**
     * Component Pragma.
     */
    private String pragma;

    /**
     * Description of this component (in plain English).
     */
    private String description;

    /**
     * The group(s) for this component.
     */
    private Group[] groups;

    /**
     * Constant indicating that the component has yet to be assigned a
     * unique ID.
     */
    public static final int ID_UNSET = 0;

    /**
     * Field separator for <code>toString</code>.
     */
    private static final String FS = ":";

    /**
     * Component constructor
     */
    public Component () {
        // Groups stay null, not empty, until setGroups is called, so callers of getGroups must
        // handle null.
        groups = null;
        name = null;
        id = ID_UNSET;
        pragma = null;
        description = null;
    } // component constructor

    /**
     * Component constructor with pragma.
     */
    public Component (String n, int i, String p, String d) {
        groups = null;
        name = n;
        id = i;
        pragma = p;
        description = d;
    } // component constructor

    /**
     * Component constructor without pragma and description.
     */
    public Component (String n, int i) {
        this(n, i, null, null);
    } // component constructor

    /**
     * Setter for the Name member of this instance.
     *
     * @param n The new name for this component.
     */
    public void setName (String n) { name = n; }

    /**
     * Setter for the ID member of this instance.
     *
     * @param i The new id for this Component.
     */
    public void setId (int i) { id = i; }

    /**
     * Setter for the Pragma member of this instance.
     *
     * @param p The new pragma for this component.
     */
    public void setPragma (String p) { pragma = p; }

    /**
     * Setter for the Description member of this instance.
     *
     * @param d The description of this Component.
     */
    public void setDescription (String d) { description = d; }

    /**
     * Setters for the Groups member.
     *
     * @param g Group(s) for this component.
     */
    public void setGroups (Group[] g) { groups = g; }

    /**
     * Getter for the Name member of this instance.
     *
     * @return the name of this component
     */
    public String getName () { return name; }

    /**
     * Getter for the ID member of this instance.
     *
     * @return the id of this component.
     */
    public int getId () { return id; }

    /**
     * Getter for the Pragma member of this instance.
     *
     * @return the pragma for this component.
     */
    public String getPragma () { return pragma; }

    /**
     * Getter for the Description member of this instance.
     *
     * @return the description for this component.
     */
    public String getDescription () { return description; }

    /**
     * Getter for the Groups member.
     *
     * @return this component's Group instances.
     */
    public Group[] getGroups () { return groups; }

    /**
     * Formatted string version of this component (groups are not included).
     *
     * @return String representation of this Component
     */
    public String toString () {
        return name+FS+id+FS+pragma+FS+description;
    }

} // component class
