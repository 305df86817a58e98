package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AsSysGtApplLogTest's include patterns: a lone "*" includes every object.
 */
public class AsSysGtApplLogJobTest {

	@Test
	void aLoneAsteriskIncludesEveryObject(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		AsSysGtApplLogTest test = new AsSysGtApplLogTest(new String[] {"-host", "127.0.0.1", "-port", "3200",
				"-clientname", "000", "-sapuser", "user", "-password", "pass", "-sysnr", "00",
				"-include_objects_and_subobjects", "*"});
		test.egPrint = false;
		String pattern = (String) test.includedApplogList.get(0);

		assertTrue(test.includeServices(pattern, "/IWFND/SUTIL"));
	}
}
