package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VirtualHostLocationTest_cf on an Apache configuration file it parses itself.
 */
public class VirtualHostLocationJobTest {

	@Test
	void everyAddressOfAVirtualHostGetsItsLocationDirectives(@TempDir Path dir) throws Exception {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Path conf = dir.resolve("httpd.conf");
		Files.writeString(conf, "<VirtualHost 10.0.0.1:80 10.0.0.2:80>\nServerName www\n<Location /app>\n"
				+ "Order allow,deny\n</Location>\n</VirtualHost>\n");
		VirtualHostLocationTest_cf test = new VirtualHostLocationTest_cf(new String[] {"-host", "127.0.0.1",
				"-port", "80", "-ApacheConfig_File", conf.toString()});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		test.computeMeasures(new Hashtable());
		assertEquals("allow,deny", ((ArrayList)test.descMeasures.get("10.0.0.1:80~M~/app~M~Order")).get(0));
		assertEquals("allow,deny", ((ArrayList)test.descMeasures.get("10.0.0.2:80~M~/app~M~Order")).get(0));
	}
}
