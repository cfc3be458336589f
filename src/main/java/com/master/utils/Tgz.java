/*
 * Unpacks .tar.xz, .tar.gz and plain .gz files into the directory that holds the archive.
 * Compressed tars are first inflated to a temporary tar beside the input (temp.tar for xz, tmp.tar
 * for gzip), then deCompressTARFile writes each entry under that same directory and deletes the
 * tar. Entries whose canonical path would leave the directory are skipped. A libPlayLinkParser*.so
 * entry that would overwrite the library path reported by PlaylinkParseLibInfoBll is written under
 * a timestamped name, and the name written is passed back to that object. Most I/O failures are
 * caught and logged or printed, not thrown.
 */
package com.master.utils;

import android.util.Log;

import com.master.tvmaster.bll.PlaylinkParseLibInfoBll;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.xz.XZCompressorInputStream;

public class Tgz {
    private static final String TAG = "Tgz";
    /**
     * Copy buffer of 2048 bytes, shared by the xz, gzip and tar copy loops; the plain-gzip path
     * uses its own 1024-byte buffer.
     */
    static final int buffersize = 2 * 1024;

    public static void unTarXZ(File mXml) {
        // A null, missing or differently suffixed file is rejected with only a log, so
        // "data.tar.xz" passes but "data.txz" does not.
        if (mXml == null || !mXml.exists() || !mXml.getAbsolutePath().endsWith(".tar.xz")) {
            Log.e(TAG, "tar.xz do not exists!");
            return;
        }
        File tempFile = deCompressXZFile(mXml);
        if (tempFile != null) {
            deCompressTARFile(tempFile);
            tempFile.delete();
        } else {
            Log.e(TAG, "unTarXZ: tarFile is null!!!");
        }
        return;
    }


    /**
     * Unlike unTarXZ, there is no existence or suffix check; if gunzipping returns null, no tar
     * step runs.
     */
    public static void unTarGZ(File file) {
        file.length();
        File mXML = deCompressTGZFile(file.getAbsolutePath());
        if (mXML != null) {
            deCompressTARFile(mXML);
        }

    }

    /**
     * The input is treated as a single gzip stream, not a tar, and its content lands in a file
     * named "epg" beside it.
     */
    public static void unGZ(File file) {
        deCompressOnlyGZFile(file);
    }

    /**
     * 解压后缀是.tar.xz的文件
     *
     * @param tarFile 要解压的.tar.xz文件对象
     * @return 解压出来的.tar文件
     */
    private static File deCompressXZFile(File tarFile) {
        FileInputStream in = null;
        BufferedInputStream buffi = null;
        FileOutputStream out = null;
        XZCompressorInputStream zipIn = null;
        File outFile = null;
        try {
            in = new FileInputStream(tarFile);
            buffi = new BufferedInputStream(in);
            // The output name is fixed, so an earlier temp.tar in the same directory is
            // overwritten, and calls on archives in one directory share this file.
            outFile = new File(tarFile.getParent() + File.separator + "temp.tar");
            out = new FileOutputStream(outFile);
            zipIn = new XZCompressorInputStream(buffi);
            final byte[] buffer = new byte[buffersize];
            int n = 0;
            while (-1 != (n = zipIn.read(buffer))) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure returns null without logging, and the caller then skips the tar step.
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ex) {
                }
            }
            // Closing the xz stream also closes the buffered and file streams it wraps, so the raw
            // stream is closed directly only when the xz stream was never built.
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (Exception ex) {
                }
            } else if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }
        }
        return outFile;
    }

    /**
     * 解压后缀是tar.gz的文件
     *
     * @param tgzFile 要解压的tar.gz文件对象
     */
    public static File deCompressTGZFile(String tgzFile) {
        // Only turns the path string into a File; the result is the tmp.tar written beside it, or
        // null on failure.
        return deCompressGZFile(new File(tgzFile));
    }


    /**
     * 解压.tgz文件
     *
     * @param downloadFile .tgz文件
     * @return .tar文件
     */
    private static File deCompressGZFile(File downloadFile) {
        FileOutputStream out = null;

        FileInputStream in = null;
        BufferedInputStream buffi = null;
        GzipCompressorInputStream zipIn = null;
        File outFile = null;
        try {
            in = new FileInputStream(downloadFile);
            buffi = new BufferedInputStream(in);
            // Uses tmp.tar, a different name from the xz path's temp.tar.
            outFile = new File(downloadFile.getParent() + File.separator + "tmp.tar");
            out = new FileOutputStream(outFile);
            zipIn = new GzipCompressorInputStream(buffi);
            final byte[] buffer = new byte[buffersize];
            int n = 0;
            while (-1 != (n = zipIn.read(buffer))) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (out != null)
                    out.close();
                if (zipIn != null)
                    zipIn.close();
                else if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outFile;
    }


    /**
     * 解压tar文件
     *
     * @param tarfile .tar文件
     */
    public static void deCompressTARFile(File tarfile) {

        TarArchiveInputStream taris = null;
        // Every entry name is resolved against this prefix, the archive's own directory.
        String basePath = tarfile.getParent() + File.separator;
        try {
            // The stream is read entry by entry; read returns only the current entry's bytes, so
            // the copy loop below ends at each entry's end.
            taris = new TarArchiveInputStream(new FileInputStream(tarfile));
            TarArchiveEntry entry;
            FileOutputStream os = null;
            while ((entry = taris.getNextTarEntry()) != null) {
                // Entries such as "../x.so" canonicalize outside basePath and are skipped; an
                // IOException from the check lands in the outer catch and stops the remaining
                // entries.
                if (!isInsideBase(basePath, entry.getName())) {
                    Log.e(TAG, "skip entry outside target folder: " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    File dir = new File(basePath + entry.getName());
                    dir.mkdirs();
                    continue;
                }
                try {
                    // Reset so the finally below never closes the previous entry's stream a second
                    // time.
                    os = null;
                    String entryName = entry.getName();
                    PlaylinkParseLibInfoBll libInfoBll = PlaylinkParseLibInfoBll.instance();
                    // The test is on the full entry name, so "lib/libPlayLinkParser.so" does not
                    // start with the prefix and is written like any other file.
                    if (entryName.endsWith(".so") && entryName.startsWith("libPlayLinkParser")) {
                        Log.i(TAG, " get libPlayLinkParser.so");
                        File testFile = new File(basePath + entryName);
                        String libPath2 = testFile.getAbsolutePath();
                        if (testFile.exists()) {
                            String libPath = libInfoBll.getPath();

                            // the library in use must not be overwritten, so write under a new name
                            if (libPath2.equals(libPath)) {
                                Log.e(TAG, entryName + " already exist and is now in use!rename the filename!");
                                try {
                                    // For example "libPlayLinkParser.so" becomes
                                    // "libPlayLinkParser_<current millis>.so", leaving the loaded
                                    // file untouched.
                                    entryName = entryName.substring(0, entryName.lastIndexOf(".")) + "_" + System.currentTimeMillis() + ".so";
                                } catch (Exception e) {
                                    Log.e(TAG, "error create new file!");
                                }
                            }
                        }
                    }

                    File outFile = new File(basePath + entryName);
                    // Creates parent folders for entries whose directories had no entry of their
                    // own in the archive.
                    if (!outFile.getParentFile().exists()) {
                        outFile.getParentFile().mkdirs();
                    }
                    if (!outFile.exists()) {
                        outFile.createNewFile();
                    }
                    // FileOutputStream truncates an existing file, so entries replace files of the
                    // same name, except for the renamed library case.
                    os = new FileOutputStream(outFile);
                    final byte[] buf = new byte[buffersize];
                    while (true) {
                        int c = taris.read(buf);
                        if (c == -1)
                            break;
                        os.write(buf, 0, c);
                    }
                    os.flush();
                    // Set only after the whole entry is copied, and with the possibly renamed
                    // name, so the recorded library is the file just written.
                    if (entryName.endsWith(".so") && entryName.startsWith("libPlayLinkParser")) {
                        libInfoBll.setFilename(entryName);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (os != null)
                        os.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                taris.close();
                // The tar is deleted whether extraction finished or failed part way.
                tarfile.delete();// 删除tar文件
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Canonical paths resolve ".." and links; requiring the base plus a separator means with base
     * "/a/b" the target "/a/bc/x" is rejected while "/a/b/x" passes.
     */
    private static boolean isInsideBase(String basePath, String name) throws IOException {
        String base = new File(basePath).getCanonicalPath();
        String target = new File(basePath + name).getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }


    private static void deCompressOnlyGZFile(File mXml) {
        String filePath = mXml.getParent() + File.separator;
        FileInputStream fin = null;
        OutputStream out = null;
        try {
            fin = new FileInputStream(mXml);
            GZIPInputStream in = new GZIPInputStream(fin);
            String outName = "epg";
            // The output name is fixed, so each call overwrites the previous "epg" file in that
            // directory.
            out = new FileOutputStream(filePath + outName);
            byte[] buf = new byte[1024];
            int len;
            // Copying stops at the first read returning zero or less, which GZIPInputStream gives
            // at end of stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fin != null)
                    fin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


}
