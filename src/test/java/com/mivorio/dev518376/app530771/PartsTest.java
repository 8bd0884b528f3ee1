/*
 * Runs small app classes under Robolectric, each test building its own objects on the application
 * context and checking them through the public Android and Glide calls they answer. Stream
 * contents are compared as byte arrays read by GalleryTest.read. The audio test drives static
 * fields of InterstitialHelperBase, so its steps depend on their order.
 */
package com.mivorio.dev518376.app530771;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SquaringDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileNotFoundException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * Provider authority; the path after the slash is read as an asset path, as the matching
     * getAssets().open call shows.
     */
    static final String ASSETS = "content://com.mivorio.dev518376.app530771.provider.FileAssetProvider/";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fileAssetProviderServesAssetsAsJpeg() throws Exception {
        ContentResolver resolver = context.getContentResolver();
        Uri photo = Uri.parse(ASSETS + "Gallery73113/gallery_0/red.jpg");
        // Expected bytes come straight from the asset manager, so every provider path below must
        // return exactly these.
        byte[] asset = GalleryTest.read(context.getAssets().open("Gallery73113/gallery_0/red.jpg"));
        // A null projection asks for every column; an uncompressed asset yields four: name, size,
        // MIME type and data.
        try (Cursor row = resolver.query(photo, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(4, row.getColumnCount());
            assertEquals("red.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
            assertEquals(asset.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            // The data column holds the bare file name, not a path or URI.
            assertEquals("red.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
        assertEquals("image/jpeg", resolver.getType(photo));
        assertArrayEquals(asset, GalleryTest.read(resolver.openInputStream(photo)));
        assertArrayEquals(asset, GalleryTest.read(resolver.openTypedAssetFileDescriptor(photo, "image/*", null).createInputStream()));

        // A compressed asset has no file descriptor, so its row has no size column.
        try (Cursor row = resolver.query(Uri.parse(ASSETS + "Website646122/index.html"), null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(3, row.getColumnCount());
            // Without the size column the row has three columns, and index 2 still gives the bare
            // file name.
            assertEquals("index.html", row.getString(2));
        }
        // A path with no asset behind it must fail with FileNotFoundException whose message names
        // the full content URI.
        Uri missing = Uri.parse(ASSETS + "Gallery73113/none.jpg");
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void glideAppliesGlideConfigurationFromTheManifest() {
        // ManifestParser collects the GlideModule classes named in the manifest's meta-data;
        // exactly one is expected.
        List<GlideModule> modules = new ManifestParser(context).parse();
        assertEquals(1, modules.size());
        GlideBuilder builder = new GlideBuilder(context);
        modules.get(0).applyOptions(context, builder);
        // The chosen option is checked by reading the builder's decodeFormat field through
        // reflection.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(builder, "decodeFormat"));
    }

    /** A GlideDrawable that records what the target asks of it. */
    static final class FakeGif extends GlideDrawable {
        /**
         * One size serves as both intrinsic width and height, so the fake is always square; the
         * other fields record the last loop count, run state and colour filter the target set.
         */
        final int size;
        int loopCount;
        boolean running;
        ColorFilter filter;

        FakeGif(int size) {
            this.size = size;
        }

        @Override public boolean isAnimated() { return true; }
        @Override public void setLoopCount(int loopCount) { this.loopCount = loopCount; }
        @Override public void start() { running = true; }
        @Override public void stop() { running = false; }
        @Override public boolean isRunning() { return running; }
        @Override public int getIntrinsicWidth() { return size; }
        @Override public int getIntrinsicHeight() { return size; }
        @Override public void draw(android.graphics.Canvas canvas) { }
        @Override public void setAlpha(int alpha) { }
        @Override public void setColorFilter(ColorFilter colorFilter) { filter = colorFilter; }
        @Override public int getOpacity() { return PixelFormat.OPAQUE; }
    }

    @Test
    public void colorMatrixTargetFiltersStartsStopsAndRefiltersItsResource() {
        ImageView view = new ImageView(context);
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        ColorMatrixTarget target = new ColorMatrixTarget(view, grey);
        target.onStart();
        FakeGif gif = new FakeGif(100);
        target.onResourceReady(gif, null);
        assertSame(gif, view.getDrawable());
        assertTrue(gif.filter != null && gif.running);
        // -1 is GlideDrawable.LOOP_FOREVER, so the animated resource is set to loop without end.
        assertEquals(-1, gif.loopCount);

        target.onStop();
        assertFalse(gif.running);
        target.onStart();
        assertTrue(gif.running);

        ColorFilter first = gif.filter;
        // A null matrix keeps the current filter object, while any new matrix, even the identity,
        // puts a new filter on the drawable.
        target.setColorMatrix(null);
        assertSame(first, gif.filter);
        target.setColorMatrix(new ColorMatrix());
        assertNotSame(first, gif.filter);

        Drawable placeholder = new android.graphics.drawable.ColorDrawable(0xff00ff00);
        // A drawable set directly, such as a placeholder, also gets the colour filter; null
        // empties the view.
        target.setDrawable(placeholder);
        assertSame(placeholder, view.getDrawable());
        assertTrue(placeholder.getColorFilter() != null);
        target.setDrawable(null);
        assertNull(view.getDrawable());
    }

    @Test
    public void colorMatrixTargetSquaresNearlySquareStillImagesInNearlySquareViews() {
        ImageView view = new ImageView(context);
        // layout() gives the view a size without attaching it: 200 by 195 is a ratio of about
        // 1.026 and the 100 by 98 bitmap about 1.020, both nearly square, so the drawable comes
        // back wrapped in a SquaringDrawable.
        view.layout(0, 0, 200, 195);
        ColorMatrixTarget target = new ColorMatrixTarget(view, null);
        Bitmap bitmap = Bitmap.createBitmap(100, 98, Bitmap.Config.ARGB_8888);
        target.onResourceReady(new GlideBitmapDrawable(context.getResources(), bitmap), null);
        assertTrue(view.getDrawable() instanceof SquaringDrawable);

        // At 200 by 190 the view ratio is about 1.053, which no longer counts as nearly square, so
        // the bitmap drawable is shown as it is.
        view.layout(0, 0, 200, 190);
        target.onResourceReady(new GlideBitmapDrawable(context.getResources(), bitmap), null);
        assertTrue(view.getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void clearingTargetKeepsItsRequestInTheHolderAndRefusesSizing() {
        TargetHolder holder = new TargetHolder();
        ClearingTarget<Object> target = new ClearingTarget<>(holder);
        // A dynamic proxy supplies a Request whose every method returns null; only its identity is
        // compared.
        Request request = (Request) Proxy.newProxyInstance(Request.class.getClassLoader(),
                new Class<?>[]{Request.class}, (proxy, method, args) -> null);
        target.setRequest(request);
        // The request set on the target is stored in the holder and read back unchanged through
        // both.
        assertSame(request, holder.getRequest());
        assertSame(request, target.getRequest());

        // The array shows the callback received Integer.MIN_VALUE for both sides before getSize
        // threw IllegalArgumentException.
        final int[] size = new int[2];
        try {
            target.getSize((width, height) -> {
                size[0] = width;
                size[1] = height;
            });
            fail();
        } catch (IllegalArgumentException expected) {
            assertArrayEquals(new int[]{Integer.MIN_VALUE, Integer.MIN_VALUE}, size);
        }
    }

    /**
     * Pool of StringBuilders that records every element handed to recycleElement, so tests can see
     * when the pool reuses one.
     */
    static final class Pool extends IndexedPool<StringBuilder> {
        final List<StringBuilder> recycled = new ArrayList<>();

        Pool() { }
        Pool(int blockSize, int minSize) { super(blockSize, minSize); }

        @Override protected void recycleElement(StringBuilder element) { recycled.add(element); }
        @Override protected StringBuilder[] newArray(int length) { return new StringBuilder[length]; }
        @Override protected StringBuilder createElement() { return new StringBuilder(); }
    }

    @Test
    public void indexedPoolGivesEachIndexItsElement() {
        Pool own = new Pool();
        // Four slots for four indexes: each index keeps its own element and nothing is recycled.
        own.ensureCapacity(4, 4);
        StringBuilder two = own.getElement(2);
        assertSame(two, own.getElement(2));
        assertNotSame(two, own.getElement(3));
        assertTrue(own.recycled.isEmpty());

        // Five indexes over two slots: index 3 and index 1 share slot 1.
        Pool shared = new Pool();
        shared.ensureCapacity(2, 5);
        StringBuilder three = shared.getElement(3);
        assertSame(three, shared.getElement(3));
        assertTrue(shared.recycled.isEmpty());
        // Index 1 falls into slot 1 as 3 % 2 = 1; the element there goes through recycleElement
        // and is handed out again for index 1, so it is the same object.
        assertSame(three, shared.getElement(1));
        assertEquals(1, shared.recycled.size());
        assertNotSame(three, shared.getElement(0));
    }

    @Test
    public void indexedPoolGrowsByBlocksAndKeepsRecordedElements() {
        // 40 indexes over 16 slots: index 21 sits in slot 5 until the pool grows to 32 slots.
        Pool pool = new Pool(16, 2);
        pool.ensureCapacity(0, 40);
        StringBuilder twentyOne = pool.getElement(21);
        // Asking for 20 slots grows the pool to 32; index 21 now has slot 21 to itself, keeps its
        // element, and nothing is recycled in the move.
        pool.ensureCapacity(20, 40);
        assertSame(twentyOne, pool.getElement(21));
        // Index 5 no longer shares with 21, so it gets a new element and fetching it leaves 21's
        // element in place.
        assertNotSame(twentyOne, pool.getElement(5));
        assertSame(twentyOne, pool.getElement(21));
        assertTrue(pool.recycled.isEmpty());
    }

    @Test
    public void hasBit8TestsTheFourthBit() {
        // 12 is binary 1100, which has the bit of value 8 set; 7 is 0111, which does not.
        assertTrue(BitFlags.hasBit8(12));
        assertFalse(BitFlags.hasBit8(7));
    }

    @Test
    public void detachingRecyclerViewDropsItsAdapterWhenDetached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // Making the frame the content view attaches it to the window, so adding and removing the
        // recycler runs its attach and detach callbacks.
        activity.setContentView(root);
        DetachingRecyclerView recycler = new DetachingRecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        root.addView(recycler);
        recycler.setAdapter(new Gallery73113.PhotoAdapter(activity, 10, null));
        root.removeView(recycler);
        assertNull(recycler.getAdapter());
    }

    @Test
    public void audioReceiverCapturesOnePausedItemOnlyWhileAwaited() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        // sendBroadcastSync delivers to this receiver on the calling thread before returning, so
        // each check right after a send sees its result.
        manager.registerReceiver(new InterstitialHelperBase.AudioServiceReceiver(), new IntentFilter(""));
        AudioItem before = new AudioItem();

        InterstitialHelperBase.currentAudio = before;
        InterstitialHelperBase.audioWaiting = true;
        // A Playing state while audio is awaited changes nothing: the flag stays set and the item
        // stays.
        manager.sendBroadcastSync(new Intent("").putExtra("", AudioPlayer.PlaybackState.Playing.name()));
        assertTrue(InterstitialHelperBase.audioWaiting);
        assertSame(before, InterstitialHelperBase.currentAudio);

        // A Paused state while awaited clears both the waiting flag and the current item.
        manager.sendBroadcastSync(new Intent("").putExtra("", AudioPlayer.PlaybackState.Paused.name()));
        assertFalse(InterstitialHelperBase.audioWaiting);
        assertNull(InterstitialHelperBase.currentAudio);

        InterstitialHelperBase.currentAudio = before;
        // With waiting already false, another Paused state leaves the item alone, so only an
        // awaited pause clears it.
        manager.sendBroadcastSync(new Intent("").putExtra("", AudioPlayer.PlaybackState.Paused.name()));
        assertSame(before, InterstitialHelperBase.currentAudio);
    }
}
