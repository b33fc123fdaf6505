package gexing.ui.framework.interfacedata;

import com.landedor.utils.DebugUtils;

import gexing.ui.framework.download.FParameter;
import gexing.ui.framework.interfacedata.model.FDataPacket;
import gexing.ui.framework.interfacedata.model.FInterfaceDataError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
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
	private static final int TIMEOUT = 15000;

	public static FInterfaceManager getInstance() {
		return instance;
	}

	public void RegistrationInterfaceTasks(FInterfaceEnumerate i, final FInterfaceCallBack callBack, FParameter... aps) {
		final String url = FURLAdapter.getInstance().InterfaceToUrlstr(i, aps);
		executor.execute(new Runnable() {
			public void run() {
				long start = System.currentTimeMillis();
				try {
					try {
						callBack.RequestSuccessful(new FDataPacket(get(url)));
					} catch (SocketTimeoutException e) {
						callBack.RequestTimedOut(System.currentTimeMillis() - start);
					} catch (java.io.IOException e) {
						callBack.RequestError(new FInterfaceDataError(String.valueOf(e.getMessage())));
					}
				} catch (Exception e) {
					DebugUtils.exception(e);
				}
			}
		});
	}

	private String get(String url) throws java.io.IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		try {
			if (connection.getResponseCode() != 200) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
