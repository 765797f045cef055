package com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler;

/**
 * One registered MIB file as AdventImxeMibfile lists it: its id in mibFiles, its file name, the
 * module it defines (from mibFilesEx, null if none) and whether it is read-only.
 */
public class FileListClassEntry
{
    public int nFileIndex;
    public String fileName;
    public String moduleName;
    /**
     * A Java boolean field, so false unless the lister sets it.
     */
    public boolean bReadOnly;
}
