/*
 * An empty class with no fields or methods of its own.
 */
package com.mivorio.dev518376.app530771;

public class Item {
}
