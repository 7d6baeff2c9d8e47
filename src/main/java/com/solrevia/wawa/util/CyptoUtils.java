/*
 * Encrypts and decrypts strings with one fixed AES key shared by both methods, and encrypt's
 * output is exactly what decrypt takes. Failures come out as unchecked exceptions:
 * IllegalStateException from encrypt and IllegalArgumentException from decrypt.
 */
package com.solrevia.wawa.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求加解密：AES/GCM，密文为 Base64(12 字节 IV + 密文)。
 * GCM 带校验，不是用此密钥加密的内容解密时会抛出异常。
 */
public class CyptoUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SecretKeySpec KEY = new SecretKeySpec("wawa-request-key".getBytes(UTF8), "AES");
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encrypt(String text) {
        try {
            byte[] iv = new byte[12];
            // A fresh random IV is made on every call, so the same text encrypts differently each
            // time; GCM needs an IV that is never reused with the same key.
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(128, iv));
            // The result carries the 16-byte tag after the ciphertext. A 5-byte text gives 21
            // bytes, 33 with the IV, and 44 Base64 characters.
            byte[] body = cipher.doFinal(text.getBytes(UTF8));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV is read back from the first 12 bytes; input shorter than 12 bytes fails and
            // is reported as not a request body.
            cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), UTF8);
        } catch (Exception e) {
            throw new IllegalArgumentException("not a request body", e);
        }
    }
}
