package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CassNodeStatTest over JMX against Cassandra's FailureDetector and StorageService beans
 * (CassThrdPoolJobTest.Jmx).
 */
public class CassNodeStatJobTest {

	@Test
	void aLoadInGiBIsReportedInMB(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		try (CassThrdPoolJobTest.Jmx jmx = new CassThrdPoolJobTest.Jmx()) {
			jmx.put("org.apache.cassandra.net:type=FailureDetector", "SimpleStates", "{/127.0.0.1=UP}");
			jmx.put("org.apache.cassandra.db:type=StorageService", "LoadMap", "{127.0.0.1=1.5 GiB}");
			CassNodeStatTest test = new CassNodeStatTest(jmx.args());
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			assertEquals("[1.0, 1536.0]", String.valueOf(test.descMeasures.get("127.0.0.1")), test.descMeasures.toString());
		}
	}
}
