package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxCdUserTest over the logon performance records that CtxCdODataBase keeps per site.
 */
public class CtxCdUserJobTest {

	/** A logon record: profile 9000 ms, logon system 2000 ms, NP post 1000 ms, NP pre 500 ms. */
	private static ArrayList logon(String session) {
		ArrayList rec = new ArrayList(Arrays.asList("u1", Integer.valueOf(0), "-", Integer.valueOf(0)));
		// client detect, client address, HDX start, client name, authentication, challenge,
		// shell start, system setup, profile
		rec.addAll(Arrays.asList(100L, 100L, 100L, 100L, 100L, 100L, 100L, 100L, 9000L));
		for (int i = 13; i < 28; i++)
			rec.add("-");
		rec.addAll(Arrays.asList(Integer.valueOf(0), "corp", Boolean.FALSE, session, 2000L, 1000L, 500L));
		return rec;
	}

	@Test
	void theRemainingProfileTimeOfEachLogonIsCountedOnce(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		CtxCdUserTest test = new CtxCdUserTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"});
		test.egPrint = false;
		// the first collection of the period finds no site data; the records come in afterwards
		test.collectMetrics();
		Hashtable sites = new Hashtable();
		sites.put("site1", new ArrayList(Arrays.asList(logon("s1"), logon("s2"))));
		CtxCdODataBase.siteOutputHash.put(test.reportingName + ":Logon Performance", sites);
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		ArrayList measures = (ArrayList)test.descMeasures.get("u1");
		// logons, then the average remaining profile time in seconds: (5500 + 5500) / 2
		assertEquals(Arrays.asList(2.0, 5.5), Arrays.asList(measures.get(0), measures.get(13)));
	}
}
