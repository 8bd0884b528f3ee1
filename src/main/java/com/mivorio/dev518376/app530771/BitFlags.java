/*
 * Reports whether the 0x8 bit of an int flag word is set.
 */
package com.mivorio.dev518376.app530771;

public final class BitFlags {
    public static boolean hasBit8(int flags)
    {
        return ((flags & 0x8) != 0);
    }
}
