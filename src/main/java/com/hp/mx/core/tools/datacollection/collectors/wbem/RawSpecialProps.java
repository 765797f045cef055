/*
 * Carries counts of cells, cell slots and CPUs, a partition id, and two per-cell arrays for one
 * collected system. Values arrive either all at once, through the ten-argument constructor or
 * setRawCounts, which take the same argument order, or one at a time through the individual
 * setters. The getters hand them back unchanged. The two arrays are stored and returned by
 * reference, so changes a caller makes to either array show up here.
 */
package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

/*
    Holds extra cell, CPU and partition information derived from the
    properties collected during WBEM data collection.
*/

public class RawSpecialProps {

    private int inActiveCells = 0;
    private int activeCells = 0;
    private int installedCells = 0;
    private int poweredOnCells = 0;
    private int cellSlots = 0;
    private int availableCellSlots = 0;
    private int dc_TotalCPU = 0;
    /**
     * Points at DcGlobals.detDbug; used only by the two array getters and the two array setters
     * for fine-level logging.
     */
    public static DebugSubsystem dbg = DcGlobals.detDbug;
    /**
     * No initializer, so it is null until a constructor with arrays, setRawCounts or
     * setMyCplxCellAssignmentse assigns it.
     */
    private int[] myCplxCellAssignments;
    private int dc_PartitionID = 0;
    private Short[] myCplxCellType = null;

    /**
     * Resets the counts to zero; the last three statements declare locals rather than assign
     * fields, so the arrays and partition id keep their declared defaults of null, null and 0.
     */
    public RawSpecialProps() {
        this.inActiveCells = 0;
        this.activeCells = 0;
        this.installedCells = 0;
        this.poweredOnCells = 0;
        this.cellSlots = 0;
        this.availableCellSlots = 0;
        this.dc_TotalCPU = 0;
        Short[] myCplxCellType = null;
        int[] myCplxCellAssignments = null;
        int dc_PartitionID = 0;
    }

    /**
     * Parameters come in the order active, inactive, installed, powered-on, slots, available
     * slots, CPU total, cell types, cell assignments, partition id, which differs from the field
     * declaration order; swapping the first two ints goes unnoticed since both are int.
     */
    public RawSpecialProps(int ac, int ic, int ics, int poc,int cSlots,int acSlots, int tCPU, Short[] myCellType,int[] myCellAssignments,int partitionID) {
        this.activeCells = ac;
        this.inActiveCells = ic;
        this.installedCells = ics;
        this.poweredOnCells = poc;
        this.cellSlots =  cSlots;
        this.availableCellSlots = acSlots;
        this.dc_TotalCPU = tCPU;
        this.myCplxCellType = myCellType;
        this.myCplxCellAssignments = myCellAssignments;
        this.dc_PartitionID = partitionID;
    }

   //These are the setters

   public void setRawCounts(int ac, int ic, int ics, int poc,int cSlots,int acSlots, int tCPU, Short[] myCellType,int[] myCellAssignments,int dc_PartitionID) {
        this.activeCells = ac;
        this.inActiveCells = ic;
        this.installedCells = ics;
        this.poweredOnCells = poc;
        this.cellSlots =  cSlots;
        this.availableCellSlots = acSlots;
        this.dc_TotalCPU = tCPU;
        this.myCplxCellType = myCellType;
        this.myCplxCellAssignments = myCellAssignments;
        this.dc_PartitionID = dc_PartitionID;
    }


    //These are the getters
    public int getInActiveCells() { return this.inActiveCells ; }
    public int getActiveCells()   { return this.activeCells   ; }
    public int getInstalledCells(){ return this.installedCells; }
    public int getPoweredOnCells(){ return this.poweredOnCells; }
    public int getCellSlots()     { return this.cellSlots      ; }
    public int getAvailableCellSlots()   { return this.availableCellSlots   ; }
    public int getTotalCPU()      { return this.dc_TotalCPU ; }
    /**
     * Logs element 0 when the cell type array has one, otherwise logs null.
     */
    public Short[] getCellType() { dbg.fine("getCellType " +(this.myCplxCellType != null && this.myCplxCellType.length > 0 ? this.myCplxCellType[0] : null)); return this.myCplxCellType; }
    /**
     * Logs element 0 when the assignments array has one, as the getter above does.
     */
    public int[] getmyCplxCellAssignments() { dbg.fine("getMyCplxCellAssignments " +(this.myCplxCellAssignments != null && this.myCplxCellAssignments.length > 0 ? this.myCplxCellAssignments[0] : null)); return this.myCplxCellAssignments; }
    public int getDc_PartitionID(){ return this.dc_PartitionID ; }

    //These are the setters
    public void setInActiveCells(int inActiveCells) { this.inActiveCells = inActiveCells  ; }
    public void setActiveCells(int activeCells) { this.activeCells   =  activeCells ; }
    public void setInstalledCells(int installedCells) { this.installedCells = installedCells; }
    public void setPoweredOnCells(int poweredOnCells) { this.poweredOnCells = poweredOnCells; }
    public void setCellSlot(int cellSlots) { this.cellSlots = cellSlots      ; }
    public void setAvailableCellSlot(int availableCellSlots)   { this.availableCellSlots = availableCellSlots   ; }
    public void setTotalCPU(int totalCPU)      { this.dc_TotalCPU = totalCPU ; }
    /**
     * The field is assigned before the log line reads element 0, so a null or empty array is
     * stored and then the log expression throws.
     */
    public void setCellType(Short[] myCplxCellType) { this.myCplxCellType = myCplxCellType; dbg.fine("setCellType " +myCplxCellType[0]); }
    /**
     * Same ordering as setCellType: the array is stored first, and a null or empty argument then
     * throws while logging.
     */
    public void setMyCplxCellAssignmentse(int[] myCplxCellAssignments) { this.myCplxCellAssignments = myCplxCellAssignments; dbg.fine("setCellType " +myCplxCellAssignments[0]); }
    public void setDc_PartitionID(int dc_PartitionID){ this.dc_PartitionID = dc_PartitionID ; }
}
