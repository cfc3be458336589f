package com.master.moretv;

/**
 * One search result: the poster URL and the title, which is also its key in the result map.
 */
public class Movie {
	private String imageUrl;
	private String name;

	public Movie(String imageUrl, String name) {
		this.imageUrl = imageUrl;
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getName() {
		return name;
	}
}
