/*
 * Holds one physical package record as a data bean and links it to products and computer systems
 * through two in-memory sets. Keys follow the shared static scheme of the sibling beans.
 * addProduct and removeProduct are overloaded on the argument type: a CIM_Product changes the
 * products set and then calls back into the product, while a CIM_ComputerSystem changes only the
 * computerSystems set. getAssociations picks one of those sets by substring matches on the
 * association and class names and returns an empty set when nothing matches.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;
import com.hp.mx.core.persistence.dataaccess.DataAccessException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.sf.hibernate.LazyInitializationException;

public class CIM_PhysicalPackage extends DataBean implements MxIdentifiable {

	/**
	 * Shared by every instance and returned by reference, like the key lists of the other physical
	 * beans.
	 */
	private static ArrayList pk = new ArrayList(5);
	private static ArrayList ak = new ArrayList(5);
	private static ArrayList fk = new ArrayList(5);

	static {
		ak.add("tag");
		ak.add("creationClassName");
	}

	private Long physicalPackage_LUID;
	private Long nodeID;
	private Long snapshotID;

	/**
	 * Returns the classId.
	 * 
	 * @return int
	 */
	public int getClassID() {
		return 587;
	}

	public String getClassIndexId() {
		return "CIM_PhysicalPackage";
	}

	/**
	 * @see com.hp.mx.core.objectmodel.MxIdentifiable#getPrimaryKeys()
	 */

	@Override
	public ArrayList getPrimaryKeys() {
		// The first call fills nodeID, snapshotID, physicalPackage_LUID; later calls skip the adds
		// because the list is no longer empty.
		if (pk.isEmpty()) {
			pk.add("nodeID");
			pk.add("snapshotID");
			pk.add("physicalPackage_LUID");
		}
		return pk;
	}

	/**
	 * @see com.hp.mx.core.objectmodel.MxIdentifiable#getAlternateKeys()
	 */
	@Override
	public ArrayList getAlternateKeys() {
		return ak;
	}

	public ArrayList getForeignKeys() {
		return fk;
	}

	/**
	 * @see com.hp.mx.core.objectmodel.MxIdentifiable#generatedKeyField()
	 */
	@Override
	public String generatedKeyField() {
		return "physicalPackage_LUID";
	}

	/**
	 * @see com.hp.mx.core.objectmodel.MxIdentifiable#getNotNullFields()
	 */
	@Override
	public ArrayList getNotNullFields() {

		// New list each call: tag, creationClassName, nodeID, snapshotID, physicalPackage_LUID.
		ArrayList ret = new ArrayList();
		ret.addAll(getAlternateKeys());
		ret.addAll(getPrimaryKeys());
		return ret;
	}

	public Long getPhysicalPackage_LUID() {
		return physicalPackage_LUID;
	}

	public void setPhysicalPackage_LUID(Long value) {
		this.physicalPackage_LUID = value;
	}

	public Long getNodeID() {
		return nodeID;
	}

	public void setNodeID(Long nodeID) {
		this.nodeID = nodeID;
	}

	public Long getSnapshotID() {
		return snapshotID;
	}

	public void setSnapshotID(Long snapshotID) {
		this.snapshotID = snapshotID;
	}

	/**
	 * Starts as an empty HashSet, so getProducts is non-null until setProducts replaces it;
	 * membership uses the products' equals and hashCode.
	 */
	private java.util.Set products = new java.util.HashSet();

	/**
	 * Products this package is a physical component of.
	 */
	public java.util.Set getProducts() {
		return this.products;
	}

	public void setProducts(java.util.Set p) {
		this.products = p;
	}

	/**
	 * Adds the product and registers this package with it.
	 */

	public void addProduct(com.hp.mx.core.persistence.databean.CIM_Product p) {
		// The local set is updated before the product is told, so if p.addPhysicalPackage throws,
		// p stays in this package's set.
		getProducts().add(p);
		p.addPhysicalPackage(this);
	}

	/**
	 * Removes the product and unregisters this package from it.
	 */

	public void removeProduct(com.hp.mx.core.persistence.databean.CIM_Product p) {
		getProducts().remove(p);
		p.removePhysicalPackage(this);
	}

	private java.util.Set computerSystems = new java.util.HashSet();

	/**
	 * Computer systems this package belongs to.
	 */
	public java.util.Set getComputerSystems() {
		return this.computerSystems;
	}

	public void setComputerSystems(java.util.Set cs) {
		this.computerSystems = cs;
	}

	/**
	 * Adds the computer system to this package's computer systems.
	 */

	public void addProduct(com.hp.mx.core.persistence.databean.CIM_ComputerSystem cs) {
		// Unlike the CIM_Product overload, this touches only the local set and calls nothing on
		// cs; Java picks the overload from the argument's declared type.
		getComputerSystems().add(cs);
	}

	/**
	 * Removes the computer system from this package's computer systems.
	 */

	public void removeProduct(com.hp.mx.core.persistence.databean.CIM_ComputerSystem cs) {
		getComputerSystems().remove(cs);
	}

	/**
	 * Returns the associated objects for the given association and class name,
	 * or an empty set if none match.
	 * 
	 * @throws DataAccessException
	 */
	public java.util.Set getAssociations(String associationName, String cName, String role) throws DataAccessException {
		java.util.Set objs = null;
		try {
			// A null cName skips every check and falls through to the empty-set default below.
			if (cName != null) {
				// Substring tests, checked in this order. For example, associationName
				// CIM_ProductPhysicalComponent with cName CIM_Product returns the live products
				// set, not a copy, so caller edits change this bean.
				if (associationName != null && associationName.indexOf("ProductPhysicalComponent") != -1) {
					if (cName.indexOf("CIM_Product") != -1)
						objs = getProducts();

				} else if (associationName != null && associationName.indexOf("ComputerSystemPackage") != -1) {
					if (cName.indexOf("CIM_ComputerSystem") != -1)
						objs = getComputerSystems();
				}
			}
		} catch (LazyInitializationException lie) {
			// A Hibernate LazyInitializationException raised inside the try is rethrown as
			// DataAccessException naming the association and class.
			throw new DataAccessException("Cannot open association: " + associationName + " to " + cName, lie);
		}

		if (objs == null) {
			// A fresh HashSet, so callers never get null here; adding to it has no effect on the
			// bean.
			objs = new java.util.HashSet();
		}

		return objs;
	}
	
	private String elementName;
	private String name;
	private String tag;
	private String creationClassName;
	private String manufacturer;
	private String model;
	private String partNumber;
	public void setElementName(String elementName){
		this.elementName=elementName;
	}
	public String getElementName(){
		return this.elementName;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getName(){
		return this.name;
	}
	public void setTag(String tag){
		this.tag=tag;
	}
	public String getTag(){
		return this.tag;
	}
	public void setCreationClassName(String creationClassName){
		this.creationClassName=creationClassName;
	}
	public String getCreationClassName(){
		return this.creationClassName;
	}
	public void setManufacturer(String manufacturer){
		this.manufacturer=manufacturer;
	}
	public String getManufacturer(){
		return this.manufacturer;
	}
	public void setModel(String model){
		this.model=model;
	}
	public String getModel(){
		return this.model;
	}
	public void setPartNumber(String partNumber){
		this.partNumber=partNumber;
	}
	public String getPartNumber(){
		return this.partNumber;
	}
	
}
