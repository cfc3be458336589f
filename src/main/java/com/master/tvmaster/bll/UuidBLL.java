package com.master.tvmaster.bll;

import android.content.Context;
import android.content.SharedPreferences;

import com.master.context.SingletonContext;
import com.master.master.dal.ConfigXMLDao;

import java.util.UUID;

/**
 * The box id sent to the servers. It is made once and kept in the OnlineTVInfo preferences, so
 * it stays the same until the app data is cleared.
 */
public class UuidBLL {

	private static final String KEY_UUID = "uuid";

	public String getUUID()
	{
		synchronized (UuidBLL.class) {
			SharedPreferences sp = SingletonContext.getActivityContext().getSharedPreferences(
					ConfigXMLDao.ONLINETVINFO_SHARE, Context.MODE_PRIVATE);
			String uuid = sp.getString(KEY_UUID, "");
			if ("".equals(uuid)) {
				uuid = UUID.randomUUID().toString();
				sp.edit().putString(KEY_UUID, uuid).commit();
			}
			return uuid;
		}
	}
}
