/*
 * Keeps reusable elements addressed by integer index; subclasses create them, recycle them and
 * build the arrays. When the logical size fits the array, an index maps straight to its slot.
 * Otherwise the array is a wrap-around window: index % length picks the slot, and positions
 * records which index each slot serves. ensureCapacity sets the logical size, while getElement
 * reuses that stored size, so getElement allocates lazily but never grows the array.
 */
package com.mivorio.dev518376.app530771;

import java.util.Arrays;

public abstract class IndexedPool<E> {
    public IndexedPool() {
    }

    public IndexedPool(int blockSize, int minSize) {
        this.blockSize = blockSize;
        this.minSize = minSize;
    }

    public final void ensureCapacity(int minSize, int size) {
        if(this.elements != null && minSize > this.elements.length) {
            // Grows to the next whole block above minSize: blockSize 10 and minSize 25 give 30.
            int newSize = this.blockSize * (minSize / this.blockSize + 1);
            if(this.positions != null) {
                if(this.elements == null || this.elements.length < this.positions.length) {
                    throw new IllegalStateException("positions.length > elements.length");
                }

                E[] newElements = this.newArray(newSize);
                int[] newPositions = new int[newSize];
                Arrays.fill(newPositions, -1);

                // Each tracked element moves to its index modulo the new length, while elements in
                // free slots are recycled rather than copied.
                for(int i = 0; i < this.positions.length; ++i) {
                    int pos = this.positions[i];
                    if(pos != -1) {
                        int newIndex = pos % newSize;
                        newElements[newIndex] = this.elements[i];
                        newPositions[newIndex] = pos;
                    } else {
                        E element = this.elements[i];
                        if(element != null) {
                            this.recycleElement(element);
                        }
                    }
                }

                this.elements = newElements;
                this.positions = newPositions;
            } else if(this.elements != null) {
                E[] newElements = this.newArray(newSize);
                System.arraycopy(this.elements, 0, newElements, 0, this.elements.length);
                this.elements = newElements;
            }
        }

        // The first allocation picks the mode. A size within max(minSize, this.minSize) gets a
        // direct array without positions. A larger size gets a window of max(minSize, blockSize)
        // slots, each marked free with -1.
        if(this.elements == null) {
            if(size <= Math.max(minSize, this.minSize)) {
                this.elements = this.newArray(Math.max(size, minSize));
                this.positions = null;
            } else {
                minSize = Math.max(minSize, this.blockSize);
                this.elements = this.newArray(minSize);
                this.positions = new int[minSize];
                Arrays.fill(this.positions, -1);
            }
        }

        this.size = size;
    }

    protected abstract void recycleElement(E element);

    protected abstract E[] newArray(int length);

    protected abstract E createElement();

    private E[] elements;
    private int[] positions;
    private int blockSize;
    private int minSize;
    private int size;

    public final E getElement(int index) {
        // Passes the current length, so this allocates on first use but never grows.
        this.ensureCapacity(this.elements != null?this.elements.length:this.blockSize, this.size);
        if(this.elements != null) {
            if(this.elements.length >= this.size) {
                if(this.elements[index] == null) {
                    this.elements[index] = this.createElement();
                }
                return this.elements[index];
            } else {
                // For example, with 10 slots, index 23 uses slot 3; if that slot served index 13,
                // its element is recycled and then reused for 23.
                int newIndex = index % this.elements.length;
                if(this.elements[newIndex] != null) {
                    if(this.positions == null || this.positions[newIndex] != index) {
                        this.recycleElement(this.elements[newIndex]);
                    }
                } else {
                    this.elements[newIndex] = this.createElement();
                }

                if(this.positions != null) {
                    this.positions[newIndex] = index;
                }
                return this.elements[newIndex];
            }
        }

        return null;
    }
}
