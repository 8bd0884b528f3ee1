/*
 * Builds and fires intents for message links, web links and in-app screen links. openUri turns a
 * link's host into a class in this package and starts it only when that class is an Activity,
 * passing the link's path along under NAVIGATION_PAGE.
 */
package com.mivorio.dev518376.app530771;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentUtils {
    static final String NAVIGATION_PAGE = "com.mivorio.dev518376.app530771.NAVIGATION_PAGE";

    /**
     * smsto opens a message to the number, and sms shows it in the messaging app.
     */
    public static Intent createIntent(Uri uri, String scheme) {
        // The comparison is exact and case-sensitive, so SMSTO in upper case, or a null scheme,
        // gets ACTION_VIEW.
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    public static void openInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the context may not be an activity, and an activity started from a
        // non-activity context must go into a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens an internal link mivorio://ScreenClassName/page: the host names a screen of this
     * package, and the path, if any, is handed on as the page to show. False when no such screen
     * loads.
     */
    public static boolean openUri(Activity activity, Uri uri) {
        Class<?> screen;
        try {
            screen = Class.forName(IntentUtils.class.getPackage().getName() + "." + uri.getHost());
        } catch (ClassNotFoundException e) {
            return false;
        }
        // Class.forName also runs the class's static initialisation, and a class that loads but is
        // not an Activity is refused here.
        if (!Activity.class.isAssignableFrom(screen)) {
            return false;
        }
        Intent intent = new Intent(activity, screen);
        // The path keeps its leading slash: host Gallery73113 with path /2 passes "/2" as the
        // extra, and a link with no path passes no extra.
        String page = uri.getPath();
        if (page != null && !page.isEmpty()) {
            intent.putExtra(NAVIGATION_PAGE, page);
        }
        ActivityStarter.start(activity, intent);
        return true;
    }
}
