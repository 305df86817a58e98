package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxSDWWlinkStTest on the output of "show_stats wanlinks" as the base stores it after its SSH
 * session: link status lines, then the VPath, Internet and Intranet rates, receive rows before
 * "Send" and send rows after it (name, two words, then the values).
 */
public class CtxSDWWlinkStJobTest {

	/** Stores lines under key for reportingName, as the base stores a command's output after its SSH session. */
	static void given(String reportingName, String key, ArrayList lines) {
		Hashtable hash = new Hashtable();
		hash.put(key, lines);
		CitrixSDWANBase.totalHash.put(reportingName, hash);
	}

	/** The test with the command output given instead of read over SSH. */
	static class Given extends CtxSDWWlinkStTest {
		String[] lines;

		Given(String... lines) {
			super(new String[] {"-host", "127.0.0.1", "-port", "22"});
			egPrint = false;
			this.lines = lines;
		}

		@Override
		protected void collectMeasures() {
			given(reportingName, "WANLinkList", new ArrayList(Arrays.asList(lines)));
		}
	}

	@Test
	void aVPathReceiveRowWithoutItsLastColumnKeepsTheSendValuesInPlace(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Given test = new Given("Name Site Enabled Oper State Service Sched",
				"link1 site1 yes 1 enabled svc 3",
				"VPath  Data Rates",
				"link1 a b 10 1024 3000",
				"Send",
				"link1 a b 20 2048 4000 1048576",
				"Internet Data Rates",
				"link1 a b 30 3072 5000",
				"Send",
				"link1 a b 40 4096 7000",
				"Intranet Data Rates",
				"link1 a b 50 5120 9000",
				"Send",
				"link1 a b 60 6144 11000");
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(1.0, 3.0, 10.0, 1.0, 3.0, -5.0, 20.0, 2.0, 4.0, 1.0,
				30.0, 3.0, 5.0, 40.0, 4.0, 7.0, 50.0, 5.0, 9.0, 60.0, 6.0, 11.0),
				test.descMeasures.get("link1"), String.valueOf(test.descMeasures));
	}
}
