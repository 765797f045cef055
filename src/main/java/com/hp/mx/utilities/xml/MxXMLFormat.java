package com.hp.mx.utilities.xml;

import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.simenum.MxOrderedEnum;

/**Represents the allowed formats for importing and exporting objects in .XML.
 * 
 **/
public class MxXMLFormat extends MxOrderedEnum {
	////////////
	// DEBUG
	////////////

	public static final String TRACER_NAME = "MxConvertNode";
	/**
	 * Used only by getFormat to trace which binder matched.
	 */
	private static final MxTracer DEBUG = new MxTracer(MxXMLFormat.class);

	/////////////////
	// MEMBERS
	/////////////////

	/**
	 * Binds this format to the corresponding binder for it. 
	 */
	private MxXMLObjectBinder myBinder;

	/////////////////
	// CREATION
	/////////////////

	/**
	 * Creates a new format with the name and corresponding binder provided.
	 * 
	 * @param label The string representation of this format.
	 * @param binder The binder for this format.
	 */
	private MxXMLFormat(String label, MxXMLObjectBinder binder, int ordinal) {
		// The ordinal passed here is the value MxOrderedEnum orders by, independent of the
		// position in FORMATS.
		super(label, ordinal);
		myBinder = binder;
	}

	/////////////////
	// ACCESSORS
	/////////////////

	/**
	 * Returns the binder associated with this format.
	 * 
	 * @return the resource binder associated with this format.
	 */
	public MxXMLObjectBinder getBinder() {
		// Each format holds one binder instance created once at class load, so all callers share
		// it.
		return myBinder;
	}

	/////////////////
	// LOOKUP
	/////////////////
	
	/**
	 * Returns the MxXMLFormat associated with ROOT TAG string token.
	 * Returns null if format not recognized.
	 * 
	 * @return MxXMLFormat matching the string
	 */
	public static MxXMLFormat getFormat(String label) {
		// The lookup is by the binder's root element tag, not by this format's label; for most
		// formats the two differ, e.g. "user-list" versus a binder tag from MxXMLUserBinder.
		MxXMLFormat[] formats = MxXMLFormat.FORMATS;
		int len = FORMATS.length;
		// Linear scan in FORMATS order; the first binder whose root tag matches wins, so two
		// formats with the same root tag resolve to the earlier one.
		for (int i = 0; i < len; i++) {
			// label must not be null; label.equals would throw NullPointerException.
			if (label.equals(formats[i].getBinder().getRootElementTag())) {
				DEBUG.fine("matching binder using root element is ", formats[i].getBinder().getRootElementTag());
				return formats[i];
			}
		}
		// Callers must handle null for an unknown root tag.
		return null;
	}

	//////////////////
	// CONSTANTS
	//////////////////
	
	/**
	 * Represents string token MXTOOLBOX and its corresponding Resource binder. 
	 */
	public static final MxXMLFormat MXTOOLBOX = new MxXMLFormat("toolbox", new MxXMLToolBoxBinder(), 0);
  
  /**
   * Represents string token MXUSER and its corresponding Resource binder. 
   */
  public static final MxXMLFormat MXUSER = new MxXMLFormat("user-list", new MxXMLUserBinder(), 1);
  
  /**
   * Represents string token MXUSERGRP and its corresponding Resource binder. 
   */
  public static final MxXMLFormat MXUSERGRP = new MxXMLFormat("usergroup", new MxXMLUserGroupBinder(), 2);

  /**
   * Represents string token MXTOOL and its corresponding Resource binder. 
   */
  public static final MxXMLFormat MXTOOL = new MxXMLFormat("tool", new MxXMLToolBinder(), 3);

  /**
   * Represents string token MXSYSTYPE and its corresponding Resource binder. 
   */
  public static final MxXMLFormat MXSYSTYPE = new MxXMLFormat("stm-rules", new MxXMLSysTypMgrBinder(), 4);
  
  /**
   * Represents string token MXNODE and its corresponding Resource binder. 
   */
  public static final MxXMLFormat MXNODE = new MxXMLFormat("node", new MxXMLNodeBinder(), 5);

  /**
   * Represents string token MXNGROUP and its corresponding Resource binder. 
   */
  public static final MxXMLFormat MXNGROUP = new MxXMLFormat("ngroup", new MxXMLNodeGroupBinder(), 6);
  
  /**
   * Represents string token MXAUTH and its corresponding Resource binder. 
   */
  public static final MxXMLFormat MXAUTH = new MxXMLFormat("auth", new MxXMLAuthorizationBinder(), 7);

  /**
   * Represents string token MXRESOURCESTRING and its corresponding Resource binder. 
   */
  public static final MxXMLFormat MXRESOURCESTRING = new MxXMLFormat("resourcestring", new MxXMLResourceStringBinder(), 8);
  
  /**
   * Represents string token MXCATEGORY and its corresponding Resource binder. 
   */
  public static final MxXMLFormat MXCATEGORY = new MxXMLFormat("category", new MxCategoryBinder(), 9);
  
  /**
   * Represents string token MXQUERYS and its corresponding Resource binder. 
   */
  public static final MxXMLFormat MXQUERYS = new MxXMLFormat("query", new MxXMLQueryBinder(), 10);

  /**
   * Represents string token MXREPORTS and its corresponding Resource binder. 
   */
  public static final MxXMLFormat MXREPORTS = new MxXMLFormat("report", new MxXMLReportBinder(), 11);
  
  /**
   * Represents string token MXTASKSTIMEFILT and its corresponding Resource binder. 
   */
  public static final MxXMLFormat MXTASKSTIMEFILT = new MxXMLFormat("timefilt", new MxXMLTaskTimeFilterBinder(), 12);
  
  /**
   * Represents string token MXTASKS and its corresponding Resource binder. 
   */
  public static final MxXMLFormat MXTASKS = new MxXMLFormat("task", new MxXMLTaskBinder(), 13);
  
  /**
   * Represents string token MXREPORTCATEGORY and its corresponding Resource binder. 
   */
  public static final MxXMLFormat MXREPORTCATEGORY = new MxXMLFormat("reportcategory", new MxCategoryBinder(), 14);

  /**
   * Represents string token MXCRITERIA and its corresponding Resource binder. 
   */
  public static final MxXMLFormat MXCRITERIA = new MxXMLFormat("criterialist", new MxXMLCriteriaBinder(), 15);

  /**
   * Represents string token MXSTATUSSOURCE and its corresponding Resource binder. 
   */
  public static final MxXMLFormat MXSTATUSSOURCE = new MxXMLFormat("StatusSource", new MxStatusSourceRegBinder(), 16);

  /**
   * Represents string token MXCOLLECTION and its corresponding CLIF binder. 
   */
  public static final MxXMLFormat MXCOLLECTION = new MxXMLFormat("collection-list", new MxXMLNewClifBinder("collection-list"), 17);
  
  /**
   * Represents string token MXDBEXTENSION and its corresponding Resource binder. 
   */
  public static final MxXMLFormat MXDBEXTENSION = new MxXMLFormat("DBExtension", new MxXMLDBExtensionBinder(), 18);

  /**
	 * List of all types defined in this table.
	 */
	public static final MxXMLFormat [] FORMATS =
	{
	  MXTOOLBOX, MXUSER, MXUSERGRP, MXTOOL, MXSYSTYPE, MXNODE, MXNGROUP, MXAUTH, MXRESOURCESTRING, MXCATEGORY, MXQUERYS, 
	  MXREPORTCATEGORY, MXREPORTS, MXTASKSTIMEFILT, MXTASKS, MXCRITERIA, MXSTATUSSOURCE, MXCOLLECTION, MXDBEXTENSION
	};
}
