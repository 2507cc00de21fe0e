package com.yy.mobile.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of files, as lowercase hex or as Base64 (the form of a Content-MD5 header).
 */
public final class MD5Utils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5Utils() {
    }

    /**
     * The file's MD5 in lowercase hex, or null when it cannot be read.
     */
    public static String fileMd5(File file) {
        byte[] digest = digest(file);
        if (digest == null) {
            return null;
        }
        char[] chars = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            chars[i * 2] = HEX[(digest[i] >> 4) & 0xF];
            chars[i * 2 + 1] = HEX[digest[i] & 0xF];
        }
        return new String(chars);
    }

    /**
     * The file's MD5 in Base64 without line breaks, or null when it cannot be read.
     */
    public static String getFileMD5Base64String(File file) {
        byte[] digest = digest(file);
        return digest == null ? null : Base64.encodeToString(digest, Base64.NO_WRAP);
    }

    private static byte[] digest(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            return md.digest();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        } finally {
            FileUtil.safeClose(in);
        }
    }
}
