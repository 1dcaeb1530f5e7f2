/*
 * Lets a subclass pick images with the system photo picker and get back local file paths instead
 * of URIs. onCreate registers a single-pick and a multi-pick launcher. launchPicker chooses one of
 * them and stores the caller's callback in pickListener. The result lambdas read that callback,
 * turn each returned URI into a path with getFilePath and pass the paths on, or call onCancel when
 * nothing was chosen. getFilePath works out the path from the provider authority or the URI
 * scheme, and getDataColumn runs the query.
 */
package com.cyrira.christmascard;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.cyrira.util.Constants;

import app.drawing.SelectionCallback;

public abstract class MediaActivity extends BaseActivity {

    /**
     * Registered in onCreate and null until then, so launchPicker must not run before onCreate.
     */
    ActivityResultLauncher<PickVisualMediaRequest> singlePickLauncher;
    ActivityResultLauncher<PickVisualMediaRequest> multiPickLauncher;
    /**
     * Shared between launchPicker and the result lambdas. Each launch replaces it, so only the
     * most recent caller gets the result.
     */
    SelectionCallback pickListener;

    /**
     * Queries the "_data" column and returns the first row's value. Returns null when the resolver
     * gives no cursor or the cursor has no rows. The finally block closes the cursor even when
     * getColumnIndexOrThrow throws because the column is absent.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = new String[]{column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Checks document URIs first, by provider authority, then plain content URIs, then file URIs.
     * Anything unmatched returns null, including document URIs from other providers and
     * external-storage documents whose volume is not "primary".
     */
    public static String getFilePath(Context context, Uri uri) {
        String imagePath = null;
        String[] split;
        String selection;
        String[] selectionArgs;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // For example, "primary:Pictures/a.jpg" splits into "primary" and
                // "Pictures/a.jpg", which gives the external storage root plus "/Pictures/a.jpg".
                split = docId.split(":");
                String type = split[0];

                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }

            } else if (isDownloadsDocument(uri)) {

                String id = DocumentsContract.getDocumentId(uri);
                // Newer versions give "raw:" and the file's path, or "msf:" and a MediaStore row
                // id, as the id. Otherwise the id must be numeric, because Long.valueOf throws
                // NumberFormatException otherwise.
                if (id.startsWith("raw:"))
                    return id.substring(4);
                if (id.startsWith("msf:"))
                    return getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{id.substring(4)});
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                return getDataColumn(context, contentUri, null, null);
            } else if (isMediaDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // For example, "image:57" selects the Images table and then _id 57. Only the types
                // image, video and audio pick a table.
                split = docId.split(":");
                String type = split[0];

                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                selection = "_id=?";
                selectionArgs = new String[]{split[1]};

                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        }
        // MediaStore (and general)
        else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // For this authority the last path segment is returned directly, with no query.
            if (isGooglePhotosUri(uri))
                return uri.getLastPathSegment();

            return getDataColumn(context, uri, null, null);
        }
        // File
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return imagePath;
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    protected void onPicked(String[] paths) {

    }

    protected void onPickCancelled() {

    }

    /**
     * Sends the result to the overridable onPicked and onPickCancelled hooks rather than to an
     * external callback.
     */
    public void pickImages(boolean allowMulti) {
        launchPicker(allowMulti, new SelectionCallback() {
            @Override
            public void onSelected(String[] paths) {
                MediaActivity.this.onPicked(paths);
            }

            @Override
            public void onCancel() {
                MediaActivity.this.onPickCancelled();
            }
        }, Constants.MAXIMUM_GRID_PHOTO);
    }

    public void pickImagesWithCallback(boolean allowMulti, SelectionCallback listener) {
        launchPicker(allowMulti, listener, Constants.MAXIMUM_GRID_PHOTO);
    }

    /**
     * When allowMulti is false the limit is forced to 1, and a limit of 1 uses the single-pick
     * launcher. Otherwise the multi-pick launcher runs with the limit fixed when it was registered
     * in onCreate.
     */
    public void launchPicker(boolean allowMulti, SelectionCallback pickListener, int maxPickImages) {
        if (!allowMulti) {
            maxPickImages = 1;
        }
        System.out.println("Number images: " + maxPickImages);

        if (maxPickImages == 1) {
            singlePickLauncher.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());

        } else {
            multiPickLauncher.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        }

        // The picker result is delivered after launch returns, so the callback stored here is the
        // one the result lambdas will call.
        this.pickListener = pickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null URI means the user left the picker without choosing, which is reported as a
        // cancel.
        singlePickLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
            if(uri != null) {
                String[] selectedImages = new String[] { getFilePath(this, uri) };
                if(pickListener != null) {
                    pickListener.onSelected(selectedImages);
                }
            } else {
                if(pickListener != null) {
                    pickListener.onCancel();
                }
            }
        });

        // An empty list means a cancel. Each URI is resolved on its own, so an entry is null
        // wherever getFilePath cannot map that URI.
        multiPickLauncher = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(Constants.MAXIMUM_GRID_PHOTO), uris-> {
            if(!uris.isEmpty()) {
                String[] selectedImages = new String[uris.size()];
                for(int i = 0; i < uris.size(); ++i) {
                    selectedImages[i] = getFilePath(this, uris.get(i));
                }
                if(pickListener != null) {
                    pickListener.onSelected(selectedImages);
                }
            }
            else {
                if(pickListener != null) {
                    pickListener.onCancel();
                }
            }
        });

    }
}
