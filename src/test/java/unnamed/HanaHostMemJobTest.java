package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * HanaHostMemTest against the stand-in SAP HANA of HanaDiskUsageJobTest: host hana1 with 8 GB of
 * physical memory and no swap configured.
 */
public class HanaHostMemJobTest {

	@Test
	void aHostWithoutSwapStillReportsItsMemory(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		HanaDiskUsageJobTest.Hana hana = HanaDiskUsageJobTest.Hana.of(sql -> sql.contains("m_host_resource_utilization")
				? new Object[][] {{}, {"hana1", 8192, 2048.5, 6143.5, 0, 0, 0}} : null);
		DriverManager.registerDriver(hana);
		try {
			HanaHostMemTest test = new HanaHostMemTest(new String[] {"-host", "127.0.0.1", "-port",
					String.valueOf(MySqlDbUsaTestTest.freePort()), "-rptName", "hana", "-user", "u", "-password", "p"});
			JbJPAJobTest.poll(test);
			// physical total, free, used; swap total, free, used (MB); free physical and free swap percent
			assertEquals(Arrays.asList(8192.0, 2048.5, 6143.5, 0.0, 0.0, 0.0, 25.01, -5.0), test.measures);
		} finally {
			DriverManager.deregisterDriver(hana);
		}
	}
}
