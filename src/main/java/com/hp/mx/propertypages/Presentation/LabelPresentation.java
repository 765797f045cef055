package com.hp.mx.propertypages.Presentation;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

/**
 * Renders the first value of the composed list's sub data object as HTML-encoded text.
 */
public class LabelPresentation extends Presentation {
    datapresentationlist dpl;
    logger log;


    /**
     * Creates a LabelPresentation object
     */
    public LabelPresentation() {
        log = new logger();
        log.debug("300000", "LabelPresentation -- constructor");
    }

    /**
     * Sets the dpl object
     *
     * @param sdpl data presentation object
     */
    private void setDpl(datapresentationlist sdpl) {
        dpl = sdpl;
    }

    /**
     * Returns the dpl object
     *
     * @return data presentation list
     */
    public datapresentationlist getDpl() {
        return dpl;
    }

    /**
     * Renders LabelPresentation resource in HTML format
     *
     * @param out Server out JspWriter
     * @return cimerror Error code
     */
    public int render(JspWriter out) throws IOException {
        int cimerror = 0;
        datapresentationlist sub;
        log.debug("300000", "LabelPresentation -- render");

        // compose must be called first; otherwise dpl is null and this throws
        // NullPointerException.
        sub = dpl.getSub();

        if (sub.getDataObject() != null) {
            Vector str = sub.getDataObject().doGet();
            // size() is never negative, so an empty result reaches elementAt(0) and throws
            // ArrayIndexOutOfBoundsException.
            if (str.size() < 0) {
                log.debug("300751", "LabelPresentation -- no label");
                return cimerror;
            }
            log.debug("300000", "LabelPresentation --" + str);
            out.print(MxHtmlUtil.encodeHtmlEntities(String.valueOf(str.elementAt(0))));
        } else
            log.debug("300750", "LabelPresentation -- rendering error");

        return cimerror;
    }

    /**
     * Sets the data presentation list
     *
     * @param value datapresentationlist
     */
    public void compose(datapresentationlist value) {
        setDpl(value);
    }


}
