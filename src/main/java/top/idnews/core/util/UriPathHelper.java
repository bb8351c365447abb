package top.idnews.core.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lib.util.log.Logger;

/**
 * A local file path for a picked Uri: a file Uri's own path, a content Uri's data copied into
 * the cache dir; null for anything else or when the copy fails.
 */
public class UriPathHelper {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        // getName() keeps only the part after the last slash.
        String name = uri.getLastPathSegment() == null ? "picked" : new File(uri.getLastPathSegment()).getName();
        // The same last segment maps to the same file, so a later pick overwrites the earlier
        // copy.
        File file = new File(context.getCacheDir(), "picked_" + name);
        // Both streams close even when the copy fails; a partly written file may remain.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read() returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException e) {
            Logger.error("UriPathHelper, copy failed: " + e.getLocalizedMessage());
            return null;
        }
    }
}
