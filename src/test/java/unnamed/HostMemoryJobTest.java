package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * HostMemoryTest over one poll, its walks of the HOST-RESOURCES storage table (description .3,
 * allocation units .4, size .5, used .6) answered from tables. Sizes are in 1 KB units, so 1048576
 * units are 1 GB.
 */
public class HostMemoryJobTest {

	private static final String TABLE = ".1.3.6.1.2.1.25.2.3.1.";

	static class Walked extends HostMemoryTest {
		Hashtable walks = new Hashtable();

		Walked() {
			super(new String[] {"-host", "127.0.0.1", "-snmpPort", "161", "-snmpVersion", "v2", "-snmpCommunity", "public"});
		}

		void column(int col, String... indexValue) {
			walks.put(TABLE + col, indexValue);
		}

		@Override
		public boolean runSnmpCmdForOid(String oid) {
			return PEPAPGrpThptJobTest.walk(this, (String[])walks.get(oid));
		}
	}

	private static String gb(double n) {
		return String.valueOf((long)(n * 1048576));
	}

	@Test
	void theUsedColumnCountsAsUsedMemory(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked();
		test.column(3, "1", "Physical memory", "6", "Memory buffers", "7", "Cached memory");
		test.column(4, "1", "1024", "6", "1024", "7", "1024");
		test.column(5, "1", gb(8), "6", gb(8), "7", gb(2));
		test.column(6, "1", gb(6), "6", gb(0.5), "7", gb(1));
		// total 8 GB, 6 GB used, plus 0.5 GB buffers and 1 GB cache: 7.5 used, 0.5 free (6.25 %)
		assertEquals(Arrays.asList(8.0, 0.5, 7.5, 0.5, 1.0, 6.25), MariaJobTest.poll(test));
	}

	@Test
	void aHostWithoutBufferAndCacheRowsStillReportsItsMemory(@TempDir Path dir) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		Walked test = new Walked();
		test.column(3, "1", "C:\\", "2", "Physical Memory");
		test.column(4, "1", "4096", "2", "1024");
		test.column(5, "1", "1000", "2", gb(4));
		test.column(6, "1", "500", "2", gb(1));
		assertEquals(Arrays.asList(4.0, 3.0, 1.0, -5.0, -5.0, 75.0), MariaJobTest.poll(test));
	}
}
