package com.hp.mx.core.repository;

import com.hp.mx.utilities.simenum.MxBasicEnum;

public class MxConfigOperator_t extends MxBasicEnum
{

  /*///////////////////////////////////////////////////////////////////////

            CONSTANTS

    ///////////////////////////////////////////////////////////////////////*/

  private static final String CLASS_NAME 
    = "com.hp.mx.core.repository.MxConfigOperator_t";

  private static Class ourClass;  

  // We have to do this statically since we get the ordinals for all the
  // operators and store them in a static array.
  static 
  {
    try 
    {
      // The class must be loaded and its ordinal map created before any of the static instances
      // below are constructed; this block sits above them so it runs first.
      ourClass = Class.forName(CLASS_NAME);
      MxBasicEnum.createOrdinalMap(ourClass);
    }
    /* If the map creator fails, it's not the user's fault. And
     * this means that the static OPERATOR_XXX initializations will fail.
     *
     */
    catch ( ClassNotFoundException cnf )
    {
      // this should never happen
      assert false;
    }
  }

  /**
   * Each instance gets the next ordinal in declaration order, so OPERATOR_CONFIG is 0 and
   * OPERATOR_UNSETUP is 5. Reordering or inserting here changes the values getByValue maps to.
   */
  public static final MxConfigOperator_t OPERATOR_CONFIG 
      = new MxConfigOperator_t("conf");
  public static final MxConfigOperator_t OPERATOR_SETUP 
      = new MxConfigOperator_t("setup");
  public static final MxConfigOperator_t OPERATOR_UPDATE 
      = new MxConfigOperator_t("update");
  public static final MxConfigOperator_t OPERATOR_UPDATE_VIEW 
      = new MxConfigOperator_t("update_view");
  public static final MxConfigOperator_t OPERATOR_UNCONFIG 
      = new MxConfigOperator_t("unco");
  public static final MxConfigOperator_t OPERATOR_UNSETUP 
      = new MxConfigOperator_t("unset");

  /**
   *  Get a MxConfigOperator_t instance by it's integer value
   *
   *  @param i the integer value of the MxConfigOperator_t instance
   *         which is equivalent to it's ordinal value.
   *
   *  @return the MxConfigOperator_t instance requested.
   */
  public static MxConfigOperator_t getByValue(int i) 
  {
    // Relies on ourClass having been set by the static block; an ordinal outside the declared
    // range is handled by MxBasicEnum.
    return (MxConfigOperator_t) MxBasicEnum.getByClassAndOrdinal(ourClass, i);
  }

  /**
   *  Private constructor called by this class only.
   *
   *  @param oper String name of the enum. MUST match it's static reference.
   */
  private MxConfigOperator_t(String oper) 
  {
    super(oper);
  }
}
