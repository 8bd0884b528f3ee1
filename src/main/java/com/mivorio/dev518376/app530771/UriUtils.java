/*
 * Tests link schemes and turns links into strings. Each scheme comparison is exact and
 * case-sensitive, so HTTPS in upper case is not a web link unless its scheme is normalised first.
 */
package com.mivorio.dev518376.app530771;

import android.net.Uri;

public final class UriUtils {
    public static boolean isInternalLink(Uri uri) {
        return "mivorio".equals(uri.getScheme());
    }

    public static boolean isWebLink(Uri uri) {
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    /**
     * tel://5550100 and tel:5550100 both give tel:5550100. The number stays encoded, so an
     * encoded '#' stays in it.
     */
    public static Uri toTelUri(Uri uri) {
        String number = uri.getEncodedSchemeSpecificPart();
        if (number.startsWith("//")) {
            number = number.substring(2);
        }
        return Uri.parse("tel:" + number);
    }

    public static String getDisplayString(Uri uri) {
        // Decodes the percent escapes in the whole string, so %20 shows as a space; the result is
        // meant only for display.
        return Uri.decode(uri.toString());
    }

    public static String formatForDisplay(String text) {
        // Only one prefix is removed, and only in lower case; any other text comes back unchanged.
        if (text.startsWith("http://")) {
            return text.substring("http://".length());
        }
        if (text.startsWith("https://")) {
            return text.substring("https://".length());
        }
        return text;
    }
}
