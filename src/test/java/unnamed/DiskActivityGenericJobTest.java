package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * DiskActivityGeneric reading an AIX "iostat -d 5 2" report, with no "iostat -D" report.
 */
public class DiskActivityGenericJobTest {

	@Test
	void tpsComesFromItsColumn() {
		DiskActivityGeneric aix = new DiskActivityGeneric("ssh", "127.0.0.1", 22, "monitor", "secret");
		ArrayList report = new ArrayList(Arrays.asList(
				"System configuration: lcpu=4 drives=1 paths=1 vdisks=0",
				"",
				"Disks:        % tm_act     Kbps      tps    Kb_read   Kb_wrtn",
				"hdisk0           0.0       0.0       0.0          0         0",
				"",
				"Disks:        % tm_act     Kbps      tps    Kb_read   Kb_wrtn",
				"hdisk0           2.0      16.0       4.0         40        40"));
		ArrayList rows = aix.getActualResultsOnAix(report, null);
		assertEquals(1, rows.size(), rows.toString());
		String[] f = ((String) rows.get(0)).split("#");
		// device, % busy, ..., tps (field 8), read rate, reads throughput (field 10)
		assertEquals("hdisk0", f[0]);
		assertEquals("4.0", f[8], rows.toString());
		assertEquals("4.0", f[10], rows.toString());
	}
}
