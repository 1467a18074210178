/*
 * Copies a file byte for byte into a possibly new directory, and picks a MIME type from a file
 * name's extension.
 */
package utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import android.webkit.MimeTypeMap;

/**
 * File helpers.
 */
public class FileUtils {

    /** Copies src to dest (creating dest's directory); false when it fails. */
    public static boolean copyFile(File src, File dest) {
        File dir = dest.getParentFile();
        // The mkdirs result is ignored. If it fails, the FileOutputStream below throws and the
        // method returns false.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try {
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dest);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    // The nested finally blocks close out, then in, even when a read or write
                    // throws.
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The MIME type from the file name's extension; any type when unknown. */
    public static String getMIMEType(File file) {
        String name = file.getName();
        // Only the last extension counts: "a.tar.GZ" looks up "gz". A name with no dot skips the
        // lookup.
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            // Locale.ROOT keeps the lowercasing independent of the device language.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        return type != null ? type : "*/*";
    }
}
