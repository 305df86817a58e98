package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Sun1DbFileCacheTest over two polls, its LDAP query of the database's monitor entry answered
 * with the lines EgLdap prints.
 */
public class Sun1DbFileCacheJobTest {

	/** The test with its query's output lines given as text. */
	static class Queried extends Sun1DbFileCacheTest {
		String[] lines;

		Queried() {
			super(new String[] {"-host", "127.0.0.1", "-port", "389", "-distinguishedname", "none",
					"-password", "none", "-databasename", "userRoot"});
			entity = "Sun1DbFileCacheTest";
			egPrint = false;
			timeSinceLastTest = 60;
		}

		@Override
		protected ArrayList createAndExecute(String psCommand, com.egurkha.util.EgUtilities eg) {
			return new ArrayList(Arrays.asList(new ArrayList(Arrays.asList(lines)), new ArrayList()));
		}

		Object poll(String hits, String misses, String pageIns) {
			lines = new String[] {"dbfilename-0: userRoot/id2entry.db3", "dbfilecachehit-0: " + hits,
					"dbfilecachemiss-0: " + misses, "dbfilepagein-0: " + pageIns, "dbfilepageout-0: 0"};
			descMeasures = new Hashtable();
			computeMeasures(new Hashtable());
			return descMeasures.get("userRoot/id2entry.db3");
		}
	}

	@Test
	void onlyMissesGiveAHitRatioOfZero(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Queried test = new Queried();
		test.poll("100", "10", "0");
		assertEquals(Arrays.asList(0.0, 2.0, 0.0), test.poll("100", "20", "120"));
	}
}
