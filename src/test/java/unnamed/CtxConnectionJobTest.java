package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxConnectionTest reading the reply lines of "query server /ping /tcp".
 */
public class CtxConnectionJobTest {

	@Test
	void aTimeSeparatedFromItsUnitIsRead(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		CtxConnectionTest test = new CtxConnectionTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-serverIp", "127.0.0.1"});
		assertEquals(10, test.getHopTime("reply from 127.0.0.1: i/o = 10 ms"));
	}
}
