package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OHMmbSensorTest on sensor lines given as OHMCpuSensorJobTest.run gives them.
 */
public class OHMmbSensorJobTest {

	@Test
	void aSensorOfAnotherTypeDoesNotTakeThePreviousValues(@TempDir Path dir) throws Exception {
		Hashtable measures = OHMCpuSensorJobTest.run(OHMmbSensorTest.class, dir, "SuperIO\\ite#0:CPU VCore:Voltage:1.2",
				"SuperIO\\ite#0:Pump:Flow:30");
		// voltage, temperature, fan
		assertEquals(List.of(1.2, -5.0, -5.0), measures.get("ite:CPU VCore"));
		assertEquals(List.of(-5.0, -5.0, -5.0), measures.get("ite:Pump"));
	}
}
