package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * WbtobProcStTest against a stand-in for the web server's admin tool in WEBTOBDIR/bin. The test
 * reads WEBTOBDIR from its environment, so it runs in a JVM of its own (this class's main).
 */
public class WbtobProcStJobTest {

	@Test
	void aProcessLeavingTheReadyStateInALaterCycleKeepsEveryGroupReported(@TempDir Path dir) throws Exception {
		Path bin = Files.createDirectories(dir.resolve("bin"));
		File tool = bin.resolve("wswebadmin").toFile();
		Files.writeString(tool.toPath(), "#!/bin/sh\n"
				+ "case \"$*\" in\n"
				+ "*cfg*) echo '[{\"node\":[{\"data\":{\"server\":[{\"minproc\":1,\"maxproc\":4}]}}]}]' ;;\n"
				+ "*) cat \"$(dirname \"$0\")/st.json\" ;;\n"
				+ "esac\n");
		tool.setExecutable(true);
		String out = HttpTestJobTest.runFromMain(dir, Map.of("WEBTOBDIR", dir.toString()), WbtobProcStJobTest.class.getName());
		// status, processes, maximum processes, their ratio, CPU time and CPU % since the first cycle
		assertTrue(out.contains("MEASURES {grpA*svr=[1.0, 1.0, 4.0, 0.25, 5.0, 0.5], grpB*svr=[0.0, 1.0, 4.0, 0.25, 0.0, 0.0]}"), out);
	}

	/** Two collection cycles; in the second, grpA's process is no longer ready and has used 5 more seconds. */
	public static void main(String[] args) throws Exception {
		Path st = Path.of(System.getenv("WEBTOBDIR"), "bin", "st.json");
		WbtobProcStTest test = new WbtobProcStTest(new String[] {"-host", "127.0.0.1", "-port", "9999", "-node_name", "n1"});
		test.egPrint = false;
		String[][] cycles = {{"RDY", "10", "1.5"}, {"NRDY", "15", "2.0"}};
		for (String[] a : cycles) {
			Files.writeString(st, "[{\"node\":[{\"data\":{\"hth\":[{\"process\":[[\"grpA\",\"svr\",0,1,\"" + a[0] + "\"," + a[1] + ","
					+ a[2] + "],[\"grpB\",\"svr\",0,2,\"RDY\",20,2.5]]}]}}]}]\n");
			test.descMeasures = new Hashtable();
			try {
				test.computeMeasures(new Hashtable());
			} catch (Exception e) {
				// as GenericTest.executeTest does
				e.printStackTrace();
			}
		}
		System.out.println("MEASURES " + new TreeMap(test.descMeasures));
	}
}
