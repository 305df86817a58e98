package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import com.egurkha.util.EgJNIUtil;

/**
 * IISWebSitesTest for the sites named in website_name, its "Web Service" counters read per site:
 * uptime first and the cumulative "Total Method Requests" last.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IISWebSitesJobTest {

	/** The test with its counter reads answered from a table of site to {uptime, total requests}. */
	static IISWebSitesTest sites(String websites, Hashtable read) {
		IISWebSitesTest test = new IISWebSitesTest(new String[] {"-host", "127.0.0.1", "-port", "80",
				"-website_name", websites, "-exclude_websites", "none"});
		test.egPerfUtil = new EgJNIUtil() {
			@Override
			public double[][] getCounterValue(String object, String[] instances, String[] counters) {
				double[][] values = new double[instances.length][counters.length];
				for (int i = 0; i < instances.length; i++) {
					// a site the table does not name reads as stopped
					double[] site = instances[i] == null ? null : (double[])read.get(instances[i]);
					if (site == null) {
						continue;
					}
					values[i][0] = site[0];
					values[i][counters.length - 1] = site[1];
				}
				return values;
			}
		};
		return test;
	}

	private static Object requests(Hashtable m, String site) {
		ArrayList values = (ArrayList)m.get(site);
		return values == null ? m.toString() : values.get(values.size() - 1);
	}

	@Test
	void aBlankSiteNameLeavesTheOtherSitesReported(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable read = new Hashtable();
		read.put("Default", new double[] {100, 500});
		read.put("Shop", new double[] {100, 900});
		Hashtable m = JbJPAJobTest.poll(sites("Default,,Shop", read));
		assertEquals(100.0, ((ArrayList)m.get("Default")).get(0), m.toString());
		assertEquals(100.0, ((ArrayList)m.get("Shop")).get(0), m.toString());
	}

	@Test
	void aFailedReadGivesNoRequestBaseline(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Hashtable read = new Hashtable();
		read.put("Default", new double[] {100, 500});
		read.put("Shop", new double[] {-1, -1});
		IISWebSitesTest test = sites("Default,Shop", read);
		JbJPAJobTest.poll(test);

		read.put("Default", new double[] {100, 600});
		read.put("Shop", new double[] {100, 1000});
		Hashtable m = JbJPAJobTest.poll(test);
		assertEquals(100.0, requests(m, "Default"));
		assertEquals(-5.0, requests(m, "Shop"));
	}
}
