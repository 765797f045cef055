/*
 * Holds a cell's name, database id and integer status, plus a link back to the HP_Fed that owns
 * it. getCell does not query storage: it reads the shared name-keyed map that HP_Grid.makeFakeData
 * fills once. The key-name lists are static, so every HP_Cell shares them.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * DataBean class prototype.
 */
public class HP_Cell implements MxIdentifiable
{
	/**
	 * Shared by all instances; it stays empty until the first getPrimaryKeys call adds "dbid".
	 */
	private static ArrayList pk=new ArrayList(5);
	private static ArrayList ak=new ArrayList(5);
	private static ArrayList fk=new ArrayList(5);

	public static HP_Cell getCell(String name)
	{
		// Builds the shared map on first use. An unknown name returns null, and a name bound to
		// another type, such as "G1", throws ClassCastException.
		HP_Grid.makeFakeData();
		return (HP_Cell)HP_Grid.fakeData.get(name);

	}

    private String name;
	private Long dbid;
	private int status;
	
	public void setName(String name) { this.name = name; }
	public String getName() { return this.name; }

	public Long getDbid() { return dbid; }
	public void setDbid(Long dbid)  { this.dbid=dbid; }
	
	public void setStatus(int status) { this.status=status;	}
	public int getStatus() { return status;}

	
	public ArrayList getPrimaryKeys() { if(pk.isEmpty()) pk.add("dbid"); return pk;}
	public ArrayList getAlternateKeys() { return ak;}
	public ArrayList getForeignKeys() {return fk;}	
	/**
	 * Lists the alternate keys, which are always empty here, then the primary keys. Before any
	 * getPrimaryKeys call this returns an empty list.
	 */
	public ArrayList getNotNullFields() {
		ArrayList ret=new ArrayList();
		ret.addAll(ak);
		ret.addAll(pk);
		return ret;
	}
	
	public String generatedKeyField() {return "dbid";}
	
	//Unique id that identifys the DataBean Type
	public int getClassID() {return 605;};
	
	public String getClassIndexId() {return "HP_CELL";};

	HP_Fed fed=null;

	public HP_Fed getFederation()
	{
		return fed;
	}

	public void  setFederation(HP_Fed f)
	{
		this.fed=f;
	}

}
