/*
 * Drives the Website646122 activity under Robolectric: each test gets a fresh activity, takes its
 * WebView and installed WebViewClient, calls the client's callbacks by hand and reads the outcome
 * from shadows, such as the next started intent, the last loaded URL, the latest toast or dialog.
 * No page is fetched; URLs are only recorded.
 */
package com.mivorio.dev518376.app530771;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {
    static final String START = "file:///android_asset/Website646122/index.html";

    private Website646122 site;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void start() {
        site = Robolectric.buildActivity(Website646122.class).setup().get();
        webView = site.findViewById(R.id.webView1);
        client = shadowOf(webView).getWebViewClient();
    }

    /**
     * Asserts the client takes the link away from the WebView and returns the intent that
     * resulted, or null when nothing was started.
     */
    private Intent follow(String url) {
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        return shadowOf(site).getNextStartedActivity();
    }

    @Test
    public void startsOnTheBundledPageOrTheNavigationPage() {
        assertEquals(START, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Website", site.getTitle().toString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Website646122.class)
                .putExtra("com.mivorio.dev518376.app530771.NAVIGATION_PAGE", "/about.html");
        Website646122 about = Robolectric.buildActivity(Website646122.class, intent).setup().get();
        assertEquals("file:///android_asset/Website646122/about.html",
                shadowOf((WebView) about.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void linksGoToTheAppThatTakesTheirScheme() {
        Intent dial = follow("tel://5550100");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
        // %23 is decoded, so the dialer receives the code *100#.
        assertEquals("*100#", follow("tel:*100%23").getData().getSchemeSpecificPart());
        assertEquals(Intent.ACTION_VIEW, follow("sms:5550100").getAction());
        assertEquals(Intent.ACTION_SENDTO, follow("smsto:5550100").getAction());
        Intent mail = follow("mailto:hello@example.com");
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:hello@example.com", mail.getDataString());
        assertEquals("geo:0,0?q=Main+Street", follow("geo:0,0?q=Main+Street").getDataString());
        assertEquals("market://details?id=x", follow("market://details?id=x").getDataString());
        assertEquals(Intent.ACTION_VIEW, follow("vnd.youtube:abc").getAction());

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/page"));
        assertNull(shadowOf(site).getNextStartedActivity());
    }

    @Test
    public void internalLinksOpenTheNamedScreenWithItsPage() {
        // A mivorio link names a screen by its class; without a path no page extra is set, with
        // one the path goes into the extra.
        Intent gallery = follow("mivorio://Gallery73113");
        assertEquals(Gallery73113.class.getName(), gallery.getComponent().getClassName());
        assertFalse(gallery.hasExtra("com.mivorio.dev518376.app530771.NAVIGATION_PAGE"));

        Intent page = follow("mivorio://Website646122/about.html");
        assertEquals(Website646122.class.getName(), page.getComponent().getClassName());
        assertEquals("/about.html", page.getStringExtra("com.mivorio.dev518376.app530771.NAVIGATION_PAGE"));

        // An unknown screen starts nothing and shows a toast naming the whole URL.
        assertNull(follow("mivorio://NoSuchScreen/x.html"));
        assertEquals(site.getString(R.string.failed_to_open_url, "mivorio://NoSuchScreen/x.html"),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutBlankReplaysTheLastLink() {
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/page"));
        // about:blank is not loaded; the last followed link is loaded again instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
        assertEquals("https://example.com/page", shadowOf(webView).getLastLoadedUrl());

        follow("tel:5550100");
        // The same replay applies to a link that left the WebView, so the dial intent is fired a
        // second time.
        assertEquals("tel:5550100", follow("about:blank").getDataString());
    }

    @Test
    public void linksThatNoAppTakesShowTheirToast() {
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as on a device without that app; the activity answers with a
        // toast, a dialer-specific one for tel.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(follow("tel:5550100"));
        assertEquals(site.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(follow("sms:5550100"));
        assertEquals(site.getString(R.string.no_app_found_to_open_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedPageShowsTheErrorDialogWhoseRetryReloadsIt() {
        String page = "https://example.com/page";
        client.onPageStarted(webView, page, null);
        // An error for a subresource of the loading page is ignored; only an error for the page
        // itself counts.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/style.css");
        assertNull(ShadowDialog.getLatestDialog());

        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", page);
        // The failed page is replaced by about:blank and a dialog is shown; its positive button
        // loads the page again once the main looper has run.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void refreshShowsProgressWhileLoadingAndReloadsTheLastPage() {
        shadowOf(site).clickMenuItem(R.id.refresh);
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        String page = "https://example.com/page";
        client.onPageStarted(webView, page, null);
        // The refresh item's action view is expanded while a page loads and collapsed when it
        // finishes.
        assertTrue(site.refreshItem.isActionViewExpanded());
        client.onPageFinished(webView, page);
        assertFalse(site.refreshItem.isActionViewExpanded());

        client.onPageStarted(webView, "about:blank", null);
        // When the blank error page is current, refresh loads the last real page instead of
        // reloading the blank one.
        shadowOf(site).clickMenuItem(R.id.refresh);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackThroughThePageHistory() {
        shadowOf(webView).setCanGoBack(true);
        assertTrue(site.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(site.isFinishing());

        // Once the renderer is gone there is no WebView: back goes to the activity.
        client.onRenderProcessGone(webView, null);
        assertTrue(site.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The goBack count is unchanged, so the key no longer reaches the WebView.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void downloadsGoToAnAppForTheirTypeElseTheBrowser() {
        String url = "https://example.com/menu.pdf";
        // By default Robolectric lets any intent start, so the download goes out as a view intent
        // carrying its MIME type.
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 10);
        Intent view = shadowOf(site).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());

        // Now only a browser for https links resolves and no app takes PDF, so the URL is opened
        // without a type and with FLAG_ACTIVITY_NEW_TASK.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(site.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(site.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 10);
        Intent opened = shadowOf(site).getNextStartedActivity();
        assertNull(opened.getType());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void geolocationPromptsAreDenied() {
        // The answer starts true, so the test passes only if the callback is called with both
        // allow and retain false.
        final boolean[] answer = {true};
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        answer[0] = allow || retain;
                    }
                });
        assertFalse(answer[0]);
    }
}
