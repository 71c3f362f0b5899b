/*
 * Reversibly transforms strings and computes salted MD5 hex digests. Encrypt adds the repeating
 * key to each GBK byte and encodes the result through B64U. Decrypt reverses this, so both sides
 * need the same key and charset.
 */
package common.util;

import java.security.MessageDigest;

public class Security {
	/**
	 * Shared by Encrypt and Decrypt; changing it leaves earlier outputs undecodable.
	 */
	private static byte[] key; 
	static { 
		key = new byte[] { 0x4B, 0x45, 0x59, 0x5F, 0x50, 0x4C, 0x41, 0x43, 0x45 }; 
	} 
	
	public Security() { 
	}

	public static String Encrypt(String data) throws Exception {
		try { 
			if (data==null || data.isEmpty())
				return "";
			else {
				int key_len = key.length;
				byte[] en_data = data.getBytes("GBK");
				for (int i = 0; i < en_data.length; i++) {
					// Byte addition wraps modulo 256, so the subtraction in Decrypt restores each
					// byte exactly.
					en_data[i] += key[i % key_len];
				}
				return new String(B64U.encode(en_data), "GBK");
			}
		} catch (Exception e) { 
			// The cause is not attached, only its message.
			throw new Exception("加密数据异常："+e.getMessage());
		}
	}

	public static String Decrypt(String data) throws Exception {
		try { 
			if (data==null || data.isEmpty())
				return ""; 
			else {
				int key_len = key.length;
	
				byte[] en_data = B64U.decode(data);
				for (int i = 0; i < en_data.length; i++) {
					en_data[i] -= key[i % key_len];
				}
	
				return new String(en_data, "GBK");
			}
		} catch (Exception e) {
			throw new Exception("解密数据异常："+e.getMessage());
		}
	} 

	/**
	 * 用MD5算法给字符串加密 
	 */ 
	public static String MD5Encrypt(byte []source) { 
		String s = null; 
		char hexDigits[] = { 
			'0', '1', '2', '3', '4', 
			'5', '6', '7', '8', '9', 
			'A', 'B', 'C', 'D', 'E', 'F'
		};
		byte[] data = null;
		// The salt is appended after the source bytes; a null source fails, and the method prints
		// the stack trace and returns null.
		byte[] salt = { 0x7B, 0x53, 0x41, 0x4C, 0x54, 0x5F, 0x50, 0x4C, 0x41, 0x43, 0x7D };
		try { 
			data = new byte[source.length+salt.length];
			System.arraycopy(source, 0, data, 0, source.length);
			System.arraycopy(salt, 0, data, source.length, salt.length);
			
			MessageDigest md = MessageDigest.getInstance("MD5"); 
			md.update(data); 
			byte tmp[] = md.digest(); 
			char str[] = new char[16 * 2]; 
			int k = 0; 
			for (int i = 0; i < 16; i++) { 
				byte byte0 = tmp[i]; 
				// Each digest byte gives two uppercase hex digits, high nibble first, so the
				// result is always 32 characters, e.g. byte 0xA3 gives "A3".
				str[k++] = hexDigits[byte0 >>> 4 & 0xf]; 
				str[k++] = hexDigits[byte0 & 0xf]; 
			} 
			s = new String(str); 
			return s;
		} catch (Exception e) {
			e.printStackTrace(); 
			return null; 
		} 
	}
}
