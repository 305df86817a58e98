package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxCdGetODataInfo parsing the lines that CtxCloudDirectorData.exe writes for a Citrix Cloud site.
 */
public class CtxCdGetODataInfoJobTest {

	private static final String S = "#~#";

	@Test
	void aMachineThatFailedToStartIsListedUnderItsGroup(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		CtxCdGetODataInfo info = new CtxCdGetODataInfo("cust1", "none", "site-a", "none", "none", "none", "none", false);
		String date = "2024-05-02T10:00:00.000";
		// machine columns 0-17, then the state columns 18-32: power state On (3), fault state
		// FailedToStart (2)
		String machine = String.join(S, "m1", "VDA1", "vda1.corp", "1", "10.0.0.5", "-", "hyp1", "vm1", "False",
				"7.0", "-", "ddc1", "20", "Windows", "cat1", "dg1", "Group A", date,
				"1", "vm-1", "False", "False", "1", date, "0", "3", "0", date, date, date, "0", "False", "2");
		info.fillData(new ArrayList(Arrays.asList(
				"~@~ Delivery groups enumeration starts",
				String.join(S, "dg1", "Group A", "False", "1", "1", date, date, "2"),
				"~@~ Delivery groups enumeration ends",
				"~@~ Machine enumeration starts",
				machine,
				"~@~ Machine enumeration ends")));
		Hashtable report = (Hashtable)CtxCdGetODataInfo.parsedOutputHash.get("site-a");
		ArrayList failed = (ArrayList)((Hashtable)report.get("Machines")).get("Group A");
		assertEquals(1, failed.size());
		// id, then power state and fault state of the machine
		ArrayList row = (ArrayList)failed.get(0);
		assertEquals("[m1, 3, 2]", "[" + row.get(0) + ", " + row.get(17) + ", " + row.get(25) + "]");
	}
}
