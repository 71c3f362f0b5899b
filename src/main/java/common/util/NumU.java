/*
 * Parses a decimal int, returning Integer.MIN_VALUE whenever parseInt throws, null input included.
 */
package common.util;

public class NumU
{
	public static int getIntValue(String value)
	{
		int result = Integer.MIN_VALUE;
		try
		{
			result = Integer.parseInt(value);
		}
		catch (Exception e)
		{
			// 非数字时返回 Integer.MIN_VALUE
		}
		return result;
	}
}
