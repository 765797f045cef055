/*
 * Presents two criteria objects of different classes as one CriteriaWrapper, with one of them
 * treated as the active side. setCriteria routes each incoming criteria by its exact class and
 * stores a copy as the primary or the secondary. Once both copies are present, the side that
 * already holds values is made active. Most query methods then delegate to the primary when it is
 * active and to the secondary otherwise, so both sides must be set before those methods are
 * called. setOperationModeMap merges both sides' mode labels and records which class supplied each
 * label; setActiveObject(String) and getInputType later rely on that record.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.subjects.usermanager.MxUser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class BaseCriteriaWrapper
extends CriteriaDataObject
implements CriteriaWrapper{

    /**
     * Exact class that marks an incoming criteria as primary. It is compared with ==, so a
     * subclass of it counts as secondary. It is null in the no-arg constructor, and then every
     * criteria set here goes to the secondary slot.
     */
    final Class     myPrimaryClass;
    final Class     mySecondaryClass;
    CriteriaDataObject myPrimaryCriteria;
    CriteriaDataObject mySecondaryCriteria;
    /**
     * Maps each operation-mode label to the class of the criteria that supplied it;
     * setOperationModeMap fills it and setActiveObject(String) reads it. Entries build up across
     * calls, and a later put for the same label replaces the stored class.
     */
    Map                myOpModeObjectMap = new HashMap();

    public BaseCriteriaWrapper(){
        myPrimaryClass   = null;
        mySecondaryClass = null;
    }


    /**
     * The final class fields are assigned before setCriteria runs, so the first criteria is routed
     * against the right primary class.
     */
    public BaseCriteriaWrapper(Class primaryClass, Class secondaryClass, CriteriaDataObject criteria){
        myPrimaryClass = primaryClass;
        mySecondaryClass  = secondaryClass;
        setCriteria(criteria);
    }


    public void setCriteria(CriteriaDataObject criteria){
        assert(criteria != null);
        // The caller's object is marked active before a copy is taken; from then on the wrapper
        // works only on its own copies.
        criteria.setActive(true);
        if (criteria.getClass() == myPrimaryClass){
            myPrimaryCriteria = (CriteriaDataObject)criteria.clone();
            // The name and queryType are taken from the primary criteria only.
            this.setQueryType(myPrimaryCriteria.getQueryType());
            this.setName(criteria.getName());
            // Choosing the active side waits until both slots are filled, because
            // setActiveObject() dereferences both criteria.
            if (null != mySecondaryCriteria) {
                setActiveObject();
            }
        }
        else{
            // Any class other than the exact primary class lands here, and it replaces any earlier
            // secondary.
            mySecondaryCriteria  = (CriteriaDataObject)criteria.clone();
            if (null != myPrimaryCriteria) {
                setActiveObject();
            }
        }
    }


    public String getPrimaryName(){
        String retVal = null;
        // Null-safe, unlike most methods here: it returns null until a primary has been set.
        if(myPrimaryCriteria != null) {
           retVal= myPrimaryCriteria.getName();
        }
        return retVal;
    }


	@Override
    public void addCriteriaValue(String value){
        // Plain values always go to the primary, which becomes the active side, and the wrapper's
        // own myResolved flag is cleared. A null value is ignored.
        if (value != null){
            myPrimaryCriteria.addCriteriaValue(value);
            myPrimaryCriteria.setActive(true);
            mySecondaryCriteria.setActive(false);
            myResolved = false;
        }
    }			

	@Override
    public void addCriteriaValue(String value, OperationMode dataMode){
        Map primaryOpMode = myPrimaryCriteria.getOperationModeMap();
        // Routes by whether the primary's operation-mode map holds this mode among its values,
        // compared with equals. Any other mode, including one that neither side knows, goes to the
        // secondary. The side that receives the value becomes active.
        if (primaryOpMode.containsValue(dataMode)){
            myPrimaryCriteria.addCriteriaValue(value, dataMode);
            myPrimaryCriteria.setActive(true);
            mySecondaryCriteria.setActive(false);
        }
        else{
            mySecondaryCriteria.addCriteriaValue(value, dataMode);
            mySecondaryCriteria.setActive(true);
            myPrimaryCriteria.setActive(false);
        }
    }

	@Override
    public void setIncludeCriteriaFlag(){
        // The primary is checked first, so if both sides are flagged active the primary receives
        // the flag.
        if (myPrimaryCriteria.isActive()){
            myPrimaryCriteria.setIncludeCriteriaFlag();
        }
        else{
            mySecondaryCriteria.setIncludeCriteriaFlag();
        }
    }

	@Override
    public void setExcludeCriteriaFlag(){
        if (myPrimaryCriteria.isActive()){
            myPrimaryCriteria.setExcludeCriteriaFlag();
        }
        else{
            mySecondaryCriteria.setExcludeCriteriaFlag();
        }
    }


	@Override
    public boolean getIsIncludeCriteria(){
        if (myPrimaryCriteria.isActive()){
            return myPrimaryCriteria.getIsIncludeCriteria();
        }
        else{
            return mySecondaryCriteria.getIsIncludeCriteria();
        }
    }

	@Override
    public void setCriteriaValueSelectionTree(Locale locale){
        // Both sides build their trees, but getCriteriaValueSelectionTree returns only the
        // primary's tree.
        myPrimaryCriteria.setCriteriaValueSelectionTree(locale);
        mySecondaryCriteria.setCriteriaValueSelectionTree(locale);
        this.setOperationModeMap(locale);

    }

	@Override
    public DefaultMutableTreeNode getCriteriaValueSelectionTree(){
        return myPrimaryCriteria.getCriteriaValueSelectionTree();
    }

	@Override
    public void setOperationModeMap(Locale locale){
        // Each side's map is rebuilt for the locale before its keys are read.
        myPrimaryCriteria.setOperationModeMap(locale);
        Map operationMap = myPrimaryCriteria.getOperationModeMap();
        Iterator iter = operationMap.keySet().iterator();
        while (iter.hasNext()){
            myOpModeObjectMap.put(iter.next(), myPrimaryCriteria.getClass());
        }
        // The secondary is processed second, so when both sides use the same label, the
        // secondary's class wins in myOpModeObjectMap.
        mySecondaryCriteria.setOperationModeMap(locale);
        operationMap = mySecondaryCriteria.getOperationModeMap();
        iter = operationMap.keySet().iterator();
        while (iter.hasNext()){
            myOpModeObjectMap.put(iter.next(), mySecondaryCriteria.getClass());
        }

        // A fresh combined map replaces the wrapper's own map, and the same order lets the
        // secondary's mode win on a shared label. Example: primary {A→m1, B→m2} and secondary
        // {B→m3} give {A→m1, B→m3}.
        myOperationModeMap = new HashMap();
        myOperationModeMap.putAll(myPrimaryCriteria.getOperationModeMap());
        myOperationModeMap.putAll(mySecondaryCriteria.getOperationModeMap());
    }

@Override
    public CriteriaDataObject getPrimitiveObject(){
		CriteriaDataObject retVal = null;
        // Returns the object the other delegating methods use: the primary when it is active,
        // otherwise the secondary, even if the secondary is not flagged active either.
        if (myPrimaryCriteria.isActive()){
            retVal= myPrimaryCriteria;
        }
        else{
            retVal = mySecondaryCriteria;
        }
        return retVal;
    }


	@Override
    public String getIncludeWhereString(Locale localeToUse){
        String retVal = null;
        if (myPrimaryCriteria.isActive()){
            retVal = myPrimaryCriteria.getIncludeWhereString(localeToUse);
        }
        else{
            retVal = mySecondaryCriteria.getIncludeWhereString(localeToUse);
        }
        return retVal;
    }

	@Override
    public String getExcludeWhereString(Locale localeToUse){
        String retVal = null;
        if (myPrimaryCriteria.isActive()){
            retVal = myPrimaryCriteria.getExcludeWhereString(localeToUse);
        }
        else{
            retVal = mySecondaryCriteria.getExcludeWhereString(localeToUse);
        }
        return retVal;
    }

    @Override
    public String toString(){
        // The wrapper object considers itself equivalent to any active object it is
        // encapsulating.
        if (myPrimaryCriteria != null && myPrimaryCriteria.isActive()){
            return myPrimaryCriteria.toString();
        }
        else if(mySecondaryCriteria != null) {
           return mySecondaryCriteria.toString();
        }
        else {
           // With neither criteria set, the wrapper falls back to its own class name.
           return getClass().getName();
        }
    }

	@Override
    public CriteriaInputType getInputType(String opMode){
        CriteriaInputType inputType = null;
        // Looks the label up in the combined map, then asks the primary if its own map holds that
        // mode and the secondary otherwise. An unknown label returns null.
        OperationMode mode = (OperationMode)myOperationModeMap.get(opMode);
        if (mode != null){
            Map operationModeMap = myPrimaryCriteria.getOperationModeMap();
            if (operationModeMap.containsValue(mode)){
                inputType = myPrimaryCriteria.getInputType(opMode);
            }
            else{
                inputType = mySecondaryCriteria.getInputType(opMode);
            }
        }
        return inputType;
    }

@Override
    public boolean isResolved(){
        boolean resolved;
        if (myPrimaryCriteria.isActive()){
            resolved = myPrimaryCriteria.isResolved();
        }
        else{
            resolved = mySecondaryCriteria.isResolved();
        }
        return resolved;
    }

@Override
    public List getUnresolvedCriteriaValueList(){
      List unresolvedList;
        if (myPrimaryCriteria.isActive()){
            unresolvedList = myPrimaryCriteria.getUnresolvedCriteriaValueList();
        }
        else{
            unresolvedList = mySecondaryCriteria.getUnresolvedCriteriaValueList();
        }
        return unresolvedList;
    }

    @Override
    public void resolveCriteriaValueList(MxUser owner, Locale localeToUse) throws InvalidQueryException{
        if (myPrimaryCriteria.isActive()){
            // The wrapper's force flag is copied to the active side before that side resolves, so
            // a value set on the wrapper takes effect.
            myPrimaryCriteria.setForceCriteriaValue(myForceCriteriaValue);
            myPrimaryCriteria.resolveCriteriaValueList(owner, localeToUse);
        }
        else{
            mySecondaryCriteria.setForceCriteriaValue(myForceCriteriaValue);			
            mySecondaryCriteria.resolveCriteriaValueList(owner, localeToUse);
        }
    }

    @Override
    public Vector getCriteriaDataValueList()
    {
    	Vector retval = null;
        if (myPrimaryCriteria.isActive()){	
        	retval = myPrimaryCriteria.getCriteriaDataValueList();
        	 }
        else {
        	retval = mySecondaryCriteria.getCriteriaDataValueList();
        	}

        return retval;
    }

    @Override
    public void setCriteriaDataValueList(Vector criteriaDataValueList)
    {
        if (myPrimaryCriteria.isActive()){
        	myPrimaryCriteria.setCriteriaDataValueList(criteriaDataValueList);
        	}
        else {
        	mySecondaryCriteria.setCriteriaDataValueList(criteriaDataValueList);
        	}
    }


    @Override
    public boolean isHierarchical(){
    	boolean retval;
        if (myPrimaryCriteria.isActive()) {
        	retval =myPrimaryCriteria.isHierarchical();
           }
        else {
           retval =mySecondaryCriteria.isHierarchical();
        }
        
        return retval;
    }
    
    /**
     * Prefers the primary when its value list is non-empty, and otherwise the secondary when its
     * list is non-empty. When both lists are empty or null, the active flags are left unchanged.
     */
    private void setActiveObject(){
    	List valueList;
        valueList = myPrimaryCriteria.getCriteriaDataValueList();

        if (valueList != null && valueList.size() > 0){
            myPrimaryCriteria.setActive(true);
            mySecondaryCriteria.setActive(false);
        }
        else{
            valueList = mySecondaryCriteria.getCriteriaDataValueList();
            if (valueList != null && valueList.size() > 0){
                mySecondaryCriteria.setActive(true);
                myPrimaryCriteria.setActive(false);
            }
        }
    }


	@Override
    public void setActiveObject(String modeLabel){
        // An unknown label yields null here, which never equals the primary's class, so the
        // secondary becomes active.
        Class activeObject = (Class)myOpModeObjectMap.get(modeLabel);
        if (activeObject == myPrimaryCriteria.getClass()){
            myPrimaryCriteria.setActive(true);
            mySecondaryCriteria.setActive(false);
        }
        else{
            myPrimaryCriteria.setActive(false);
            mySecondaryCriteria.setActive(true);
        }
    }


    public void setActiveObject(Class criteriaClass){
        // Unlike the label version, a class that matches neither side changes nothing.
        if (criteriaClass == myPrimaryCriteria.getClass()){
            myPrimaryCriteria.setActive(true);
            mySecondaryCriteria.setActive(false);
        }
        else if (criteriaClass == mySecondaryCriteria.getClass()){
            myPrimaryCriteria.setActive(false);
            mySecondaryCriteria.setActive(true);
        }
    }


	@Override
    public Map getSelectionMap(){
        Map retVal = null;
        if (myPrimaryCriteria.isActive()){
            retVal = myPrimaryCriteria.getSelectionMap();
        }
        else{
            retVal = mySecondaryCriteria.getSelectionMap();
        }
        return retVal;
    }


	@Override
    public Map getSelectionMap(Object tagID){
        Map retVal = null;
        if (myPrimaryCriteria.isActive()){
            retVal = myPrimaryCriteria.getSelectionMap(tagID);
        }
        else{
            retVal = mySecondaryCriteria.getSelectionMap(tagID);
        }
        return retVal;
    }


    @Override
    public Object clone()
    {
        // Each stored criteria is cloned again, so the copy and the original do not share primary
        // or secondary objects.
        BaseCriteriaWrapper obj = (BaseCriteriaWrapper) super.clone();

        if ( myPrimaryCriteria != null )
        {
            obj.myPrimaryCriteria = (CriteriaDataObject) myPrimaryCriteria.clone();
        }
        if ( mySecondaryCriteria != null )
        {
            obj.mySecondaryCriteria = (CriteriaDataObject) mySecondaryCriteria.clone();
        }
        return obj;
    }


	@Override
    public void setAnyValue(boolean anyValue){
        if (myPrimaryCriteria.isActive()){
            myPrimaryCriteria.setAnyValue(anyValue);
        }
        else{
            mySecondaryCriteria.setAnyValue(anyValue);
        }
    }


	@Override
    public boolean isAnyValue(){
        boolean retVal = false;
        if (myPrimaryCriteria.isActive()){
            retVal = myPrimaryCriteria.isAnyValue();
        }
        else{
            retVal = mySecondaryCriteria.isAnyValue();
        }
        return retVal;
    }


	@Override
    public List getTagIDListForValue(Object value){
        List retVal = null;
        if (myPrimaryCriteria.isActive()){
            retVal = myPrimaryCriteria.getTagIDListForValue(value);
        }
        else{
            retVal = mySecondaryCriteria.getTagIDListForValue(value);
        }
        return retVal;
    }
}
