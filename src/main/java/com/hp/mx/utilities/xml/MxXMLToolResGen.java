/*
 * Creates or extends Java properties resource files for the tools or actions defined in XML files,
 * and can also list the keys that differ between two properties files. main picks the mode from
 * the first argument, points a new instance at each .xml file and runs genToolRes or genActionRes
 * on it. Each generator builds a key prefix from an object's name and resolves its resource
 * bundle. Only a bundle given as a file path is ever written to: when it cannot be loaded, or when
 * it lacks the prefix's ".name" key, the object's strings are merged into "<bundle>.properties" by
 * writeToolProps or writeActionProps.
 */
package com.hp.mx.utilities.xml;

import com.hp.mx.cli.executors.MxCLIExecutor;
import com.hp.mx.core.toolmanager.MxParameter;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFileNotFoundException;
import com.hp.mx.portal.core.MxAction;
import com.hp.mx.portal.core.MxActionXml;
import com.hp.mx.portal.core.MxTool_i18n;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.xml.MxXMLi18nTranslator.SortedProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.jdom.Element;

public class MxXMLToolResGen  extends MxCLIExecutor {
	protected DebugSubsystem myDebug = new DebugSubsystem(getClass());

    public MxXMLToolResGen(){
    }
    
    /**
     * The inherited option and execute hooks do nothing here; main parses its own arguments and
     * calls the generators directly.
     */
    public void assignArgumentValue(int option, String value) throws MxException {}

    public void execute()  throws MxException 
    {
    }
    

    /**
     * genActionRes calls cacheActions and then getActions on this reader; the override below
     * decides how each action element becomes an MxAction.
     */
    class ActionXml extends MxActionXml {
        public ActionXml() {
            super(null);
        }
        
        protected MxAction getActionFromElement(Element eAction) {
            String szName, szAttr;
            MxTool_i18n tool_i18n;
            MxAction action;
            List attrs;
            ListIterator iter;
            Element eChild;
            
            // A missing name attribute becomes "", so MxAction and the i18n lookup always get a
            // non-null name.
            szName = eAction.getAttributeValue("name");
            if (szName == null)
                szName = "";
            
            String i18n = findI18nValue(eAction);
            tool_i18n = null;
            
            // When an i18n value is found, the display name is looked up under the "name" key,
            // with the raw attribute as the fallback. The same tool_i18n goes to the child
            // handlers, which get null otherwise.
            if (i18n != null) {
                tool_i18n = new MxTool_i18n(szName, i18n, Locale.getDefault());
                szName = tool_i18n.lookUpString("name", szName);
            }
            
            action = new MxAction(szName);
            
            szAttr = eAction.getAttributeValue("id");

            if( szAttr != null )
            {
            	action.setId( szAttr );
            }
            
            szAttr = eAction.getAttributeValue("visible");
            // Only the exact lower-case string "true" makes the action visible, so "TRUE" or "yes"
            // gives false. A missing attribute leaves the MxAction default in place.
            if (szAttr != null)
                action.setVisible(szAttr.equals(Boolean.TRUE.toString()));
            
            attrs = eAction.getChildren();
            
            iter = attrs.listIterator();
            while (iter.hasNext()) {
                eChild = (Element) iter.next();
                // The handlers are tried in this order and || stops at the first one that returns
                // true, so each child is consumed by at most one handler. A child that no handler
                // accepts is ignored.
                if( handleUrl(eChild, action, tool_i18n ) ||
                        handleUrlCurrent(eChild, action, tool_i18n) ||
                        handleAttribute(eChild, action, tool_i18n) );
                /* Do nothing */
            }

            return action;
        }
    }
    
    private void genActionRes() {
        try {
            ActionXml actionsXML = new ActionXml();
            actionsXML.cacheActions();
            List actionList = actionsXML.getActions();

            Iterator iter = actionList.iterator();
            while (iter.hasNext()) {
                MxAction action = (MxAction) iter.next();
                // Spaces become hyphens so the name can serve as a key prefix, e.g. "Run Script"
                // yields keys such as "Run-Script.name".
                StringBuffer sbName = new StringBuffer(action.getName());
                for (int i = 0; i < sbName.length(); i++) {
                    if (sbName.charAt(i) == ' ')
                            sbName.setCharAt(i, '-');
                }
                String szName = sbName.toString();
                // Every action uses this fixed value, so the comma branch runs for each action and
                // resolves it through MxPathProperty to a canonical file path.
                String i18n = "ACTION,actions";
                
                if (i18n == null)
                    continue;
                if (i18n.indexOf(',') >= 0) {
                    StringTokenizer st = new StringTokenizer(i18n, ",");
                    String szBase = st.nextToken().trim();
                    String szExt = st.nextToken().trim();
                    File f = MxPathProperty.getExpandedFilePath(szBase, szExt);
                    i18n = f.getCanonicalFile().toString();
                }
                String szRbName = i18n;
                ResourceBundle rb = null;
                // A bare bundle name is only loaded from the classpath, and nothing is written for
                // it. A canonical path always contains a separator, so after the comma branch the
                // else branch is taken.
                if ((szRbName.indexOf('/') < 0) && (szRbName.indexOf('\\') < 0)) {
                    rb = ResourceBundle.getBundle(szRbName, Locale.getDefault());
                } else {
                    URL url=null;
                    File file=null;
                                        
                    try {
                        // A class loader rooted at the file's parent directory lets getBundle find
                        // "<name>.properties", or a locale variant of it, in that directory by the
                        // file's base name.
                        file = new File(szRbName).getCanonicalFile();
                        url = file.getParentFile().toURL();

                        URL[] urls = new URL[]{url};
                        ClassLoader loader = new URLClassLoader(urls);

                        rb = ResourceBundle.getBundle(file.getName(), Locale.getDefault(), loader);

                        try {
                            // getString throws when the key is missing, and that is the only
                            // trigger for writing. An existing ".name" entry leaves the file
                            // untouched, so entries already present are not overwritten.
                            rb.getString(szName + ".name");
                        } catch (Exception ex) {
                            writeActionProps(file.toString(), szName, action);
                        }

                    } catch (Throwable e) {
                        // If the bundle cannot be loaded at all, for example because the
                        // properties file does not exist yet, the entries are written and the file
                        // is created.
                        writeActionProps(file.toString(), szName, action);
                    }
                }
            }
        } catch (IOException ex) {
            // An IOException, including one raised while writing, prints its trace and ends the
            // loop for the rest of this file's actions.
            ex.printStackTrace();
        }

    }

    private void genToolRes() {
        try {
            MxXMLToolBinder binder = new MxXMLToolBinder();
            Collection toolList = getObjectListFromXMLFile(binder);

            Iterator iter = toolList.iterator();
            while (iter.hasNext()) {
                MxTool tool = (MxTool) iter.next();
                StringBuffer sbName = new StringBuffer(tool.getNameString());
                for (int i = 0; i < sbName.length(); i++) {
                    if (sbName.charAt(i) == ' ')
                            sbName.setCharAt(i, '-');
                }
                String szName = sbName.toString();
                // Tools without an "i18n-attrs" client attribute get no resource entries.
                String i18n = tool.getClientAttribute("i18n-attrs");
                
                if (i18n == null)
                    continue;
                // A value such as "TOOLS, mytools" is split into base "TOOLS" and extension
                // "mytools" after trimming, and any tokens after the second are ignored. Those two
                // are expanded into a file whose canonical path replaces the value.
                if (i18n.indexOf(',') >= 0) {
                    StringTokenizer st = new StringTokenizer(i18n, ",");
                    String szBase = st.nextToken().trim();
                    String szExt = st.nextToken().trim();
					File f=MxPathProperty.getExpandedFilePath(szBase,szExt);
					i18n = f.getCanonicalFile().toString();
                }
                String szRbName = i18n;
                ResourceBundle rb = null;
                if ((szRbName.indexOf('/') < 0) && (szRbName.indexOf('\\') < 0)) {
                    rb = ResourceBundle.getBundle(szRbName, Locale.getDefault());
                } else {
                    URL url=null;
                    File file=null;
                    try {
                        file = new File(szRbName).getCanonicalFile();
                        url = file.getParentFile().toURL();

                        URL[] urls = new URL[]{url};
                        ClassLoader loader = new URLClassLoader(urls);

                        rb = ResourceBundle.getBundle(file.getName(), Locale.getDefault(), loader);

                        try {
                            rb.getString(szName + ".name");
                        } catch (Exception ex) {
                            writeToolProps(file.toString(), szName, tool);
                        }

                    } catch (Throwable e) {
                        writeToolProps(file.toString(), szName, tool);
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (MxXMLFileProcessingException ex) {
            ex.printStackTrace();
        }

    }
    
    /**
     * The existing file is loaded before the FileOutputStream is opened, because opening it
     * truncates the file. Keys already there are kept, and only the ones put below are replaced.
     */
    private void writeToolProps(String file, String szName, MxTool tool) throws IOException {
        String fileName = file + ".properties";

        MxTool_i18n i18nTool = new MxTool_i18n(tool, Locale.getDefault());
        SortedProperties p = new SortedProperties();

        if( ( new File(fileName)).exists() )
        {
            FileInputStream fis = new FileInputStream(fileName);
            p.load(fis);
        }
        FileOutputStream fos = new FileOutputStream(fileName);

        p.put(szName + ".name",  i18nTool.getName());
        p.put(szName + ".comment", i18nTool.getComment());
        p.put(szName + ".description", i18nTool.getDescription());

        MxParameter[] params = tool.getParameters();
        if (params != null) {
            for (int j=0;j<params.length;j++) {
                // Prompts are numbered from 1: the first parameter's prompt is stored under
                // "<name>.prompt.1", the second under "<name>.prompt.2".
                p.put(szName+".prompt."+String.format("%1$d",j+1),i18nTool.getPrompt(j));
            }
        }
        p.put(szName + ".category", i18nTool.getToolGroup());

        // The whole merged set is rewritten in the order SortedProperties provides, with an empty
        // header comment.
        p.store(fos, "");
    }

    /**
     * The name is always written. The other six keys are added only when the action has a value
     * for them, so an empty field leaves any value already in the file unchanged.
     */
    private void writeActionProps(String file, String szName, MxAction action) throws IOException {
    	String fileName = file+".properties";
        SortedProperties p = new SortedProperties();

        if( ( new File(fileName)).exists() )
        {
        	FileInputStream fis = new FileInputStream(fileName);
        	p.load(fis);
        }
    	FileOutputStream fos = new FileOutputStream(fileName);

    	p.put(szName + ".name",  action.getName());

    	// The title is read with a null argument, both for the check and for the stored value.
    	if ( action.getTitle(null) != null)
    		p.put(szName + ".title", action.getTitle(null));

        if ( action.getDescription() != null)
        	p.put(szName + ".description", action.getDescription());

    	if ( action.getTooltip() != null)
    		p.put(szName + ".tooltip", action.getTooltip());

    	if ( action.getHelpUrl() != null)
    		p.put(szName + "." + "help-url", action.getHelpUrl());

    	if ( action.getMenuPath() != null)
    		p.put(szName + "." + "menu-path", action.getMenuPath());

    	if ( action.getSystemPageLinkGroupTitle() != null)
    		p.put(szName + "." + "system-page-link-group-title", action.getSystemPageLinkGroupTitle());
        
        p.store(fos, "");
    }
    
    private static void printUsage() {
        System.out.println("Usage: mxtoolresgen -a|-t <xml-file>|<xml-file-dir>");
        System.out.println("       mxtoolresgen -c <props-file-1> <props-file-2>");
    }

    public static void main(String[] args) {
        // Exit codes: -1 for too few arguments, -4 for a wrong argument count with -c, -2 for an
        // unknown mode, -3 when the XML file is not found, and 0 otherwise.
        if (args.length < 2) {
            printUsage();
            System.exit(-1);
        }
        
        if (args[0].equalsIgnoreCase("-c")) {

            // Compare mode needs exactly the option and two file paths.
            if (args.length != 3) {
                printUsage();
                System.exit(-4);
            }

            // compare the two props file
            try {
                SortedProperties p1 = new SortedProperties();
                SortedProperties p2 = new SortedProperties();

                // load file1 and file2
                FileInputStream fis1 = new FileInputStream(args[1]);
                p1.load(fis1);
                
                FileInputStream fis2 = new FileInputStream(args[2]);
                p2.load(fis2);
                
                // iterate file1 and find properties that are not present in file2
                System.out.format("Properties in file %1$s that are missing in file %2$s\n",args[1],args[2]);
                // Only key presence is checked, not values, so a key found in both files with
                // different text is not reported.
                Enumeration keys1 = p1.keys();
                while (keys1.hasMoreElements()) {
                    String key = (String)keys1.nextElement();
                    if (key == null)
                        continue;
                   String propString = p2.getProperty(key);
                   if (propString == null)
                           System.out.println(key+" missing.");
                }
                
                // iterate file2 and find properties that are not present in file1
                System.out.format("Properties in file %1$s that are missing in file %2$s\n",args[2],args[1]);
                Enumeration keys2 = p2.keys();
                while (keys2.hasMoreElements()) {
                    String key = (String)keys2.nextElement();
                    if (key == null)
                        continue;
                   String propString = p1.getProperty(key);
                   if (propString == null)
                           System.out.println(key+" missing.");
                }
                
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            
            System.exit(0);
        }
        
        try {
            File path = new File(args[1]);
            File[] files;
            
            // A directory is scanned one level deep, and entries whose names do not end in ".xml"
            // are skipped.
            if (path.isDirectory())
                files = path.listFiles();
            else {
                files = new File[1];
                files[0] = path;
            }
            
            for (int i = 0; i < files.length; i++) {
                
                File file = files[i];
                
                if (!file.getName().endsWith(".xml"))
                    continue;
                 System.out.println("processing: " + file.getAbsolutePath());
                 // A new instance for each file keeps each generator reading only the file set
                 // here.
                 MxXMLToolResGen resgen = new MxXMLToolResGen();
                 resgen.setXMLFileReader(file.getAbsolutePath());
                 // The mode is checked only when an .xml file is reached, so an unknown option
                 // with no .xml input exits with 0 rather than -2.
                 if (args[0].equalsIgnoreCase("-a"))
                         resgen.genActionRes();
                 else if (args[0].equalsIgnoreCase("-t"))
                         resgen.genToolRes();
                 else {
                         printUsage();
                         System.exit(-2);
                 }
            }
        } catch (MxFileNotFoundException ex) {
            System.out.println(ex.getLocalizedMessage());
            System.exit(-3);
        }
        System.exit(0);
    }
}
