package com.hp.mx.core.automation;

import java.io.Serializable;

/**
 * Copies a bean property of one component of an XMLConstruction into a bean property
 * of another before the target is evaluated: from property fromPropertyName of the
 * component at (fromLevel, fromComponent) to toPropertyName of the component at
 * (toLevel, toComponent). Either end may be an indexed property with a fixed index.
 * The x/y values are where the development environment drew the line.
 */
public class PropertyConnection implements Serializable
{
    /**
     * A fixed id keeps serialized connections readable after compatible changes to the class.
     */
    static final long serialVersionUID = 6002938551830277162L;

    /**
     * These are package-visible, so code in this package can read or renumber them without the
     * accessors.
     */
    int fromLevel;
    int fromComponent;
    int toLevel;
    int toComponent;
    private String fromPropertyName;
    private String toPropertyName;

    /**
     * Both ends are plain properties, with index 0, until the setIs...Indexed setters are called.
     * An index is read only when its flag is set.
     */
    private boolean fromIndexed = false;
    private int fromIndex = 0;
    private boolean toIndexed = false;
    private int toIndex = 0;

    /**
     * Null until setName is called. It is serialized with the connection.
     */
    private String name;

    /**
     * Drawing positions are not serialized. After deserialization they are 0 until the setters are
     * called.
     */
    private transient int fromX;
    private transient int fromY;
    private transient int toX;
    private transient int toY;

    public PropertyConnection(int fromLevel, int fromComponent,
                              int toLevel, int toComponent,
                              String fromPropertyName, String toPropertyName)
    {
        this.fromLevel = fromLevel;
        this.fromComponent = fromComponent;
        this.toLevel = toLevel;
        this.toComponent = toComponent;
        this.fromPropertyName = fromPropertyName;
        this.toPropertyName = toPropertyName;
    }

    public int getFromLevel() { return fromLevel; }
    public int getFromComponent() { return fromComponent; }
    public int getToLevel() { return toLevel; }
    public int getToComponent() { return toComponent; }

    /** Renumbers the source after a component above it in its level was removed. */
    public void changeFromComponent(int from) { fromComponent = from; }
    /** Renumbers the target after a component above it in its level was removed. */
    public void changeToComponent(int to) { toComponent = to; }

    public String getFromPropertyName() { return fromPropertyName; }
    public String getToPropertyName() { return toPropertyName; }

    public boolean isFromIndexed() { return fromIndexed; }
    public void setIsFromIndexed(boolean b) { fromIndexed = b; }
    public int getFromIndex() { return fromIndex; }
    public void setFromIndex(int i) { fromIndex = i; }

    public boolean isToIndexed() { return toIndexed; }
    public void setIsToIndexed(boolean b) { toIndexed = b; }
    public int getToIndex() { return toIndex; }
    public void setToIndex(int i) { toIndex = i; }

    /** @return the label the development environment shows for the connection, may be null */
    public String getName() { return name; }
    public void setName(String n) { name = n; }

    public int getFromX() { return fromX; }
    public int getFromY() { return fromY; }
    public int getToX() { return toX; }
    public int getToY() { return toY; }
    public void setFromX(int x) { fromX = x; }
    public void setFromY(int y) { fromY = y; }
    public void setToX(int x) { toX = x; }
    public void setToY(int y) { toY = y; }
}
