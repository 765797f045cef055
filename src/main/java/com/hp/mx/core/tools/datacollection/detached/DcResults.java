/*
 * Holds the outcome of one data collection run for a device: its name, address, key and session,
 * which protocols were attempted, an error code, the elapsed time, two object collections and
 * message IDs. setUserStorage and setUpdateObjList copy non-null input into new ArrayLists and
 * ignore null, while setMessageIDs and addMessageIDs keep the caller's list itself. clone builds a
 * new instance through the setters, so it gets its own copies of the two collections but shares
 * the message ID list. clear resets every field to its default.
 */
package com.hp.mx.core.tools.datacollection.detached;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * DcResults class for holding the results of Data collection.
 */
public class DcResults implements Serializable, Cloneable {
    
    private String devName                = null;
    private String devIpAddr              = null;
    private int devKey                    = 0;
    private long sessionId                = 0;
    /**
     * Null until setUserStorage receives a non-null collection; from then on it holds a new
     * ArrayList with the same elements, not the caller's collection.
     */
    private Collection userStorage        = null;
    private Collection updateObjList      = null;
    private boolean attemptedWbemDc       = false;
    private boolean attemptedHpuxDmiDc    = false;
    private int dcError                   = 0;
    private long totalTimeMs              = 0;
    /**
     * Null until setMessageIDs, addMessageIDs or addMessageID supplies a list.
     */
    private List messageIDs				  = null;
    
    // Constructor: Just create DcResults object
    public DcResults() {
        
    }
    
    // clear method to clear out all the different fields
    public void clear() {
        devName                = null;
        devIpAddr              = null;
        devKey                 = 0;
        userStorage            = null;
        updateObjList          = null;
        attemptedWbemDc        = false;
        attemptedHpuxDmiDc     = false;
        dcError                = 0;
        totalTimeMs            = 0;
        sessionId              = 0;
        messageIDs        	   = null;
    }
    
    /*************************************
     *  PUBLIC GET/SET HELPER METHODS    *
     *************************************/
    public Collection getUserStorage() {
        return userStorage;
    }
    
    /**
     * setUserStorage() -- stores a copy of the given collection of user
     * storage; a null collection is ignored.
     * @param userStg - Collection of user storage.
     */
    public void setUserStorage(Collection userStg) {
        // A null argument leaves any earlier value in place rather than clearing it; only clear()
        // sets the field back to null.
        if (null != userStg) {
            userStorage = new ArrayList();
            userStorage.addAll(userStg);
        }
    }
    
    public Collection getUpdateObjList() {
        return updateObjList;
    }
    
    public void setUpdateObjList(Collection updateObjList) {
        // Same rule as setUserStorage: null keeps the earlier list, and anything else is copied
        // element by element into a fresh ArrayList.
        if (null != updateObjList) {
            this.updateObjList = new ArrayList();
            this.updateObjList.addAll(updateObjList);
        }
    }
    
    public String getDevName() {
        return devName;
    }
    
    public void setDevName(String devName) {
        this.devName = devName;
    }
    
    public String getDevIpAddr() {
        return devIpAddr;
    }
    
    public void setDevIpAddr(String devIpAddr) {
        this.devIpAddr = devIpAddr;
    }
    
    public int getDevKey() {
        return devKey;
    }
    
    public void setDevKey(int devKey) {
        this.devKey = devKey;
    }
    
    public boolean getAttemptedWbemDc() {
        return attemptedWbemDc;
    }
    
    public void setAttemptedWbemDc(boolean b) {
        attemptedWbemDc = b;
    }
    
    public boolean getAttemptedHpuxDmiDc() {
        return attemptedHpuxDmiDc;
    }
    
    public void setAttemptedHpuxDmiDc(boolean b) {
        attemptedHpuxDmiDc = b;
    }
    
    public int getError() {
        return dcError;
    }
    
    public void setError(int err) {
        dcError = err;
    }
    
    public long getTotalTime() {
        return totalTimeMs;
    }
    
    public void setTotalTime(long ms) {
        totalTimeMs = ms;
    }
    
    public void setSessionId(long sessId) {
    	this.sessionId = sessId;
    }
    
    public long getSessionId() {
    	return this.sessionId;
    }

    public List getMessageIDs() {
    	return messageIDs;
    }
    
    public void  setMessageIDs(List messageIDs) {
    	this.messageIDs = messageIDs;
    }
    
    public void addMessageIDs(List messageIDs){
    	// When no list is held yet, the caller's list is stored as it is, so later addMessageID or
    	// addMessageIDs calls add into that caller's list.
    	if (this.messageIDs == null){
    		this.messageIDs = messageIDs;
    	}
    	else		
    	this.messageIDs.addAll(messageIDs);
    }
    
    public void addMessageID(String messageID){
    	// The list is created on first use, so messageIDs is never null after this call returns.
    	if(messageIDs == null)
    		messageIDs = new ArrayList(5);
    	messageIDs.add(messageID);
    }
    
    @Override
    public Object clone(){
        // A null collection stays null in the copy because the setters ignore null. Non-null
        // collections become new ArrayLists with the same elements. messageIDs is passed by
        // reference, so adding an ID to the clone also changes the original's list.
        DcResults dr = new DcResults();
        dr.setAttemptedHpuxDmiDc(this.attemptedHpuxDmiDc);
        dr.setAttemptedWbemDc(this.attemptedWbemDc);    
        dr.setDevIpAddr(this.getDevIpAddr());
        dr.setDevKey(this.getDevKey());
        dr.setDevName(this.devName);
        dr.setError(this.dcError);
        dr.setSessionId(this.sessionId);
        dr.setTotalTime(this.totalTimeMs);
        dr.setUpdateObjList(this.updateObjList);        
        dr.setUserStorage(this.userStorage);
        dr.setMessageIDs(this.messageIDs);

        return dr;
    }
    
    
}//end DcResults class
