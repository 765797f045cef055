package com.hp.mx.core.toolmanager;

import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class represents a tool object identifier by encapsulating the
 * tool name portion of the identifier.
 *
 */
public class MxToolName extends MxObjectName {

  /**
   * The minimum length allowed for tool names.
   */
  public static final int MIN_TOOL_NAME_SIZE = 1;

  /**
   * The maximum length allowed for tool names.
   */
  public static final int MAX_TOOL_NAME_SIZE = 255;

  private static final String TRACER_NAME = "MxToolName";
  private static final MxTracer DEBUG = new MxTracer( MxToolName.class );
  
  static final long serialVersionUID = -8878192562286081114L;
  
  /**
  * Constructor creates a new instance of MxToolName with the parameters that 
  * are currently set in toolName.
  */
  public MxToolName(MxToolName toolName) {
    // Copy constructor; it skips validation because the source name was already validated.
    super( toolName );
  }


    /**
   * Constructor that creates a new <CODE>MxToolName</CODE> with the specified
   * name.
   *
   * @param newName the <CODE>String</CODE> name of the tool.
   * @throws MxInvalidToolNameException if the name parameter is invalid.
   */
   public MxToolName( String newName ) throws MxInvalidToolNameException {
    // The stored name is the trimmed form, so " Tool1 " and "Tool1" both become "Tool1".
    super( validate( newName ) );
  }




  /**
   * This method verifies that the name of the tool is valid.
   *
   * @param newName the <CODE>String</CODE> name of the tool.
   * @return the trimmed version of <CODE>newName</CODE> parameter.
   * @throws MxInvalidToolNameException if the name is
   *                                     invalid.
   */
  private static String validate( String newName )
      throws MxInvalidToolNameException {

    if ( null == newName ) {
      MxInvalidToolNameException e =
        new MxInvalidToolNameException( 0,
                                        newName );
      DEBUG.exception( e );
      throw e;
    }

    // Length limits apply after trimming, so a name of only spaces fails the minimum-length check.
    String trimmedName = newName.trim();

    if( trimmedName.length() < MIN_TOOL_NAME_SIZE ) {
      MxInvalidToolNameException e = new MxInvalidToolNameException( 1,
                                                             null, MIN_TOOL_NAME_SIZE );
      DEBUG.exception( e );
      throw e;
    } else if( trimmedName.length() > MAX_TOOL_NAME_SIZE ) {
      MxInvalidToolNameException e = new MxInvalidToolNameException( 2,
                                                                    trimmedName,
                                                                    MAX_TOOL_NAME_SIZE );
      DEBUG.exception( e );
      throw e;
    } else if( !Character.isLetter( trimmedName.charAt(0) ) ) {
      MxInvalidToolNameException e = new MxInvalidToolNameException
              ( 5, trimmedName );
      DEBUG.exception( e );
      throw e;
    }

    // After the first character, letters, digits, '-', '.', '(', ')', '_' and space characters are
    // allowed; anything else is rejected with code 4.
    for( int i = 0; i < trimmedName.length(); i++ ) {
      if( !( Character.isLetterOrDigit( trimmedName.charAt (i) ) || trimmedName.charAt( i ) == '-'
        || trimmedName.charAt( i ) == '.' || trimmedName.charAt( i ) == '(' || trimmedName.charAt( i ) == ')' 
        || trimmedName.charAt( i ) == '_' || Character.isSpaceChar( trimmedName.charAt( i ) ) ) ) {
        MxInvalidToolNameException e = new MxInvalidToolNameException
                  ( 4, trimmedName );
        DEBUG.exception( e );
        throw e;
      }
    }

    return trimmedName;
  }
}
