/*
 * Stores the login poster in ConfigureDataCache, detects when its version code changes, and
 * supplies the poster bitmap from a locally cached file or the bundled default drawable.
 */
package com.garveren.tvmaster.bll;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.garveren.context.SingletonContext;
import com.garveren.master.memcache.ConfigureDataCache;
import com.garveren.model.login.Poster;
import com.garveren.onlinetv.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PosterBLL
{
	public void set(Poster poster)
	{
		ConfigureDataCache.getInstance().getPosterDao().set(poster);
	}
	
	public Poster get()
	{
		return ConfigureDataCache.getInstance().getPosterDao().get();
	}
	
	public boolean isUpdate()
	{
		ConfigureXMLBLL bll = new ConfigureXMLBLL();
		// The check also records the new code, so for the same poster the first call returns true
		// and later calls return false until the code changes.
		if(get()._posterVercode.equals(bll.getString("poster_timestamp")))
			return false;
		else
		{
			bll.setString("poster_timestamp", get()._posterVercode);
			return true;
		}
	}
	
	public Bitmap getPosterBmp()//优先读取本地缓存的海报，否则使用默认海报
	{
		// Reads the app's private file via openFileInput; a missing or undecodable file gives null
		// and selects the resource fallback.
		Bitmap bmp=loadImageFromLocat("onlinetvpicture.jpg");
		if(bmp==null){
			try{
				bmp =
					BitmapFactory.decodeResource(SingletonContext.getActivityContext()
							.getResources(), R.drawable.default_poster);
			    if(bmp==null)Log.e("","LoadBitmap Err!!!");
			    Log.e("","LoadBitmap from res id!");
			}catch(Exception e){
				e.printStackTrace();
				bmp=null;
			    Log.e("","LoadBitmap from res id!");
			}
		}else{
			Log.e("","LoadBitmap from cache!");
		}
		return bmp;
	}
	
	private Bitmap loadImageFromLocat(String fileName){
		Bitmap bt=null;
		try {
			FileInputStream fis=SingletonContext.getActivityContext().openFileInput(fileName);
			bt=BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bt;
	}
}
