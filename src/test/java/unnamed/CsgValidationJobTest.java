package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.egurkha.util.EgJNIUtil;

/**
 * CsgValidationTest over two polls a minute apart, its five Secure Gateway counters (failed ticket
 * validations, failed validations, successful ticket, cached and request validations) answered by
 * a counter reader that stands in for the Windows host.
 */
public class CsgValidationJobTest {

	static EgJNIUtil counters(double... values) {
		return new EgJNIUtil() {
			@Override
			public double[] getCounterValue(String object, String[] names) {
				return values;
			}
		};
	}

	@Test
	void theFirstPollReportsNoRatesAndTheSecondTheRatesSinceIt(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		CsgValidationTest test = new CsgValidationTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"});
		test.egPrint = false;
		test.timeSinceLastTest = 60;
		test.egPerfUtil = counters(10, 20, 30, 40, 50);
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(-1.0, -1.0, -1.0, -1.0, -1.0), test.measures);

		test.egPerfUtil = counters(40, 20, 90, 40, 110);
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(0.5, 0.0, 1.0, 0.0, 1.0), test.measures);
	}
}
