package com.hp.mx.portal.applet.utilities;

import java.awt.Font;

/**
 * The fonts of the applets.
 */
public class MapleFonts
{
    /**
     * One shared instance; Font is immutable, so callers share it without copies.
     */
    private static final Font ourSystemFont = new Font("Dialog", Font.PLAIN, 11);

    /** The font of ordinary applet text (labels, trees, tool tips). */
    public static Font systemFont()
    {
        return ourSystemFont;
    }
}
