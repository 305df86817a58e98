package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * IMSStoreTxnTest over two runs of a stand-in counterutil under its server root that prints the
 * db_txn counters indented: 60 more begins, 30 more commits and no more aborts between them.
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class IMSStoreTxnJobTest {

	private static void counters(Path root, int begins, int commits) throws Exception {
		Files.writeString(root.resolve("sbin/counterutil"), "#!/bin/sh\necho 'counterobject: db_txn'\n"
				+ "echo '  mboxlist.nactive [4 bytes]: 3'\n"
				+ "echo '  mboxlist.nbegins [4 bytes]: " + begins + "'\n"
				+ "echo '  mboxlist.ncommits [4 bytes]: " + commits + "'\n"
				+ "echo '  mboxlist.naborts [4 bytes]: 2'\n");
		root.resolve("sbin/counterutil").toFile().setExecutable(true);
	}

	@Test
	void indentedCountersAreRead(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Files.createDirectories(dir.resolve("sbin"));
		IMSStoreTxnTest test = new IMSStoreTxnTest(new String[] {"-host", "127.0.0.1", "-port", "143",
				"-serverRoot", dir.toString(), "-counterRegistry", dir.resolve("counter").toString(), "-version", "6.3"});
		test.timeSinceLastTest = 60;
		counters(dir, 10, 5);
		JbJPAJobTest.poll(test);
		assertEquals(Arrays.asList(3.0, -1.0, -1.0, -1.0), test.measures);

		counters(dir, 70, 35);
		JbJPAJobTest.poll(test);
		// active transactions, begins, commits and aborts per unit of time
		assertEquals(Arrays.asList(3.0, 1.0, 0.5, 0.0), test.measures);
	}
}
