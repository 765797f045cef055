/*
 * Turns XML layout files under the web application's "data" directory into Presentation objects
 * and frame layouts for a property page. setServletContext, setLoginBean and setTargetNode must be
 * called before the processing methods, which read servletContext, m_loginBean and m_targetNode.
 * processFile parses a file into flat PUSH/POP elements and folds them into trees of
 * mxCIMStructure nodes in createCIMStructure, dropping classes whose ping returns no status. It
 * then builds one Presentation per top-level node and streams that node's descendants into it
 * through processSubordinates. processFile and processLayoutFile replace shared result vectors,
 * and the processing methods are synchronized on this instance and share one parser.
 */
package com.hp.mx.propertypages.mxManager;

import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.propertypages.Connection.XMLTargetNode;
import com.hp.mx.propertypages.Presentation.BarPresentation;
import com.hp.mx.propertypages.Presentation.ButtonPresentation;
import com.hp.mx.propertypages.Presentation.ConditionalPresentation;
import com.hp.mx.propertypages.Presentation.DialPresentation;
import com.hp.mx.propertypages.Presentation.EnumerationPresentation;
import com.hp.mx.propertypages.Presentation.FramePresentation;
import com.hp.mx.propertypages.Presentation.ImagePresentation;
import com.hp.mx.propertypages.Presentation.ItemPresentation;
import com.hp.mx.propertypages.Presentation.LabelPresentation;
import com.hp.mx.propertypages.Presentation.OptionalButtonPresentation;
import com.hp.mx.propertypages.Presentation.Presentation;
import com.hp.mx.propertypages.Presentation.TabPresentation;
import com.hp.mx.propertypages.Presentation.TablePresentation;
import com.hp.mx.propertypages.Presentation.TextPresentation;
import com.hp.mx.propertypages.Presentation.TreePresentation;
import com.hp.mx.propertypages.Presentation.URLPresentation;
import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.mxParser.mxElement;
import com.hp.mx.propertypages.mxParser.mxParser;
import com.hp.mx.propertypages.utility.mxPingWBEMClass;
import com.hp.mx.propertypages.utility.token;
import com.hp.mx.utilities.MxStatusMapping;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import javax.servlet.ServletContext;

import org.jdom.Element;
import org.snia.wbem.cim.CIMException;

public class mxPageManager {

    /**
     * Presentations built by processFile with master true; cleared at the start of each such call
     * and read by getMasterElements and getMasterElementNames.
     */
    private Vector m_masterLayout;
    /**
     * Same as above for master false, read by getSlaveElements.
     */
    private Vector m_slaveLayout;
    /**
     * Output of processLayoutFile: mxMasterLayout frames, each holding its slave frames, and
     * button Presentations, in file order.
     */
    private Vector m_layout;

    /**
     * Single parser reused by every parseFile call, so its element list is cleared before each
     * parse.
     */
    private mxParser m_parse = null;
    private token m_tok;
    int m_vectorIndex = 0;
    String m_targetName;
    XMLTargetNode m_targetNode;
    MxLoginBean m_loginBean;
    Locale m_locale;
    /**
     * Status string from the most recent ping in createCIMStructure; null is treated as the pinged
     * class not existing.
     */
    String m_aggregateStatus = null;
    logger log = new logger();

    ServletContext servletContext;

    public mxPageManager() {
        log.debug("mxPageManager Constructor", "");
        m_parse = new mxParser();
        m_masterLayout = new Vector();
        m_slaveLayout = new Vector();
        m_layout = new Vector();
        m_tok = new token();
    }

    /**
     * Caches the bean's locale at call time for processSubordinates, while processFile and
     * processLayoutFile ask the bean again on each call; a null bean throws NullPointerException
     * here.
     */
    public void setLoginBean(MxLoginBean loginBean) {
        m_loginBean = loginBean;
        m_locale = m_loginBean.getLocale();
    }

	/**
	 * Resets the shared parser, points it at fileName, reads the XML root and walks it, then
	 * returns the parser's element list, which callers read as a flat sequence of entries whose
	 * action is "PUSH" on entering a tag and "POP" on leaving it.
	 */
	public synchronized Vector parseFile(String fileName) {
	    Vector mxelements = new Vector();

	    log.debug("mxPageManager::parseFile:",fileName);

	    // Cleanup
	    m_parse.clearElements();
	    m_parse.setFilename(fileName);
	    Element element = m_parse.setXMLRoot();
	    m_parse.xmlParser(element);

	    mxelements = m_parse.getElements();
	    log.debug("parseFile::mxelements size:",(Integer.valueOf(mxelements.size())).toString());
	    return mxelements;
	}

	/**
	 * Builds m_layout from data/<osType>/<tabName>/layout.xml. A frame with ordinal "master"
	 * starts a new mxMasterLayout, and a "slave" frame is added to the most recent master, so a
	 * master frame must come before its slaves. Button tags become Presentations started with
	 * origin "master"; other tags and all POP entries are ignored.
	 */
	public synchronized void processLayoutFile(String tabName, String osType) {
	    int level = 0;
	    Presentation pres;

	    String baseDataDir = servletContext.getRealPath("data");
	    String layoutFilename = (baseDataDir +File.separator + osType + File.separator +
	                             tabName + File.separator + "layout.xml");

	    // A tab or OS name containing ".." could resolve outside the data directory; such a
	    // request empties m_layout so callers see no stale layout.
	    if (!isUnderDataDir(baseDataDir, layoutFilename)) {
	        log.debug("mxPageManager::processLayoutFile::path outside data directory:", layoutFilename);
	        m_layout.removeAllElements();
	        return;
	    }

	    Vector layoutElements = new Vector();
	    layoutElements.removeAllElements();
	    layoutElements = parseFile(layoutFilename);

	    if(m_layout.size()>0)
	        m_layout.removeAllElements();
	    mxMasterLayout ml = null;
	    // level only ever rises, so the level != 1 test skips just the first PUSH (the root tag)
	    // and every later tag is considered regardless of nesting depth.
	    for(int i=0; i<layoutElements.size(); i++) {
	        mxElement me = (mxElement) layoutElements.elementAt(i);
	        if (me.getAction().equals("PUSH")) {
	            level++;
	            if((me.getAction().equals("PUSH")) && (level != 1)) {
	                Hashtable attributes = me.getAttributes();
	                String tagName = me.getTagName();
	                if(tagName.toLowerCase().equals("frame")) {
	                    String ordinalName = (String)attributes.get("ordinal");
	                    // Ordinal matching ignores case; frames with any other ordinal are
	                    // skipped.
	                    if(ordinalName.toLowerCase().equals("master")) {
	                        ml = new mxMasterLayout();
	                        ml.setName((String)attributes.get("name"));
	                        ml.setSource((String)attributes.get("src"));
	                        ml.setHeight((String)attributes.get("height"));
	                        ml.setWidth((String)attributes.get("width"));
	                        ml.setFrameborder((String)(attributes.get("frameborder")));
	                        ml.setScrolling((String)(attributes.get("scrolling")));
	                        m_layout.addElement(ml);
	                    }
	                    else if(ordinalName.toLowerCase().equals("slave")) {
	                        mxSlaveLayout sl = new mxSlaveLayout();
	                        sl.setName((String)(attributes.get("name")));
	                        sl.setSource((String)(attributes.get("src")));
	                        sl.setFrameborder((String)(attributes.get("frameborder")));
	                        sl.setScrolling((String)(attributes.get("scrolling")));
	                        sl.setHeight((String)(attributes.get("height")));
	                        sl.setWidth((String)(attributes.get("width")));
	                        ml.addSlaveLayout(sl);
	                    }
	                }
	                else if(tagName.toLowerCase().equals("button")) {
	                    pres = createPresentation(me);
	                    pres.getResBundles(m_loginBean);
	                    // The start token is the tag's token value; the presentation receives this
	                    // manager and the current target node.
	                    pres.startComponent(this, "master",m_tok.tokenValue(me.getTagName()),me.getText(), me.getAttributes(), m_targetNode, m_loginBean.getLocale());
	                    m_layout.addElement(pres);
	                }


	            }
	        }
	    }
	}

	public Vector getLayout() {
	    return m_layout;
	}

	/**
	 * Fills m_masterLayout (master true) or m_slaveLayout from data/<osType>/<tabName>/<fileName>.
	 * The target vector is cleared only after createCIMStructure returns, so if it throws
	 * CIMException the previous contents survive.
	 */
	public synchronized void processFile(String tabName, String osType, String fileName, boolean master, String system)
	throws CIMException {
	    int startTagToken = 0;
	    int endTagToken = 0;
	    String origin = "Master1";
	    Hashtable attributes = new Hashtable();

	    log.debug("mxPageManager processFile","");

	    String baseDataDir = servletContext.getRealPath("data");
	    String layoutFilename = (baseDataDir +File.separator + osType + File.separator +
	                             tabName + File.separator + fileName);

	    log.debug("mxManager::processFile::layoutFilename:",layoutFilename);
	    if (!isUnderDataDir(baseDataDir, layoutFilename)) {
	        log.debug("mxManager::processFile::path outside data directory:", layoutFilename);
	        if(master)
	            m_masterLayout.removeAllElements();
	        else
	            m_slaveLayout.removeAllElements();
	        return;
	    }
	    Vector layoutElements = new Vector();
	    layoutElements.removeAllElements();

	    layoutElements = parseFile(layoutFilename);

	    //create CIM tree
	    Vector cimStructure = createCIMStructure(layoutElements,tabName,master);
	    //Loop through the CIM tree structure
	    if(master)
	        m_masterLayout.removeAllElements();
	    else
	        m_slaveLayout.removeAllElements();

	    // cimStructure holds only top-level nodes that kept at least one child, in file order, so
	    // two such nodes yield two Presentations.
	    for(int i=0; i<cimStructure.size(); i++) {
	        mxCIMStructure mcs = (mxCIMStructure)cimStructure.elementAt(i);
	        mxElement me = mcs.getElement();
	        log.debug("MxPageManager::processFile::tag name: ",me.getTagName());
	        startTagToken = m_tok.tokenValue(me.getTagName());

	        String data = me.getText();
	        attributes = me.getAttributes();

	        // Each top-level tag needs a case in createPresentation, because its result is
	        // dereferenced directly.
	        Presentation pres = createPresentation(me);
	        pres.getResBundles(m_loginBean);
	        pres.startComponent(this, origin,startTagToken,data, attributes, m_targetNode,m_loginBean.getLocale());

	        //Add to master or slave presentation vector...
	        if(master){
	            m_masterLayout.addElement(pres);
	            log.debug("mxPageManager::processFile::Adding MASTER* presentation ",me.getTagName());
	        }
	        else{
	            m_slaveLayout.addElement(pres);
	            log.debug("mxPageManager::processFile::Adding SLAVE presentation ",me.getTagName());
	        }

	        //Process subordinates of element i.
	        if(mcs.getCIMSubordinates()!=null && mcs.getCIMSubordinates().size()>0) {
	            processSubordinates(mcs, master);
	        }
	    }
	}

	/**
	 * Streams the subtree of mcs depth-first into the presentation most recently added to the
	 * master or slave vector. Each child is started, its own subtree is processed recursively, and
	 * endComponent is then called with the child's tag, so starts and ends nest. For a tree A > B
	 * > C the calls are start B, start C, end C, end B, end A.
	 */
	private synchronized void processSubordinates(mxCIMStructure mcs, boolean master) {
	    int startTagToken = 0;
	    int endTagToken = 0;
	    String origin = "Master1";
	    Hashtable attributes = new Hashtable();
	    mxElement me=null;
	    //Get the subordinates of the class...
	    Vector subs = mcs.getCIMSubordinates();
	    if(subs!=null && subs.size() > 0) {
	        //loop through subordinates
	        for(int j=0; j<subs.size(); j++) {
	            mxCIMStructure sub_mcs = (mxCIMStructure)subs.elementAt(j);
	            me = sub_mcs.getElement();
	            startTagToken = m_tok.tokenValue(me.getTagName());
	            String data = me.getText();
	            attributes = me.getAttributes();

	            // The top-level node's presentation is always the last element here, since
	            // processFile adds it just before this call and nothing else is added during the
	            // recursion.
	            if(master) {
	                ((Presentation)m_masterLayout.lastElement()).startComponent(this, origin,startTagToken,data,attributes,m_targetNode,m_locale);
	                log.debug("mxPageManager::processSubordinates::Adding MASTER SUBPresentation ",me.getTagName());
	                int type = ((Presentation)m_masterLayout.lastElement()).getType();
	                log.debug("mxPageManager::processSubordinates::Presentation name: ",new String("" + type));
	            }
	            else {
	                ((Presentation)m_slaveLayout.lastElement()).startComponent(this, origin,startTagToken,data,attributes,m_targetNode,m_locale);
	                log.debug("Adding SLAVE SUBPresentation ",me.getTagName());
	                int type = ((Presentation)m_slaveLayout.lastElement()).getType();
	                log.debug("mxPageManager::processSubordinates::Presentation name: ",new String("" + type));
	            }

	            //Search subordinates for further subordinates.
	            processSubordinates(sub_mcs,master);
	        }
	    }
	    mxElement mxe = mcs.getElement();
	    if(master){
	        ((Presentation)m_masterLayout.lastElement()).endComponent(m_tok.tokenValue(mxe.getTagName()));
	        log.debug("mxPageManager::processSubordinates::ENDING PRESENTATION::",mxe.getTagName());
	    }else{
	        ((Presentation)m_slaveLayout.lastElement()).endComponent(m_tok.tokenValue(mxe.getTagName()));
	        log.debug("mxPageManager::processSubordinates::ENDING PRESENTATION::",mxe.getTagName());
	    }
	}

    /**
     * Reads data/ostype.xml and appends to the caller's vectors without clearing them. Each ostype
     * tag adds a two-element array {value, osname} to osNames, and each cimclass tag adds a
     * three-element array {namespace, class, property} to CIMClassNames. Tag names match in any
     * case; absent attributes are stored as null entries.
     */
    public synchronized void processOSList(Vector CIMClassNames, Vector osNames){
        Vector osList = new Vector();
        String[] osPairs;
        String[] CIMClass;
        String baseDataDir = servletContext.getRealPath("data");
        String osTypeFile = (baseDataDir + "/ostype.xml");

        osList = parseFile(osTypeFile);

        for(int i=0; i<osList.size(); i++) {
            mxElement me = (mxElement) osList.elementAt(i);
            if (me.getAction().equals("PUSH")) {
                Hashtable attributes = me.getAttributes();
                String tagName = me.getTagName();

                if(tagName.toLowerCase().equals("ostype")) {
                    osPairs = new String[2];
                    osPairs[0] = (String)attributes.get("value");
                    osPairs[1] = (String)attributes.get("osname");
                    //Add values to vector
                    osNames.add(osPairs);
                }
                else if(tagName.toLowerCase().equals("cimclass")) {
                    CIMClass = new String[3];
                    //namespace
                    CIMClass[0] = (String)attributes.get("namespace");
                    //class
                    CIMClass[1] = (String)attributes.get("class");
                    //key property
                    CIMClass[2] = (String)attributes.get("property");
                    //Add values to vector
                    CIMClassNames.add(CIMClass);
                }
            }
        }
    }

    /**
     * Converts each master presentation's type number back to its tag name through the token
     * table, in layout order.
     */
    public Vector getMasterElementNames() {
        Vector eNames = new Vector();
        for(int i=0; i<m_masterLayout.size(); i++) {
            Presentation testPres = (Presentation)m_masterLayout.elementAt(i);
            eNames.addElement(m_tok.tokenString(testPres.getType()));
        }
        return eNames;
    }

    public Vector getMasterElements() {
        return m_masterLayout;
    }
    public Vector getSlaveElements() {
        return m_slaveLayout;
    }

    /**
     * Tab names are the subdirectory names of data/<osType in lower case>, ordered by first letter
     * through swapVector. Plain files are skipped, and a path that resolves outside the data
     * directory yields an empty vector.
     */
    public Vector getTabs(String osType) {
        log.debug("mxPageManager::getTabs:: ",osType);

        /* Directory structure determines tab names. */
        String baseDataDir = servletContext.getRealPath("data");
        Vector sortedVector = new Vector();
        Vector nameVector = new Vector();
        File pathName = new File(baseDataDir + "/" + osType.toLowerCase());
        if (!isUnderDataDir(baseDataDir, pathName.getPath())) {
            log.debug("mxPageManager::getTabs::path outside data directory: ", osType);
            return sortedVector;
        }

	log.debug("mxPageManager::getTabs::pathName: ",pathName.getName());
        // list() gives bare entry names, so each is resolved against pathName before the directory
        // test.
        String [] fileNames = pathName.list();

        for(int i =0; i<fileNames.length; i++) {
            File tf = new File(pathName.getPath(),fileNames[i]);
            if(tf.isDirectory()) {
                nameVector.addElement(tf.getName());
            }
        }
        sortedVector = swapVector(nameVector);
        return sortedVector;
    }

    /**
     * Chooses the Presentation subclass from the tag's token value. Some constructors receive the
     * tag value, text, origin and attributes, while others start empty; every caller then passes
     * the data through startComponent. An unmapped token, or an exception while building the
     * enumeration presentation, returns null.
     */
    private Presentation createPresentation(mxElement me) {
        Presentation pres = null;
        String theEnum;
        //Get the tag values
        int tagValue = m_tok.tokenValue(me.getTagName());
        String data = me.getText();
        Hashtable attributes = me.getAttributes();
        String origin = "Master1";

        switch (tagValue) {
            case 101:
                pres = new BarPresentation(tagValue,data,origin,attributes);
                break;
            case 102:
                pres = new ButtonPresentation(tagValue,data,origin,attributes);
                break;
            case 104:
                pres = new ConditionalPresentation();
                break;
            case 105:
                pres = new DialPresentation();
                break;
            case 106:
                pres = new FramePresentation(tagValue,data,origin,attributes);
                break;
            case 107:
                pres = new ImagePresentation();
                break;
            case 108:
                pres = new ItemPresentation(tagValue,data,origin,attributes);
                break;
            case 109:
                pres = new LabelPresentation();
                break;
            case 110:
                pres = new OptionalButtonPresentation();
                break;
            case 111:
                pres = new TablePresentation(tagValue,data,origin,attributes);
                break;
            case 112:
                pres = new TreePresentation();
                break;
            case 113:
                pres = new URLPresentation(tagValue,data,origin,attributes);
                break;
            case 114:
                pres  = new TabPresentation();
                break;
            case 115:
                pres = new TextPresentation(tagValue,data,origin,attributes);
                break;
            case 501:
                try{
                    // Built only for the debug log; with no name attribute the string starts with
                    // "null::".
                    theEnum = (String)(attributes.get("name")) + "::" + tagValue + "::" + data;
                    log.debug("*** mxPageManager::createPresentation:enumeration ***",theEnum);
                    pres = new EnumerationPresentation(tagValue,data,origin,attributes);
                }catch(Exception ex){
                    log.debug("Exception in token.enumeration case: ",ex.toString());
                }
                break;
            default:
                break;
        }
        return pres;
    }


    /**
     * Must be set before any method that builds a path, since they all call getRealPath on it.
     */
    public void setServletContext(ServletContext sc) {
        servletContext = sc;
    }

    /**
     * Canonical paths remove "." and ".." segments, so data/x/../../etc is compared in its
     * resolved form. The separator is appended before the prefix test so a sibling such as
     * /app/data2/f does not pass as under /app/data, and the base directory itself does not pass
     * either. Any IOException during canonicalization counts as outside.
     */
    private boolean isUnderDataDir(String baseDataDir, String path) {
        try {
            String base = new File(String.valueOf(baseDataDir)).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
    public void setTarget(String targetName) {
        m_targetName = targetName;
    }
    public void setTargetNode(XMLTargetNode targetNode) {
        m_targetNode = targetNode;
    }
    /**
     * Reorders the given vector in place and returns it, comparing only the first character of
     * each name. Each pass swaps neighbours whose first letters are out of order, so the result is
     * sorted by first letter. An empty vector is returned unchanged; an empty string throws
     * StringIndexOutOfBoundsException.
     */
    public Vector swapVector(Vector nameVector) {
        // Size passes of neighbour swaps are enough, because each pass carries the largest
        // remaining first letter to its final place; [tb, ab, ca] becomes [ab, ca, tb] after the
        // first pass. Swaps happen only on strictly greater, so names sharing a first letter keep
        // their order. Characters compare by code, so uppercase letters sort before lowercase.
        int noPasses = nameVector.size();
        int vectorSize = nameVector.size();

        for(int pass = 0; pass < noPasses; pass++) {
            for(int i=1; i<vectorSize; i++) {
                String tempElement = (String)nameVector.elementAt(i-1);
                char first = tempElement.charAt(0);
                if(first > ((String)nameVector.elementAt(i)).charAt(0)) {
                    String temp = (String)nameVector.elementAt(i);
                    nameVector.setElementAt(tempElement,i);
                    nameVector.setElementAt(temp,i-1);
                }
            }

        }
        return nameVector;
    }

    /**
     * Folds the flat PUSH/POP list into trees of mxCIMStructure using a stack. The outermost tag
     * is never wrapped; each tag one level below it becomes the root of a tree, and deeper tags
     * are attached to their enclosing node when popped. Classname and Association nodes are kept
     * only if a ping returns a status, and a tree is returned only if at least one child survives.
     * Inside a Conditional, only the first class that answers is kept.
     */
    private synchronized Vector createCIMStructure(Vector layoutElements, String tabName, boolean master)
       throws CIMException {
	Vector cimClassStruct = new Vector();
        Stack wbemStack = new Stack();

	int level=0;
        boolean classExists=true;
        mxPingWBEMClass mPing = new mxPingWBEMClass();
        //finds max depth
        int maxDepth=0;

        //takes into account deeper hierarchy and conditional tags <Conditional>
        boolean conditionalFlag = false;
        boolean conditionMet=false;

	for(int i=0;i<layoutElements.size();i++){
	    mxElement me = (mxElement)layoutElements.elementAt(i);
	    // level counts open non-Conditional tags, so a Conditional wrapper leaves its contents at
	    // the depth they would have without it.
	    if (me.getAction().equalsIgnoreCase("PUSH")){
                if (!me.getTagName().equalsIgnoreCase("Conditional"))
                  level++;
		if (maxDepth < level)
                  maxDepth=level;
            }

            // Nothing at level 1 is stacked; the root tag's PUSH and POP both pass through
            // untouched, so level never drops below 1 after the first tag.
            if (level >= 2) {
                if(me.getAction().equalsIgnoreCase("PUSH")){
                    if (me.getTagName().equalsIgnoreCase("Conditional")) {
                        conditionalFlag = true;
                    } else {
                        mxCIMStructure mcs = new mxCIMStructure(me);
                        wbemStack.push(mcs);
                    }
                } else if (me.getAction().equalsIgnoreCase("POP")) {
                    // Leaving a Conditional resets both flags so the next Conditional starts
                    // fresh.
                    if (me.getTagName().equalsIgnoreCase("Conditional")) {
                        conditionalFlag = false;
                        conditionMet=false;
                    } else {
                        level--;
                        mxCIMStructure pop_mcs = (mxCIMStructure) wbemStack.pop();

                        // A non-empty stack means pop_mcs has a parent on top, which receives it
                        // if it is kept.
                        if (!wbemStack.empty()) {
                            String tagName = pop_mcs.getElement().getTagName();
                            if(tagName.equalsIgnoreCase("Classname") || tagName.equalsIgnoreCase("Association")) {
                                // Once a class in the current Conditional has answered, later
                                // Classname or Association nodes in it are dropped without a ping;
                                // outside any Conditional, conditionMet stays false and every such
                                // node is pinged.
                                if (!conditionMet) {
                                    //ping the class
                                    m_aggregateStatus = mPing.ping(m_targetNode, pop_mcs, m_loginBean.getLocale(),tabName.substring(1,tabName.length()),master);

                                    // A null status drops the node and its whole subtree; any
                                    // non-null string, even an empty one, keeps it and is stored
                                    // on the node for propegateStatus.
                                    if (null != m_aggregateStatus) {
                                        classExists = true;
                                        pop_mcs.setAggregateStatus(m_aggregateStatus);
                                    } else {
                                        classExists = false;
                                    }

                                    if (classExists) {
                                        if(conditionalFlag)
                                          conditionMet=true;

                                        mxCIMStructure last_mcs = (mxCIMStructure)wbemStack.peek();
                                        last_mcs.addCIMElement(pop_mcs);
                                    }
                                }
                            } else {
                                // Other tags are attached without any check, even if all their own
                                // children were dropped.
                                mxCIMStructure last_mcs = (mxCIMStructure)wbemStack.peek();
                                last_mcs.addCIMElement(pop_mcs);
                            }
                        } else {
                            //propegate status to the frame presentation elements.
                            if(tabName.substring(1,tabName.length()).equalsIgnoreCase("status") && master)
                                propegateStatus(pop_mcs);
                            // An empty stack means pop_mcs is a top-level node; on a master status
                            // tab its children's statuses were just summarised onto it, and it is
                            // pushed back so the level == 1 step below can take it.
                            wbemStack.push(pop_mcs);
                        }
                    }

                    //If level is equal to 1 we should have a cim class or association at the bottom of stack
		    if(level == 1 && (!wbemStack.empty())) {
                        // Back at level 1 the stack holds just the finished top-level node;
                        // conditionMet is cleared for the next tree, and a node with no surviving
                        // children is discarded.
                        mxCIMStructure finalStruct = (mxCIMStructure) wbemStack.pop();
                        conditionMet=false;
			if(finalStruct.getCIMSubordinates().size() > 0)
			    cimClassStruct.addElement(finalStruct);
		    }
		}
	    }
          if (level<=1)
            maxDepth=0;
	}
      return cimClassStruct;
    }
      //Helper function propegateStatus.
     private void propegateStatus(mxCIMStructure mcs) {
         // Summarises the aggregate statuses of the direct children of mcs into one status on mcs
         // and a "gif" attribute on its element. Children with a null or empty status are skipped.
         // Each remaining status is normalized and located in simStatOrderedArray; the child with
         // the highest index decides, and with no usable child the result stays "NOSTATUS".
         Vector cimElements = mcs.getCIMSubordinates();
         String status = null;
         int maxIndex = -1;
         int index;
         int statIndex;
         String maxStatus = "NOSTATUS";
         String normalizedStatus = null;
         String iconLoc = null;
         for(int i=0; i < cimElements.size(); i++) {
             status = ((mxCIMStructure) cimElements.elementAt(i)).getAggregateStatus();
             //Do not check elements that were not part of an aggregate.
             if(status != null && !status.equals("")) {
                 //Determine if standard WBEM or operational status

                 if(status.length() <= 2 && (!status.equalsIgnoreCase("OK"))) {
                     //Operational status
                     index = MxStatusMapping.getIndexFromArray(MxStatusMapping.wbemOpStatOrderedArray,status);

                     // Codes of at most two characters other than "OK" come here, e.g. "2", while
                     // "OK" and longer names such as "Degraded" use the WBEM list below; a
                     // negative index means the code is not in the operational list and counts as
                     // "NOSTATUS".
                     if (index >= 0) {
                         normalizedStatus = MxStatusMapping.normalizeWBEMOperationalStatus(status);
                     } else {
                         normalizedStatus = "NOSTATUS";
                     }
                 } else {
                     //WBEM Status
                     index = MxStatusMapping.getIndexFromArray(MxStatusMapping.wbemStatOrderedArray,status);

                     // Same fallback for WBEM status names absent from their list.
                     if (index >= 0) {
                         normalizedStatus = MxStatusMapping.normalizeWBEMStatus(status);
                     } else {
                         normalizedStatus = "NOSTATUS";
                     }
                 }
                 statIndex = MxStatusMapping.getIndexFromArray(MxStatusMapping.simStatOrderedArray, normalizedStatus);

                 // Keeps the larger index, so after the loop maxIndex is the latest position any
                 // child's status reaches in simStatOrderedArray, or -1 if none was found there.
                 maxIndex = maxIndex > statIndex ? maxIndex : statIndex;
             }
         }

         // With no child mapped, maxStatus keeps "NOSTATUS" and only its icon is looked up.
         if (maxIndex >= 0) {
             maxStatus = MxStatusMapping.getSimStatus(maxIndex);
             iconLoc = MxStatusMapping.getStatusIconLocation(maxStatus);
         } else {
             // No status info.
             iconLoc = MxStatusMapping.getStatusIconLocation(maxStatus);
         }

         // Set the aggregate status so that the frame element knows what the status is.
         mcs.setAggregateStatus(maxStatus);

         // Set the frame icon location.
         mcs.m_me.setAttributes("gif",iconLoc);

     }
}
