/*
 * Standard Base64 over java.util.Base64, for Security.Encrypt and Decrypt.
 */
package common.util;

import java.util.Base64;

/**
 * Base64 编码工具类
 */
public final class B64U
{
	private B64U()
	{
	}

	public static byte[] encode(byte[] data)
	{
		return Base64.getEncoder().encode(data);
	}

	public static byte[] decode(String data)
	{
		return Base64.getDecoder().decode(data);
	}
}
