package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OraExaCelDSpTest on the output of "cellcli -e list celldisk detail" (given here in place of the
 * cell's SSH answer).
 */
public class OraExaCelDSpJobTest {

	@Test
	void fractionalSizesAreKept(@TempDir Path dir) {
		ArrayList disk = new ArrayList(Arrays.asList("name: CD_00_cell1", "errorCount: 0", "freeSpace: 512G",
				"physicalDisk: 20:0", "size: 1.5T", "status: normal"));
		Hashtable m = JbJPAJobTest.poll(new OraExaCelDSpTest(OraExaPhyDisJobTest.args(dir)) {
			protected ArrayList getCellDiskDetails() { return disk; }
		});
		// status, total and free TB, percent used, errors
		assertEquals(Arrays.asList(100.0, 1.5, 0.5, 66.66666666666666, 0.0), m.get("CD_00_cell1"), m.toString());
	}
}
