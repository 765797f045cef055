/*
 * Groups cells in a set alongside a name, database id and string status. Its key lists follow the
 * same static, lazily filled scheme as HP_Cell. Only HP_Grid.makeFakeData is shown adding cells to
 * a pool.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * DataBean class prototype.
 */
public class HP_Cell_Pool implements MxIdentifiable
{
	private static ArrayList pk=new ArrayList(5);
	private static ArrayList ak=new ArrayList(5);
	private static ArrayList fk=new ArrayList(5);
	/**
	 * HP_Cell does not override equals or hashCode, so membership is by object identity. Adding
	 * the same instance twice keeps one entry.
	 */
	private Set cells=new HashSet();

	public Set getCells() { return cells; }
	public void addCell(HP_Cell c) { cells.add(c);}

    private String name;
	private Long dbid;
	private String status;
	
	public void setName(String name) { this.name = name; }
	public String getName() { return this.name; }

	public Long getDbid() { return dbid; }
	public void setDbid(Long dbid)  { this.dbid=dbid; }
	
	public void setStatus(String status) { this.status=status;	}
	public String getStatus() { return status;}

	
	public ArrayList getPrimaryKeys() { if(pk.isEmpty()) pk.add("dbid"); return pk;}
	public ArrayList getAlternateKeys() { return ak;}
	/**
	 * Returns ["dbid"] only after getPrimaryKeys has run once for this class. Before that, the
	 * static pk is empty and so is the result.
	 */
	public ArrayList getNotNullFields() {
		ArrayList ret=new ArrayList();
		ret.addAll(ak);
		ret.addAll(pk);
		return ret;
	}
	
	public String generatedKeyField() {return "dbid";}
	
	//Unique id that identifys the DataBean Type
	public int getClassID() {return 608;};
	public String getClassIndexId() {return "HP_CELL_POOL";};
}
