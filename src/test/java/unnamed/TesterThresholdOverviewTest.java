package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import manager.ManagerStandIn;

/**
 * The agent's tester of SysMemoryTest (EgHelperContext), run every second past the licence check
 * as in TesterUploadTest: the state of the value against the limits the agent holds, and the
 * agent's self-monitoring of the runs.
 */
public class TesterThresholdOverviewTest {

	private static EgTester startSysMemoryTester(EgMainAgent agent, String port) {
		String[] args = {"-host 127.0.0.1 -rptName 127.0.0.1 -egMeasHost 127.0.0.1 -egMeasPeriod 1"};
		agent.argumentsForTest.put("SysMemoryTest", args);
		agent.measurePeriodForTest.put("SysMemoryTest", Integer.valueOf(1000));
		EgHelperContext tester = new EgHelperContext(new ThreadGroup("testers"), "SysMemoryTest", agent, "127.0.0.1", port, Long.valueOf(0));
		tester.startTester(args, Integer.valueOf(1000));
		return tester;
	}

	/** The first line the manager received for SysMemoryTest with the given state, split at tabs. */
	private static String[] awaitUpload(File managerDir, String state) throws Exception {
		File received = new File(managerDir, "received.log");
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			if (received.exists()) {
				for (String line : Files.readAllLines(received.toPath())) {
					if (line.startsWith("upload\tSysMemoryTest\t") && line.endsWith("\t" + state)) {
						return line.split("\t");
					}
				}
			}
			Thread.sleep(250);
		}
		return null;
	}

	@Test
	void valueAboveItsLimitIsUploadedWithItsState(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		File managerDir = Files.createDirectories(dir.resolve("manager")).toFile();
		ManagerStandIn manager = new ManagerStandIn(managerDir);
		String port = String.valueOf(manager.start(0));
		EgTester tester = null;
		EgMgrUpload upload = null;
		try {
			double memory = -5;
			for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
				if (line.startsWith("MemTotal:")) {
					memory = Double.parseDouble(line.split("\\s+")[1]) / 1024;
				}
			}
			// The manager's thresholds: an upper limit of 1 MB for the memory
			Files.createDirectories(dir.resolve("agent/config"));
			Files.writeString(dir.resolve("agent/config/eg_thresholds.ini"), "[SysMemoryTest]\nTotal_memory=-1:1\n");
			EgMainAgent agent = TesterUploadTest.agentPastLicence(port);
			tester = startSysMemoryTester(agent, port);
			upload = new EgMgrUpload(agent);

			String[] high = awaitUpload(managerDir, "H");
			assertNotNull(high, "no value uploaded above its limit with state H");
			assertEquals(memory, Double.parseDouble(high[9]), 0.001);
			// The Thresholder fetches a limit above the memory; the tester reads it for the next run.
			Files.createDirectories(dir.resolve("agent/threshold"));
			Files.writeString(dir.resolve("agent/threshold/SysMemoryTest"), "Total_memory=-1:" + (2 * memory) + "\n");
			assertNotNull(awaitUpload(managerDir, "G"), "no value uploaded below its limit with state G");
		} finally {
			if (tester != null) {
				tester.stop();
			}
			if (upload != null) {
				upload.stop();
			}
			EgMainAgent.me = null;
			manager.stop();
		}
	}

	@Test
	void overviewGivesTheRowOfATestThatRan(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		EgTester tester = null;
		try {
			EgMainAgent agent = TesterUploadTest.agentPastLicence("0");
			EgMainAgent.ht_AgentSelfTestInfo.clear();
			EgTestOverviewTest overview = new EgTestOverviewTest(new String[] {"-host", "127.0.0.1", "-egMeasHost", "127.0.0.1", "-mCount", "9"});
			EgAgentOverviewTest agentOverview = new EgAgentOverviewTest(new String[] {"-host", "127.0.0.1", "-egMeasHost", "127.0.0.1", "-mCount", "5"});
			agentOverview.executeTest();
			tester = startSysMemoryTester(agent, "0");
			long end = System.currentTimeMillis() + 60000;
			ArrayList info = null;
			while (System.currentTimeMillis() < end && (info == null || ((Long)info.get(1)).longValue() < 2)) {
				Thread.sleep(250);
				info = (ArrayList)EgMainAgent.ht_AgentSelfTestInfo.get("SysMemoryTest");
			}
			tester.stop();
			assertNotNull(info, "no run recorded");

			overview.executeTest();
			EgResultSet row = (EgResultSet)overview.results.get("NULL|+SysMemoryTest");
			assertNotNull(row, overview.results.keySet().toString());
			assertEquals((double)((Long)info.get(1)).longValue(), Double.parseDouble(row.values[0]), 0.0);
			assertTrue(Double.parseDouble(row.values[0]) >= 2, row.values[0]);
			assertTrue(Double.parseDouble(row.values[2]) >= Double.parseDouble(row.values[1]) && Double.parseDouble(row.values[1]) >= 0, String.join(" ", row.values));
			agentOverview.executeTest();
			assertEquals("1", ((EgResultSet)agentOverview.results.values().iterator().next()).values[0]);
		} finally {
			if (tester != null) {
				tester.stop();
			}
			EgMainAgent.is_eGAgentMonitoringEnabled = false;
			EgMainAgent.ht_AgentSelfTestInfo.clear();
			EgMainAgent.me = null;
		}
	}
}
