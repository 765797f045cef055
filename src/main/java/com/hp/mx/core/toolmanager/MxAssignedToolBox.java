package com.hp.mx.core.toolmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * Class which represents a tool box assigned to a tool.
 * 
 */
public class MxAssignedToolBox extends MxObject {

  /**
   * Assigned toolbox rows are keyed by the owning tool's LUID, so one tool can have several rows
   * in this category.
   */
  private static final String KEY_NAME = "ToolLUID";

  /**
   * Only ToolBoxID is listed, so only the toolbox ID is persisted for each assignment.
   */
  private static String[] PERSISTENT_ATTRS = { "ToolBoxID" };

  private static final String CATEGORY_NAME = "hpmxToolAssignedToolBoxes";

  private static final String TRACER_NAME = "MxAssignedToolBox";

  private MxObjectID myID;

  private static final MxTracer DEBUG = new MxTracer(MxAssignedToolBox.class);

  /**
   * Constructor.
   * 
   @param toolboxID
   *          The toolbox ID that will be stored as a member of the
   *          MxAssignedToolBox object.
   */
  public MxAssignedToolBox(MxObjectID toolboxID) {
    final String METHOD_NAME = "MxAssignedToolBox(MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    myID = toolboxID;
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Default constructor.
   */
  public MxAssignedToolBox() {
    final String METHOD_NAME = "MxAssignedToolBox()";
    DEBUG.enter(METHOD_NAME);
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Returns the persistent attributes for this class.
   */
  public String[] getPersistentAttrs() {
    return (PERSISTENT_ATTRS);
  }

  /**
   * Returns the category name.
   */
  public String getCategoryName() {
    return (CATEGORY_NAME);
  }

  /**
   * Returns the key name.
   */
  public String getKeyName() {
    return (KEY_NAME);
  }

  /**
   * Returns the MxObjectID of the assigned tool box.
   * 
   @return The MxObjectID of the assigned tool box.
   */
  public MxObjectID getToolBoxID() {
    return (myID);
  }

  /**
   * Sets the MxObjectID of the assigned tool box.
   * 
   @param toolboxID
   *          Unique ID of this toolbox
   */
  public void setToolBoxID(MxObjectID toolboxID) {
    myID = toolboxID;
  }

}
