/*
 * Encrypts a UTF-8 string with AES in ECB mode and PKCS5 padding, and returns the ciphertext as
 * one-line Base64.
 */
package com.ixvatra.guangyin.utils.network;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（ECB/PKCS5Padding），结果为 Base64
 */
public class AESUtil {

    public static String encryptData(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are the AES key, so they must be 16, 24 or 32 bytes long, or init
        // throws InvalidKeyException.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64Utils.encode(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}
