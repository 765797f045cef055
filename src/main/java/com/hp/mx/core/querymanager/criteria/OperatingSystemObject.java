package com.hp.mx.core.querymanager.criteria;

import java.io.Serializable;

/**
 * An operating system in the operating system criteria: a name and description (a parent
 * node of the value tree, matching every version), or a name, description and version.
 * The value string is "name|description" for a parent and "name|description|version" for
 * a version.
 */
public class OperatingSystemObject implements Serializable, CriteriaValue
{
    static final long serialVersionUID = -1652402373287309126L;

    String operatingSystem;
    String description;
    String versionNumber;
    boolean isParent;

    /**
     * A version of an operating system.
     */
    public OperatingSystemObject(String osName, String version, String osDescription)
    {
        operatingSystem = osName;
        versionNumber = version;
        description = osDescription;
        isParent = false;
    }

    /**
     * An operating system with all its versions.
     */
    public OperatingSystemObject(String osName, String osDescription)
    {
        operatingSystem = osName;
        // The version must not be null: toFullString calls length() on it.
        versionNumber = "";
        description = osDescription;
        isParent = true;
    }

    /**
     * The object of a stored value string ("name", "name|description" or
     * "name|description|version").
     */
    public OperatingSystemObject(String valueString)
    {
        // The limit -1 keeps trailing empty parts: "Linux|" gives 2 parts (a parent), "Linux||"
        // gives 3 (a version with an empty version number).
        String[] parts = valueString.split("\\|", -1);
        operatingSystem = parts[0];
        description = (parts.length > 1) ? parts[1] : "";
        versionNumber = (parts.length > 2) ? parts[2] : "";
        // Fewer than three parts means a parent; "Linux" alone comes back from getValueString as
        // "Linux|".
        isParent = parts.length < 3;
    }

    public String getOperatingSystem()
    {
        return operatingSystem;
    }

    public String getDescription()
    {
        return description;
    }

    public String getVersionNumber()
    {
        return versionNumber;
    }

    /**
     * @return true for an operating system with all its versions
     */
    public boolean getIsParent()
    {
        return isParent;
    }

    /**
     * @return "name|description", the value string of the operating system of this object
     */
    public String getParentValueString()
    {
        return operatingSystem + "|" + description;
    }

    public String getValueString()
    {
        if (isParent) {
            return getParentValueString();
        }
        return getParentValueString() + "|" + versionNumber;
    }

    /**
     * @return name, description and version, as far as they are set, for example
     *         "Linux Red Hat 5"
     */
    public String toFullString()
    {
        StringBuffer sb = new StringBuffer(operatingSystem);
        // An empty description or version adds no extra space, e.g. name "Linux", no description
        // and version "5" give "Linux 5".
        if (description.length() > 0) {
            sb.append(" ").append(description);
        }
        if (versionNumber.length() > 0) {
            sb.append(" ").append(versionNumber);
        }
        return sb.toString();
    }

    public String toString()
    {
        return toFullString();
    }

    public boolean equals(Object obj)
    {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Equal by value string, so a parent read from "Linux" equals one read from "Linux|";
        // hashCode uses the same string to stay consistent.
        return getValueString().equals(((OperatingSystemObject) obj).getValueString());
    }

    public int hashCode()
    {
        return getValueString().hashCode();
    }

    /**
     * Operating systems are selected without a comparison: always -1.
     */
    public int getMode()
    {
        return -1;
    }

    /**
     * Operating systems are selected without a comparison: always null.
     */
    public String getModeString()
    {
        return null;
    }

    /**
     * Operating systems are selected without a comparison: the mode is not kept.
     */
    public void setMode(OperationMode mode)
    {
    }
}
