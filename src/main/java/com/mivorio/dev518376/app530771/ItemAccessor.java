/*
 * Reads and replaces Item values by integer position for implementing classes.
 */
package com.mivorio.dev518376.app530771;

public interface ItemAccessor {
    public void setItem(int position, Item item);
    public Item getItem(int position);
}
