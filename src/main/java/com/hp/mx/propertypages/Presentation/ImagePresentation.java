package com.hp.mx.propertypages.Presentation;

import com.hp.mx.propertypages.utility.datapresentationlist;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.jsp.JspWriter;

/**
 * Renders an image tag. The width, height and align values are written unquoted and without HTML
 * encoding.
 */
public class ImagePresentation extends Presentation {

    // Defaults
    String src = "images/violets.jpg";
    String width = "180";
    String height = "200";
    String sSrc;
    String align = "LEFT";

    datapresentationlist dpl;
    String sAlign;
    String sWidth;
    String sHeight;

    Hashtable attributes = new Hashtable();

    /**
     * Creates an ImagePresentation with the default height, width,
     * and alignment.
     */
    public ImagePresentation() {   // use defaults
        // The default constructor copies the defaults. sSrc stays null.
        sWidth = width;
        sHeight = height;
        sAlign = align;
    }

    /**
     * Creates an ImagePresentation with given attributes
     *
     * @param attributes width, height, align and src of the image
     */
    public ImagePresentation(Hashtable attributes) {
        // Absent attributes leave the matching fields null, and null is printed literally in the
        // tag.
        setWidth((String) attributes.get("width"));
        setHeight((String) attributes.get("height"));
        setAlign((String) attributes.get("align"));
        setSrc((String) attributes.get("src"));
    }

    /**
     * Sets the width to display the image
     *
     * @param width width to display the image
     */
    public void setWidth(String width) {
        sWidth = width;
    }

    /**
     * Sets the height to display the image.
     *
     * @param height height to display the image
     */
    public void setHeight(String height) {
        sHeight = height;
    }

    /**
     * Sets the alignment of the image
     *
     * @param align alignment of image
     */
    public void setAlign(String align) {
        sAlign = align;
    }

    public void setSrc(String src) {
        sSrc = src;
    }

    /**
     * Returns the width set for the image
     *
     * @return width width set for the image
     */
    public String getWidth() {
        return sWidth;
    }

    /**
     * Returns the height set for the image
     *
     * @return height set for the image
     */
    public String getHeight() {
        return sHeight;
    }

    /**
     * Returns the align set for the image
     *
     * @return align set for the image
     */
    public String getAlign() {
        return sAlign;
    }

    /**
     * Sets the Data presentation list
     *
     * @param sdpl Data presentation list
     */
    private void setDpl(datapresentationlist sdpl) {
        dpl = sdpl;
    }

    /**
     * Returns the data presentation object
     *
     * @return Data presentation list
     */
    public datapresentationlist getDpl() {
        return dpl;
    }

    /**
     * Renders ImagePresentation resource in HTML format
     *
     * @param out Server out JspWriter
     * @return cimerror Error code
     */
    public int render(JspWriter out) throws IOException {
        int cimerror = 0;
        // The tag uses sSrc when it is set, otherwise the src field default.
        out.print("<IMG SRC=\"" + (sSrc != null ? sSrc : src) + "\"" + " " + "HEIGHT=" + sHeight + " " +
                "WIDTH=" + sWidth + " " + "ALIGN=" + sAlign + " " + ">");
        return cimerror;
    }

    public void compose(datapresentationlist value) {
        setDpl(value);
    }
}
