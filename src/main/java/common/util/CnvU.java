/*
 * Converts a value to a wanted type: null stays null, a value already of the type comes back as it
 * is, numbers come from any Number or numeric text, Boolean from a Boolean, a number (non-zero is
 * true) or the text "true" or "1", the java.sql date types from a java.util.Date, milliseconds or
 * date text (through SDU.parseDefaultDate), and String from anything. A primitive type gives its
 * wrapper. A value that cannot be converted throws.
 */
package common.util;

import java.lang.invoke.MethodType;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 类型转换工具类
 */
public final class CnvU
{
	private CnvU()
	{
	}

	@SuppressWarnings("unchecked")
	public static <T> T convert(Object value, Class<T> type)
	{
		if (value == null)
			return null;
		// int.class gives Integer.class, and so on; other types stay as they are.
		Class<?> target = MethodType.methodType(type).wrap().returnType();
		if (target.isInstance(value))
			return (T) value;

		if (target == String.class)
			return (T) ((value instanceof BigDecimal) ? ((BigDecimal) value).toPlainString() : value.toString());

		if (target == Boolean.class)
		{
			if (value instanceof Number)
				return (T) Boolean.valueOf(((Number) value).doubleValue() != 0);
			String s = value.toString().trim();
			return (T) Boolean.valueOf("true".equalsIgnoreCase(s) || "1".equals(s));
		}

		if (Number.class.isAssignableFrom(target))
		{
			Number n = (value instanceof Number) ? (Number) value : new BigDecimal(value.toString().trim());
			if (target == Integer.class)
				return (T) Integer.valueOf(n.intValue());
			if (target == Long.class)
				return (T) Long.valueOf(n.longValue());
			if (target == Double.class)
				return (T) Double.valueOf(n.doubleValue());
			if (target == Float.class)
				return (T) Float.valueOf(n.floatValue());
			if (target == Short.class)
				return (T) Short.valueOf(n.shortValue());
			if (target == Byte.class)
				return (T) Byte.valueOf(n.byteValue());
			if (target == BigDecimal.class)
				return (T) ((n instanceof BigDecimal) ? n : new BigDecimal(n.toString()));
		}

		if (target == java.sql.Date.class || target == Time.class || target == Timestamp.class)
		{
			long time;
			if (value instanceof java.util.Date)
				time = ((java.util.Date) value).getTime();
			else if (value instanceof Number)
				time = ((Number) value).longValue();
			else
				time = SDU.parseDefaultDate(value.toString()).getTime();
			if (target == Timestamp.class)
				return (T) new Timestamp(time);
			if (target == Time.class)
				return (T) new Time(time);
			return (T) new java.sql.Date(time);
		}

		throw new IllegalArgumentException("cannot convert " + value.getClass().getName() + " to " + type.getName());
	}
}
