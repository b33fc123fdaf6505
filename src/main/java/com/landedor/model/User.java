/*
 * A user's id, nickname, avatar and verify string. MainService.user holds one, and QQGroup and
 * Touxiang nest one as their poster.
 */
package com.landedor.model;

public class User {

	private long id;
	private String nickname;
	private String avatar;
	private String verify;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}
}
