/*
 * A name and link pair, built empty for the setters or filled in one step by the two-argument
 * constructor.
 */
package com.landedor.model;

public class Tag {

	private String name;
	private String link;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public Tag() {
	}

	public Tag(String name, String link) {
		this.name = name;
		this.link = link;
	}
}
