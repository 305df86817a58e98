package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import manager.ManagerStandIn;

/**
 * GenericTester makes its test from the agent's argument line when the last argument's value
 * begins with a dash, as a negative number does.
 */
public class GenericTesterJobTest {

	@Test
	void aNegativeLastValueStillMakesTheTest(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		File managerDir = Files.createDirectories(dir.resolve("manager")).toFile();
		ManagerStandIn manager = new ManagerStandIn(managerDir);
		String port = String.valueOf(manager.start(0));
		GenericTester tester = null;
		try {
			EgMainAgent agent = TesterUploadTest.agentPastLicence(port);
			String[] args = {"-host 127.0.0.1 -port 1352 -rptName 127.0.0.1 -egMeasHost 127.0.0.1 -offset -3"};
			tester = new GenericTester(new ThreadGroup("testers"), "NrpcTest", agent, "127.0.0.1", port, Long.valueOf(0));
			tester.startTester(args, Integer.valueOf(60000));

			assertEquals("-3", ((GenericTest) tester.tests[0]).getValueForParam("offset"));
		} finally {
			if (tester != null) {
				tester.stop();
			}
			EgMainAgent.me = null;
			manager.stop();
		}
	}
}
