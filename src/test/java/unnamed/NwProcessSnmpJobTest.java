package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/**
 * NwProcessSnmpTest against a local snmpd that serves two processes of one name, their memory in
 * KB, and a host memory size of 1 GB (in KB).
 */
@ExtendWith(SecurityLogJobTest.KeepsInstallDir.class)
public class NwProcessSnmpJobTest {

	@Test
	void memoryShareIsTheProcessesKbOverTheHostsKb(@TempDir Path dir) throws Exception {
		String proc = "override .1.3.6.1.4.1.23.2.28.9.1.1.";
		NwProcessSnmpTest test = new NwProcessSnmpTest(Stream.concat(Arrays.stream(McfeeJobTest.args(dir)),
				Stream.of("-Process", "ds.nlm")).toArray(String[]::new));
		test.descMeasures = new Hashtable();
		McfeeJobTest.poll(test, dir, proc + "2.5 octet_str DS.NLM\n" + proc + "4.5 integer 8192\n"
				+ proc + "2.9 octet_str DS.NLM\n" + proc + "4.9 integer 2048\n"
				+ "override .1.3.6.1.2.1.25.2.2.0 integer 1048576\n");

		// two processes using 10240 KB of 1048576 KB
		assertEquals(Arrays.asList(2.0, 10240 * 100.0 / 1048576), test.descMeasures.get("ds.nlm"),
				String.valueOf(test.descMeasures));
	}
}
