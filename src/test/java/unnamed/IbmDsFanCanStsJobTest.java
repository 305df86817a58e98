package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IbmDsFanCanStsTest on the enclosure section of a storage subsystem profile that
 * IbmDiskStorageHelper has just collected for the report: two enclosures, the second with an
 * audible alarm line before its canister; and the job run from its main on this (Linux) machine,
 * with an SMcli of the test's own on PATH that prints such a profile.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IbmDsFanCanStsJobTest {

	@Test
	void anEnclosureLineWithoutComponentHeadingKeepsTheLaterCanisters(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable profile = new Hashtable();
		profile.put("ENCL", new ArrayList(Arrays.asList(
				"CONTROLLER ENCLOSURE 85 OVERALL COMPONENT INFORMATION",
				"POWER-FAN CANISTER (LEFT) STATUS: OPTIMAL",
				"DRIVE ENCLOSURE 1 OVERALL COMPONENT INFORMATION",
				"DRIVE ENCLOSURE AUDIBLE ALARM: DISABLED",
				"POWER-FAN CANISTER (LEFT) STATUS: FAILED")));
		IbmDiskStorageHelper.final_measures.put("ds1", profile);
		IbmDiskStorageHelper.ht_lastTime.put("ds1", System.currentTimeMillis());
		try {
			IbmDsFanCanStsTest test = new IbmDsFanCanStsTest(new String[] {"-host", "127.0.0.1", "-port", "2463",
					"-rptName", "ds1", "-SMCliLocation", dir.toString()});
			Hashtable m = JbJPAJobTest.poll(test);
			assertEquals(Arrays.asList(1.0), m.get("ENCLOSURE  85/POWER-FAN CANISTER (LEFT) STATUS"), m.toString());
			assertEquals(Arrays.asList(4.0), m.get("ENCLOSURE  1/POWER-FAN CANISTER (LEFT) STATUS"), m.toString());
		} finally {
			IbmDiskStorageHelper.final_measures.remove("ds1");
			IbmDiskStorageHelper.ht_lastTime.remove("ds1");
		}
	}

	@Test
	void onLinuxTheHelperRunsSMcliAndTheJobReportsItsProfile(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("lib"));
		Map<String, String> env = ExcRepHealthJobTest.onPath(dir, "SMcli", "printf '%s\\n' 'ENCLOSURES------------------------------' "
				+ "'   Controller Enclosure 85 Overall Component Information' '      Power-fan canister (left) status: Optimal'\n");
		String out = HttpTestJobTest.runFromMain(dir, env, "unnamed.IbmDsFanCanStsTest", "-host", "127.0.0.1", "-port", "2463",
				"-rptName", "ds1", "-SMCliLocation", dir.toString());
		assertTrue(out.contains("DESCRIPTOR : ENCLOSURE  85/POWER-FAN CANISTER (LEFT) STATUS\nMEASURES   : [1.0]"), out);
	}
}
