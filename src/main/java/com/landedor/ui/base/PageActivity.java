/*
 * Subclasses move page forward after each loaded page and pass it to their requests.
 */
package com.landedor.ui.base;

/**
 * A screen that loads its list page by page: page is 1 first and -1 after the last page.
 */
public class PageActivity extends BaseActivity {

	protected int page = 1;

	public int getPage() {
		return page;
	}
}
