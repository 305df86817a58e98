package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A tester makes its tests from the bare class name the manager gives, and writes the result lines
 * of a pass to the data file that EgMgrUpload sends.
 */
public class EgTesterTest {

	@Test
	void makesTestByBareClassName() {
		EgTester tester = new EgTester(null, "EgTesterProbeTest", "EgTesterProbeTest", null);
		EgTest test = tester.generateTest("-host 127.0.0.1 -port 8080");
		assertTrue(test instanceof EgTesterProbeTest);
		assertArrayEquals(new String[] {"-host", "127.0.0.1", "-port", "8080"}, ((EgTesterProbeTest)test).args);

		EgTester unknown = new EgTester(null, "NoSuchTest", "NoSuchTest", null);
		assertNull(unknown.generateTest("-host 127.0.0.1"));
	}

	@Test
	void splitsSiteAndInfo() {
		EgTester tester = new EgTester(null, "EgTesterProbeTest", "EgTesterProbeTest", null);
		assertArrayEquals(new String[] {"web1", "+/index.html"}, tester.getSiteAndInfo("web1|+/index.html"));
		assertNull(tester.getSiteAndInfo("web1"));
	}

	@Test
	void writesResultLinesToTheDataFile() throws Exception {
		File installDir = Files.createTempDirectory("egtester").toFile();
		com.eg.EgInstallInfo.setInstallDir(installDir.getAbsolutePath());
		EgTester tester = new EgTester(null, "EgTesterProbeTest", "EgTesterProbeTest", null);
		tester.dbTableName = "probe_table";
		tester.outputResults(new String[] {"host1\t8080\tNULL\t+\thost1\t1700000000000\t12.5\t1"}, "127.0.0.1", "7077");
		tester.outputResults(new String[0], "127.0.0.1", "7077");

		List lines = Files.readAllLines(new File(installDir, "agent/data/EgTesterProbeTest").toPath());
		assertEquals(1, lines.size());
		assertEquals("EgTesterProbeTest\tprobe_table\thost1\t8080\tNULL\t+\thost1\t1700000000000\t12.5\t1", lines.get(0));
		assertTrue(EgTester.dataFileSync.containsKey("EgTesterProbeTest"));
	}
}
