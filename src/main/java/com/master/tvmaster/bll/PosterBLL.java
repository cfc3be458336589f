/*
 * Reads and writes the poster record held in ConfigureDataCache. It detects a new poster by
 * comparing the poster's version code with one persisted through ConfigureXMLBLL. It loads the
 * poster image from app-internal storage, with a bundled drawable as fallback.
 */
package com.master.tvmaster.bll;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.master.context.SingletonContext;
import com.master.master.memcache.ConfigureDataCache;
import com.master.model.login.Poster;
import com.garveren.onlinetv.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PosterBLL
{
    public void set(Poster Poster)
    {
    	ConfigureDataCache.getInstance().getPosterDao().set(Poster);
    }
    
    public Poster get()
    {
        return ConfigureDataCache.getInstance().getPosterDao().get();
    }
    
    /**
     * Has a side effect: when the codes differ, it stores the new code and returns true, so a
     * second call for the same poster returns false. A missing stored value never equals the code,
     * so it counts as an update.
     */
    public boolean isUpdate()
    {
        ConfigureXMLBLL configure = new ConfigureXMLBLL();
        if (get()._posterVercode.equals(configure.getString("poster_timestamp")))
        {
            return false;
        }
        else
        {
            configure.setString("poster_timestamp", get()._posterVercode);
            return true;
        }
    }
    
    public Bitmap getPosterBmp()
    {
    	// A missing or undecodable file gives null here, which triggers the resource fallback; if
    	// that also fails, the method returns null.
    	Bitmap posterBmp = loadImageFromLocat("onlinetvpicture.jpg");
        if (null == posterBmp)
        {
            try
            {
            	posterBmp = BitmapFactory.decodeResource(
            			SingletonContext.getActivityContext().getResources(), 
            			R.drawable.default_poster);
                if (null == posterBmp)
                {
                	Log.e("", "LoadBitmap Err!!!");
                }    
                Log.e("", "LoadBitmap from res id!");
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.e("", "LoadBitmap from res id!");
                posterBmp = null;
            }
        }
        else
        {
        	Log.e("", "LoadBitmap from cache!");
        }
        return posterBmp;
    }
    
    private Bitmap loadImageFromLocat(String imageName) {  
        FileInputStream lFileInputStream = null;  
        Bitmap bt = null;  
        try {  
            lFileInputStream = SingletonContext.getActivityContext().openFileInput(imageName);  
            bt = BitmapFactory.decodeStream(lFileInputStream);  
            lFileInputStream.close(); 
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
            
        return bt;  
    }  
}
