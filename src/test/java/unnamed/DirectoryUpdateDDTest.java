package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import manager.ManagerStandIn;

/**
 * DirectoryUpdateTest run by the agent's tester with detailed diagnosis on, as the agent's start
 * turns it on: the rows of DirectoryUpdateTest_DD name exactly the files older than the hours
 * given, with their modification times.
 */
public class DirectoryUpdateDDTest {

	@Test
	void detailedDiagnosisNamesTheOlderFiles(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path watched = Files.createDirectories(dir.resolve("watched"));
		Files.createDirectories(watched.resolve("sub.old"));
		Map<String, String> older = new TreeMap<>();
		for (String name : new String[] {"a.old", "b.old", "c.new", "d.new"}) {
			File file = Files.writeString(watched.resolve(name), name).toFile();
			if (name.endsWith(".old")) {
				file.setLastModified(System.currentTimeMillis() - 3 * 3600 * 1000L);
				older.put(file.toString(), new Date(file.lastModified()).toString());
			}
		}
		watched.resolve("sub.old").toFile().setLastModified(System.currentTimeMillis() - 3 * 3600 * 1000L);
		// The measure names the manager gave the agent; the detailed diagnosis is found by them.
		Files.createDirectories(dir.resolve("agent/config"));
		Files.writeString(dir.resolve("agent/config/eg_thresholds.ini"), "[DirectoryUpdateTest]\nNum_Of_Files=-1\n");

		ManagerStandIn manager = new ManagerStandIn(Files.createDirectories(dir.resolve("manager")).toFile());
		String port = String.valueOf(manager.start(0));
		boolean ddEnabled = EgMainAgent.ddEnabled;
		int normalFreq = EgMainAgent.normalFreq;
		int badFreq = EgMainAgent.badFreq;
		GenericTester tester = null;
		try {
			EgMainAgent agent = TesterUploadTest.agentPastLicence(port);
			// As the start sets them when the manager enables detailed diagnosis, with the
			// frequencies "1,1" of FREQUENCY_MAPPING in eg_tests.ini.
			EgMainAgent.ddEnabled = true;
			EgMainAgent.normalFreq = 1;
			EgMainAgent.badFreq = 1;
			String[] args = {"-host 127.0.0.1 -rptName 127.0.0.1 -egMeasHost 127.0.0.1 -Directory_List logs@" + watched + " -Hours_Older 1"};
			agent.argumentsForTest.put("DirectoryUpdateTest", args);
			agent.measurePeriodForTest.put("DirectoryUpdateTest", Integer.valueOf(60000));
			tester = new GenericTester(new ThreadGroup("testers"), "DirectoryUpdateTest", agent, "127.0.0.1", port, Long.valueOf(0));
			tester.startTester(args, Integer.valueOf(60000));

			File data = dir.resolve("agent/data/DirectoryUpdateTest_DD").toFile();
			long end = System.currentTimeMillis() + 60000;
			while (System.currentTimeMillis() < end && !data.exists()) {
				Thread.sleep(250);
			}
			Thread.sleep(500);
			List<String> lines = Files.readAllLines(data.toPath());
			Map<String, String> named = new TreeMap<>();
			for (String line : lines) {
				// test, its _DD, reporting name, port, site, row, measure host, time, method, measure, state, line
				String[] f = line.split("\t");
				assertEquals("+logs", f[5], line);
				assertEquals("Num_Of_Files", f[9], line);
				String[] fields = f[11].replace(EgTest_DD.resultSep, "").split(EgTest_DD.fieldSep);
				named.put(fields[0], fields[1]);
			}
			assertEquals(older, named, String.join("\n", lines));
		} finally {
			if (tester != null) {
				tester.stop();
			}
			EgMainAgent.ddEnabled = ddEnabled;
			EgMainAgent.normalFreq = normalFreq;
			EgMainAgent.badFreq = badFreq;
			EgMainAgent.me = null;
			manager.stop();
		}
	}
}
