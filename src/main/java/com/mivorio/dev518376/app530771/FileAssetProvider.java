/*
 * Read-only content provider that serves files bundled in the app's assets, mapping each URI path,
 * minus its leading slash, to an asset path. query reports one metadata row for that asset, while
 * openAssetFile and openTypedAssetFile return a descriptor opened on it through the shared
 * AssetManager. Insert, update and delete change nothing, and every URI is typed as JPEG.
 */
package com.mivorio.dev518376.app530771;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private static final String TYPE_IMAGE_JPEG = "image/jpeg";
    private static final String[] DEFAULT_FILE_ASSET_COLUMNS =
            {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
    private static final String[] FILE_ASSET_COLUMNS_WITH_SIZE =
            {MediaStore.MediaColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
    /**
     * Set in onCreate and used by query and both asset-opening methods.
     */
    private AssetManager assetManager;

    /**
     * Formats the localized error text with the URI as its argument.
     */
    private static String buildOpenErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return TYPE_IMAGE_JPEG;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays 0 when the asset cannot be opened, which also drops the size column below.
        long size = 0;
        final String assetPath = uri.getPath().substring(1);
        if (null != assetPath) {
            try {
                AssetFileDescriptor assetFileDescriptor = assetManager.openFd(assetPath);
                if (null != assetFileDescriptor) {
                    size = assetFileDescriptor.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed at
                        // once and a close failure is ignored.
                        assetFileDescriptor.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e) {
            }
        }
        // A zero size, whether from a failed open or an empty asset, leaves out the SIZE column
        // instead of reporting 0; a 2048-byte a.jpg yields the row a.jpg, 2048, image/jpeg, a.jpg.
        final String[] columns = 0 == size ? DEFAULT_FILE_ASSET_COLUMNS : FILE_ASSET_COLUMNS_WITH_SIZE;
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        if (0 == size) {
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), TYPE_IMAGE_JPEG, uri.getLastPathSegment()});
        } else {
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), size, TYPE_IMAGE_JPEG, uri.getLastPathSegment()});
        }
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        final String assetPath = uri.getPath().substring(1);
        if (null != assetPath) {
            try {
                return assetManager.openFd(assetPath);
            } catch (IOException e) {
            }
        }
        // Reached when openFd throws; the IOException is replaced by this FileNotFoundException.
        throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // The MIME filter and options are not consulted; this opens the asset exactly as
        // openAssetFile does.
        final String assetPath = uri.getPath().substring(1);
        if (null != assetPath) {
            try {
                return assetManager.openFd(assetPath);
            } catch (IOException e) {
            }
        }
        throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }
}
