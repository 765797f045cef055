package com.hp.mx.portal.applet.querywizard.criteria.devicebyrackenclosure;

import com.hp.mx.portal.applet.querywizard.criteria.ComparisonDataModel;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class models a string comparison operation on rack and/or enclosure names.
 *
 */
public class ContainerComparisonDataModel extends ComparisonDataModel
{
    /** the string in the textfield, RHS */
    public String  srInputText;
    
    /**
     * The bundle is loaded in the default locale when the class loads, and every string constant
     * below is read from it, so a missing key fails class initialization.
     */
    protected static ResourceBundle 		rb = ResourceBundle.getBundle("com.hp.mx.portal.applet.querywizard.criteria.devicebyrackenclosure.DeviceByRackNameCompareFilter",
            Locale.getDefault());

    /** the String which corresponds to the RACK radio button */
    public static final String RACK_STRING = ContainerComparisonDataModel.rb.getString("RACK");
    
    /** the String which corresponds to the ENCLOSURE radio button */
    public static final String ENCL_STRING = ContainerComparisonDataModel.rb.getString("ENCLOSURE");
    
    /** the String which corresponds to the BOTH radio button */
    public static final String BOTH_STRING = ContainerComparisonDataModel.rb.getString("BOTH");

    /** the constant to signify we want to add the operator as '...name contains x...' */
    public static final String NEW_CONTAINING_STRING = ContainerComparisonDataModel.rb.getString("NAME_CONTAINS");

    /** the constant to signify we want to add the operator as '...name begins with x...' */
    public static final String NEW_STARTING_STRING = ContainerComparisonDataModel.rb.getString("NAME_STARTS");

    /** the constant to signify we want to add the operator as '...name ends with x...' */
    public static final String NEW_ENDING_STRING = ContainerComparisonDataModel.rb.getString("NAME_ENDS");

    /** the constant to signify we want to add the operator as '...name equals x...' */
    public static final String NEW_EQUALS_STRING = ContainerComparisonDataModel.rb.getString("NAME_EQUALS");
    
    /** the defined maximum length which can be searched for */
    public static final int NAME_MAX_LENGTH = 255;
    
    /** The selection for matching on the rack name only */
    public final static int RACK_OPTION = 19;
    
    /** The selection for matching on the enclosure name only */
    public final static int ENCL_OPTION = 20;

    /** The selection for matching on any of the rack/enclosure names */
    public final static int BOTH_OPTION = 21;

    /** The selection choice for matching against a cluster */
    public final static int CLUSTER_OPTION = 22;
    
    /**
     * Rack only is the default container mode until the constructor sets it.
     */
    private int containerMode = ContainerComparisonDataModel.RACK_OPTION;
    
    
    /**
     * Constructor for the comparison model.  This method signifies the choice of comparison type
     * to be used for name matching, for example comparison operation of startsWith.
     *
     * @param inputString    The string to be used in comparison
     * @param type          The operation to be used in comparison
     * @param containerType The kind of container whose name is matched
     */
    public ContainerComparisonDataModel(String inputString, int type, int containerType) 
   {
        super(inputString, type);
        // Throws if inputString is null. The text is trimmed here, but setInputField stores its
        // value as given.
        srInputText = inputString.trim();
        setSelectedDataMode(type);
        setSelectedContainerMode(containerType);
    }
    
    /**
     * @return  The string that corresponds to the ContainerComparisonDataModel instance
     */
    @Override
    public String toString() 
    {
        String ts = null;

        // Any container mode other than rack or enclosure, including the cluster option, is shown
        // with the "both" label.
        if (getSelectedContainerMode() == RACK_OPTION) {
            ts = RACK_STRING;
        } else if (getSelectedContainerMode() == ENCL_OPTION){
            ts = ENCL_STRING;
        } else {
            ts = BOTH_STRING;
        }
        
        ts += " ";

        // Modes 2, 4, 6 and 8 are contains, starts with, ends with and equals; any other mode
        // leaves only the container label and a trailing space.
        if (getSelectedDataMode() == 2) {
            ts += new String(NEW_CONTAINING_STRING + " " + srInputText);
        } else if (getSelectedDataMode() == 4) {
            ts += new String(NEW_STARTING_STRING + " " + srInputText);
        } else if (getSelectedDataMode() == 6) {
            ts += new String(NEW_ENDING_STRING + " " + srInputText);
        } else if (getSelectedDataMode() == 8) {
            ts += new String(NEW_EQUALS_STRING + " " + srInputText);
        }
        return ts;
    }

    private void setSelectedContainerMode(int containerType) {
		this.containerMode = containerType;
    }

    public int getSelectedContainerMode() {
        return this.containerMode;
    }

    /**
     * Set the inputfield value onto the instance.
     * @param d  the new input text; ignored if null
     */
    @Override
    public void setInputField(String d) {
        if ( d != null ) {
            srInputText =  d ;
        }
    }

    /**
      * Get the inputfield value from the instance.
      * @return the input text
      */
     @Override
     public String getInputField() {
         return srInputText;
     }

    /**
          * @return a copy of the input text for the DB
          */
         @Override
         public String getDBInputText() 
         {
             // Returns a new String with the same characters; it throws if srInputText is null.
             return new String(srInputText);
         }
  
}
