package com.hp.mx.core.toolmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class represents a web-launch tool.
 *
 */
public class MxWebLaunchTool  extends MxTool
{
   //
   // DEBUG logging infrastructure.
   //
   private static final MxTracer DEBUG = new MxTracer(MxWebLaunchTool.class);
   /**
    * Kept beside DEBUG but never read in this class; tracing identifies the class through the
    * MxTracer built from the class object.
    */
   private static final String   TRACER_NAME = "MxWebLaunchTool";

   /**
    * validate() rejects any tool whose type differs from this value, so both constructors set it;
    * a caller that later changes the type makes the tool invalid.
    */
   public static final String  TOOL_TYPE = "WEB";
   
   /**
    * Attribute names written out when the tool is persisted. Each name matches a get/set pair
    * below, so renaming a property means renaming its entry here too.
    */
   private static final String[] PERSISTENT_ATTRIBUTES =
   {
       "MainURL",
       "SmallURL",
       "CurrentURL",
       "StatusURL",
       "TargetFormat",
   };
   
   /**
    * Changing this value breaks deserialization of tools already serialized with it.
    */
   static final long serialVersionUID = -6187947614893373144L;
   
   // This is the name of the category for this object.
   private static final String CATEGORY_NAME = "hpmxWebLaunchTool";
   
   /**
    * Upper bounds checked by validate(); a null value is never checked against them, and the
    * target format may be far longer than any of the URLs.
    */
   public static final int MAX_TARGET_FORMAT_LENGTH = 32767;
   public static final int MAX_MAIN_URL_LENGTH = 256;

   public static final int MAX_SMALL_URL_LENGTH = 256;

   public static final int MAX_CURRENT_URL_LENGTH = 256;

   public static final int MAX_STATUS_URL_LENGTH = 256;
   
   private String myMainURL = null;
   private String mySmallURL = null;
   private String myCurrentURL = null;
   private String myStatusURL = null;
   private String myTargetFormat = null;

   /**
    * Constructor.
    */
   public MxWebLaunchTool()
   {
      // The no-argument form leaves name and owner null, for instances whose state is filled in by
      // setters afterwards.
      super(null,null);
      setToolType(TOOL_TYPE);
   }

   /**
    * Constructor.
    *
    * @param toolName             The name of this tool.
    * @param ownerID              The objectID of the parent.
    */
   public MxWebLaunchTool(MxToolName toolName, MxObjectID ownerID)
   {
      super(toolName,ownerID);
      setToolType(TOOL_TYPE);
   }

    /**
    * Set method for 'myMainURL'.
    *
    * @param mainURL  The big version of the URL for this tool.
    *
    */
   public void setMainURL(String mainURL)
   {
      myMainURL = mainURL;
   }

   /**
    * Get method for 'myMainURL'.
    *
    * @return String  The big version of the URL for this tool.
    */
   public String getMainURL()
   {
      return myMainURL;
   }

    /**
    * Set method for 'mySmallURL'.
    *
    * @param smallURL  The small version of the URL for this tool.
    *
    */
   public void setSmallURL(String smallURL)
   {
      mySmallURL = smallURL;
   }

   /**
    * Get method for 'mySmallURL'.
    *
    * @return String  The small version of the URL for this tool.
    */
   public String getSmallURL()
   {
      return mySmallURL;
   }

    /**
    * Set method for 'myCurrentURL'.
    *
    * @param currentURL  The present version of the URL for this tool.
    */
   public void setCurrentURL(String currentURL)
   {
      myCurrentURL = currentURL;
   }

   /**
    * Get method for 'myCurrentURL'.
    *
    * @return String  The present version of the URL for this tool.
    */
   public String getCurrentURL()
   {
      return myCurrentURL;
   }

    /**
    * Set method for 'myStatusURL'.
    *
    * @param statusURL  The status version of the URL for this tool.
    *
    */
   public void setStatusURL(String statusURL)
   {
      myStatusURL = statusURL;
   }

   /**
    * Get method for 'myStatusURL'.
    *
    * @return String  The status version of the URL for this tool.
    */
   public String getStatusURL()
   {
      return myStatusURL;
   }
   
   public void setTargetFormat(String targetFormat)
   {
      myTargetFormat = targetFormat;
   }
   
   
   public String getTargetFormat()
   {
      return myTargetFormat;
   }
   
   /**
    * Compares this object with the object passed in.
    *
    * Two MxWebLaunchTools are considered equivalent if their parent information
    * and their main, current, small and status URLs are the same.
    *
    * @param obj The MxObject object to compare with.
    *
    * @return True if they are equivalent, false otherwise.
    */
   @Override
   public boolean isEquivalent(MxObject obj)
   {
      final String METHOD_NAME = "isEquivalent(MxObject)";
      DEBUG.enter(METHOD_NAME);
      boolean results = false;

      // We must compare all our parent's information too.
      if (this == obj)
         return true;

      // An obj that is not an MxWebLaunchTool is not equivalent.
      if (!(obj instanceof MxWebLaunchTool))
      {
         DEBUG.exit(METHOD_NAME);
         return false;
      }
      MxWebLaunchTool tool = (MxWebLaunchTool)obj;

      // Each URL matches when both sides are null or both are equal strings; null never matches an
      // empty string. The target format is not compared, so tools that differ only in it count as
      // equivalent.
      if (super.isEquivalent(tool) &&
            ((null == myMainURL && null == tool.myMainURL) || 
               (null != myMainURL && null != tool.myMainURL && myMainURL.equals(tool.myMainURL))) &&
            ((null == myCurrentURL && null == tool.myCurrentURL) || 
               (null != myCurrentURL && null != tool.myCurrentURL && myCurrentURL.equals(tool.myCurrentURL))) &&
            ((null == mySmallURL && null == tool.mySmallURL) || 
               (null != mySmallURL && null != tool.mySmallURL && mySmallURL.equals(tool.mySmallURL))) &&
            ((null == myStatusURL && null == tool.myStatusURL) || 
                     (null != myStatusURL && null != tool.myStatusURL && myStatusURL.equals(tool.myStatusURL)))
         )
      results = true;

      DEBUG.exit(METHOD_NAME);
      return results;
   }

   /**
    * Returns a copy of this object.
    *
    * @return  A copy of this object.
    */
   @Override
   public Object clone()
   {
      final String METHOD_NAME = "clone()";
      DEBUG.enter(METHOD_NAME);
      MxWebLaunchTool copy;
      // A shallow copy is enough because every field here is an immutable String.
      copy = (MxWebLaunchTool)super.clone();
      // We don't have anything local to clone.
      DEBUG.exit(METHOD_NAME);
      return copy;
   }

   /**
    * Generates a string describing this MxTool.
    *
    * @return String
    */
   @Override
   public String toString()
   {
      final String METHOD_NAME = "toString()";
      DEBUG.enter(METHOD_NAME);

      final String nullString = "<null>";
      final String emptyString = "<empty>";

      // Each URL label follows the previous value directly with no separator, so the text reads as
      // one run after the parent's description.
      StringBuffer toolBuffer =  new StringBuffer(super.toString());
      
      toolBuffer.append("Main URL:\t");
      String temp = getMainURL();
      if (null == temp) toolBuffer.append(nullString);
      else if (0 == temp.length()) toolBuffer.append(emptyString);
      else toolBuffer.append(temp);
      
      // Exits the trace early; the final exit call below runs as well, so every call logs two
      // exits.
      DEBUG.exit(METHOD_NAME);
      
      toolBuffer.append("Small URL:\t");
      temp = getSmallURL();
      if (null == temp) toolBuffer.append(nullString);
      else if (0 == temp.length()) toolBuffer.append(emptyString);
      else toolBuffer.append(temp);
      
      toolBuffer.append("Current URL:\t");
      temp = getCurrentURL();
      if (null == temp) toolBuffer.append(nullString);
      else if (0 == temp.length()) toolBuffer.append(emptyString);
      else toolBuffer.append(temp);
      
      toolBuffer.append("Status URL:\t");
      temp = getStatusURL();
      if (null == temp) toolBuffer.append(nullString);
      else if (0 == temp.length()) toolBuffer.append(emptyString);
      else toolBuffer.append(temp);

      DEBUG.exit(METHOD_NAME);

      return toolBuffer.toString();
   } // toString()

   /**
    * Validates the object definition.
    *
    * @throws MxInvalidToolException Thrown if the object is invalid.
    */
   @Override
   public void validate()
      throws MxInvalidToolException
   {
      final String METHOD_NAME = "validate()";
      DEBUG.enter(METHOD_NAME);

      super.validate();

      // The type check runs after the parent checks and before any URL check, so a tool of the
      // wrong type fails here first whatever its URLs hold.
      if (null == getToolType() || (!getToolType().equals(TOOL_TYPE)))
      {
         MxInvalidToolException e =
            new MxInvalidToolException(0);
         DEBUG.exception(e);
         DEBUG.exit(METHOD_NAME);
         throw e;
      }
      
      //
      // Check that a URL is provided.
      //
      if (null == myMainURL || 0 == myMainURL.length())
      {
         MxInvalidToolException e =
            new MxInvalidToolException(0);
         DEBUG.exception(e);
         DEBUG.exit(METHOD_NAME);
         throw e;
      }
      
      String toolName = getNameString();

      //
      // Validate MainURL.
      // 
      if ( myMainURL != null && myMainURL.length() > MAX_MAIN_URL_LENGTH )
      {
         // The third argument marks which field failed: 0 main, 1 current, 2 small, 3 status, 4
         // target format. These throws skip the DEBUG exception and exit calls that the checks
         // above make.
         throw new MxInvalidToolException(13, 
                  toolName,
                  0,  //Main url.
                  MAX_MAIN_URL_LENGTH );
      }
      
      //
      // Validate SmallURL.
      // 
      if ( mySmallURL != null && mySmallURL.length() > MAX_SMALL_URL_LENGTH )
      {
         throw new MxInvalidToolException(13, 
                  toolName,
                  2,  //Small url.
                  MAX_SMALL_URL_LENGTH );
      }

      //
      // Validate statusURL.
      // 
      if ( myStatusURL != null && myStatusURL.length() > MAX_STATUS_URL_LENGTH )
      {
         throw new MxInvalidToolException(13, 
                  toolName,
                  3,  //Status url.
                  MAX_STATUS_URL_LENGTH );
      }

      //
      // Validate currentURL.
      // 
      if ( myCurrentURL != null && myCurrentURL.length() > MAX_CURRENT_URL_LENGTH )
      {
         throw new MxInvalidToolException( 13, 
                  toolName,
                  1,  //current url.
                  MAX_CURRENT_URL_LENGTH );
      }
      
      //
      // Validate the targetFormat
      //
      if ( myTargetFormat != null && myTargetFormat.length() > MAX_TARGET_FORMAT_LENGTH)
      {
         throw new MxInvalidToolException(13, 
                  toolName,
                  4,  //target format
                  MAX_TARGET_FORMAT_LENGTH);         
      }

      DEBUG.exit(METHOD_NAME);
   
   }

   /**
    * Returns an array of Strings containing the names of attributes
    * that should be persisted for this MxObject.
    *
    * @return The array of attribute names.
    */
   @Override
   public String [] getPersistentAttrs()
   {
      // Returns the shared array itself, so a caller that writes into it changes the list for
      // every instance.
      return PERSISTENT_ATTRIBUTES;
   }

   /**
    * Returns the name of this object category.
    *
    * @return The object category name.
    */
   @Override
   public String getCategoryName()
   {
      return CATEGORY_NAME;
   }   

}
