package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CassThrdPoolTest over JMX against beans named as Cassandra names its thread pool metrics,
 * served on a free port of 127.0.0.1 (CassMsgDropJobTest.Jmx).
 */
public class CassThrdPoolJobTest {

	private static void pool(MBeanServer mbs, String scope, long completed, long active) throws Exception {
		String name = "type=ThreadPools,path=request,scope=" + scope + ",name=";
		CassMsgDropJobTest.register(mbs, name + "CompletedTasks", new CassMsgDropJobTest.Bean("Value", completed));
		CassMsgDropJobTest.register(mbs, name + "ActiveTasks", new CassMsgDropJobTest.Bean("Value", active));
		CassMsgDropJobTest.register(mbs, name + "PendingTasks", new CassMsgDropJobTest.Bean("Value", 0));
		CassMsgDropJobTest.register(mbs, name + "CurrentlyBlockedTasks", new CassMsgDropJobTest.Bean("Value", 0));
		CassMsgDropJobTest.register(mbs, name + "TotalBlockedTasks", new CassMsgDropJobTest.Bean("Count", 0));
	}

	@Test
	void aPoolNewSinceTheLastPollIsReportedWithoutRates(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MBeanServer mbs = MBeanServerFactory.newMBeanServer();
		try (CassMsgDropJobTest.Jmx jmx = new CassMsgDropJobTest.Jmx(mbs)) {
			pool(mbs, "ReadStage", 100, 1);
			CassThrdPoolTest test = new CassThrdPoolTest(jmx.args());
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			pool(mbs, "MutationStage", 50, 2);
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			assertEquals("[-5.0, 2.0, 0.0, -5.0, 0.0]", String.valueOf(test.descMeasures.get("request:MutationStage")),
					test.descMeasures.toString());
		}
	}
}
