/*
 * Carries one ASN number, its ASN type and its value as strings between the collector classes,
 * with a clone that gives the copy its own String instances.
 */
package com.hp.clustermonitor.datacolector;

/**
 * this is a class for data exchange and encapsulation
 */
public class DcValue implements Cloneable
	{
		private String asnNumber;
		private String asnType;
		private String value;

		public DcValue(String asnNumber,String asnType,String value)
		{
			this.asnNumber = asnNumber;
			this.asnType   = asnType;
			this.value     = value;
		}
		
		/**
		 * Leaves type and value null until the setters fill them.
		 */
		public DcValue(String asnNumber)
		{
			this.asnNumber = asnNumber;
		}

		public Object clone()
		{
			DcValue o = null;
			try
			{
				o = (DcValue)super.clone();
			}
			catch(CloneNotSupportedException e)
			{
				e.printStackTrace();
			}

			//current class has reference
			if (o.asnNumber != null) o.asnNumber = new String(asnNumber);
			if (o.asnType != null) o.asnType = new String(asnType);
			if (o.value!=null) o.value = new String(value);
			return o;
		}
		public String getAsnNumber()
		{return asnNumber;}

		public String getAsnType()
		{return asnType;}
		public void setAsnType(String type)
		{this.asnType=type;}

		public String getValue()
		{return value;}
		public void setValue(String value)
		{this.value = value;}

		/**
		 * Produces three labelled lines, one per field, each ending in a newline.
		 */
		public String toString()
		{
			String ret = "AsnNumber = "+this.asnNumber+'\n';
			ret += "DataType = "+this.asnType+'\n';
			ret += "Value =" + this.value+'\n';
			return ret;
		}

	}
