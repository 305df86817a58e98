package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OHMCpuSensorTest on sensor lines as the hardware monitor script gives them
 * (CPU\key:sensor:type:value), put where the base class keeps the script's output; agentless, so no
 * script is run.
 */
public class OHMCpuSensorJobTest {

	/** The measures per descriptor that one run of the test reports for the lines. */
	static Hashtable run(Class<? extends OpenHwMonitorBase> type, Path dir, String... lines) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		EgMainAgent.me = null;
		OpenHwMonitorBase test = type.getConstructor(String[].class).newInstance((Object)new String[] {"-host", "127.0.0.1", "-agentless", "yes"});
		OpenHwMonitorBase.hardwareListHash.put(test.reportingName, new ArrayList(Arrays.asList(lines)));
		return JbJPAJobTest.poll(test);
	}

	@Test
	void interleavedLinesOfTwoCpusStayApart(@TempDir Path dir) throws Exception {
		// the first line has no key and is passed over
		Hashtable measures = run(OHMCpuSensorTest.class, dir, "CPU\\odd", "CPU\\cpuA:Core #1:Clock:3000", "CPU\\cpuB:Core #1:Clock:2000",
				"CPU\\cpuA:Core #1:Temperature:50");
		// clock, temperature, load, power
		assertEquals(List.of(3000.0, 50.0, -5.0, -5.0), ((List)measures.get("cpuA:Core #1")).subList(0, 4));
		assertEquals(List.of(2000.0, -5.0, -5.0, -5.0), ((List)measures.get("cpuB:Core #1")).subList(0, 4));
	}
}
