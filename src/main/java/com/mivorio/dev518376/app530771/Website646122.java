/*
 * Hosts a WebView that loads a bundled asset page named by an intent extra, a restored saved
 * state, or a default URL from resources. UrlWebViewClient decides whether the WebView loads each
 * navigation or hands it to another app through intents, and it records the last handled URL in
 * lastUrl so an about:blank navigation can replay it. A page start records retryUrl and expands
 * the refresh item; a page finish collapses that item and syncs cookies. A load error on retryUrl
 * blanks the page and, while resumed, offers a retry dialog. Geolocation prompts park their
 * callback until onRequestPermissionsResult answers with request code 1.
 */
package com.mivorio.dev518376.app530771;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

/**
 * Shows a web page or a bundled asset page in a WebView.
 */
public class Website646122 extends MivorioActivity {
    /**
     * True only between onResume and onPause; onGotError shows its dialog only while this holds
     * and the activity is not finishing.
     */
    private boolean resumed;
    /**
     * Set in onPageStarted and cleared in onPageFinished, so a menu created mid-load can still
     * show the refresh item expanded.
     */
    private boolean pageLoading = false;
    /**
     * Last page URL other than about:blank that began loading; the refresh item, the error check
     * and the Retry button all use it.
     */
    private String retryUrl;
    /**
     * While false, onCreate skips setGeolocationEnabled and every geolocation prompt is answered
     * with a denial.
     */
    private boolean geolocationEnabled = false;
    /**
     * One switch for built-in zoom, zoom support, overview mode and wide viewport; the on-screen
     * zoom buttons stay hidden either way.
     */
    private boolean zoomEnabled = true;

    final class UrlWebViewClient extends WebViewClient {
        /**
         * Last URL this client handed off or let load, starting empty; an about:blank navigation
         * replays it.
         */
        String lastUrl = "";

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Requests from API 24 on go straight to handleUrl, whose true result stops the
            // WebView from loading them.
            return handleUrl(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String initialUrl) {
            // A non-empty URL is parsed and handled, while a null or empty one is consumed so the
            // WebView does not load it.
            if (initialUrl != null && !initialUrl.equals("")) {
                return handleUrl(view, Uri.parse(initialUrl));
            } else {
                lastUrl = initialUrl;
                return true;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Every request passes through unchanged, so nothing is intercepted or substituted.
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * lastUrl is set before the attempt, so a later about:blank replay retries this URI even
         * if no app took it. Any exception from building or starting the intent becomes a toast
         * and a false result, though handleUrl returns true either way.
         */
        private boolean launchIntentForUri(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent sendIntent = IntentUtils.createIntent(uri, scheme);

                startActivity(sendIntent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        /**
         * Follows the same pattern with a plain intent for the given action; a fallbackResId of 0
         * suppresses the toast.
         */
        private boolean startIntentWithFallback(String action, Uri uri, int fallbackResId) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);

                startActivity(intent);
            } catch (Exception e) {
                if (fallbackResId != 0) {
                    Toast.makeText(getApplicationContext(), fallbackResId, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
            return true;
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Returning true tells the system the app dealt with the lost renderer, so the process
            // is not killed. The dead WebView is destroyed and dropped, and later users of webView
            // check it for null.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        /**
         * True means the URL was handled here or dropped and the WebView must not load it, while
         * false lets the WebView load it. Branches are tried in order, so internal links win over
         * every scheme check. sms and smsto go to an app only while externalLinks is false;
         * otherwise they fall into the external-links branch.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();

            if (UriUtils.isInternalLink(uri)) {
                // Internal links never load in the WebView; a failed open only shows a toast with
                // the link's display string.
                if (!IntentUtils.openUri(Website646122.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url,
                            UriUtils.getDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;

            } else if ("tel".equals(scheme)) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                startIntentWithFallback(Intent.ACTION_DIAL, UriConverter.convert(UriUtils.toTelUri(uri), 5432), R.string.dialer_not_available);
                return true;

            } else if (!externalLinks && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                launchIntentForUri(UriConverter.convert(uri, 5432), scheme);
                return true;

            } else if ("mailto".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, UriConverter.convert(uri, 5418), R.string.no_email_clients_configured);
                return true;

            } else if ("geo".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, UriConverter.convert(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;

            } else if ("market".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, UriConverter.convert(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;

            } else if ("vnd.youtube".equals(scheme)) {
                startIntentWithFallback(Intent.ACTION_VIEW, UriConverter.convert(uri, 5383), R.string.no_app_found_to_open_url);
                return true;

            } else if (externalLinks) {
                Uri intentUri = null;
                String alternateUri = null;
                try {
                    if (!UriUtils.isWebLink(uri)) {
                        intentUri = UriConverter.toIntentUri(uri);
                        alternateUri = intentUri.toString();
                        try {
                            IntentUtils.openInBrowser(view.getContext(), alternateUri);
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                        lastUrl = alternateUri;
                        return true;
                    } else {
                        lastUrl = url;
                    }
                } catch (Exception e) {
                    if (UriUtils.isWebLink(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url,
                                UriUtils.formatForDisplay(UriUtils.getDisplayString(uri))), Toast.LENGTH_SHORT).show();
                    } else if (intentUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url,
                                UriUtils.getDisplayString(intentUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = alternateUri;
                        return true;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url,
                                UriUtils.getDisplayString(uri)), Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = url;
                    return true;
                }
                return false;
            } else {
                // This asset directory URL loads without being recorded in lastUrl.
                if ("file:///android_asset/webkit/".equals(url)) {
                    return false;
                } else if ("about:blank".equalsIgnoreCase(url)) {
                    // Replay the last url; intent schemes are handled again instead of loaded
                    boolean intentScheme = false;
                    // about:blank has the scheme about, which is not in this list, so a replay
                    // never re-enters this branch; a listed scheme goes back through handleUrl
                    // instead of loadUrl.
                    Uri lastUri = Uri.parse(lastUrl);
                    if (lastUri != null) {
                        String lastScheme = lastUri.getScheme();
                        intentScheme = "mivorio".equals(lastScheme)
                                || "tel".equals(lastScheme)
                                || "mailto".equals(lastScheme)
                                || "geo".equals(lastScheme)
                                || "market".equals(lastScheme)
                                || "vnd.youtube".equals(lastScheme)
                                || "sms".equals(lastScheme)
                                || "smsto".equals(lastScheme);
                    }
                    if (intentScheme) {
                        handleUrl(view, lastUri);
                    } else {
                        view.loadUrl(lastUrl);
                    }
                    return true;
                } else {
                    // Any other URL, such as an http page, is recorded and loaded by the WebView.
                    lastUrl = url;
                    return false;
                }
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Both error callbacks pass the failing URL to onGotError, and only a failure of the
            // URL held in retryUrl gets a response, so errors for embedded resources are ignored.
            onGotError(view, request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            onGotError(view, failingUrl);
        }

        private void onGotError(final WebView webView, String failingUrl) {
            if (retryUrl != null && retryUrl.equals(failingUrl)) {
                // Loading about:blank replaces the error page, and onPageStarted skips that URL,
                // so retryUrl still names the failed page.
                webView.loadUrl("about:blank");

                // While paused or finishing, the blank page stays until the refresh item reloads
                // retryUrl.
                if (resumed && !isFinishing()) {
                    android.support.v7.app.AlertDialog.Builder webViewError = new android.support.v7.app.AlertDialog.Builder(Website646122.this);
                    webViewError.setTitle("No Internet connection");
                    webViewError.setMessage("Please check your connection and try again.");
                    webViewError.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (retryUrl != null) {
                                // retryUrl is read when the button is pressed, not when the dialog
                                // was built.
                                webView.loadUrl(retryUrl);
                            }
                        }
                    });
                    webViewError.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    webViewError.create().show();
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageLoading = false;
            if (refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            }
            // This sync works because onCreate calls createInstance before any page loads.
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                // Clearing history here leaves onKeyDown nothing to go back to, so the back key
                // leaves the activity instead of stepping through the failed page.
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!url.equals("about:blank")) {
                retryUrl = url;
            }
            pageLoading = true;
            // refreshItem may still be null before the menu is built, and pageLoading lets
            // onCreateOptionsMenu expand it later.
            updateRefreshItem();
        }
    }

    final class WebChromeHandler extends WebChromeClient {
        public WebChromeHandler() {
            super();
        }

        /**
         * Ignores currentQuota and totalUsedQuota; for example, an estimate of 5,000,000 bytes is
         * granted as 10,000,000.
         */
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                                            long estimatedSize, long totalUsedQuota,
                                            WebStorage.QuotaUpdater quotaUpdater) {
            // Grant twice the estimated size.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(Website646122.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(Website646122.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // The final false means the WebView does not remember the grant, so the
                    // origin's next request prompts again.
                    callback.invoke(origin, true, false);
                } else {
                    // The pair waits here until a decision arrives from the dialog or from
                    // onRequestPermissionsResult; a second prompt before then replaces it.
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;

                    if (ActivityCompat.shouldShowRequestPermissionRationale(Website646122.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(Website646122.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String message = getString(R.string.location_permission_request);
                        // Both dialog buttons share this listener and branch on which: OK asks the
                        // system with request code 1, and Cancel denies the origin.
                        DialogInterface.OnClickListener okListener =
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Website646122.this, locationPermissions, 1);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                                break;
                                        }
                                    }
                                };
                        // Dismissing the dialog without a button, such as with the back key, also
                        // denies.
                        DialogInterface.OnCancelListener cancelListener =
                                new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                    }
                                };
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Website646122.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, okListener)
                                .setNegativeButton(android.R.string.cancel, okListener);
                        builder.setOnCancelListener(cancelListener);
                        builder.create().show();
                    } else {
                        // Request code 1 is the case that onRequestPermissionsResult handles.
                        ActivityCompat.requestPermissions(Website646122.this, locationPermissions, 1);
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }
    }

    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;
    /**
     * Fine and coarse location are requested together, and the result grants only if every entry
     * was granted.
     */
    private static String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Static, so one checker serves every instance through isParentReachable.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    /**
     * Null after the renderer process is lost.
     */
    WebView webView;
    /**
     * Null until onCreateOptionsMenu runs, so every use checks it first.
     */
    MenuItem refreshItem;
    /**
     * -1 marks the theme as not yet looked up, and onCreate fills it once.
     */
    int themeId = -1;
    private int pendingIndex = -1;
    private boolean externalLinks = false;

    /**
     * Expanded while a page loads and collapsed in onPageFinished.
     */
    protected final void updateRefreshItem() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Website646122_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Website";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Calls the named public no-argument WebView method by reflection for onPause and onResume. It
     * does nothing when the WebView is gone and swallows lookup, access and invocation failures.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException e) {
                // Ignore
            } catch (IllegalAccessException e) {
                // Ignore
            } catch (InvocationTargetException e) {
                // Ignore
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Website646122_activity_title);

        // Must come before the CookieSyncManager.getInstance calls in onPageFinished, onPause and
        // onResume, which throw without it.
        CookieSyncManager.createInstance(this);
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new WebChromeHandler());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new UrlWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        // Web SQL databases go in the app's private databases directory, built from the package
        // name.
        String dbPath = "/data/data/" + getPackageName() + "/databases/";
        webView.getSettings().setDatabasePath(dbPath);
        webView.getSettings().setDomStorageEnabled(true);

        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        // From Lollipop on, HTTPS pages may load some insecure content, and third-party cookies
        // are accepted for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Hands a download's URL and MIME type to any app that views it, falling back to the
        // browser when none matches.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    IntentUtils.openInBrowser(webView.getContext(), url);
                }
            }
        });

        String webpageUrl = null;
        Intent intent = getIntent();
        if (intent != null) {
            webpageUrl = intent.getStringExtra(IntentUtils.NAVIGATION_PAGE);
        }
        if (webpageUrl != null) {
            if (webpageUrl.equals("")) {
                webpageUrl = null;
            } else {
                webpageUrl = "file:///android_asset/Website646122" + webpageUrl;
            }
        }

        if (webpageUrl != null && !webpageUrl.equals("")) {
            webView.loadUrl(webpageUrl);
        } else {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Website646122_webview_content));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        // If a page began loading before the menu existed, the refresh item is expanded now.
        refreshItem = menu.findItem(R.id.refresh);
        if (pageLoading) {
            updateRefreshItem();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first and reaches the activity only when there is
        // none or the WebView is gone.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.refresh: {
                if (webView != null) {
                    // After an error the WebView shows about:blank, so reload() would only reload
                    // the blank page; loading retryUrl goes back to the failed one.
                    if (retryUrl != null) {
                        webView.loadUrl(retryUrl);
                    } else {
                        webView.reload();
                    }
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView and cookie sync with the activity; clearing resumed keeps error
        // dialogs from opening meanwhile.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // A result counts only while a prompt is pending. It allows only when results are
                // non-empty and every entry was granted, so an interrupted request with empty
                // arrays denies. The pair is then cleared, so a later result with code 1 goes to
                // the superclass.
                if (pendingGeoCallback != null && pendingGeoOrigin != null) {
                    boolean allow = false;
                    if (grantResults.length > 0) {
                        allow = true;
                        for (int grantResult : grantResults) {
                            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                allow = false;
                                break;
                            }
                        }
                    }
                    pendingGeoCallback.invoke(pendingGeoOrigin, allow, false);
                    pendingGeoCallback = null;
                    pendingGeoOrigin = null;
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the WebView and cookie sync and allows error dialogs again, mirroring onPause.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Stores the back/forward list in the bundle; onCreate restores it only when no page
            // extra is present.
            webView.saveState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
