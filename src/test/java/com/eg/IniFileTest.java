package com.eg;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * IniFile writes a settings file the way EgMainAgent writes eg_setup.ini, and reads and edits a
 * hand-written one, keeping its comments and line ends.
 */
public class IniFileTest {

	@TempDir
	File dir;

	@Test
	public void writesASettingsFileAndReadsItBack() {
		String name = new File(dir, "agent/config/eg_setup.ini").getPath();
		IniFile setup = new IniFile(name, true);
		assertTrue(new File(name).isFile());
		setup.setValue("10.1.1.1:7077", "manager", "10.1.1.1");
		setup.setValue("10.1.1.1:7077", "port", "7077");
		setup.setValue("10.1.1.1:7077", "ssl", "false");
		setup.setValue("NICKNAME", "Nick", "web1");
		setup.setValue("10.1.1.1:7077", "port", "7078");
		setup.saveFile();

		IniFile read = new IniFile(name);
		assertArrayEquals(new String[] { "10.1.1.1:7077", "NICKNAME" }, read.getSubjects());
		assertArrayEquals(new String[] { "manager", "port", "ssl" }, read.getVariables("10.1.1.1:7077"));
		Vector values = read.getAllValues("10.1.1.1:7077");
		assertEquals("10.1.1.1", values.get(0));
		assertEquals("7078", values.get(1));
		assertEquals("web1", read.getValue("NICKNAME", "Nick"));
		assertNull(read.getValue("NICKNAME", "Other"));
		assertNull(read.getValue("NO_SUCH", "Nick"));
		assertEquals(0, read.getVariables("NO_SUCH").length);
	}

	@Test
	public void editsAHandWrittenFileKeepingItsComments() throws Exception {
		File f = new File(dir, "eg_tests.ini");
		String text = "; settings of the agent\r\n[AGENT_SETTINGS]\r\nDiscTimeout = 30 \r\nUser Locale=DEU\r\n\r\n"
				+ "[EVENTLOG_IGNORE_SOURCE]\r\napplication:MsiInstaller=1033,1034\r\n# old entry\r\n";
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));

		IniFile ini = new IniFile(f.getPath());
		assertEquals("30", ini.getValue("AGENT_SETTINGS", "DiscTimeout"));
		assertEquals(" 30 ", ini.getAllValues("AGENT_SETTINGS", false).get(0));
		assertEquals("DEU", ini.getValue("agent_settings", "User locale"));
		assertArrayEquals(new String[] { "application:MsiInstaller=1033,1034", "# old entry" },
				ini.getLinesUnderSubject("EVENTLOG_IGNORE_SOURCE"));

		ini.setValue("AGENT_SETTINGS", "MaxPossibleSessions", "50");
		ini.deleteValue("AGENT_SETTINGS", "User Locale");
		ini.deleteSubject("EVENTLOG_IGNORE_SOURCE");
		ini.saveFile(true);

		String saved = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		assertEquals("; settings of the agent\r\n[AGENT_SETTINGS]\r\nDiscTimeout = 30 \r\nMaxPossibleSessions=50\r\n\r\n", saved);
		assertEquals("50", new IniFile(f.getPath()).getValue("AGENT_SETTINGS", "MaxPossibleSessions"));
	}
}
