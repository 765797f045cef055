package com.hp.mx.devtool.automation.developmentenvironment;

/**
 * Where the layouts of the construction editor align their components: LEFT, CENTER or RIGHT
 * across, TOP, CENTER or BOTTOM down.
 */
public final class Orientation
{
    public static final Orientation LEFT = new Orientation("left");
    public static final Orientation CENTER = new Orientation("center");
    public static final Orientation RIGHT = new Orientation("right");
    public static final Orientation TOP = new Orientation("top");
    public static final Orientation BOTTOM = new Orientation("bottom");

    private final String myName;

    private Orientation(String name)
    {
        myName = name;
    }

    /**
     * @return the offset that places something of size used within space free: 0 for LEFT/TOP,
     *         half the free space for CENTER, all of it for RIGHT/BOTTOM
     */
    int offset(int space, int used)
    {
        // Clamped at 0, so something larger than its space starts at the near edge, never at a
        // negative offset. Example: space 100, used 30 gives 0, 35 or 70.
        int free = Math.max(0, space - used);
        if (this == CENTER)
            return free / 2;
        if (this == RIGHT || this == BOTTOM)
            return free;
        return 0;
    }

    public String toString()
    {
        return myName;
    }
}
