/*
 * Provides a Glide Target that draws nothing, because every load and lifecycle callback is empty.
 * Only the Request is kept, and it is stored in and read back from the TargetHolder passed in, so
 * that holder can hold a request without any view attached.
 */
package com.mivorio.dev518376.app530771;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;

public final class ClearingTarget<Z> implements com.bumptech.glide.request.target.Target<Z> {
    /**
     * Shared with the caller, and both setRequest and getRequest go through it, so the holder sees
     * the same request Glide assigns here.
     */
    private TargetHolder delegate;
    public ClearingTarget(TargetHolder delegate) {
        this.delegate = delegate;
    }

    // Ignores everything except the request.
    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onLoadCleared(Drawable errorDrawable) {
    }

    @Override
    public void getSize(com.bumptech.glide.request.target.SizeReadyCallback cb) {
        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }


    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setRequest(Request request) {
        // The holder owns the request, and getRequest() reads it back from the same holder.
        delegate.setRequest(request);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public Request getRequest() {
        return delegate.getRequest();
    }

    @Override
    public void onResourceReady(Z resource, com.bumptech.glide.request.animation.GlideAnimation<? super Z> glideAnimation) {
    }
}
