/*
 * Inherits all behavior from the support-library FileProvider and adds no members.
 */
package com.mivorio.dev518376.app530771;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
