/*
 * Stores Java-serialized objects in SharedPreferences as hex text under a key and reads them back
 * by decoding the hex and deserializing. The object must implement Serializable; otherwise
 * writeObject throws, the error is caught and logged, and nothing is stored. Writing uses this
 * class's bytesToHexString, while reading decodes with StringUtils.stringToBytes.
 */
package com.calvero.client.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectSaveUtils {
    //保存对象
    //利用SharedPreferences，将序列化后的对象以16进制字符串保存
    public static void saveObject(Context context, Object object,
                                  String flag,String fileName) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            //先将序列化结果写到byte缓存中，其实就分配一个内存空间
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bos);
            //将对象序列化写入byte缓存
            os.writeObject(object);
            //将序列化的数据转为16进制保存
            String bytesToHexString = bytesToHexString(bos.toByteArray());
            //保存该16进制数组
            editor.putString(flag, bytesToHexString);
            // commit writes synchronously on the calling thread; its boolean result is not
            // checked.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("","保存obj失败");
        }
    }

    //读取保存过的对象，未保存过返回null
    public static Object readObject(Context context, String flag,String fileName) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    fileName, Context.MODE_PRIVATE);
            // A missing key, an empty string, unreadable data or an unknown class all give null,
            // as does a stored null object.
            if (sharedPreferences.contains(flag)) {
                String string = sharedPreferences.getString(flag, "");
                if(string==null || TextUtils.isEmpty(string)){
                    return null;
                }else{
                    //将16进制的数据转为数组，准备反序列化
                    byte[] stringToBytes = StringUtils.stringToBytes(string);
                    ByteArrayInputStream bis = new ByteArrayInputStream(stringToBytes);
                    ObjectInputStream is = new ObjectInputStream(bis);
                    //返回反序列化得到的对象
                    return is.readObject();
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        //所有异常返回null
        return null;

    }


    static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }

        if (src.length == 0) {
            return "";
        }

        // The capacity is only a starting size; each byte adds two characters and the builder
        // grows as needed.
        StringBuilder stringBuilder = new StringBuilder(src.length);
        for (int i = 0; i < src.length; i++) {
            //以十六进制（基数 16）无符号整数形式返回一个整数参数的字符串表示形式，并转换为大写 。
            String hexString = Integer.toHexString(src[i] & 0xFF);
            // Single-digit values get a leading zero, e.g. 10 gives "a" and is written "0A",
            // keeping two characters per byte.
            if (hexString.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hexString.toUpperCase());
        }

        return stringBuilder.toString();
    }


}
