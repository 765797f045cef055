package com.hp.mx.portal.applet.querywizard.criteria;

 /**
  * Text data model for simple comparison. DOES NOT allow range. With that said,
  * BE SURE:
  * <UL>
  * <LI>to SUPPRESS THE CHECK RANGE function BY utilizing the BaseClass's hasMode()
  * function
  * </LI>
  * <LI>to reimplement isRangeValid() IF your subclass uses it!</LI>
  * </UL>
  *
  */
 public class ComparisonDataModel extends BaseComparisonDataModel {
     //  serial version needs to be updated whenever this class is modified.
     static final long serialVersionUID = -5188982552381028739L;

     protected static final String    CONTAINS_STRING = "Name containing ";
     protected static final String    STARTS_STRING = "Name starting with ";
     protected static final String    ENDS_STRING = "Name ending with ";
     protected static final String    EQUALS_STRING = "Name equals ";

     protected static final int       NAME_MAX_LENGTH = 255;   // longest name allowed.

     public String srInputText;

     public ComparisonDataModel(String inputString, int dataMode) {
         // The input string is trimmed before storing, so a null input throws here. setInputField
         // stores values untrimmed.
         srInputText = inputString.trim();
         setSelectedDataMode(dataMode);
     }

     public boolean getIsParent() {
         return false;
     }

     /**
      * Override toString to print stuff useful for debugging.
      * @return The class as a string.
      */
     @Override
     public String toString() {
         // Returns null for any mode other than 2, 4, 6 or 8.
         String      ts = null;

         // modes: 2 contains, 4 starts with, 6 ends with, 8 equals
         if (getSelectedDataMode() == 2) {
             ts = new String(CONTAINS_STRING + srInputText);
         }
         else if (getSelectedDataMode() == 4) {
             ts = new String(STARTS_STRING + srInputText);
         }
         else if (getSelectedDataMode() == 6) {
             ts = new String(ENDS_STRING + srInputText);
         }
         else if (getSelectedDataMode() == 8) {
             ts = new String(EQUALS_STRING + srInputText);
         }

         return ts;
     }

     /**
      * toString for a single value object simply returns the value string
      * @return the value as a string
      */

     public String getValueString() {
         return srInputText;
     }

     public void setInputField(String d) {
         // A null value is ignored, which keeps srInputText non-null for verifyDeviceName.
         if (d != null) {
             this.srInputText = d;
         }
     }

     public String getInputField() {
         return srInputText;
     }

     /**
      *   Returns DB-formatted input text.
      */
     public String getDBInputText() {
         return new String(srInputText);
     }


     /**
      * Checks if the input field holds a valid name.
      *
      * @return int INPUT_OK or an error code
      */
     public int isInputOK() {
         return verifyDeviceName(getInputField());
     }

     /**
      * Checks if a valid device name has been entered into the fields
      *
      * @param deviceInput
      *            device name or key entered in the device name/key text fields
      * @return int INPUT_OK, INPUT_INVALID for a bad character, or
      *            RANGE_INVALID for a bad length
      */
     protected int verifyDeviceName(String deviceInput) {
         Character hyphen = new Character('-');
         Character tilde = new Character('~');
         Character underscore = new Character('_');
         Character period = new Character('.');
         Character apostrophe = new Character('\'');
         Character blank = new Character(' ');
         int j = deviceInput.length();
         char input_ch;
         Character device_ch;

         // An empty name or one longer than 255 characters reports RANGE_INVALID, not
         // INPUT_INVALID. For example, 256 characters fails here.
         if ((j == 0) || (j > NAME_MAX_LENGTH)) // name length is invalid
         {
             return RANGE_INVALID;
         }

         for (int i = 0; i < j; i++) {
             input_ch = deviceInput.charAt(i);
             device_ch = new Character(input_ch);
             // Character.isLetterOrDigit accepts Unicode letters and digits, not only ASCII.
             if (Character.isLetterOrDigit(input_ch))   // alphanumeric
                 continue;
             if ((device_ch.compareTo(hyphen) == 0) // hyphen
                     || (device_ch.compareTo(tilde) == 0)   // tilde
                     || (device_ch.compareTo(underscore) == 0)  // underscore
                     || (device_ch.compareTo(apostrophe) == 0)  // apostrophe
                     || (device_ch.compareTo(blank) == 0)   // space
                     || (device_ch.compareTo(period) == 0)) // period
                 continue;
             else {
                 // invalid character found
                 return INPUT_INVALID;
             }
         }

         return INPUT_OK;
     }

 }
