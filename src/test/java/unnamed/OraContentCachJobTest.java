package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mod_plsql cache tests of an Oracle home whose bin/dmstool dumps DMS metrics written by the
 * test, polled twice 10 s apart.
 */
public class OraContentCachJobTest {

	/** The measures of a poll of test after the home's dmstool was made to dump the counters of noun. */
	static Object poll(GenericTest test, Path home, String noun, int newMisses, int staleMisses, int hits, int requests) throws Exception {
		StringBuilder xml = new StringBuilder("<pdml><noun name=\"" + noun + "\" type=\"" + noun + "\">");
		String[] names = {"newMisses.count", "staleMisses.count", "hits.count", "requests.count"};
		int[] values = {newMisses, staleMisses, hits, requests};
		for (int i = 0; i < 4; i++)
			xml.append("<metric name=\"" + names[i] + "\"><value>" + values[i] + "</value></metric>");
		Files.writeString(home.resolve("dump.xml"), xml + "</noun></pdml>\n");
		test.egPrint = false;
		test.measurePeriod = 0; // the dump is taken again at each poll
		test.timeSinceLastTest = 10;
		test.measures = null;
		test.computeMeasures(new Hashtable());
		return test.measures;
	}

	static String[] args(Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		ExcRepHealthJobTest.onPath(Files.createDirectories(dir.resolve("bin")), "dmstool", "cat \"$(dirname \"$0\")/../dump.xml\"\n");
		return new String[] {"-host", "127.0.0.1", "-port", "7777", "-homeDir", dir.toString()};
	}

	@Test
	void theMissRateCountsNewAndStaleMisses(@TempDir Path dir) throws Exception {
		OraContentCachTest test = new OraContentCachTest(args(dir));
		poll(test, dir, "ContentCache", 10, 20, 100, 130);
		// requests, hits and misses per second
		assertEquals(Arrays.asList(8.0, 5.0, 3.0), poll(test, dir, "ContentCache", 20, 40, 150, 210));
	}

	@Test
	void theSessionCacheMissRateCountsNewAndStaleMisses(@TempDir Path dir) throws Exception {
		OraSessCacheTest test = new OraSessCacheTest(args(dir));
		poll(test, dir, "SessionCache", 10, 20, 100, 130);
		assertEquals(Arrays.asList(8.0, 5.0, 3.0), poll(test, dir, "SessionCache", 20, 40, 150, 210));
	}
}
