/*
 * Read-only content provider that exposes files packaged in the app's assets. The URI path, minus
 * its leading slash, names the asset. openAssetFile and openTypedAssetFile return its descriptor,
 * and query reports one metadata row with name, optional size, type and data. Every file is
 * described as image/jpeg, while insert, update, delete and openFile do nothing. The AssetManager
 * is fetched in onCreate, which the platform runs before these calls.
 */
package com.mivorio.dev741887.app873201;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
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

    private AssetManager assetManager;

    /**
     * Builds the error text by formatting the URI into a string resource taken from the
     * application instance.
     */
    private static String getOpenErrorMessage(Uri uri) {
        Context context = MivorioApplication.getInstance();
        return context.getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        assetManager = context.getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath();
        if (path == null || path.isEmpty()) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
        // Drops the leading slash: a path of /images/a.jpg opens the asset images/a.jpg.
        path = path.substring(1);
        try {
            // openFd only succeeds for assets stored uncompressed in the package; any other asset
            // raises IOException, which is reported as FileNotFoundException.
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts)
        throws FileNotFoundException {
        // Same lookup as openAssetFile; the requested MIME type and options are ignored.
        String path = uri.getPath();
        if (path == null || path.isEmpty()) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
        path = path.substring(1);
        try {
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
        String sortOrder) {
        long size = 0;

        String path = uri.getPath();
        if (path != null && !path.isEmpty()) {
            try {
                AssetFileDescriptor descriptor = assetManager.openFd(path.substring(1));
                if (descriptor != null) {
                    size = descriptor.getLength();
                    // Only the length is needed, so the descriptor is closed at once.
                    descriptor.close();
                }
            } catch (IOException e) {
                // The size stays 0 when the asset can't be opened
            }
        }

        // Leave out _size when the size is unknown
        String[] cols = new String[] {
            OpenableColumns.DISPLAY_NAME,
            OpenableColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATA
        };

        // A zero length, whether from a failed open or an empty asset, selects the shorter column
        // set.
        if (size == 0) {
            cols = new String[] {
                OpenableColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA
            };
        }

        MatrixCursor returnCursor = new MatrixCursor(cols);

        // The name and data columns both get the last path segment, for example a.jpg for
        // /images/a.jpg; the row values follow the chosen column order.
        String lastPath = uri.getLastPathSegment();
        if (size == 0) {
            returnCursor.addRow(new Object[] { lastPath, "image/jpeg", lastPath });
        } else {
            returnCursor.addRow(new Object[] { lastPath, size, "image/jpeg", lastPath });
        }
        return returnCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
