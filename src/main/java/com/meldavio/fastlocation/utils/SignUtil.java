/*
 * Reads the first signing certificate of a named package and returns its MD5 digest as uppercase
 * hex. Any failure, such as an unknown package name, gives an empty string.
 */
package com.meldavio.fastlocation.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class SignUtil {

    /**
     * MD5 of the package's signing certificate in hex, or "" when it has none.
     */
    public static String getAppSignatureMD5(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            // Only the first certificate counts. Each byte becomes two uppercase digits, for
            // example byte -1 becomes "FF", so the 16 digest bytes give 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray())) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
