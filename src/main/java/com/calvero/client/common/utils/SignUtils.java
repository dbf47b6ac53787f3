/*
 * Produces RSA signatures over request parameters and decrypts RSA-encrypted Base64 text with a
 * PKCS#8 private key. getSign flattens a parameter map into a key-sorted query string through
 * map2strBySort and passes it to sign, which returns a Base64 SHA1withRSA signature over the
 * string's UTF-8 bytes. decrypt relies on getPrivateKey to parse Base64 key text, then decrypts
 * Base64 ciphertext chunk by chunk and joins the results as a UTF-8 string.
 */
package com.calvero.client.common.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.crypto.Cipher;

public class SignUtils {

    /**
     * getSign hands this text to sign, which Base64-decodes it and parses it as a PKCS#8 RSA key;
     * if that parse fails, every signature comes back null.
     */
    private static String PRIVATE_KEY = "YOUR_PRIVATE_KEY";


    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    private static String SING_METHOD_RSA = "RSA";

    private static final String SIGN_KEY = "PlatSignKey";

    /**
     * Returns null whenever key parsing or signing fails, because sign catches every exception.
     */
    public static String getSign(Map<String, Object> paramsMap) {
        String sourceStr = map2strBySort(paramsMap);
        return sign(sourceStr, PRIVATE_KEY);
    }

    /**
     * Keys are sorted in natural String order, and entries whose value is null or prints as empty
     * are skipped; values are joined raw, without URL encoding, e.g. {b=2, a=1, c=""} gives
     * "a=1&b=2".
     */
    public static String map2strBySort(Map<String, Object> paramsMap) {
        ArrayList<String> keyList = new ArrayList<String>(paramsMap.keySet());
        Collections.sort(keyList);
        StringBuilder ret = new StringBuilder();
        for (String key : keyList) {
            if (paramsMap.get(key) == null || TextUtils.isEmpty(String.valueOf(paramsMap.get(key)))) {
                continue;
            }
            // The separator is written only before a second or later pair, so skipped entries
            // never leave a leading or doubled &.
            if (ret.length() > 0) {
                ret.append("&");
            }
            ret.append(key);
            ret.append("=");
            ret.append(paramsMap.get(key));
        }
        return ret.toString();
    }

    /**
     * On any exception the stack trace is printed and null is returned instead of throwing.
     */
    private static String sign(String source, String privateKey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64Utils.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance(SING_METHOD_RSA);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature
                    .getInstance(SIGN_ALGORITHMS);

            signature.initSign(priKey);
            signature.update(source.getBytes("utf-8"));

            byte[] signed = signature.sign();

            return Base64Utils.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decrypt(String content, String privateKeyStr) throws Exception {
        PrivateKey privateKey = getPrivateKey(privateKeyStr);
        Cipher cipher = Cipher.getInstance(SING_METHOD_RSA);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        InputStream ins = new ByteArrayInputStream(Base64Utils.decode(content));
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        // Ciphertext is consumed in 128-byte chunks, each decrypted by its own doFinal call as one
        // RSA block, and the plaintext pieces are appended in order.
        byte[] buf = new byte[128];
        int bufl;
        while ((bufl = ins.read(buf)) != -1) {
            byte[] block;
            // A short final read is copied into an exactly sized array so doFinal never sees
            // leftover bytes from the previous chunk.
            if (128 == bufl) {
                block = buf;
            } else {
                block = new byte[bufl];
                for (int i = 0; i < bufl; ++i) {
                    block[i] = buf[i];
                }
            }
            writer.write(cipher.doFinal(block));
        }

        return new String(writer.toByteArray(), "utf-8");
    }

    public static PrivateKey getPrivateKey(String key) throws Exception {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Utils.decode(key));
        KeyFactory keyFactory = KeyFactory.getInstance(SING_METHOD_RSA);
        return keyFactory.generatePrivate(keySpec);
    }
}
