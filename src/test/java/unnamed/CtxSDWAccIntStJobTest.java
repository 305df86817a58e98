package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxSDWAccIntStTest on the output of "show_stats access_interfaces" as the base stores it after
 * its SSH session: interface lines, then the VPath, Internet and Intranet rates, receive rows
 * before "Send" and send rows after it (the name second, the values from the sixth word on).
 */
public class CtxSDWAccIntStJobTest {

	@Test
	void rowsWithAndWithoutTheirLastColumnGiveTheInterfaceItsRates(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		ArrayList lines = new ArrayList(Arrays.asList("Ethernet ai1 up 1500 enabled 0 7",
				"VPath  data rates:",
				"x ai1 a b c 10 1024 3000",
				"Send",
				"x ai1 a b c 20 2048 4000 1048576",
				"Internet data rates:",
				"x ai1 a b c 30 3072 5000 99",
				"Send",
				"x ai1 a b c 40 4096 7000",
				"Intranet data rates:",
				"x ai1 a b c 50 5120 9000",
				"Send",
				"x ai1 a b c 60 6144 11000"));
		CtxSDWAccIntStTest test = new CtxSDWAccIntStTest(new String[] {"-host", "127.0.0.1", "-port", "22"}) {
			@Override
			protected void collectMeasures() {
				CtxSDWWlinkStJobTest.given(reportingName, "AccessIFList", lines);
			}
		};
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(1.0, 7.0, 10.0, 1.0, 3.0, -5.0, 20.0, 2.0, 4.0, 1.0,
				30.0, 3.0, 5.0, 40.0, 4.0, 7.0, 50.0, 5.0, 9.0, 60.0, 6.0, 11.0),
				test.descMeasures.get("ai1"), String.valueOf(test.descMeasures));
	}
}
