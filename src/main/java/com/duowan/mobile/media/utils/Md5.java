/*
 * Computes MD5 digests of a file's contents or a string's bytes and renders them as lowercase hex.
 * fileMd5 streams the file in 4096-byte chunks into the digest and always closes the stream.
 * Failures are logged rather than thrown, and bytesToHexString turns a null digest into an empty
 * string.
 */
package com.duowan.mobile.media.utils;

import com.yy.android.educommon.log.YLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

    /**
     * 获取文件的MD5值。
     * @param path：文件路径
     * @return 文件MD5值(32位小写字母+数字)
     */
    public static String fileMd5(String path){
        return fileMd5(new File(path));
    }

    /**
     * 获取文件的MD5值。
     * @param file ： 文件
     * @return	文件MD5值(32位小写字母+数字)
     */
    public static String fileMd5(File file) {
        // A null File gives null, while a missing or unreadable file gives an empty string,
        // because the caught exception leaves result null.
        if(null == file) {
            return null;
        }
        byte[] result = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int readLen = 0;
            byte[] buffer = new byte[4096];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            while((readLen = in.read(buffer))>0) {
                digest.update(buffer, 0, readLen);
            }
            result= digest.digest();
        } catch (Exception e) {
            YLog.error(Md5.class, e);
        }finally{
            try {
                if(in!=null) in.close();
            } catch (IOException e) {}
        }
        return bytesToHexString(result);
    }


    public static String strMd5(String psd){
        StringBuffer result = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            result.append(bytesToHexString(digest.digest(psd.getBytes())));
        } catch (NoSuchAlgorithmException e) {
            YLog.error(Md5.class, e);
        }
        return result.toString();
    }

    public static String bytesToHexString(byte[] bytes){
        StringBuilder r = new StringBuilder();
        if(bytes != null){
            for(int i=0;i < bytes.length; i++){
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1,
                // leaving a zero-padded pair: byte 0x0A gives "10a", then "0a". Masking first
                // turns -1 into 0xFF, so "1ff" becomes "ff".
                r.append((Integer.toString((bytes[i] & 0xFF) + 0x100, 16)).substring(1));
            }
        }
        return r.toString();
    }
}
