/*
 * Encrypts and decrypts strings with password-based encryption, using a fixed built-in password
 * and a per-instance salt. The salt is either generated fresh or restored from its Base64 form.
 * getSalt returns that form, so a later instance built from it derives the same key and can
 * decrypt what this one encrypted. Plain text is turned into UTF-8 bytes, encrypted and handed
 * back as Base64 text.
 */
package com.fenrovik.connectionpool.configuration;

import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.apache.commons.codec.binary.Base64;

public class Encrypter
{

	private static final transient String pwd = "PASSWORD_PLACEHOLDER";
	private byte[] salt;

	
	private Cipher encryptCipher;
	private Cipher decryptCipher;
    private Base64 base64 = new Base64();
	private final String charset = "UTF-8";
	

	/**
	 * A null salt yields 8 random bytes; otherwise the Base64 text is decoded. Any failure, such
	 * as an unavailable algorithm, surfaces as an unchecked SecurityException.
	 */
	public Encrypter(String encodedSalt)
	{
		try
		{
			if (encodedSalt == null)
			{
				salt = new byte[8];
				SecureRandom random = new SecureRandom();
				random.nextBytes(salt);
			}
			else
			{
				salt = base64.decode(encodedSalt);
			}
			// The iteration count, like the salt, must match between the encrypting and the
			// decrypting instance, so changing it makes stored values unreadable.
			int iterationCount = 20;
			PBEParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);
			SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(pwd.toCharArray()));
			encryptCipher = Cipher.getInstance("PBEWithMD5AndDES/CBC/PKCS5Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			decryptCipher = Cipher.getInstance("PBEWithMD5AndDES/CBC/PKCS5Padding");
			decryptCipher.init(Cipher.DECRYPT_MODE, key, paramSpec);

		}
		catch (Exception e)
		{
			throw new SecurityException(I18nHandler.i18n.tr("Initialisation of crypto library failed:") + " " + e.getMessage());
		}

	}

	public String getSalt()
	{
		return base64.encodeToString(salt);
	}

	/**
	 * Synchronized because each instance reuses its two Cipher objects across calls; doFinal
	 * resets them for the next use.
	 */
	public synchronized String encrypt(String plainText)
	{
		try
		{
			byte[] in = plainText.getBytes(charset);
			byte[] out = encryptCipher.doFinal(in);

			return base64.encodeToString(out);
		}
		catch (Exception e)
		{
			throw new SecurityException(I18nHandler.i18n.tr("Encryption failed:") + " " + e.getMessage());
		}

	}

	/**
	 * Expects the output of encrypt from an instance with the same salt. A different salt or
	 * damaged text typically fails during padding removal, and the error is rethrown as a
	 * SecurityException.
	 */
	public synchronized String decrypt(String base64String)
	{
		try
		{
			byte[] in = base64.decode(base64String);
			byte[] out = decryptCipher.doFinal(in);

			return new String(out, charset);

		}
		catch (Exception e)
		{
			throw new SecurityException(I18nHandler.i18n.tr("Decryption failed:") + " " + e.getMessage());
		}

	}

}
