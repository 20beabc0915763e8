/*
 * Gives each test a new GatewayServer and points the JVM's proxy and trust-store properties at it,
 * so the app's own HTTP and HTTPS requests reach it unchanged. waitFor drives the main looper
 * while polling for a condition, and signIn writes the preferences that mark a user as signed in.
 */
package cn.obsaren.gaojin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ex.lib.core.utils.Ex;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.GatewayServer;
import stubserver.TlsProxy;

/**
 * Runs each test against a fresh replacement server, reached through the JVM's proxy settings as
 * the app's URLs are written (https through the server's TLS proxy, whose certificate is trusted).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GJTestCase {
	protected GatewayServer server;

	@Before
	public void startServer() throws Exception {
		server = new GatewayServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		// start() returns the plain port, used as the HTTP proxy port.
		System.setProperty("http.proxyPort", String.valueOf(server.start()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.httpsPort()));
		// Trusting the proxy's keystore lets HTTPS handshakes through the proxy succeed.
		System.setProperty("javax.net.ssl.trustStore", TlsProxy.KEYSTORE);
		System.setProperty("javax.net.ssl.trustStorePassword", TlsProxy.PASSWORD);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/** Runs the main looper until the condition holds (the app's requests answer on it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten seconds at most.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs tasks queued on the main thread, where responses are delivered.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The pause gives background request threads time to finish.
			Thread.sleep(10);
		}
	}

	/** The server's user with the given VipId. */
	protected JsonObject user(String vipId) {
		// Finds, in the server's data, the user whose VipId field matches.
		return GatewayServer.user(server.data, "VipId", vipId);
	}

	protected static void signIn(String userId) {
		// Writes the userId and state preferences, the same keys a real sign-in sets; call it
		// before the activity starts.
		Ex.Perference(RuntimeEnvironment.getApplication()).putString("userId", userId);
		Ex.Perference(RuntimeEnvironment.getApplication()).putBoolean("state", true);
	}
}
