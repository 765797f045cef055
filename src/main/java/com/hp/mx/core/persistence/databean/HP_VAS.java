/*
 * Describes a record with a single generated key, dbid, using private fields and accessors. Unlike
 * the other beans it does not extend DataBean, and its key lists are static, so every instance
 * shares them. The primary key list gets its one entry the first time getPrimaryKeys runs.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

public class HP_VAS implements MxIdentifiable {
	/**
	 * Shared by all instances; getPrimaryKeys returns this same list, so a caller that changes it
	 * changes it for every later caller.
	 */
	private static ArrayList pk = new ArrayList(5);
	/**
	 * Nothing adds to this list, so it stays empty.
	 */
	private static ArrayList ak = new ArrayList(5);
	private static ArrayList fk = new ArrayList(5);
	
	private String version;
	
	private String name;
	private Long dbid;
	/**
	 * A primitive int, so it reads 0 until set and can never be null.
	 */
	private int status;

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public Long getDbid() {
		return dbid;
	}
	public void setDbid(Long dbid) {
		this.dbid = dbid;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getStatus() {
		return status;
	}

	/**
	 * The isEmpty check makes repeat calls add nothing, so the list holds the single entry dbid.
	 */
	public ArrayList getPrimaryKeys(){
		if (pk.isEmpty()) {
			pk.add("dbid");
		}
		return pk;
	}
	
	public ArrayList getAlternateKeys(){
		return ak;
	}

	/**
	 * Because ak is empty, the result is [dbid]; a new list is returned each time, unlike the key
	 * getters.
	 */
	public ArrayList getNotNullFields(){
		ArrayList ret = new ArrayList();
		ret.addAll(ak);
		// the primary key list is filled lazily, so go through its getter
		ret.addAll(getPrimaryKeys());
		return ret;
	}
	
	public String generatedKeyField(){
		return "dbid";
	}
	public int getClassID() {
		return 607;
	}
	
	public String getClassIndexId() {
		return "HP_VAS";
	}

}
