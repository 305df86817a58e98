package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent's self-test EgTestOverviewTest over two runs, for a tester that is at work (not
 * asleep) through both: its tester (EgHelperContext) holds a sleep start of 0 while it works and
 * has slept 0 ms.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class TestOverviewJobTest {

	@Test
	void aTesterAtWorkIsNotReportedAsleep(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String name = "OverviewProbeTest";
		try {
			TesterUploadTest.agentPastLicence("0");
			EgTestOverviewTest overview = new EgTestOverviewTest(new String[] {"-host", "127.0.0.1", "-egMeasHost", "127.0.0.1", "-mCount", "9"});
			ArrayList info = new ArrayList();
			info.add(Double.valueOf(1));
			info.add(Long.valueOf(1));
			info.add(Double.valueOf(1));
			info.add(Double.valueOf(1));
			info.add(Double.valueOf(0));
			info.add(new ArrayList());
			info.add("-");
			EgMainAgent.ht_AgentSelfTestInfo.put(name, info);
			EgMainAgent.ht_TotalSleepTimeHash.put(name, Long.valueOf(0));
			EgMainAgent.ht_SleepStartTimeHash.put(name, Long.valueOf(0));

			for (int run = 1; run <= 2; run++) {
				Thread.sleep(1500);
				overview.executeTest();
				EgResultSet row = (EgResultSet)overview.results.get("NULL|+" + name);
				assertNotNull(row, overview.results.keySet().toString());
				// slept 0% of the time since the last run
				assertEquals(100, Double.parseDouble(row.values[5]), 1, "run " + run + ": " + String.join(" ", row.values));
			}
		} finally {
			EgMainAgent.ht_AgentSelfTestInfo.remove(name);
			EgMainAgent.ht_TotalSleepTimeHash.remove(name);
			EgMainAgent.ht_SleepStartTimeHash.remove(name);
			EgMainAgent.is_eGAgentMonitoringEnabled = false;
			EgMainAgent.me = null;
		}
	}
}
