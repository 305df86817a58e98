package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ApacheVersionTest_cf on the output of a stand-in httpd -V.
 */
public class ApacheVersionJobTest {

	@Test
	void definesListsOnlyTheDefineLines(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path httpd = dir.resolve("httpd");
		Files.writeString(httpd, "#!/bin/sh\necho 'Server version: Apache/2.4.58 (Unix)'\necho 'Server MPM:     event'\n"
				+ "echo ' -D APR_HAS_SENDFILE'\necho ' -D HTTPD_ROOT=\"/etc/httpd\"'\n");
		httpd.toFile().setExecutable(true);
		ApacheVersionTest_cf test = new ApacheVersionTest_cf(new String[] {"-host", "127.0.0.1", "-port", "80",
				"-Apache_Bin", dir.toString()});
		test.egPrint = false;
		test.computeMeasures(new Hashtable());
		assertEquals("-D APR_HAS_SENDFILE, -D HTTPD_ROOT=\"/etc/httpd\"", test.measures.get(4));
	}
}
