/*
 * Encodes a map's entries as form-body text: key=value pairs joined by &, with each part
 * percent-encoded as UTF-8.
 */
package com.meldavio.fastlocation.utils.sin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class SignForInster {

    /**
     * The map's entries, in the map's order, as an x-www-form-urlencoded body.
     */
    public static String maptobody(Map<String, String> map) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Adds & only between pairs, so an empty map gives an empty string.
                if (body.length() > 0) {
                    body.append('&');
                }
                // URLEncoder turns a space into +, and a null value becomes an empty value: {a: "x
                // y", b: null} gives a=x+y&b=.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
