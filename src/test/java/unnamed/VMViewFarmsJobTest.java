package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VMViewFarmsTest on the RDS farm and pool usage sections of the view script's output, put in the
 * shared tables as a collection leaves them.
 */
public class VMViewFarmsJobTest {

	@Test
	void aRunningSessionWithoutDurationLeavesTheFarmsOtherSessionsCounted(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		VMViewFarmsTest test = new VMViewFarmsTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", "viewfarms-a", "-mCount", "13"});
		test.egPrint = false;
		test.measurePeriod = Long.MAX_VALUE / 2; // the script is not run, the tables below are read
		VMwareViewBase.rdsfarmListHash.put("viewfarms-a", new ArrayList(Arrays.asList(
				"farm1#a#b#rdsh1#c#d#e#f#g#False#20")));
		VMwareViewBase.PoolUsageHash.put("viewfarms-a", new ArrayList(Arrays.asList(
				"remotesessions starts^!^s1#CORP\\u1#2024-05-02 09:00#rdsh1#-#none#connected#BLAST#desktop#Session/1"
						+ "^!^s2#CORP\\u2#2024-05-02 08:00#rdsh1#5400000#none#connected#BLAST#desktop#Session/2")));
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		// desktops, apps, local, remote, active and disconnected desktops and apps, enabled, latency,
		// PCoIP, Blast, RDP
		assertEquals("[1.0, 0.0, -5.0, 2.0, 2.0, 0.0, 0.0, 0.0, 1.0, 20.0, 0.0, 2.0, 0.0]",
				String.valueOf(test.descMeasures.get("farm1")));
	}
}
