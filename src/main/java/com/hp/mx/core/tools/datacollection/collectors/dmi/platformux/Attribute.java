package com.hp.mx.core.tools.datacollection.collectors.dmi.platformux;

/**
 * Class: Attribute
 * This class encapsulates an attribute of a DMI group.
 */
public class Attribute {

    /**
     * Group that this attribute is a part of.
     */
    private Group group;

    /**
     * Name of this attribute.
     */
    private String name;

    /**
     * Description of this attribute.
     */
    private String description;

    /**
     * Pragma of the attribute.
     */
    private String pragma;

    /**
     * Unique ID of this attribute.
     */
    private int id;

    /**
     * Constant indicating that the attribute has yet to be assigned a
     * unique ID.
     */
    public static final int ID_UNSET = 0;

    /**
     * Attribute separator for <code>toString</code> method.
     */
    public static final String FS = ":";

    /**
     * Attribute constructor
     */
    public Attribute () {
        name = null;
        description = null;
        pragma = null;
        // A new attribute starts with ID_UNSET until setID assigns a unique ID.
        id = ID_UNSET;
        group = null;
    } // attribute constructor

    /**
     * Attribute constructor
     */
    public Attribute (String name, Group g) {
        this.name = name;
        description = null;
        pragma = null;
        // This constructor leaves id at the int default of 0, which equals ID_UNSET, so the result
        // is the same as setting it here.
        group = g;
    } // attribute constructor

    /**
     * Setter for the Group member.
     *
     * @param g The new group object.
     */
    public void setGroup (Group g) { group = g; }

    /**
     * Setter for the Name member.
     *
     * @param n The new name for this attribute.
     */
    public void setName (String n) { name = n; }

    /**
     * Setter for the Description member of this attribute.
     *
     * @param d The description of the attribute.
     */
    public void setDescription (String d) { description = d; }

    /**
     * Setter for the Pragma member of this attribute.
     *
     * @param p The pragma of the attribute.
     */
    public void setPragma (String p) { pragma = p; }

    /**
     * Setter for the ID member.
     *
     * @param i The unique ID for this attribute.
     */
    public void setID (int i) { id = i; }

    /**
     * Getter for the Group member.
     *
     * @return the group this attribute belongs to.
     */
    public Group getGroup () { return group; }

    /**
     * Getter for the Name member.
     *
     * @return the name of this attribute.
     */
    public String getName () { return name; }

    /**
     * Getter for the Description member.
     *
     * @return the description for this attribute.
     */
    public String getDescription () { return description; }

    /**
     * Getter for the Pragma member.
     *
     * @return the pragma for this attribute.
     */
    public String getPragma () { return pragma; }

    /**
     * Getter for the ID member.
     *
     * @return the ID for this attribute.
     */
    public int getID () { return id; }

    /**
     * Formatted stringified version of this instance of the Attribute class.
     *
     * @return The attribute class converted to string format.
     */
    public String toString () {
        return name+FS+id+FS+
          (group != null ? group.getName() : "no class")+FS+
          pragma+FS+description;
    } // toString

} // Attribute class
