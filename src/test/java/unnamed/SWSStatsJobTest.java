package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The web server tests on the get-config-stats output of a stand-in bin/wadm, which lists the
 * instance as started and prints the file stats.
 */
public class SWSStatsJobTest {

	/** One server folder for the class: the tests keep the wadm path and settings in statics. */
	@TempDir
	static Path dir;

	@BeforeAll
	static void wadm() throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path wadm = Files.createDirectories(dir.resolve("bin")).resolve("wadm");
		Files.writeString(wadm, "#!/bin/sh\ncase \"$1\" in\nlist-instances) echo 'node1 started';;\n"
				+ "get-config-stats) cat \"$(dirname \"$0\")/stats\";;\nesac\n");
		wadm.toFile().setExecutable(true);
	}

	static Hashtable params() {
		Hashtable params = new Hashtable();
		params.put("User", "admin");
		params.put("PasswdFile", "pw");
		params.put("AdminServer", "127.0.0.1");
		params.put("AdminPort", "8989");
		params.put("Config", "cfg");
		params.put("Node", "node1");
		params.put("SSL", "false");
		params.put("Webserverdir", dir.toString());
		return params;
	}

	static void stats(String lines) throws Exception {
		Files.writeString(dir.resolve("bin").resolve("stats"), "countRequests=10\n" + lines);
	}

	static GenericTest polled(GenericTest test) {
		test.egPrint = false;
		test.measurePeriod = 0;
		return test;
	}

	@Test
	void classesUnloadedCountsUnloads() throws Exception {
		GenericTest test = polled(new SWSJVMTest(new String[] {"-host", "127.0.0.1", "-port", "8989"}));
		String jvm = "process.1.jvm.sizeHeap=1048576\nprocess.1.jvm.millisecondsGarbageCollection=0\n"
				+ "process.1.jvm.countGarbageCollections=0\nprocess.1.jvm.countThreads=5\n"
				+ "process.1.jvm.countTotalThreadsStarted=5\nprocess.1.jvm.peakThreads=5\n";
		stats(jvm + "process.1.jvm.countClassesLoaded=100\nprocess.1.jvm.countTotalClassesLoaded=120\n"
				+ "process.1.jvm.countClassesUnloaded=20\n");
		test.computeMeasures(params());
		stats(jvm + "process.1.jvm.countClassesLoaded=110\nprocess.1.jvm.countTotalClassesLoaded=135\n"
				+ "process.1.jvm.countClassesUnloaded=25\n");
		test.computeMeasures(params());
		// classes loaded now, then newly loaded and newly unloaded since the last poll
		assertEquals(110.0, test.measures.get(3), test.measures.toString());
		assertEquals(15.0, test.measures.get(4), test.measures.toString());
		assertEquals(5.0, test.measures.get(5), test.measures.toString());
	}

	@Test
	void memoryUsageIsTheReportedFraction() throws Exception {
		GenericTest test = polled(new SWSProcessTest(new String[] {"-host", "127.0.0.1", "-port", "8989"}));
		stats("process.1.pid=4242\nprocess.1.sizeResident=1048576\nprocess.1.sizeVirtual=536870912\n"
				+ "process.1.fractionSystemMemoryUsage=0.25\nprocess.1.countThreadPools=1\n"
				+ "process.1.countThreads=8\nprocess.1.countIdleThreads=6\nprocess.1.jdbcPoolCount=0\n"
				+ "process.1.countConnectionQueues=1\nprocess.1.countConfigurations=1\n");
		test.computeMeasures(params());
		// pid, resident and virtual size in MB, then the memory usage
		assertEquals(512.0, test.measures.get(2), test.measures.toString());
		assertEquals(0.25, test.measures.get(3), test.measures.toString());
	}
}
