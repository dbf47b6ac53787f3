package com.calvero.client.common.utils;

/**
 * Hex text of bytes, two upper-case digits a byte, as ObjectSaveUtils writes it.
 */
public class StringUtils {

    public static String bytesToHexString(byte[] src) {
        return ObjectSaveUtils.bytesToHexString(src);
    }

    /**
     * The bytes of hex text in either case; an odd last digit is ignored.
     */
    public static byte[] stringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
