package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IfxVPTest over two runs 60 s apart against the stand-in Informix of IfxBufferJobTest: the two
 * CPU VPs used 3 s of user and 1.5 s of system CPU in between.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IfxVPJobTest {

	@Test
	void cpuSecondsInTheIntervalAreAPercentageOfIt(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		IfxBufferJobTest.Ifx ifx = new IfxBufferJobTest.Ifx();
		Object[][][] rows = {{{}, {"cpu", 2, 100.0, 50.0}}};
		ifx.answer = sql -> sql.contains("sysvpprof") ? rows[0] : null;
		DriverManager.registerDriver(ifx);
		try {
			IfxVPTest test = new IfxVPTest(IfxBufferJobTest.args());
			JbJPAJobTest.poll(test);

			rows[0] = new Object[][] {{}, {"cpu", 2, 103.0, 51.5}};
			test.timeSinceLastTest = 60;
			Hashtable m = JbJPAJobTest.poll(test);
			// VPs, user CPU %, system CPU %
			assertEquals(Arrays.asList(2.0, 5.0, 2.5), m.get("cpu"), m.toString());
		} finally {
			DriverManager.deregisterDriver(ifx);
		}
	}
}
