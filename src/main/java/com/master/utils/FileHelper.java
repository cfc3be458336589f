/*
 * Copies one file to another path through a 1 KB buffer, replacing the destination's content if
 * that file exists.
 */
package com.master.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    public FileHelper() {

    }

    /**
     * Copies srcPath over destPath. Returns false if either file cannot be opened or the copy fails.
     */
    public boolean copyFile(String srcPath, String destPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            // If the destination cannot be opened, the source stream opened just before is still
            // closed in the finally block.
            out = new FileOutputStream(destPath);
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Exceptions from close are swallowed, so the returned value depends only on opening
            // and copying.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
