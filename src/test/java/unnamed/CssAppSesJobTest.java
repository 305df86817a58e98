package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CssAppSesTest over two polls, its SNMP walk answered with rows "column.index": the name (1), the
 * addresses and port (2, 3, 9) and the three session values (6, 7, 8) of each application.
 */
public class CssAppSesJobTest {

	private static String[] rows(String app, String six, String seven, String eight) {
		String[] head = {"1.4", app, "2.4", "10.0.0.1", "3.4", "10.0.0.2", "9.4", "443", "6.4", six, "7.4", seven};
		if (eight == null) {
			return head;
		}
		String[] all = Arrays.copyOf(head, head.length + 2);
		all[head.length] = "8.4";
		all[head.length + 1] = eight;
		return all;
	}

	@Test
	void aRowWithoutItsLastColumnIsStillReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		String[][] walk = {rows("app", "10", "20", "3")};
		CssAppSesTest test = new CssAppSesTest(new String[] {"-host", "127.0.0.1", "-port", "161"}) {
			@Override
			public boolean runSnmpCmdForOid(String oid) {
				return PEPAPGrpThptJobTest.walk(this, walk[0]);
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());

		walk[0] = rows("app", "15", "26", null);
		test.computeMeasures(new Hashtable());
		Hashtable m = test.descMeasures;
		assertEquals(Arrays.asList(5.0, 6.0, -1.0), m.get("app"), m.toString());
	}
}
