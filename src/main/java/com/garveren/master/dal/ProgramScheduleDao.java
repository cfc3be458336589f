/*
 * Presents program categories as one indexed list: index 0 is the favorites category, index 1 is
 * the custom category when it is shown, and the remaining indices are the server categories in
 * order. Whether the custom slot exists is recomputed on each call from its channel count and the
 * show_custom_list configuration flag. So size and getCategoryByIndex agree only while those
 * inputs stay unchanged between calls. Lookup by id reserves -1 for favorites and 0 for custom
 * before searching the server categories.
 */
package com.garveren.master.dal;

import android.util.Log;

import com.garveren.model.configure.TvDebug;
import com.garveren.model.program.ProgramCategory;
import com.garveren.model.program.ProgramServer;
import com.garveren.tvmaster.bll.ConfigureXMLBLL;
import com.garveren.tvmaster.bll.FavoriteLiveBLL;

public class ProgramScheduleDao {
	private String TAG = "ProgramScheduleDao"; // 用于debug打印
	private String _favoriteliveName = "\u6536\u85cf\u5217\u8868";
	private String _customliveName = "\u81ea\u5b9a\u4e49\u5217\u8868";
	public ProgramServer _programServer = new ProgramServer(); //后台数据
	public ProgramCategory _FavoriteLive = new ProgramCategory(); // 收藏数据
	public ProgramCategory _CustomLive = new ProgramCategory();

	public ProgramScheduleDao() {
		// The favorites category comes from FavoriteLiveBLL and replaces the empty instance
		// created at the field; its name is then overwritten.
		_FavoriteLive = new FavoriteLiveBLL().getAllFavoriteChannel();
		_FavoriteLive._name = _favoriteliveName;
		_CustomLive._name = _customliveName;
	}
	
	public void printProgram() {
		if (TvDebug._isDebug) {
			for (int i = 0; i < size(); i++) {
				ProgramCategory cate = getCategoryByIndex(i);
				Log.e(TAG, "===================================================");
				Log.e(TAG, "categoryId:" + cate._id + "      categoryName:" + cate._name);
			}
		}
	}
	
	//使用append列表
	public boolean isHasCustomLive() {
		boolean showCustomList = new ConfigureXMLBLL().getBoolean("show_custom_list");
		// Both conditions must hold, so an empty custom list stays hidden even when the flag is
		// on.
		return _CustomLive._programChannels.size() > 0 && showCustomList;
	}
	
	public final ProgramCategory getCategoryByIndex(int index) {
		// Indices at or past size return null.
		if(index >= size()){
			return null;
		}
		int serverIndex = index;
		// 服务列表都加入后线路列表后的实际日程条目
		if (isHasCustomLive()) {
			if (index == 0) {
				return _FavoriteLive;
			} else if (index == 1) {
				return _CustomLive;
			} else {
				// Example: with the custom slot shown, index 3 maps to server category 1; without
				// it, index 3 maps to server category 2.
				serverIndex = index - 2;
			}
		} else {
			if (index == 0) {
				return _FavoriteLive;
			} else {
				serverIndex = index - 1;
			}
		}
		return _programServer._programCategorys.get(serverIndex);
	}

	public final ProgramCategory getCategoryById(int id) {
		// Ids -1 and 0 are reserved for favorites and custom, so a server category with either id
		// is never found here.
		if (id == -1)
			return _FavoriteLive;
		
		if (id == 0)
			return _CustomLive;

		for (int i = 0; i < _programServer._programCategorys.size(); i++) {
			if (_programServer._programCategorys.get(i)._id == id)
				return _programServer._programCategorys.get(i);
		}
		// No server category with this id returns null.
		return null;
	}

	public void clearCustomLive() {
		_CustomLive._programChannels.clear();
	}

	/**
	 * Only server categories are removed; favorites and custom remain, so size drops to 1 or 2.
	 */
	public void clearData() {
		_programServer._programCategorys.clear();
	}

	public int size() {
		int sum = 0;
		if(isHasCustomLive()){
			sum = 2;
		} else {
			sum = 1;
		}
		return _programServer._programCategorys.size() + sum;
	}
}
