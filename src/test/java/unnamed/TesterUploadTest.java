package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objenesis.ObjenesisStd;

import manager.ManagerStandIn;

/**
 * A tester runs a test and the uploader sends its measures to the manager stand-in. The agent's
 * start stops at the refused licence, so the test stands in for what the start sets up after the
 * check: an agent object, made without its constructor, holding the test's arguments and period.
 */
public class TesterUploadTest {

	/** The agent as its start sets it up after the licence check, for a manager on 127.0.0.1:port. */
	static EgMainAgent agentPastLicence(String port) {
		EgMainAgent agent = new ObjenesisStd().newInstance(EgMainAgent.class);
		EgMainAgent.me = agent;
		EgMainAgent.mgrIp = "127.0.0.1";
		EgMainAgent.port = port;
		EgMainAgent.maxSleep = 15 * EgConfigInfo.msecPerMin;
		agent.configInfo = new com.eg.EgConfigInfo("agent");
		agent.idDigestStr = "digest";
		agent.argumentsForTest = new Hashtable();
		agent.measurePeriodForTest = new Hashtable();
		agent.lastUpdateForTest = new Hashtable();
		agent.runningThread = new ArrayList();
		agent.deleteThread = new ArrayList();
		return agent;
	}

	@Test
	void testerRunsItsTestAndUploadsTheMeasures(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		File managerDir = Files.createDirectories(dir.resolve("manager")).toFile();
		ManagerStandIn manager = new ManagerStandIn(managerDir);
		String port = String.valueOf(manager.start(0));
		GenericTester tester = null;
		EgMgrUpload upload = null;
		try {
			EgMainAgent agent = agentPastLicence(port);
			String[] args = {"-host 127.0.0.1 -port 1352 -httpport 1352 -username monitor -password secret -rptName 127.0.0.1 -egMeasHost 127.0.0.1"};
			agent.argumentsForTest.put("NrpcTest", args);
			agent.measurePeriodForTest.put("NrpcTest", Integer.valueOf(60000));

			tester = new GenericTester(new ThreadGroup("testers"), "NrpcTest", agent, "127.0.0.1", port, Long.valueOf(0));
			tester.startTester(args, Integer.valueOf(60000));
			upload = new EgMgrUpload(agent);

			File received = new File(managerDir, "received.log");
			File data = dir.resolve("agent/data/NrpcTest").toFile();
			long end = System.currentTimeMillis() + 60000;
			String log = "";
			while (System.currentTimeMillis() < end && !(log.contains("upload\tNrpcTest\t") && !data.exists())) {
				Thread.sleep(250);
				log = received.exists() ? Files.readString(received.toPath()) : "";
			}
			assertTrue(log.contains("EgUDServlet"), log);
			assertTrue(log.matches("(?s).*\nupload\tNrpcTest\tNrpcTest\t127\\.0\\.0\\.1\t1352\t[^\n]*\t0\t\\w+\t-1\t\\w+\n.*"), log);
			assertFalse(data.exists(), "the lines sent stay in the data file");
		} finally {
			// The agent's threads run until it ends; this run ends with the test.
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
}
