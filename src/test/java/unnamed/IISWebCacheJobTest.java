package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.egurkha.util.EgJNIUtil;

/**
 * IISWebCacheTest over three polls of its "Web Service Cache" counters (memory in bytes, files,
 * metadata and URIs cached, then the cumulative file cache hits and misses): a first poll, 30
 * more hits and 10 more misses, then a hit counter that went back (reset).
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IISWebCacheJobTest {

	@Test
	void theHitRatioIsUnknownWithoutAChangeOfHitsAndMisses(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		double[][] read = {{2048, 1, 2, 3, 100, 50}};
		IISWebCacheTest test = new IISWebCacheTest(new String[] {"-host", "127.0.0.1", "-port", "80"});
		test.egPerfUtil = new EgJNIUtil() {
			@Override
			public double[] getCounterValue(String object, String[] counters) {
				return read[0].clone();
			}
		};
		JbJPAJobTest.poll(test);
		// memory KB, files, metadata, URIs, hits, misses, hit ratio
		assertEquals(Arrays.asList(2.0, 1.0, 2.0, 3.0, -5.0, -5.0, -5.0), test.measures);

		read[0] = new double[] {2048, 1, 2, 3, 130, 60};
		JbJPAJobTest.poll(test);
		assertEquals(Arrays.asList(2.0, 1.0, 2.0, 3.0, 30.0, 10.0, 75.0), test.measures);

		read[0] = new double[] {2048, 1, 2, 3, 5, 70};
		JbJPAJobTest.poll(test);
		assertEquals(Arrays.asList(2.0, 1.0, 2.0, 3.0, -5.0, 10.0, -5.0), test.measures);
	}
}
