package com.mivorio.dev518376.app530771;

import com.bumptech.glide.f_2;

/**
 * Asks Glide to prefer ARGB_8888 decoding, giving full colour and alpha at more memory.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    @Override
    public final void a(f_2 builder) {
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }

}
