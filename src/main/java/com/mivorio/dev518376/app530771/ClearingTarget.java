package com.mivorio.dev518376.app530771;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

/**
 * Keeps only its request, stored in the TargetHolder. Every other callback does nothing.
 */
public final class ClearingTarget<Z> implements com.bumptech.glide.f.b.i<Z> {
    private TargetHolder delegate;
    public ClearingTarget(TargetHolder delegate) {
        this.delegate = delegate;
    }

    // Ignores everything except the request.
    @Override
    public void a(Drawable placeholder) {
    }

    @Override
    public void b(Drawable errorDrawable) {
    }

    @Override
    public void a(com.bumptech.glide.f.b.g cb) {
        // Passes Integer.MIN_VALUE for both values and then always throws.
        cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }


    @Override
    public void b() {
    }

    @Override
    public void c() {
    }

    @Override
    public void e_() {
    }

    @Override
    public void a(b_2 request) {
        // The holder owns the request, and a() reads it back from the same holder.
        delegate.setTarget(request);
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
    }

    @Override
    public b_2 a() {
        return delegate.getTarget();
    }

    @Override
    public void a(Z resource, com.bumptech.glide.f.a.c<? super Z> glideAnimation) {
    }
}
