package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * HpP2kDiskTest polling a local stand-in for the XML API of an HP P2000 array twice: a disk's IOPS
 * is its reads and writes per second over the period, and stays -5 when a counter went back.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class HpP2kDiskTestJobTest {

	@Test
	void iopsAreTheReadsAndWritesPerSecond(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String[] objects = {disk("disk_01.01", 1000, 500) + disk("disk_01.02", 5000, 100)};
		HttpServer server = p2000("disk-statistics", () -> objects[0]);
		try {
			HpP2kDiskTest test = new HpP2kDiskTest(args(server, 2));
			JbJPAJobTest.poll(test);
			// the answers are kept for half a period (1 s)
			Thread.sleep(1200);
			objects[0] = disk("disk_01.01", 1600, 900) + disk("disk_01.02", 10, 300);
			Hashtable m = JbJPAJobTest.poll(test);
			assertEquals(500.0, ((ArrayList) m.get("disk_01.01")).get(1), m.toString());
			assertEquals(300.0, ((ArrayList) m.get("disk_01.01")).get(2), m.toString());
			assertEquals(-5.0, ((ArrayList) m.get("disk_01.02")).get(1), m.toString());
		} finally {
			server.stop(0);
		}
	}

	private static String disk(String id, long reads, long writes) {
		return object("disk-statistics", "durable-id", id, "bytes-per-second-numeric", "1048576", "iops", "250",
				"number-of-reads", "" + reads, "number-of-writes", "" + writes, "data-read-numeric", "0",
				"data-written-numeric", "0", "queue-depth", "0");
	}

	/** An OBJECT of the array's XML answers with these property names and values. */
	static String object(String basetype, String... nameValues) {
		StringBuilder xml = new StringBuilder("<OBJECT basetype=\"" + basetype + "\" name=\"" + basetype + "\" oid=\"1\" format=\"rows\">\n");
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			xml.append("  <PROPERTY name=\"" + nameValues[i] + "\" type=\"string\" draw=\"true\">" + nameValues[i + 1] + "</PROPERTY>\n");
		}
		return xml.append("</OBJECT>\n").toString();
	}

	/**
	 * A stand-in for the array's XML API on 127.0.0.1, started: login gives a session key,
	 * show/command answers with the objects of the moment, any other command with none.
	 */
	static HttpServer p2000(String command, Supplier<String> objects) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String body = path.equals("/api/show/" + command) ? objects.get() : "";
			String response = path.startsWith("/api/login/") ? "f0e1d2c3b4a5" : "Command completed successfully.";
			SMHttpJobTest.answer(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<RESPONSE VERSION=\"L100\">\n" + body
					+ object("status", "response-type", "Success", "response", response) + "</RESPONSE>\n");
		});
		server.start();
		return server;
	}

	/** The arguments of a test of the array, polled every period seconds. */
	static String[] args(HttpServer server, int period) {
		return new String[] {"-host", "127.0.0.1", "-port", "" + server.getAddress().getPort(), "-user", "manage",
				"-password", "!manage", "-egMeasPeriod", "" + period};
	}
}
