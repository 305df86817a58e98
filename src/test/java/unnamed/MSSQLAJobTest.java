package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Analysis Services counter tests polled with their counters read from a table, as the
 * Windows host would give them.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MSSQLAJobTest {

	private static final String[] ARGS = {"-host", "127.0.0.1", "-port", "2383", "-instance_name", "none",
			"-SSAS_version", "11"};

	@Test
	void aCacheWithMissesAndNoHitsHasAHitRatioOfZero(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MSSQLAMDXTest test = new MSSQLAMDXTest(ARGS);
		test.egPrint = false;
		// cell-by-cell nodes, hits, misses; bulk-mode nodes, cached; total cells; subcube hits, misses
		test.egPerfUtil = CsgValidationJobTest.counters(10, 0, 50, 4, 2, 800, 0, 20);
		test.computeMeasures(new Hashtable());
		assertEquals(0.0, test.measures.get(3), test.measures.toString());
		assertEquals(0.0, test.measures.get(9), test.measures.toString());
	}

	@Test
	void theFirstPollReportsNoPartitionDelta(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MSSQLAProcAggTest test = new MSSQLAProcAggTest(ARGS);
		test.egPrint = false;
		Field perf = MSSQLAProcAggTest.class.getDeclaredField("egPerfUtil");
		perf.setAccessible(true);
		// current partitions, total partitions, memory bytes, temp file bytes written/sec
		perf.set(test, CsgValidationJobTest.counters(3, 40, 2097152, 0));
		test.timeSinceLastTest = 300;
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(3.0, -5.0, 2.0, 0.0), test.measures);

		perf.set(test, CsgValidationJobTest.counters(3, 45, 2097152, 0));
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(3.0, 5.0, 2.0, 0.0), test.measures);
	}
}
