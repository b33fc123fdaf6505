/*
 * Exactly one method runs per call, on a worker thread, so any UI work must be posted back to the
 * main thread; FInterfaceManager catches and logs whatever these methods throw.
 */
package gexing.ui.framework.interfacedata;

import gexing.ui.framework.interfacedata.model.FDataPacket;
import gexing.ui.framework.interfacedata.model.FInterfaceDataError;

/**
 * The outcome of one interface call, reported on the worker thread that made it.
 */
public interface FInterfaceCallBack {

	void RequestSuccessful(FDataPacket data) throws Exception;

	void RequestError(FInterfaceDataError errorData) throws Exception;

	void RequestTimedOut(long elapsed) throws Exception;
}
