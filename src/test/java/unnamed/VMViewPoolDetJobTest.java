package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VMViewPoolDetTest on the pools section of the view script's output, put in the shared table as
 * a collection leaves it.
 */
public class VMViewPoolDetJobTest {

	@Test
	void theTotalRowIsReportedWithTwentyNineMeasures(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		VMViewPoolDetTest test = new VMViewPoolDetTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", "viewpool-a", "-mCount", "29", "-Report_total", "true"});
		test.egPrint = false;
		test.measurePeriod = Long.MAX_VALUE / 2; // the script is not run, the table below is read
		VMwareViewBase.poolsHash.put("viewpool-a", new ArrayList(Arrays.asList(
				"pool1#Pool 1#true#x#VIRTUAL_CENTER#x#AUTOMATED#1#120#600*%*-"
						+ "*%*Desktops starts^!^READY#a#b#desk1#c#d#e#vm-1#f^!^Desktops stops")));
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("[-5.0, -5.0, -5.0, 0.0, 1.0, -5.0, 0.0, 0.0, 0.0, -5.0, -5.0, -5.0, 0.0, 0.0, -5.0, 0.0, 0.0, 0.0,"
				+ " 0.0, -5.0, -5.0, -5.0, 0.0, 0.0, -5.0, -5.0, -5.0, -5.0, -5.0]",
				String.valueOf(test.descMeasures.get("Total")));
	}
}
