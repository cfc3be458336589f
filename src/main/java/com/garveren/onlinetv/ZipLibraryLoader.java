/*
 * Extracts a zipped asset into a directory and loads a native library from an absolute file path,
 * in two separate static steps.
 */
package com.garveren.onlinetv;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipLibraryLoader {
	private static final String TAG = "ZipLibraryLoader";
	
	public static void UnzipAssets(Context context, String zipAssetFileName, String saveToDirPath, boolean overwrite) throws IOException {  
		File saveToDir = new File(saveToDirPath);  
		if(!saveToDir.exists()) {
			saveToDir.mkdirs();  
		}
		ZipInputStream zis = new ZipInputStream(context.getAssets().open(zipAssetFileName));
        ZipEntry zipEntry = zis.getNextEntry();  
        // Only the first entry of the archive is read; any further entries are ignored.
        if(zipEntry != null) {            
            File outFile = new File(saveToDirPath + File.separator + zipEntry.getName());
            // When overwrite is false, a file that already exists is kept and nothing is written.
            if(overwrite || !outFile.exists()) {
            	outFile.createNewFile();
            	FileOutputStream fos = new FileOutputStream(outFile);        
            	int count;
            	byte[] bytes = new byte[1024];        
            	while ((count = zis.read(bytes)) != -1) {
            		fos.write(bytes, 0, count);
            		fos.flush();
            	}
            	fos.close();
            }
        } 
        zis.close();  
    } 
	
	public static void loadLibrary(String soFilePath) {
		if(soFilePath!=null && !"".equals(soFilePath)) {
			try {
				// System.load needs an absolute path. A link failure is only logged, so the caller
				// gets no sign that loading failed; the +"" guards against a null message.
				System.load(soFilePath);
			} catch(UnsatisfiedLinkError e) {
				Log.e(TAG, e.getLocalizedMessage()+"");
			}
		}
	}
}
