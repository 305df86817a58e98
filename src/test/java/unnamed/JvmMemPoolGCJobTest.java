package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * JvmMemPoolGCTest in Jar mode over two polls, given what the JVM agent jar sent for a collector
 * that had run no collection at the first poll and two at the second, the last of them freeing an
 * old generation pool whose maximum is undefined (-1).
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class JvmMemPoolGCJobTest {

	@Test
	void collectionsAfterAPollWithNoneAreReportedWithoutAPercentageOfAnUndefinedMax(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		ArrayList[] sent = new ArrayList[1];
		JvmMemPoolGCTest test = new JvmMemPoolGCTest(new String[] {"-host", "127.0.0.1", "-port", "9010", "-Mode", "Jar"}) {
			@Override
			public ArrayList getJarModeData() {
				return sent[0];
			}
		};
		test.measures = new ArrayList();
		sent[0] = collector(0, null);
		JbJPAJobTest.poll(test);

		Hashtable fullGc = new Hashtable();
		fullGc.put("startTime", 1000L);
		fullGc.put("endTime", 1250L);
		fullGc.put("memoryBeforeGc", pool(800));
		fullGc.put("memoryAfterGc", pool(200));
		sent[0] = collector(2, fullGc);
		Hashtable m = JbJPAJobTest.poll(test);
		List old = (List) m.get("G1 Old Generation:G1 Old Gen");
		assertEquals(2.0, old.get(1), m.toString());
		assertEquals(-5.0, old.get(10), m.toString());
	}

	/** What the jar sends for the collector: its collection count, and the last full GC if any. */
	private static ArrayList collector(long count, Hashtable fullGc) {
		Hashtable data = new Hashtable();
		data.put("collectorName", "G1 Old Generation");
		data.put("CollectionCount", count);
		if (fullGc != null) {
			data.put("fullGcTable", fullGc);
		}
		Hashtable names = new Hashtable();
		names.put("G1 Old Generation", data);
		Hashtable sent = new Hashtable();
		sent.put("collectorNames", names);
		ArrayList list = new ArrayList();
		list.add(sent);
		return list;
	}

	/** The old generation pool using so many MB, with no maximum. */
	private static Hashtable pool(long usedMb) {
		Hashtable usage = new Hashtable();
		usage.put("init", 256L << 20);
		usage.put("used", usedMb << 20);
		usage.put("committed", 1024L << 20);
		usage.put("max", -1L);
		Hashtable pools = new Hashtable();
		pools.put("G1 Old Gen", usage);
		return pools;
	}
}
