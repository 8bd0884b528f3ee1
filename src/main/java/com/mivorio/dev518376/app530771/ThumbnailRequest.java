/*
 * Ties an asset path to the image view waiting for it. deliver runs on the main thread and applies
 * the drawable only while the view's tag still holds that path, then clears the tag so the view
 * counts as filled.
 */
package com.mivorio.dev518376.app530771;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * A pending thumbnail for one view. A recycled view has been tagged with another path by the time
 * the drawable arrives, and then the drawable is dropped.
 */
public final class ThumbnailRequest {
    private final ImageView view;
    private final String assetPath;

    public ThumbnailRequest(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    void deliver(BitmapDrawable drawable) {
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
