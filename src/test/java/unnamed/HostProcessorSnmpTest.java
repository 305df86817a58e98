package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import manager.ManagerStandIn;

/**
 * HostProcessorTest run by the agent's tester against a local snmpd that serves a known
 * hrProcessorLoad row: the measure the tester writes for that processor is the served value.
 */
public class HostProcessorSnmpTest {

	@Test
	void testerReportsTheServedProcessorLoad(@TempDir Path dir) throws Exception {
		int snmpPort = freeUdpPort();
		// The processor's description is served too: some hosts serve an empty one.
		Process snmpd = snmpd(dir, snmpPort, "rocommunity hpcomm 127.0.0.1\n"
				+ "override .1.3.6.1.2.1.25.3.2.1.3.196608 octet_str cpu0\n"
				+ "override .1.3.6.1.2.1.25.3.3.1.2.196608 integer 20\n");

		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		ManagerStandIn manager = new ManagerStandIn(Files.createDirectories(dir.resolve("manager")).toFile());
		String port = String.valueOf(manager.start(0));
		GenericTester tester = null;
		try {
			EgMainAgent agent = TesterUploadTest.agentPastLicence(port);
			String[] args = {"-host 127.0.0.1 -port 161 -snmpport " + snmpPort + " -snmpcommunity hpcomm -snmpversion v2 -rptName 127.0.0.1 -egMeasHost 127.0.0.1"};
			agent.argumentsForTest.put("HostProcessorTest", args);
			agent.measurePeriodForTest.put("HostProcessorTest", Integer.valueOf(60000));
			tester = new GenericTester(new ThreadGroup("testers"), "HostProcessorTest", agent, "127.0.0.1", port, Long.valueOf(0));
			tester.startTester(args, Integer.valueOf(60000));

			File data = dir.resolve("agent/data/HostProcessorTest").toFile();
			String lines = "";
			long end = System.currentTimeMillis() + 60000;
			while (System.currentTimeMillis() < end && !lines.contains("\t+cpu0\t")) {
				Thread.sleep(250);
				lines = data.exists() ? Files.readString(data.toPath()) : "";
			}
			assertTrue(lines.matches("(?s).*\tHostProcessorTest\t127\\.0\\.0\\.1\t161\tNULL\t\\+cpu0\t127\\.0\\.0\\.1\t[^\t\n]*\t20\tN\n.*"), lines);
		} finally {
			if (tester != null) {
				tester.stop();
				// stop() ends the tester thread asynchronously; wait so it writes nothing into the folder being removed
				tester.join(10000);
			}
			EgMainAgent.me = null;
			manager.stop();
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
	/** A UDP port that was free a moment ago, for a server of the test's own. */
	static int freeUdpPort() throws Exception {
		try (DatagramSocket s = new DatagramSocket()) {
			return s.getLocalPort();
		}
	}

	/** Starts snmpd in the foreground on 127.0.0.1:snmpPort with the given configuration and waits until it serves. */
	static Process snmpd(Path dir, int snmpPort, String config) throws Exception {
		Path conf = dir.resolve("snmpd.conf");
		Files.writeString(conf, config);
		ProcessBuilder pb = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-Lo", "-C", "-c", conf.toString(),
				"udp:127.0.0.1:" + snmpPort);
		pb.environment().put("SNMP_PERSISTENT_DIR", dir.toString());
		pb.redirectErrorStream(true);
		pb.redirectOutput(dir.resolve("snmpd.out").toFile());
		Process snmpd = pb.start();
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end && !Files.readString(dir.resolve("snmpd.out")).contains("NET-SNMP version")) {
			Thread.sleep(100);
		}
		return snmpd;
	}
}
