package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VsgWinNetTrafficTest parsing a guest's "instance=f0#f1#..." output lines as computeMeasuresFor
 * hands them over.
 */
public class VsgWinNetTrafficJobTest {

	@Test
	void aLineWithMoreThanSevenFieldsIsReadForItsFirstSeven(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		VsgWinNetTrafficTest test = new VsgWinNetTrafficTest(new String[] {"-host", "127.0.0.1", "-port", "0"});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		VsGuest vsg = new VsGuest();
		vsg.setDisplayName("g1");
		Hashtable params = new Hashtable();
		params.put("vsg", vsg);
		ArrayList out = new ArrayList();
		out.add("lan=1048576#2097152#1000000#100000000#10#3#4#99");
		test.parse(out, params);
		assertEquals(Arrays.asList(8.0, 16.0, 100.0, 4.0, 10.0, -5.0, -5.0), test.descMeasures.get("g1:lan"), test.descMeasures.toString());
	}
}
