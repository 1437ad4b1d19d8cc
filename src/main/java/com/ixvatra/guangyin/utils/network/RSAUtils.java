/*
 * Encrypts a string with an embedded RSA public key and returns Base64 text. The key is
 * Base64-decoded as an X.509 key spec. The plaintext bytes are encrypted in chunks of at most 117
 * bytes with PKCS#1 padding, and the cipher blocks are concatenated in order.
 */
package com.ixvatra.guangyin.utils.network;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
    /**
     * 公钥
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCRQZ5O/AOAjeYAaSFf6Rjhqovws78I716I9oGF7WxCIPmcaUa1YuyLOncCCuPsaw69+RMWjdbOBp8hd4PPM/d4mKTOVEYUE0SfxhhDTZaM5CzQEUXUyXy7icQTGR5wBjrbjU1yHCKOf5PJJZZQWB06husSFZ40TdL7FdlBpZ1u1QIDAQAB";

    /**
     * 非对称密钥算法
     */
    private static final String KEY_ALGORITHM = "RSA";

    /**
     * 单次加密的最大明文字节数
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * 使用公钥加密，结果为Base64
     */
    public static String encryptByPublicKey(String str) throws Exception {
        // getBytes uses the platform default charset, so non-ASCII input encrypts differently
        // across charsets.
        byte[] plainBytes = str.getBytes(); // 需要加密的数据

        byte[] keyBytes = Base64Utils.decode(PUBLIC_KEY);  //公钥

        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey pubkey = keyFactory.generatePublic(x509KeySpec);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubkey);

        int inputLen = plainBytes.length; // 需要加密数据的总长度
        // 判断是否需要分段
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 分段对数据进行加密
        while (inputLen - offSet > 0) {
            // Each doFinal resets the cipher, so one initialized instance serves every chunk.
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                // 如果剩余待加密的数据字节数大于限定的最大加密字节数
                cache = cipher.doFinal(plainBytes, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                // 如果剩余待加密的数据字节数不大于限定的最大加密字节数
                cache = cipher.doFinal(plainBytes, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // For 250 bytes, chunks of 117, 117 and 16 start at 0, 117 and 234, and offSet 351
            // ends the loop. Empty input produces no blocks.
            offSet = i * MAX_ENCRYPT_BLOCK;

        }

        byte[] encrypted = out.toByteArray();
        out.close();
        return Base64Utils.encode(encrypted);
    }



}
