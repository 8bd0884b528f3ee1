package com.mivorio.dev518376.app530771;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView target that applies an optional ColorMatrix as a color filter to each drawable it
 * shows. It keeps the last resource so that resource can be started, stopped and re-filtered.
 */
public class ColorMatrixTarget extends com.bumptech.glide.f.b.c {
    private ColorMatrix colorMatrix;
    private int loopCount = -1;
    private com.bumptech.glide.load.resource.a.b gifDrawable;

    public ColorMatrixTarget(ImageView view, ColorMatrix colorMatrix) {
        this(view, colorMatrix, (byte) 0);
    }

    private ColorMatrixTarget(ImageView view, ColorMatrix colorMatrix, byte marker) {
        super(view);
        this.colorMatrix = colorMatrix;
    }

    private void showDrawable(com.bumptech.glide.load.resource.a.b x) {
        ((ImageView) this.h).setImageDrawable(x);
    }

    /**
     * Re-filters only a resource that has already been shown. A null matrix leaves the current
     * filter in place.
     */
    public final void setColorMatrix(ColorMatrix m) {
        this.colorMatrix = m;
        if (gifDrawable != null) {
            if (m != null) {
                ColorMatrixColorFilter c = new ColorMatrixColorFilter(m);
                // mutate() keeps the filter off other drawables that share the same state.
                gifDrawable.mutate();
                gifDrawable.setColorFilter(c);
                gifDrawable.a(loopCount);
                showDrawable(gifDrawable);
            }
        }
    }

    @Override
    public void a(Drawable placeholder) {
        super.a(placeholder);
    }

    @Override
    public void a(Exception generalException, Drawable errorDrawable) {
        super.a(generalException, errorDrawable);
    }

    public void showResource(com.bumptech.glide.load.resource.a.b resource, com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> transition) {
        // Nearly square images in nearly square views are drawn as circles
        if(resource.a() != true) {
            // Both aspect ratios must be within 0.05 of 1. Example: a 200x195 view gives 1.026 and
            // qualifies, while 200x190 gives 1.053 and does not. A zero height makes the ratio
            // infinite or NaN, so no circle is drawn.
            float aspectRatio = (float) ((ImageView) h).getWidth() / (float) ((ImageView) h).getHeight();
            float drawableAspectRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
            if (Math.abs(aspectRatio - 1.0f) <= 0.05f &&
                    Math.abs(drawableAspectRatio - 1.0f) <= 0.05f) {
                com.bumptech.glide.f.b.h circleDrawable = new com.bumptech.glide.f.b.h(resource, ((ImageView) h).getWidth());
                resource = circleDrawable;
            }
        }

        if (resource != null) {
            if (this.colorMatrix != null) {
                ColorMatrixColorFilter c = new ColorMatrixColorFilter(this.colorMatrix);
                resource.mutate();
                resource.setColorFilter(c);
            }
        }

        super.a(resource, transition);
        // Remembered so that later start, stop and setColorMatrix calls act on this resource.
        this.gifDrawable = resource;
        resource.a(loopCount);
        resource.start();
    }

    @Override
    public final void a(Object resource) {
        showDrawable((com.bumptech.glide.load.resource.a.b) resource);
    }

    @Override
    public void a(Object resource, com.bumptech.glide.f.a.c transition) {
        showResource((com.bumptech.glide.load.resource.a.b) resource, transition);
    }

    /**
     * Restarts the last shown resource. It does nothing before one is shown.
     */
    @Override
    public final void b() {
        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    @Override
    public final void b(Drawable errorDrawable) {
        super.b(errorDrawable);
    }

    /**
     * Stops the last shown resource. It does nothing before one is shown.
     */
    @Override
    public final void c() {
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }

    @Override
    public final void c(Drawable drawable) {
        // The matrix is applied to any drawable set here, and a null drawable clears the image.
        if (drawable != null && this.colorMatrix != null) {
            ColorMatrixColorFilter c = new ColorMatrixColorFilter(this.colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(c);
        }
        ((ImageView) this.h).setImageDrawable(drawable);
    }
}
