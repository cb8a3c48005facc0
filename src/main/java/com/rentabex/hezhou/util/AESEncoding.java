/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, using the UTF-8 bytes of
 * a 16-character key and carrying ciphertext as Base64 text. Text encrypted with a key decrypts
 * back only with that same key.
 */
package com.rentabex.hezhou.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESEncoding {
	public static String Encrypt(String sSrc, String sKey) throws Exception {
		if (sKey == null) {
			System.out.print("Key为空null");
			return null;
		}
		// 判断Key是否为16位
		if (sKey.length() != 16) {
			System.out.print("Key长度不是16位");
			return null;
		}
		byte[] raw = sKey.getBytes("utf-8");
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// "算法/模式/补码方式"
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		// Exceptions here are not caught, so a null sSrc or a cipher failure reaches the caller
		// instead of a null return.
		byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
		Base64 base64 = new Base64();
		return base64.encode(encrypted);// 此处使用BASE64做转码
	}

	// 解密
	public static String Decrypt(String sSrc, String sKey) throws Exception {
		// Unlike Encrypt, every exception here is printed and turned into null, so a wrong key and
		// malformed input look the same to the caller.
		try {
			// 判断Key是否正确

			if (sKey == null) {

				System.out.print("Key为空null");

				return null;

			}

			// 判断Key是否为16位

			if (sKey.length() != 16) {

				System.out.print("Key长度不是16位");

				return null;

			}

			byte[] raw = sKey.getBytes("utf-8");

			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// "算法/模式/补码方式"
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			Base64 base64 = new Base64();
			byte[] encrypted = base64.decode(sSrc);
			try {
				byte[] original = cipher.doFinal(encrypted);
				return new String(original, "utf-8");
			} catch (Exception e) {
				System.out.println(e.toString());
				return null;
			}
		} catch (Exception ex) {

			System.out.println(ex.toString());

			return null;

		}
	}

}
