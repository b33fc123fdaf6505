/*
 * Each constant holds its action name and turns it into the full request URL.
 */
package gexing.ui.framework.interfacedata;

import com.landedor.config.Urls;

/**
 * The server interfaces, each an action of the API page.
 */
public enum FInterfaceEnumerate {

	FRIEND_GET_GROUNP("friend_get_group"),
	FRIEND_GET_MEMBERS("friend_get_members");

	private final String action;

	FInterfaceEnumerate(String action) {
		this.action = action;
	}

	/**
	 * Any parameter added after this string must start with &, because the query already begins
	 * with action.
	 */
	public String toUrlString() {
		return Urls.GEXING_BASEURL + Urls.GEXING_PAGE + "?action=" + action;
	}
}
