package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XenDeskGrpTest_cf for two farms in one agent: the configuration script runs for each farm on its
 * own schedule (on this machine it gives no output).
 */
public class XenDeskGrpJobTest {

	static XenDeskGrpTest_cf test(String farm) {
		XenDeskGrpTest_cf test = new XenDeskGrpTest_cf(new String[] {"-host", "127.0.0.1", "-port", "80", "-rptName", farm});
		test.egPrint = false;
		return test;
	}

	@Test
	void aSecondFarmStillRunsAfterTheFirstRefreshed(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		XenDeskGrpTest_cf first = test("deskgrp-farm-a");
		XenDeskGrpTest_cf second = test("deskgrp-farm-b");
		first.computeMeasures(new Hashtable());
		assertDoesNotThrow(() -> second.computeMeasures(new Hashtable()));
	}
}
