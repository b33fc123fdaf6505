/*
 * RegistrationInterfaceTasks builds the URL on the caller's thread, then queues a GET on a pool of
 * two workers, so at most two calls run at once and the rest wait. The worker reports the body, a
 * timeout or an I/O error to the callback, and logs anything else, including exceptions the
 * callback throws.
 */
package gexing.ui.framework.interfacedata;

import com.landedor.logic.MainService;
import com.landedor.utils.DebugUtils;

import gexing.ui.framework.download.FParameter;
import gexing.ui.framework.interfacedata.model.FDataPacket;
import gexing.ui.framework.interfacedata.model.FInterfaceDataError;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs interface calls: a GET of the interface's URL on a worker thread, whose answer goes to the
 * call's callback.
 */
public class FInterfaceManager {

	private static final FInterfaceManager instance = new FInterfaceManager();
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 15000;

	public static FInterfaceManager getInstance() {
		return instance;
	}

	public void RegistrationInterfaceTasks(FInterfaceEnumerate i, final FInterfaceCallBack callBack, FParameter... aps) {
		final String url = FURLAdapter.getInstance().InterfaceToUrlstr(i, aps);
		executor.execute(new Runnable() {
			public void run() {
				// Elapsed time counts from when a worker picks up the call, not from when it was
				// registered.
				long start = System.currentTimeMillis();
				try {
					try {
						callBack.RequestSuccessful(new FDataPacket(get(url)));
					} catch (SocketTimeoutException e) {
						callBack.RequestTimedOut(System.currentTimeMillis() - start);
					} catch (IOException e) {
						callBack.RequestError(new FInterfaceDataError(String.valueOf(e.getMessage())));
					}
				} catch (Exception e) {
					DebugUtils.exception(e);
				}
			}
		});
	}

	private String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		try {
			String text = MainService.answer(connection);
			// A null from MainService.answer becomes an IOException naming the status code, so it
			// reaches RequestError.
			if (text == null) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			return text;
		} finally {
			connection.disconnect();
		}
	}
}
