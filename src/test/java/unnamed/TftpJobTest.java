package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TftpTest getting a file from a stand-in TFTP server on 127.0.0.1 that sends it in one DATA block.
 */
public class TftpJobTest {

	@Test
	void aLastBlockOf510BytesEndsTheTransfer(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		try (DatagramSocket server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			server.setSoTimeout(5000);
			Thread answer = new Thread(() -> {
				try {
					DatagramPacket request = new DatagramPacket(new byte[516], 516);
					server.receive(request);
					// DATA, block 1, with 510 bytes of the file: less than 512, so the last block
					byte[] data = new byte[4 + 510];
					data[1] = 3;
					data[3] = 1;
					server.send(new DatagramPacket(data, data.length, request.getSocketAddress()));
					server.receive(new DatagramPacket(new byte[516], 516));
				} catch (Exception e) {
				}
			});
			answer.start();
			Path local = dir.resolve("got.txt");
			TftpTest test = new TftpTest(new String[] {"-host", "127.0.0.1", "-port", "" + server.getLocalPort(),
					"-cmd", "Get", "-remotefile", "file.txt", "-localfile", local.toString(), "-timeout", "3"});
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			answer.join();

			// availability, then the response time in seconds (-5 when the transfer did not end)
			assertEquals(100.0, test.measures.get(0), test.measures.toString());
			assertTrue((Double) test.measures.get(1) >= 0, test.measures.toString());
			assertEquals(510, Files.size(local));
		}
	}
}
