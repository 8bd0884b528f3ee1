/*
 * loadDrawable either answers from the cache at once, or returns null and queues a decode. The
 * decode reads the asset, caches the drawable and posts the request's deliver call. A caller must
 * therefore cope with a null result and rely on the request to fill the view later. The singleton
 * keeps only the application context, assets and resources.
 */
package com.mivorio.dev518376.app530771;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One per process. Drawables decoded from assets are kept in an LruCache sized in kilobytes;
 * a missing one is decoded off the main thread and handed to its request on the main thread.
 */
public final class ThumbnailCache {
    private static ThumbnailCache instance;

    private final AssetManager assets;
    private final Resources resources;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Uses one thread, so decodes run one at a time in the order they were submitted.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    // The +1 keeps a bitmap under 1 KB from counting as zero; a 96 by 96 bitmap at
                    // four bytes per pixel is 36864 bytes, so it counts as 36 + 1 = 37.
                    return value.getBitmap().getByteCount() / 1024 + 1;
                }
            };

    private ThumbnailCache(Context context) {
        this.assets = context.getAssets();
        this.resources = context.getResources();
    }

    public static synchronized ThumbnailCache getInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps the singleton from holding on to the first
            // activity that asked for it.
            instance = new ThumbnailCache(context.getApplicationContext());
        }
        return instance;
    }

    public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailRequest request) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                // A missing or undecodable asset is neither cached nor delivered, so its view
                // keeps its tag and its old drawable.
                if (drawable == null) {
                    return;
                }
                cache.put(assetPath, drawable);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.deliver(drawable);
                    }
                });
            }
        });
        // A second call for the same path, made before the first decode finishes, queues a second
        // decode.
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        try (InputStream in = assets.open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (IOException e) {
            return null;
        }
    }
}
