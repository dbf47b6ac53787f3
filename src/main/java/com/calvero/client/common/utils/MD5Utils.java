/*
 * Computes MD5 digests of strings, byte ranges and files, returning hex text through
 * StringUtils.bytesToHexString or raw bytes. Algorithm or encoding failures are printed and become
 * "", null or a null array rather than exceptions.
 */
package com.calvero.client.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
* 计算MD5签名
* */
public class MD5Utils {
    private static String TYPE = "MD5";
    private final static String CHARSET_UTF8 = "UTF-8";

    public static String md5 (String data) {
        // Null and empty strings both give "" without hashing.
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return getSignStr(data, TYPE);
    }

    /**
     * encName goes straight to MessageDigest.getInstance, so another supported name such as
     * "SHA-256" also works; an unknown name gives "".
     */
    public static String getSignStr(String strSrc, String encName) {
        MessageDigest md;
        String strDes = null;

        byte[] bt = new byte[0];
        try {
            md = MessageDigest.getInstance(encName);
            bt = strSrc.getBytes(CHARSET_UTF8);
            md.update(bt);
            strDes = StringUtils.bytesToHexString(md.digest()); // to HexString
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        return strDes;
    }

    /**
     * Hashes only binary[0..size), so size must not exceed binary.length; the result is null if
     * MD5 is unavailable.
     */
    public static byte[] md5(byte[] binary, int size) {

        // 加密后的二进制
        byte[] md5 = null;

        // 创建具有指定算法名称的信息摘要
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(TYPE);

            // 计算后获得字节数组
            md.update(binary, 0, size);

            md5 = md.digest();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5;
    }

    public static String md5(File f) {
        // Missing files and directories give null before any stream is opened.
        if (null == f || !f.exists() || f.isDirectory()) {
            return null;
        }
        MessageDigest digest = null;
        InputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance(TYPE);
            in = new FileInputStream(f);
            // Reads in 1 KB chunks so a large file is never held in memory at once.
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            return StringUtils.bytesToHexString(digest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeInputStream(in);
        }
        return null;
    }
}
