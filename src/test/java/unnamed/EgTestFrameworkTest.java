package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The framework rules the tests stand on: a test is built from -name value arguments, its
 * measures become result rows under "site|+info", and a measure that could not be had is -5.
 */
public class EgTestFrameworkTest {

	/**
	 * An install folder whose eg_staticdata.ini gives no static data for the probe test, as the
	 * agent's configuration does.
	 */
	@BeforeEach
	void installFolder() throws Exception {
		File installDir = Files.createTempDirectory("egtest").toFile();
		File config = new File(installDir, "agent/config");
		config.mkdirs();
		PrintWriter out = new PrintWriter(new FileWriter(new File(config, "eg_staticdata.ini")));
		out.println("[STATIC_DATA]");
		out.println("EgFrameworkProbeTest-web1=false");
		out.println("EgFrameworkProbeTest-127.0.0.1=false");
		out.close();
		com.eg.EgInstallInfo.setInstallDir(installDir.getAbsolutePath());
	}

	private static ArrayList values(double... v) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < v.length; i++) {
			list.add(new Double(v[i]));
		}
		return list;
	}

	private static double value(EgTest test, String index, int pos) {
		EgResultSet rs = (EgResultSet)test.results.get(index);
		assertNotNull(rs, "no row " + index + " in " + test.results.keySet());
		return Double.parseDouble(rs.values[pos]);
	}

	@Test
	void testIsBuiltFromNameValueArguments() {
		String password = EgCrypt.encrypt("s3cret~EG~1700000000");
		GenericTest test = new GenericTest(new String[] {"-host", "127.0.0.1", "-port", "3306", "-user", "monitor",
				"-database", "sales", "db", "-agentless", "y", "-almode", "SSH", "-os", "Linux", "-aluser", "admin",
				"-alpassword", password, "-sshPort", "2222", "-rptName", "db1", "-mCount", "4",
				"-egMeasHost", "agent1", "-egMeasPeriod", "120"});

		assertEquals("127.0.0.1", test.targetHost);
		assertEquals("3306", test.portNo);
		assertEquals("db1", test.reportingName);
		assertEquals("agent1", test.measurementHost);
		assertEquals(120000L, test.measurePeriod);
		assertEquals(4, test.numOutputFields);
		assertTrue(test.meAgentless);
		assertTrue(test.isSSH);
		assertFalse(test.isRexec);
		assertEquals("Linux", test.alos);
		assertEquals("admin", test.aluser);
		assertEquals("s3cret", test.alpassword);
		assertEquals(2222, test.sshPort);
		assertEquals("monitor", test.getValueForParam("user"));
		assertEquals("sales db", test.getValueForParam("DATABASE"));
		assertEquals("GenericTest", test.entity);
	}

	@Test
	void measuresBecomeOneRowPaddedWithUnavailable() {
		EgFrameworkProbeTest test = new EgFrameworkProbeTest(new String[] {"-host", "127.0.0.1", "-port", "80", "-rptName", "web1", "-mCount", "3"});
		test.egPrint = false; // kept for a tester, as in the agent
		test.overall = values(12.5, 3);

		assertTrue(test.executeTest());

		String index = "NULL|+";
		assertEquals(1, test.results.size());
		assertEquals(12.5, value(test, index, 0), 0.0001);
		assertEquals(3, value(test, index, 1), 0.0001);
		assertEquals(-5, value(test, index, 2), 0.0001);
		assertTrue(test.isReporting);
		assertNotNull(test.testDateAndTime);
		assertTrue(test.nextExecutionTime > test.realStartTime);
	}

	@Test
	void descriptorMissingFromARunIsReportedUnavailable() {
		EgFrameworkProbeTest test = new EgFrameworkProbeTest(new String[] {"-host", "127.0.0.1", "-port", "NULL", "-mCount", "2"});
		test.egPrint = false; // kept for a tester, as in the agent
		test.perDescriptor.put("C:", values(40, 60));
		test.perDescriptor.put("D:", values(10, 90));
		test.executeTest();
		assertEquals(10, value(test, "NULL|+D:", 0), 0.0001);

		test.perDescriptor.remove("D:");
		test.executeTest();

		assertEquals(40, value(test, "NULL|+C:", 0), 0.0001);
		assertEquals(-5, value(test, "NULL|+D:", 0), 0.0001);
		assertEquals(-5, value(test, "NULL|+D:", 1), 0.0001);
	}

	@Test
	void negativeValueOfANonNegativeMeasureIsUnavailable() {
		EgTest test = new EgTest(new String[] {"-host", "127.0.0.1", "-mCount", "2"});
		test.allowNegativeValues = new boolean[] {false, true};
		test.initTest();
		test.addValueToResultSet("NULL|+", 0, -20.0);
		test.addValueToResultSet("NULL|+", 1, -20.0);
		test.updateAllResultSets();

		assertEquals(-5, value(test, "NULL|+", 0), 0.0001);
		assertEquals(-20, value(test, "NULL|+", 1), 0.0001);
	}

	@Test
	void detailedDiagnosisLinesGoToTheDataFile() throws Exception {
		File installDir = new File(com.eg.EgInstallInfo.getInstallDir());
		EgTest_DD dd = new EgTest_DD("DiskSpaceTest");
		dd.addLine("C:" + EgTest_DD.fieldSep + "it's full");
		assertTrue(dd.uploadResults("Percent_used", "Percent_used", "127.0.0.1", "srv1", "NULL", "NULL", "+C:", "agent1",
				"12/01/2024 10:00:00", "H"));
		assertFalse(dd.uploadResults("Percent_used", "Percent_used", "srv1", "NULL", "NULL", "+C:", "agent1",
				"12/01/2024 10:05:00", "H"));

		List lines = Files.readAllLines(new File(installDir, "agent/data/DiskSpaceTest_DD").toPath());
		assertEquals(1, lines.size());
		assertEquals("DiskSpaceTest\tDiskSpaceTest_DD\tsrv1\tNULL\tNULL\t+C:\tagent1\t12/01/2024 10:00:00\tPercent_used\tPercent_used\tH\t"
				+ "C:" + EgTest_DD.fieldSep + "it&acute;s full" + EgTest_DD.resultSep, lines.get(0));
	}

	@Test
	void measureDueForDetailedDiagnosisCallsItsDDMethod() throws Exception {
		File installDir = new File(com.eg.EgInstallInfo.getInstallDir());
		PrintWriter out = new PrintWriter(new FileWriter(new File(installDir, "agent/config/eg_thresholds.ini")));
		out.println("[EgFrameworkProbeTest]");
		out.println("Busy_threads=-1");
		out.println("Idle_threads=-1");
		out.close();
		EgFrameworkProbeTest test = new EgFrameworkProbeTest(new String[] {"-host", "127.0.0.1", "-rptName", "web1",
				"-mCount", "2", "-egMeasHost", "agent1", "-ddFreq", "1:1"});
		test.egPrint = false; // kept for a tester, as in the agent
		test.perDescriptor.put("pool1", values(7, 3));
		test.updateThresholds();
		boolean ddEnabled = EgMainAgent.ddEnabled;
		EgMainAgent.ddEnabled = true;
		try {
			test.executeTest();
		} finally {
			EgMainAgent.ddEnabled = ddEnabled;
		}

		List lines = Files.readAllLines(new File(installDir, "agent/data/EgFrameworkProbeTest_DD").toPath());
		assertEquals(1, lines.size());
		assertEquals("EgFrameworkProbeTest\tEgFrameworkProbeTest_DD\tweb1\tNULL\tNULL\t+pool1\tagent1\t" + test.testDateAndTime
				+ "\tBusy_threads\tBusy_threads\tN\tpool1" + EgTest_DD.fieldSep + ((EgResultSet)test.results.get("NULL|+pool1")).values[0]
				+ EgTest_DD.resultSep, lines.get(0));
	}
}
