/*
 * Each call builds a fresh Cipher through cipher(). encrypt turns UTF-8 text into ciphertext and
 * decrypt reverses it, and on any failure both print the stack trace and return an empty value.
 */
package com.base.live.net;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS5 padding) for the POST Sign; the key is the MD5 of the key string.
 */
public class AesUtil {

	public static byte[] encrypt(String content, String key) {
		try {
			return cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			// An empty array signals failure, because padding makes every successful encryption at
			// least one block long.
			return new byte[0];
		}
	}

	public static String decrypt(byte[] content, String key) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(content), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(k, "AES"));
		return c;
	}
}
