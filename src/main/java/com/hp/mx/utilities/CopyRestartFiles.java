package com.hp.mx.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Copies the files listed in each *.dat file of a restart directory into the destinations those
 * files name. All failures are swallowed or only printed, so callers never see an exception.
 */
public class CopyRestartFiles {

/**
 * Copy restart file(s) per the specified Restart Result File directory
 * (e.g., 'patch\restart\<system>).
 */

  public CopyRestartFiles () {
    // The default source is the "restart" folder under the expanded PATCH path.
    File            patchDir = MxPathProperty.getExpandedPath("PATCH");
    String          restartDir = patchDir.getAbsolutePath() +
                                 File.separator + "restart";
    CopyRestartFilesInDir(restartDir);
  } // CopyRestartFiles

  public CopyRestartFiles (String dirname) {
    CopyRestartFilesInDir(dirname);
  } // CopyRestartFiles


  /**
   * If the directory is missing, nothing happens. Any exception, including one from listing the
   * files, stops the remaining .dat files silently.
   */
  private void CopyRestartFilesInDir (String dirname) {
    try {
      File                dir = new File(dirname);
      if (false == dir.exists())
        return;

      // Only files matching the .dat filter are processed, each one independently.
      File[]              datFiles = MxFile.getFilesByExt(dir,
                                       MxSuffixFilter.DATFILEFILTER);
      int                 fileCount = datFiles.length;

      for (int i=0; i < fileCount; i++) {
        processRestartDatFile(datFiles[i]);
      }
    } catch (Exception e) {}
  } // CopyRestartFilesInDir


  /**
   * Each non-comment line names a destination. The source is looked up under a folder named after
   * this .dat file's base name, next to it. An exception before or during the read loop ends this
   * file quietly, and the reader is then left unclosed.
   */
  public void processRestartDatFile(File filename) {
    try {
      // read the result restart file line by line; each line names a
      // restart file to be copied
      String              s, token = "";
      BufferedReader      in = new BufferedReader(
                                 new FileReader(filename.getAbsolutePath()));

      //
      // Path of <system> segment (from which restart file's name appended)
      //
      String              fromDir = filename.getParent();

      //
      // Name of file (base) w/ no extension (e.g., 'foo' for 'foo.dat')
      //
      String              base    = filename.getName();
                          // A name with no '.' makes lastIndexOf return -1. substring then throws,
                          // and the whole file is skipped by the outer catch.
                          base    = base.substring(0, base.lastIndexOf('.'));
                          // Example: ".../restart/sys1.dat" gives fromDir ".../restart/sys1".
                          fromDir += File.separator + base;

      while ((s = in.readLine()) != null) {

        // get, process each source filename's line

        String            baseName = "";

        // Lines shorter than two characters are skipped. So are lines starting with '#' and lines
        // whose second character is a space.
        if (s.length() > 1 && s.charAt(0) != '#' && s.charAt(1) != ' ') {
          // A leading "<token>" is replaced by the expanded path of that token. Lines without it
          // are used as given, relative to the working directory.
          if (s.charAt(0) == '<') {
            // Attempt to get file path from token, substitute actual path
            // in place of token.
            int i=0;

            for (; i<s.length(); i++) {
              if (s.charAt(i) == '>') {
                // found end of control segment
                break;
              }
            }

            // With no closing '>', baseName stays empty and the line is skipped below.
            if (i < s.length()) {
              // got control segment
              token         = s.substring(1, i);

              File          f = MxPathProperty.getExpandedPath(token);
              baseName      = f.getPath();
              // Example: "<install>bin\restart\dclgr" gives token "install" and s
              // "bin\restart\dclgr". The expanded path and s are joined with no separator added,
              // so s must supply any separator it needs.
              s             = s.substring(i+1);
            }

            if (baseName.equals("")) {
              // can't filename to which to copy, skip this
              continue;
            }
          }

          //
          // 'to' file is the destination of the copy, e.g.,
          //     "<install>bin\restart\dclgr"
          //
          File         to = new File(baseName + s);

          //
          // 'from' file is the name of the file for which we need to
          //     check for existence, e.g., "dclgr"
          //
          File         from = new File (fromDir + File.separator +
                                        to.getName());
          if (from.exists()) {
            try {
              // The true flag overwrites an existing destination. A failed copy is reported and
              // the next line is still processed.
              MxFileUtil.copy(from, to, true);    // copy, over-write existing
            } catch (Exception e) {
              System.out.println("  Error copying '" +
                from.getAbsolutePath() + "' to '" + to.getAbsolutePath() +
                "'");
            }
          } else {
            System.out.println("  Restart file does not exist: " +
                               from.getAbsolutePath());
          }
        }
      }

      in.close();

    } catch (Exception e) {}
  } // processRestartDatFile


  /**
   * Exit codes: 0 success, 1 directory not found, 2 wrong argument count, 3 unexpected error.
   * Copying runs only for 0.
   */
  public static void main(String args[]) {
    String              dirname = "";
    int                 exitCode = 0;

    try {
      if (args.length != 1) {
        System.out.println("\nUsage:  CopyRestartFiles <dirname>\n");
        System.out.println("              Copy restart files per *.dat " +
          "files in 'dirname'.\n\n");
        exitCode = 2;
      } else {
        dirname = args[0];
        File f  = new File(dirname);

        if (!f.exists()) {
          System.out.println("\nCan't find directory: " + f.getAbsolutePath());
          exitCode = 1;
        }
      }
    } catch (Exception e) {
        System.out.println("\nError: " + e + "\n");
        exitCode = 3;
    }

    if (exitCode == 0) {
      new CopyRestartFiles(dirname);
    }

    System.exit(exitCode);

  } // main
                                                                          
} // CopyRestartFiles
