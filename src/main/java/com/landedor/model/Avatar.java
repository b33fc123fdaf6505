/*
 * An Item that adds an image url, a parent_id and a fav_time, and inherits the id, poster, counts
 * and flags.
 */
package com.landedor.model;

public class Avatar extends Item {

	private String url;
	private long parent_id;
	private long fav_time;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getParent_id() {
		return parent_id;
	}

	public void setParent_id(long parent_id) {
		this.parent_id = parent_id;
	}

	public long getFav_time() {
		return fav_time;
	}

	public void setFav_time(long fav_time) {
		this.fav_time = fav_time;
	}
}
