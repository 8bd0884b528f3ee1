package com.mivorio.dev518376.app530771;

import com.bumptech.glide.request.Request;

/**
 * Holds the Glide request of a ClearingTarget.
 */
public class TargetHolder {
    private Request target;

    public void setTarget(Request target) {
        this.target = target;
    }

    public Request getTarget() {
        return target;
    }
}
