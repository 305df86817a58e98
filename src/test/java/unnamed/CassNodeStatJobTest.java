package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CassNodeStatTest over JMX against Cassandra's FailureDetector and StorageService beans
 * (CassMsgDropJobTest.Jmx).
 */
public class CassNodeStatJobTest {

	@Test
	void aLoadInGiBIsReportedInMB(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MBeanServer mbs = MBeanServerFactory.newMBeanServer();
		mbs.registerMBean(new CassMsgDropJobTest.Bean("SimpleStates", "{/127.0.0.1=UP}"),
				new ObjectName("org.apache.cassandra.net:type=FailureDetector"));
		mbs.registerMBean(new CassMsgDropJobTest.Bean("LoadMap", "{127.0.0.1=1.5 GiB}"),
				new ObjectName("org.apache.cassandra.db:type=StorageService"));
		try (CassMsgDropJobTest.Jmx jmx = new CassMsgDropJobTest.Jmx(mbs)) {
			CassNodeStatTest test = new CassNodeStatTest(jmx.args());
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			assertEquals("[1.0, 1536.0]", String.valueOf(test.descMeasures.get("127.0.0.1")), test.descMeasures.toString());
		}
	}
}
