/*
 * Drives report data conversion for one device and snapshot. The category tree is parsed once from
 * ReportCategories.xml in the DATACOL directory and held in a static parser that every instance
 * shares, while each instance keeps its own device and snapshot ID. Start walks the categories,
 * then their groups, and for each group with attributes creates the handler class the group names
 * by reflection, calls setup with the device and snapshot, then ConvertData with the group. A
 * device must be set, by the two-argument constructor or Start(dev, id), before Start runs. The
 * result is -2 when the device was found deleted and -1 otherwise.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class MxRDataConversion  {

	/**
	 * The same "Reports" subsystem name is also opened by MxREnumMapper, so both classes log to
	 * one channel.
	 */
	public static DebugSubsystem Reports = DebugOutput
			.getDebugSubsystem("Reports");

	final static String REPORT_CATEGORIES = "ReportCategories.xml";

	/**
	 * Read only by the static initializer, which already runs once per class load;
	 * LoadDataConversionFile runs again only if called directly, and then replaces m_rpParser.
	 */
	private static boolean isFirstTime = true;

	/**
	 * Stays null if LoadDataConversionFile fails before the parser is built; Start then converts
	 * nothing and returns -1.
	 */
	private static MxRDataConvParser m_rpParser = null;
	
	private MxNode device = null;

	/**
	 * Stays -1 until the two-argument constructor or Start(dev, id) sets it; it is passed
	 * unchanged to every handler's setup.
	 */
	private long snapshotID = -1;

	static {
		if (isFirstTime) {
			isFirstTime = false;
			LoadDataConversionFile();
		}
	}

	/**
	 * Leaves device null, so use Start(dev, id) after this constructor, since Start() reads the
	 * device's host name.
	 */
	public MxRDataConversion() {
		
	}
	
	public MxRDataConversion(MxNode dev, long ssID) {
		device = dev;
		snapshotID = ssID;
	}

	public void Initialize() {

	}

	/**
	 * Overwrites both fields, so one instance can be reused for several devices or snapshots in
	 * turn.
	 */
	public int Start(MxNode dev, long snapShotId) {
		device = dev;
		snapshotID = snapShotId;

		return Start();
	}

	public int Start() {
		int nRet = -1;

		DebugOutput.log(Reports, 20,
				"MxRDataConversion:Start on device=" + device.getHostName());

		if (m_rpParser != null) {
			List catList = m_rpParser.getCategories();
			nRet = categoryDataConversion(catList);
		}

		return nRet;
	}

	/**
	 * The result is the code from the last category whose group list is non-null; categories
	 * without a group list leave it unchanged, and -1 is returned when there are none.
	 */
	public int categoryDataConversion(List catlist) {

		int nRet = -1;

		try {
			Iterator itr = catlist.iterator();
			while (itr.hasNext()) {
				MxRCategory catObj = (MxRCategory) itr.next();

				List grplist = catObj.getGroupList();

				if (grplist != null) {

					nRet = GroupDataConversion(grplist);
				}

			}
		} catch (Exception e) {
			// Any runtime error, such as an element that is not an MxRCategory, stops the
			// remaining categories and returns the code reached so far.
			e.printStackTrace();
		}

		return nRet;
	}

	/**
	 * Checks for deletion before each group, so once the device reports deleted, the groups after
	 * it are skipped and -2 is returned. Otherwise the result is -1, because the value ConvertData
	 * returns is ignored.
	 */
	public int GroupDataConversion(List list) {

		int nRet = -1;

		Iterator itr = list.iterator();
		while (itr.hasNext()) {
			MxRGroup grpObj = (MxRGroup) itr.next();
			
			if(device.isDeviceDeleted()) {
				nRet = -2;
				break;
			}

			List attribList = grpObj.getAttribList();
			
			String grpHandler = grpObj.getHandler();
			String grpName = grpObj.getGrpName();
			DebugOutput.log(Reports, 25,
					"MxRDataConversion:GroupDataConversion: Group name=" + grpName + "; handler=" + grpHandler);
			
			// make sure attrib list exist!
			if (!(attribList == null || attribList.size() <= 0)) {
				
				Class c = null;
				
				// get the class of Group Handler Object!
				try {
					// grpHandler must be a fully qualified class name; a null or unknown name is
					// logged and only this group is skipped.
					c = Class.forName(grpHandler);
					
				} catch (Exception ex) {
					DebugOutput
					.log(Reports, 5,
							"MxRDataConversion:AttribDataConversion class load error on "
								+ grpHandler + " " + ex);
					continue;
				}
				try {
					// A new handler is created for every group, so no handler state carries over
					// between groups. newInstance needs an accessible no-argument constructor, and
					// a class that is not an MxRGrpHandler fails the cast and ends up in the
					// generic catch.
					MxRGrpHandler curHdl = (MxRGrpHandler) c
					.newInstance();
					
					// need to inject key and snapshotID!
					curHdl.setup(device, snapshotID);
					
					// ask handler to convert data.
					curHdl.ConvertData(grpObj);

					
					DebugOutput
							.log(Reports, 30,
									"MxRDataConversion:AttribDataConversion"
											+ grpHandler);
				} catch (InstantiationException ex) {
					DebugOutput
							.log(Reports, 5,
									"MxRDataConversion:AttribDataConversion class creates error on "
											+ grpHandler + " " + ex);
				} catch (Exception ex) {
					DebugOutput
							.log(Reports, 5,
									"MxRDataConversion:AttribDataConversion class create error on "
								+ grpHandler + " " + ex);
				}
			}
		}

		return nRet;
	}
	

	/**
	 * Works per attribute instead of per group: for each MxRAttrib it loads grpHandler again,
	 * creates a new handler, and passes the from/to class and attribute names with a null map
	 * table. It always returns -1.
	 */
	public int AttribDataConversion(List list, String grpHandler) {

		int nRet = -1;

		Iterator itr = list.iterator();
		while (itr.hasNext()) {

			MxRAttrib attribObj = (MxRAttrib) itr.next();

			String fc = attribObj.getFromClass();
			String tc = attribObj.getToClass();
			String fa = attribObj.getFromAttrib();
			String ta = attribObj.getToAttrib();
			String mapTbl = attribObj.getMapTbl();
			String da = attribObj.getDepAttrib();
			String depStr = attribObj.getDepMap();

			DebugOutput.log(Reports, 30,
					"MxRDataConversion:AttribDataConversion: fc=" + fc
							+ "; tocl=" + tc + "fa=" + fa + "; toa=" + ta
							+ "map=" + mapTbl);

			// get the class of Group Handler Object!
			Class c = null;
			try {
				c = Class.forName(grpHandler);
				
			} catch (Exception ex) {
				DebugOutput
				.log(Reports, 5,
						"MxRDataConversion:AttribDataConversion class load error on "
							+ grpHandler + " " + ex);
				// Skips only this attribute; the same class name is tried again for the next one.
				continue;
			}

			try {
				MxRGrpHandler curHdl = (MxRGrpHandler) c
						.newInstance();
				
				// need to inject key and snapshotID!
				curHdl.setup(device, snapshotID);
				
				// ask handler to convert data.
				curHdl.ConvertData(fc, tc, fa, ta, null);

				
				DebugOutput
						.log(Reports, 30,
								"MxRDataConversion:AttribDataConversion"
										+ grpHandler);
			} catch (InstantiationException ex) {
				DebugOutput
						.log(Reports, 5,
								"MxRDataConversion:AttribDataConversion class creates error on "
										+ grpHandler + " " + ex);
			} catch (Exception ex) {
				DebugOutput
						.log(Reports, 5,
								"MxRDataConversion:AttribDataConversion class create error on "
								+ grpHandler + " " + ex);
			}
		}

		return nRet;
	}

	public static void LoadDataConversionFile() {
		File myFile;
		File myPath;
		try {

			myPath = MxPathProperty.getExpandedPath("DATACOL");

			myFile = new File(myPath, REPORT_CATEGORIES);

			DebugOutput.log(Reports, 5,
					"MxRDataConversion:LoadDataConversionFile ReportCategories.xml="
							+ myFile);

			// Any failure here is logged, leaving m_rpParser null or only partly built.
			m_rpParser = new MxRDataConvParser(myFile);

			// Passes the parser's own category list as the output, so the categories built from
			// the "Category" elements under the root end up where Start reads them.
			m_rpParser.parseAndBuild(m_rpParser.getRootElement(), "Category",
					m_rpParser.getCategories());

		} catch (Exception e) {
			DebugOutput.log(Reports, 5,
					"MxRDataConversion:LoadDataConversionFile load error " + e);
		}
	}

	public void destroy() {
		
	}

	public String ComponentName() {

		return "MxRDataConversion";
	}

}
