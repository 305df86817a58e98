package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent's tester of an internal test (EgHelperContext) running SysMemoryTest every second past
 * the licence check, as in TesterThresholdOverviewTest, from the argument line the manager gives.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class HelperContextJobTest {

	/** Starts the tester with the argument line and returns how many runs it made within 20 s (at most 2). */
	private static long runsOf(String arguments) throws Exception {
		EgTester tester = null;
		try {
			EgMainAgent agent = TesterUploadTest.agentPastLicence("0");
			EgMainAgent.is_eGAgentMonitoringEnabled = true;
			EgMainAgent.ht_AgentSelfTestInfo.remove("SysMemoryTest");
			String[] args = {arguments};
			agent.argumentsForTest.put("SysMemoryTest", args);
			agent.measurePeriodForTest.put("SysMemoryTest", Integer.valueOf(1000));
			tester = new EgHelperContext(new ThreadGroup("testers"), "SysMemoryTest", agent, "127.0.0.1", "0", Long.valueOf(0));
			((EgHelperContext)tester).startTester(args, Integer.valueOf(1000));
			long runs = 0;
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end && runs < 2) {
				Thread.sleep(250);
				ArrayList info = (ArrayList)EgMainAgent.ht_AgentSelfTestInfo.get("SysMemoryTest");
				runs = (info == null) ? 0 : ((Long)info.get(1)).longValue();
			}
			return runs;
		} finally {
			if (tester != null) {
				tester.stop();
			}
			EgMainAgent.is_eGAgentMonitoringEnabled = false;
			EgMainAgent.ht_AgentSelfTestInfo.remove("SysMemoryTest");
			EgMainAgent.me = null;
		}
	}

	@Test
	void anEmptyValueBeforeTheLastArgumentStillRunsTheTest(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		long runs = runsOf("-host 127.0.0.1 -rptName 127.0.0.1 -egMeasHost 127.0.0.1 -egMeasPeriod 1 -domain  -ddfreq 1:1");
		assertTrue(runs >= 2, "runs: " + runs);
	}

	@Test
	void aTestWithoutMeasurementHostRunsAgain(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		long runs = runsOf("-host 127.0.0.1 -rptName 127.0.0.1 -egMeasPeriod 1");
		assertTrue(runs >= 2, "runs: " + runs);
	}
}
