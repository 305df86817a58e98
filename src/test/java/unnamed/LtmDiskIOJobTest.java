package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * LtmDiskIOTest in local mode, against a tmsh of the test's own on PATH that prints the disk
 * report: seven header lines, then one row for slot 1. PATH is read by the shell the test
 * starts, so it runs in a JVM of its own (this class's main).
 */
public class LtmDiskIOJobTest {

	@Test
	void aSlotThatTmshPrintsIsReported(@TempDir Path dir) throws Exception {
		String out = HttpTestJobTest.runFromMain(dir, ExcRepHealthJobTest.onPath(dir, "tmsh", "cat >/dev/null\n"
				+ "printf '%s\\n' h1 h2 h3 h4 h5 h6 h7 '1 | 10 | 20 | 30 | 40 | 50 | 2097152 | 3145728 | 5 | 6'\n"),
				LtmDiskIOJobTest.class.getName());
		// the read and write bytes in MB
		assertTrue(out.contains("MEASURES {Slot ID#1=[10.0, 20.0, 30.0, 40.0, 50.0, 2.0, 3.0, 5.0]}"), out);
	}

	/** One poll of the test in local mode; the measures it reported by descriptor. */
	public static void main(String[] args) {
		LtmDiskIOTest test = new LtmDiskIOTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"});
		System.out.println("MEASURES " + new TreeMap(JbJPAJobTest.poll(test)));
	}
}
