/*
 * Rewrites job output under the OUTPUT path so that output files name their target by node GUID
 * instead of node or host name, and task directories are named by task GUID instead of task name.
 * upgradeJobOutput first stores a transaction and the node and task controllers in static fields,
 * which the lookup helpers read, and then calls fixTaskDirectories. That method walks each
 * subdirectory: names already in GUID format are left alone, "runnow" only has its files renamed,
 * and any other name is looked up as a task, its files are renamed, and the directory is renamed
 * to or merged into the task GUID directory. Failures are logged rather than thrown.
 */
package com.hp.mx.config;

import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.TaskController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeIsLockedException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.taskmanager.InvalidTaskNameException;
import com.hp.mx.core.taskmanager.TaskName;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;

public class MxUpgradeJobOutput
{
  public static String TRACER_NAME = "MxUpgradeJobOutput";

  private static MxTracer DEBUG = new MxTracer(MxUpgradeJobOutput.class);

  /**
   * ourTransaction, ourNodeCtrl and ourTaskCtrl are assigned only in upgradeJobOutput, so both
   * lookup helpers depend on it having run first.
   */
  private static MxTransaction ourTransaction;
  private static MxNodeController ourNodeCtrl;
  private static TaskController ourTaskCtrl;
  private static MxNodeClient ourNodeClient;
  private static TaskClient ourTaskClient;

  private static File getOutputDirectory()
  {
    // This is the root whose subdirectories fixTaskDirectories treats as task directories.
    String outputDirName = MxPathProperty.getExpandedPath("OUTPUT").getPath();
    return new File(outputDirName);
  }

  private static String getGUIDByNodeOrHostname(String nodeName)
      throws MxInvalidNodeNameException, MxDuplicateNodeException,
          MxUndefinedNodeException, MxNodeIsLockedException,
          MxInvalidTransactionException, MxFailedAuthenticationException
  {
    // The lookup runs in the shared transaction, and each exception it raises is handled per file
    // by upgradeJobFiles, which either logs it and moves on or stops.
    MxNode node = ourNodeCtrl.getNodeByNodeOrHostName(ourTransaction, nodeName, false);
    return node.getGUID().toString();
  }

  private static String getTaskGUIDByName(String name)
      throws InvalidTaskNameException, MxInvalidTransactionException,
             UndefinedTaskException, MxFailedAuthenticationException
  {
    // The plain directory name is wrapped first as a TaskName and then as an object ID for the
    // controller lookup; the declared failures are handled by fixTaskDirectories.
    TaskName taskName = new TaskName(name);
    MxObjectID taskID = new MxObjectID(taskName); 
    TaskObject task = ourTaskCtrl.getTask(ourTransaction, taskID);
    return task.getGUID().toString();
  }

  private static void moveFiles(File fromDir, File toDir)
  {
    // Each regular file is moved by rename and keeps its name; a failed rename is logged and the
    // loop goes on to the next file.
    File[] jobFiles = fromDir.listFiles();
    boolean allMoved = true;
    for (int i = 0; i < jobFiles.length; i++)
    {
      File outFile = jobFiles[i];
      if (outFile.isFile())
      {
        File newName = new File(toDir, outFile.getName());
        if (!outFile.renameTo(newName))
        {
          allMoved = false;
          DEBUG.log("Move " + outFile.getAbsolutePath() + " to " + newName.getAbsolutePath() + " failed.");
        }
      }
      else
      {
        DEBUG.log("Ignoring directory " + outFile.getAbsolutePath());
      }
    }

    // The source is deleted only when every file moved; a subdirectory left behind keeps it
    // non-empty, so File.delete fails and that is logged.
    if (allMoved)
    {
      if (!fromDir.delete())
      {
        DEBUG.log("Can't delete " + fromDir.getAbsolutePath());
      }
    }
  }

  private static void upgradeDirectory(File oldDir, File newDir)
  {
    // If the GUID directory already exists, the files are merged into it rather than renaming the
    // directory.
    if (newDir.exists() && newDir.isDirectory())
    {
      moveFiles(oldDir, newDir);
    }
    else
    {
      // A plain file holding the target name is removed first so that the whole directory can be
      // renamed onto that name.
      if (newDir.exists() && newDir.isFile())
      {
        if (!newDir.delete())
        {
          DEBUG.log("Delete failed " + newDir.getAbsolutePath());
        }
      }
      if (!oldDir.renameTo(newDir))
      {
        DEBUG.log("Rename " + oldDir.getName() + " to " + newDir.getName() + " failed.");
      }
    }
  }

  private static void fixTaskDirectories()
  {
    final String METHOD_NAME = "fixTaskDirectories()";
    DEBUG.enter(METHOD_NAME);

    File outDir = getOutputDirectory();
    File[] taskDirectories = outDir.listFiles();
    // listFiles gives null when the output path is not a readable directory, and an empty
    // directory has nothing to upgrade.
    if ((taskDirectories == null) || (taskDirectories.length == 0))
    {
      DEBUG.exit(METHOD_NAME);
      return;
    }
    for (int i = 0; i < taskDirectories.length; i++)
    {
      File dir = taskDirectories[i];
      if (dir.isDirectory())
      {
        try
        {
          // Directories already named by a GUID count as upgraded, so a repeated run leaves them
          // untouched.
          if (!MxGUID.isValidFormat(dir.getName()))
          {
            // "runnow" keeps its name; only its files get node GUIDs.
            if (dir.getName().equals("runnow"))
            {
              upgradeJobFiles(dir);
            }
            else
            {
              // The task lookup runs before anything is touched, so on failure this directory and
              // its files stay as they were. On success, files are renamed in place and then moved
              // under outDir/taskGUID.
              String taskGUID = getTaskGUIDByName(dir.getName());
              upgradeJobFiles(dir);

              File newDir = new File(outDir, taskGUID);
              upgradeDirectory(dir, newDir);
            }
          }
        }
        catch (InvalidTaskNameException itne)
        {
          DEBUG.exception(itne);
          DEBUG.log("Skipping invalid directory " + dir.getName());
        }
        catch (UndefinedTaskException ute)
        {
          DEBUG.exception(ute);
          DEBUG.log("Skipping invalid directory " + dir.getName());
        }
        catch (MxInvalidTransactionException ite)
        {
          DEBUG.exception(ite);
          DEBUG.exit(METHOD_NAME);
          return;
        }
        catch (MxFailedAuthenticationException fae)
        {
          DEBUG.exception(fae);
          DEBUG.exit(METHOD_NAME);
          return;
        }
      }
      else
      {
        DEBUG.log("Ignoring file " + dir.getAbsolutePath());
      }
    }
    DEBUG.exit(METHOD_NAME);
  }

  private static void upgradeJobFiles(File taskDir)
  {
    final String METHOD_NAME = "upgradeJobFiles(File)";
    DEBUG.enter(METHOD_NAME);

    File[] jobFiles = taskDir.listFiles();
    for (int i = 0; i < jobFiles.length; i++)
    {
      File outFile = jobFiles[i];
      if (outFile.isFile())
      {
        try
        {
          // Names are split on "_". For example, "42_cms_web01.txt" gives the job ID "42", a
          // second part "cms" and the target part "web01.txt".
          String[] outFileStr1 = outFile.getName().split("_");
          if (outFileStr1.length >= 2)
          {
            String jobID = outFileStr1[0];

            String cmsName = outFileStr1[1];
            // If the second part up to its last dot is a GUID, as in "42_<guid>.txt", the file is
            // already upgraded and is skipped.
            int extensioIdx = cmsName.lastIndexOf(".");
            if (extensioIdx > 0)
            {
              String targetGUID = cmsName.substring(0, extensioIdx);
              if (MxGUID.isValidFormat(targetGUID))
              {
                continue;
              }
            }
            // Tracing "42_cms_web01.txt": the dot is at 5, so targetName is "web01" and extension
            // is ".txt"; with node GUID G the file becomes "42_G.txt". Any parts after the third
            // are not carried into the new name.
            if (outFileStr1.length >= 3)
            {
              String target = outFileStr1[2];
              extensioIdx = target.lastIndexOf(".");
              // A target part with no dot (index -1) leaves the file unchanged; the extension
              // keeps its leading dot.
              if (extensioIdx >= 0)
              {
                String targetName = outFileStr1[2].substring(0, extensioIdx);
                String extension = outFileStr1[2].substring(extensioIdx, target.length());
                String nodeGUID = getGUIDByNodeOrHostname(targetName);

                File newName = new File(taskDir, jobID + "_" + nodeGUID + extension);
                if (!outFile.renameTo(newName))
                {
                  DEBUG.log("Rename " + outFile.getName() + " to " + newName + " failed.");
                }
              }
            }
          }
        }
        catch (MxInvalidNodeNameException itne)
        {
          DEBUG.exception(itne);
          DEBUG.log("Invalid node name in file " + outFile.getName());
        }
        catch (MxDuplicateNodeException dnne)
        {
          DEBUG.exception(dnne);
          DEBUG.log("Duplicate target name in file " + outFile.getName());
        }
        catch (MxUndefinedNodeException une)
        {
          DEBUG.exception(une);
          DEBUG.log("Unknown target name in file " + outFile.getName());
        }
        catch (MxNodeIsLockedException nile)
        {
          DEBUG.exception(nile);
          DEBUG.log("Target name is locked in file " + outFile.getName());
        }
        catch (MxInvalidTransactionException fae)
        {
          DEBUG.exception(fae);
          DEBUG.exit(METHOD_NAME);
          return;
        }
        catch (MxFailedAuthenticationException fae)
        {
          DEBUG.exception(fae);
          DEBUG.exit(METHOD_NAME);
          return;
        }
      }
      else
      {
        DEBUG.log("Ignoring directory " + outFile.getAbsolutePath());
      }
    }
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Upgrade job output by changing the target name to target guid. and move
   * job files under task GUID directories. Exceptions are not thrown but DEBUG
   * messages may indicate actions that may be necessary.
   */
  public static void upgradeJobOutput()
  {
    final String METHOD_NAME = "upgradeJobOutput()";
    DEBUG.enter(METHOD_NAME);
    try
    {
      // The transaction and controllers must be in the static fields before fixTaskDirectories
      // runs, because its helpers read them.
      ourTransaction = new MxCoreTransaction();
      ourNodeCtrl = MxNodeController.getDefaultController();
      ourTaskCtrl = TaskController.getDefaultController();

      DEBUG.log("Got controllers.");

      fixTaskDirectories();

    }
    catch (Exception e)
    {
      DEBUG.exception(e);
    }
    DEBUG.exit(METHOD_NAME);
  }
}
