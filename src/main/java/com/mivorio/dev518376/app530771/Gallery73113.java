/*
 * Shows a grid of photos bundled as app assets and lets the user open, share or set one as
 * wallpaper. The adapter's holders send taps to onSelect, which starts a detail activity with the
 * position. They send long presses to a context menu whose item id carries the position, and
 * onContextItemSelected decodes it. The wallpaper path may first ask for storage permission,
 * keeping the position in selectedPosition until onRequestPermissionsResult resumes it.
 * setAsWallpaper then writes the asset straight to the wallpaper, or copies it to Pictures,
 * registers it with MediaStore and offers an ATTACH_DATA chooser. wallpaperPending is shared with
 * a WALLPAPER_CHANGED receiver that shows the success toast.
 */
package com.mivorio.dev518376.app530771;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements IntSelectionListener so that each ThumbnailHolder can report a tapped adapter
 * position back to onSelect.
 */
public class Gallery73113 extends MivorioActivity implements IntSelectionListener {
    /**
     * Static, so it is computed once per process and read by every holder and menu handler. It
     * gates the wallpaper menu entry and both wallpaper methods.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isUnavailable();
    /**
     * Nothing in this class changes it, so the share entry is added whenever a context menu is
     * built.
     */
    private static boolean shareEnabled = true;

    /**
     * Static and shared by all instances. isParentReachable is its only use here.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    PhotoAdapter adapter;
    /**
     * Edge length in pixels of one square grid cell, set in onCreate and handed to the adapter.
     */
    private int itemSize = 0;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Value 1 selects a grid with spacing. Any other value gives a plain vertical list.
     */
    private int layoutType = 1;
    protected RecyclerView recyclerView;
    /**
     * selectedPosition keeps the chosen position while the asynchronous permission request is
     * open. permissionRequestCode is set to 2 before the rationale dialog and matches the case in
     * onRequestPermissionsResult.
     */
    private int selectedPosition; int permissionRequestCode;
    /**
     * Number of grid columns, derived from the display width in onCreate.
     */
    private int spanCount = 0;
    /**
     * True from just before a direct wallpaper write until the receiver shows its toast or the
     * write fails. This way only changes this activity started are announced.
     */
    private boolean wallpaperPending = false;

    /**
     * Binds the bundled file names to square thumbnail views and loads each image through
     * ThumbnailCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ThumbnailCache cache;
        /**
         * The names are read once in the constructor, so the item count stays fixed for the
         * adapter's lifetime.
         */
        int itemsArrayRes = R.array.Gallery73113_photo_index_files;
        private final LayoutInflater inflater;
        private int itemSize;
        private IntSelectionListener listener;
        String[] photoFiles;
        Resources resources;

        public PhotoAdapter(Context context, int itemSize, IntSelectionListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.cache = ThumbnailCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.itemsArrayRes);
            this.itemSize = itemSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // For example, the entry "a.jpg" becomes "Gallery73113/gallery_0/a.jpg".
                String assetPath = "Gallery73113/gallery_0/" + this.photoFiles[position];
                ThumbnailRequest request = new ThumbnailRequest(holder.thumbnail, assetPath);
                // The tag marks the view as waiting for this path. It is cleared below when the
                // cache returns a drawable right away.
                holder.thumbnail.setTag(assetPath);
                BitmapDrawable drawable = this.cache.loadDrawable(assetPath, request);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Every view is sized to the itemSize given at construction, so all cells match.
            return new ThumbnailHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false), this.itemSize, this.listener);
        }

        /**
         * Holds one thumbnail and turns taps and long presses into adapter positions.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private IntSelectionListener listener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View view, int size, IntSelectionListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                // With neither action available, no context menu listener is attached and a long
                // press shows nothing.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Square params of size by size pixels make the grid cells uniform.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View view) {
                if (this.listener != null) {
                    // The raw adapter position is passed on. RecyclerView.NO_POSITION (-1) is
                    // possible when the item is not bound.
                    this.listener.onSelect(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The menu item id carries the adapter position and the group id names the action
                // (1 wallpaper, 3 share). onContextItemSelected decodes both.
                int adapterPosition = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    contextMenu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    int themeId = -1;
    private int pendingTheme = -1;

    /**
     * Copies the photo at position into the public "Music Wallpapers" picture folder under a free
     * name and asks the media scanner to index it. Returns a file URI, or null when the path is
     * empty, no file can be built or the copy fails.
     */
    private Uri copyAssetToPictures(int position, boolean asWallpaper) {
        File copy = null;
        String photoPath = getPhotoPath(position);
        if (!"".equals(photoPath)) {
            Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String lastPathSegment = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "a.jpg" gives ".jpg".
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                // For a wallpaper the base name becomes "wallpaper" and the extension is kept, so
                // "sunset.png" is saved as "wallpaper.png". Otherwise the original name stays.
                if (asWallpaper) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        lastPathSegment = "wallpaper";
                    } else {
                        lastPathSegment = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    lastPathSegment = "image";
                    extension = ".jpg";
                }
                // API 8 and later use the platform's public Pictures folder. Older builds build
                // the same path by hand. Both end in the "Music Wallpapers" subfolder.
                File directory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Music Wallpapers") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Music Wallpapers");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String absolutePath = directory.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = uniqueFileUrl(absolutePath, lastPathSegment, extension);
                }
                Uri fileUri;
                if (absolutePath != null) {
                    fileUri = Uri.parse(absolutePath);
                    if (fileUri != null) {
                        copy = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }
                if (copy != null) {
                    try {
                        // Any IOException from opening the descriptor or copying is caught below,
                        // and the method then returns null.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), copy);
                        // The scan broadcast asks the system to index the new file so gallery and
                        // wallpaper apps can find it.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
                    } catch (IOException e) {
                        // An IOException during the copy is logged, and no file URI is returned.
                        e.printStackTrace();
                        fileUri = null;
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Returns a MediaStore content URI for file. It first looks up an existing row whose _data
     * equals the absolute path, for example id 42 gives EXTERNAL_CONTENT_URI/42. Otherwise it
     * inserts a new row if the file exists, and returns null if it does not.
     */
    private static Uri insertIntoMediaStore(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            // The cursor is closed on both the found and the not-found paths before returning.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return null;
    }

    private static String uniqueFileUrl(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        int suffix = 0;
        File file = new File(directory, fileName);
        // Append an increasing number until the file name is free
        while (file.exists()) {
            suffix++;
            fileName = baseName + suffix + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Streams the asset into file in 8 KB chunks until read returns -1. Errors are logged and
     * rethrown to the caller. The finally block closes whichever streams were opened.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(descriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                // Only the bytes actually read are written, because the last chunk is usually
                // shorter than the buffer.
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Reads the photo_files array on every call. position must be a valid index, and an empty
     * entry yields "" so that callers skip the action.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery73113_photo_files);
        if (!"".equals(photoFiles[position])) {
            return "Gallery73113/gallery_0/" + photoFiles[position];
        }
        return "";
    }

    /**
     * Before Gingerbread, unless WallpaperHelper prefers a chooser, the asset is streamed straight
     * into WallpaperManager. Every other case goes through setAsPicture.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
                String photoPath = getPhotoPath(position);
                if (!"".equals(photoPath)) {
                    try {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast this write
                        // causes finds it true and shows the success toast.
                        this.wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            // Closed even if setStream throws.
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                        SettingsPrefs.trackLabeledEvent("Photo", "Set as wallpaper", photoPath);
                        SettingsPrefs.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsPicture(position);
            }
        }
    }

    /**
     * Copies the photo to shared storage, registers it with MediaStore and offers a "set as"
     * chooser for the resulting content URI. When no activity can take the chooser, it falls back
     * to WallpaperHelper or to writing the wallpaper directly.
     */
    private void setAsPicture(int position) {
        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(position);
            if (!"".equals(photoPath)) {
                // wallpaperEnabled is true inside this branch, so the copy is always saved under
                // the "wallpaper" base name.
                Uri fileUri = copyAssetToPictures(position, wallpaperEnabled);
                // A content URI is used because the read and write grants below apply to content
                // URIs.
                Uri contentUri = fileUri != null ? insertIntoMediaStore(this, new File(fileUri.getPath())) : null;
                if (contentUri != null) {
                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The read and write grants let the receiving app open the image.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start outside this activity's task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    SettingsPrefs.trackLabeledEvent("Photo", "Set picture as", photoPath);
                    SettingsPrefs.trackEvent("Photo", "Set picture as");
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // The direct write below mirrors setAsWallpaper's older-platform branch,
                        // including the wallpaperPending handling.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                            return;
                        }
                        try {
                            if (!"".equals(photoPath)) {
                                try {
                                    this.wallpaperPending = true;
                                    InputStream stream = getResources().getAssets().open(photoPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(stream);
                                    } finally {
                                        stream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                    SettingsPrefs.trackLabeledEvent("Photo", "Set as wallpaper", photoPath);
                                    SettingsPrefs.trackEvent("Photo", "Set as wallpaper");
                                } catch (IOException e2) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e3) {
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onSelect(int position) {
        try {
            Class cls = Class.forName("com.mivorio.dev518376.app530771.Gallery73113_Content");
            Intent intent = new Intent(this, cls);
            // An existing detail activity above this one is reused and not stacked again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityStarter.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery73113_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // NO_POSITION means the holder had no bound item when the menu opened, so the event is
        // left to super.
        if (itemId != RecyclerView.NO_POSITION) {
            switch (menuItem.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        this.permissionRequestCode = 2;
                        this.selectedPosition = itemId;
                        // If permission is already granted, the wallpaper is set at once.
                        // Otherwise a rationale dialog or a direct request is shown, both with
                        // code 2, and onRequestPermissionsResult resumes with selectedPosition.
                        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button goes on to request the
                                        // permission. Any other answer drops the action.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery73113.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery73113.this.permissionRequestCode);
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, permissionListener).setNegativeButton(android.R.string.cancel, permissionListener).create().show();
                                break;
                            }
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                            break;
                        }
                        setAsWallpaper(this.selectedPosition);
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent intent;
                        if (shareEnabled) {
                            intent = new Intent("android.intent.action.SEND");
                            // The MIME type is fixed to JPEG whatever the file's extension.
                            intent.setType("image/jpeg");
                            String photoPath = getPhotoPath(itemId);
                            if (!"".equals(photoPath)) {
                                intent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev518376.app530771.provider.FileAssetProvider/" + photoPath));
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        } else {
                            intent = null;
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(menuItem);
            }
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        // -1 marks the theme as not yet resolved.
        if (this.themeId == -1) {
            this.themeId = ThemeHelper.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery73113_activity_title);
        this.recyclerView = findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display defaultDisplay = ((WindowManager) getSystemService("window")).getDefaultDisplay();
            // Cell size starts at a third of the shorter screen side. On 1000x1500 this gives
            // min(333, 500) = 333, and 1000 / 333 = 3 columns.
            this.itemSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            this.spanCount = defaultDisplay.getWidth() / this.itemSize;
            // The span count is rounded up so cells never leave a wide gap. 3 < 1000 / 333.0 gives
            // 4 columns.
            if (((double) this.spanCount) < ((double) defaultDisplay.getWidth()) / ((double) this.itemSize)) {
                this.spanCount++;
            }
            // Cells are then resized to fill the width: 1000 / 4 = 250 pixels. On 1080x1920
            // nothing changes: 3 columns of 360.
            this.itemSize = defaultDisplay.getWidth() / this.spanCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.spanCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoAdapter(this, this.itemSize, this);
            if (this.layoutType == 1) {
                // Spacing is added only in grid mode.
                this.recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        // The ad goes into contentAdLayout. onDelayedAdLoad loads into the same container.
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Repeats the content ad load into the same layout after the base class's delayed handling.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(this.selectedPosition);
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * On any WALLPAPER_CHANGED broadcast it reads the outer wallpaperPending flag. It toasts
     * success and clears the flag only when this activity had started the write.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery73113.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery73113.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Created with the activity, so it already exists when onCreate registers it.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
}
