package com.hp.mx.utilities;

import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.osinterfaces.MxFileOwnerAndModeIfc;
import com.hp.mx.utilities.simenum.MxBasicEnum;

/**
 *MxFileSecurity holds all the possible settings for the files and directories that a script or a program may need to touch.
 *
 */
public class MxFileSecurity extends MxBasicEnum
{
    public final static MxFileSecurity ROOTONLY_FILE_DIR
        = new MxFileSecurity("rootonly on file and parent directory", MxFileOwnerAndModeIfc.ROOTONLY, MxFileOwnerAndModeIfc.ROOTONLY);

    /**
     * Not final, so it can be reassigned. The parent directory setting is chosen once, at class
     * load, from MxCMS.isWindows().
     */
    public static MxFileSecurity ROOTONLY_FILE
        = new MxFileSecurity("rootonly on file, parent dir on windows rootonly and ux readable by all",
                             MxFileOwnerAndModeIfc.ROOTONLY, MxCMS.isWindows() ? MxFileOwnerAndModeIfc.ROOTONLY : MxFileOwnerAndModeIfc.COMMON);

    /**
     * A null directory setting makes secureFile skip the parent directory entirely. The same holds
     * for every DONT_TOUCH_PARENT entry.
     */
    public static MxFileSecurity ROOTONLY_FILE_DONT_TOUCH_PARENT
        = new MxFileSecurity("rootonly on file, do NOTHING to parent dir", MxFileOwnerAndModeIfc.ROOTONLY, null);

    public final static MxFileSecurity SSH_FILE
        = new MxFileSecurity("File 644: Dir 755:unchanged",
                             MxFileOwnerAndModeIfc.SSH, MxFileOwnerAndModeIfc.OWNERCOMMON);

    /**
     * The file setting is picked by platform when the class loads: COMMON on Windows, SSH
     * elsewhere.
     */
    public final static MxFileSecurity SSH_FILE_DONT_TOUCH_PARENT
        = new MxFileSecurity("File 644:root or Admin:Full,Everyone:R(755)",
                             MxCMS.isWindows() ? MxFileOwnerAndModeIfc.COMMON : MxFileOwnerAndModeIfc.SSH, null);

    public final static MxFileSecurity OWNERONLY_FILE
        = new MxFileSecurity("700", MxFileOwnerAndModeIfc.OWNERONLY, MxFileOwnerAndModeIfc.COMMON);

    /**
     * Root-only on the file and its parent directory, marked as inheritable.
     */
    public final static MxFileSecurity ROOTONLY_FILE_DIR_INH
        = new MxFileSecurity("rootonly on file and parent directory", MxFileOwnerAndModeIfc.ROOTONLY, MxFileOwnerAndModeIfc.ROOTONLY, true);

    public final static MxFileSecurity COMMON_FILE_DIR
        = new MxFileSecurity("file and dir are r+x by all, w by root", MxFileOwnerAndModeIfc.COMMON, MxFileOwnerAndModeIfc.COMMON);

    public final static MxFileSecurity COMMON_FILE_DONT_TOUCH_PARENT
        = new MxFileSecurity("file r+x by all, parent unmodified", MxFileOwnerAndModeIfc.COMMON, null);

    public static MxFileSecurity READONLY_FILE_DONT_TOUCH_PARENT
    	= new MxFileSecurity("", MxFileOwnerAndModeIfc.BINONLY_READONLY, null);

    public static MxFileSecurity READEXEC_FILE_DIR
    	= new MxFileSecurity("", MxFileOwnerAndModeIfc.BINONLY_READEXEC, MxFileOwnerAndModeIfc.BIN_READEXEC);

    public static MxFileSecurity READEXEC_FILE_DONT_TOUCH_PARENT
    	= new MxFileSecurity("", MxFileOwnerAndModeIfc.BINONLY_READEXEC, null);

    /**
     * Tracer (debug) object name for this class
     */
    public static final String TRACER_NAME = "MxFileSecurity";

    /**
     * Tracer (debug) object for this class
     */
    private final static MxTracer DEBUG = new MxTracer(MxFileSecurity.class);

    /**
     * Either security field may be null, and callers must check before applying it.
     */
    private MxFileOwnerAndModeIfc myFileSecurity = null;
    private MxFileOwnerAndModeIfc myDirSecurity = null;
    private boolean myInheritable = false;

    /**
     * This is the only constructor that sets myInheritable.
     */
    private MxFileSecurity(String label, MxFileOwnerAndModeIfc gimmeFileSecurity, MxFileOwnerAndModeIfc gimmeDirSecurity, boolean gimmeInheritance)
    {
        super(label);
        myFileSecurity = gimmeFileSecurity;
        myDirSecurity = gimmeDirSecurity;
        myInheritable = gimmeInheritance;
    }

    /**
     * myInheritable keeps its default of false here.
     */
    private MxFileSecurity(String label, MxFileOwnerAndModeIfc gimmeFileSecurity, MxFileOwnerAndModeIfc gimmeDirSecurity)
    {
        super(label);
        myFileSecurity = gimmeFileSecurity;
        myDirSecurity = gimmeDirSecurity;
    }

    /**
     * Returns the INSTANCE of MxFileOwnerAndModeIfc that has the settings of the file.
     * @return the MxFileOwnerAndModeIfc for the files in this instance of a MxFileSecurity.
     * @see com.hp.mx.utilities.osinterfaces.MxFileOwnerAndModeIfc
     */
    public MxFileOwnerAndModeIfc getFileSecurity()
    {
        return myFileSecurity;
    }

    /**
     * Returns the INSTANCE of MxFileOwnerAndModeIfc that has the settings of the parent directory.
     * @return the MxFileOwnerAndModeIfc for the parent directory in this instance of a MxFileSecurity.
     * @see com.hp.mx.utilities.osinterfaces.MxFileOwnerAndModeIfc
     */
    public MxFileOwnerAndModeIfc getDirSecurity()
    {
        return myDirSecurity;
    }

    /**
     * Among the entries above, only ROOTONLY_FILE_DIR_INH returns true.
     */
    public boolean getInheritable()
    {
        return myInheritable;
    }
}
