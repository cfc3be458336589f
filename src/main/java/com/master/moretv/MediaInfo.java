/*
 * Serializable holder for one media item's fields, plus token, userId and link_data strings. Every
 * setter stores its argument unchanged and every getter returns the stored value. Nothing is
 * validated or derived, so int fields read 0 and object fields read null until they are set.
 * RequestResultInfo keeps these objects in a map keyed by string, preserving insertion order.
 */
package com.master.moretv;

import java.io.Serializable;

public class MediaInfo implements Serializable{
	/**
	 * Defaults to 0 when never set, whereas RequestResultInfo's own status starts at -1, so the
	 * two values should not be confused.
	 */
	private int status;
	private String item_sid;
	private String item_title;
	private String high;
	private String item_cast;
	private String item_director;
	private String item_host;
	private String item_actor;
	private int item_isHd;
	private int item_duration;
	private String item_tag;
	private String item_area;
	private String item_icon1;
	private int item_episodeCount;
	private String item_contentType;
	/**
	 * Boxed Double, so it can hold null; it stays null until setItem_score is called, unlike the
	 * int fields, which read 0.
	 */
	private Double item_score;
	private int item_episode;
	private String item_station;
	/**
	 * The year is kept as text, so values pass through without parsing or range checks.
	 */
	private String item_year;
	private int item_videoType;
	private String item_guest;
	private String item_toastmaster;
	private int item_type;
	private String image;
	private String name;
	/**
	 * time and dateTime are separate strings; neither is computed from the other.
	 */
	private String time;
	private String dateTime;
	private String token;
	private String userId;
	private String link_data;
	
	/**
	 * token and userId are plain fields like the rest; this class never checks or refreshes them.
	 */
	public void setToken(String t)
	{
		token = t;
	}
	
	public String getToken()
	{
		return token;
	}
	
	public void setUserId(String u)
	{
		userId = u;
	}
	
	public String getUserId()
	{
		return userId;
	}
	
	/**
	 * Stored as given; no parsing of the link text happens here.
	 */
	public void setLink_data(String l)
	{
		link_data = l;
	}
	
	public String getLink_data()
	{
		return link_data;
	}
	
	public void setStatus(int s)
	{
		status = s;
	}
	
	public int getStatus()
	{
		return status;
	}
	
	public void setItem_sid(String i)
	{
		item_sid = i;
	}
	
	public String getItem_sid()
	{
		return item_sid;
	}
	
	public void setItem_title(String i)
	{
		item_title = i;
	}
	
	public String getItem_title()
	{
		return item_title;
	}
	
	public void setHigh(String h)
	{
		high = h;
	}
	
	public String getHigh()
	{
		return high;
	}
	
	public void setItem_cast(String i)
	{
		item_cast = i;
	}
	
	public String getItem_cast()
	{
		return item_cast;
	}
	
	public void setItem_director(String i)
	{
		item_director = i;
	}
	
	public String getItem_director()
	{
		return item_director;
	}
	
	public void setItem_host(String i)
	{
		item_host = i;
	}
	
	public String getItem_host()
	{
		return item_host;
	}
	
	public void setItem_actor(String i)
	{
		item_actor = i;
	}
	
	public String getItem_actor()
	{
		return item_actor;
	}
	
	public void setItem_isHd(int i)
	{
		item_isHd = i;
	}
	
	public int getItem_isHd()
	{
		return item_isHd;
	}
	
	public void setItem_duration(int i)
	{
		item_duration = i;
	}
	
	public int getItem_duration()
	{
		return item_duration;
	}
	
	public void setItem_tag(String i)
	{
		item_tag = i;
	}
	
	public String getItem_tag()
	{
		return item_tag;
	}
	
	public void setItem_area(String i)
	{
		item_area = i;
	}
	
	public String getItem_area()
	{
		return item_area;
	}
	
	public void setItem_icon1(String i)
	{
		item_icon1 = i;
	}
	
	public String getItem_icon1()
	{
		return item_icon1;
	}
	
	public void setItem_episodeCount(int i)
	{
		item_episodeCount = i;
	}
	
	public int getItem_episodeCount()
	{
		return item_episodeCount;
	} 

	public void setItem_contentType(String i)
	{
		item_contentType = i;
	}
	
	public String getItem_contentType()
	{
		return item_contentType;
	}
	
	/**
	 * Accepts null; a caller that unboxes getItem_score() into a double will then throw
	 * NullPointerException.
	 */
	public void setItem_score(Double i)
	{
		item_score = i;
	}
	
	public Double getItem_score()
	{
		return item_score;
	}
	
	public void setItem_episode(int i)
	{
		item_episode = i;
	}
	
	public int getItem_episode()
	{
		return item_episode;
	}
	
	public void setItem_station(String i)
	{
		item_station = i;
	}
	
	public String getItem_station()
	{
		return item_station;
	}
	
	public void setItem_year(String i)
	{
		item_year = i;
	}

	public String getItem_year()
	{
		return item_year;
	}
	
	public void setItem_videoType(int i)
	{
		item_videoType = i;
	}
	
	public int getItem_videoType()
	{
		return item_videoType;
	}
	
	public void setItem_guest(String i)
	{
		item_guest = i;
	}

	public String getItem_guest()
	{
		return item_guest;
	}
	
	public void setItem_toastmaster(String i)
	{
		item_toastmaster = i;
	}
	
	public String getItem_toastmaster()
	{
		return item_toastmaster;
	}
	
	/**
	 * item_type, item_videoType and item_contentType are independent fields; setting one does not
	 * change the others.
	 */
	public void setItem_type(int i)
	{
		item_type = i;
	}
	
	public int getItem_type()
	{
		return item_type;
	}
	
	public void setImage(String i)
	{
		image = i;
	}
	
	public String getImage()
	{
		return image;
	}
	
	public void setName(String n)
	{
		name = n;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setTime(String t)
	{
		time = t;
	}
	
	public String getTime()
	{
		return time;
	}
	
	public void setDateTime(String d)
	{
		dateTime=d;
	}
	
	public String getDateTime()
	{
		return dateTime;
	}
	
	public void setItem_tagsCode(String t)
	{
		item_tagsCode=t;
	}
	
	public String getItem_tagsCode()
	{
		return item_tagsCode;
	}
	
	/**
	 * Declared after its accessors; Java field scope covers the whole class body, so the order
	 * does not matter, and it is serialized like the other non-static fields.
	 */
	private String item_tagsCode;	
}
