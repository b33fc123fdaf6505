/*
 * Base data for list entries, filled through its setters. It builds display strings from time and
 * label, and changes each count together with this user's matching flag.
 */
package com.landedor.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * What every list entry has: its poster, time (seconds), label and the flower, egg and favourite
 * counts with this user's flags.
 */
public class Item {

	private long id;
	/**
	 * Seconds since the epoch; getFormatTime() multiplies it by 1000 in long arithmetic.
	 */
	private long time;
	private String nickname;
	private String avatar;
	private String label;
	private int comment_count;
	private int flower_count;
	private int egg_count;
	private int favorite_count;
	private boolean is_flower;
	private boolean is_egg;
	private boolean is_favorite;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public int getFlower_count() {
		return flower_count;
	}

	public void setFlower_count(int flower_count) {
		this.flower_count = flower_count;
	}

	public int getEgg_count() {
		return egg_count;
	}

	public void setEgg_count(int egg_count) {
		this.egg_count = egg_count;
	}

	public int getFavorite_count() {
		return favorite_count;
	}

	public void setFavorite_count(int favorite_count) {
		this.favorite_count = favorite_count;
	}

	public boolean isIs_flower() {
		return is_flower;
	}

	public void setIs_flower(boolean is_flower) {
		this.is_flower = is_flower;
	}

	public boolean isIs_egg() {
		return is_egg;
	}

	public void setIs_egg(boolean is_egg) {
		this.is_egg = is_egg;
	}

	public boolean isIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(boolean is_favorite) {
		this.is_favorite = is_favorite;
	}

	public String getFormatTime() {
		// Formats in the device's default time zone and locale; for example, time 0 gives
		// "1970-01-01 00:00" under UTC. A new formatter is made on each call, so callers on
		// different threads share none.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000));
	}

	public String getLabelString() {
		// Never returns null, so the result can go straight into a TextView.
		return label == null ? "" : label;
	}

	/**
	 * Sets the flag and adds one to the count together. Each call adds one more, for example
	 * flower_count 4 becomes 5 and then 6; addEgg works the same way.
	 */
	public void addFlower() {
		is_flower = true;
		flower_count++;
	}

	public void addEgg() {
		is_egg = true;
		egg_count++;
	}

	public void addFavorite(boolean isCancel) {
		// Works in both directions. isCancel true clears the flag and subtracts one; false sets it
		// and adds one. For example, favorite_count 3 becomes 2 on cancel and 4 otherwise. The
		// count is not clamped.
		is_favorite = !isCancel;
		favorite_count += isCancel ? -1 : 1;
	}
}
