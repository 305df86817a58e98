package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The tester settings come from the agent's eg_tests.ini; missing or unreadable settings give the
 * agent's defaults, and a changed file is read again.
 */
public class EgTesterInfoTest {

	private static void write(File file, String text) throws Exception {
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}

	@Test
	void readsSettingsOfTheAgentTestsFile() throws Exception {
		File installDir = Files.createTempDirectory("egtesterinfo").toFile();
		File configDir = new File(installDir, "agent/config");
		configDir.mkdirs();
		File ini = new File(configDir, "eg_tests.ini");
		write(ini, "[AGENT_SETTINGS]\n"
				+ "DDSeparator1=##\n"
				+ "MaxBurst=75\n"
				+ "TestThreads=many\n"
				+ "CacheResult=yes\n"
				+ "JavaSshPortForVm=22, 2222\n"
				+ "[MANAGER_SETTINGS]\n"
				+ "ManagerVersion=6.1.2\n"
				+ "[SMART_TESTS]\n"
				+ "JmxCountersTest=EgJmxTest\n");
		com.eg.EgInstallInfo.setInstallDir(installDir.getAbsolutePath());

		EgTesterInfo info = new EgTesterInfo("agent");
		assertEquals("##", info.getDDSeparator1());
		assertEquals("~#~", info.getDDSeparator2());
		assertEquals(75L, info.getMaxBurst());
		assertEquals(1, info.getTestThreads());
		assertEquals(true, info.isCacheResultEnabled());
		assertArrayEquals(new int[] {22, 2222}, info.getJavaSshPortForVm());
		assertEquals(6.1, info.getManagerVersion(), 0.0001);
		assertEquals("EgJmxTest", info.getSmartTest("JmxCountersTest"));
		assertNull(info.getSmartTest("PingTest"));
		assertNull(info.getValueFor("AGENT_SETTINGS", "NoSuchSetting"));

		write(ini, "[AGENT_SETTINGS]\nDDSeparator1=~!~\nMaxBurst=150\n");
		ini.setLastModified(ini.lastModified() + 2000);
		EgTesterInfo again = new EgTesterInfo("agent");
		assertEquals("~!~", again.getDDSeparator1());
		assertEquals(150L, again.getMaxBurst());
		assertEquals(5.6, again.getManagerVersion(), 0.0001);
	}
}
