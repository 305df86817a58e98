package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * JavaTransactionsTest against a JTM of the test's own on 127.0.0.1 that answers its polls in turn
 * with a measures table, with a string (no measures), then not at all: the string's poll reports
 * nothing rather than the previous table, and the silent JTM's poll ends.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JavaTransactionsJobTest {

	@Test
	void aPollWithoutMeasuresReportsNoneAndASilentJtmEndsThePoll(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		ArrayList pattern = new ArrayList(Arrays.asList(2.0, 150.0));
		Hashtable table = new Hashtable();
		table.put("patternData", pattern);
		Hashtable measures = new Hashtable();
		measures.put("/shop/*", table);
		Object[] replies = {measures, "No data"};
		ArrayList<Socket> held = new ArrayList<>();
		ServerSocket jtm = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		Thread serving = new Thread(() -> {
			try {
				for (int i = 0;; i++) {
					Socket client = jtm.accept();
					new ObjectInputStream(client.getInputStream()).readObject();
					if (i < replies.length) {
						ObjectOutputStream out = new ObjectOutputStream(client.getOutputStream());
						out.writeObject(replies[i]);
						out.flush();
						client.close();
					} else {
						held.add(client);
					}
				}
			} catch (Exception e) {
				// closed at the end of the test
			}
		});
		serving.setDaemon(true);
		serving.start();
		try {
			JavaTransactionsTest test = new JavaTransactionsTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
					"-trgtHost", "127.0.0.1", "-JTM_Port", String.valueOf(jtm.getLocalPort())});
			Hashtable m = JbJPAJobTest.poll(test);
			assertEquals(pattern, m.get("/shop/*"), m.toString());
			m = JbJPAJobTest.poll(test);
			assertEquals(new Hashtable(), m);
			assertTimeoutPreemptively(Duration.ofSeconds(20), () -> JbJPAJobTest.poll(test));
		} finally {
			jtm.close();
			for (Socket s : held) {
				s.close();
			}
		}
	}
}
