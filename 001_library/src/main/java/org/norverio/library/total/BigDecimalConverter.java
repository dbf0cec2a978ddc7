/*
 * Converts between BigDecimal values and their text form. Rounding is HALF_UP, and the scale comes
 * from an Integer format argument; getScale turns that argument into a non-negative scale for both
 * directions.
 */
package org.norverio.library.total;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.jdesktop.conversion.ConversionException;
import org.jdesktop.conversion.StringConverter;

public class BigDecimalConverter implements StringConverter
{
	/**
	 * A null value is treated as zero. A value that is not a BigDecimal fails the cast and is
	 * wrapped in ConversionException. With a format, 1.005 and Integer 2 round HALF_UP to "1.01".
	 */
	public String encode(Object value, Object format)
			throws ConversionException
	{
		if (value == null) {
			value = new BigDecimal(0);
		}
		BigDecimal v;
		try
		{
			v = (BigDecimal)value;
			if (format == null) {
				return v.toString();
			}
		}
		catch (Exception e)
		{
			throw new ConversionException(value, BigDecimal.class, e);
		}
	
			// The rounding sits outside the try, so only the cast and the null-format path are
			// wrapped.
			BigDecimal newValue = v.setScale(getScale(format),
					RoundingMode.HALF_UP);
	
			return newValue.toString();
		
	}

	/**
	 * Text that parses is returned exactly as parsed, whatever the format. Only null or empty text
	 * gives zero at the format's scale, so "" with 2 gives 0.00. Unparseable text is wrapped in
	 * ConversionException.
	 */
	public Object decode(String value, Object format)
			throws ConversionException
	{
		BigDecimal result = new BigDecimal(0);
		if (value != null && !value.equals("")) {
			try
			{
				BigDecimal r = new BigDecimal(value);
				if (format != null) {
					return r;
				}
				return r;
			}
			catch (Exception e)
			{
				throw new ConversionException(value, BigDecimal.class, e);
			}
		}
		return result.setScale(getScale(format), RoundingMode.HALF_UP);
	}

	private int getScale(Object format)
	{
		int scale = 0;
		// Any format that is not an Integer, including null, gives scale 0. Negative Integers are
		// clamped to 0, so -3 becomes 0.
		if ((format instanceof Integer)) {
			scale = ((Integer)format).intValue();
			if (scale < 0) {
				scale = 0;
			}
		}
		return scale;
	}
}
