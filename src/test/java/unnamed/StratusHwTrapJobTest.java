package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * StratusHwTrapTest reading a Stratus state trap that the agent's trap log received between two
 * runs, with one device class known from eg_stratus.ini.
 */
public class StratusHwTrapJobTest {

	@Test
	void aTrapSetsItsStateForTheDevice(@TempDir Path dir) throws Exception {
		Path install = dir.resolve("i");
		com.eg.EgInstallInfo.setInstallDir(install.toString());
		// the test names the file with Windows separators
		Files.writeString(dir.resolve("i\\agent\\config\\eg_stratus.ini"), "[DEVICE_CLASS]\ndevices=cpu\n");
		Path log = Files.createDirectories(install.resolve("agent/logs")).resolve("eg_snmptrap.log");
		StratusHwTrapTest test = new StratusHwTrapTest(new String[] {"-host", "127.0.0.1", "-port", "161",
				"-sourceaddress", "all", "-oidvalue", "all", "-showoid", "true", "-trapoids", "all"});
		test.egPrint = false;
		test.logFilePath = log.toString();
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		Files.writeString(log, "Sender~localhost [127.0.0.1]|Trap_OID~.1.3.6.1.4.1.458.105.0.1|Trap_sent_Time~2024-03-01-10-00-00"
				+ "|Variables~.1.3.6.1.4.1.458.105.3.2.0 \"cpu\"^.1.3.6.1.4.1.458.105.3.3.0 524308^.1.3.6.1.4.1.458.105.3.4.0 0\n");
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		// 524308 is online, the eleventh of the fifteen states
		assertEquals(Arrays.asList(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0),
				test.descMeasures.get("cpu"), test.descMeasures.toString());
	}
}
