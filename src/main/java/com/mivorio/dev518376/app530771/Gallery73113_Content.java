/*
 * Shows a swipeable pager of photos whose asset paths, titles and captions come from parallel
 * string arrays, and lets the user share the current photo or set it as wallpaper. The pager
 * adapter builds one viewer fragment per array entry and keeps weak references to them, so the
 * caption toggle can reach pages that already exist. Setting a wallpaper first passes through a
 * storage permission check. It then either copies the asset to public pictures storage and offers
 * a chooser with a media store Uri, or streams the asset straight into WallpaperManager. Sharing
 * copies the asset into private files storage and exposes it through a file provider Uri. A
 * wallpaper-changed receiver, registered in onCreate and unregistered in onDestroy, shows a
 * success toast only while a direct set is flagged as pending.
 */
package com.mivorio.dev518376.app530771;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery73113_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Handles the system wallpaper-changed broadcast. The toast appears only when this activity
     * raised the flag before writing the wallpaper, and clearing the flag limits it to one toast
     * per request.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Creates pages from the photo string arrays. FragmentStatePagerAdapter may destroy fragments
     * and later recreate them, so fragmentRefs holds each position's current fragment through a
     * weak reference rather than keeping it alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each position to the latest fragment instantiated there. Entries are cleared but
         * never removed, so a lookup may find a reference whose get() returns null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;
        
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public int getCount() {
            Resources r = getResources();
            // The page count is the length of the file array alone, yet getItem indexes the title
            // and caption arrays by the same position, so both must be at least as long.
            return r.getStringArray(R.array.Gallery73113_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Resources r = getResources();
            if ( r == null )
                return null;
            String[] fileArray = r.getStringArray(R.array.Gallery73113_photo_files);
            String[] titleArray = r.getStringArray(R.array.Gallery73113_photo_titles);
            String[] captionArray = r.getStringArray(R.array.Gallery73113_photo_captions);
            if ( fileArray == null || titleArray == null || captionArray == null)
                return null;
            // Asset paths are relative to the assets root, so a file entry "a.jpg" becomes
            // "Gallery73113/gallery_0/a.jpg", the same form getPhotoPath builds. Each new page
            // receives the current caption state and the shared thumbnail cache.
            return PhotoViewerFragment.newInstance("Gallery73113/gallery_0/" + fileArray[position],
                    titleArray[position], captionArray[position], captionsVisible, thumbnailCache);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass either returns the fragment it already holds for this position or
            // creates one through getItem. In both cases the reference map is updated to point at
            // the returned fragment.
            Object obj = super.instantiateItem(container, position);
            if ( obj != null ) {
                PhotoViewerFragment frag = (PhotoViewerFragment)obj;
                WeakReference<Fragment> fragRef = fragmentRefs.get(position);
                // The previous reference for this position is cleared before it is replaced by one
                // to the fragment now in use.
                if ( fragRef != null )
                    fragRef.clear();
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }
            return obj;
        }      

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays, but its cleared reference now yields null, which the caption
            // toggle loop in onOptionsItemSelected skips.
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if ( fragRef != null ) {
                fragRef.clear();
            }
        }
    }

    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the starting intent's
     * "index_position" extra.
     */
    private boolean useIntentIndex = true;

    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    
    /**
     * Evaluated once per activity instance. When false, both wallpaper menu entries are left out
     * and both set-as methods return at once.
     */
    private boolean wallpaperSupported = !WallpaperSupport.isUnavailable();
    private boolean shareEnabled = true;
    private boolean captionsDefault = false;
    
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Raised just before the wallpaper stream is written, and lowered on failure or when the
     * change broadcast arrives.
     */
    private boolean wallpaperSetPending = false;
    
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    
    /**
     * Initialised from captionsDefault here and again in onCreate. A saved instance state replaces
     * it with its "CaptionState" value.
     */
    private boolean captionsVisible = captionsDefault;

    /**
     * Obtained in onCreate and handed to every page that getItem creates.
     */
    private ThumbnailCache thumbnailCache = null;

    /**
     * Only the wallpaper request code is handled here; any other code goes to the superclass. A
     * grant sets the photo on the current page as wallpaper, while a denial or a cancelled
     * request, which gives an empty result array, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Check which request we're responding to
        if (requestCode != WALLPAPER_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            int position = pager.getCurrentItem();
            setAsWallpaper(position);
        }
    }
    
    static final private int WALLPAPER_PERMISSION = 2;
    /**
     * The rationale dialog's callback reads this field rather than the constant. It is set to
     * WALLPAPER_PERMISSION on each call, so both request paths use the code that
     * onRequestPermissionsResult checks.
     */
    private int permissionRequestCode;
    /**
     * Requests write access to external storage when it is missing, showing a rationale dialog
     * first if the system advises one. If the permission is already granted, it goes straight to
     * setAsWallpaper for the current page. Otherwise the wallpaper is set later, from
     * onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = WALLPAPER_PERMISSION;
        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Cancel button calls this same listener, so only the OK button leads
                        // to the system permission request.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery73113_Content.this,
                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WALLPAPER_PERMISSION);
            }
        } else {
            // Permission has already been granted
            int position = pager.getCurrentItem();
            setAsWallpaper(position);
        }
    }

    /**
     * Positions outside the adapter's range are ignored. This matters because onPageScrolled also
     * passes position + 1, which lies past the last page while the final page is dragged.
     * instantiateItem returns the fragment the adapter already holds for that position, and it
     * also records the fragment in fragmentRefs.
     */
    private void refreshPhotoFragment(int position, boolean showCaptions, boolean backMedia) {
        if ( position < 0 || position >= pagerAdapter.getCount() )
            return;
        PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
        if ( fragment != null ) {
            fragment.setCaptionVisibility(showCaptions, backMedia);
        }
    }
    
    /**
     * Copies the photo asset into Pictures/Music Wallpapers under an unused name and asks the
     * media scanner to index it. Returns null when no path can be built or the copy fails.
     */
    private Uri saveWallpaperFile(int index, boolean isWallpaper) {
        // getPhotoPath returns an empty string for an invalid index, which ends the save at once.
        String filename = getPhotoPath(index);
        if ( "".equals(filename) ) {
            return null;
        }
        Uri uri = Uri.parse(filename);
        if ( uri == null ) {
            return null;
        }
        // With isWallpaper true, the file is named "wallpaper" plus the asset's extension, so
        // "beach.png" gives "wallpaper.png". Otherwise the whole last segment is kept as the base
        // name and its extension is appended again, so "beach.png" gives "beach.png.png". The only
        // caller passes wallpaperSupported, which is always true by the time it gets here, so the
        // wallpaper naming branch is the one taken.
        String lastPathSegment = uri.getLastPathSegment();
        String baseName;
        String extension;
        String defaultExtension;
        // The extension is taken from the last dot and includes the dot, so "beach.png" gives
        // ".png".
        defaultExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
        if ( isWallpaper ) {
            if ( lastPathSegment != null && !"".equals(lastPathSegment) ) {
                extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                baseName = "wallpaper";
            }
            else {
                baseName = "wallpaper";
                extension = ".jpg";
            }
        }
        else {
            if ( lastPathSegment != null && !"".equals(lastPathSegment) ) {
                baseName = lastPathSegment;
                extension = defaultExtension;
            }
            else {
                baseName = "image";
                extension = ".jpg";
            }
        }

        File dir1;
        // Both branches resolve to a "Music Wallpapers" folder under the shared pictures
        // directory. mkdirs creates that folder along with any missing parents. If creation fails,
        // opening the FileOutputStream in copyAssetToFile throws, and the method returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            dir1 = new File(
                android.os.Environment.getExternalStoragePublicDirectory(
                    android.os.Environment.DIRECTORY_PICTURES)
                + File.separator + "Music Wallpapers");
        else  //Before Froyo we need to construct the external storage directory ourselves
            dir1 = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Music Wallpapers");
        if (!dir1.exists()) {
            dir1.mkdirs();
        }
        String path = dir1.getAbsolutePath();
        if ( path != null ) {
            path = uniqueFileUri(path, baseName, extension);
        }
        File file;
        Uri newUri;
        if ( path != null ) {
            newUri = Uri.parse(path);
            if ( newUri != null ) {
                file = new File(newUri.getPath());
            }
            else {
                file = null;
            }
        }
        else {
            file = null;
            newUri = null;
        }
        if ( file != null ) {
            try {
                // openFd works only for assets stored uncompressed in the APK. Otherwise it throws
                // IOException, nothing is written, no scan is requested and no Uri is returned.
                AssetFileDescriptor afd = getResources().getAssets().openFd(filename);
                copyAssetToFile(afd, file);
                // The scan broadcast asks the media store to index the new file. If the scan has
                // not finished by the time getMediaStoreUri runs, that method's insert branch
                // supplies the row instead.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
            } catch (IOException e) {
                e.printStackTrace();
                newUri = null;
            }
        }
        return newUri;
    }

    /**
     * Copies the asset's bytes in 8 KB chunks. The finally block closes both streams whether or
     * not the copy succeeded. Any IOException is logged and rethrown to saveWallpaperFile, which
     * then returns null.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File to) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(asset.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(to));

            byte[] buffer = new byte[8192];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * Finds the media store image row whose DATA column equals the file's absolute path and builds
     * its content Uri from the _ID, so id 42 gives EXTERNAL_CONTENT_URI with "/42" appended. If
     * there is no row but the file exists, a new row holding only the path is inserted. If there
     * is neither, the method returns null. Any cursor returned by the query is closed before
     * returning.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { Images.Media._ID },
                Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        Uri uri;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(Images.Media._ID));
            uri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        } else if ( file.exists() ) {
            ContentValues values = new ContentValues();
            values.put(Images.Media.DATA, filePath);
            uri = context.getContentResolver().insert(
                    Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            uri = null;
        }
        if (cursor != null) {
            cursor.close();
        }

        return uri;
    }
    
    // Appends a number to the base name until no file with that name exists
    private static String uniqueFileUri(String dirpath, String basename,
            String extension) {
        String filename = basename + extension;
        File file = new File(dirpath, filename);
        int suffix = 0;
        while (file.exists()) {
            suffix++;
            filename = basename + suffix + extension;
            file = new File(dirpath, filename);
        }
        return "file://" + dirpath + File.separator + filename;
    }
    
    /**
     * On API 9 and later, or when WallpaperHelper.prefersChooser() is true, the work passes to
     * setAsPicture, which offers a chooser. Only older devices without that preference write the
     * asset straight into WallpaperManager here.
     */
    private void setAsWallpaper(int index) {
        if (!wallpaperSupported) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                || WallpaperHelper.prefersChooser()) {
            setAsPicture(index);
            return;
        }
        String filename = getPhotoPath(index);
        if ( !"".equals(filename) ) {
            try {
                // The flag is raised before setStream because the wallpaper-changed broadcast can
                // follow the write. A failure lowers the flag again and shows an error toast
                // instead.
                wallpaperSetPending = true;
                InputStream istr = getResources().getAssets().open(filename);
                try {
                    WallpaperManager.getInstance(this).setStream(istr);
                } finally {
                    istr.close();
                }
                getActivityTitleForAnalytics();
                SettingsPrefs.trackLabeledEvent("Photo", "Set as wallpaper", filename);
                SettingsPrefs.trackEvent("Photo", "Set as wallpaper");
            } catch (IOException e) {
                wallpaperSetPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves the asset to public storage, resolves a media store content Uri for it, and opens a
     * chooser for ACTION_ATTACH_DATA with read and write grants on that Uri. If no activity
     * handles the chooser, WallpaperHelper's fallback is shown when one exists. Otherwise the
     * asset is streamed directly into WallpaperManager, the same way setAsWallpaper does it. A
     * null Uri from either the save or the lookup ends the method without any message.
     */
    private void setAsPicture(int index) {
        if (!wallpaperSupported) {
            return;
        }
        String filename = getPhotoPath(index);
        if ( !"".equals(filename) ) {
            Uri pictureUri = saveWallpaperFile(index, wallpaperSupported);
            pictureUri = pictureUri != null ? getMediaStoreUri(this, new File(pictureUri.getPath())) : null;
            if ( pictureUri != null ) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(pictureUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                SettingsPrefs.trackLabeledEvent("Photo", "Set picture as", filename);
                SettingsPrefs.trackEvent("Photo", "Set picture as");
                try {
                    startActivity(chooserIntent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    if ( WallpaperHelper.hasFallback() ) {
                        WallpaperHelper.showFallback(this);
                    }
                    else {
                        try {
                            if ( !"".equals(filename) ) {
                                try {
                                    wallpaperSetPending = true;
                                    InputStream istr = getResources().getAssets().open(filename);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(istr);
                                    } finally {
                                        istr.close();
                                    }
                                    getActivityTitleForAnalytics();
                                    SettingsPrefs.trackLabeledEvent("Photo", "Set as wallpaper", filename);
                                    SettingsPrefs.trackEvent("Photo", "Set as wallpaper");
                                } catch (IOException e) {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        catch (NullPointerException npe) {
                        }
                    }
                }
            }
        }
    }

    private String getPhotoPath(int index) {
        String baseDir = "Gallery73113";
        Resources r = getResources();
        String files[] = r.getStringArray(R.array.Gallery73113_photo_files);

        if ( index >= 0 && index < files.length && !"".equals(files[index]) )
            return baseDir + "/gallery_0/" + files[index];
        else
            return "";
    }
    
    /**
     * Both buttons call the same listener, which has to tell them apart through its which
     * argument.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener) {
        new android.support.v7.app.AlertDialog.Builder(this)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, onClickListener)
        .setNegativeButton(android.R.string.cancel, onClickListener)
        .create()
        .show();
    }
    
    /**
     * Copies the asset into the app's private files directory under a name built from the current
     * time in milliseconds plus the asset's extension, such as 123456.jpg for a .jpg asset. The
     * copy is then wrapped in a file provider Uri with the authority package name + ".provider",
     * and the intent grants read access to it. Any exception, including a failure from the
     * provider, returns null.
     */
    private Intent buildShareIntent(int index) {
        if (!shareEnabled) {
            return null;
        }
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        String filename = getPhotoPath(index);
        if ( !"".equals(filename) ) {
            String sharePath = filename.substring(filename.lastIndexOf("."));
            sharePath = System.currentTimeMillis() + sharePath;
            File cachePath = new File(getFilesDir(), sharePath);
            InputStream istr = null;
            FileOutputStream fos = null;
            try {
                istr = getAssets().open(filename);
                byte[] buffer = new byte[1024];
                int nRead = 0;
                fos = new FileOutputStream(cachePath);
                while ((nRead = istr.read(buffer, 0, buffer.length)) > 0) {
                    fos.write(buffer, 0, nRead);
                }
    
                fos.close();
                istr.close();
    
                Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName()+".provider", cachePath);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                return shareIntent;
            } catch(Exception e) {
                return null;
            } finally {
                // Closes the streams that a failure left open; closing a closed stream does nothing.
                try {
                    if (fos != null) fos.close();
                    if (istr != null) istr.close();
                } catch (IOException e) {
                }
            }
        }
        else
            return null;
    }
    
    /**
     * Wraps the share intent in a chooser titled with share_using. A null from buildShareIntent,
     * or sharing being disabled, yields null, which both callers check before starting an
     * activity.
     */
    private Intent buildShareChooser(int index) {
        if (!shareEnabled) {
            return null;
        }
        Intent shareIntent = buildShareIntent(index);
        if ( shareIntent != null )
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        else
            return null;
    }

    /**
     * The local selectedIndex hides the field of the same name and holds the pager's current page.
     * The group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
     * 2 is consumed with no action, and any other group falls through to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int selectedIndex = pager.getCurrentItem();
        if (selectedIndex != -1) {
            switch (menuItem.getGroupId()) {
                case 1: {
                    // Set as wallpaper
                    if (wallpaperSupported) {
                        // Goes through the permission check, which calls setAsWallpaper itself
                        // once access is available.
                        ensureStoragePermission();
                    }
                    return true;
                }
                case 2: {
                    // Not offered in the context menu
                    return true;
                }
                case 3: {
                    // Share
                    if (shareEnabled) {
                        Intent sendIntent = buildShareChooser(selectedIndex);
                        if ( sendIntent != null ) {
                            startActivity(sendIntent);
                        }
                    }
                    return true;
                }
            }
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public String[] getParentClassNamesArray() {
        Resources res = getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // The static checker is shared by every instance of this activity.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery73113_activity_title);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, both the page being left and the page coming in receive the current
        // caption state, with backMedia false.
        refreshPhotoFragment(position, captionsVisible, false);
        refreshPhotoFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        pager.activeView = null;
        refreshPhotoFragment(position, captionsVisible, false);
    }

    @Override
    protected int getDetailOverridesResId() {
        // Unpinned detail styles are swapped for their pinned counterparts, keeping the same
        // with-image or no-image choice. Any other style id is returned unchanged.
        int resId = super.getDetailOverridesResId();
        if ( resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage ) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if ( resId == R.style.DetailOverrides_UnpinnedNoImage ) {
        resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }
    
    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery73113_activity_title);
        // When restoring from saved state, captions default to shown if the key is absent. A fresh
        // start uses captionsDefault, which is false.
        if ( savedInstanceState != null ) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionsVisible = captionsDefault;
        }
        thumbnailCache = ThumbnailCache.getInstance(this);
        // This registration is paired with the unregisterReceiver call in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the current screen density, so a density of 2.0 gives 32
        // px.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // A missing extra, or a value of -1, leaves the pager on its first page. The jump is made
        // without animation.
        if(useIntentIndex)
        {
            Bundle bundle = getIntent().getExtras();
            int pageIndex = -1;
            if (bundle != null) {
                pageIndex = bundle.getInt("index_position", -1);
            }
            if (pageIndex != -1) {
                pager.setCurrentItem(pageIndex, false);
            }
        }

        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void  onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        if ( outState != null ) {
            // Stored under the same "CaptionState" key that onCreate and onRestoreInstanceState
            // read.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The caption flag is read before the superclass restores the views and fragments.
        if ( savedInstanceState != null ) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        MenuItem menuItem;
        if ( menu != null ) {
            // The captions item is kept only when captionsDefault is true, and the wallpaper item
            // only when wallpaper is supported.
            if ( !captionsDefault )
                menu.removeItem(R.id.captions);
            if ( !wallpaperSupported )
            	menu.removeItem(R.id.set_as_wallpaper);
        }
        // The share item is added in code rather than from the menu resource, and is always shown
        // as an action with the share icon.
        if ( shareEnabled ) {
            menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Entries are told apart by group id, 1 for wallpaper and 3 for share, which is what
        // onContextItemSelected switches on.
        if ( wallpaperSupported )
            menu.add(1, 0, Menu.NONE, R.string.photo_context_menu_wallpaper);
        if (shareEnabled) {
            menu.add(3, 0, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.share) {
            Intent sendIntent = buildShareChooser(pager.getCurrentItem());
            if ( sendIntent != null ) {
                startActivity(sendIntent);
            }
            return true;
        } else if (itemId == R.id.set_as_wallpaper) {
        	ensureStoragePermission();
        	return true;
        } else if (itemId == R.id.captions) {
            // Flips the flag, then updates the selected page with backMedia true. Every other page
            // still reachable through fragmentRefs is updated with backMedia false. Pages not yet
            // created pick up the new flag when getItem builds them.
            captionsVisible = !captionsVisible;
            int selected = pager.getCurrentItem();
            refreshPhotoFragment(selected, captionsVisible, true);
            for (int pageIndex = 0; pageIndex < pagerAdapter.getCount(); ++pageIndex) {
                Fragment fragment = null;
                WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(pageIndex);
                if ( fragRef != null ) {
                    fragment = fragRef.get();
                }
                // Every fragment in the map comes from getItem, which only creates
                // PhotoViewerFragment instances, so the cast holds.
                PhotoViewerFragment page = (PhotoViewerFragment) fragment;
                if ( pageIndex != selected && page != null )
                    page.setCaptionVisibility(captionsVisible, false);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the ad into the same layout and placement that onCreate used.
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }    
}
