/*
 * Builds a configuration task list from a text file, by default initconfig.properties in the
 * CONFIG directory. buildTaskList reads each non-comment line as a class name, optionally followed
 * by a level. It creates that class through its no-argument constructor, sets its level and
 * appends it to the inherited myTaskList. That field is created only by getTaskList or
 * setTaskList, so one of them must be called first; otherwise the add fails with a
 * NullPointerException that reaches the caller as MxConfigException.
 */
package com.hp.mx.config;

import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class MxConfigFileToTaskList
  extends MxConfigTaskListBuilder {
  private static final MxTracer DEBUG
    = new MxTracer(MxConfigFileToTaskList.class);
  /**
   * Defaults to DEFAULT_FILE; setFile must be called before buildTaskList to read any other file.
   */
  private File myFile = DEFAULT_FILE;

  public static final String DEFAULT_FILENAME = "initconfig.properties";
  public static final File DEFAULT_PATH = 
	  MxPathProperty.getExpandedPath( "CONFIG" );
  public static final File DEFAULT_FILE = new File(DEFAULT_PATH,
		  			DEFAULT_FILENAME);
  
  public static final String EQUALS = "[:= ]";
  public static final String COMMENT1 = "#";
  public static final String COMMENT2 = "//";


  public MxConfigFileToTaskList() {
  }

  public void buildTaskList()
    throws MxConfigException {
    final String METHOD_NAME = "buildTaskList()";
    DEBUG.enter(METHOD_NAME);
    DEBUG.log("Input file is : " + myFile);
    
    FileReader fread = null;
    BufferedReader buf = null;
    try {
      fread = new FileReader(myFile);
      buf = new BufferedReader(fread);
      String line = null;
      while ((line = buf.readLine()) != null) {
        DEBUG.log("Parsing line: " + line);
        if( line.trim().startsWith( COMMENT1 ) 
          || line.trim().startsWith( COMMENT2 )
          || line.trim().equals( "" ) ) {
          DEBUG.log("Comment.");
          continue;
        }
        // The limit of 2 keeps any later separators in the level text; surrounding spaces are
        // trimmed, but any inner separator makes it fail to parse and fall back to 4.
        String [] token = line.split(EQUALS, 2);
        // For example, com.x.SomeTask=5 yields the class name com.x.SomeTask and level 5, while a
        // line with no separator keeps level 4.
        String className = token[0];
        int configLevel = 4;
        if (2 == token.length) {
	  try {
            configLevel = Integer.parseInt(token[1].trim());
	  } catch (Exception e) {
	    configLevel = 4;
	  }
        }
        
	DEBUG.log("Class name : " + className);
	DEBUG.log("Task level : " + configLevel);
        // A line naming a missing class, or a class that is not an MxConfigurableTask, aborts the
        // build with MxConfigException. Tasks from earlier lines stay in the list.
        Class clazz = Class.forName(className);
        MxConfigurableTask task = (MxConfigurableTask) clazz.newInstance();
        task.setLevel(configLevel);
        myTaskList.add(task);
        DEBUG.log("Added the task");
      }
    } catch (ClassNotFoundException cnfe) {
      DEBUG.exception(cnfe);
      DEBUG.exit(METHOD_NAME);
      throw new MxConfigException(cnfe.getLocalizedMessage());
    } catch (Exception e) {
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw new MxConfigException(e);
    } finally {
      try {
        if ( null != buf ) buf.close();
        if ( null != fread ) fread.close();
      } catch (IOException e) {
	DEBUG.log("IGNORED exception:");
	DEBUG.exception(e);
      }
    }
    DEBUG.exit(METHOD_NAME);
  }

  public void setFile(File file) {
    myFile = file;
  }

  public void setFile(String file) {
    myFile = new File(file);
  }

  public File getFile() {
    return myFile;
  }
}
