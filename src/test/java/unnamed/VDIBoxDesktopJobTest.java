package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VDIBoxDesktopTest on the instances put in the shared table, as the store file instance.cli
 * leaves them after parsing.
 */
public class VDIBoxDesktopJobTest {

	/** One parsed store record: field, value, field, value ... */
	static Hashtable record(String... pairs) {
		Hashtable ht = new Hashtable();
		for (int i = 0; i < pairs.length; i += 2)
			ht.put(pairs[i], pairs[i + 1]);
		return ht;
	}

	@Test
	void aDesktopOverAnotherRemotingWithoutRemarksLeavesTheNextDesktopsMeasured(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		VDIBoxDesktopTest test = new VDIBoxDesktopTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", "vdibox-desk-a"});
		test.egPrint = false;
		test.measurePeriod = Long.MAX_VALUE / 2; // no ssh command is run, the table below is read
		VDIinBoxTestBase.measureHashTable.put("InstanceOutput:vdibox-desk-a", new ArrayList(Arrays.asList(
				record("username", "alice", "status", "running", "location", "h1", "remoting", "ica"),
				record("username", "bob", "status", "running", "location", "h1", "remoting", "hdx"))));
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("{bob=[1.0]}", String.valueOf(test.descMeasures));
	}
}
