/*
 * Holds the per-device settings passed to a data collection run, mostly as plain fields with
 * getters and setters. The device accessors (getDevKey, getDevName, getDevIpAddr, getDevType,
 * getDevSubTypeList, getNodeIsStorageDev) read from the MxNode given to setDev and are not stored
 * separately, so setDev must be called first or they throw NullPointerException. clear() puts the
 * fields back to their starting values so the object can be reused. Because the class is
 * Serializable and no field is transient, every non-null field value must itself be serializable
 * for the object to be serialized.
 */
package com.hp.mx.core.tools.datacollection.collectors;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.tools.datacollection.rmi.DcController;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * Holds control information for data collection for a given device/deviceType
 *
 */
public class CollectorControls implements Serializable
{

    private DcController dcCtlr = null;
    private Locale instrLocale = null;
    /**
     * Starts at -1, and clear() restores -1.
     */
    private long snapShotId = -1;
    private boolean historicalDc = false;
    /**
     * Unlike the other flags, this one defaults to true, and clear() restores true.
     */
    private boolean updateCimTables = true;
    private MxNode dev;
    private boolean collectHpuxDmi = false;
    private boolean collectWbem = false;
    private CIMOMMRO cimomMro = null;
    private String cimomProfile = null;
    private Collection dcItemList = null;
    private long pluginUpdateTime = 0;
    private Collection userStorage = null;
    /**
     * Only this collection field starts non-null, so getUpdateObjList returns a usable list unless
     * null is passed to setUpdateObjList.
     */
    private Collection updateObjList = new ArrayList();

    /**
     * Resets the fields to the values they are declared with, so a reused object matches a fresh
     * one in those fields.
     */
    public void clear()
    {
        dcCtlr = null;
        snapShotId  = -1; 
        historicalDc  = false; 
        updateCimTables  = true; 
        dev  = null;
        collectHpuxDmi  = false;
        collectWbem  = false;
        cimomMro  = null;
        cimomProfile  = null;
        dcItemList  = null;
        pluginUpdateTime  = 0;
        userStorage  = null;
        // A new list is assigned rather than emptying the old one, so a collection a caller got
        // earlier from getUpdateObjList keeps its contents.
        updateObjList  = new ArrayList();
    }

    public long getSnapShotId()
    {
        return snapShotId;
    }

    public void setSnapShotId(long snapshotId)
    {
        snapShotId = snapshotId;
    }

    public boolean getHistoricalFlag()
    {
        return historicalDc;
    }

    public void setHistoricalFlag(boolean histDc)
    {
        historicalDc = histDc;
    }

    public boolean getUpdateCimTables()
    {
        return updateCimTables;
    }

    public void setUpdateCimTables(boolean editCimTables)
    {
        updateCimTables = editCimTables;
    }

    public Collection getUserStorage()
    {
        return userStorage;
    }

    public void setUserStorage(Collection userStg)
    {
        userStorage = userStg;
    }

    public Collection getUpdateObjList()
    {
        return updateObjList;
    }

    /**
     * Stores the caller's collection itself, not a copy, so later changes through either reference
     * are seen by both.
     */
    public void setUpdateObjList(Collection updateObjList)
    {
        this.updateObjList = updateObjList;
    }

    public Collection getDcItemList()
    {
        return dcItemList;
    }

    public void setDcItemList(Collection detItemList)
    {
        dcItemList = detItemList;
    }

    public MxNode getDev()
    {
        return dev;
    }

    public void setDev(MxNode dev)
    {
        this.dev = dev;
    }

    /**
     * Reads the key from the node at each call, so it follows whatever node setDev last set.
     */
    public int getDevKey()
    {
        return dev.getDeviceKey();
    }

    public void setDevKey(int devKey)
    {
    }

    public String getDevName()
    {
        return dev.getDeviceNameStandard();
    }

    public void setDevName(String devName)
    {
    }

    public String getDevIpAddr()
    {
        return dev.getWorkingAddress();
    }

    public String getDevType()
    {
        return dev.getDeviceType();
    }

    public Collection getDevSubTypeList()
    {
        return dev.getDeviceSubTypes();
    }

    /**
     * Also asks the node directly, so it reflects the node's current state rather than a value
     * saved at setDev time.
     */
    public boolean getNodeIsStorageDev()
    {
        return dev.isStorageDevice();
    }

    public long getPluginUpdateTime()
    {
        return pluginUpdateTime;
    }

    public void setPluginUpdateTime(long t)
    {
        pluginUpdateTime = t;
    }

    public Locale getInstrLocale()
    {
        return instrLocale;
    }

    public void setInstrLocale(Locale instrLocale)
    {
        this.instrLocale = instrLocale;
    }

    public CIMOMMRO getCimomMro()
    {
        return cimomMro;
    }

    public void setCimomMro(CIMOMMRO cimomMro)
    {
        this.cimomMro = cimomMro;
    }

    public String getCimomProfile()
    {
        return cimomProfile;
    }

    public void setCimomProfile(String cimomProfile)
    {
        this.cimomProfile = cimomProfile;
    }

    public boolean getCollectHpuxDmi()
    {
        return collectHpuxDmi;
    }

    public void setCollectHpuxDmi(boolean b)
    {
        collectHpuxDmi = b;
    }

    public boolean getCollectWbem()
    {
        return collectWbem;
    }

    public void setCollectWbem(boolean b)
    {
        collectWbem = b;
    }

    public DcController getDcController()
    {
        return dcCtlr;
    }

    public void setDcController(DcController dcC)
    {
        dcCtlr = dcC;
    }
}
