package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_SoftwareElement;
import com.hp.mx.core.persistence.databean.CIM_SoftwareIdentity;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.swmaintenance.SWDeploymentDcComp;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Vector;

/**
 * Static helpers for saving, merging and scrubbing the related database
 * table rows of CIM_SoftwareElement and CIM_SoftwareIdentity.
 *
 * See methods mergeSwUpdates(), mergeSwTableRows(), and getStaleRows().
 */
public class DcSwConcierge {

	public static DebugSubsystem dbg = DcGlobals.dcDebug;

	// Table selectors (values only need to be unique)
	public static int CIM_SW_ELEMENT = 0;
	public static int CIM_SW_IDENTITY = 1;


	/**
	 * Merges the software data collected for the given 'device' with the
	 * previously saved (snapShotId=-1) rows of CIM_SoftwareElement and
	 * CIM_SoftwareIdentity:
	 *	- if 'curSnapShotId' is not -1, the rows of that snapshot are merged first
	 *	- then the tmp (snapShotId=-2) rows are merged, which also purges
	 *		stale old (snapShotId=-1) rows.
	 */
	public static void mergeSwUpdates(MxNode device, MxRunnableTask thisTask
		, long curSnapShotId
	) {
		long devKey = device.getDeviceKey();
		// The same node id is reused for both templates, so each read below selects one node's
		// rows only.
		Long nodeId = new Long(devKey);

		boolean tr20 = dbg.check(20);
		StringBuffer m;
		if ( tr20 )
		{
			m = new StringBuffer("  DcSwConcierge.mergeSwUpdates(");
			m.append( devKey );
			m.append(")");
			dbg.finer(" ENTER{0}", m );
		}
		else
			m = new StringBuffer("");

		DataOperations dataOp = new DataOperations();

			// previously saved rows carry snapshot id -1
		Long savSnapShotId = new Long(-1);

		CIM_SoftwareElement cim_SwElement = new CIM_SoftwareElement();
		cim_SwElement.setNodeID(nodeId);
		// The two beans act as query templates; mergeSwTableRows() later changes their snapshot
		// ids in place, so callers must not rely on them keeping -1.
		cim_SwElement.setSnapshotID(savSnapShotId);

		CIM_SoftwareIdentity cim_SwIdentity = new CIM_SoftwareIdentity();
		cim_SwIdentity.setNodeID(nodeId);
		cim_SwIdentity.setSnapshotID(savSnapShotId);

		// get old entries -- with -1 snapshotID -- for CIM_SoftwareElement
		Vector oldSwEItems = new Vector();
		// A read failure returns 0 and leaves the list empty, which is treated the same as having
		// no old rows.
		long oldSwEItemCount = getCimDataBeans( cim_SwElement, dataOp
			, oldSwEItems);

		if (tr20)
		if ( 0 == oldSwEItemCount )
			dbg.finer("{0}-- no old (snpShotId=-1) entries in CIM_SoftwareElement table", m);

		// get old rows -- with -1 snapshotID -- for CIM_SoftwareIdentity
		Vector oldSwIItems = new Vector();
		long oldSwIItemCount = getCimDataBeans( cim_SwIdentity, dataOp
			, oldSwIItems);

		if (tr20)
		if ( 0 == oldSwIItemCount )
			dbg.finer("{0}-- no old (snpShotId=-1) entries in CIM_SoftwareIdentity table", m);

		// merge the rows of the given snapshot with the old entries
		if ( -1 != curSnapShotId )
		{
			Long mySnapShotId = new Long(curSnapShotId);
			// The given snapshot is merged against the same old (-1) lists as the tmp pass below,
			// so its stale old rows are not purged here; only the -2 pass purges them.
			mergeSwTableRows(thisTask, device, devKey, dataOp, mySnapShotId
				, cim_SwElement, cim_SwIdentity
				, oldSwEItems, oldSwIItems);
		}

		// merge the tmp (-2) rows
		Long tmpSnapShotId = new Long(-2);
		// This must run last: it is the only pass that rewrites kept rows as -1 and deletes old -1
		// rows absent from the merge, so running it before the other snapshot would purge rows
		// that snapshot still needs.
		mergeSwTableRows(thisTask, device, devKey, dataOp, tmpSnapShotId
			, cim_SwElement, cim_SwIdentity
			, oldSwEItems, oldSwIItems);

	}	// end -- mergeSwUpdates()...


		/**
		 * Merges the rows of 'curSnapShotId' with the old (snapShotId=-1)
		 * rows via SWDeploymentDcComp.collateSWTables(), scrubs the rows that
		 * are not kept and updates the kept rows.
		 *	- for curSnapShotId == -2 the kept rows are saved as -1 and the
		 *		stale old (-1) rows are scrubbed as well
		 *	- otherwise the kept rows stay at curSnapShotId.
		 */
	public static void mergeSwTableRows(MxRunnableTask thisTask, MxNode device, long devKey
		, DataOperations dataOp, Long curSnapShotId
		, CIM_SoftwareElement cim_SwElement
		, CIM_SoftwareIdentity cim_SwIdentity
		, Vector oldSwEItems, Vector oldSwIItems
	) {
		boolean tr20 = dbg.check(20);
		boolean tr40 = dbg.check(40);
		StringBuffer m;
		if ( tr20 )
		{
			m = new StringBuffer("   DcSwConcierge.mergeSwTableRows(");
			m.append( devKey );
			m.append(")");

			dbg.finest("  ENTER{0} with curSnapShotId={1}", m, curSnapShotId);
		}
		else
			m = new StringBuffer("");

		long oldSwEItemCount = 0;
		long newSwEItemCount = 0;
		long savSwEItemCount = 0;

		long oldSwIItemCount = 0;
		long newSwIItemCount = 0;
		long savSwIItemCount = 0;

		// get entries of newly collected data
		cim_SwElement.setSnapshotID(curSnapShotId);
		cim_SwIdentity.setSnapshotID(curSnapShotId);

		Vector newSwEItems = new Vector();
		newSwEItemCount = getCimDataBeans( cim_SwElement, dataOp
			, newSwEItems);

		Vector newSwIItems = new Vector();
		newSwIItemCount = getCimDataBeans( cim_SwIdentity, dataOp
			, newSwIItems);

		if ( 0 == newSwEItemCount )
		if (tr20)
			dbg.finer("{0}-- no new (snpShotId={1}) entries in CIM_SoftwareElement table", m, curSnapShotId );

		if ( 0 == newSwIItemCount )
		if (tr20)
			dbg.finer("{0}-- no new (snpShotId={1}) entries in CIM_SoftwareIdentity table", m, curSnapShotId );

		// collate new and old entries into the rows to be saved
		Vector savSwEItems = new Vector();
		Vector savSwIItems = new Vector();

		// collateSWTables() fills savSwEItems and savSwIItems; every later scrub and update is
		// driven by which LUIDs end up in those two lists.
		SWDeploymentDcComp.collateSWTables(newSwEItems, oldSwEItems, savSwEItems
			, newSwIItems, oldSwIItems, savSwIItems
			, thisTask, device );

		savSwEItemCount = savSwEItems.size();
		savSwIItemCount = savSwIItems.size();

		if (tr20)
		dbg.finer("{0}-- SWDeploymentDcComp.collateSWTables()"
			+ " rtn {1} & {2} rows of the CIM_SWElem & CIM_SWId tables, resp.,"
			+ " for saving (snapShotID={3})", m
			, String.valueOf(savSwEItemCount), String.valueOf(savSwIItemCount)
			, curSnapShotId);

		// Any new or old row whose LUID is not in this list is deleted below, so a collate result
		// missing a LUID removes that row.
		Vector savSwItemLuids = getSavSwItemLuids( savSwEItems, CIM_SW_ELEMENT );

		Long savSnapShotId;

			// case of new curSnapShot as being -2
		if ( -2 == curSnapShotId.longValue() )
		{
				// remove stale old entries of snapshotID = -1
			oldSwEItemCount = oldSwEItems.size();

			if ( 0 < oldSwEItemCount )
			{
				Vector scrubRows = getStaleRows(devKey, oldSwEItems, savSwItemLuids, CIM_SW_ELEMENT);

				if ( tr20 )
				dbg.finer("{0}-- purging {1} out of {2} old (snapShotId=-1) CIM_SoftwareElement records", m
					, String.valueOf(scrubRows.size()), String.valueOf(oldSwEItemCount));

				scrubCimTableRows(dataOp, scrubRows);
			}

				// merged rows are saved as -1
			savSnapShotId = new Long(-1);
		}
		else	// merged rows stay at the current snapshot id
			savSnapShotId = curSnapShotId;

		// scrub the new entries that are not kept
		Vector scrubRows = getStaleRows(devKey, newSwEItems, savSwItemLuids, CIM_SW_ELEMENT);

		if ( tr20 )
		dbg.finer("{0}-- purging {1} out of {3} tmp (snapShotId={2}) CIM_SoftwareElement records", m
			, String.valueOf(scrubRows.size()), curSnapShotId
			, String.valueOf(newSwEItemCount));

		// Scrubbing happens before the update, so a kept row is never deleted after being
		// rewritten to its saved snapshot id.
		scrubCimTableRows(dataOp, scrubRows);

		if ( tr20 )
		dbg.finer("{0}-- updating {1} new merged (snapShotId={2}) CIM_SoftwareElement records", m
			, String.valueOf(savSwEItemCount), savSnapShotId);

			// store the merged tables in the database
		cim_SwElement.setSnapshotID(savSnapShotId);

		// Update, not insert: saved beans keep their LUIDs, so each row is moved to savSnapShotId
		// in place and rc must be exactly 1.
		updateSwTableRows(dataOp, savSwEItems, savSnapShotId, CIM_SW_ELEMENT);

			// same steps for CIM_SoftwareIdentity
		savSwItemLuids = getSavSwItemLuids( savSwIItems, CIM_SW_IDENTITY );

		// The same -2 check repeats for identity rows; the element and identity tables are handled
		// independently, with no cross-table consistency check.
		if ( -2 == curSnapShotId.longValue() )
		{
			oldSwIItemCount = oldSwIItems.size();

			if ( 0 < oldSwIItemCount )
			{
				scrubRows = getStaleRows(devKey, oldSwIItems, savSwItemLuids, CIM_SW_IDENTITY);

				if ( tr20 )
				dbg.finer("{0}-- purging {1} out of {2} old (snapShotId=-1) CIM_SoftwareIdentity records", m
					, String.valueOf(scrubRows.size()), String.valueOf(oldSwIItemCount));

				scrubCimTableRows(dataOp, scrubRows);
			}
		}

			// scrub the new entries that are not kept
		scrubRows = getStaleRows(devKey, newSwIItems, savSwItemLuids, CIM_SW_IDENTITY);

		if ( tr20 )
		dbg.finer("{0}-- purging {1} out of {3} tmp (snapShotId={2}) CIM_SoftwareIdentity records", m
			, String.valueOf(scrubRows.size()), curSnapShotId
			, String.valueOf(newSwIItemCount));

		scrubCimTableRows(dataOp, scrubRows);

		if ( tr20 )
		dbg.finer("{0}-- updating {1} new merged (snapShotId={2}) CIM_SoftwareIdentity records", m
			, String.valueOf(savSwIItemCount), savSnapShotId);

			// store the merged tables in the database
		cim_SwIdentity.setSnapshotID(savSnapShotId);

		updateSwTableRows(dataOp, savSwIItems, savSnapShotId, CIM_SW_IDENTITY);

		if ( tr40 )
			dbg.finest("  EXIT {0} with curSnapShotId={1}", m, curSnapShotId);
	}


	/**
	 * Reads all rows of the table matching the type of 'cimTable' whose
	 * pre-set fields (node id and snapshot id) match, and appends them
	 * to 'dataBeans'.
	 *
	 * Returns the number of rows read, or 0 on error.
	 */
	public static long getCimDataBeans(Object cimTable, DataOperations dataOp
		, Vector dataBeans
	) {
		int beanCount;

		try {
			// Whatever fields are set on the bean act as the match criteria, so the caller must
			// set node id and snapshot id first.
			Object tableRows[] = dataOp.read( cimTable );
			beanCount = tableRows.length;
			if (0 < beanCount )
			{
				for ( int i = 0 ; i < beanCount ; i++ )
					dataBeans.add( tableRows[i] );
			}
			if ( dbg.check(40) )
				dbg.finest( "  ENTERED & EXITED DcSwConcierge.getCimDataBeans()" );
		} catch (Exception e) {
			dbg.error( "  DcSwConcierge.getCimDataBeans()-- EXCEPTION: {0}!", e );
			dbg.exception( e );
			// Rows already appended before the exception stay in 'dataBeans', yet 0 is returned,
			// so the count and list size can differ.
			return 0;
		}

		return ((long) beanCount);
	}


		/**
		 * Deletes the rows matching 'cimTable'; if fewer than 'beanCount'
		 * rows were deleted, deletes each row of 'dataBeans' one by one.
		 */
	public static void purgeCimTableRows(Object cimTable, DataOperations dataOp
		, Vector dataBeans, long beanCount
	) {
		boolean tr15 = dbg.check(15);
		StringBuffer m;
		if (tr15)
			m = new StringBuffer("   DcSwConcierge.purgeCimTableRows()-- ");
		else
			m = new StringBuffer("");

		try {
			// delete all matching rows in one call
			Long tableRowsPurged = dataOp.delete( cimTable );

			// Fallback: when the bulk delete removes fewer than beanCount rows, each bean is
			// deleted on its own; more than one row per bean is logged as a warning.
			if ( tableRowsPurged < beanCount )
			{
				if ( tr15 )
					dbg.fine("{0} " + "dataOp.delete(CIM_SoftwareElement) missed some rows somehow -- attempt manual iterative single purge next!", m);
				int n = dataBeans.size();

				for ( int i = 0 ; i < n ; i++ )
				{
					Object tableRow = dataBeans.get(i);
					Long tableRowsDeleted = dataOp.delete( tableRow );
					long rowsZapped = tableRowsDeleted.longValue();
					if ( 0 < rowsZapped )
					{
						if ( 1 == rowsZapped )
						{
							if ( tr15 )
								dbg.fine("{0} " + "purged 1 additional row that was missed!", m);
						}
						else	// implicitly > 1
						{
							if ( dbg.check(10) )
								dbg.warning("   DcSwConcierge.purgeCimTableRows()-- single purge resulted in {0} rows removed -- not good -- each row should be unique!!??"
									, new Long( rowsZapped ) );
						}
					}
				}	// end -- for each row vector bean
			}

		} catch (Exception e) {
			dbg.error( "  DcSwConcierge.purgeCimTableRows()-- EXCEPTION: {0}!", e );
			dbg.exception( e );
		}

		if ( dbg.check(40) )
			dbg.finest( "  ENTERED & EXITED DcSwConcierge.purgeCimTableRows()" );
	}

	/**
	 * Returns the LUIDs of the given data beans of the table type
	 * selected by whichTable.
	 */
	public static Vector getSavSwItemLuids(Vector dataBeans, int whichTable ) {
		boolean trFine = dbg.check(15);
		int n = dataBeans.size();
		Vector beanLuids = new Vector(n);
		Long savLuid;

		if ( CIM_SW_ELEMENT == whichTable )
		{
			for ( int i = 0 ; i < n ; i++ )
			{
				CIM_SoftwareElement tableRow = (CIM_SoftwareElement)dataBeans.get(i);
				savLuid = tableRow.getSoftwareElement_LUID();
				beanLuids.add(savLuid);
			}
			if (trFine)
			dbg.fine("   DcSwConcierge.getSavSwItemLuids()-- returning {0} LUIDs for CIM_SWElement", String.valueOf(beanLuids.size()));
		}
		else if ( CIM_SW_IDENTITY == whichTable )
		{
			for ( int i = 0 ; i < n ; i++ )
			{
				CIM_SoftwareIdentity tableRow = (CIM_SoftwareIdentity)dataBeans.get(i);
				savLuid = tableRow.getSoftwareIdentity_LUID();
				beanLuids.add(savLuid);
			}
			if (trFine)
			dbg.fine("   DcSwConcierge.getSavSwItemLuids()-- returning {0} LUIDs for CIM_SWIdentity", String.valueOf(beanLuids.size()));
		}
		else if ( dbg.check(10) )
			dbg.warning("   DcSwConcierge.getSavSwItemLuids()-- unable to proceed due to bad whichTable={0}", new Integer(whichTable) );

		return beanLuids;

	}	// end -- getSavSwItemLuids()...

		/**
		 * Returns, for each row of 'tableRows' whose LUID is not among
		 * 'savItemLuids', a new bean of the same type holding only that LUID.
		 * Returns null for an unknown whichTable.
		 */
	public static Vector getStaleRows(long devkey, Vector tableRows, Vector savItemLuids
		, int whichTable
	) {
		// Local copy of the shared class logger.
		DebugSubsystem dbg =  DcSwConcierge.dbg;
		boolean trFinest = dbg.check(40);
		int n = tableRows.size();
		Vector scrubRows = new Vector(n);
		int j = 0;
		CIM_SoftwareElement cse;
		CIM_SoftwareIdentity csi;

		if ( CIM_SW_ELEMENT == whichTable )
		{
			for ( int i = 0 ; i < n ; i++ )
			{
				CIM_SoftwareElement curRow = (CIM_SoftwareElement)tableRows.get(i);
				Long curLuid = curRow.getSoftwareElement_LUID();
				// Vector.contains() uses equals(), so Long LUIDs compare by value, not identity.
				if ( !savItemLuids.contains( curLuid ) )
				{
					// The scrub bean holds only the LUID, so the delete matches by LUID alone, not
					// by node or snapshot.
					cse = new CIM_SoftwareElement();
					cse.setSoftwareElement_LUID(curLuid);
					scrubRows.add(cse);
					++j;
				}
			}	// end -- loop through items...

			if (( 0 < j ) && trFinest )
			{
				cse = (CIM_SoftwareElement)scrubRows.get(0);
				dbg.finest("   DcSwConcierge.getStaleRows()-- tagged {0} scrubable rows from CIM_SW_Element table for nodeId={1}, snapShotId={2}", new Integer(j), String.valueOf(devkey)
					, cse.getSnapshotID() );
			}
		}
		else if ( CIM_SW_IDENTITY == whichTable )
		{
			for ( int i = 0 ; i < n ; i++ )
			{
				CIM_SoftwareIdentity curRow = (CIM_SoftwareIdentity)tableRows.get(i);
				Long curLuid = curRow.getSoftwareIdentity_LUID();
				if ( !savItemLuids.contains( curLuid ) )
				{
					csi = new CIM_SoftwareIdentity();
					csi.setSoftwareIdentity_LUID(curLuid);
					scrubRows.add(csi);
					++j;
				}
			}	// end -- loop through items...

			if (( 0 < j ) && trFinest )
			{
				csi = (CIM_SoftwareIdentity)scrubRows.get(0);
				dbg.finest("   DcSwConcierge.getStaleRows()-- tagged {0} scrubable rows from CIM_SW_Identity table for nodeId={1}, snapShotId={2}", new Integer(j), String.valueOf(devkey)
					, csi.getSnapshotID() );
			}
		}
		else
		{
			if ( dbg.check(10) )
				dbg.warning("   DcSwConcierge.getStaleRows()-- unable to proceed due to bad whichTable={0}", new Integer(whichTable) );
			// Callers pass the result straight to scrubCimTableRows(), which would then fail on
			// null inside its try and log an exception.
			scrubRows = null;
		}

		return scrubRows;

	}		// end -- getStaleRows()...


		/**
		 * Deletes the rows given by the beans in 'scrubRows' and logs an
		 * error if not all of them were deleted.
		 */
	public static void scrubCimTableRows(DataOperations  dataOp, Vector scrubRows
	) {
		int rc;

		try {
			rc = dataOp.delete(scrubRows);
			// A partial delete is only logged; nothing retries or rolls back.
			if ( scrubRows.size() != rc )
				if ( dbg.check(5) )
					dbg.error("  DcSwConcierge.scrubCimTableRows()-- only {0} out of {1} intended rows were successfully scrubbed"
						, String.valueOf(rc), String.valueOf(scrubRows.size()) );
		} catch (Exception e) {
			dbg.error( "  DcSwConcierge.scrubCimTableRows()-- EXCEPTION: {0}!", e );
			dbg.exception( e );
		}

	}	// end -- scrubCimTableRows()...


		/**
		 * Sets 'snapShotId' on each bean of 'scrubRows' (of the type selected
		 * by whichTable) and then deletes those rows.
		 */
	public static void scrubCimTableRows(DataOperations  dataOp, Vector scrubRows
		, Long snapShotId, int whichTable
	) {
		boolean tr10 = dbg.check(10);
		int n = scrubRows.size();

		if ( CIM_SW_ELEMENT == whichTable )
		{
			for ( int i = 0 ; i < n ; i++ )
			{
				CIM_SoftwareElement tableRow = (CIM_SoftwareElement)scrubRows.get(i);
				tableRow.setSnapshotID(snapShotId);
			}
		}
		else if ( CIM_SW_IDENTITY == whichTable )
		{
			for ( int i = 0 ; i < n ; i++ )
			{
				CIM_SoftwareIdentity tableRow = (CIM_SoftwareIdentity)scrubRows.get(i);
				tableRow.setSnapshotID(snapShotId);
			}
		}
		else if ( tr10 )
			dbg.warning("   DcSwConcierge.scrubCimTableRows()-- unable to proceed due to bad whichTable={0}", new Integer(whichTable) );

		// For an unknown whichTable the snapshot ids are left as they are, but the delete still
		// runs.
		scrubCimTableRows(dataOp, scrubRows);

	}

	/**
	 * Inserts each CIM_SoftwareElement bean with 'snapShotId' and a cleared
	 * LUID, so that the database assigns a new LUID.
	 */
	public static void insertSwETableRows(DataOperations dataOp, Vector dataBeans
		, Long snapShotId
	){
		String LuidName = "softwareElement_LUID";
		Long tableRowLuid;

		try {
			int n = dataBeans.size();
			for ( int i = 0 ; i < n ; i++ )
			{
				CIM_SoftwareElement tableRow = (CIM_SoftwareElement)dataBeans.get(i);

				// Clearing the LUID lets insert() assign a new one under the named column; the
				// caller's beans are changed in place.
				tableRow.setSoftwareElement_LUID(null);
				tableRow.setSnapshotID( snapShotId );

				tableRowLuid = dataOp.insert(tableRow, LuidName);
				long rc = tableRowLuid.longValue();

				// A negative returned LUID is treated as a failed insert; processing continues
				// with the next bean.
				if ( 0 > rc )
				if ( dbg.check(10) )
					dbg.warning("   DcSwConcierge.insertSwETableRows()-- unsuccessful insert -- nodeId={0}, snapShotId={1}, name={2}"
						,tableRow.getNodeID(), tableRow.getSnapshotID(), tableRow.getName() );
			}
		} catch (Exception e) {
			dbg.error( "  DcSwConcierge.insertSwETableRows()-- EXCEPTION: {0}!", e );
			dbg.exception( e );
		}

		if ( dbg.check(40) )
			dbg.finest( "  ENTERED & EXITED DcSwConcierge.insertSwETableRows()" );
	}

	/**
	 * Same as insertSwETableRows() for CIM_SoftwareIdentity beans.
	 */
	public static void insertSwITableRows(DataOperations dataOp , Vector dataBeans
		, Long snapShotId
	){
		String LuidName = "softwareIdentity_LUID";
		Long tableRowLuid;

		try {

			int n = dataBeans.size();
			for ( int i = 0 ; i < n ; i++ )
			{
				CIM_SoftwareIdentity tableRow = (CIM_SoftwareIdentity)dataBeans.get(i);

				tableRow.setSoftwareIdentity_LUID(null);
				tableRow.setSnapshotID( snapShotId );

				tableRowLuid = dataOp.insert( tableRow, LuidName);
				long rc = tableRowLuid.longValue();

				if ( 0 > rc )
				if ( dbg.check(10) )
					dbg.warning("   DcSwConcierge.insertSwITableRows()-- unsuccessful insert -- nodeId={0}, snapShotId={1}, name={2}"
						,tableRow.getNodeID(), tableRow.getSnapshotID(), tableRow.getTargetType() );
			}
		} catch (Exception e) {
			dbg.error( "  DcSwConcierge.insertSwITableRows()-- EXCEPTION: {0}!", e );
			dbg.exception( e );
		}

		if ( dbg.check(40) )
			dbg.finest( "  ENTERED & EXITED DcSwConcierge.insertSwITableRows()" );
	}


	/**
	 * Sets 'snapShotId' on each bean of the table type selected by
	 * whichTable and updates its row in the database.
	 */
	public static void updateSwTableRows(DataOperations dataOp, Vector dataBeans
		, Long snapShotId, int whichTable
	) {
		// An exception stops the loop, so later beans keep their new snapshot id in memory but are
		// not updated.
		int n;
		Long ret;
		boolean tr10 = dbg.check(10);

		try {
			n = dataBeans.size();
			if ( CIM_SW_ELEMENT == whichTable )
			{
				for ( int i = 0 ; i < n ; i++ )
				{
					CIM_SoftwareElement tableRow = (CIM_SoftwareElement)dataBeans.get(i);
					tableRow.setSnapshotID(snapShotId);
					ret = dataOp.update(tableRow);
					long rc = ret.longValue();

					if ( 1 != rc )
					if ( tr10 )
						dbg.warning("   DcSwConcierge.updateSwTableRows()-- unsuccessful (rc={3}): nodeId={0}, snapShotId={1}, name={2}, table=CIM_SW_Elem"
							,tableRow.getNodeID(), tableRow.getSnapshotID(), tableRow.getName(), ret );
				}
			}
			else if ( CIM_SW_IDENTITY == whichTable )
			{
				for ( int i = 0 ; i < n ; i++ )
				{
					CIM_SoftwareIdentity tableRow = (CIM_SoftwareIdentity)dataBeans.get(i);
					tableRow.setSnapshotID(snapShotId);
					ret = dataOp.update(tableRow);
					long rc = ret.longValue();

					if ( 1 != rc )
					if ( tr10 )
						dbg.warning("   DcSwConcierge.updateSwTableRows()-- unsuccessful (rc={3}): nodeId={0}, snapShotId={1}, name={2}, table=CIM_SW_Id"
							,tableRow.getNodeID(), tableRow.getSnapshotID(), tableRow.getTargetType(), ret );
				}
			}
			else if ( tr10 )
				dbg.warning("   DcSwConcierge.updateSwTableRows()-- unable to proceed due to bad whichTable={0}", new Integer(whichTable) );

		} catch (Exception e) {
			dbg.error( "  DcSwConcierge.updateSwTableRows()-- EXCEPTION: {0}!", e );
			dbg.exception( e );
		}

		if ( dbg.check(40) )
			dbg.finest( "  ENTERED & EXITED DcSwConcierge.updateSwTableRows()" );
	}

}	// class -- DcSwConcierge
