/*
 * An Item holding two string arrays, content and content_ql, and the User who posted it. The
 * arrays are stored as passed.
 */
package com.landedor.model;

public class QQGroup extends Item {

	private String[] content;
	private String[] content_ql;
	private User user;

	public String[] getContent() {
		return content;
	}

	public void setContent(String[] content) {
		this.content = content;
	}

	public String[] getContent_ql() {
		return content_ql;
	}

	public void setContent_ql(String[] content_ql) {
		this.content_ql = content_ql;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
