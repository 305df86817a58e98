package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import unnamed.MySqlDbUsaTestTest;

/**
 * EgCreateTrigger run from its main against a MariaDB of its own, with a .sql file of two queries
 * that each give one trigger and an eg_thresholds.ini naming one of the two tests: that test's
 * trigger is created, with the test's name spelt as the thresholds file spells it, the other is
 * skipped, and Creation=0 is recorded in the manager's eg_setup.ini.
 */
@ExtendWith(unnamed.SecurityLogJobTest.KeepsInstallDir.class)
public class EgCreateTriggerTest {

	@Test
	void mainCreatesTheTriggerOfTheNamedTestAndRecordsSuccess(@TempDir Path dir) throws Exception {
		int port = MySqlDbUsaTestTest.freePort();
		Process server = MySqlDbUsaTestTest.startMariaDb(dir, port);
		PrintStream out = System.out;
		PrintStream err = System.err;
		try {
			String url = "jdbc:mysql://127.0.0.1:" + port + "/eg";
			Connection conn = MySqlDbUsaTestTest.connectAsRoot("jdbc:mysql://127.0.0.1:" + port + "/");
			try (Statement st = conn.createStatement()) {
				st.execute("CREATE DATABASE eg");
				st.execute("CREATE TABLE eg.eg_data (test VARCHAR(64))");
			}
			Files.createDirectories(dir.resolve("manager/logs"));
			Path config = Files.createDirectories(dir.resolve("manager/config"));
			Files.writeString(config.resolve("eg_db.ini"), "[DB_PROPERTIES]\nsql.driver=com.mysql.cj.jdbc.Driver\nsql.url=" + url + "\n");
			Files.writeString(config.resolve("eg_thresholds.ini"), "[DEFAULT_THRESHOLDS]\nSysMemoryTest=\n");
			Path sql = Files.createDirectories(dir.resolve("sql"));
			Files.writeString(sql.resolve("triggers.sql"),
					"SELECT 'CREATE TRIGGER eg_trig_mem AFTER INSERT ON eg_data FOR EACH ROW SET @eg_test = ''sysmemorytest'' -- eg, sysmemorytest:'\n"
					+ "AS EG_TRIG_LIST #\n"
					+ "SELECT 'CREATE TRIGGER eg_trig_disk AFTER INSERT ON eg_data FOR EACH ROW SET @eg_test = ''diskspacetest'' -- eg, diskspacetest:'\n"
					+ "AS EG_TRIG_LIST #\n");
			EgInstallInfo.setInstallDir(dir.toString());
			// the paths follow the install folder from the next EgConfigInfo made, as in a JVM started for the tool
			new EgConfigInfo("manager");

			EgCreateTrigger.main(new String[] {"-host", "127.0.0.1", "-port", String.valueOf(port), "-sid", "eg", "-user", "root",
					"-password", "none", "-dir", sql.toString(), "-ntlmv2", "false"});
			System.setOut(out);
			System.setErr(err);

			String log = Files.readString(dir.resolve("manager/logs/error_log"));
			assertEquals("0", new IniFile(config.resolve("eg_setup.ini").toString()).getValue("TRIGGER CREATE", "Creation"), log);
			ArrayList triggers = new ArrayList();
			PreparedStatement ps = conn.prepareStatement("SELECT TRIGGER_NAME, ACTION_STATEMENT FROM information_schema.TRIGGERS WHERE TRIGGER_SCHEMA = ?");
			ps.setString(1, "eg");
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				triggers.add(rs.getString(1) + ": " + rs.getString(2));
			}
			conn.close();
			assertEquals("[eg_trig_mem: SET @eg_test = 'SysMemoryTest' -- eg, sysmemorytest:]", triggers.toString(), log);
		} finally {
			System.setOut(out);
			System.setErr(err);
			server.destroy();
			server.waitFor();
		}
	}
}
