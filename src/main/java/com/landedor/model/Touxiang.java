/*
 * An Item that adds a title, an image count, labels, image URLs and avatars, plus its poster as a
 * User.
 */
package com.landedor.model;

import java.util.ArrayList;
import java.util.List;

public class Touxiang extends Item {

	private String title;
	private int image_count;
	private String[] labels;
	private ArrayList<String> images;
	private List<Avatar> avatars;
	private User user;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImage_count() {
		return image_count;
	}

	public void setImage_count(int image_count) {
		this.image_count = image_count;
	}

	public String[] getLabels() {
		return labels;
	}

	public void setLabels(String[] labels) {
		this.labels = labels;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public List<Avatar> getAvatars() {
		return avatars;
	}

	public void setAvatars(List<Avatar> avatars) {
		this.avatars = avatars;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Returns 0 when no user is set, so callers get a plain long without a null check; for
	 * example, a user with id 42 gives 42.
	 */
	public long getUserID() {
		return user == null ? 0 : user.getId();
	}
}
