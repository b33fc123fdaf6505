/*
 * A serializable circle with an id, name and count. RelationshipCircleListViewAdapter shows it as
 * name[count] and uses its id as the row id.
 */
package com.landedor.kj.model;

import java.io.Serializable;

public class CircleItem implements Serializable {

	private long id;
	private String name;
	private int count;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
