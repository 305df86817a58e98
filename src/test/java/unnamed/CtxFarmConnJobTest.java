package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxFarmConnTest reading the reply lines of "query server /ping /tcp".
 */
public class CtxFarmConnJobTest {

	@Test
	void aTimeWithoutItsUnitGivesZero(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		CtxFarmConnTest test = new CtxFarmConnTest(new String[] {"-host", "127.0.0.1", "-port", "NULL"});
		assertEquals(0, test.getHopTime("reply from 127.0.0.1: i/o = 10 ms"));
	}
}
