package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OraVdiDeskStaTest on the desktop rows of a pool put in the shared VDI table, as vda pool-desktops leaves them.
 */
public class OraVdiDeskStaJobTest {

	@Test
	void aRowWithFiveFieldsKeepsThePoolsCounts(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		OraVdiDeskStaTest test = new OraVdiDeskStaTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", "vdidesk-a"});
		test.egPrint = false;
		test.measurePeriod = Long.MAX_VALUE / 2; // no vda command is run, the table below is read
		Hashtable pools = new Hashtable();
		pools.put("pool1", new ArrayList(Arrays.asList(
				"NAME:USER:MACHINE STATE:DESKTOP STATE:IP:ASSIGNMENT TYPE",
				"d1:alice:Running:Used:10.0.0.1:Personal",
				"d2:bob:Running:Used:10.0.0.2",
				"d3:carol:Powered Off:Available:10.0.0.3:Flexible")));
		OraVdiTestBase.measureHashTable.put("PoolDesktopDetails:vdidesk-a", pools);
		test.executeTest();
		assertFalse(test.results.isEmpty(), "no measures for the pool");
		EgResultSet rs = (EgResultSet)test.results.elements().nextElement();
		// total, running, powered off
		assertEquals(3.0, Double.parseDouble(rs.values[0]), 0.0, String.join(" ", rs.values));
		assertEquals(2.0, Double.parseDouble(rs.values[1]), 0.0, String.join(" ", rs.values));
		assertEquals(1.0, Double.parseDouble(rs.values[2]), 0.0, String.join(" ", rs.values));
	}
}
