package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The physical disk tests of a storage cell on the output of "cellcli -e list physicaldisk detail"
 * (given here in place of the cell's SSH answer).
 */
public class OraExaPhyDisJobTest {

	/** The arguments of a test of cell 127.0.0.1; dir is the install folder. */
	static String[] args(Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		return new String[] {"-host", "127.0.0.1", "-port", "NULL", "-username", "celladmin", "-password", "p"};
	}

	static final ArrayList DISKS = new ArrayList(Arrays.asList("name: 20:0", "luns: 0_0", "status: normal", "makeModel: A",
			"name: 20:1", "luns: 0_1, 0_2", "status: predictive failure", "makeModel: B",
			"name: 20:2", "luns: 0_3", "status: normal", "makeModel: C"));

	@Test
	void everyDiskIsReported(@TempDir Path dir) {
		Hashtable m = JbJPAJobTest.poll(new OraExaPhyDisTest(args(dir)) {
			protected ArrayList getPhysicalDiskDetails() { return DISKS; }
		});
		// status, LUNs
		assertEquals(Arrays.asList(100.0, 1.0), m.get("20:0"), m.toString());
		assertEquals(Arrays.asList(70.0, 2.0), m.get("20:1"), m.toString());
		assertEquals(Arrays.asList(100.0, 1.0), m.get("20:2"), m.toString());
	}

	@Test
	void everyDiskIsListed(@TempDir Path dir) {
		Hashtable m = JbJPAJobTest.poll(new OraExaPhyDisTest_cf(args(dir)) {
			protected ArrayList getPhysicalDiskDetails() { return DISKS; }
		});
		assertEquals(Arrays.asList("20:0", "20:1", "20:2"), new ArrayList(new java.util.TreeSet(m.keySet())));
		assertEquals("B", ((ArrayList)m.get("20:1")).get(1), m.toString());
	}
}
