package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * CtxSFWebRecv_cf run from its main on the lib/sfconfig.txt the StoreFront script writes (UTF-16),
 * each site following a separator line.
 */
public class CtxSFWebRecvJobTest {

	@Test
	void theOnlySiteIsReported(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("lib"));
		Files.writeString(dir.resolve("lib/sfconfig.txt"), "Processing Receiver for Web sites starts\n"
				+ "XXXX-----\n"
				+ "Name: Receiver Web\n"
				+ "Website URL: /Citrix/Receiver/\n"
				+ "Classic Experience Enabled: Disabled\n"
				+ "Store: Store1\n"
				+ "Deployment: Public\n"
				+ "Processing Receiver for Web sites ends\n"
				+ "#EG_SCRIPT_DONE#\n", StandardCharsets.UTF_16);

		String out = HttpTestJobTest.runFromMain(dir, "unnamed.CtxSFWebRecv_cf", "-host", "127.0.0.1", "-port", "NULL");
		assertTrue(out.contains("DESCRIPTOR : Receiver Web\nMEASURES   : [/Citrix/Receiver/, Disabled, Store1, -, -, -, -, -, Public]"), out);
	}
}
