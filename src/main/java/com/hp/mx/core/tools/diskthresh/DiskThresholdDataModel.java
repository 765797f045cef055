/*
 * Holds the five integer settings of the set-disk-threshold task and moves them to and from the
 * XML form used for task parameters. writeXeXmlDataString writes each field as a named int
 * property between a class header and trailer, and readXeXmlData reads the same five names back
 * into the fields.
 */
package com.hp.mx.core.tools.diskthresh;

import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;

import org.w3c.dom.Node;

public class DiskThresholdDataModel extends TaskUserParameters {

    /**
     * Explicit Java serialization id; changing it stops previously serialized models from being
     * read back.
     */
    static final long serialVersionUID = -6800745572878839230L;
    int critical;
    int warning;
    int criticalReset;
    int warningReset;
    /**
     * Interval defaults to 120, which clear also restores; the thresholds start at 0.
     */
    int interval = 120;

    public DiskThresholdDataModel() {
    }

    public void clear() {
        critical = 0;
        warning = 0;
        criticalReset = 0;
        warningReset = 0;
        interval = 120;
    }

    public void setCritical(int value) {
        critical = value;
    }

    public int getCritical() {
        return critical;
    }

    public void setWarning(int value) {
        warning = value;
    }

    public int getWarning() {
        return warning;
    }

    public void setCriticalReset(int value) {
        criticalReset = value;
    }

    public int getCriticalReset() {
        return criticalReset;
    }

    public void setWarningReset(int value) {
        warningReset = value;
    }

    public int getWarningReset() {
        return warningReset;
    }

    public void setInterval(int value) {
        interval = value;
    }

    public int getInterval() {
        return interval;
    }

    @Override
    public String writeXeXmlDataString() {
        StringBuffer sb = new StringBuffer("");

        // The header names the runtime class and class version 2.0.
        sb.append(XeXmlHelper.classHeader(getClass().getName(), "2.0"));

        sb.append(XeXmlHelper.simpleIntProperty("critical", critical));
        sb.append(XeXmlHelper.simpleIntProperty("warning", warning));
        sb.append(XeXmlHelper.simpleIntProperty("criticalReset", criticalReset));
        sb.append(XeXmlHelper.simpleIntProperty("warningReset", warningReset));
        sb.append(XeXmlHelper.simpleIntProperty("interval", interval));

        sb.append(XeXmlHelper.classTrailer());
        return sb.toString();
    }

    @Override
    public void readXeXmlData(Node parent) throws XeXmlException {
        String classVer = XeXmlHelper.getAttribute("classVersion", parent);

        // Every field is overwritten from the node, so a model read from XML keeps none of its
        // earlier values.
        critical = XeXmlHelper.getSimpleIntPropertyByName("critical", parent);
        warning = XeXmlHelper.getSimpleIntPropertyByName("warning", parent);
        criticalReset = XeXmlHelper.getSimpleIntPropertyByName("criticalReset", parent);
        warningReset = XeXmlHelper.getSimpleIntPropertyByName("warningReset", parent);
        interval = XeXmlHelper.getSimpleIntPropertyByName("interval", parent);

    }
}
