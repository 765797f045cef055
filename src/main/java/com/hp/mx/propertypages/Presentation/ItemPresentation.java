package com.hp.mx.propertypages.Presentation;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.propertypages.DataObject.DataObject;
import com.hp.mx.propertypages.DataObject.PropertyObject;
import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

/**
 * Renders each value of the next data object as a captioned paragraph, or an error message when
 * the target reports a negative CIM error.
 */
public class ItemPresentation extends Presentation {
    private final static boolean DEBUG = false;
    String sValue;
    String sLabel;
    String sSize;
    String sColor;
    String sFace;
    String sCaption;
    String sGif;
    String sGifPos;
    Hashtable attributes = new Hashtable();

    logger log;
    /**
     * Constructor for ItemPresentation
     */

    public ItemPresentation(int inType, String inData, String inPresOrigin,
                            Hashtable inAttrs) {
        super(inType, inData, inPresOrigin, inAttrs);
        log = new logger();
        log.debug("ItemPresentation Constructor:", new String(inType + "::" +
                inData + "::" +
                inPresOrigin));
        // inAttrs must be non-null, or this throws NullPointerException. Absent keys leave fields
        // null, which disables the caption and image output.
        setSize((String) inAttrs.get("size"));
        setColor((String) inAttrs.get("color"));
        setFace((String) inAttrs.get("face"));
        setCaption((String) inAttrs.get("caption"));
        setGif((String) inAttrs.get("gif"));
        setGifPos((String) inAttrs.get("gifPos"));

    }

    public ItemPresentation(Hashtable attributes) {
        setSize((String) attributes.get("size"));
        setColor((String) attributes.get("color"));
        setFace((String) attributes.get("face"));
        setCaption((String) attributes.get("caption"));
        setGif((String) attributes.get("gif"));
        setGifPos((String) attributes.get("gifPos"));
        log = new logger();
        log.debug("ItemPresentation Constructor (hashtable)", "");

    }

    public ItemPresentation() {
        log = new logger();
        log.debug("ItemPresentation Default Constructor", "");
    }

    /**
     * Sets Font Face Attribute of ItemPresentation
     *
     * @param face Face to set for ItemPresentation
     */

    public void setFace(String face) {
        sFace = face;
    }

    /**
     * Sets Size Attribute of ItemPresentation
     *
     * @param size Size to set for ItemPresentation
     */
    public void setSize(String size) {
        sSize = size;
    }

    /**
     * Sets Color Attribute of ItemPresentation
     *
     * @param color Color to set for ItemPresentation
     */
    public void setColor(String color) {
        sColor = color;
    }


    /**
     * Sets Caption Attribute of ItemPresentation
     *
     * @param caption Caption to set for ItemPresentation
     */
    public void setCaption(String caption) {
        sCaption = caption;
    }

    /**
     * Sets Gif Attribute of ItemPresentation
     *
     * @param gif gif to set for ItemPresentation
     */
    public void setGif(String gif) {
        sGif = gif;
    }

    /**
     * Sets Position of Gif for ItemPresentation
     *
     * @param gifPos gifPos to set for ItemPresentation
     */
    public void setGifPos(String gifPos) {
        sGifPos = gifPos;
    }

    /**
     * Returns Font Face set for ItemPresentation
     *
     * @return Font Face
     */
    public String getFace() {
        return sFace;
    }

    /**
     * Returns Font Size set for ItemPresentation
     *
     * @return Font Size
     */
    public String setSize() {
        // These two no-argument overloads named setSize and setColor are actually getters.
        return sSize;
    }


    /**
     * Returns Color set for ItemPresentation
     *
     * @return Color
     */
    public String setColor() {
        return sColor;
    }

    /**
     * Returns Caption set for ItemPresentation
     *
     * @return Caption
     */
    public String getCaption() {
        return sCaption;
    }

    /**
     * Returns Gif set for ItemPresentation
     *
     * @return Gif
     */
    public String getGif() {
        return sGif;
    }

    /**
     * Returns GifPosition set for ItemPresentation
     *
     * @return GifPosition
     */
    public String getGifPos() {
        return sGifPos;
    }


    /**
     * Renders an ItemPresentation object in HTML Format
     *
     * @param out Server out JspWriter
     * @return cimerror Error code
     */
    public int render(JspWriter out) throws IOException {
        int cimerror = 0;

        log.debug("ItemPresentation::render", "");

        // Advances the sub-list cursor before reading, so each render consumes the next data
        // object.
        datapresentationlist sub = ((datapresentationlist) m_track.peek()).getSub();
        sub.getNext();
        DataObject pData = sub.getDataObject();

        if (pData != null) {
            log.debug("ItemPresentation::render::attempting to doGet", "");

            Vector tmp = pData.doGet();
            // Only the first vector returned by doGet is shown. An empty result throws
            // ArrayIndexOutOfBoundsException here.
            Vector str = (Vector) tmp.elementAt(0);
            // The cast assumes every data object here is a PropertyObject; any other type throws
            // ClassCastException.
            cimerror = ((PropertyObject) pData).getTargetNode().getCIMError();
            if (cimerror >= 0) {
                // size() is never negative, so this early return never happens. An empty vector
                // simply prints nothing.
                if (str.size() < 0) {
                    log.debug("300702", "Item-no data in str arry");
                    return cimerror;
                }

                if (sGif != null) {
                    out.print("<IMG SRC=\"" + sGif + "\"" + " ");
                    if (sGifPos != null) {
                        out.print("ALIGN=" + sGifPos + " ");
                    }
                    out.println(">");
                }

                String caption;
                for (int i = 0; i < str.size(); i++) {
                    if (sCaption != null) {
                        // The caption is treated as a resource key and repeated before every
                        // value. Values are HTML-encoded; the caption is not.
                        caption = this.getResString(sCaption);
                        out.println("<p  style='margin-bottom: 5' class='table-title'>" + caption + " : " +
                                MxHtmlUtil.encodeHtmlEntities((String) str.elementAt(i)) + "</p>");
                    } else {
                        out.println("<p  class='table-title'>" +
                                MxHtmlUtil.encodeHtmlEntities((String) str.elementAt(i)) + "</p>");
                    }
                }

            } else {
                printErrorMessage(out, cimerror);
            }

        } else {
            // With no data object, only the caption is printed. cimerror stays 0.
            if (sCaption != null) {
                log.debug("ItemPresentation::render::caption only", "");
                String caption = this.getResString(sCaption);
                out.println("<p style='margin-bottom: 5' class='table-title'>" + caption + "</p>");
            }
        }
        return cimerror;
    }

    private void printErrorMessage(JspWriter out, int cimError) {
        ErrorPresentation error = new ErrorPresentation(cimError,
                this.getResourceBundle(),
                this.getLocale());
        try {
            // Write failures while printing the error are swallowed, so the caller still gets the
            // CIM error code.
            error.render(out);
        } catch (IOException ioex) {
        }
    }

}
