/*
 * Creating a Task starts it. Every constructor ends in MainService.newTask(this), so there is no
 * separate submit call, and a constructed Task is already queued or running.
 */
package com.landedor.model;

import android.view.View;

import com.landedor.logic.MainService;
import com.loopj.android.http.RequestParams;

/**
 * One request: created by a screen, run by MainService, whose answer comes back to the screen's
 * refresh(Task) as getData().
 */
public class Task {

	private int actID;
	private int taskType;
	private String url;
	/**
	 * Non-null params make the request a POST; null keeps it a GET.
	 */
	private RequestParams params;
	/**
	 * Carried through unchanged for refresh(Task) to use.
	 */
	private View view;
	/**
	 * Written by the worker thread before refresh(Task) is posted. Null means a non-200 answer or
	 * a failure.
	 */
	private Object data;

	public Task(int actID, int type, String url) {
		this(actID, type, null, url, null);
	}

	public Task(int actID, int type, String url, View view) {
		this(actID, type, null, url, view);
	}

	public Task(int actID, int type, RequestParams params, String url) {
		this(actID, type, params, url, null);
	}

	private Task(int actID, int type, RequestParams params, String url, View view) {
		this.actID = actID;
		this.taskType = type;
		this.params = params;
		this.url = url;
		this.view = view;
		// Called last, so every field is assigned before the worker thread reads the task.
		MainService.newTask(this);
	}

	public int getActID() {
		return actID;
	}

	public int getTaskType() {
		return taskType;
	}

	public String getUrl() {
		return url;
	}

	public RequestParams getParams() {
		return params;
	}

	public View getView() {
		return view;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
