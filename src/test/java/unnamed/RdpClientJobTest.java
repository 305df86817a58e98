package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * RdpClientTest on a stand-in session lister (lib/ts_users.exe) and a stand-in nfping (bin/nfping).
 */
public class RdpClientJobTest {

	@Test
	void aClientThatLostEveryPacketIsReportedUnavailable(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path users = Files.createDirectories(dir.resolve("lib")).resolve("ts_users.exe");
		Files.writeString(users, "#!/bin/sh\necho 'type=rdp#*#domain=CORP#*#user=alice#*#ip=127.0.0.1'\n");
		users.toFile().setExecutable(true);
		Path nfping = Files.createDirectories(dir.resolve("bin")).resolve("nfping");
		Files.writeString(nfping, "#!/bin/sh\necho 'Packets: Sent = 5, Received = 0, Lost = 5 (100% loss),'\n");
		nfping.toFile().setExecutable(true);
		RdpClientTest test = new RdpClientTest(new String[] {"-host", "127.0.0.1", "-port", "3389"});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());

		ArrayList measures = (ArrayList) test.descMeasures.get("alice");
		assertNotNull(measures, test.descMeasures.toString());
		// sessions, average, minimum, packet loss
		assertEquals(100.0, ((Double) measures.get(3)).doubleValue(), 0.0, measures.toString());
	}
}
