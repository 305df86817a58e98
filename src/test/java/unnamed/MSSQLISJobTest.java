package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.egurkha.util.EgJNIUtil;

/**
 * The Integration Services service test polled with its counters read as the Windows host gives
 * them: only for the performance object of the installed version.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MSSQLISJobTest {

	@Test
	void withoutAVersionSetTheDefaultVersionsCountersAreRead(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		MSSQLISServiceTest test = new MSSQLISServiceTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-SSIS_Version", "none"});
		test.egPrint = false;
		test.egPerfUtil = new EgJNIUtil() {
			@Override
			public double[] getCounterValue(String object, String[] counters) {
				return object.equals("SQLServer:SSIS Service 11.0") ? new double[] {2} : null;
			}
		};
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(2.0), test.measures);
	}
}
