package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CassMsgTest over JMX against a local stand-in for Cassandra's connection metrics beans of one
 * peer (CassMsgDropJobTest.Jmx).
 */
public class CassMsgJobTest {

	@Test
	void aStandingBacklogIsReportedAsItsLength(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MBeanServer mbs = MBeanServerFactory.newMBeanServer();
		String peer = "type=Connection,scope=127.0.0.2,name=";
		CassMsgDropJobTest.Bean completed = CassMsgDropJobTest.register(mbs, peer + "LargeMessageCompletedTasks",
				new CassMsgDropJobTest.Bean("Value", 100L));
		CassMsgDropJobTest.register(mbs, peer + "LargeMessagePendingTasks", new CassMsgDropJobTest.Bean("Value", 5));
		try (CassMsgDropJobTest.Jmx jmx = new CassMsgDropJobTest.Jmx(mbs)) {
			CassMsgTest test = new CassMsgTest(jmx.args());
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			completed.values.put("Value", 160L);
			test.timeSinceLastTest = 60;
			test.computeMeasures(new Hashtable());
			// large messages: 60 completed in 60 seconds, none dropped, 5 pending all along
			assertEquals(Arrays.asList(1.0, 0.0, 5.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0), test.descMeasures.get("127.0.0.2"),
					test.descMeasures.toString());
		}
	}
}
