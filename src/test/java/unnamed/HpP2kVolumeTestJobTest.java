package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * HpP2kVolumeTest polling a local stand-in for the XML API of an HP P2000 array: a volume whose
 * name has an "&", which the XML writes as "&amp;", is reported under its whole name.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class HpP2kVolumeTestJobTest {

	@Test
	void aVolumeNamedWithAnAmpersandKeepsItsWholeName(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String volume = HpP2kDiskTestJobTest.object("volume-statistics", "volume-name", "R&amp;D",
				"bytes-per-second-numeric", "2097152", "write-cache-percent", "40");
		HttpServer server = HpP2kDiskTestJobTest.p2000("volume-statistics", () -> volume);
		try {
			Hashtable m = JbJPAJobTest.poll(new HpP2kVolumeTest(HpP2kDiskTestJobTest.args(server, 300)));
			assertTrue(m.containsKey("R&D"), m.toString());
			assertEquals(2.0, ((ArrayList) m.get("R&D")).get(0), m.toString());
		} finally {
			server.stop(0);
		}
	}
}
