/*
 * Declares the ad placement kinds, and CONTENT is the only one.
 */
package com.mivorio.dev518376.app530771;

public final class AdSettings {
    public enum Placement {
        CONTENT
    }
}
