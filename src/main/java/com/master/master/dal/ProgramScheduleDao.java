/*
 * Holds the channel categories that are shown as one indexed list: the favourites category loaded
 * at construction, an optional custom category, then the categories supplied by the server. Access
 * by index (size, getCategoryByIndex) and access by id (getCategoryById) read the same three
 * sources. Whether the custom slot counts is decided afresh on each call from its channel count
 * and the show_custom_list setting, so indexes shift when either one changes. clearCustomLive and
 * clearData empty the custom and server parts, while favourites stay.
 */
package com.master.master.dal;

import android.util.Log;

import com.master.model.configure.TvDebug;
import com.master.model.program.ProgramCategory;
import com.master.model.program.ProgramServer;
import com.master.tvmaster.bll.ConfigureXMLBLL;
import com.master.tvmaster.bll.FavoriteLiveBLL;

public class ProgramScheduleDao
{
  private String TAG = "ProgramScheduleDao";
  
  private String _favoriteliveName = "收藏列表";
  
  private String _customliveName = "自定义列表";
  
  /** 外来的服务器程序列表 **/
  public ProgramServer _programServer = new ProgramServer();
  
  /** 收藏列表 **/
  public ProgramCategory _FavoriteLive = new ProgramCategory();
  
  /** 自定义列表 **/
  public ProgramCategory _CustomLive = new ProgramCategory();
  
  /**
   * The category from FavoriteLiveBLL replaces the field's initial instance, and both fixed
   * categories get their display names here.
   */
  public ProgramScheduleDao()
  {
    /** 从本地数据库获取频道列表 **/
    _FavoriteLive = new FavoriteLiveBLL().getAllFavoriteChannel();
    
    _FavoriteLive._name = _favoriteliveName;
    
    _CustomLive._name = _customliveName;
  }
  
  public void printProgram()
  {
    if (!TvDebug._isDebug)
    {
      return;
    }
    
    // size() is evaluated again on each pass and reads the configuration every time. If logging
    // one category fails, the loop moves on to the next.
    for (int i = 0; i < size(); i++)
    {
      ProgramCategory cate = getCategoryByIndex(i);
      Log.e(TAG, "===================================================");
      
      try
      {
        Log.e(TAG, "categoryId:" + cate._id
                         + "      categoryName:" + cate._name);
      }
      catch (Exception e)
      {
        continue;
      }
    }
  }
 
  /** 是否含有自定义列表 **/
  public boolean isHasCustomLive()
  {
    ConfigureXMLBLL configureBLL = new ConfigureXMLBLL();
    
    
    boolean showCustomList = configureBLL.getBoolean("show_custom_list");

    // Custom is shown only when it has at least one channel and the setting is on; an empty custom
    // list stays hidden even with the setting on.
    return _CustomLive._programChannels.size() > 0 && showCustomList;
  }
  
  /** 获取目录数 **/
  public int size()
  {
    int num = isHasCustomLive() ? 1 : 0;
    // Favourites always take one slot. For example, 3 server categories with custom shown give 1 +
    // 1 + 3 = 5; with custom hidden the total is 4.
    return 1 + num + _programServer._programCategorys.size();
  }
  
  /** 获取第几个目录 
   * @param i
   */
  public final ProgramCategory getCategoryByIndex(int i)
  {
    // Indexes at or past the end give null. With custom shown, index 2 maps to server category 0;
    // with custom hidden, index 1 does.
    if (i >= size())
    {
      return null;
    }
    
    if (isHasCustomLive())
    {
      if (i == 0)
      {
        return _FavoriteLive;
      }
      else if (i == 1)
      {
        return _CustomLive;
      }
      return _programServer._programCategorys.get(i - 2);
    }
    else
    {
      if (i == 0)
      {
        return _FavoriteLive;
      }
      return _programServer._programCategorys.get(i - 1);
    }
  }
      
  /**
   * 获取目录
   * @param id
   * @return
   */
  public final synchronized ProgramCategory getCategoryById(int id)
  {
    // Id -1 means favorites and 0 means custom, returned even when custom is hidden. Other ids are
    // searched among server categories, giving null if none match. Synchronized with
    // ProgramXmlParser.load, so the guide thread never looks into a list half reloaded.
    if (id == -1)
    {
      return _FavoriteLive;
    }
    else if (id == 0)
    {
      return _CustomLive;
    }
    else
    {
      // A linear scan; the first category with a matching _id is returned.
      for (int i = 0; i < _programServer._programCategorys.size(); i++)
      {
        if (_programServer._programCategorys.get(i)._id == id)
        {
          return _programServer._programCategorys.get(i);
        }
      }
    }
    return null;
  }
  
  /** 
   * 清空自定义列表
   */
  public void clearCustomLive()
  {
    _CustomLive._programChannels.clear();
  }
  
  
  /** 清楚相关数据 **/
  public void clearData()
  {
    // Only the server categories are removed. Favourites and custom stay, so size() then counts
    // only those.
    this._programServer._programCategorys.clear();
  }
}
