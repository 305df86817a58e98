package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OHMHardDiskTest on sensor lines given as OHMCpuSensorJobTest.run gives them.
 */
public class OHMHardDiskJobTest {

	@Test
	void aLineWithoutASensorNameLeavesTheOtherDisks(@TempDir Path dir) throws Exception {
		Hashtable measures = OHMCpuSensorJobTest.run(OHMHardDiskTest.class, dir, "HDD\\odd:1", "HDD\\disk0:Temperature:Temperature:35");
		// temperature, load
		assertEquals(List.of(35.0, -5.0), measures.get("disk0"));
	}
}
