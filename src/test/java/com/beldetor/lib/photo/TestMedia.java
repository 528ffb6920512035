/*
 * Serves image rows from a static list through a ContentProvider registered under the MediaStore
 * authority, so code that queries the media store sees only the JPEGs the tests write. install
 * clears the list and registers the provider. addImage writes a file and appends a row for it.
 * query, getType and openFile then read that same list by column position or by id.
 */
package com.beldetor.lib.photo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The device's media for the photo tests: image files behind a MediaStore provider. */
public class TestMedia extends ContentProvider {
    /**
     * The list is static so that the test's addImage and the provider instance Robolectric creates
     * share it. Each row holds id, path, mime type, title, date added, bucket id and bucket name,
     * in the order of the columns array in query.
     */
    private static final List<Object[]> rows = new ArrayList<>();

    /** Registers the provider with no images. */
    public static void install() {
        rows.clear();
        Robolectric.setupContentProvider(TestMedia.class, MediaStore.AUTHORITY);
    }

    /** Writes a w x h JPEG of one colour with a black square in it, and lists it in the bucket. */
    public static File addImage(File dir, String name, int w, int h, int color, String bucket, long dateAdded) throws Exception {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // A default Paint fills in black, so the top-left quarter-by-quarter block of the picture
        // is black.
        new Canvas(bitmap).drawRect(0, 0, w / 4f, h / 4f, new android.graphics.Paint());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The id is the row's position plus one, which row(uri) undoes; the bucket id is the
        // bucket name's hashCode.
        rows.add(new Object[]{(long) rows.size() + 1, file.getAbsolutePath(), "image/jpeg", name, dateAdded, bucket.hashCode(), bucket});
        return file;
    }

    public static int colorAt(File file, int x, int y) {
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath());
        // The ARGB colour at (x, y) after decoding; JPEG makes it close to the colour drawn, not
        // equal to it.
        return bitmap.getPixel(x, y);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = {"_id", "_data", "mime_type", "title", "date_added", "bucket_id", "bucket_display_name"};
        // Each projection name is mapped to its position in columns; a name missing from that list
        // gives index -1 and throws.
        MatrixCursor cursor = new MatrixCursor(projection);
        // Any URI without "images" in its path gets an empty cursor that still has the requested
        // columns.
        if (!uri.getPath().contains("images")) return cursor;
        List<Object[]> sorted = new ArrayList<>(rows);
        // Newest date_added first.
        sorted.sort((a, b) -> Long.compare((Long) b[4], (Long) a[4]));
        for (Object[] row : sorted) {
            // The selection text itself is never parsed: any non-null selection is taken as a
            // bucket filter, with args[0] compared to String.valueOf of the bucket hashCode.
            if (selection != null && !String.valueOf(row[5]).equals(args[0])) continue;
            Object[] out = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                out[i] = row[java.util.Arrays.asList(columns).indexOf(projection[i])];
            }
            cursor.addRow(out);
        }
        return cursor;
    }

    private Object[] row(Uri uri) {
        // The last path segment is the id, so an id of 1 reads the first row.
        return rows.get((int) Long.parseLong(uri.getLastPathSegment()) - 1);
    }

    @Override
    public String getType(Uri uri) {
        return (String) row(uri)[2];
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        // The file opens read-only, whatever the requested mode.
        return ParcelFileDescriptor.open(new File((String) row(uri)[1]), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not stored: insert gives null, and delete and update report zero rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
