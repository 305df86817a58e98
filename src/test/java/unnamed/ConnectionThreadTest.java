package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * ConnectionThread against a local HTTP server: text lines out and back, serialized objects out
 * and a gzip compressed object stream back, and an error status.
 */
public class ConnectionThreadTest {

	private static HttpServer server;
	private static int port;

	@BeforeAll
	static void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers each text line with "got=<line>".
		server.createContext("/lines", exchange -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8"));
			StringBuilder reply = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				reply.append("got=").append(line).append("\n");
			}
			byte[] body = reply.toString().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// Answers the objects received with one Hashtable holding their count, gzip compressed.
		server.createContext("/objects", exchange -> {
			int count = 0;
			try {
				ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody());
				while (true) {
					in.readObject();
					count++;
				}
			} catch (EOFException eof) {
			} catch (ClassNotFoundException e) {
			}
			exchange.sendResponseHeaders(200, 0);
			OutputStream body = exchange.getResponseBody();
			ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(body));
			Hashtable reply = new Hashtable();
			reply.put("count", Integer.valueOf(count));
			out.writeObject(reply);
			out.close();
			exchange.close();
		});
		server.start();
		port = server.getAddress().getPort();
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	private static HttpURLConnection post(String path) throws Exception {
		HttpURLConnection con = (HttpURLConnection)new URL("http://127.0.0.1:" + port + path).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setDoInput(true);
		return con;
	}

	private static void waitFor(ConnectionThread thread) throws Exception {
		thread.join(10000);
		assertTrue(thread.done);
	}

	@Test
	void sendsAndReadsTextLines() throws Exception {
		ArrayList lines = new ArrayList();
		lines.add("Ip=127.0.0.1");
		lines.add("TestName=PingTest");
		ConnectionThread thread = new ConnectionThread(post("/lines"), false, lines);
		waitFor(thread);
		assertEquals(200, thread.code);
		assertEquals(2, thread.data.size());
		assertEquals("got=Ip=127.0.0.1", thread.data.get(0));
		assertEquals("got=TestName=PingTest", thread.data.get(1));
	}

	@Test
	void sendsObjectsAndReadsCompressedObjects() throws Exception {
		ArrayList objects = new ArrayList();
		objects.add(new Hashtable());
		objects.add("agent");
		objects.add(Long.valueOf(5));
		ConnectionThread thread = new ConnectionThread(post("/objects"), true, null, false, null, objects, true);
		waitFor(thread);
		assertEquals(200, thread.code);
		assertEquals(1, thread.data.size());
		assertEquals(Integer.valueOf(3), ((Hashtable)thread.data.get(0)).get("count"));
	}

	@Test
	void errorStatusGivesNoData() throws Exception {
		HttpURLConnection con = (HttpURLConnection)new URL("http://127.0.0.1:" + port + "/missing").openConnection();
		ConnectionThread thread = new ConnectionThread(con, false);
		waitFor(thread);
		assertEquals(404, thread.code);
		assertNull(thread.data);
	}
}
