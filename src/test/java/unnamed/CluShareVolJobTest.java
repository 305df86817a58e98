package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CluShareVolTest run from its main, with a powershell of the test's own on PATH that prints the
 * shared volumes as CluSharedVol.ps1 does: name, owner, partition, friendly name, used, free,
 * total, percent free.
 */
public class CluShareVolJobTest {

	@Test
	void freeSpaceIsReportedAsAvailableAndUsedAsUsed(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("volumes.txt"), "Shared Volume~!~Owner~!~Partition~!~Name~!~Used~!~Free~!~Total~!~PercentFree\n"
				+ "Volume1~!~NODE1~!~Partition1~!~Disk1~!~30~!~70~!~100~!~70\n");
		Map<String, String> env = ExcRepHealthJobTest.onPath(dir, "powershell", "cat \"$(dirname \"$0\")/volumes.txt\"\n");

		String out = HttpTestJobTest.runFromMain(dir, env, "unnamed.CluShareVolTest", "-host", "127.0.0.1", "-port", "NULL");
		// available, total, used, percent free
		assertTrue(out.contains("DESCRIPTOR : Volume1\nMEASURES   : [70.0, 100.0, 30.0, 70.0]"), out);
	}
}
