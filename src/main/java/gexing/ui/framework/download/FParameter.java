/*
 * An immutable name and value pair; FParameters encodes the value and leaves the name as it is.
 */
package gexing.ui.framework.download;

/**
 * One name=value parameter of an interface call.
 */
public class FParameter {

	private String name;
	private String value;

	public FParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
