package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DockContblkioTest over three polls, the stats the daemon gives per container answered from
 * tables built as DockUnixSocketConn builds them (blkio_stats: device key to op to bytes).
 */
public class DockContblkioJobTest {

	private static final String SDA = "major:8_minor:0#io_service_recursive";
	private static final String SDB = "major:8_minor:16#io_service_recursive";

	static class Stats extends DockContblkioTest {
		Hashtable next;

		Stats() {
			super(new String[] {"-host", "127.0.0.1", "-port", "2375"});
			egPrint = false;
			helper = new DockerHelper(info) {
				public Hashtable getContainerIdNameMap() {
					Hashtable names = new Hashtable();
					names.put("a1", "web");
					names.put("b2", "db");
					return names;
				}
			};
		}

		public Hashtable getContainerPerfMetrics() {
			return next;
		}

		Hashtable poll(Hashtable a1, Hashtable b2) {
			next = new Hashtable();
			next.put("a1", container(a1));
			next.put("b2", container(b2));
			descMeasures = new Hashtable();
			computeMeasures(new Hashtable());
			return descMeasures;
		}
	}

	private static Hashtable container(Hashtable blkio) {
		Hashtable c = new Hashtable();
		c.put("blkio_stats", blkio);
		return c;
	}

	private static Hashtable devices(Object... keyAndMb) {
		Hashtable blkio = new Hashtable();
		for (int i = 0; i < keyAndMb.length; i += 2) {
			Hashtable ops = new Hashtable();
			ops.put("Read", new Double(((Integer)keyAndMb[i + 1]).intValue() * 1048576.0));
			blkio.put(keyAndMb[i], ops);
		}
		return blkio;
	}

	@Test
	void aContainerWithNoEarlierBlockStatsStallsNoOther(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Stats test = new Stats();
		test.poll(devices(), devices(SDA, 0));
		test.poll(devices(SDA, 1), devices(SDA, 2));
		Hashtable m = test.poll(devices(SDA, 3), devices(SDA, 5, SDB, 7));
		assertEquals(Arrays.asList(2.0, -5.0, -5.0, -5.0, -5.0), m.get("web/" + SDA), m.toString());
		assertEquals(Arrays.asList(3.0, -5.0, -5.0, -5.0, -5.0), m.get("db/" + SDA), m.toString());
		assertEquals(Arrays.asList(-5.0, -5.0, -5.0, -5.0, -5.0), m.get("db/" + SDB), m.toString());
	}
}
