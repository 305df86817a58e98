package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * StrmProcessEventTest over the stream process records that the application event log filter
 * gathered for it (EventFilterBase, as its readLog leaves them).
 */
public class StrmProcessEventJobTest {

	@Test
	void aBootTimeInSecondsOnlyIsReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		StrmProcessEventTest test = new StrmProcessEventTest(new String[] {"-host", "127.0.0.1", "-port", "0",
				"-Max_Acceptable_boot_time_in_Seconds", "60"});
		test.egPrint = false;
		Vector records = new Vector();
		records.add("Information~*~03/01/2024 10:00:00~*~StreamProcess~*~None~*~10~*~Device PC01 boot time: 2 minutes 5 seconds~*~N/A~*~HOST1");
		records.add("Information~*~03/01/2024 10:01:00~*~StreamProcess~*~None~*~10~*~Device PC02 boot time: 45 seconds~*~N/A~*~HOST1");
		EventFilterBase.ddStrmPrcsEvt.put(test.reportingName, records);
		EventFilterBase.prcsFlag = true;
		test.measures = new ArrayList();
		test.computeMeasures(new Hashtable());
		// one boot above 60 s; average (125 + 45) / 2, highest 125, two boots
		assertEquals(Arrays.asList(1.0, 0.0, 0.0, 0.0, 0.0, 85.0, 125.0, 2.0), test.measures);
	}
}
