/*
 * getParameters walks the array in order; a null array gives an empty string, and a null value is
 * sent as empty.
 */
package gexing.ui.framework.download;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Parameters joined for a URL: "&name=value" each, values URL-encoded; "" when there are none.
 */
public class FParameters {

	private FParameter[] parameters;

	public FParameters(FParameter[] parameters) {
		this.parameters = parameters;
	}

	public String getParameters() {
		StringBuilder result = new StringBuilder();
		for (int i = 0; parameters != null && i < parameters.length; i++) {
			String value = parameters[i].getValue() == null ? "" : parameters[i].getValue();
			try {
				// Only the value is encoded; the name goes in as given. Example: name q with value
				// "a b" adds "&q=a+b".
				result.append('&').append(parameters[i].getName()).append('=').append(URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// Every Java platform must support UTF-8, so this branch is not expected to run.
				throw new IllegalStateException(e);
			}
		}
		return result.toString();
	}
}
