package com.hp.mx.core.objectmodel;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspWriter;

/**
 * This MxCore level caching mechanism. Serves as the block per table cache for
 * an MxObject.
 */
public class MxObjectCache {

  // ********************************* Module Private Variables *******************************************************

  // The next line instantiates an instance of the cross-platform tracing utility class.
  private static final MxTracer DEBUG = new MxTracer(MxObjectCache.class);

  // The Cache which hashes objects using ObjectIDs
  private Map myGUIDObjectCache;

  // The Cache which hashes objects using ObjectNames
  private Map myNameObjectCache;

  // A cache which is used to enforce the fact that no two objects can exist
  // with same name ignoring case
  private Map myGUIDNameKeyCache;

   //create a new MxObject cache
  public MxObjectCache(int initialSize) {
    // Three maps are kept in step: GUID to object, name to object, and GUID to the name string the
    // object was last stored under.
    final String METHOD_NAME = "MxObjectCache(int)";
    DEBUG.enter(METHOD_NAME);

    // Construct a new hash
    myGUIDObjectCache = new HashMap(initialSize);
    myNameObjectCache = new HashMap(initialSize);
    myGUIDNameKeyCache=new HashMap(initialSize);

    DEBUG.exit(METHOD_NAME);
  } // MxObjectCache

  //  add a new object to the cache
  public void add (MxObject object){
    final String METHOD_NAME = "add(MxObject)";
    DEBUG.enter(METHOD_NAME);
    DEBUG.log("Adding object: "+object.getObjectName());

    // The object is stored by reference and not cloned, so later changes made by the caller show
    // through the cache.
    myGUIDObjectCache.put(object.getGUID(),object);
    myNameObjectCache.put(object.getObjectName(),object);
    // The name string recorded here lets modify find and remove the old name entry after a rename.
    myGUIDNameKeyCache.put(object.getGUID(), object.getNameString());

    DEBUG.exit(METHOD_NAME);
  } // add


  //  lookup an object for a given ObjectName
  public MxObject get (MxObjectName name){
    final String METHOD_NAME = "get(MxObjectName)";
    DEBUG.enter(METHOD_NAME);

    assert(name!=null);

    MxObject result = null;

    // Get the object
    MxObject object = (MxObject) myNameObjectCache.get (name);

    if (null!=object) {
      // clone the object
      result = (MxObject) object.clone();
    }

    DEBUG.exit(METHOD_NAME);
    return result;
  } // get


  /**
   * Does *NOT* return a clone. The caller is responsible for not modifying the issued
   * objects.
   */
  public MxObject getReadOnly(MxObjectName name) {
    final String METHOD_NAME = "get(MxObjectName)";
    DEBUG.enter(METHOD_NAME);

    assert(name!=null);

    MxObject result = null;

    // Get the object
    result = (MxObject) myNameObjectCache.get (name);

    DEBUG.exit(METHOD_NAME);
    return result;
  } // get


  //  lookup an object for a given ObjectID
  public MxObject get (MxGUID guid){
    final String METHOD_NAME = "get(MxGUID)";
    DEBUG.enter(METHOD_NAME);

    MxObject result = null;

    // Get the object
    MxObject object = (MxObject) myGUIDObjectCache.get (guid);

    if (null!=object) {
      //clone the object
      result= (MxObject) object.clone();
    }

    DEBUG.exit(METHOD_NAME);
    return result;
  } // get


  /**
   * Does *NOT* return a clone. The caller is responsible for not modifying the issued
   * objects.
   */
  public MxObject getReadOnly(MxGUID guid) {
    final String METHOD_NAME = "get(MxGUID)";
    DEBUG.enter(METHOD_NAME);

    MxObject result = null;

    // Get the object
    result = (MxObject) myGUIDObjectCache.get (guid);

    DEBUG.exit(METHOD_NAME);
    return result;
  } // get


  // Modify the value of an entry onto an object
  public void modify (MxObject object) {
    final String METHOD_NAME = "modify(MxObject)";
    DEBUG.enter(METHOD_NAME);

    // Get the old object
    MxObject oldObject = (MxObject) myGUIDObjectCache.get (object.getGUID());
    // Throws NullPointerException if the GUID is not already cached, so modify only works on
    // objects that were added first.
    DEBUG.log("Modifying object: " + oldObject.getObjectName());

    //  modify the value in the cache hashed by ObjectID
    myGUIDObjectCache.put (object.getGUID(),object);
    // The recorded name is compared ignoring case, so a rename that only changes case keeps the
    // old recorded string.
    String keyName=(String)myGUIDNameKeyCache.get(object.getGUID());
    if(!keyName.equalsIgnoreCase(object.getNameString())) {

      // Removes the entry stored under the previous name string, and then records the new name.
      myNameObjectCache.remove(new MxObjectName(keyName));
      myGUIDNameKeyCache.remove(object.getGUID());
      myGUIDNameKeyCache.put(object.getGUID(), object.getNameString());
    }
    //  modify the value in the cache hashed by ObjectName
    myNameObjectCache.remove(oldObject.getObjectName());
    myNameObjectCache.put(object.getObjectName(),object);

    DEBUG.exit(METHOD_NAME);
  } // modify


  // Remove a given object from the cache
  public void remove ( MxObject object) {
    final String METHOD_NAME = "remove(MxObject)";
    DEBUG.enter(METHOD_NAME);

    // Get the object from the guid cache
    MxObject oldObject = (MxObject) myGUIDObjectCache.remove(object.getGUID());

    // Remove the object from the name cache
    if (object.getObjectName() != null) {
        myNameObjectCache.remove(object.getObjectName());
    }
    DEBUG.log("Removing object: ");
    if (oldObject != null) {
        myNameObjectCache.remove(oldObject.getObjectName());
    }
    myGUIDNameKeyCache.remove(object.getGUID());

        DEBUG.exit(METHOD_NAME);
  } // remove


  // Check if the specified object name is in the cache
  public boolean isDefined(MxObjectName name){
    final String METHOD_NAME = "isDefined(MxObjectName)";
    DEBUG.enter(METHOD_NAME);

    // Check if object is defined in the cache
    boolean results = myNameObjectCache.containsKey(name);

    DEBUG.exit(METHOD_NAME);
    return results;
  } // isDefined


  // Check if the specified object is in the cache
  public boolean isDefined( MxGUID guid){
    final String METHOD_NAME = "isDefined(MxGUID)";
    DEBUG.enter(METHOD_NAME);

    // Check if object is defined in the cache
    boolean results = myGUIDObjectCache.containsKey(guid);

    DEBUG.exit(METHOD_NAME);
    return results;
  } // isDefined


  // list the names of all the objects in the cache
  public List listObjectNames(){
    final String METHOD_NAME = "listObjectNames()";
    DEBUG.enter(METHOD_NAME);

    List nameList = new ArrayList(myNameObjectCache.keySet());

    DEBUG.exit(METHOD_NAME);
    return nameList;
  } // listObjectNames

  // list all the objects in the cache
  public List listObjects(){
    final String METHOD_NAME = "listObjects()";
    DEBUG.enter(METHOD_NAME);

    List objectList = new ArrayList(myGUIDObjectCache.values());

    DEBUG.exit(METHOD_NAME);
    return objectList;
  } // listObjects

  // Get the number of objects  in the cache
  public int count(){
    // Counts entries in the name map, which can differ from the GUID map size if two objects share
    // a name.
    return myNameObjectCache.size();
  } // count

  public void getNodeHash (int type,JspWriter out)
  {
    // Type 1 dumps the name map and type 2 the GUID map; any other value writes nothing.
    switch (type)
    {
      case 1:
        convertHashToHtml (myNameObjectCache,out);
        break;

      case 2:
      convertHashToHtml (myGUIDObjectCache,out);
        break;

    }
  }


  protected void convertHashToHtml (Map h, JspWriter out) {

    Set hKeys = h.keySet();
    try
     {
      out.write("<tr><td>");
      out.write("count is ");
      out.write("</td><td>");
      out.write(""+h.size());
       out.write("</td></tr>");
     } catch (IOException ex1) { }

    // A write failure for one row is ignored and the loop moves on to the next entry.
    for (Iterator iter = hKeys.iterator(); iter.hasNext(); ) {
      Object keyObj = iter.next();

      MxObject d = (MxObject)h.get(keyObj);
     try {
      out.write("<tr><td>");
      out.write(keyObj.toString());
      out.write("</td><td>");

      // MxNode entries print their debug string, and all other objects print toString.
      if (d instanceof MxNode)
      {
        MxNode node=(MxNode)d;
        out.write(node.getDebugString());
      }
      else
        out.write(d.toString());
       out.write("</td></tr>");
     } catch (Exception ex) { }
    }
  } // convertHashToHtml


}
