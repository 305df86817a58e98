package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.egenera.management.web.service.Node;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PANpNodeTest on pNode records already in the shared table (no PAN Manager answers here, so the
 * poll fails and the records put in the table are reported).
 */
public class PANpNodeJobTest {

	static Node node(final String nodeName, final String memory, final String nodeCache) {
		return new Node() {{
			name = nodeName;
			mem = memory;
			cache = nodeCache;
		}};
	}

	@Test
	void memoryInMegabytesAndCacheInKilobytes(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("agent/logs"));
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		PANpNodeTest test = new PANpNodeTest(new String[] {"-host", "127.0.0.1", "-port", "1"});
		test.egPrint = false;
		test.descMeasures = new Hashtable();
		PANMgrTestBase.measureHashTable.put("pNodeDetails:" + test.reportingName,
				Arrays.asList(node("n1", "2 GB", "512 KB"), node("n2", "3072 MB", "2 MB")));
		test.computeMeasures(new Hashtable());
		ArrayList n1 = (ArrayList)test.descMeasures.get("n1");
		ArrayList n2 = (ArrayList)test.descMeasures.get("n2");
		assertEquals(Arrays.asList(2048.0, 512.0), n1.subList(4, 6));
		assertEquals(Arrays.asList(3072.0, 2048.0), n2.subList(4, 6));
	}
}
