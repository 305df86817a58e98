package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * InodeTest run as the agent's tester runs it, on this machine: each row is the used, free and
 * total inodes and the percentage used that `df -il` reports for its mount point.
 */
public class InodeDfTest {

	/** df -il: mount point -> Inodes, IUsed, IFree, IUse% (rows with a percentage). */
	private static Map<String, String> df() throws Exception {
		Process p = new ProcessBuilder("df", "-il").start();
		Map<String, String> rows = new HashMap<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			in.readLine();
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.trim().split("\\s+");
				if (f.length >= 6 && f[4].matches("\\d+%")) {
					rows.put(f[5], f[1] + " " + f[2] + " " + f[3] + " " + f[4].replace("%", ""));
				}
			}
		}
		p.waitFor();
		return rows;
	}

	@Test
	void rowsAreWhatDfReports(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		EgMainAgent.me = null;
		InodeTest test = new InodeTest(new String[] {"-host", "127.0.0.1", "-fstype", "none"});
		test.egPrint = false; // kept for a tester, as in the agent
		Map<String, String> before = df();
		test.executeTest();
		Map<String, String> after = df();

		int compared = 0;
		for (String mount : before.keySet()) {
			if (!before.get(mount).equals(after.get(mount))) {
				continue; // the count moved while the test ran
			}
			EgResultSet rs = (EgResultSet)test.results.get("NULL|+" + mount);
			assertNotNull(rs, mount + " not in " + test.results.keySet());
			String[] df = before.get(mount).split(" ");
			String row = mount + ": " + String.join(" ", rs.values) + " / df " + before.get(mount);
			assertEquals(Double.parseDouble(df[1]), Double.parseDouble(rs.values[0]), 0.0, row);
			assertEquals(Double.parseDouble(df[2]), Double.parseDouble(rs.values[1]), 0.0, row);
			assertEquals(Double.parseDouble(df[0]), Double.parseDouble(rs.values[2]), 0.0, row);
			assertEquals(Double.parseDouble(df[3]), Double.parseDouble(rs.values[3]), 0.0, row);
			compared++;
		}
		assertTrue(compared > 0, "df gave no steady row: " + before + " / " + after);
	}
}
