package lava.array;

import java.math.BigDecimal;

/**
	Represents unsigned arrays,
	but externally only returns signed ones.
*/
public abstract class UnsignedArrayCaster extends ArrayCaster {
	
	//----------------------------
	//	CASTING FUNCTIONS
	//----------------------------

	// Casting may result in information loss.
	
	/** Caster for casting bytes as chars (without sign-extension). */
	public static final char[] toChars(byte[] src, int srcOff, char[] dst, int dstOff, int len) {
		// A negative length is rejected before the null check, so it throws even when src is null.
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		// A null source returns null and leaves dst untouched.
		if (src==null) return null;
		// A new destination has dstOff+len entries so the offset stays valid; the first dstOff
		// entries stay zero.
		if (dst==null) dst=new char[dstOff+len];
		for(int i=0; i<len; ++i) // omit arrayCopy because we need to shift values up
			dst[i+dstOff]=(char)(src[i+srcOff]&0xFF);
		return dst;
	}
	/** Caster for casting bytes as doubles (without sign extension). */
	public static final double[] toDoubles(byte[] src, int srcOff, double[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new double[dstOff+len];
		for(int i=0; i<len; ++i) //omit arrayCopy because we need to shift the values up
			dst[i+dstOff]=src[i+srcOff]&0xFF;
		return dst;
	}
	/** Caster for casting bytes as floats (without sign extension). */
	public static final float[] toFloats(byte[] src, int srcOff, float[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new float[dstOff+len];
		for(int i=0; i<len; ++i) // omit arrayCopy because we need to shift values up
			dst[i+dstOff]=src[i+srcOff]&0xFF;
		return dst;
	}
	/** Caster for casting bytes as ints (without sign extension). */
	public static final int[] toInts(byte[] src, int srcOff, int[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new int[dstOff+len];
		for(int i=0; i<len; ++i) //omit arrayCopy because we need to shift the values up
			dst[i+dstOff]=src[i+srcOff]&0xFF;
		return dst;
	}
	/** Caster for casting bytes as longs (without sign extension). */
	public static final long[] toLongs(byte[] src, int srcOff, long[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new long[dstOff+len];
		for(int i=0; i<len; ++i) // omit arrayCopy because we need to shift values up
			dst[i+dstOff]=src[i+srcOff]&0xFF;
		return dst;
	}
	/** Caster for casting bytes as shorts (without sign extension). */
	public static final short[] toShorts(byte[] src, int srcOff, short[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new short[dstOff+len];
		for(int i=0; i<len; ++i) // omit arrayCopy because we need to shift values up
			dst[i+dstOff]=(short)(src[i+srcOff]&0xFF);
		return dst;
	}

	/** Caster for casting doubles as bytes (truncate, clamping to 0..0xFF). */
	public static final byte[] toBytes(double[] src, int srcOff, byte[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new byte[dstOff+len];
		for(int i=0; i<len; ++i) {
			// The int cast drops the fraction and maps NaN to 0, so 3.9 gives 3, -2.5 gives -2 and
			// then 0, and 300.7 clamps to 0xFF.
			int val=(int)src[i+srcOff];
			if (val>0xFF) dst[i+dstOff]=(byte)0xFF;
			else if (val<0) dst[i+dstOff]=0;
			else dst[i+dstOff]=(byte)val;
		}
		return dst;
	}
	/** Caster for casting doubles as chars (truncate, clamping to 0..0xFFFF). */
	public static final char[] toChars(double[] src, int srcOff, char[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new char[dstOff+len];
		for(int i=0; i<len; ++i) {
			int val=(int)src[i+srcOff];
			// Clamping happens before the char cast, so 70000.0 gives 0xFFFF rather than wrapping.
			if (val>0xFFFF) dst[i+dstOff]=(char)0xFFFF;
			else if (val<0) dst[i+dstOff]=0;
			else dst[i+dstOff]=(char)val;
		}
		return dst;
	}
	/** Caster for casting doubles as ints (truncate, clamping to the unsigned range). */
	public static final int[] toInts(double[] src, int srcOff, int[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new int[dstOff+len];
		for(int i=0; i<len; ++i) {
			final double val=src[i+srcOff];
			// Values at or above 2^32-1 clamp to all ones, which reads as -1 when signed.
			if (val>=0xFFFFFFFFL) dst[i+dstOff]=(int)0xFFFFFFFFL;
			else if (val>=0x7FFFFFFF) dst[i+dstOff]=(int)(long)val;
			else if (val>0) dst[i+dstOff]=(int)val;
			else dst[i+dstOff]=0;
		}
		return dst;
	}
	/** Caster for casting doubles as longs (truncate, clamping to the unsigned range). */
	public static final long[] toLongs(double[] src, int srcOff, long[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new long[dstOff+len];
		for(int i=0; i<len; ++i) {
			final double val=src[i+srcOff];
			// This constant is 2^64, the first value past the unsigned 64-bit range.
			if (val>=1.8446744073709552E19) dst[i+dstOff]=0xFFFFFFFFFFFFFFFFL;
			else if (val>=0x7FFFFFFFFFFFFFFFL) dst[i+dstOff]=new BigDecimal(val).toBigInteger().longValue(); //Slow...
			else if (val>0) dst[i+dstOff]=(long)val;
			else dst[i+dstOff]=0;
		}
		return dst;
	}
	/** Caster for casting doubles as shorts (truncate, clamping to 0..0xFFFF). */
	public static final short[] toShorts(double[] src, int srcOff, short[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new short[dstOff+len];
		for(int i=0; i<len; ++i) {
			int val=(int)src[i+srcOff];
			// After clamping, the short cast stores 40000.0 as -25536, whose unsigned reading is
			// 40000.
			if (val>0xFFFF) dst[i+dstOff]=(short)0xFFFF;
			else if (val<0) dst[i+dstOff]=0;
			else dst[i+dstOff]=(short)val;
		}
		return dst;
	}
	
	/** Casting floats as bytes truncates to int and clamps to 0..0xFF. */
	public static final byte[] toBytes(float[] src, int srcOff, byte[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new byte[dstOff+len];
		for(int i=0; i<len; ++i) {
			int val=(int)src[i+srcOff];
			if (val>0xFF) dst[i+dstOff]=(byte)0xFF;
			else if (val<0) dst[i+dstOff]=0;
			else dst[i+dstOff]=(byte)val;
		}
		return dst;
	}
	/** Casting floats as chars truncates to int and clamps to 0..0xFFFF. */
	public static final char[] toChars(float[] src, int srcOff, char[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new char[dstOff+len];
		for(int i=0; i<len; ++i) {
			int val=(int)src[i+srcOff];
			if (val>0xFFFF) dst[i+dstOff]=(char)0xFFFF;
			else if (val<0) dst[i+dstOff]=0;
			else dst[i+dstOff]=(char)val;
		}
		return dst;
	}
	/** Casting floats as ints converts to an unsigned integer and truncates. */
	public static final int[] toInts(float[] src, int srcOff, int[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new int[dstOff+len];
		for(int i=0; i<len; ++i) {
			float val=src[i+srcOff];
			// In float, 0xFFFFFFFFL rounds to 2^32 and 0x7FFFFFFF to 2^31. Every float in between
			// is a whole number, so the long path loses nothing.
			if (val>=0xFFFFFFFFL) dst[i+dstOff]=0xFFFFFFFF;
			else if (val>=0x7FFFFFFF) dst[i+dstOff]=(int)(long)val;
			else if (val>0) dst[i+dstOff]=(int)val;
			else dst[i+dstOff]=0;
		}
		return dst;
	}
	/** Casting floats as longs converts to an unsigned long and truncates. */
	public static final long[] toLongs(float[] src, int srcOff, long[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new long[dstOff+len];
		for(int i=0; i<len; ++i) {
			float val=src[i+srcOff];
			// This constant is 2^64 as a float; values from 2^63 up to it take the BigDecimal
			// path.
			if (val>=1.8446744073709552E19F) dst[i+dstOff]=0xFFFFFFFFFFFFFFFFL;
			else if (val>=0x7FFFFFFFFFFFFFFFL) dst[i+dstOff]=new BigDecimal(val).toBigInteger().longValue(); //Slow...
			else if (val>0) dst[i+dstOff]=(long)val;
			else dst[i+dstOff]=0;
		}
		return dst;
	}
	/** Casting floats as shorts truncates to int and clamps to 0..0xFFFF. */
	public static final short[] toShorts(float[] src, int srcOff, short[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new short[dstOff+len];
		for(int i=0; i<len; ++i) {
			int val=(int)src[i+srcOff];
			if (val>0xFFFF) dst[i+dstOff]=(short)0xFFFF;
			else if (val<0) dst[i+dstOff]=0;
			else dst[i+dstOff]=(short)val;
		}
		return dst;
	}
	
	/** Casting ints as doubles is a simple extension. */
	public static final double[] toDoubles(int[] src, int srcOff, double[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new double[dstOff+len];
		// Widening with the long mask reads -1 as 4294967295.0.
		for(int i=0; i<len; ++i) dst[i+dstOff]=src[i+srcOff]&0xFFFFFFFFL;
		return dst;
	}
	/** Casting ints as floats may be imprecise, but behaves like doubles. */
	public static final float[] toFloats(int[] src, int srcOff, float[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new float[dstOff+len];
		// 4294967295 has no exact float, so it rounds to 4.2949673E9.
		for(int i=0; i<len; ++i) dst[i+dstOff]=src[i+srcOff]&0xFFFFFFFFL;
		return dst;
	}
	/** Casting ints as longs is a simple extension. */
	public static final long[] toLongs(int[] src, int srcOff, long[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new long[dstOff+len];
		for(int i=0; i<len; ++i) dst[i+dstOff]=src[i+srcOff]&0xFFFFFFFFL;
		return dst;
	}
	
	/** Converting to doubles may be inexact. */
	public static final double[] toDoubles(long[] src, int srcOff, double[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new double[dstOff+len];
		for(int i=0; i<len; ++i) {
		  final long val=src[i+srcOff];
		  if ((val&0x8000000000000000L)==0) dst[i+dstOff]=val;	//Messy to do unsigned conversion
		  else dst[i+dstOff]=2.*(val>>>1)+(val&1);
		}
		return dst;
	}
	/** Converting to floats may be inexact. */
	public static final float[] toFloats(long[] src, int srcOff, float[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new float[dstOff+len];
		for(int i=0; i<len; ++i) {
		  final long val=src[i+srcOff];
 		  if ((val&0x8000000000000000L)==0) dst[i+dstOff]=val;	//Messy to do unsigned conversion
		  else dst[i+dstOff]=(float)((val>>>1)*2.0+(val&1));
		}
		return dst;
	}
	
	/** Casting shorts as doubles is a simple promotion. */
	public static final double[] toDoubles(short[] src, int srcOff, double[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new double[dstOff+len];
		// (short)-1 reads as 65535.0.
		for(int i=0; i<len; ++i) dst[i+dstOff]=src[i+srcOff]&0xFFFF;
		return dst;
	}
	/** Casting shorts as floats is a simple promotion. */
	public static final float[] toFloats(short[] src, int srcOff, float[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new float[dstOff+len];
		for(int i=0; i<len; ++i) dst[i+dstOff]=src[i+srcOff]&0xFFFF;
		return dst;
	}
	/** Casting shorts as ints is a simple promotion into non-negative. */
	public static final int[] toInts(short[] src, int srcOff, int[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new int[dstOff+len];
		for(int i=0; i<len; ++i) dst[i+dstOff]=src[i+srcOff]&0xFFFF;
		return dst;
	}
	/** Casting shorts as longs is simple promotion into non-negative. */
	public static final long[] toLongs(short[] src, int srcOff, long[] dst, int dstOff, int len) {
		if (len<0) throw new IllegalArgumentException("amt=="+len);
		if (src==null) return null;
		if (dst==null) dst=new long[dstOff+len];
		for(int i=0; i<len; ++i) dst[i+dstOff]=src[i+srcOff]&0xFFFF;
		return dst;
	}
}
