package com.hp.mx.propertypages.Presentation;

import com.hp.mx.propertypages.utility.datapresentationlist;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.jsp.JspWriter;

/**
 * Holds frame dimensions, color and border. Rendering ignores all of them and writes only a single
 * space.
 */
public class FramePresentation extends Presentation {
    String sBgColor;
    int sWidth;
    int sHeight;
    boolean sBorder;
    String element;

    String sElement;

    /**
     * This constructor leaves every frame field at its Java default: null color, zero size, no
     * border.
     */
    public FramePresentation(int inType, String inData, String inPresOrigin,
                             Hashtable inAttrs) {
        super(inType, inData, inPresOrigin, inAttrs);
    }

    /**
     * Creates a FramePresentation with the given color, width, height, and border
     *
     * @param bgColor Background Color
     * @param width   Width of Frame
     * @param height  Height of Frame
     * @param border  true to display Border
     */
    public FramePresentation(String bgColor, int width, int height, boolean
            border) {
        sBgColor = bgColor;
        sWidth = width;
        sHeight = height;
        sBorder = border;
    }

    /**
     * Sets the width of the frame
     *
     * @param width Width of the frame
     */
    public void setWidth(int width) {
        sWidth = width;
    }

    /**
     * Sets the height of the frame
     *
     * @param height Height of the frame
     */
    public void setHeight(int height) {
        sHeight = height;
    }

    /**
     * Sets the background color of the frame
     *
     * @param bgColor Background color of the frame
     */
    public void setColor(String bgColor) {
        sBgColor = bgColor;
    }

    /**
     * Sets the border of the frame
     *
     * @param border true to display border
     */
    public void setBorder(boolean border) {
        sBorder = border;
    }

    public void setElement(String element) {
        sElement = element;
    }

    /**
     * Returns the width of the frame
     *
     * @return Width of the frame
     */
    public int getWidth() {
        return sWidth;
    }

    /**
     * Returns the height of the frame
     *
     * @return Height of the frame
     */
    public int getHeight() {
        return sHeight;
    }

    /**
     * Returns the background color of the frame
     *
     * @return Background color of the frame
     */
    public String getBgColor() {
        return sBgColor;
    }

    /**
     * Returns true if a border is displayed for the frame
     *
     * @return true if there is a border around the frame
     */
    public boolean getBorder() {
        return sBorder;
    }

    /**
     * Renders FramePresentation resource in HTML format
     *
     * @param out Server out JspWriter
     * @return cimerror Error code
     */
    public int render(JspWriter out) throws IOException {
        int cimerror = 0;
        out.print(" ");
        return cimerror;
    }

    /**
     * Composition is a no-op, so no data list is kept.
     */
    public void compose(datapresentationlist value) {
    }
}
