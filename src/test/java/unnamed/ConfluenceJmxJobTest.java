package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.util.Hashtable;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Confluence tests over JMX against this JVM, served on a free 127.0.0.1 port, with
 * Confluence's RequestMetrics and SystemInformation MBeans registered in it.
 */
public class ConfluenceJmxJobTest {

	public interface RequestMetricsMBean {
		int getCurrentNumberOfRequestsBeingServed();
		int getErrorCount();
		int getRequestsServed();
		int getAverageExecutionTimeForLastTenRequests();
	}

	public static class RequestMetrics implements RequestMetricsMBean {
		public int getCurrentNumberOfRequestsBeingServed() { return 2; }
		public int getErrorCount() { return 0; }
		public int getRequestsServed() { return 40; }
		public int getAverageExecutionTimeForLastTenRequests() { return 15; }
	}

	/** A SystemInformation MBean without StartTime. */
	public interface SystemInformationMBean {
		String getConfluenceVersion();
		String getDatabaseName();
		String getDatabaseExampleLatency();
	}

	public static class SystemInformation implements SystemInformationMBean {
		public String getConfluenceVersion() { return "7.19.0"; }
		public String getDatabaseName() { return "PostgreSQL"; }
		public String getDatabaseExampleLatency() { return "3"; }
	}

	/** Runs the test once against the MBeans and returns its measures. */
	private static String run(Path dir, String testName) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		EgMainAgent.me = null;
		MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
		ObjectName requests = new ObjectName("Confluence:name=RequestMetrics");
		ObjectName system = new ObjectName("Confluence:name=SystemInformation");
		beans.registerMBean(new RequestMetrics(), requests);
		beans.registerMBean(new SystemInformation(), system);
		try (CassMsgDropJobTest.Jmx jmx = new CassMsgDropJobTest.Jmx(beans)) {
			String[] args = {"-host", "127.0.0.1", "-port", String.valueOf(jmx.port), "-Jmx_Remote_Port", String.valueOf(jmx.port)};
			EgTest test = testName.equals("ConfluRStatsTest") ? new ConfluRStatsTest(args) : new ConfluSystemInfo_cf(args);
			test.egPrint = false;
			test.computeMeasures(new Hashtable());
			return String.valueOf(((GenericTest)test).measures);
		} finally {
			beans.unregisterMBean(requests);
			beans.unregisterMBean(system);
		}
	}

	@Test
	void requestsServedWithoutErrorsGiveNoErrorPercent(@TempDir Path dir) throws Exception {
		// current requests, errors, requests served, average time, error percent, latency
		assertEquals("[2.0, 0.0, 40.0, 15.0, 0.0, 3.0]", run(dir, "ConfluRStatsTest"));
	}

	@Test
	void aMissingStartTimeIsReportedAsADash(@TempDir Path dir) throws Exception {
		assertEquals("[-, -, 7.19.0, -, -, -, -, PostgreSQL, -, -, -]", run(dir, "ConfluSystemInfo_cf"));
	}
}
