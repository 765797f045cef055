/*
 * Appends timestamped, severity-labelled lines to a log file, turning each tag code into a message
 * looked up in a tag file. The log and tag files, the comment prefix and the fence are all static,
 * so every instance shares them. createLogFile and setTagFile must run before logging. Each public
 * severity method passes a fixed index to LogString, which skips records below the fence, searches
 * the tag file and appends one record.
 */
package com.hp.mx.propertypages.logger;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class logger {
private static File log;
private static File tag;
/**
 * Tag-file lines that start with this prefix are skipped while reading.
 */
private static String commentToken = "//";
/**
 * Severities below this value are not written: at 0 everything is logged, and at 2 only warn,
 * critical and error are logged.
 */
private static int fence = 0;
/**
 * The first five non-comment lines of the tag file are read as severity labels, indexed 0 to 4.
 */
private static int severityLevels = 5;


public logger() {
super();
}

/**
 * Runs under the class lock, so records from different threads do not interleave. Every exception
 * is swallowed, including a missing tag or log file, so the caller never sees a failure.
 */
private synchronized static void LogString (int severity,
                                                String tagCode,
                                                String data) {
// A null payload is logged as the text null.
if (data == null) data = "null";
 
try {
  if (severity >= fence) {  
    int recordnum = 0;
    String [] severityString = new String [severityLevels];
    String message;
    try {
      tag.getCanonicalPath();
      RandomAccessFile tagFile = new RandomAccessFile(tag, "r");
      try {
        // After the label lines, any later non-comment line that starts with tagCode becomes the
        // message, and the search stops at the first match.
        while (true) {       
          String record = tagFile.readLine();
          if (!record.startsWith(commentToken)) {
            if (recordnum < severityLevels) {
              severityString[recordnum++] = record;
            } else {
              if (record.startsWith(tagCode)) {
                message = record;
                break;
              }
            }
          }
        }
      } catch (EOFException x) {
        message = tagCode;
      } catch (java.lang.NullPointerException x) {
        // readLine returns null at end of file, so startsWith throws here and the raw tag code is
        // logged as the message.
        message = tagCode;
      }
      // Opening in rw mode and seeking to the current length appends to the existing log.
      RandomAccessFile raf = new RandomAccessFile(log, "rw");
      raf.seek(raf.length());
      raf.writeBytes(timeTag());
      // The severity index picks the label; for example, warn uses 2, which is the third label
      // line.
      raf.writeBytes(severityString[severity]+" ");
      raf.writeBytes(message+" ");
      raf.writeBytes(data);
      raf.writeBytes("\n");
      raf.writeBytes("\r");
      raf.close();
      tagFile.close();
      } catch (FileNotFoundException x) {
      }
  }
  
} catch (IOException x) {
 } catch (Exception ex) {
 }
}
private static String timeTag() {
  // hh gives a 12-hour clock, and no AM/PM marker is added.
  SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd-hh:mm:ss ");
  Date today = new Date();
  return(formatter.format(today));
}
public static void setTagFile(String filename) {
  // The name is resolved under a fixed relative lib directory, counted from the working directory.
  String path = ".\\hpwebadmin\\lib\\"+filename;
  tag = new File(path);
  try {
    tag.getCanonicalPath();

  } catch (IOException x) {
  }
}
public static void setCommentToken(String token) {
  commentToken = token;
}
public static String getCommentToken() {
  return commentToken;
}
public static void setFence(int value) {
  fence = value;
}
public static int getFence() {
  return fence;
}
public static int getSeverityLevels() {
  return severityLevels;
}
/**
 * FileWriter opened without append creates or truncates the file, so each call starts an empty
 * log.
 */
public static void createLogFile (String filename) {
  try {
    log = new File(filename);
    log.getCanonicalPath();
    PrintWriter tmpHandle = new PrintWriter(new FileWriter(filename), true);
    tmpHandle.close();
  } catch (IOException x) {
  }
}

//  Method: debug()
//  Writes tagcode to logfile with DEBUG severity
//
  public void debug (String tagCode, String data) {
    // Index 0 is the lowest severity, so it is the first to be dropped when the fence is raised.
    LogString(0, tagCode, data);
  }


//  Method: info()
//  Writes tagcode to logfile with INFO severity
//
  public void info (String tagCode, String data) {
    LogString(1, tagCode, data);
  }
  

//  Method: warn()
//  Writes tagcode to logfile with WARN severity
//
  public void warn (String tagCode, String data) {
    LogString(2, tagCode, data);
  }


//  Method: critical()
//  Writes tagcode to logfile with CRITICAL severity
//  
  public void critical (String tagCode,String data) {
    LogString(3, tagCode, data);
  }
  
  
//  Method: error()
//  Writes tagcode to logfile with ERROR severity
//  
  public void error (String tagCode, String data) {
    LogString(4, tagCode, data);
  } 

}
