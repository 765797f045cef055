package com.hp.mx.utilities.xml;

import com.hp.mx.core.taskmanager.TimeFilter;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Calendar;
import java.util.TimeZone;

import org.jdom.Element;

/**
 * Binds the "timefilter" child of a Scheduled Task XML element to a TimeFilter. It reads only and
 * never writes: createObjectElement yields no element.
 */
public class MxXMLTaskTimeFilterBinder extends MxXMLObjectBinder
{
   // tracer
   private static final String        TRACER_NAME =
      "MxXMLTaskTimeFilterBinder";
   private static final MxTracer DEBUG = new MxTracer(MxXMLTaskTimeFilterBinder.class);

   // definitions to build XML tag format.
   final static String  DTD_FILE_NAME = "tasklist.dtd";
   final static String  ROOT_ELEMENT_TAG = "task-list";
   final static String  TASK_ELEMENT_NAME = "task";
   final static String  ATTRIBUTE_NAME = "name";
   final static String  ELEMENT_TIMEFILTER = "timefilter";

   // current user name
   protected String    sCurrentUserName = "";

   // provide a prefix to all new time filter names to avoid a match
   // with predefined names like Backup or All time.
   public static final String NEW_TIME_FILT_PREFIX = "x1x";

   /**
    * This class knows how to convert XML data of a Scheduled Task into a
    * TimeFilter instance. This is, of course, dependent on the XML
    * representation used by the ScheduledTask object. There is no
    * guarantee any other format will be recognized.
    * The Scheduled Task XML format is defined in the DTD file "tasklist.dtd".
    */
   public MxXMLTaskTimeFilterBinder()
   {
      super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);
      // The no-argument constructor stores a fixed user name. Use the other constructor to pass in
      // a real one.
      sCurrentUserName = "mxadmin";
   }

   public MxXMLTaskTimeFilterBinder(String CurrentUserName)
   {
      super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);
      sCurrentUserName = CurrentUserName;
   }

   //###########################################################################
   //	PROTECTED  METHODS
   //###########################################################################

   /**
    * Creates a JDOM object representing this object from the supplied instance.
    * Here, nothing is done since we expect this XML data extracted from other
    * users scheduled tasks, but we can never create a Task Filter from there!
    */
   protected Element createObjectElement(Object object)
   {
      //All other attributes related to ScheduledTask object are ignored,
      // meaning I dont check for them.
      final String METHOD_NAME = "createObjectElement(Object)";
      // This binder reads only, so marshalling gives null. Callers must not expect an element
      // back.
      DEBUG.enter("createObjectElement(Object)");
      DEBUG.exit("createObjectElement(Object)");
      return null;
   }


   /**
    * This is where the magic is made.
    * 
    * Transform an XML element returned from the Platform Scheduled Task Manager
    * service to a corresponding Time Filter objects in serverlogic world. We just
    * need to look for the <timefilter name=xyz> elemement, then parse all the day
    * of the week elements <mon>, etc if any, for specific hours to build the
    * 'time filter bit mask', one for each of sevend day of weeks of course.
    * 
    * To do this, we leverage the 'setTimeMaskForDayOfWeek() method' if the
    * TimeFilter object.
    * 
    * The class invoking this method extracts the Scheduled Task XML data and
    * create this unique time filter that, based on daily information, looks like
    * an obtained time filter by using this method, or a pre-deifined one in
    * Marimba (Backup Hours or All Days).
    *
    * NOTE: I guess we can supposed that this timer filter will not be more than
    * one week long.
    *
    * NOTE ABOUT MINUTES: the timefilter mask algorithm takes hours, like 21 for
    * 9PM, for granularity. The minutes are not significatns.
    *
    */
   protected Object unmarshalObject(Element objectElement) throws MxException
   {
      // Method variable
      final String METHOD_NAME = "unmarshalObject(Element)";
      DEBUG.enter("unmarshalObject(Element)");

      // Method work variables
      DEBUG.log("Converting a Scheduled Task in XML format to TimeFilter object...");
      // Stays null unless a "timefilter" element with a "name" attribute is found. In that case
      // the method returns null and not an empty filter.
      TimeFilter oTimeFilter = null;
      String     sTimeFilterName = "";
      String     sTimeFilterMon = "";
      String     sTimeFilterTue = "";
      String     sTimeFilterWed = "";
      String     sTimeFilterThu = "";
      String     sTimeFilterFri = "";
      String     sTimeFilterSat = "";
      String     sTimeFilterSun = "";
      int        iHoursMask = 0;
      boolean bTimeFilterDataFound = false;

      // use the local vm timezone
      TimeZone tz = TimeZone.getDefault();

      // get the element containing the time filter information
      // for all seven day of weeks...
      //
      // if not found in XML code for this Scheduled Task element,
      // returns null, meaning no time filter specified, so we won't
      // construct one!
      DEBUG.log("Checking if a time filter specified in XML: ");
      // Only the first "timefilter" child is read; any others are ignored.
      Element elementTimeFilter = objectElement.getChild(ELEMENT_TIMEFILTER);
      if (elementTimeFilter != null)
      {
         // Find the time filter name.
         sTimeFilterName = elementTimeFilter.getAttributeValue(ATTRIBUTE_NAME);
         // A filter element without a name yields no TimeFilter at all, even if it has day data.
         if (sTimeFilterName != null)
         {
            // Create a TimeFilter object as destination for the XML data
            oTimeFilter = new TimeFilter();
            DEBUG.log("Extracted Time Filter Name: " + sTimeFilterName);
            oTimeFilter.setName(sTimeFilterName);

            // Get monday stuffs if exists.
            Element elementTimeFilterMon = elementTimeFilter.getChild("mon");
            // An absent day element leaves that day as the TimeFilter constructor set it. An empty
            // day element sets that day's mask to 0. The same three-way handling repeats for every
            // day below.
            if (elementTimeFilterMon != null)
            {
               // get the hours string for this day, if not empty, convert it to
               // a bit-mask
               sTimeFilterMon = elementTimeFilterMon.getText();
               // Empty text clears the day but does not set bTimeFilterDataFound. A filter whose
               // days are all empty keeps its plain name.
               if (sTimeFilterMon.length() > 0)
               {
                  DEBUG.log("Extracted Time Filter Data for Monday: " + sTimeFilterMon);
                  // Set before parsing, so a day whose string fails to parse still counts as data
                  // found. It still causes the name to be prefixed.
                  bTimeFilterDataFound = true;
                  iHoursMask = convertHoursStringToHoursBitMask(sTimeFilterMon);
                  // -1 is never a valid mask, since valid masks use only bits 0 to 23. A bad
                  // string clears the day rather than aborting the whole filter.
                  if(iHoursMask == -1)
                  {
                     DEBUG.log("Error from convertHoursStringToHoursBitMask() on: "+sTimeFilterMon);
                     oTimeFilter.setTimeMaskForDayOfWeek(Calendar.MONDAY, 0, tz);
                  }
                  else
                  {
                     DEBUG.log("Setting MONDAY time filter (string= \"" + sTimeFilterMon + "\") (Mask value="+iHoursMask+")");
                     oTimeFilter.setTimeMaskForDayOfWeek(Calendar.MONDAY, iHoursMask, tz);
                  }
               }
               else
               {
                  DEBUG.log("Extracted Time Filter Data for Monday: (none specified)");
                  oTimeFilter.setTimeMaskForDayOfWeek(Calendar.MONDAY, 0, tz);
               }
            }

            // Get Tuesday stuffs if exists.
            Element elementTimeFilterTue = elementTimeFilter.getChild("tue");
            if (elementTimeFilterTue != null)
            {
               // get the hours string this day, if not empty, convert it to
               // a bit-mask
               sTimeFilterTue = elementTimeFilterTue.getText();
               if (sTimeFilterTue.length() > 0)
               {
                  DEBUG.log("Extracted Time Filter Data for Tuesday: " + sTimeFilterTue);
                  bTimeFilterDataFound = true;
                  iHoursMask = convertHoursStringToHoursBitMask(sTimeFilterTue);
                  if(iHoursMask == -1)
                  {
                     DEBUG.log("Error from convertHoursStringToHoursBitMask() on: "+sTimeFilterTue);
                     oTimeFilter.setTimeMaskForDayOfWeek(Calendar.TUESDAY, 0, tz);
                  }
                  else
                  {
                     DEBUG.log("Setting TUESDAY time filter (string= \"" + sTimeFilterTue + "\") (Mask value="+iHoursMask+")");
                     oTimeFilter.setTimeMaskForDayOfWeek(Calendar.TUESDAY, iHoursMask, tz);
                  }
               }
               else
               {
                  DEBUG.log("Extracted Time Filter Data for Tuesday: (none specified)");
                  oTimeFilter.setTimeMaskForDayOfWeek(Calendar.TUESDAY, 0, tz);
               }
            }

            // Get Wednesday stuffs if exists.
            Element elementTimeFilterWed = elementTimeFilter.getChild("wed");
            if (elementTimeFilterWed != null)
            {
               // get the hours string this day, if not empty, convert it to
               // a bit-mask
               sTimeFilterWed = elementTimeFilterWed.getText();
               if (sTimeFilterWed.length() > 0)
               {
                  DEBUG.log("Extracted Time Filter Data for Wednesday: " + sTimeFilterWed);
                  bTimeFilterDataFound = true;
                  iHoursMask = convertHoursStringToHoursBitMask(sTimeFilterWed);
                  if(iHoursMask == -1)
                  {
                     DEBUG.log("Error from convertHoursStringToHoursBitMask() on: "+sTimeFilterWed);
                     oTimeFilter.setTimeMaskForDayOfWeek(Calendar.WEDNESDAY, 0, tz);
                  }
                  else
                  {
                     DEBUG.log("Setting WEDNESDAY time filter (string= \"" + sTimeFilterWed + "\") (Mask value="+iHoursMask+")");
                     oTimeFilter.setTimeMaskForDayOfWeek(Calendar.WEDNESDAY, iHoursMask, tz);
                  }
               }
               else
               {
                  DEBUG.log("Extracted Time Filter Data for Wedday: (none specified)");
                  oTimeFilter.setTimeMaskForDayOfWeek(Calendar.WEDNESDAY, 0, tz);
               }
            }

            // Get Thursday stuffs if exists.
            Element elementTimeFilterThu = elementTimeFilter.getChild("thu");
            if (elementTimeFilterThu != null)
            {
               // get the hours string this day, if not empty, convert it to
               // a bit-mask
               sTimeFilterThu = elementTimeFilterThu.getText();
               if (sTimeFilterThu.length() > 0)
               {
                  DEBUG.log("Extracted Time Filter Data for Thursday: " + sTimeFilterThu);
                  bTimeFilterDataFound = true;
                  iHoursMask = convertHoursStringToHoursBitMask(sTimeFilterThu);
                  if(iHoursMask == -1)
                  {
                     DEBUG.log("Error from convertHoursStringToHoursBitMask() on: "+sTimeFilterThu);
                     oTimeFilter.setTimeMaskForDayOfWeek(Calendar.THURSDAY, 0, tz);
                  }
                  else
                  {
                     DEBUG.log("Setting THURSDAY time filter (string= \"" + sTimeFilterThu + "\") (Mask value="+iHoursMask+")");
                     oTimeFilter.setTimeMaskForDayOfWeek(Calendar.THURSDAY, iHoursMask, tz);
                  }
               }
               else
               {
                  DEBUG.log("Extracted Time Filter Data for Thursday: (none specified)");
                  oTimeFilter.setTimeMaskForDayOfWeek(Calendar.THURSDAY, 0, tz);
               }
            }

            // Get Friday stuffs if exists.
            Element elementTimeFilterFri = elementTimeFilter.getChild("fri");
            if (elementTimeFilterFri != null)
            {
               // get the hours string this day, if not empty, convert it to
               // a bit-mask
               sTimeFilterFri = elementTimeFilterFri.getText();
               if (sTimeFilterFri.length() > 0)
               {
                  DEBUG.log("Extracted Time Filter Data for Friday: " + sTimeFilterFri);
                  bTimeFilterDataFound = true;
                  iHoursMask = convertHoursStringToHoursBitMask(sTimeFilterFri);
                  if(iHoursMask == -1)
                  {
                    DEBUG.log("Error from convertHoursStringToHoursBitMask() on: "+sTimeFilterFri);
                    oTimeFilter.setTimeMaskForDayOfWeek(Calendar.FRIDAY, 0, tz);
                  }
                  else
                  { 
                    DEBUG.log("Setting FRIDAY time filter (string= \"" + sTimeFilterFri + "\") (Mask value="+iHoursMask+")");
                    oTimeFilter.setTimeMaskForDayOfWeek(Calendar.FRIDAY, iHoursMask, tz);
                  }
               }
               else
               {
                  DEBUG.log("Extracted Time Filter Data for Friday: (none specified)");
                  oTimeFilter.setTimeMaskForDayOfWeek(Calendar.FRIDAY, 0, tz);
               }
            }

            // Get Saturday stuffs if exists.
            Element elementTimeFilterSat = elementTimeFilter.getChild("sat");
            if (elementTimeFilterSat != null)
            {
               // get the hours string this day, if not empty, convert it to
               // a bit-mask
               sTimeFilterSat = elementTimeFilterSat.getText();
               if (sTimeFilterSat.length() > 0)
               {
                  DEBUG.log("Extracted Time Filter Data for Saturday: " + sTimeFilterSat);
                  bTimeFilterDataFound = true;
                  iHoursMask = convertHoursStringToHoursBitMask(sTimeFilterSat);
                  if(iHoursMask == -1)
                  {
                     DEBUG.log("Error from convertHoursStringToHoursBitMask() on: "+sTimeFilterSat);
                     oTimeFilter.setTimeMaskForDayOfWeek(Calendar.SATURDAY, 0, tz);
                  }
                  else
                  {
                     DEBUG.log("Setting SATURDAY time filter (string= \"" + sTimeFilterSat + "\") (Mask value="+iHoursMask+")");
                     oTimeFilter.setTimeMaskForDayOfWeek(Calendar.SATURDAY, iHoursMask, tz);
                  }
               }
               else
               {
                  DEBUG.log("Extracted Time Filter Data for Saturday: (none specified)");
                  oTimeFilter.setTimeMaskForDayOfWeek(Calendar.SATURDAY, 0, tz);
               }
            }

            // Get Sunday stuffs if exists.
            Element elementTimeFilterSun = elementTimeFilter.getChild("sun");
            if (elementTimeFilterSun != null)
            {
               // get the hours string this day, if not empty, convert it to
               // a bit-mask
               sTimeFilterSun = elementTimeFilterSun.getText();
               if (sTimeFilterSun.length() > 0)
               {
                  DEBUG.log("Extracted Time Filter Data for Sunday: " + sTimeFilterSun);
                  bTimeFilterDataFound = true;
                  iHoursMask = convertHoursStringToHoursBitMask(sTimeFilterSun);
                  if(iHoursMask == -1)
                  {
                     DEBUG.log("Error from convertHoursStringToHoursBitMask() on: "+sTimeFilterSun);
                     oTimeFilter.setTimeMaskForDayOfWeek(Calendar.SUNDAY, 0, tz);
                  }
                  else
                  {
                     DEBUG.log("Setting SUNDAY time filter (string= \"" + sTimeFilterSun + "\") (Mask value="+iHoursMask+")");
                     oTimeFilter.setTimeMaskForDayOfWeek(Calendar.SUNDAY, iHoursMask, tz);
                  }
               }
               else
               {
                  DEBUG.log("Extracted Time Filter Data for Sunday: (none specified)");
                  oTimeFilter.setTimeMaskForDayOfWeek(Calendar.SUNDAY, 0, tz);
               }
            }

            // if we did set at least one day of the week, we need to rename the time filter,
            // or else it just matches a pre-defined time filter like "All times" even if
            // all the day of the week do not have a 24 hours mask.
            if( bTimeFilterDataFound )
               oTimeFilter.setName(NEW_TIME_FILT_PREFIX+sTimeFilterName);
         }
      }

      // Every day mask was built against tz, the VM default zone. The same hours string can mean
      // different instants on hosts with different default zones.
      DEBUG.exit("unmarshalObject(Element)");
      return oTimeFilter;
   }


   /**
    * Static convenience method to build the hour mask as an int, given an hour
    * string following the Marimba hour-string format. Return -1
    * if un-successful, return a number representing the mask value otherwise.
    * If Bit b23 is set, hour 23 is used... 0th hour starts at bit b0!
    *  b23 b22 b21 b20 b19 b18 b17 b16 b15 b14 b13 b12 b11 b10 b9 b8 b7 b6 b5 b4 b3 b2 b1 b0
    *   0   0   0   0   0   0   0   0   0   0   0   0   0   0  0  0  0  0  0  0  0  0  0  1
    */
   static public int convertHoursStringToHoursBitMask(String HoursString)
   {
       // Counts parse failures instead of returning at once. The whole call still returns -1 at
       // the end if any token failed to parse. Range rule violations, by contrast, return -1
       // immediately.
       int iErrorCode = 0;
       int iHoursMask = 0;
       int iRangeNumMin = 0;
       int iRangeNumMax = 0;
       boolean bProcessNumber = false;
       boolean bNumberRange = false;
       // Only indexes 0 to 23 are filled. An hour outside that range never reaches a filled slot:
       // either a range check rejects it first, or a negative index throws and is caught as a
       // parse error.
       int [] hoursBitMaskArray = new int[30];
       Integer IntegerObject = new Integer(0);
       String tempString = new String();
       StringBuffer sBuffer1 = new StringBuffer();
       StringBuffer sBuffer2 = new StringBuffer();

       // a null or empty string is an error
       if (HoursString == null)
         return -1;
       else if (HoursString.length() == 0)
         return -1;

       // build an array of bitmask values power of 2, from 2^0 (index 0) to
       // 2^23 (index 23).
       hoursBitMaskArray[0] = 1;
       // hoursBitMaskArray[i] == 1 << i, so for example index 5 holds 32 and index 23 holds
       // 8388608.
       for(int i=1; i<24; i++)
       {
          hoursBitMaskArray[i] = hoursBitMaskArray[i-1] * 2;
       }

       // We parse the string character per character, and group characters
       // between commas.
       int HoursStringLength = HoursString.length();
       // Worked example: "1-3,5" sets bits 1 and 2 (range end is exclusive) plus bit 5, which is 2
       // + 4 + 32 = 38. "9-17" sets bits 9 to 16, which is 2^17 - 2^9 = 130560. "21" gives
       // 2097152.
       for (int ndx = 0; ndx < HoursStringLength;)
       {
          bNumberRange = false;
          // No trimming is done: a space makes Integer.parseInt fail, so " 5" or "1, 2" returns
          // -1.
          char nextChar = HoursString.charAt(ndx);
          
          // Process up to a comma (aka found a number)
          // if this is the last character of the string, there is no more
          // comma in this local string!
          if (nextChar == ',')
          {
             // The comma itself is not buffered. A leading or doubled comma hands an empty buffer
             // to parseInt, which throws, so the result is -1. A trailing comma is harmless,
             // because the token before it was already processed.
             bProcessNumber = true;
             ndx++;
          }
          else if(ndx == HoursStringLength - 1)
          {
             // The last character is appended before processing. Without this the final token
             // after the last comma would never be applied.
             sBuffer1.append(nextChar);
             bProcessNumber = true;
             ndx++;
          }
          else
          {
             sBuffer1.append(nextChar);
             ndx++;
          }
   
          // process the wrapping hours1-hours2, or this single hour
          if (bProcessNumber)
          {
             // check for wrapping hours ; 1 and 2 digits numbers for hours
             // are supported
             //
             // RULES:
             // o iRangeNumMin < iRangeNumMax
             // o no hour 24
             if (sBuffer1.length() > 1)
             {
               // at least 2 characters here so a range can only be one
               // of:
               // h-h
               // h-hh
               // hh-h
               // hh-hh
               if(sBuffer1.charAt(1) == '-')
                bNumberRange = true;
  
               // The dash may sit at index 1 or 2 only. A dash at index 0 (such as "-5") is
               // treated as a single signed number. Its negative index then throws inside the try
               // block and counts as an error.
               if(sBuffer1.length() > 2)
                 if(sBuffer1.charAt(2) == '-')
                   bNumberRange = true;

               // Only the four shapes h-h, h-hh, hh-h and hh-hh are accepted. Any other dashed
               // token, such as "1-234", returns -1.
               if (bNumberRange)
               {
                 // h-h
                 if (sBuffer1.length() == 3 && sBuffer1.charAt(1) == '-')
                 {
                   // extract left side number
                   tempString = sBuffer1.toString();
                   // sBuffer2 holds at most two characters while sBuffer1 has at least three here.
                   // Deleting up to sBuffer1.length() therefore always empties sBuffer2.
                   sBuffer2.delete(0, sBuffer1.length());
                   sBuffer2.append(tempString.charAt(0));
                   tempString = sBuffer2.toString();
                   try{iRangeNumMin = Integer.parseInt(tempString);}catch(Exception IntegerException){iErrorCode ++;}
                   
                   // extract right side number
                   tempString = sBuffer1.toString();
                   sBuffer2.delete(0, sBuffer1.length());
                   sBuffer2.append(tempString.charAt(2));
                   tempString = sBuffer2.toString();
                   try
                   {
                     // Only in the h-h and hh-h forms does an end of 0 mean midnight. For example, "5-0"
                     // sets bits 5 to 23. In h-hh and hh-hh forms, "00" parses to 0 and is
                     // rejected as less than the start.
                     iRangeNumMax = Integer.parseInt(tempString);
                     // a range ending at 0 runs up to midnight
                     if(iRangeNumMax == 0)
                       iRangeNumMax = 24;
                     else if(iRangeNumMax == 24 || iRangeNumMax == iRangeNumMin || iRangeNumMax < iRangeNumMin)
                       return -1;
                   }
                   catch(Exception IntegerException){iErrorCode ++;}
                 }

                 // h-hh
                 else if (sBuffer1.length() == 4 && sBuffer1.charAt(1) == '-')
                 {
                   // extract left side number
                   tempString = sBuffer1.toString();
                   sBuffer2.delete(0, sBuffer1.length());
                   sBuffer2.append(tempString.charAt(0));
                   tempString = sBuffer2.toString();
                   try{iRangeNumMin = Integer.parseInt(tempString);}catch(Exception IntegerException){iErrorCode ++;}

                   // extract right side number
                   tempString = sBuffer1.toString();
                   sBuffer2.delete(0, sBuffer1.length());
                   sBuffer2.append(tempString.charAt(2));
                   sBuffer2.append(tempString.charAt(3));
                   tempString = sBuffer2.toString();
                   try
                   {
                     // Two-digit ends are capped at 23, so a range written this way can never
                     // include hour 23. For example, "9-23" covers bits 9 to 22.
                     iRangeNumMax = Integer.parseInt(tempString);

                     // illegal or unsuported by Marimba?
                     if(iRangeNumMax >= 24)
                       return -1;
                     // An empty range (start == end) or a reversed range is rejected rather than
                     // wrapped past midnight.
                     if(iRangeNumMax == iRangeNumMin)
                       return -1;
                     if(iRangeNumMax < iRangeNumMin)
                       return -1;
                   }
                   catch(Exception IntegerException){iErrorCode ++;}
                 }

                 // hh-h
                 else if (sBuffer1.length() == 4 && sBuffer1.charAt(2) == '-')
                 {
                   // a one-digit end other than 0 (midnight) violates rule requiring
                   // iRangeNumMin < iRangeNumMax
                   if (sBuffer1.charAt(3) != '0')
                     return -1;
                   try
                   {
                     iRangeNumMin = Integer.parseInt(sBuffer1.substring(0, 2));
                     if (iRangeNumMin < 0 || iRangeNumMin >= 24)
                       return -1;
                   }
                   catch(Exception IntegerException){iErrorCode ++;}
                   // a range ending at 0 runs up to midnight
                   iRangeNumMax = 24;
                 }

                 // hh-hh
                 else if (sBuffer1.length() == 5 && sBuffer1.charAt(2) == '-')
                 {
                   // extract left side number
                   tempString = sBuffer1.toString();
                   sBuffer2.delete(0, sBuffer1.length());
                   sBuffer2.append(tempString.charAt(0));
                   sBuffer2.append(tempString.charAt(1));
                   tempString = sBuffer2.toString();
                   // The start value has no upper bound check of its own here. It is limited only
                   // because it must be less than an end of at most 23.
                   try{iRangeNumMin = Integer.parseInt(tempString);}catch(Exception IntegerException){iErrorCode ++;}

                   // extract right side number
                   tempString = sBuffer1.toString();
                   sBuffer2.delete(0, sBuffer1.length());
                   sBuffer2.append(tempString.charAt(3));
                   sBuffer2.append(tempString.charAt(4));
                   tempString = sBuffer2.toString();
                   try
                   {
                     iRangeNumMax = Integer.parseInt(tempString);

                     // illegal or unsuported by Marimba?
                     if(iRangeNumMax >= 24)
                       return -1;
                     if(iRangeNumMax == iRangeNumMin)
                       return -1;
                     if(iRangeNumMax < iRangeNumMin)
                       return -1;
                   }
                   catch(Exception IntegerException){iErrorCode ++;}
                 }

                 // wrong parsing? illegal? snap...
                 else
                 {
                   // unsupported range format
                   return -1;
                 }
               }
               
               // if we found a wrapping hours, process them here
               if (bNumberRange)
               {
                 // set one bit per hour from iRangeNumMin up to, not including, iRangeNumMax
                 for (int i = iRangeNumMin; i < iRangeNumMax; i++)
                  iHoursMask = iHoursMask | hoursBitMaskArray[i];
               }
             }
             
             // check and process for single hour string
             if (!bNumberRange)
             {
                // we can simply check if enough char extracted to build hour integer
                tempString = sBuffer1.toString();
                try
                {
                   // if hour number is 24 or over, error
                   iRangeNumMin = Integer.parseInt(tempString);
                   // A lone hour sets exactly one bit. Repeated hours, as in "3,3", simply set the
                   // same bit twice, with no error.
                   if (iRangeNumMin < 24)
                   {
                      // apply the bit mask formed up to this point of the scan
                      // NOT minute sensitive
                      iHoursMask = iHoursMask | hoursBitMaskArray[iRangeNumMin];
                   }
                   else
                   {
                      // A single hour of 24 or more rejects the whole string, even if earlier
                      // tokens were valid.
                      return -1;
                   }
                }
                catch(Exception IntegerException){iErrorCode ++;}
             }

             // reset all process flags and buffer for more loop scan
             bProcessNumber = false;
             // Clears the token buffer so the next comma-separated token starts empty.
             sBuffer1.delete(0, sBuffer1.length());
          }
       }

       // if a parsing exception occurred, an error happened with configuration string
       if(iErrorCode>0)
         iHoursMask = -1;

       // populate return value with our result
       return iHoursMask;
    }
}
