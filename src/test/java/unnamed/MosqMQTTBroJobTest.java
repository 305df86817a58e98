package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * MosqMQTTBroTest polling, twice, a broker on 127.0.0.1 that keeps its $SYS topics as retained
 * messages and sends them to each subscriber, as a Mosquitto broker does.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MosqMQTTBroJobTest {

	@TempDir
	Path dir;
	private String userDir;
	private ServerSocket server;
	/** The retained messages of the broker, by topic. */
	private final Map<String, String> sys = new ConcurrentHashMap<>();

	@BeforeEach
	void broker() throws Exception {
		// The client keeps its persistence folder in the working directory.
		userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.toString());
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("agent/logs"));
		sys.put("$SYS/broker/uptime", "60 seconds");
		sys.put("$SYS/broker/clients/connected", "1");
		sys.put("$SYS/broker/retained messages/count", "42");
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket client = server.accept();
					new Thread(() -> serve(client)).start();
				}
			} catch (IOException closed) {
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	@AfterEach
	void stop() throws Exception {
		server.close();
		System.setProperty("user.dir", userDir);
	}

	@Test
	void theRetainedMessageCountIsReportedAsHeld() throws Exception {
		MosqMQTTBroTest test = test();
		MongoJobTest.poll(test);
		ArrayList m = (ArrayList) MongoJobTest.poll(test);
		assertEquals(42.0, m.get(17), "retained messages " + m);
	}

	@Test
	void aCounterFirstSeenOnThisPollHasNoChangeYet() throws Exception {
		MosqMQTTBroTest test = test();
		MongoJobTest.poll(test);
		sys.put("$SYS/broker/messages/sent", "100");
		ArrayList m = (ArrayList) MongoJobTest.poll(test);
		assertEquals(-5.0, m.get(8), "messages sent " + m);
	}

	private MosqMQTTBroTest test() {
		return new MosqMQTTBroTest(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(server.getLocalPort()),
				"-rptName", "mqtt", "-user", "none", "-password", "none", "-ssl", "false"});
	}

	/** Answers one MQTT 3.1.1 client until it disconnects. */
	private void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				int type = in.read();
				if (type < 0) {
					return;
				}
				int length = 0;
				for (int shift = 0, b = 0x80; (b & 0x80) != 0; shift += 7) {
					b = in.readUnsignedByte();
					length |= (b & 0x7f) << shift;
				}
				byte[] body = new byte[length];
				in.readFully(body);
				switch (type >> 4) {
				case 1: // CONNECT
					out.write(new byte[] {0x20, 2, 0, 0});
					break;
				case 8: // SUBSCRIBE: SUBACK, then the retained messages under the filter
					out.write(new byte[] {(byte) 0x90, 3, body[0], body[1], 0});
					String filter = new String(body, 4, ((body[2] & 0xff) << 8) | (body[3] & 0xff), StandardCharsets.UTF_8);
					for (Map.Entry<String, String> e : sys.entrySet()) {
						if (e.getKey().equals(filter)
								|| (filter.endsWith("/#") && e.getKey().startsWith(filter.substring(0, filter.length() - 1)))) {
							publish(out, e.getKey(), e.getValue());
						}
					}
					break;
				case 10: // UNSUBSCRIBE
					out.write(new byte[] {(byte) 0xb0, 2, body[0], body[1]});
					break;
				case 12: // PINGREQ
					out.write(new byte[] {(byte) 0xd0, 0});
					break;
				case 14: // DISCONNECT
					return;
				default:
					break;
				}
				out.flush();
			}
		} catch (IOException gone) {
		}
	}

	private static void publish(OutputStream out, String topic, String payload) throws IOException {
		byte[] t = topic.getBytes(StandardCharsets.UTF_8);
		byte[] p = payload.getBytes(StandardCharsets.UTF_8);
		int length = 2 + t.length + p.length;
		out.write(0x31);
		out.write(length);
		out.write(t.length >> 8);
		out.write(t.length & 0xff);
		out.write(t);
		out.write(p);
	}
}
