package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * HDXChannelTest over one poll, its collector lib/VmgICASessionTest.exe a script of the test's own
 * that prints the Console session lines.
 */
public class HDXChannelJobTest {

	/** A Console line of session name with count '#'-separated fields, the last one last. */
	private static String session(String name, int count, String last) {
		StringBuilder line = new StringBuilder("ICA-tcp#1 Console (" + name + ")=");
		for (int i = 1; i < count; i++) {
			line.append("1000#");
		}
		return line.append(last).toString();
	}

	private static Hashtable poll(Path dir, String... lines) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("lib"));
		Path exe = dir.resolve("lib/VmgICASessionTest.exe");
		Files.writeString(exe, "#!/bin/sh\ncat <<'EOF'\n_Server Sessions\n" + String.join("\n", lines) + "\nEOF\n");
		exe.toFile().setExecutable(true);
		return JbJPAJobTest.poll(new HDXChannelTest(new String[] {"-host", "127.0.0.1", "-port", "1494"}));
	}

	@Test
	void aLineWithTwentyFiveFieldsLeavesTheNextSessionItsMeasures(@TempDir Path dir) throws Exception {
		Hashtable m = poll(dir, session("alice", 25, "1000"), session("bob", 30, "1000"));
		assertTrue(m.containsKey("bob"), m.toString());
		assertEquals(31, ((ArrayList)m.get("bob")).size(), m.toString());
		assertEquals(-5.0, ((ArrayList)m.get("alice")).get(30), m.toString());
	}

	@Test
	void printingTxBandwidthIsReportedInKbps(@TempDir Path dir) throws Exception {
		Hashtable m = poll(dir, session("bob", 30, "8000"));
		assertEquals(8.0, ((ArrayList)m.get("bob")).get(30), m.toString());
	}
}
