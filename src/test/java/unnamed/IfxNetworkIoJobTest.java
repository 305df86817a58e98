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
 * IfxNetworkIoTest over two runs 10 s apart against the stand-in Informix of IfxBufferJobTest: a
 * session with no client name that read and wrote, and an idle one from client web1.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IfxNetworkIoJobTest {

	private static final long MB = 1048576L;

	@Test
	void aSessionWithNoClientNameIsReportedUnderADash(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		IfxBufferJobTest.Ifx ifx = new IfxBufferJobTest.Ifx();
		Object[] web = {"13", "web", 10, 10, 10 * MB, 10 * MB, "onsoctcp", "web1"};
		Object[][][] rows = {{{}, {"12", "app", 100, 50, 1 * MB, 0, "onsoctcp", null}, web}};
		ifx.answer = sql -> sql.contains("sysnetworkio") ? rows[0] : null;
		DriverManager.registerDriver(ifx);
		try {
			IfxNetworkIoTest test = new IfxNetworkIoTest(IfxBufferJobTest.args());
			JbJPAJobTest.poll(test);

			rows[0] = new Object[][] {{}, {"12", "app", 150, 70, 11 * MB, 10 * MB, "onsoctcp", null}, web};
			test.timeSinceLastTest = 10;
			Hashtable m = JbJPAJobTest.poll(test);
			// MB read, MB written, reads, writes: each per second
			assertEquals(Arrays.asList(1.0, 1.0, 5.0, 2.0), m.get("-"), m.toString());
			assertEquals(Arrays.asList(0.0, 0.0, 0.0, 0.0), m.get("web1"), m.toString());
		} finally {
			DriverManager.deregisterDriver(ifx);
		}
	}
}
