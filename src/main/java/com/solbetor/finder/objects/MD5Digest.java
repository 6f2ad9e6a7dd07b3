package com.solbetor.finder.objects;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Digest
{
	private byte[] digest;
	
	public void update(byte[] inputBytes, int index, int isEncoded)
	{
		try
		{
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
	
			messageDigest.update(inputBytes);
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
