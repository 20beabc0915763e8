/*
 * Accepts loopback connections on an ephemeral port and reads each request head up to the blank
 * line; anything but CONNECT gets 405 and is closed. A CONNECT gets 200, and the same socket is
 * then served as TLS with the key from the PKCS12 store. Bytes are copied both ways between that
 * TLS socket and a plain socket to the given local port, on daemon threads.
 */
package stubserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The app's https URLs: a proxy that answers CONNECT, ends TLS with gateway.p12 (a self-signed
 * certificate for gateway.example; the tests trust it) and relays the plain requests to the server.
 */
public class TlsProxy {
	public static final String KEYSTORE = "stubs/server/gateway.p12";
	public static final String PASSWORD = "changeit";
	private final ServerSocket socket;

	public TlsProxy(int httpPort) throws IOException {
		SSLSocketFactory tls;
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, PASSWORD.toCharArray());
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, PASSWORD.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			tls = context.getSocketFactory();
		} catch (Exception e) {
			throw new IOException(e);
		}
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		thread(() -> {
			while (!socket.isClosed()) {
				Socket client = socket.accept();
				thread(() -> {
					try (Socket c = client) {
						InputStream in = c.getInputStream();
						StringBuilder head = new StringBuilder();
						while (!head.toString().endsWith("\r\n\r\n")) {
							int b = in.read();
							if (b < 0) {
								return;
							}
							head.append((char) b);
						}
						if (!head.toString().startsWith("CONNECT ")) {
							c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
							return;
						}
						c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
						try (SSLSocket plain = (SSLSocket) tls.createSocket(c, null, c.getPort(), true); Socket server = new Socket(InetAddress.getLoopbackAddress(), httpPort)) {
							plain.setUseClientMode(false);
							thread(() -> relay(plain.getInputStream(), server.getOutputStream()));
							relay(server.getInputStream(), plain.getOutputStream());
						}
					}
				});
			}
		});
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() throws IOException {
		socket.close();
	}

	private interface Job {
		void run() throws IOException;
	}

	private static void thread(Job job) {
		Thread thread = new Thread(() -> {
			try {
				job.run();
			} catch (IOException e) {
				// the connection or the proxy is closed
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static void relay(InputStream in, OutputStream out) throws IOException {
		try {
			in.transferTo(out);
		} finally {
			out.close();
		}
	}
}
