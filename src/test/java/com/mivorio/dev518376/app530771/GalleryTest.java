/*
 * Robolectric tests that run the photo grid (Gallery73113) and the pager (Gallery73113_Content)
 * through their real lifecycles, checking thumbnails, column sizes, navigation, sharing, wallpaper
 * setting and caption state. Thumbnails arrive from ThumbnailCache's decoder thread, so waitFor
 * sleeps and idles the main looper until they land. Each test gets a fresh MediaStoreRows provider
 * under the media authority, which records inserted file paths so wallpaper tests can check copy
 * names and row ids. Context menus are built by hand and their items passed to
 * onContextItemSelected, while options items go through the activity shadow.
 */
package com.mivorio.dev518376.app530771;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The write-external-storage permission, which both screens request before copying a photo for
     * use as wallpaper.
     */
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The asset of the first photo; shared and copied files are compared with it byte for byte.
     */
    static final String RED = "Gallery73113/gallery_0/red.jpg";

    /** Runs the main looper until the condition holds, as the decoder thread delivers. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 10 ms give the decoder about two seconds, and idling after each sleep runs
        // the deliver calls it has posted.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    /** The context menu that a long press on the view builds, as the window would build it. */
    static ContextMenu contextMenu(Activity activity, View view) throws Exception {
        // The menu class is internal, so it is built by reflection; createContextMenu then calls
        // the listener the screen registered, which fills the menu.
        ContextMenu menu = (ContextMenu) ReflectionHelpers.callConstructor(
                Class.forName("com.android.internal.view.menu.ContextMenuBuilder"),
                ReflectionHelpers.ClassParameter.from(Context.class, activity));
        view.createContextMenu(menu);
        return menu;
    }

    static byte[] read(InputStream in) throws Exception {
        // Closes the stream after reading it whole.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    static Intent chooserTarget(Activity activity, String action) {
        // Takes the next started activity off the shadow's queue, so each call uses up one start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    /** The storage permission was asked for with request code 2, and nothing else started. */
    static void assertPermissionRequestOnly(Activity activity) {
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The request itself appears as a started activity with the platform's request action, so
        // it is taken off the queue before checking that the queue is empty.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    static File wallpaperDir() {
        // The public Pictures folder where wallpaper copies are written, first as wallpaper.jpg
        // and then as wallpaper1.jpg.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Music Wallpapers");
    }

    /**
     * The device's media store as it answers an app that targets SDK 28: rows keyed by their file
     * path. Robolectric's own refuses every _data value, as it answers apps that target SDK 29+.
     */
    public static final class MediaStoreRows extends ContentProvider {
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            // args[0] is the file path being looked up; a known path answers one row whose id is
            // its insertion index plus one, and an unknown path answers an empty cursor.
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[]{paths.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned uri ends in the new row count, so the first insert gets id 1, the id
            // the tests expect in the chooser's data.
            paths.add(values.getAsString("_data"));
            return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MediaStoreRows media;

    @Before
    public void deviceMediaStore() {
        // Registers the provider under the authority media, so the screens' media store calls
        // reach it.
        media = Robolectric.setupContentProvider(MediaStoreRows.class, "media");
        // FileProvider keeps each authority's roots for the process; every test has new dirs.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private Gallery73113 startGrid() throws InterruptedException {
        // setup runs create, start, resume and making the activity visible, so the recycler lays
        // out its cells.
        Gallery73113 grid = Robolectric.buildActivity(Gallery73113.class).setup().get();
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        // Waits until every attached cell shows a decoded bitmap; the child count check keeps an
        // empty recycler from passing.
        waitFor(() -> {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                ImageView cell = recycler.getChildAt(i).findViewById(R.id.thumbnail);
                if (!(cell.getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
            }
            return recycler.getChildCount() > 0;
        });
        return grid;
    }

    private static View cell(Gallery73113 grid, int position) {
        // Returns null when that position has not been laid out.
        return ((RecyclerView) grid.findViewById(R.id.recycler)).getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void gridShowsEveryPhotoDecodedFromItsAsset() throws Exception {
        Gallery73113 grid = startGrid();
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        String[] files = grid.getResources().getStringArray(R.array.Gallery73113_photo_index_files);
        // Every photo in the index gets a laid-out cell at the default screen size.
        assertEquals(files.length, recycler.getChildCount());
        assertTrue(recycler instanceof DetachingRecyclerView);
        ImageView first = cell(grid, 0).findViewById(R.id.thumbnail);
        // A null tag shows the thumbnail has arrived, because ThumbnailRequest.deliver clears the
        // tag.
        assertNull(first.getTag());
        // 96 is the width of the decoded asset bitmap itself.
        assertEquals(96, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
        assertEquals("Photo Gallery", grid.getTitle().toString());
    }

    /**
     * Starts the grid, then checks the span count and the first cell's width in pixels.
     */
    private void assertColumns(int spanCount, int cellWidth) throws Exception {
        Gallery73113 grid = startGrid();
        assertEquals(spanCount, ((GridLayoutManager) ((RecyclerView) grid.findViewById(R.id.recycler)).getLayoutManager()).getSpanCount());
        assertEquals(cellWidth, cell(grid, 0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    @Test
    @Config(qualifiers = "w1000dp-h700dp-mdpi")
    public void gridRoundsTheColumnCountUpToFillTheWidth() throws Exception {
        // At mdpi one dp is one pixel, so 1000 px over 5 columns gives 200 each and fills the
        // width exactly.
        assertColumns(5, 200);
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void gridKeepsAnExactColumnCount() throws Exception {
        // 1080 px splits into 3 columns of 360 with nothing left over.
        assertColumns(3, 360);
    }

    @Test
    public void tapOpensThePagerOnThatPhoto() throws Exception {
        Gallery73113 grid = startGrid();
        cell(grid, 2).performClick();
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery73113_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        Gallery73113_Content pager = Robolectric.buildActivity(Gallery73113_Content.class, started).setup().get();
        // The pager reads index_position and opens on that page.
        assertEquals(2, pager.pager.getCurrentItem());
    }

    @Test
    public void gridShareSendsTheAssetThroughFileAssetProvider() throws Exception {
        Gallery73113 grid = startGrid();
        ContextMenu menu = contextMenu(grid, cell(grid, 0));
        // The menu has two items: wallpaper at index 0 in group 1 (checked in the next test) and
        // share at index 1 in group 2.
        assertEquals(2, menu.size());
        assertEquals(3, menu.getItem(1).getGroupId());
        assertTrue(grid.onContextItemSelected(menu.getItem(1)));

        Intent send = chooserTarget(grid, Intent.ACTION_SEND);
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The uri is the FileAssetProvider authority followed by the asset path, and reading it
        // yields the asset's exact bytes.
        assertEquals("content://com.mivorio.dev518376.app530771.provider.FileAssetProvider/" + RED, stream.toString());
        assertArrayEquals(read(grid.getAssets().open(RED)), read(grid.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void gridWallpaperAsksForStorageThenCopiesAndOffersThePhoto() throws Exception {
        Gallery73113 grid = startGrid();
        ContextMenu menu = contextMenu(grid, cell(grid, 0));
        assertEquals(1, menu.getItem(0).getGroupId());
        grid.onContextItemSelected(menu.getItem(0));
        // The first selection, made without the permission, only asks for it.
        assertPermissionRequestOnly(grid);

        // Denied: nothing happens.
        grid.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{-1});
        assertNull(shadowOf(grid).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // 0 is PERMISSION_GRANTED; the shadow grant is made first, so the permission is also held
        // for the later selection in this test.
        grid.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{0});
        Intent attach = chooserTarget(grid, Intent.ACTION_ATTACH_DATA);
        assertEquals("image/*", attach.getType());
        // Row 1 is the first insert into MediaStoreRows, which records the copy just made.
        assertEquals("content://media/external/images/media/1", attach.getData().toString());
        File copy = new File(wallpaperDir(), "wallpaper.jpg");
        assertArrayEquals(read(grid.getAssets().open(RED)), read(new java.io.FileInputStream(copy)));

        // Granted now: the menu goes straight on, and the second copy takes the next free name.
        grid.onContextItemSelected(contextMenu(grid, cell(grid, 1)).getItem(0));
        chooserTarget(grid, Intent.ACTION_ATTACH_DATA);
        // paths.get(1) is the second insert, which records the wallpaper1.jpg copy.
        assertEquals(new File(wallpaperDir(), "wallpaper1.jpg").getPath(), media.paths.get(1));
    }

    @Test
    public void gridWallpaperRationaleRequestsOnlyOnOk() throws Exception {
        Gallery73113 grid = startGrid();
        // With a rationale due, choosing wallpaper shows an explanation dialog before any request
        // is made.
        shadowOf(grid.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        grid.onContextItemSelected(contextMenu(grid, cell(grid, 0)).getItem(0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(grid.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the dialog's click handling, which is dispatched through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog requests nothing.
        assertNull(shadowOf(grid).getLastRequestedPermission());

        // Choosing wallpaper again shows the dialog again, and only OK leads to the request with
        // code 2.
        grid.onContextItemSelected(contextMenu(grid, cell(grid, 0)).getItem(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
    }

    @Test
    public void gridWallpaperWithNoChooserSetsTheStreamAndToastsOnChange() throws Exception {
        Gallery73113 grid = startGrid();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // With activity checking on, starting an intent nothing handles fails, so this test takes
        // the path where the wallpaper is set without a chooser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.onContextItemSelected(contextMenu(grid, cell(grid, 0)).getItem(0));
        // The shadow wallpaper manager's system wallpaper now holds a bitmap.
        assertNotNull(shadowOf(WallpaperManager.getInstance(grid)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The first change broadcast after setting the wallpaper brings the success toast.
        assertEquals(grid.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A second change brings no toast, so the toast shows once for each time the wallpaper is
        // set.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void pagerShowsEachPhotoWithTitleAndKeepsCaptionsHiddenAcrossRecreation() throws Exception {
        // Opens the pager on the second photo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery73113_Content.class).putExtra("index_position", 1);
        ActivityController<Gallery73113_Content> controller = Robolectric.buildActivity(Gallery73113_Content.class, intent).setup();
        Gallery73113_Content pager = controller.get();
        // Four photos, one page each.
        assertEquals(4, pager.pagerAdapter.getCount());
        // Reads the title, caption and photo from the view of the page 1 fragment.
        View page = ((PhotoViewerFragment) pager.pagerAdapter.instantiateItem(pager.pager, 1)).getView();
        assertEquals("Green", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A green placeholder photo.", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        // Captions start hidden.
        assertEquals(View.GONE, page.findViewById(R.id.photo_caption).getVisibility());
        ImageView photo = page.findViewById(R.id.photo);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The pager saves caption visibility under CaptionState; false means hidden, and the
        // default of true makes a missing key fail.
        assertFalse(saved.getBoolean("CaptionState", true));
        pager = controller.recreate().get();
        page = ((PhotoViewerFragment) pager.pagerAdapter.instantiateItem(pager.pager, pager.pager.getCurrentItem())).getView();
        // After recreation the current page's title is still hidden, which shows the saved state
        // was restored.
        assertEquals(View.GONE, page.findViewById(R.id.photo_title).getVisibility());
    }

    @Test
    public void pagerPhotoLongPressOffersWallpaperAndShare() throws Exception {
        // With no index_position the pager opens on the first photo.
        Gallery73113_Content pager = Robolectric.buildActivity(Gallery73113_Content.class).setup().get();
        View photo = ((PhotoViewerFragment) pager.pagerAdapter.instantiateItem(pager.pager, 0)).getView().findViewById(R.id.photo);
        ContextMenu menu = contextMenu(pager, photo);
        assertEquals(2, menu.size());
        assertEquals(pager.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle().toString());
        assertEquals(pager.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle().toString());
        // Choosing share returns true and starts a send chooser.
        assertTrue(pager.onContextItemSelected(menu.getItem(1)));
        chooserTarget(pager, Intent.ACTION_SEND);
    }

    @Test
    public void pagerShareCopiesThePhotoAndSharesItThroughFileProviderWrapper() throws Exception {
        Gallery73113_Content pager = Robolectric.buildActivity(Gallery73113_Content.class).setup().get();
        // Shares from the options menu, which acts on the current page, the first photo.
        assertTrue(shadowOf(pager).clickMenuItem(R.id.share));
        Intent send = chooserTarget(pager, Intent.ACTION_SEND);
        // The read grant lets the receiving app open the content uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The uri belongs to the FileProvider authority, not FileAssetProvider, because this path
        // shares a copied file.
        assertEquals("com.mivorio.dev518376.app530771.provider", stream.getAuthority());
        assertArrayEquals(read(pager.getAssets().open(RED)), read(pager.getContentResolver().openInputStream(stream)));

        // A file stands where the files dir should be, so the copy fails: nothing is shared.
        File files = pager.getFilesDir();
        // The directory must be empty before File.delete can remove it.
        for (File copy : files.listFiles()) {
            assertTrue(copy.delete());
        }
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(shadowOf(pager).clickMenuItem(R.id.share));
        assertNull(shadowOf(pager).getNextStartedActivity());
    }

    @Test
    public void pagerWallpaperSetsTheCurrentPhotoOnceGranted() throws Exception {
        // Index 3 is the orange photo, which is copied below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery73113_Content.class).putExtra("index_position", 3);
        Gallery73113_Content pager = Robolectric.buildActivity(Gallery73113_Content.class, intent).setup().get();
        assertTrue(shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper));
        assertPermissionRequestOnly(pager);

        // The media store already has a row for the copy's path: it is reused.
        File copy = new File(wallpaperDir(), "wallpaper.jpg");
        // Recording the copy's path in advance makes the query find row 1, so no new row is
        // inserted for it.
        media.paths.add(copy.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        pager.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{0});
        assertEquals("content://media/external/images/media/1", chooserTarget(pager, Intent.ACTION_ATTACH_DATA).getDataString());
        assertArrayEquals(read(pager.getAssets().open("Gallery73113/gallery_0/orange.jpg")), read(new java.io.FileInputStream(copy)));

        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        chooserTarget(pager, Intent.ACTION_ATTACH_DATA);
        // The second copy is a new file, so its row is inserted after the one recorded in advance.
        assertEquals(new File(wallpaperDir(), "wallpaper1.jpg").getPath(), media.paths.get(1));
    }

    @Test
    public void upReturnsToTheFirstScreen() throws Exception {
        Gallery73113_Content pager = Robolectric.buildActivity(Gallery73113_Content.class).setup().get();
        // The pager's parent is reachable, so it shows Up.
        assertTrue(pager.isParentReachable());
        assertTrue(shadowOf(pager).clickMenuItem(android.R.id.home));
        // Home runs findParent, which returns the grid class.
        Intent up = shadowOf(pager).getNextStartedActivity();
        assertEquals(Gallery73113.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The pager finishes itself after starting its parent.
        assertTrue(pager.isFinishing());

        // The first screen names itself as its parent, so it has no Up.
        assertFalse(startGrid().isParentReachable());
    }
}
