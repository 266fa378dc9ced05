/*
 * Writes a long message to logcat as error lines of at most PIECE characters each.
 */
package com.meldavio.fastlocation.utils;

import android.util.Log;

public class LongLog {
    private static final int PIECE = 3000;

    /**
     * Logcat cuts long lines, so the message goes out in pieces.
     */
    public static void loge(String tag, String msg) {
        // A 7000-character message gives the pieces 0–2999, 3000–5999 and 6000–6999. An empty
        // message logs nothing.
        for (int i = 0; i < msg.length(); i += PIECE) {
            Log.e(tag, msg.substring(i, Math.min(msg.length(), i + PIECE)));
        }
    }
}
