package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VmgTunePermTest's parser on an AIX guest's vmstat -v output, as the test hands it over.
 */
public class VmgTunePermJobTest {

	@Test
	void outputWithoutTheCompressedLinesIsReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		VmgTunePermTest test = new VmgTunePermTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		VmGuest vmg = new VmGuest("127.0.0.1");
		vmg.setVmName("aix1");
		Hashtable props = new Hashtable();
		props.put("vmg", vmg);
		new VmgTunePermTestHelper(test).parseAixOutput(new ArrayList(Arrays.asList("1048576 memory pages",
				"997670 lruable pages", "248117 free pages", "80.0 maxperm percentage")), props);
		List m = (List) test.descMeasures.get("aix1");
		assertEquals(Arrays.asList(1048576.0, 997670.0, 248117.0), m.subList(0, 3), String.valueOf(m));
		// maxperm percentage, then the missing compressed percentage
		assertEquals(Arrays.asList(80.0, -5.0), Arrays.asList(m.get(7), m.get(10)));
	}
}
