package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IsiNodeCapactyTest on an Isilon cluster it reaches through rexec: a local rexec server on
 * 127.0.0.1 answers "isi version" and "isi status -a" (OneFS 8) as the cluster would.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IsiNodeCapactyJobTest {

	private static final String STATUS = "Cluster Name: isi\nNode Name: isi-1\nNode Health: OK\n"
			+ "Node Capacity: 2.5T\nAvailable: 1919.5G\nUsed: 640.5G\n";

	@Test
	void aNodeReportsItsCapacityUsedInGigabytesOfTerabytes(@TempDir Path dir) throws Exception {
		assertEquals(Arrays.asList(2560.0, 640.5, 1919.5, 25.02, 74.98), node(dir, "isicap1").get("isi-1"));
	}

	@Test
	void aNodeReportsFractionsUnderACommaLocale(@TempDir Path dir) throws Throwable {
		ESIndexingJobTest.inGerman(
				() -> assertEquals(Arrays.asList(2560.0, 640.5, 1919.5, 25.02, 74.98), node(dir, "isicap2").get("isi-1")));
	}

	/** One poll of the test, named rptName, of the cluster answering STATUS; its measures. */
	private static Hashtable node(Path dir, String rptName) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		ServerSocket rexecd = rexecd(Map.of("isi version", "Isilon OneFS v8.1.2.0 B_8_1_2_0_005(RELEASE): 0x80102", "isi status -a", STATUS));
		try {
			return JbJPAJobTest.poll(new IsiNodeCapactyTest(args(rexecd, rptName)));
		} finally {
			rexecd.close();
		}
	}

	/** The arguments of a test named rptName that reaches 127.0.0.1 through rexecd. */
	static String[] args(ServerSocket rexecd, String rptName) {
		return new String[] {"-host", "127.0.0.1", "-port", "NULL", "-rptName", rptName, "-agentless", "true",
				"-almode", "rexec", "-os", "rexec", "-aluser", "admin", "-alpassword", com.eg.EgCrypt.encrypt("secret"),
				"-sshPort", String.valueOf(rexecd.getLocalPort())};
	}

	/**
	 * A rexec server on 127.0.0.1, started: it answers each command with its text in answers (lines
	 * joined by "\n"), or with no output, until closed.
	 */
	static ServerSocket rexecd(Map<String, String> answers) throws Exception {
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket client = server.accept()) {
					InputStream in = client.getInputStream();
					String[] fields = new String[4];
					for (int i = 0; i < 4; i++) {
						ByteArrayOutputStream field = new ByteArrayOutputStream();
						for (int c = in.read(); c > 0; c = in.read()) {
							field.write(c);
						}
						fields[i] = field.toString(StandardCharsets.UTF_8);
					}
					OutputStream out = client.getOutputStream();
					out.write(0);
					out.write(answers.getOrDefault(fields[3], "").getBytes(StandardCharsets.UTF_8));
					out.flush();
				} catch (Exception e) {
					// closed
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return server;
	}
}
