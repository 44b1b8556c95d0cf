/*
 * Computes an MD5 digest of a file's bytes and compares two files by those digests. getFileMD5
 * reads the file 1024 bytes at a time, closes the stream through saveClose in every case, and
 * returns null when the file is missing, is not a regular file or reading fails; compareMD5 treats
 * any null result as a mismatch.
 */
package com.talrarex.whiteboard.util;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String getFileMD5(File file) {
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        String fileMD5Code = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 reads the digest as a positive number; toString(32) writes it in base 32
            // without leading zeros, so the text is neither hex nor fixed-length, though equal
            // files still give equal strings.
            fileMD5Code = new BigInteger(1, digest.digest()).toString(32);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            saveClose(in);
        }
        return fileMD5Code;
    }

    /**
     * @return true 一致 false不一致
     */
    public static boolean compareMD5(File file1, File file2) {
        String md51 = getFileMD5(file1);
        String md52 = getFileMD5(file2);
        // Two missing files both give null and so compare as different, not equal.
        if (!TextUtils.isEmpty(md51) && !TextUtils.isEmpty(md52)) {
            return md51.equals(md52);
        }
        return false;
    }

    /**
     * Prints and swallows any IOException from close, so callers never see a close failure.
     */
    public static void saveClose(Closeable close) {
        if (close != null) {
            try {
                close.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
