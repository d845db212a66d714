package com.lorlanex.android.tiku.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

    /**
     * Percent-encodes the characters outside printable ASCII (such as Chinese brand names) as
     * UTF-8, so that the text can travel in an HTTP header; the rest stays as it is.
     */
    public static String encodeChinese(String text) {
        if (text == null) {
            // null gives the empty string.
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // 32 to 126 stay as they are; control characters, DEL and everything above 126 are
            // encoded, e.g. "中" becomes "%E4%B8%AD".
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                try {
                    sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    sb.append('?');
                }
            }
        }
        return sb.toString();
    }
}
