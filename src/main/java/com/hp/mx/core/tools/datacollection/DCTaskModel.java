/*
 * Holds the user's data collection choices for a task: which protocols (DMI, SNMP, WBEM) to poll,
 * whether to collect historical state, the chosen category list and a language. initialize resets
 * these choices to their defaults, and the getters and setters read or replace the fields
 * directly. writeXeXmlDataString and readXeXmlData move the same six properties into and out of
 * XML under matching property names, so renaming one side means renaming the other.
 */
package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * DCTaskModel contains the scopes, objects and commands which
 * logically belong with the TaskModel to maintain data collection preferences
 */
public class DCTaskModel extends TaskUserParameters {

    private boolean getDmiData = true;
    private boolean getSnmpData = true;
    private boolean getWbemData = true;
    private boolean getHistoricalState = false;
    /**
     * The capacity of 5 is only a starting size; initialize, setCategoryList and readXeXmlData
     * each replace this list outright.
     */
    private List dcCategoryList = new ArrayList(5);
    private String language = "en"; // default
    static final long serialVersionUID = 2960851031843845369L;

    public void initialize() {
        getDmiData = true;
        getSnmpData = true;
        getWbemData = true;
        getHistoricalState = false;
        // Swaps in a new list rather than clearing the old one, so a list returned earlier by
        // getCategoryList no longer belongs to the model.
        dcCategoryList = DCCategories.getListOfTopLevelNonHiddenCats();
    }

    public void setCollectSNMPDataState(boolean flag) {
        getSnmpData = flag;
    }

    public boolean getCollectSNMPDataState() {
        return getSnmpData;
    }

    public void setCollectDMIDataState(boolean flag) {
        getDmiData = flag;
    }

    public boolean getCollectDMIDataState() {
        return getDmiData;
    }

    public void setCollectWbemDataState(boolean flag) {
        getWbemData = flag;
    }

    public boolean getCollectWbemDataState() {
        return getWbemData;
    }

    public void setCollectHistoricalDataState(boolean flag) {
        getHistoricalState = flag;
    }

    public boolean getCollectHistoricalDataState() {
        return getHistoricalState;
    }

    public void setCategoryList(List cList) {
        // Keeps the caller's list itself, so later changes the caller makes to it show up here and
        // in the written XML.
        dcCategoryList = cList;
    }

    public List getCategoryList() {
        return dcCategoryList;
    }

    /**
     * <p>Language:
     *   Only English is supported, so the language is hard coded to English.
     * </p>
     */
    public String getLanguage() {
        // Resets the field on every call, so a language loaded by readXeXmlData is replaced by
        // "en" once this runs; until then, writeXeXmlDataString writes the loaded value.
        language = "en";
        return language;
    }


    /**
     * Implement XML marshalling of data
     */
    @Override
    public String writeXeXmlDataString() {
        StringBuffer sb = new StringBuffer(250);
        // Tags the output with class version "2.0"; readXeXmlData reads classVersion but ignores
        // it, so older or newer layouts get no special handling.
        sb.append(XeXmlHelper.classHeader(getClass().getName(), "2.0"));

        sb.append(XeXmlHelper.simpleBooleanProperty("getDmiData",
                                                    getDmiData));
        sb.append(XeXmlHelper.simpleBooleanProperty("getSnmpData",
                                                    getSnmpData));
        sb.append(XeXmlHelper.simpleBooleanProperty("getWbemData",
                                                    getWbemData));
        sb.append(XeXmlHelper.simpleBooleanProperty("getHistoricalState",
                                                    getHistoricalState));
        // Written as an integer vector and read back with getIntegerVectorByName, so the list must
        // hold values those helpers treat as integers.
        sb.append(XeXmlHelper.integerVectorProperty("dcCategoryList",
                                                    dcCategoryList));
        sb.append(XeXmlHelper.simpleStringProperty("language",
                                                   language));

        sb.append(XeXmlHelper.classTrailer());
        return sb.toString();
    }

    /**
     * Implement XML marshalling of data
     */
    @Override
    public void readXeXmlData(Node parent) throws XeXmlException {

        XeXmlHelper.getAttribute("classVersion", parent);

        this.getDmiData = XeXmlHelper.getSimplebooleanPropertyByName("getDmiData", parent);
        this.getSnmpData = XeXmlHelper.getSimplebooleanPropertyByName("getSnmpData", parent);
        this.getWbemData = XeXmlHelper.getSimplebooleanPropertyByName("getWbemData", parent);
        this.getHistoricalState = XeXmlHelper.getSimplebooleanPropertyByName("getHistoricalState", parent);
        this.dcCategoryList = XeXmlHelper.getIntegerVectorByName("dcCategoryList", parent);
        this.language = XeXmlHelper.getSimplePropertyByName("language", parent);
    }

}
