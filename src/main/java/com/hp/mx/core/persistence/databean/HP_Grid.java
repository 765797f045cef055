/*
 * Models the top-level grid and builds the in-memory sample hierarchy that the lookups in HP_Cell,
 * HP_Fed and HP_Grid all read. makeFakeData runs its body once, creating grids G1 and G2 with two
 * federations each. Each federation gets a VAS and cells, and F1 and F4 also get a "Free Pool"
 * cell pool. Every grid, federation, VAS and cell is put into one static HashMap keyed by name.
 * Links run in both directions, grid to federation and federation to cell, and each is set
 * explicitly.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class HP_Grid implements MxIdentifiable {
    private static ArrayList pk=new ArrayList(5);
    private static ArrayList ak=new ArrayList(5);
    private static ArrayList fk=new ArrayList(5);
    private String name;

    public static HP_Grid getHP_Grid(String name)
    {
        makeFakeData();
        return (HP_Grid)fakeData.get(name);
    }

    /**
     * Stays null until makeFakeData runs. Once filled, later calls reuse it, so edits made through
     * the map persist for the rest of the run.
     */
    public static HashMap fakeData=null;

    public static void makeFakeData()
    {
        // The early return makes repeated calls cheap and keeps object identities stable across
        // lookups.
        if(fakeData!=null) return;
        fakeData=new HashMap();

        HP_Fed f;

        HP_Grid hpg=new HP_Grid();
        hpg.setStatus(2);
        String name="G1";
        hpg.setName(name);
        fakeData.put(name,hpg);

        f=new HP_Fed();
        name="F1-FEDERATION";
        f.setName(name);
        f.setStatus(2);
        // addFederation only adds to the grid's set; setGrid is needed for f.getGrid() to return
        // hpg.
        hpg.addFederation(f);
        f.setGrid(hpg);
        fakeData.put(name,f);

        HP_Cell c=new HP_Cell();
        name="Some_Cell_1";
        c.setName(name);
        c.setStatus(2);
        f.addCell(c);
        c.setFederation(f);
        fakeData.put(name,c);

        c=new HP_Cell();
        name="Some_Cell_2";
        c.setName(name);
        c.setStatus(2);
        f.addCell(c);
        c.setFederation(f);
        fakeData.put(name,c);

        HP_VAS hv=new HP_VAS();
        name="RISS";
        hv.setName(name);
        hv.setStatus(1);
        hv.setVersion("1.5");
        f.setVAS(hv);
        fakeData.put(name,hv);

        f=new HP_Fed();
        name="F2-FEDERATION";
        f.setName(name);
        f.setStatus(2);
        hpg.addFederation(f);
        f.setGrid(hpg);
        fakeData.put(name,f);

        hv=new HP_VAS();
        name="Virtual Tape";
        hv.setName(name);
        hv.setStatus(1);
        hv.setVersion("1.0");
        f.setVAS(hv);
        fakeData.put(name,hv);

        c=new HP_Cell();
        name="Some_Cell_3";
        c.setName(name);
        c.setStatus(2);
        f.addCell(c);
        c.setFederation(f);
        fakeData.put(name,c);

        c=new HP_Cell();
        name="Some_Cell_4";
        c.setName(name);
        c.setStatus(2);
        f.addCell(c);
        c.setFederation(f);
        fakeData.put(name,c);

        c=new HP_Cell();
        name="Some_Cell_5";
        c.setName(name);
        c.setStatus(2);
        f.addCell(c);
        c.setFederation(f);
        fakeData.put(name,c);

        // The pool itself is never put into the map. Its cell also gets no federation, so
        // getFederation() on Some_Cell_10 returns null.
        HP_Cell_Pool cp=new HP_Cell_Pool();
        cp.setName("Free Pool");
        f.addCellPool(cp);
        c=new HP_Cell();
        name="Some_Cell_10";
        c.setName(name);
        c.setStatus(2);
        cp.addCell(c);
        fakeData.put(name,c);

        // From here, federations and cells attach to hpg2, so G2 lists only F3 and F4.
        HP_Grid hpg2=new HP_Grid();
        hpg2.setStatus(2);
        name="G2";
        hpg2.setName(name);
        fakeData.put(name,hpg2);

        f=new HP_Fed();
        name="F3-FEDERATION";
        f.setName(name);
        f.setStatus(2);
        hpg2.addFederation(f);
        f.setGrid(hpg2);
        fakeData.put(name,f);

        hv=new HP_VAS();
        name="Array";
        hv.setName(name);
        hv.setStatus(1);
        hv.setVersion("1.0");
        f.setVAS(hv);
        fakeData.put(name,hv);

        c=new HP_Cell();
        name="Some_Cell_6";
        c.setName(name);
        c.setStatus(2);
        f.addCell(c);
        c.setFederation(f);
        fakeData.put(name,c);

        c=new HP_Cell();
        name="Some_Cell_7";
        c.setName(name);
        c.setStatus(2);
        f.addCell(c);
        c.setFederation(f);
        fakeData.put(name,c);

        c=new HP_Cell();
        name="Some_Cell_8";
        c.setName(name);
        c.setStatus(2);
        f.addCell(c);
        c.setFederation(f);
        fakeData.put(name,c);

        f=new HP_Fed();
        name="F4-FEDERATION";
        f.setName(name);
        f.setStatus(2);
        hpg2.addFederation(f);
        f.setGrid(hpg2);
        fakeData.put(name,f);


        hv=new HP_VAS();
        name="NAS";
        hv.setName(name);
        hv.setStatus(1);
        hv.setVersion("1.0");
        f.setVAS(hv);
        fakeData.put(name,hv);

        c=new HP_Cell();
        name="Some_Cell_9";
        c.setName(name);
        c.setStatus(2);
        f.addCell(c);
        c.setFederation(f);
        fakeData.put(name,c);

        cp=new HP_Cell_Pool();
        cp.setName("Free Pool");
        f.addCellPool(cp);
        c=new HP_Cell();
        // Reuses the key "Some_Cell_10". This put replaces the F1 pool's cell, so
        // getCell("Some_Cell_10") returns this F4 pool cell, and the earlier one is reachable only
        // through its pool.
        name="Some_Cell_10";
        c.setName(name);
        c.setStatus(2);
        cp.addCell(c);
        fakeData.put(name,c);

        c=new HP_Cell();
        name="Some_Cell_11";
        c.setName(name);
        c.setStatus(2);
        cp.addCell(c);
        fakeData.put(name,c);

        c=new HP_Cell();
        name="Some_Cell_12";
        c.setName(name);
        c.setStatus(2);
        cp.addCell(c);
        fakeData.put(name,c);
    }

    public void setName(String name) { this.name = name; }
    public String getName() { return this.name; }

    /**
     * Private, so the shown code adds federations only inside makeFakeData.
     */
    private void addFederation(HP_Fed f) {this.federations.add(f);}
    public Set getFederations() {return this.federations;}
    Set federations=new HashSet();


    private Long dbid;
    private int status;

    public Long getDbid() { return dbid; }
    public void setDbid(Long dbid)  { this.dbid=dbid; }

    public void setStatus(int status) { this.status=status;	}
    public int getStatus() { return status;}


    /**
     * The static list gets "dbid" on first call and is then returned as the same shared object to
     * every caller.
     */
    public ArrayList getPrimaryKeys() { if(pk.isEmpty()) pk.add("dbid"); return pk;}
    public ArrayList getAlternateKeys() { return ak;}
    public ArrayList getNotNullFields() {
        ArrayList ret=new ArrayList();
        ret.addAll(ak);
        ret.addAll(pk);
        return ret;
    }

    public String generatedKeyField() {return "dbid";}

    //Unique id that identifys the DataBean Type
    public int getClassID() {return 609;};


    public String getClassIndexId() {return "HP_GRID";};
}
