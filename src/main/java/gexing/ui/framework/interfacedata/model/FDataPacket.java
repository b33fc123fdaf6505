/*
 * Holds the response body text that FInterfaceManager received on success.
 */
package gexing.ui.framework.interfacedata.model;

public class FDataPacket {

	private String jsonData;

	public FDataPacket(String jsonData) {
		this.jsonData = jsonData;
	}

	public String getJsonData() {
		return jsonData;
	}
}
