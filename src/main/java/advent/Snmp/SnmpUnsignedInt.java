package advent.Snmp;

import java.io.ByteArrayInputStream;

public class SnmpUnsignedInt 
	extends SnmpVar 
{ 
		protected long value=0;
		protected byte[] byteValue;

		/**
		 * Type 65 is the tag this class uses for the value.
		 */
		public SnmpUnsignedInt(long val) 
			{ value=val; Type=65;}

		public Object toValue() {return new Long(value);}
		public long longValue() {return value;}
		public String toString() { return Long.toString(value);}
		public String toTagString() { return new String("UNSIGNED: "+Long.toString(value));}
		public byte[] toBytes() {return byteValue;}

		byte[] encode() { return null; }

		byte[] encodeType(byte type)
		{
			int intsize,siz;
			long val;
			int mask;
			boolean add_null_byte=false;
			intsize=4;
			siz=intsize;
			val=value;
			/* mask off to the size needed */

			mask=255 << ((intsize-1) * 8);
			// When bit 31 is set, a zero byte is prepended so that the value still reads as
			// unsigned; for example 0x80000000 is written as 00 80 00 00 00.
			if(((((int)val & mask) >> (8*(intsize-1))) & 0x80) != 0)
			{
				add_null_byte = true;
				siz++;
			}        

			// The mask is 0x1FF shifted left by 23 bits, covering the top nine bits of the 32-bit
			// value, so a leading byte is dropped only while it is a pure sign extension of the
			// next byte.
			mask=511 << ((intsize-1) * 8) - 1;

			// Each pass shifts the next byte into the top position and shrinks the length by one,
			// but the length never drops below one byte, so zero is still written as a single
			// byte.
			while(((val & mask) == 0x0 ||
					(val & mask) == mask) &&
					siz>1) 
			{
				siz-- ;
				val <<= 8;
			}

			/* build header with size and type information */
			byte[] hdr = ASNTypes.build_header(type,siz);
			if (hdr==null) return null;
			byte[] data = new byte[hdr.length+siz];
			// transfer header bytes to stream
			System.arraycopy(hdr,0,data,0,hdr.length);
			int i=hdr.length;
			
			/* we have a x.x.x.80 case */
			if(add_null_byte == true)
			{
				data[i++]=0x0;
				// The prepended zero byte counts toward siz, so siz is reduced here to leave only
				// the value bytes for the loop below.
				siz--;
			}        

			mask = 255 << ((intsize-1)*8);

			while((siz--) > 0) 
			{
				// This takes the top byte of the low 32 bits on each pass, so the bytes are
				// written from most significant to least significant.
				data[i++]=(byte) ((val & mask) >> (8*(intsize-1)));                
				val <<= 8;
			}
			return data;
		}

		boolean decode(ByteArrayInputStream stream, int length) throws SnmpException
		{
			int intsize=4; // size of integer on intel-32 bits
			long lval=0;

			// check length
			ASNTypes.checkStream(stream,length);

			// too big to fit? 8 bytes on alpha, 4 bytes on intel
			if(length > intsize+1) 
			{
				System.err.println("Parse error: integer too large");
				return false;
			}        
			// The raw bytes are kept so that toBytes returns exactly the bytes that were received.
			byteValue = new byte[length];
			for(int i=0,siz=length;siz-->0;i++) 
			{
				byte b=(byte) stream.read();
				byteValue[i]=b;
				// sign check is applied to the leading byte only
				if(i==0 && (b & ~0x7f)>0) 
					lval = -1L;
				lval=((lval<<8)|(ASNTypes.byteToInt(b)));
			}
			
			value=lval;
			return true;
		}
}
