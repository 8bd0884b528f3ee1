/*
 * A callback that receives the chosen position as a plain int index.
 */
package com.mivorio.dev518376.app530771;

public interface IntSelectionListener {
    void onSelect(int position);
}
