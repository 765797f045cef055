package com.hp.mx.core.toolboxmanager;

import com.hp.mx.core.objectmodel.MxLocalizedString;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Locale;

/**
 *  Contains knowledge that tools care about.
 *  <p/>
 *  @see com.hp.mx.core.objectmodel.MxObject
 */
public class MxToolBox extends MxObject
{

  // DEBUG
  private static final String TRACER_NAME = "MxToolBox";
  private static final MxTracer DEBUG = new MxTracer( MxToolBox.class );
  // end of DEBUG

  // Persistence
  private static final String CATEGORY_NAME = "hpmxToolBox";
  /**
   * Names of persisted properties, matched to PersistedDescription and IsEnabled accessors here;
   * stored objects depend on these exact strings.
   */
  private static final String[] PERSISTENT_ATTRIBUTES = {
    "PersistedName",
    "PersistedDescription",
    "IsEnabled"
  };
  /**
   * Changing this breaks reading toolboxes serialized with the current value.
   */
  static final long serialVersionUID = 5020570751449667078L;
  // end of Persistence

  private MxLocalizedString myDescription = new MxLocalizedString( "" );
  private boolean myIsEnabled = false;

  /**
   * The addition-failure message reports this value as the maximum number of toolboxes.
   */
  public static final int MAXIMUM_TOOLBOX_ID = 32;
  public static final String DEFAULT_MASTER_TOOLBOX_NAME = "All Tools";
  public static final String DEFAULT_MONITOR_TOOLBOX_NAME = "Monitor Tools";
  public static final int MAX_DESCRIPTION_LENGTH = 255;

  /**
   *  Default constructor that sets the toolbox's name to the undefined name and
   *  enables it.
   *  <p/>
   *  @see com.hp.mx.core.toolboxmanager.MxToolBoxName#getUndefinedName
   */
  public MxToolBox()
  {
    setName( MxToolBoxName.getUndefinedName() );
    setIsEnabled( true );
  } // end of MxToolBox()

  /**
   *  Constructor that sets the toolbox's name, description and enablement.
   */
  public MxToolBox( MxToolBoxName name, String description, boolean enablement )
    throws MxInvalidToolBoxDescriptionException
  {
    final String METHOD_NAME = "MxToolBox( MxToolBoxName, String, boolean )";
    DEBUG.enter( METHOD_NAME );
    setName( name );
    setDescription( description );
    setIsEnabled( enablement );
    DEBUG.exit( METHOD_NAME );
  } // end of MxToolBox( MxToolBoxName, String, boolean )

  /**
   *
   *  Sets the name of the object to be used as its ID.
   *
   *  @param  name  the name of the object.
   *
   */
  public void setName( String name )
    throws MxInvalidToolBoxNameException
  {
    setName( new MxToolBoxName( name ) );
  } // end of setName( String )

  /**
   *
   *  Sets the name of the object to be used as its ID.
   *
   *  @param  name  the name of the object.
   *
   */
  public void setName( MxToolBoxName name )
  {
    super.setObjectName( name );
  } // end of setName( MxToolBoxName )

  /**
   *  Sets the description of the tool box.
   *  <p/>
   *  Throws an <CODE>MxInvalidToolBoxDescriptionException</CODE> if the passed-in object
   *  is <CODE>null</CODE> or, once trimmed, longer than <CODE>MAX_DESCRIPTION_LENGTH</CODE>.
   *  <p/>
   *  @throws MxInvalidToolBoxDescriptionException  if <CODE>theDescription</CODE> is
   *                                                <CODE>null</CODE> or too long
   *  @see com.hp.mx.core.toolboxmanager.MxInvalidToolBoxDescriptionException
   */
  public void setDescription( String theDescription )
    throws MxInvalidToolBoxDescriptionException
  {
    if ( null == theDescription ) {
      MxInvalidToolBoxDescriptionException e = new MxInvalidToolBoxDescriptionException( "DESCRIPTION_NULL_MESSAGE" );
      DEBUG.exception( e );
      throw e;
    } // end of if ( (null == theDescription) )
    // The length limit applies after trimming, so a 300-character value with 60 spaces around it
    // is accepted as 240 characters and stored trimmed.
    theDescription = theDescription.trim();
    if ( (theDescription.length() > MxToolBox.MAX_DESCRIPTION_LENGTH) ) {
      MxInvalidToolBoxDescriptionException e =
        new MxInvalidToolBoxDescriptionException( "DESCRIPTION_TOO_LONG_MESSAGE",
                                                  String.valueOf( MxToolBox.MAX_DESCRIPTION_LENGTH ) );
      DEBUG.exception( e );
      throw e;
    } // end of if ( (theDescription.length() > MxToolBox.MAX_DESCRIPTION_LENGTH) )
    myDescription = new MxLocalizedString( theDescription );
  } // end of setDescription( String )

  /**
   *  Sets the enabled state of the toolbox.
   */
  public void setIsEnabled( boolean theEnablement )
  {
    myIsEnabled = theEnablement;
  } // end of setIsEnabled( boolean )

  /**
   *  Gets the name of this object.
   */
  public MxToolBoxName getName()
  {
    return (MxToolBoxName)super.getObjectName();
  } // end of getName()

  public String getNameString()
  {
    return super.getObjectName().toString();
  } // end of getNameString()

  /**
   *  Gets the localized description. For non-localized description, use <code>getPersistedDescription()</code>.
   */
  public String getDescription()
  {
    return myDescription.getLocalizedString();
  } // end of getDescription()

  /**
   *  Sets the description of the toolbox.
   *  <p/>
   *
   *  This will not do any validation it will just store the object
   *
   *  @param description The description to set on this toolbox.
   */
  public void setPersistedDescription( String description )
  {
    // Unlike setDescription, this takes null or over-long text as is, so stored values load back
    // unchanged.
    myDescription = new MxLocalizedString( description );
    DEBUG.log( "Visiting setPersistedDescription" );
  } // end of setPersistedDescription( String )


  /**
   *  Gets the persisted description of this toolbox.
   *  <p/>
   *  This will not do any localization
   *
   */
  public String getPersistedDescription()
  {
    return myDescription.getNonLocalizedString();
  } // end of getPersistedDescription()

  /**
   *  Gets the enabled state of the toolbox.
   */
  public boolean getIsEnabled()
  {
    return myIsEnabled;
  } // end of getIsEnabled()

  /**
   *  Gets a local version of the toolbox based on the passed-in <CODE>locale</CODE>.
   *  <p/>
   *  Returns this toolbox itself if its description is not localizable for the locale.
   *  <p/>
   *  @see java.util.Locale
   */
  public MxToolBox getLocalizedCopy( Locale locale )
  {
    if ( myDescription.isLocalizable( locale ) ) {
      // Clone gives the copy its own description object, so localizing it leaves this toolbox's
      // description unchanged.
      MxToolBox copy = (MxToolBox)clone();
      copy.myDescription.localize( locale );
      return copy;
    }
    return this;
  } // end of getLocalizedCopy( Locale )

  public boolean isEquivalent( MxObject obj )
  {
    final String METHOD_NAME = "isEquivalent(MxObject)";
    DEBUG.enter( METHOD_NAME );
    boolean results = false;
    if ( this == obj ) {
      results = true;
    } else {
      // Any object that is not a toolbox causes a ClassCastException, and a null argument a
      // NullPointerException; the description is not compared.
      MxToolBox toolBox = (MxToolBox)obj;
      MxToolBoxName toolBoxName = toolBox.getName();
      if ( super.getObjectName().equals( toolBoxName ) &&
           this.getGUID().equals( obj.getGUID() ) &&
           (myIsEnabled == toolBox.myIsEnabled) )
      {
        results = true;
      } // end of if ( same name, GUID and enablement )
    }
    DEBUG.exit( METHOD_NAME );
    return results;
  } // end of isEquivalent( MxObject )

  public Object clone()
  {
    final String METHOD_NAME = "clone()";
    DEBUG.enter( METHOD_NAME );
    MxToolBox copy = (MxToolBox)super.clone();
    // Without this, the clone would share the description object, and localizing the copy would
    // change the original too.
    copy.setPersistedDescription( this.getPersistedDescription() );
    DEBUG.exit( METHOD_NAME );
    return copy;
  } // end of clone()

  /**
   *  Gets a <CODE>String</CODE> representation of this object.
   *  <p/>
   *  @return The <CODE>String</CODE> representation of this object.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append( super.getObjectName().toString() );
    sb.append( ":" );
    sb.append( myIsEnabled );
    sb.append( ":" );
    sb.append( myDescription );
    sb.append( ":" );
    sb.append( this.getModifiedBy() );
    sb.append( ":" );
    sb.append( this.getModifiedTime() );
    return sb.toString();
  } // end of toString()

  /**
   *  Returns the version of the classes persistent state
   */
  public int getClassID()
  {
    // Raise this if the persisted attribute set changes.
    return 1;
  }

  /**
   * The key to use when storing this object.
   *
   */
  public String getClassIndexId()
  {
    return "MxToolBox";
  } // end of getClassIndexId()

  /**
   *  Gets the names of this object's persistent attributes.  These attributes are the
   *  ones used for storage and retrieval of this object.
   */
  public String[] getPersistentAttrs()
  {
    return PERSISTENT_ATTRIBUTES;
  } // end of getPersistentAttrs()

  public String getCategoryName()
  {
    return CATEGORY_NAME;
  } // end of getCategoryName()

} // end of class MxToolBox
