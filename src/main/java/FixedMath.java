/**
 * Fixed point math utility class with 24 fraction bits.
 */
public abstract class FixedMath {
    private static int fractionBits;
    private static int decimalDigits;
    private static long pi;
    private static long fractionMask;
    private static long[] coefficients;
    private static long one;
    private static long scale;
    private static long zero;
    
    static {
        fractionBits = 24;
        decimalDigits = 8;
        
        // one = 2^24 = 16777216. fractionMask keeps the low 24 bits, and scale gives the 8 decimal
        // digits used by parse and toString.
        one = 1 << fractionBits;
        fractionMask = 0xFFFFFF;
        scale = 100000000L;
        zero = 0;
        // pi in fixed point: 52707178 / 16777216 ≈ 3.1415926.
        pi = 52707178L;
        coefficients = (new long[] {
                one, 45605201L, 123967790L, 336979391L, 916004956L
        });
    }
    
    /**
	 * Converts a fixed point value to a whole number, rounding half away from zero.
	 * @param value: {@code long}: The value to be converted.
	 * @return the converted value as {@code long}.
	 */
    public static long toLong(long value)
    {
        // Rounds half away from zero. 2.5 (41943040) plus 0.5 gives 50331648, and >> 24 gives 3;
        // -2.5 gives -3.
        if(value < 0)
            return -(addHalf(-value, 0) >> fractionBits);
        else
            return addHalf(value, 0) >> fractionBits;
    }

    /**
	 * Converts a whole number to a fixed point value.
	 * @param value: {@code long}: {@code long} value to be converted.
	 * @return the converted value.
	 */
    public static long fromLong(long value)
    {
        // There is no overflow check, so the result is exact only for |value| < 2^39.
        return value << fractionBits;
    }
    
    /**
     * Parses a string as a fixed point value.
     * @param s: {@code String}: string to be parsed.
     * @return the parsed value as {@code long}.
     */
    public static long parse(String s)
    {	
        // Fraction digits beyond the eighth are cut off, not rounded. A missing whole part, as in
        // ".5", leaves mantissa at 0. Non-digit characters make Long.parseLong throw
        // NumberFormatException.
        int indexSeparator;          	// position of decimal separator in given string s
        int sign;                            	// 1 if the given string s starts with '-', else 0
        String fractionString;       				// String with all digits after the decimal separator of given string s
        long mantissa;             		// Value of all digits before decimal separator of given string s
        long fraction;                		// Value of all digits after decimal separator of given string s
        long result;                 	// Final result

        // An empty string throws StringIndexOutOfBoundsException here. The sign is handled apart
        // from the digits so that "-0.5" stays negative; parsing "-0" would lose it.
        sign = s.charAt(0) == '-' ? 1 : 0;
        fractionString = "-1";
        // searching for the separator
         if((indexSeparator = s.indexOf('.')) >= 0)
        {
        	 // substring from one after the separator to the end of the given string 
             fractionString = s.substring(indexSeparator + 1, s.length());
             // appending '0's if fractionString is shorter than decimalDigits
             while(fractionString.length() < decimalDigits)
            	 fractionString = fractionString.concat("0");
             
             // shortening fractionString to decimalDigits digits, if it is longer
             if(fractionString.length() > decimalDigits)
                 fractionString = fractionString.substring(0, decimalDigits);
        } else
        {
            indexSeparator = s.length();
        }
        
        /* mantissa initialized to 0! */
        mantissa = 0;
        
        // sign != indexSeparator ==> there are some chars between sign and separator.
        // Converting them into a Long value:
        
        if(sign != indexSeparator)
            mantissa = Long.parseLong(s.substring(sign, indexSeparator));
        
        // Converting the digits after the separator; without a separator "-1" + 1 gives 0
        
        fraction = Long.parseLong(fractionString) + (long)1;

        // The whole part is shifted into place and the fraction is scaled
        // from decimalDigits decimal digits to fractionBits bits.
        
        result = (mantissa << fractionBits) + ((fraction << fractionBits) / scale);
        
        // applying the sign
        
        if(sign == 1)
            result = -result;
        
        return result;
    }

    /**
     * Converts the specified fixed point value into a {@code String}.
     * @param value: long: value to be converted.
     * @return the converted value as a {@code String}.
     */
    public static String toString(long value)
    {
    	boolean sign = false;
        long fraction;
        long mantissa;
       
        // string value of the fraction
        String ls;
        
        // Working on the magnitude keeps the fraction digits positive; the minus sign is only
        // prepended at the end.
        if(value < 0) {
        		sign = true;
            value = -value;
        }
       
        // mantissa contains the bits above the fraction bits
        mantissa = value >> fractionBits;
       
        // fraction contains the lower fractionBits bits
        fraction = (value & fractionMask);
        
        // fraction is multiplied by scale to get decimal digits
        fraction = scale * fraction;
        
        // fraction is moved fractionBits to the right
        fraction = fraction >> fractionBits;
        
        // The fraction is truncated, not rounded. 0.5 (8388608) gives 8388608 * 10^8 >> 24 =
        // 50000000, while the smallest step 1 gives 5, padded to "00000005".
        ls = Long.toString(fraction);
        
        // if the fraction string is shorter than the amount of decimal digits (8)
        while(ls.length() < decimalDigits)
            
        		// add '0's in front of it...
        		ls = new StringBuffer().append("0").append(ls).toString();
        
        // Returns the result:
        // - adding a minus sign if the value is negative,
        // - mantissa as {@code String},
        // - '.' decimal separator,
        // - 8 digits representing the fraction.
        
        return new StringBuffer().append(sign ? "-" : "").append(Long.toString(mantissa)).append(".").append(ls).toString();
    }
    
    private static long max(long a1, long a2)
    {
        if(a1 < a2) 
            return a2;
        else
            return a1;
    }

    /**
     * Adds 0.5 in fixed point. divide takes its whole-divisor path, (5 << 24) / 10 = 8388608. The
     * sign of x picks the direction, so rounding goes away from zero.
     */
    private static long addHalf(long x, int n)
    {
        long ten = 10L << fractionBits;
        long five = 5L << fractionBits;
        long half = divide(five, ten);
        		
        if (x < 0)
            half = -half;
        return x + half;
    }
    
    private static long multiply(long lh, long rh)
    {
    	long fractionMask;
    	int fractionBits;
    	    	
    	fractionMask = FixedMath.fractionMask;
    	fractionBits = FixedMath.fractionBits;
    	
    	int sign = 0;
    	
        // With a whole-number operand, one plain integer multiply is exact. No overflow check is
        // made on these paths.
        if((lh & fractionMask) == 0)
        {	
            return (lh >> fractionBits) * rh;
        }
        if((rh & fractionMask) == 0)
        {
            return lh * (rh >> fractionBits);
        }
        
        if (lh < 0 && rh > 0 || lh > 0 && rh < 0)
        	// negative result, sign is set to 1
        	sign = 1;
        	
        if(lh < 0)
            lh = -lh;
        
        if(rh < 0)
            rh = -rh;
        
        // Both operands are halved until neither reaches 2^(63 - fractionBits), dropping low bits
        // to keep the partial products in range. The final shift restores the 24-bit scale.
        while(max(lh, rh) >= (1L << (63 - fractionBits)))
        {
            lh >>= 1;
            rh >>= 1;
            fractionBits--;
            fractionMask >>= 1;
        }
        
        long result;
        
        // Splits each operand into whole and fraction parts and adds the four partial products.
        // Shift binds looser than +, so the trailing shift applies to the whole sum.
        result = ((lh >> fractionBits) * (rh >> fractionBits) << fractionBits) 
        	+ (((lh & fractionMask) * (rh & fractionMask)) >> fractionBits) 
        	+ (((lh & ~fractionMask) * (rh & fractionMask)) >> fractionBits) 
        	+ (((lh & fractionMask) * (rh & ~fractionMask)) >> fractionBits) << FixedMath.fractionBits - fractionBits;
        // A sum that wrapped past Long.MAX_VALUE turns negative and is caught here, before the
        // sign is reapplied.
        if(result < 0)
            throw new ArithmeticException("Overflow");
        
        if (sign == 1) // negative result
            return -result;
        else
            return result;
    }

    /**
     * Divides a specified fixed point value by another one.
     * @param lh: the dividend.
     * @param rh: the divisor.
     * @return the quotient of both values.
     */
    public static long divide(long lh, long rh)
    {
        int fractionBits;
        long one;
        // local variables
        int shift;
        int sign = 0;

        /* initial variables */
        fractionBits = FixedMath.fractionBits;
        shift = fractionBits;
        one = FixedMath.one;
        
        // Whole divisors skip the scaling. The integer division truncates toward zero, and rh == 0
        // ends in an ArithmeticException.
        if(rh == one)
            return lh;
        
        // divisor without fraction part
        if((rh & fractionMask) == 0)
            return lh / (rh >> fractionBits);
        
        if (lh < 0 && rh > 0 || lh > 0 && rh < 0)
        	// negative result, sign is set to 1 
            sign = 1;
        
        if(lh < 0)
            lh = -lh;
        
        if(rh < 0)
            rh = -rh;
        
        // Halves both operands until lh << shift cannot overflow. Each halving costs a bit of
        // quotient precision, and the shift back restores the scale.
        while(max(lh, rh) >= (1L << (63 - shift)))
        {
            lh >>= 1;
            rh >>= 1;
            shift--;
        }

        // lh (bitwise) left shifted by shift bits, then divided by rh,
        // result bitwise left shifted by fractionBits - shift bits
        
        long result = ((lh << shift) / rh) << fractionBits - shift;
        
        // Negative lh != Negative rh: return negative result
        if (sign == 1) return -result;
        
        return result;
    }

    /**
     * Calculates the cosine of the given angle.
     * @param x angle in radians as fixed point value
     * @return cosine of x as fixed point value.
     */
    public static long cos(long x)
    {
    		// the cosine is computed as the sine of the shifted angle
    		long  x1 = (pi / 2) - x;
    		
    		// 180 degrees
    		long d180 = 180L << fractionBits;
    		
    		// conversion factor from radians to degrees
    		long coeff = divide(d180, pi);
    		
    		// Radians to degrees by multiplying with 180 / pi, so pi / 2 becomes 90 << 24.
    		x1 = multiply(x1, coeff);
    		
    		// reducing the angle to 0..360 degrees
    		long fullTurn = 360L << fractionBits; 	
    		// % keeps the dividend's sign, so negative angles are moved up by a full turn.
    		long angle = x1 % fullTurn;
    		if (angle < 0)
    			angle = fullTurn + angle;
    		
    		long reduced = angle;
    		
    		long fA;		// the angle as a share of 90 degrees
    		long x2;		// square of fA
    		long x3;		// result
    		
    		// 90..270 degrees: mirrored at 180 degrees
    		if ((angle >= (90L << fractionBits)) &&
    			(angle < (270L << fractionBits)))
    		{
    			// Mirrors 90..270 degrees onto 90..-90, where the same polynomial applies.
    			reduced = (180L << fractionBits) - angle;
    			// Dividing by 90 turns degrees into quarter turns: 90 degrees becomes one.
    			fA = reduced / 90;
    			x2 = multiply(fA, fA);
    			x3 = multiply(multiply(multiply(multiply(-73190, x2) + 1333581, x2) - 10836755, x2) + 26353564, fA);
    			return x3;
    		}
    		// 270..360 degrees: moved to -90..0 degrees
    		if ((angle >= (270L << fractionBits)) &&
    				(angle < (360L << fractionBits)))
    		{
    			reduced = -((360L << fractionBits) - angle);
    		}
    		
    		// polynomial approximation of the sine over a quarter turn
    		fA = reduced / 90;
    		x2 = multiply(fA, fA);
    		x3 = multiply(multiply(multiply(multiply(-73190, x2) + 1333581, x2) - 10836755, x2) + 26353564, fA);
    		return x3;
    }
}
