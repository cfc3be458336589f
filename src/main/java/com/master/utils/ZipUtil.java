/*
 * Unpacks a zip archive into a folder, writing each entry as a file or directory beneath it. Each
 * entry's target is resolved against the canonical folder path and checked before anything is
 * written, so names that climb out with '..' are logged and skipped. Each entry's streams and the
 * archive are closed in finally blocks, and an IOException from a copy reaches the caller.
 */
package com.master.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
    private static final String TAG = "ZipUtil";

    /**
     * Extracts every entry of zipFile under folderPath, keeping the entry paths. Existing files
     * are overwritten; entries that would land outside folderPath are skipped.
     */
    public static void upZipFile(File zipFile, String folderPath) throws IOException {
        String base = new File(folderPath).getCanonicalPath();
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File outFile = new File(base, entry.getName());
                // Appending the separator keeps a sibling such as base + "-x" from passing the
                // prefix test; an entry that resolves to the folder itself is skipped too.
                if (!outFile.getCanonicalPath().startsWith(base + File.separator)) {
                    Log.e(TAG, "skip entry outside target folder: " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    outFile.mkdirs();
                    continue;
                }
                // Parent folders are made first because a file entry can come without a directory
                // entry before it.
                outFile.getParentFile().mkdirs();
                InputStream in = zf.getInputStream(entry);
                OutputStream out = new FileOutputStream(outFile);
                try {
                    byte[] buffer = new byte[1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
        } finally {
            zf.close();
        }
    }
}
