package com.hp.mx.utilities;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats byte counts with binary units (1 KB = 1024 bytes) using a NumberFormat.
 */
public class ByteFormatter {

		
		/** Default format used by ByteFormatter */
		public static final NumberFormat DEFAULT_FORMAT =
		    NumberFormat.getInstance(Locale.getDefault());

        /** Constant for default max fraction digits */
        private static final int DEFAULT_MAX_FRACTION_DIGITS = 2;

		/** Default formatter */
		protected NumberFormat nf = DEFAULT_FORMAT;
		
        /** Default max fraction digits */
        protected int defMaxFractionDigits = DEFAULT_MAX_FRACTION_DIGITS;
		
		protected Locale locale = null;

		/**
		 * Constructor uses default locale
		 */
        public ByteFormatter() {
			this.init(Locale.getDefault());
    }

        /** 
         * Constructor uses max fraction digits
         *
         * @param maxFractionDigits Max fraction digits
         */
        public ByteFormatter(int maxFractionDigits) {
            defMaxFractionDigits = maxFractionDigits;
			this.init(Locale.getDefault());
		}

		/**
		 * Constructor takes a Locale and creates a Format based on 
		 * the locale value
		 */	
		public ByteFormatter(Locale locale) {
			nf = NumberFormat.getInstance(locale);
			this.init(locale);
		}
		
		/** Initialization method to set the locale
		*
		* @param locale
		*/
		private void init(Locale locale) {
			this.locale = locale;
		}
		
		
		/**
		 * returns the formatter for this byteformatter
		 */
		public NumberFormat getFormat() {
			return this.nf;
		}
				
        /**
        * Converts a specified amount of bytes
        * @param bytes the number of bytes you want to convert
        * @return a string with the conversion using the default 
        * max fraction digits
        */
        public String format(long bytes){
        return format(bytes, defMaxFractionDigits);
		}  
		        
        /**
        * Converts a specified amount of bytes
        * @param bytes the number of bytes you want to convert
        * @param maxFractionDigits the number of digits you want past 
        * the decimal point.
        * @return a string with the conversion
        */
        public String format(long bytes, int maxFractionDigits){
        	double value = bytes;
			// Changes the formatter for later calls as well, not just this one.
			nf.setMaximumFractionDigits( maxFractionDigits );
		    return convert(value);
        }

		/**
		 * when called selects the largest factor that the value is 
		 * bigger then. 
		 * returns the string in the formate of value,(measurement of bytes)
		 * example           3333 would get KB selected
		 * 		   	      111111 would get KB selected
		 * 				33000000 would get MB selected
		 */
		private String convert(double value){
		 //PB
		 String byteString;
		 // Values below 1024 bytes are shown in Bytes.
		 if (value >= Math.pow(2,50)){
			value = value / Math.pow(1024, 5); 
			byteString = nf.format(value);
			byteString = byteString.concat(" PB");
		 //TB
		 } else if (value >= Math.pow(2,40)){
			value = value / Math.pow(1024, 4); 
			byteString = nf.format(value);
			// Rounding can show the next unit's worth: 1,099,511,000,000 bytes divided by 1024^3
			// is about 1023.999 GB, which prints as "1,024" with 2 digits and is shown as "1 TB"
			// instead.
			if(byteString.equals(nf.format(1024))){
				byteString = "1 PB";
			} else {
				byteString = byteString.concat(" TB");
			}
		 //GB
		 } else if (value >= Math.pow(2,30)){
			value = value / Math.pow(1024, 3); 
			byteString = nf.format(value);
			if(byteString.equals(nf.format(1024))){
				byteString = "1 TB";
			} else {
				byteString = byteString.concat(" GB");
			}
		//MB
		 } else if (value >= Math.pow(2,20)){
			value = value / Math.pow(1024, 2); 
			byteString = nf.format(value);
			if(byteString.equals(nf.format(1024))){
				byteString = "1 GB";
			} else {
				byteString = byteString.concat(" MB");
			}
		 //KB
		 } else if (value >= Math.pow(2,10)){
			value = value / Math.pow(1024, 1); 
			byteString = nf.format(value);
			if(byteString.equals(nf.format(1024))){
				byteString = "1 MB";
			} else {
				byteString = byteString.concat(" KB");
			} 
		 //B
		} else {
			byteString = nf.format(value);
			// A value below 1024 only prints as "1,024" if the formatter rounds it up, as with
			// 1023.6 and 0 fraction digits, which gives "1 KB".
			if(byteString.equals(nf.format(1024))){
				byteString = "1 KB";
			} else {
				byteString = byteString.concat(" Bytes");
			}
		}
		return byteString;
		}		

	}
