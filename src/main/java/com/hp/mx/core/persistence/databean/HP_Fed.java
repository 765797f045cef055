/*
 * Models a federation, the middle tier between a grid and its cells. It holds a back-reference to
 * its HP_Grid, one HP_VAS, a set of cells and a set of cell pools. getFed reads the shared map
 * from HP_Grid.makeFakeData. The back-references are set separately from the collections, so the
 * caller must set both sides.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class HP_Fed implements MxIdentifiable {
    private static ArrayList pk=new ArrayList(5);
    private static ArrayList ak=new ArrayList(5);
    private static ArrayList fk=new ArrayList(5);

    private HP_VAS hv;

    /**
     * Triggers the one-time build of the shared map. Returns null for an unknown name and throws
     * ClassCastException if the name belongs to another type.
     */
    public static HP_Fed getFed(String name)
    {
        HP_Grid.makeFakeData();
        return (HP_Fed)HP_Grid.fakeData.get(name);

    }

    public HP_Grid getGrid() { return hpg; }

    /**
     * Returns the live set rather than a copy, so changes by the caller show up here.
     */
    public HashSet getCells() { return cells; }

    private HashSet cells=new HashSet();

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
    public ArrayList getNotNullFields() {
        ArrayList ret=new ArrayList();
        ret.addAll(ak);
        ret.addAll(pk);
        return ret;
    }

    public String generatedKeyField() {return "dbid";}

    //Unique id that identifys the DataBean Type
    public int getClassID() {return 606;};
    public String getClassIndexId() {return "HP_FED";};

    /**
     * Does not call c.setFederation; makeFakeData sets that link itself after each add.
     */
    public void addCell(HP_Cell c) {cells.add(c);}

    HashSet cps=new HashSet();

    public Set getCellPool() { return cps; }
    public void addCellPool(HP_Cell_Pool cp) { cps.add(cp);}

    public void setGrid(HP_Grid hpg) { this.hpg=hpg; }

    private HP_Grid hpg;

    public HP_VAS getHv() {
        return hv;
    }

    public void setVAS(HP_VAS hv) {
        this.hv = hv;
    }
}
