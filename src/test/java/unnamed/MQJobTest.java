package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MQ channel and local queue tests polled with the queue manager's programs as scripts that
 * print what the real ones do: a running queue manager, then a header line before the rows.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class MQJobTest {

	/** dir as install folder and MQ home, with bin/dspmq answering one running queue manager and lib/program printing lines. */
	private static String[] install(Path dir, String program, String lines) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		new com.eg.EgConfigInfo("agent");
		script(dir.resolve("bin/dspmq"), "QMNAME(QM1)   STATUS(Running)");
		script(dir.resolve("lib/" + program), lines);
		return new String[] {"-host", "127.0.0.1", "-port", "1414", "-homeDir", dir.toString()};
	}

	private static void script(Path path, String lines) throws Exception {
		Files.createDirectories(path.getParent());
		Files.writeString(path, "#!/bin/sh\nprintf '" + lines + "\\n'\n");
		path.toFile().setExecutable(true);
	}

	/** Polls test once as the Windows agent does (dspmq under the MQ home) and gives its rows by descriptor. */
	private static Hashtable poll(GenericTest test) {
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(test.params);
		return test.descMeasures;
	}

	@Test
	void aHeaderLineLeavesTheChannelsReported(@TempDir Path dir) throws Exception {
		MQChannelTest test = new MQChannelTest(install(dir, "Channel.exe", "CHANNEL BATCHES\\nCH1 5 100 200 7 0 50"));
		MQChannelTest.isWindows = true;
		Hashtable m = poll(test);
		assertTrue(m.containsKey("QM1:CH1"), m.toString());
		assertEquals(1, m.size(), m.toString());
	}

	@Test
	void aHeaderLineLeavesTheQueuesReported(@TempDir Path dir) throws Exception {
		MQLocalQueueTest test = new MQLocalQueueTest(install(dir, "Queue.exe", "QUEUE DEPTH\\nQ1 5 10"));
		MQLocalQueueTest.isWindows = true;
		Hashtable m = poll(test);
		assertEquals(Arrays.asList(5.0, 10.0), m.get("QM1:Q1"), m.toString());
	}
}
