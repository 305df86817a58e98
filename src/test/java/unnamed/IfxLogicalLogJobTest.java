package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IfxLogicalLogTest against the stand-in Informix of IfxBufferJobTest: a run, a run that gets no
 * connection, and a run after it.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IfxLogicalLogJobTest {

	@Test
	void aRunWithoutConnectionLeavesNoZeroBaselineForTheRates(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		IfxBufferJobTest.Ifx ifx = new IfxBufferJobTest.Ifx();
		ifx.answer = sql -> sql.contains("is_current") ? new Object[][] {{}, {100, 40}}
				: sql.contains("syslogs") ? new Object[][] {{}, {1000, 250}}
				: new Object[][] {{}, {"llgrecs", 100000}, {"llgpagewrites", 6000}, {"llgwrites", 3000}};
		DriverManager.registerDriver(ifx);
		try {
			IfxLogicalLogTest test = new IfxLogicalLogTest(IfxBufferJobTest.args());
			test.timeSinceLastTest = 60;
			JbJPAJobTest.poll(test);
			ifx.down = true;
			JbJPAJobTest.poll(test);
			ifx.down = false;
			JbJPAJobTest.poll(test);
			// total size, used, free %, current size, used, free %, then records, page writes and
			// writes per second, which have no baseline after the run without connection
			assertEquals(Arrays.asList(1000.0, 250.0, 75.0, 100.0, 40.0, 60.0, -1.0, -1.0, -1.0), test.measures);
		} finally {
			DriverManager.deregisterDriver(ifx);
		}
	}
}
