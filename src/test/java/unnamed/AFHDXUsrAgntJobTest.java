package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import eg.netflow.flow.analyzer.AggregateItem;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AFHDXUsrAgntTest over two periods, the aggregator's table filled with the test's own items and
 * the analyzer's last run set to now so that analyze() leaves them in place.
 */
public class AFHDXUsrAgntJobTest {

	/** A connection of user alice with client type 1 and 300 MB received, 1 MB/s over 300 s. */
	private static AggregateItem connection(String connId) {
		AggregateItem item = new AggregateItem(new Object[] {"-", "guid", connId}, new long[0]);
		item.netscalerICAUserName = "alice";
		item.netscalerIcaClientType = 1;
		item.netscalerClientsideRXBytes = 300L * 1048576;
		item.noOfNWUpdateRecords = 1;
		return item;
	}

	private static void set(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	private static double poll(AFHDXUsrAgntTest test, AggregateItem... items) throws Exception {
		Hashtable table = new Hashtable();
		for (AggregateItem item : items) {
			table.put(table.size(), item);
		}
		set(test.GuidConnectionId_Aggregator, "trafficTable", table);
		set(test.GuidConnectionId_Aggregator, "totalBytes", 600L * 1048576);
		set(test.flowAnalyzer, "lastRunTimestamp", System.currentTimeMillis());
		return (Double) ((ArrayList) JbJPAJobTest.poll(test).get("Client type_1")).get(0);
	}

	@Test
	void aConnectionNotSeenAgainCountsOnlyItsOwnLastValue(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		AFHDXUsrAgntTest test = new AFHDXUsrAgntTest(new String[] {"-host", "127.0.0.41", "-port", "NULL"});
		assertEquals(2.0, poll(test, connection("1"), connection("2")));
		// the connection whose list held the client type's running total is the one gone now
		String gone = ((String) test.guidMeasuresMappingTable.keys().nextElement()).substring(5);
		assertEquals(2.0, poll(test, connection(gone.equals("1") ? "2" : "1")));
	}
}
