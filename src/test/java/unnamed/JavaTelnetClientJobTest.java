package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * JavaTelnetClient against a console on 127.0.0.1 that closes the connection before its login
 * prompt: the client's run ends, says it has finished, and has no addresses.
 */
public class JavaTelnetClientJobTest {

	@Test
	void aConsoleClosingBeforeItsPromptEndsTheRun() throws Exception {
		try (ServerSocket console = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			Thread closing = new Thread(() -> {
				try (Socket s = console.accept()) {
					s.getOutputStream().write("Connecting to console\r\n".getBytes());
				} catch (Exception e) {
				}
			});
			closing.setDaemon(true);
			closing.start();
			JavaTelnetClient client = new JavaTelnetClient("127.0.0.1", console.getLocalPort(), "admin", "secret");
			client.join(10000);
			assertFalse(client.isAlive());
			assertTrue(client.isThread);
			assertEquals(new ArrayList(), client.getIpList());
		}
	}
}
