package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VMPrvsningErrTest on the events of one period as the event base class leaves them in its shared
 * table ("Total:" plus the reporting name), with no event database to ask.
 */
public class VMPrvsningErrJobTest {

	@Test
	void aDescriptionWithBecauseBeforePoolLeavesTheOtherPoolsCounted(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		VMPrvsningErrTest test = new VMPrvsningErrTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", "viewprov-a"});
		test.egPrint = false;
		test.measurePeriod = Long.MAX_VALUE / 2; // no query is run, the table below is read
		VMViewEventTestBase.vmViewEventTableHash.put("Total:viewprov-a", new ArrayList(Arrays.asList(
				"101~!~2024-05-02 10:00:00~!~Broker~!~BROKER_PROVISIONING_ERROR_DISK_SET~!~Provisioning failed because"
						+ " the datastore of desktop d7 in Pool sales is full~!~-~!~cs1~!~-~!~-~!~-~!~sales",
				"102~!~2024-05-02 10:01:00~!~Broker~!~BROKER_PROVISIONING_ERROR_CONFIG_SET~!~Provisioning error in Pool"
						+ " hr because customization timed out~!~-~!~cs1~!~-~!~-~!~-~!~hr")));
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("[1.0]", String.valueOf(test.descMeasures.get("hr")));
		assertEquals("[1.0]", String.valueOf(test.descMeasures.get("Total")));
	}
}
