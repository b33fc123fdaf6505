/*
 * A themed collection: a name, info, a big image, like and dislike counts, and a list of entries
 * of one Item subtype T.
 */
package com.landedor.model;

import java.util.List;

public class Zhuanti<T extends Item> {

	private String name;
	private String info;
	private String big_image;
	private int like_count;
	private int dislike_count;
	/**
	 * Typed by T, so a Zhuanti<Touxiang> hands ZhuantiTouxiangAdapter its Touxiang entries without
	 * casts. The list is stored as passed.
	 */
	private List<T> list;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getBig_image() {
		return big_image;
	}

	public void setBig_image(String big_image) {
		this.big_image = big_image;
	}

	public int getLike_count() {
		return like_count;
	}

	public void setLike_count(int like_count) {
		this.like_count = like_count;
	}

	public int getDislike_count() {
		return dislike_count;
	}

	public void setDislike_count(int dislike_count) {
		this.dislike_count = dislike_count;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
