/*
 * Wraps MD5 hashing: update stores the 16-byte hash of its input, and getDigestLength and
 * copyDigest read it, so update must run before either of them.
 */
package com.solbetor.finder.objects;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Digest
{
	private byte[] digest;
	
	public void update(byte[] input, int offset, int length)
	{
		try
		{
			// A new instance is made on each call, so each update replaces the stored digest
			// instead of adding to it.
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
	
			messageDigest.update(input);
			digest = messageDigest.digest();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
	}

	public int getDigestLength()
	{
		return digest.length;		
	}

	public void copyDigest(byte[] mac, int offset, boolean truncated)
	{
		for (int i = 0; i < digest.length; i++)
		{
			mac[i] = digest[i];
		}
	}
}
