package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OraRacSessWaitTest's argument parsing: an exclude list may hold spaces and runs up to the next option or the
 * end of the arguments. No database answers on port 1, so the constructor's version and RAC checks find none.
 */
public class OraRacSessWaitJobTest {

	@Test
	void anExcludeListAtTheEndIsRead(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		OraRacSessWaitTest test = new OraRacSessWaitTest(new String[] {"-host", "127.0.0.1", "-port", "1",
				"-user", "u", "-password", "p", "-exclude", "DB01_log", "file|DB02_gc", "cr"});
		assertEquals(Arrays.asList("DB01_log file", "DB02_gc cr"), test.excludeInfo);
	}

	@Test
	void theOptionAfterAnExcludeListIsRead(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		OraRacSessWaitTest test = new OraRacSessWaitTest(new String[] {"-host", "127.0.0.1", "-user", "u",
				"-password", "p", "-exclude", "DB01_log", "file", "-port", "1"});
		assertEquals("1", test.portNo); // not the default 1521
		assertEquals(Arrays.asList("DB01_log file"), test.excludeInfo);
	}
}
