/*
 * Holds one Poster whose four fields are copied in by set; get returns that same stored instance,
 * so a caller's changes to it show through.
 */
package com.master.master.dal;

import com.master.model.login.Poster;

public class PosterDao
{
  private String TAG = "DeviceInfoDao";
  
  private Poster _poster = new Poster();

  public void set(Poster p)
  {
    _poster._postActionUrl = p._postActionUrl;
    
    _poster._posterUrl = p._posterUrl;
    
    _poster._posterMD5 = p._posterMD5;
    
    _poster._posterVercode = p._posterVercode;
  }
  
  public Poster get()
  {
    return _poster;
  }
}
