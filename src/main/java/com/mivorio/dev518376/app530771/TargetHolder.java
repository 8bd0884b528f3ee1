/*
 * Stores one Glide Request, which is null until setRequest is called; each call replaces the
 * previous request.
 */
package com.mivorio.dev518376.app530771;

import com.bumptech.glide.request.Request;

/**
 * Holds the Glide request of a ClearingTarget.
 */
public class TargetHolder {
    private Request request;

    public void setRequest(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }
}
