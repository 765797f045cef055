package com.hp.mx.core.persistence;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.condition.Condition;
import org.apache.tools.ant.util.GlobPatternMapper;
import org.apache.tools.ant.util.SourceFileScanner;

/**
 * This is the checkDependencies implementation. It checks
 * the files in the src directory against the mapped locations
 * in the target directory to determine of these files have changed and
 * need to be recreated.
 */
public class checkDependencies extends Task implements Condition {
    private String targetDirectory = null;
    private String sourceDirectory = null;
    private String sourceExtension = null;
    private String targetExtension = null;
    private boolean rebuild = false;
    private boolean debug = false;

    /** This is used by Ant to determine your intentions - true = be on the lookout*/
    public void setDebug(String bool) {
        // Only "true", in any case, enables debug. A null argument throws NullPointerException.
        debug = bool.equalsIgnoreCase("true");
    }
    /** Used by Ant */
    public boolean getDebug() {
        return debug;
    }
    /** Used by Ant */
    public void setTargetDir(String tDir) {
        targetDirectory = tDir;
    }
    /** Used by Ant */
    public void setSourceDir(String sDir) {
        sourceDirectory = sDir;
    }
    /** Used by Ant */
    public void setSourceExt(String srcSuffix) {
        sourceExtension = srcSuffix;
    }

    public void setTargetExt(String tgtSuffix) {
        targetExtension = tgtSuffix;
    }
    /** Request the for the comparison between the source and target files */
    public boolean eval() throws BuildException {
        // All four settings are required; eval refuses to compare with any one missing.
        if (targetDirectory == null
        || sourceDirectory == null
        || sourceExtension == null
        || targetExtension == null)
        {
            throw new BuildException("All of the following must be set: source directory\n"
            + "target directory\n"
            + "source extension\n"
            + "target extension");
        }
        // Returns true when at least one marked source file is newer than its mapped target, or
        // when that target is missing.
        rebuild = this.checkTimes(sourceDirectory, targetDirectory);
        return rebuild;
    }

    /** This is the workhorse of the class. It makes the call that sets
     * the rebuild flag to determine of the build target should continue or not.
     */
    private boolean checkTimes(String sourceDirectory, String targetDirectory) throws BuildException {
        File f = new File(sourceDirectory);
        FilenameFilter fnf = new HibernateFileFilter();
        // Only .java files containing "@hibernate.class" are compared. File.list returns null if
        // the source directory is missing or unreadable.
        String[] fileList = f.list(fnf);
        if (fileList != null) {
            System.err.println("Files found: "+  fileList.length);
            File  src = new File(sourceDirectory);
            File dest = new File(targetDirectory);
            return scanDir(src, dest, fileList);
        }

        // A missing source directory means no rebuild is needed.
        return false;
    }

    /**
    * This class is responsible for performing the actual
    * dependency checking. It's effectively a wrapper arounf
    * SourceFileScanner.restrictAsFiles that handles setting
    * up the parameters it needs to run properly.
    *
    * @param srcDir - the File that represents the src directory for diffing
    * @param destDir - the File that represents the dest directory for diffing
    * @param files - the list of files from the source dir to check
    **/
    protected boolean scanDir(File srcDir, File destDir, String[] files) {
        GlobPatternMapper m = new GlobPatternMapper();
        // The extensions are glob patterns. For example, "*.java" to "*.hbm.xml" maps Foo.java to
        // Foo.hbm.xml in the target directory.
        m.setFrom(sourceExtension);
        m.setTo(targetExtension);
        SourceFileScanner sfs = new SourceFileScanner(this);
        // restrictAsFiles keeps only sources whose mapped target is out of date or absent.
        File[] newFiles = sfs.restrictAsFiles(files, srcDir, destDir, m);
        System.err.println("Files changed: " + newFiles.length);
        return (newFiles.length > 0);
    }

    /** This is just for testing. It sets up Ant and the test environments for running in a test harness.
     */
    public static void main(String[] args) {
        checkDependencies pr = new checkDependencies();
        pr.setSourceDir("C:/develop/nimbus2/src/com/hp/mx/core/persistence/databean");
        pr.setTargetDir("C:/develop/nimbus2/target/classes/com/hp/mx/core/persistence/databean");
        pr.setDebug("true");
        pr.setSourceExt("*.java");
        pr.setTargetExt("*.hbm.xml");
        pr.setProject(new Project());
        boolean test = pr.eval();
        System.err.println("Build: " + test);
        System.exit(0);
    }

    /** This class determines if a file contains the Hibernate entity annotation.
     */
    private static class HibernateFileFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return check(new File(dir, name));
        }

        private boolean check(File in) {
            BufferedReader bfr = null;
            boolean hibernateFile = false;
            try {
                // Directories and non-.java names are rejected without being opened.
                if (in.getName().endsWith(".java") && in.isFile()) {
                    bfr = new BufferedReader(new FileReader(in));
                    String line = null;
                    while ((line = bfr.readLine()) != null) {
                        // A plain substring match, so the tag also counts inside a comment or a
                        // string.
                        if (line.indexOf("@hibernate.class") > -1) {
                            bfr.close();
                            hibernateFile = true;
                            break;
                        }
                    }
                }
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                // Runs even after the early close on a match, so the reader may be closed twice.
                if (bfr != null) {
                    try {
                        bfr.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return hibernateFile;
        }
    }

}
