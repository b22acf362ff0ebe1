/*
 * Turns a string into Base64 ciphertext and back. Both directions rebuild the same key from
 * SECRET_KEY through key() and use the same fixed IV, so decrypt only restores text that encrypt
 * produced with these constants.
 */
package com.hr.ufood.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES（DESede/CBC/PKCS5Padding）加解密，结果为 Base64 文本；用于本地缓存。
 */
public class DES3 {
	private final static String SECRET_KEY = "hr-ufood-local-cache-key";
	/**
	 * DESede in CBC mode needs an 8-byte IV; this constant is 8 ASCII characters, so its UTF-8
	 * bytes fill it exactly.
	 */
	private final static String IV = "ufood3de";
	private final static String ENCODING = "UTF-8";

	public static String encrypt(String plainText) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(IV.getBytes(ENCODING)));
		byte[] data = cipher.doFinal(plainText.getBytes(ENCODING));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decrypt(String encryptText) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(IV.getBytes(ENCODING)));
		// The Base64 flag must match encrypt's NO_WRAP. Decoding and cipher exceptions are not
		// caught here and reach the caller.
		byte[] data = cipher.doFinal(Base64.decode(encryptText, Base64.NO_WRAP));
		return new String(data, ENCODING);
	}

	private static SecretKey key() throws Exception {
		// DESedeKeySpec needs at least 24 key bytes and uses the first 24.
		DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(ENCODING));
		return SecretKeyFactory.getInstance("desede").generateSecret(spec);
	}
}
