/*
 * Three stateless string helpers: joining a list, hex-encoding an MD5 digest, and decrypting
 * Base64 DES text. Both crypto helpers print the stack trace and return "" on any exception, a
 * null input included.
 */
package com.solnevik.cn.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 签名与解密工具
 */
public class MD5Utils {

    /**
     * 用分隔符连接列表
     */
    public static String listToString(List<String> list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // The separator goes before every item but the first, so ["a","b","c"] with ',' gives
            // "a,b,c", and an empty list gives "".
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * 32位小写MD5
     */
    public static String getMD5String(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps the byte unsigned, so -1 becomes "ff"; the 16 digest bytes give 32
                // lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * DES解密Base64文本，失败返回空串
     *
     * @param desKey 8位密钥
     * @param data   Base64密文
     */
    public static String decrypt(String desKey, String data) {
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // DESKeySpec takes the first 8 bytes of the key and throws when there are fewer, which
            // ends in the "" return.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(desKey.getBytes(StandardCharsets.UTF_8))));
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
