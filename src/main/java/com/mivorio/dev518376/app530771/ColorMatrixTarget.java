/*
 * Displays Glide-loaded drawables in an ImageView, applying an optional ColorMatrix filter to each
 * resource, placeholder and error drawable. A finished load goes from onResourceReady to
 * showResource. That method may wrap a nearly square still image in a SquaringDrawable, filters
 * it, and hands it to ImageViewTarget, which shows it through setResource; it then keeps it in
 * gifDrawable and starts it. gifDrawable is the shared state: onStart and onStop start and stop it
 * with the host lifecycle, and setColorMatrix refilters and reshows it.
 */
package com.mivorio.dev518376.app530771;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ColorMatrixTarget extends com.bumptech.glide.request.target.ImageViewTarget {
    /**
     * Null means drawables are shown unfiltered.
     */
    private ColorMatrix colorMatrix;
    /**
     * Passed to setLoopCount on every shown resource; Glide treats -1 as looping forever.
     */
    private int loopCount = -1;
    /**
     * Last resource shown, animated or not, and null until the first load finishes.
     */
    private com.bumptech.glide.load.resource.drawable.GlideDrawable gifDrawable;

    public ColorMatrixTarget(ImageView view, ColorMatrix colorMatrix) {
        this(view, colorMatrix, (byte) 0);
    }

    private ColorMatrixTarget(ImageView view, ColorMatrix colorMatrix, byte marker) {
        super(view);
        this.colorMatrix = colorMatrix;
    }

    private void showDrawable(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable) {
        ((ImageView) this.view).setImageDrawable(drawable);
    }

    /**
     * Refilters and reshows an already loaded resource; a null matrix is stored but leaves the
     * current filter in place.
     */
    public final void setColorMatrix(ColorMatrix m) {
        this.colorMatrix = m;
        if (gifDrawable != null) {
            if (m != null) {
                ColorMatrixColorFilter c = new ColorMatrixColorFilter(m);
                gifDrawable.mutate();
                gifDrawable.setColorFilter(c);
                gifDrawable.setLoopCount(loopCount);
                showDrawable(gifDrawable);
            }
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Exception generalException, Drawable errorDrawable) {
        super.onLoadFailed(generalException, errorDrawable);
    }

    public void showResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
        // Nearly square images in nearly square views are drawn as circles
        if(resource.isAnimated() != true) {
            // A view not yet laid out has height 0, which gives infinity or NaN, so the test fails
            // and nothing is wrapped. For example, a 200x205 view gives 0.976 and passes, while a
            // 100x120 image gives 0.833 and fails.
            float aspectRatio = (float) ((ImageView) view).getWidth() / (float) ((ImageView) view).getHeight();
            float drawableAspectRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
            if (Math.abs(aspectRatio - 1.0f) <= 0.05f &&
                    Math.abs(drawableAspectRatio - 1.0f) <= 0.05f) {
                com.bumptech.glide.request.target.SquaringDrawable circleDrawable = new com.bumptech.glide.request.target.SquaringDrawable(resource, ((ImageView) view).getWidth());
                resource = circleDrawable;
            }
        }

        if (resource != null) {
            if (this.colorMatrix != null) {
                ColorMatrixColorFilter c = new ColorMatrixColorFilter(this.colorMatrix);
                // mutate keeps the filter off other drawables that share this one's state.
                resource.mutate();
                resource.setColorFilter(c);
            }
        }

        // ImageViewTarget shows the drawable through setResource unless the transition does it.
        super.onResourceReady(resource, transition);
        this.gifDrawable = resource;
        resource.setLoopCount(loopCount);
        resource.start();
    }

    @Override
    public final void setResource(Object resource) {
        showDrawable((com.bumptech.glide.load.resource.drawable.GlideDrawable) resource);
    }

    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
        showResource((com.bumptech.glide.load.resource.drawable.GlideDrawable) resource, transition);
    }

    @Override
    public final void onStart() {
        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    @Override
    public final void onLoadCleared(Drawable errorDrawable) {
        super.onLoadCleared(errorDrawable);
    }

    @Override
    public final void onStop() {
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }

    @Override
    public final void setDrawable(Drawable drawable) {
        // Placeholders and error drawables get the same filter as loaded resources.
        if (drawable != null && this.colorMatrix != null) {
            ColorMatrixColorFilter c = new ColorMatrixColorFilter(this.colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(c);
        }
        ((ImageView) this.view).setImageDrawable(drawable);
    }
}
