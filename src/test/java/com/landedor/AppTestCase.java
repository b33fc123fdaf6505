/*
 * Base class for the Robolectric tests. Before each test it clears the logged-in user and starts a
 * stub server whose url becomes the gexing.server property, and after each test it stops that
 * server. Subclasses log in with loginAs and wait on asynchronous answers with waitFor, which
 * keeps idling the main looper.
 */
package com.landedor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landedor.logic.MainService;
import com.landedor.model.User;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Each test runs against a fresh stub server, always on the same port, to which the app's
 * gexing.server setting points.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	private static int port;
	protected StubServer server;

	@Before
	public void setUp() throws Exception {
		MainService.user = null;
		startServer();
	}

	protected void startServer() throws Exception {
		server = StubServer.start(port);
		// Keeps the port the server got, so later starts in this test or the next reuse it; a url
		// ending in ':8080/', for example, leaves '8080'. The first start passes the field's
		// default of 0.
		port = Integer.parseInt(server.url().replaceAll(".*:(\\d+)/", "$1"));
		System.setProperty("gexing.server", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Sets the logged-in user as LoginActivity would. */
	protected static void loginAs(long id, String verify) {
		User user = new User();
		user.setId(id);
		user.setVerify(verify);
		MainService.user = user;
	}

	/** Runs the main looper until the condition holds (answers arrive from worker threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Fails with "timed out" once the ten seconds are gone; a condition that is already
			// true returns after a single idle, which the tests use to drain the looper.
			Assert.assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
