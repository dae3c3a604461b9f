/*
 * MD5 digests rendered as hex through bytesToHex, which is also usable on its own for any byte
 * array.
 */
package com.ixlatia.y2datasdk.platform.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util
{
	private Md5Util()
	{
	}

	/**
	 * md5摘要
	 * 
	 * @param upperCase
	 *          忽略大小写(true:md5值大写输出,false:md5值小写输出)
	 */
	public static String md5Hex(byte[] src, boolean upperCase)
	{
		// Returns "" when MD5 is unavailable; other throwables are rethrown unchanged.
		String result = "";
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(src);
			result = bytesToHex(md.digest(), "", upperCase);
		}
		catch (NoSuchAlgorithmException e)
		{
		}
		catch (Throwable e)
		{
			throw e;
		}
		return result;
	}

	/**
	 * Each byte becomes two hex digits followed by format, so {0x0A, 0xFF} with ":" gives "0a:ff:"
	 * with a trailing separator, and upperCase gives "0A:FF:".
	 */
	public static String bytesToHex(byte[] bytes, String format, boolean upperCase)
	{
		StringBuilder buffer = new StringBuilder();
		for (byte b : bytes)
		{
			String hex = Integer.toHexString(b & 0xff);
			if (upperCase)
			{
				hex = hex.toUpperCase();
			}
			if (hex.length() == 1)
			{
				buffer.append("0");
			}
			buffer.append(hex).append(format);
		}
		return buffer.toString();
	}
}
