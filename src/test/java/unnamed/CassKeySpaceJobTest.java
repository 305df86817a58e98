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
 * CassKeySpaceTest over JMX against a local stand-in for Cassandra's table metrics beans of one
 * table (CassMsgDropJobTest.Jmx); latency totals are in microseconds.
 */
public class CassKeySpaceJobTest {

	@Test
	void theSecondPollReportsRatesAndAverageLatencies(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MBeanServer mbs = MBeanServerFactory.newMBeanServer();
		String table = "type=Table,keyspace=ks1,scope=users,name=";
		CassMsgDropJobTest.register(mbs, table + "LiveSSTableCount", new CassMsgDropJobTest.Bean("Value", 3));
		CassMsgDropJobTest.register(mbs, table + "MemtableColumnsCount", new CassMsgDropJobTest.Bean("Value", 42L));
		CassMsgDropJobTest.Bean switches = CassMsgDropJobTest.register(mbs, table + "MemtableSwitchCount",
				new CassMsgDropJobTest.Bean("Count", 10L));
		CassMsgDropJobTest.Bean reads = CassMsgDropJobTest.register(mbs, table + "ReadLatency",
				new CassMsgDropJobTest.Bean("Count", 100L, "99thPercentile", 0.0));
		CassMsgDropJobTest.Bean readTime = CassMsgDropJobTest.register(mbs, table + "ReadTotalLatency",
				new CassMsgDropJobTest.Bean("Count", 50000L));
		CassMsgDropJobTest.Bean writes = CassMsgDropJobTest.register(mbs, table + "WriteLatency",
				new CassMsgDropJobTest.Bean("Count", 10L, "99thPercentile", 0.0));
		CassMsgDropJobTest.Bean writeTime = CassMsgDropJobTest.register(mbs, table + "WriteTotalLatency",
				new CassMsgDropJobTest.Bean("Count", 1000L));
		try (CassMsgDropJobTest.Jmx jmx = new CassMsgDropJobTest.Jmx(mbs)) {
			CassKeySpaceTest test = new CassKeySpaceTest(jmx.args());
			test.egPrint = false;
			test.descMeasures = new Hashtable();
			test.computeMeasures(new Hashtable());
			switches.values.put("Count", 70L);
			reads.values.put("Count", 300L);
			readTime.values.put("Count", 450000L);
			writes.values.put("Count", 110L);
			writeTime.values.put("Count", 101000L);
			test.timeSinceLastTest = 60;
			test.computeMeasures(new Hashtable());
			// eleven table values (3 SSTables, 42 memtable columns); then in 60 seconds 60 memtable
			// switches, 200 reads in 400 ms, 100 writes in 100 ms, no range reads (99th percentiles 0)
			assertEquals(Arrays.asList(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 3.0, 0.0, 0.0, 0.0, 42.0,
					1.0, 2.0, 0.0, 1.0, 0.0, 0.0, 0.0), test.descMeasures.get("ks1"), test.descMeasures.toString());
		}
	}
}
