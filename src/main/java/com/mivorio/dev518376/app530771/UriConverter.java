/*
 * Two Uri rewrites: one normalises the scheme, the other gives the intent-scheme form of a view
 * intent.
 */
package com.mivorio.dev518376.app530771;

import android.content.Intent;
import android.net.Uri;

public final class UriConverter {
    /**
     * The uri with its scheme in lower case. The second argument is not read.
     */
    public static Uri convert(Uri uri, int code) {
        return uri.normalizeScheme();
    }

    /**
     * The intent: form of an ACTION_VIEW intent for the uri.
     */
    public static Uri toIntentUri(Uri uri) {
        // Serialises the intent with URI_INTENT_SCHEME and parses that string back, so the result
        // is a Uri whose scheme is intent.
        return Uri.parse(new Intent(Intent.ACTION_VIEW, uri).toUri(Intent.URI_INTENT_SCHEME));
    }
}
