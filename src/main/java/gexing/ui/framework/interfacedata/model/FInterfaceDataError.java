/*
 * Holds the error text passed to RequestError: an IOException's message, or "null" when it has
 * none.
 */
package gexing.ui.framework.interfacedata.model;

public class FInterfaceDataError {

	private String interfaceDataError;

	public FInterfaceDataError(String interfaceDataError) {
		this.interfaceDataError = interfaceDataError;
	}

	public String getInterfaceDataError() {
		return interfaceDataError;
	}
}
